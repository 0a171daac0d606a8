/*
 * Shows one match's betting options in a grid and tracks which ones are picked as "0"/"1" flags
 * per position. resetListData must run before the grid draws, because mSelectRecord stays null
 * until then and getView indexes it. It loads the labels and odds and marks the preselected
 * indexes. Each tap flips one flag and sends the whole comma-joined pick string to the callback,
 * which is how the owning list learns about picks. In not-on-sale mode, cells show the NON text,
 * hide their name and ignore taps.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个adapter是用来显示竞彩足球具体点击展开页面的
 */
public class FBTouzhuPopAdapter extends BaseAdapter {
	private static final String TAG = "FBTouzhuPopAdapter";
	private static final boolean DEBUG = false;
	private Context mContext;
	/**
	 * Holds one entry per option, either "1" for picked or "0" otherwise, sized to the label list
	 * on each reset.
	 */
	private String mSelectRecord[];
	private List<String> mItemNameList; // 投注项的名称
	private List<String> mSpList; // 赔率
	private FBTouzhuCallBack mcb;
	private int mResBg;
	private String mMathId;
	private boolean mIsTingshou;

	private static final String NON = "未开售";

	public FBTouzhuPopAdapter(Context context, FBTouzhuCallBack cb,
			String mathId) {

		this.mContext = context;
		mItemNameList = new ArrayList<String>();
		mSpList = new ArrayList<String>();
		mcb = cb;
		mMathId = mathId;
		mResBg = R.drawable.fb_item_shape;
	}

	@Override
	public int getCount() {
		return mItemNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fb_touzhu_grid_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.fb_touzhu_grid_item_name);
			holder.spText = (TextView) convertView
					.findViewById(R.id.fb_touzhu_grid_item_sp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(mItemNameList.get(position));
		if (mIsTingshou) {
			holder.spText.setText(NON);
			holder.nameText.setVisibility(View.GONE);
		} else {
			holder.nameText.setVisibility(View.VISIBLE);
			// Odds shorter than the label list leave the trailing cells showing NON.
			if (mSpList.size() > position)
				holder.spText.setText(mSpList.get(position));
			else
				holder.spText.setText(NON);
		}

		if ("0".equals(mSelectRecord[position])) {
			convertView.setBackgroundResource(mResBg);
			holder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.spText.setTextColor(mContext.getResources().getColor(
					R.color.fb_color_text_sp));
		} else {
			convertView.setBackgroundResource(R.drawable.fb_item_selected);
			holder.nameText.setTextColor(Color.WHITE);
			holder.spText.setTextColor(Color.WHITE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mIsTingshou) {
					if ("0".equals(mSelectRecord[position])) {
						// The callback receives the full pick string. An empty string means no
						// option is picked any more.
						mSelectRecord[position] = "1";
					} else {
						mSelectRecord[position] = "0";
					}
					if (mcb != null) {
						mcb.saveMathCallBack(mMathId, getSelectItems());
					}
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	/**
	 * @param touzhuList
	 *            投注的名称
	 * @param spList
	 *            赔率
	 * @param selected
	 *            已经被选择的项目
	 * @param resourceBg
	 *            选项背景
	 */
	public void resetListData(List<String> touzhuList, List<String> spList,
			String selected, int resourceBg, boolean isTingshou) {
		mIsTingshou = isTingshou;
		// Every reset discards the previous flags, so only `selected` decides what is picked.
		mSelectRecord = new String[touzhuList.size()];
		for (int i = 0; i < mSelectRecord.length; i++) {
			mSelectRecord[i] = "0";
		}
		mItemNameList.clear();
		mItemNameList.addAll(touzhuList);
		mSpList.clear();
		mSpList.addAll(spList);
		if (!TextUtils.isEmpty(selected)) {
			String[] indexArray = selected.split(",");
			for (int i = 0; i < indexArray.length; i++) {
				try {
					// A non-number or an index outside the labels is logged and skipped. For
					// example, "1,9" with eight labels marks only position 1.
					int position = Integer.valueOf(indexArray[i]);
					mSelectRecord[position] = "1";
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}

		}
		// Passing -1 keeps the current unselected background.
		if (-1 != resourceBg) {
			mResBg = resourceBg;
		}
		notifyDataSetChanged();
	}

	/**
	 * 得到被选择的拼接采用数组，比如{1,1,0,0}，则结果为0,1
	 */
	public String getSelectItems() {
		String result = "";
		if (null == mSelectRecord || mSelectRecord.length == 0) {

		} else {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < mSelectRecord.length; i++) {
				if ("1".equals(mSelectRecord[i])) {
					builder.append(String.valueOf(i));
					builder.append(",");
				}
			}
			result = builder.toString();
			if (result.endsWith(",")) {
				result = result.substring(0, result.length() - 1);
			}
		}

		return result;
	}

	/**
	 * Resets flags only, without redrawing the grid or notifying the callback.
	 */
	public void clearSelectedItems() {
		if (!(null == mSelectRecord || mSelectRecord.length == 0)) {
			for (int i = 0; i < mSelectRecord.length; i++) {
				mSelectRecord[i] = "0";
			}
		}
	}

	private class ViewHolder {
		TextView nameText;
		TextView spText;
	}

	public static interface FBTouzhuCallBack {
		public void saveMathCallBack(String tag, String jqsScheme);
	}
}
