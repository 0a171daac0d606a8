/*
 * Builds a grid of percentage cells, one per position from 0 up to count minus 1. The cell whose
 * position equals mSelectPos is drawn with ent_time_color behind white text, and the rest are
 * white with ball_color_default text. The selection starts at 5 and changes only through
 * setSelectPos.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class HemaiTichengAdapter extends BaseAdapter {

	private static final String TAG = "HemaiTichengAdapter";
	private static final boolean DEBUG = false;

	private Context mContext;
	private int mCount;
	private int mSelectPos;

	public HemaiTichengAdapter(Context context, int count) {
		mContext = context;
		mCount = count;
		mSelectPos = 5;//默认提成数   
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This does not redraw the cells; the caller has to notify the adapter so getView runs again.
	 */
	public void setSelectPos(int pos) {
		mSelectPos = pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView != null) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
		}
		
		// 获取手机显示参数
		DisplayMetrics dens = mContext.getResources().getDisplayMetrics();
		float density = dens.density;
		// A new TextView is returned on every call. Its 46 by 30 dp size is scaled by display
		// density, so a density of 2.0 gives 92 by 60 pixels.
		TextView child = new TextView(mContext);
		child.setGravity(Gravity.CENTER);
		child.setWidth((int) (density * 46));
		child.setHeight((int) (density * 30));
		child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// Position doubles as the percentage, so position 0 shows "0%".
		child.setText(position+"%");
		if (mSelectPos == position) {
			child.setBackgroundColor(mContext.getResources().getColor(
					R.color.ent_time_color));
			child.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.white));
		}else {
			child.setBackgroundColor(mContext.getResources().getColor(
					com.lormevio.match.R.color.white));
			child.setTextColor(mContext.getResources().getColor(R.color.ball_color_default));
		}
		
		return child;
	}

}
