/*
 * Shows betting choices: each title string is split on commas into up to three number cells, with
 * a "yilou" value below and an overlay when that position is chosen. When exactly four titles are
 * loaded, every row also shows a suit view picked from digits in its title, and the other view is
 * hidden. Selection is kept in mChooseList as position strings; a tap toggles it, redraws and
 * calls PK3ChangeListener. resetData, clearTouzhu and refreshChooseList change state without
 * notifyDataSetChanged, so callers must refresh the view.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class PK3TouzhuAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mTitleList;
	private ArrayList<String> mYilouList;
	private ArrayList<String> mChooseList;
	private static final String TAG = "PK3TouzhuAdapter";
	private static final boolean DEBUG = false;
	private float mSingleSize;//单个数字字体大小
	private float mMultiSize;//多个数字字体大小
	private int mShunziMargin;//顺子间距
	private int mOtherMargin;//普通间距，适用于其他
	/**
	 * Called after every tap that toggles a selection.
	 */
	PK3ChangeListener mCb;
	/**
	 * Compared with the total title count, not a row's content, so all rows switch to the suit
	 * layout together.
	 */
	private static final int TONGHUA_SIZE = 4;
	/**
	 * Loaded once in the constructor and applied to the three number cells on each bind.
	 */
	Typeface mtf;
	/**
	 * Every bind creates a new LayoutParams, sets its margins and applies it to pkMiddle and
	 * pkRight of that row.
	 */
	private LinearLayout.LayoutParams mlp;

	/**
	 * Implemented by the owner to react after the selection set changes; the adapter has already
	 * redrawn when it is called.
	 */
	public interface PK3ChangeListener{
		void pk3NotifyClickChange();
	}

	class TouzhuHolder{
		View mainView;
		View otherView;
		TextView pkLeft;
		TextView pkMiddle;
		TextView pkRight;
		TextView yilou;
		ImageView overlay;
		View tonghuaView;
		ImageView tonghuaImage;
		TextView tonghuaNum;
		View tonghuaBlank;
	}

	public PK3TouzhuAdapter(Context context,PK3ChangeListener cb){
		mContext = context;
		mCb = cb;
		mTitleList = new ArrayList<String>();
		mYilouList = new ArrayList<String>();
		mChooseList = new ArrayList<String>();
		mtf = Typeface.createFromAsset(context.getAssets(), "fonts/pocknum.ttf");
		mSingleSize = context.getResources().getDimension(R.dimen.pk3_touzhu_rexuan_num_size);
		mMultiSize = context.getResources().getDimension(R.dimen.pk3_touzhu_rexuan_numsmall_size);
		mlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Dimensions are cast to int, dropping any fractional pixels, because setMargins takes
		// ints.
		mShunziMargin = (int) context.getResources().getDimension(R.dimen.pk3_touzhu_item_multiover_size);
		mOtherMargin = (int) context.getResources().getDimension(R.dimen.pk3_touzhu_item_multioverother_size);
	}

	@Override
	public int getCount() {
		return mTitleList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the title string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		TouzhuHolder holder;
		if(convertView == null){
			holder = new TouzhuHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.pk3_touzhu_item,null);
			holder.mainView = view.findViewById(R.id.pk3_touzhu_item_main);
			holder.otherView = view.findViewById(R.id.pk3_touzhu_other);
			holder.pkLeft = (TextView) view.findViewById(R.id.pk3_touzhu_item_pkleft);
			holder.pkMiddle = (TextView) view.findViewById(R.id.pk3_touzhu_item_pkmiddle);
			holder.pkRight = (TextView) view.findViewById(R.id.pk3_touzhu_item_pkright);
			holder.yilou = (TextView)view.findViewById(R.id.pk3_touzhu_item_yilou);
			holder.overlay = (ImageView)view.findViewById(R.id.pk3_touzhu_item_overlay);
			holder.tonghuaView = view.findViewById(R.id.pk3_touzhu_tonghua);
			holder.tonghuaImage = (ImageView)view.findViewById(R.id.pk3_touzhu_tonghua_img);
			holder.tonghuaNum = (TextView) view.findViewById(R.id.pk3_touzhu_tonghua_num);
			holder.tonghuaBlank = view.findViewById(R.id.pk3_touzhu_tonghua_blank);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (TouzhuHolder) convertView.getTag();
		}
		if(TONGHUA_SIZE == mTitleList.size()){//四项时按花色显示
			holder.otherView.setVisibility(View.GONE);
			holder.tonghuaView.setVisibility(View.VISIBLE);

			// Titles containing "SHUN" show the number and the blank spacer; other suit rows hide
			// both.
			if(mTitleList.get(position).contains("SHUN")){
				holder.tonghuaNum.setVisibility(View.VISIBLE);
				holder.tonghuaBlank.setVisibility(View.VISIBLE);
			}else{
				holder.tonghuaNum.setVisibility(View.GONE);
				holder.tonghuaBlank.setVisibility(View.GONE);
			}
			// Checked in order "1", "2", "3", with the first match winning and anything else
			// giving diamond. Example: "SHUN2" gives heart and red text; "12" gives spade because
			// "1" is tested first.
			if(mTitleList.get(position).contains("1")){
				holder.tonghuaImage.setImageResource(R.drawable.pk_spade_big);
				holder.tonghuaNum.setTextColor(mContext.getResources().getColor(R.color.pk3_tonghua_black_color));
			}else if(mTitleList.get(position).contains("2")){
				holder.tonghuaImage.setImageResource(R.drawable.pk_heart_big);
				holder.tonghuaNum.setTextColor(mContext.getResources().getColor(R.color.pk3_tonghua_red_color));
			}else if(mTitleList.get(position).contains("3")){
				holder.tonghuaImage.setImageResource(R.drawable.pk_club_big);
				holder.tonghuaNum.setTextColor(mContext.getResources().getColor(R.color.pk3_tonghua_black_color));
			}else{
				holder.tonghuaImage.setImageResource(R.drawable.pk_diomand_big);
				holder.tonghuaNum.setTextColor(mContext.getResources().getColor(R.color.pk3_tonghua_red_color));
			}
		}else{
			holder.otherView.setVisibility(View.VISIBLE);
			holder.tonghuaView.setVisibility(View.GONE);
		}
		holder.pkLeft.setTypeface(mtf);
		holder.pkMiddle.setTypeface(mtf);
		holder.pkRight.setTypeface(mtf);
		// An empty or null title becomes "-" so the split below yields one cell showing "-".
		String title = mTitleList.get(position);
		if(TextUtils.isEmpty(title)){
			title = "-";
		}
		// The number of parts picks the layout: 1 gives one large cell, 2 gives two small cells,
		// and 3 or more gives three small cells, with parts past the third ignored. String.split
		// drops trailing empty parts, so "5,," counts as one.
		String[] titleArray = title.split(",");
		mlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if(1 == titleArray.length){
			holder.pkLeft.setBackgroundResource(R.drawable.pk_renxuan_item_bg);
			holder.pkLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSingleSize);
			holder.pkLeft.setText(titleArray[0]);
			holder.pkMiddle.setVisibility(View.GONE);
			holder.pkRight.setVisibility(View.GONE);
			mlp.setMargins(0, 0, 0, 0);
		}else if(2 == titleArray.length){
			holder.pkLeft.setBackgroundResource(R.drawable.pk_renxuan_item_small_bg);
			holder.pkMiddle.setBackgroundResource(R.drawable.pk_renxuan_item_small_bg);
			holder.pkLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMultiSize);
			holder.pkMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMultiSize);
			holder.pkLeft.setText(titleArray[0]);
			holder.pkMiddle.setVisibility(View.VISIBLE);
			holder.pkMiddle.setText(titleArray[1]);
			holder.pkRight.setVisibility(View.GONE);
			mlp.setMargins(mOtherMargin, 0, 0, 0);
		}else{
			holder.pkLeft.setBackgroundResource(R.drawable.pk_renxuan_item_small_bg);
			holder.pkMiddle.setBackgroundResource(R.drawable.pk_renxuan_item_small_bg);
			holder.pkRight.setBackgroundResource(R.drawable.pk_renxuan_item_small_bg);
			holder.pkLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMultiSize);
			holder.pkMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMultiSize);
			holder.pkRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMultiSize);
			holder.pkLeft.setText(titleArray[0]);
			holder.pkMiddle.setVisibility(View.VISIBLE);
			holder.pkMiddle.setText(titleArray[1]);
			holder.pkRight.setVisibility(View.VISIBLE);
			holder.pkRight.setText(titleArray[2]);
			// Equal first and second values use the ordinary margin, otherwise the wider shunzi
			// margin; "7,7,7" gets mOtherMargin and "5,6,7" gets mShunziMargin.
			if(titleArray[0].equals(titleArray[1])){
				mlp.setMargins(mOtherMargin, 0, 0, 0);
			}else{
				mlp.setMargins(mShunziMargin, 0, 0, 0);
			}
		}
		// The same params object goes to both cells, so the middle and right cells always share a
		// left margin. In the one-part case both are hidden anyway.
		holder.pkMiddle.setLayoutParams(mlp);
		holder.pkRight.setLayoutParams(mlp);

		// If yilou has fewer entries than titles, every row shows "-", not just the rows without a
		// value.
		if(mYilouList.size() < mTitleList.size()){
			holder.yilou.setText("-");
		}else{
			holder.yilou.setText(mYilouList.get(position));
		}
		// Selections are decimal position strings, so position 3 matches "3"; values from
		// resetData or refreshChooseList must use the same form.
		if(mChooseList.contains(String.valueOf(position))){
			holder.overlay.setVisibility(View.VISIBLE);
		}else{
			holder.overlay.setVisibility(View.GONE);
		}
		holder.mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing a String makes Java choose List.remove(Object), which removes the
				// matching entry and not the element at that index.
				if(mChooseList.contains(String.valueOf(position))){
					mChooseList.remove(String.valueOf(position));
				}else{
					mChooseList.add(String.valueOf(position));
				}
				// Redraws first so the overlay is current before the listener reads the new
				// selection.
				notifyDataSetChanged();
				mCb.pk3NotifyClickChange();
			}
		});
		return view;
	}

	/**
	 * Replaces all three lists by copying, so later changes to the arguments are not seen; the
	 * view is not refreshed here.
	 */
	public void resetData(List<String> titleList,ArrayList<String> yilouList,ArrayList<String> chooseList){
		mTitleList.clear();
		mTitleList.addAll(titleList);
		mYilouList.clear();
		mYilouList.addAll(yilouList);
		mChooseList.clear();
		mChooseList.addAll(chooseList);
	}

	/**
	 * Returns the adapter's own list, not a copy, so the caller's edits change what the overlay
	 * shows at the next redraw.
	 */
	public ArrayList<String> getSelectList(){
		return mChooseList;
	}

	public void clearTouzhu(){
		// Clears all selections without a redraw; overlays stay until the next
		// notifyDataSetChanged.
		mChooseList.clear();
	}

	public void refreshChooseList(ArrayList<String> indexList){
		// A null list leaves the current selection unchanged instead of clearing it.
		if(null != indexList){
			mChooseList.clear();
			mChooseList.addAll(indexList);
		}

	}
}
