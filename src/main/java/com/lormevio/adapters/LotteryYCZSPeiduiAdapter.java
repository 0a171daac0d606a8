/*
 * Shows one row per string map in the lottery_yczs_pipei_item layout, filling three text views
 * from the "desc", "bs" and "jj" keys. updateData swaps the contents of the adapter's own list and
 * asks the list to redraw. Recycled rows reuse the views cached in PeiduiViewHolder, which is
 * stored as the view tag.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LotteryYCZSPeiduiAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> mDatas = new ArrayList<HashMap<String,String>>(2);
	
	public LotteryYCZSPeiduiAdapter(LayoutInflater inflater) {
		mInflater = inflater;
	}
	
	/**
	 * Copies the entries into mDatas, so later adds or removes on the caller's list do not change
	 * what is shown.
	 */
	public void updateData(ArrayList<HashMap<String, String>> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PeiduiViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lottery_yczs_pipei_item, null);
			holder = new PeiduiViewHolder();
			holder.groupText = (TextView) convertView.findViewById(R.id.tv_yczs_pipei_zuhe);
			holder.multipleText = (TextView) convertView.findViewById(R.id.tv_yczs_pipei_beishu);
			holder.prizeText = (TextView) convertView.findViewById(R.id.tv_yczs_pipei_jiangjin);
			convertView.setTag(holder);
		} else {
			holder = (PeiduiViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> map = mDatas.get(position);
		// A missing key gives null, which a TextView shows as empty text.
		holder.groupText.setText(map.get("desc"));
		holder.multipleText.setText(map.get("bs"));
		holder.prizeText.setText(map.get("jj"));
		
		return convertView;
	}
	
	class PeiduiViewHolder {
		TextView groupText;
		TextView multipleText;
		TextView prizeText;
	}
}
