/*
 * Lists a user's win-history entries, each showing a bet amount, a win amount and a date cut to
 * its first ten characters. Tapping a row opens HemaiDetailViewActivity with the entry's game id
 * and project id as extras. setData either replaces or appends entries and then redraws the list.
 * addMore and resetData change the list without notifying, so the caller must refresh it.
 */
package com.lormevio.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.lottery.HemaiDetailViewActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class FaqirenWinHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<FaqirenWinHistoryData> datas = new ArrayList<FaqirenWinHistoryData>(
			0);

	public FaqirenWinHistoryAdapter(LayoutInflater inflater) {
		this.mInflater = inflater;
	}

	/**
	 * When isAppend is false, the list is cleared first so only mData remains.
	 */
	public void setData(List<FaqirenWinHistoryData> mData, boolean isAppend) {
		if (!isAppend) {
			datas.clear();
		}
		datas.addAll(mData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(
					R.layout.list_faqiren_win_history, null);
			holder = new ViewHolder();
			holder.taskMoney = (TextView) convertView
					.findViewById(R.id.tv_fqr_list_task_money);
			holder.winMoney = (TextView) convertView
					.findViewById(R.id.tv_fqr_list_win_money);
			holder.winTime = (TextView) convertView
					.findViewById(R.id.tv_fqr_list_win_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FaqirenWinHistoryData data = datas
				.get(position);

		holder.taskMoney.setText(data.getIpMoney() + "元");
		holder.winMoney.setText(data.getIwMoney() + "元");

		// Dates longer than ten characters keep only their first ten. A null date would throw
		// here.
		String time = data.getcAddDate();
		if (time.length() > 10)
			time = time.substring(0, 10);
		holder.winTime.setText(time);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳到合买详情
				Intent intent = new Intent(mInflater.getContext(),
						HemaiDetailViewActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen reads these two keys to find the game and project.
				bundle.putString("key_detail_gid",
						data.getcGameId());
				bundle.putString("key_detail_hid",
						data.getcProjId());

				intent.putExtras(bundle);
				mInflater.getContext().startActivity(intent);
			}

		});
		return convertView;
	}

	private class ViewHolder {
		TextView taskMoney;
		TextView winMoney;
		TextView winTime;
	}

	/**
	 * Appends entries without calling notifyDataSetChanged.
	 */
	public void addMore(List<FaqirenWinHistoryData> mData) {
		datas.addAll(mData);
	}

	public void resetData(List<FaqirenWinHistoryData> mData) {
		datas.clear();
		datas.addAll(mData);
	}
}
