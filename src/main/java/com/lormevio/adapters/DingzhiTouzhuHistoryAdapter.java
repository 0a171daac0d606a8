/*
 * Backs a list of bet history rows, each held as a string map. updateData either replaces or
 * extends the rows and then refreshes the list. getView binds each map to a recycled row through a
 * cached view holder. Tapping a row opens HemaiDetailActivity with that row's gid and hid.
 */
package com.lormevio.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 定制投注历史记录Adapter
 *
 */
public class DingzhiTouzhuHistoryAdapter extends BaseAdapter{
	
	public static final String TAG = "DingzhiTouzhuHistoryAdapter";
	public static final boolean DEBUG = false;

	/**
	 * Used both to inflate rows and as the Context source for launching the detail screen.
	 */
	private LayoutInflater mInflater;
	
	/**
	 * The list starts empty, so getCount returns 0 until the first updateData.
	 */
	public DingzhiTouzhuHistoryAdapter(LayoutInflater inflater) {
		this.mInflater = inflater;
		mDatas = new ArrayList<HashMap<String, String>>(0);
	}

	private ArrayList<HashMap<String, String>> mDatas;
	
	/**
	 * With append true the new rows go after the existing ones, otherwise they replace them; datas
	 * must be non-null, since ArrayList.addAll throws on null.
	 */
	public void updateData(ArrayList<HashMap<String, String>> datas, boolean append) {
		if (append) mDatas.addAll(datas);
		else {
			this.mDatas.clear();
			this.mDatas.addAll(datas);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a row after an update.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 将数据截取具体到以下加入的字段中
		DingzhiHistoryViewHolder holder;
		// Row views are looked up once and cached in the tag; a recycled convertView reuses its
		// holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_wodedingzhi_history_item, null);
			holder = new DingzhiHistoryViewHolder();
			holder.betText = (TextView) convertView.findViewById(R.id.tv_wddzh_item_touzhu);
			holder.messageText = (TextView) convertView.findViewById(R.id.tv_wddzh_item_msg);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_wddzh_item_time);
			convertView.setTag(holder);
		}else {
			holder = (DingzhiHistoryViewHolder)convertView.getTag();
		}
		
		final HashMap<String, String> item = mDatas.get(position);
		// The bet count is shown with a leading minus, e.g. ibnum "10" shows "-10".
		holder.betText.setText("-" + item.get("ibnum"));
		// Keeps only the first 16 characters; a null or shorter cadddate throws here.
		holder.timeText.setText(item.get("cadddate").substring(0, 16));

		// amoney is parsed before the status is checked, so a missing or non-numeric amoney throws
		// even on rows that did not win.
		float allWin = Float.valueOf(item.get("amoney"));
		// Other statuses are shown as-is in dark grey; the winning status is replaced by the
		// amount in red, e.g. amoney "5" shows as 5.0 inside the message.
		if (!"已中奖".equals(item.get("status"))) {
			holder.messageText.setTextColor(Color.parseColor("#222222"));
			holder.messageText.setText(item.get("status"));
		}else {
			holder.messageText.setTextColor(Color.parseColor("#DE2C2C"));
			holder.messageText.setText("中奖"+allWin+"元");
		}
		// The listener is set again on every bind so a recycled row opens the item it now shows,
		// captured through the final item.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mInflater.getContext(), HemaiDetailActivity.class);
				Bundle  data = new Bundle();
				data.putString("key_detail_gid",item.get("gid"));
				data.putString("key_detail_hid",item.get("hid"));
				intent.putExtras(data);
				mInflater.getContext().startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class DingzhiHistoryViewHolder{
		TextView betText;
		TextView timeText;
		TextView messageText;
	}

}
