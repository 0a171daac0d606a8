/*
 * Shows a three-column row for each InfoBundle in the list passed in. The left column shows the
 * subtitle with an optional 红包 amount, the middle shows the remark, and the right shows the
 * content without its first two characters. A RengouViewHolder keeps the row's views in the tag so
 * recycled rows are reused.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.InfoBundle;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class HemaiMyRengouAdapter extends BaseAdapter {

	private static final String TAG = "HemaiMyRengouAdapter";
	private static final boolean DEBUG = false;

	private Context mContext;
	private ArrayList<InfoBundle> mInfo;
	LayoutInflater inflate;
	
	
	public HemaiMyRengouAdapter(Context context, ArrayList<InfoBundle> info) {
		mContext = context;
		mInfo = info;
		inflate = LayoutInflater.from(mContext);
		

	}

	@Override
	public int getCount() {
		return mInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class RengouViewHolder {
		TextView leftText;
		TextView rightText;
		TextView middleText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RengouViewHolder holder = null;
		if (convertView == null) {
			holder = new RengouViewHolder();
			convertView = inflate.inflate(R.layout.three_colnum_item,
					null);
			holder.leftText = (TextView) convertView
					.findViewById(R.id.hemai_detail_item_left);
			holder.rightText = (TextView) convertView
					.findViewById(R.id.hemai_detail_item_right);
			holder.middleText = (TextView) convertView.findViewById(
					R.id.hemai_detail_item_middle);
			convertView.setTag(holder);
		} else {
			holder = (RengouViewHolder) convertView.getTag();
		}
		String show = "";
		if (!TextUtils.isEmpty(mInfo.get(position).getCode())) {
			// A non-empty code adds "(含红包N元)" after the subtitle; otherwise nothing is appended.
			show = "(含红包"+mInfo.get(position).getCode()+"元)";
		}
		holder.leftText.setText(mInfo.get(position).getSubtitle()+show);
		// An empty remark or a remark of "0" shows "-".
		if (!TextUtils.isEmpty(mInfo.get(position).getRemark()) && !mInfo.get(position).getRemark().equals("0")) {
			holder.middleText.setText(mInfo.get(position).getRemark());
		}else {
			holder.middleText.setText("-");
		}
        holder.rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        String codes = mInfo.get(position).getContent();
        // The first two characters are dropped, so "ab123" shows "123". Content shorter than two
        // characters is shown whole.
        int startpos = 2;
        if (codes.length() < 2) {
			startpos = 0;
		}
		holder.rightText.setText(codes.substring(startpos, codes.length()));

		
		return convertView;
	}



}
