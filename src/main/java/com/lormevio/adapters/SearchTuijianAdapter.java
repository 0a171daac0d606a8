/*
 * Shows a list of strings, one per row in the search_tuijian_item layout. setListData replaces the
 * strings, and getView binds them by position into a view-holder-cached text view.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;

public class SearchTuijianAdapter extends BaseAdapter{
	private static final String TAG = "SearchTuijianAdapter";
	private static final boolean DEBUG = false;
	private LayoutInflater mInflater;
	private ArrayList<String> mList = new ArrayList<String>();

	public SearchTuijianAdapter(LayoutInflater inflater){
		mInflater = inflater;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchItemViewHolder holder = null;
		if(convertView == null){
			holder = new SearchItemViewHolder();
			// Inflated without a parent, so the XML root's layout params are not applied.
			convertView = mInflater.inflate(R.layout.search_tuijian_item, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.search_tuijian_item_name);
			convertView.setTag(holder);
		}else{
			holder = (SearchItemViewHolder)convertView.getTag();
		}
		holder.itemName.setText(mList.get(position));
		return convertView;
	}
	
	/**
	 * Copies the entries into the adapter's own list without notifying, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setListData(ArrayList<String> list){
		mList.clear();
		mList.addAll(list);
	}

	private class SearchItemViewHolder{
		private TextView itemName;
	}

}
