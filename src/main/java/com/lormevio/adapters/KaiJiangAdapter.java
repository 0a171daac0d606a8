/*
 * Shows lottery draw numbers as balls, one per LotteryBall. A null entry stands for an undrawn
 * number and is shown as a grey "?" ball, which the count constructor uses to fill a fixed number
 * of placeholders.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryBall;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * 开奖信息adapter
 * 
 */
public class KaiJiangAdapter extends BaseAdapter {
	ArrayList<LotteryBall> mNumbers;
	Context mContext;

	public KaiJiangAdapter(ArrayList<LotteryBall> numbers, Context context) {
		this.mNumbers = numbers;
		this.mContext = context;
	}

	/**
	 * 无开奖号码时，显示固定个数的"?"
	 */
	public KaiJiangAdapter(int ballsCount, Context context) {
		this.mContext = context;
		// Fills with ballsCount nulls so getCount equals ballsCount and every position draws as
		// "?"; e.g. 7 gives seven "?" balls, and 0 gives an empty list.
		this.mNumbers = new ArrayList<LotteryBall>(ballsCount);
		for (int i = 0; i < ballsCount; i++) {
			mNumbers.add(null);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNumbers.size();
	}

	@Override
	public Object getItem(int position) {
		return mNumbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dingdan_detail_lottery_ball, null);
		}
		// Views are looked up on each bind, since no holder is kept in the tag.
		TextView tvBall = (TextView) convertView.findViewById(R.id.ball);
		LotteryBall mBall = mNumbers.get(position);
		if (mBall == null) {
			tvBall.setText("?");
			tvBall.setTextColor(mContext.getResources().getColor(R.color.dingdan_divide_color));
			tvBall.setBackgroundResource(R.drawable.lottery_gray_ball_bg);
		} else {
			String num = String.valueOf(mBall.getNumber());
			boolean isRedBall = mBall.isRedBall();
			tvBall.setText(num);
			// isRedBall picks the red background; anything else gets blue.
			if (isRedBall) {
				tvBall.setBackgroundResource(R.drawable.lottery_red_ball_bg);
			} else {
				tvBall.setBackgroundResource(R.drawable.lottery_blue_ball_bg);
			}
		}
		return convertView;
	}
}
