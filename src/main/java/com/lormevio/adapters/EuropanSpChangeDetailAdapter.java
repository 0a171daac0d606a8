/*
 * Lists the change history of odds as ProfileData rows, where each row is compared with the one
 * after it and the last row is shown as the initial odds. mType decides which layout columns get
 * the second and third values and whether the return rate is shown. changTime switches the time
 * column between two fields. updateData and clearData replace or empty the rows and refresh the
 * list.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.ProfileData;
import com.lormevio.match.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * 赔率变化详情列表adapter
 */
public class EuropanSpChangeDetailAdapter extends BaseAdapter {
	private Context mContext = null;

	// 根据不同的界面,传来不同的数字和显示形式
	private int mType;

	private ArrayList<ProfileData> mData = null;

	/**
	 * true shows getRealName in the time column, false shows getNumber; flipped by changTime.
	 */
	private boolean isShowNowTime = true;

	/**
	 * Types 1 and 4 put the second and third values in sp_p2 and sp_p3, types 2 and 3 swap those
	 * columns, and only type 1 shows the return rate.
	 */
	public EuropanSpChangeDetailAdapter(Context context, int type) {
		this.mContext = context;
		this.mData = new ArrayList<ProfileData>();
		this.mType = type;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ProfileData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EuropanSpChangeViewHolder holder;
		// 共用layout,不同的界面获取wrap 和 time 控件
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_eurp_sp_change_detail, null);
			holder = new EuropanSpChangeViewHolder();
			holder.spFirstText = (TextView) convertView
					.findViewById(R.id.sp_p1);
			// Only types 1 to 4 assign the second and third views, and the colour reset below uses
			// them, so mType must be one of these.
			if (mType == 1 || mType == 4) {
				holder.spSecondText = (TextView) convertView
						.findViewById(R.id.sp_p2);
				holder.spThirdText = (TextView) convertView
						.findViewById(R.id.sp_p3);
			} else if (mType == 2 || mType == 3) {
				// For types 2 and 3, getSchool goes to sp_p3 and getTeam to sp_p2.
				holder.spSecondText = (TextView) convertView
						.findViewById(R.id.sp_p3);
				holder.spThirdText = (TextView) convertView
						.findViewById(R.id.sp_p2);
			}
			holder.returnRateText = (TextView) convertView
					.findViewById(R.id.return_rate);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.shengLayout = (LinearLayout) convertView.findViewById(R.id.ly_sheng);
			convertView.setTag(holder);
		} else {
			holder = (EuropanSpChangeViewHolder) convertView.getTag();
		}
		

		holder.returnRateText.setText(mData.get(position).getStatus() + "%");

		// 赛事相同结构不同 直接操作不同的view
		if (mType == 1) {
			holder.returnRateText.setVisibility(View.VISIBLE);
		} else if (mType == 2 || mType == 3 || mType == 4) {
			holder.returnRateText.setVisibility(View.GONE);
			
			holder.shengLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.1f));
			holder.timeText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}

		// The colour is reset on every bind so a recycled row does not keep its previous colour.
		// The last row never goes through Utility.markDiff, so it keeps this colour.
		holder.spFirstText.setTextColor(mContext.getResources().getColor(
				com.lormevio.lottery.R.color.score_peilv_content_color));
		holder.spSecondText.setTextColor(mContext.getResources().getColor(
				com.lormevio.lottery.R.color.score_peilv_content_color));
		holder.spThirdText.setTextColor(mContext.getResources().getColor(
				com.lormevio.lottery.R.color.score_peilv_content_color));
		
		// Every row but the last compares with position + 1, e.g. with 3 rows, rows 0 and 1 are
		// marked against rows 1 and 2 and row 2 gets the initial label.
		if (position < (mData.size() - 1)) { // 显示指数及染色
			if (isShowNowTime) {
				holder.timeText.setText(mData.get(position).getRealName());
			} else {
				holder.timeText.setText(mData.get(position).getNumber());
			}
			holder.spFirstText.setText(mData.get(position).getPosition());
			holder.spSecondText.setText(mData.get(position).getSchool());
			holder.spThirdText.setText(mData.get(position).getTeam());
			// 染色sp变动
			Utility.markDiff(holder.spFirstText, mData.get(position + 1).getPosition(),
					mData.get(position).getPosition());
			Utility.markDiff(holder.spSecondText, mData.get(position + 1).getSchool(),
					mData.get(position).getSchool());
			Utility.markDiff(holder.spThirdText, mData.get(position + 1).getTeam(),
					mData.get(position).getTeam());

		} else { // 不显示指数及染色
			// The last row shows the fixed initial-odds label whatever isShowNowTime is.
			holder.timeText.setText("初始赔率");
			holder.spFirstText.setText(mData.get(position).getPosition());
			holder.spSecondText.setText(mData.get(position).getSchool());
			holder.spThirdText.setText(mData.get(position).getTeam());
		}

		return convertView;
	}

	/**
	 * Replaces all rows; a null list throws in addAll.
	 */
	public void updateData(ArrayList<ProfileData> mDatas) {
		mData.clear();
		mData.addAll(mDatas);

		notifyDataSetChanged();
	}

	public void clearData() {
		this.mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * Flips the time source and redraws all rows.
	 */
	public void changTime() {
		this.isShowNowTime = !this.isShowNowTime;
		notifyDataSetChanged();
	}

	class EuropanSpChangeViewHolder {
		TextView spFirstText;
		TextView spSecondText;
		TextView spThirdText;

		// 回报率
		TextView returnRateText;

		// 时间
		TextView timeText;
		/**
		 * Given a weight for types 2 to 4 in getView.
		 */
		public LinearLayout  shengLayout;
	}


}
