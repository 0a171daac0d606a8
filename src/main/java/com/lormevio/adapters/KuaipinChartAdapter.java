/*
 * Binds a list of TextValueHolder entries to chart rows of three text columns. It uses the
 * view-holder pattern, so recycled rows skip inflation and view lookups. setChartList replaces the
 * backing list, and getView reads from it by position. Neither setChartList nor clearChartList
 * notifies the list view, so the caller must call notifyDataSetChanged afterwards.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.TextValueHolder;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class KuaipinChartAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<TextValueHolder> mCharList;
	private static final String TAG = "KuaipinChartAdapter";
	private static final boolean DEBUG = false;
	
	public KuaipinChartAdapter(LayoutInflater inflater){
		mInflater = inflater;
		mCharList = new ArrayList<TextValueHolder>();
	}
	@Override
	public int getCount() {
		return mCharList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KuaipinChartHolder holder;
		
		if(convertView == null) {
			holder = new KuaipinChartHolder();
			convertView = mInflater.inflate(R.layout.kuaipin_chart_item, null);
			holder.num = (TextView) convertView.findViewById(R.id.kuaipin_chart_item_num);
			holder.username = (TextView) convertView.findViewById(R.id.kuaipin_chart_item_username);
			holder.award = (TextView) convertView.findViewById(R.id.kuaipin_chart_item_award);
			convertView.setTag(holder);		
		} else {
			holder = (KuaipinChartHolder) convertView.getTag();
		}
		// The three columns come from name, value and hint. The hint gets the 元 suffix, so a hint
		// of "50" shows as "50元".
		holder.num.setText(mCharList.get(position).getName());
		
		holder.username.setText(mCharList.get(position).getValue());
		
		holder.award.setText(mCharList.get(position).getHint() + "元");
		
		// Rows alternate background by parity: rows 0 and 2 use chart_itembg_color, rows 1 and 3
		// use white. Both branches set a background, so a recycled row never keeps the colour of
		// its previous position.
		if (position%2 ==0) {
			convertView.setBackgroundResource(R.color.chart_itembg_color);
		}else {
			convertView.setBackgroundResource(com.lormevio.match.R.color.white);
		}
		
		return convertView;
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to charList do not reach
	 * the adapter.
	 */
	public void setChartList(ArrayList<TextValueHolder> charList) {
		mCharList.clear();
		mCharList.addAll(charList);
	}
	
	public void clearChartList() {
		mCharList.clear();
	}
	
	private class KuaipinChartHolder {
		TextView num;
		TextView username;
		TextView award;
	}

}
