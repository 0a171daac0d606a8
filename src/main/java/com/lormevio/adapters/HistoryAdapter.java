/*
 * Shows a list of search-history strings, each with a delete button, and reports user actions
 * through a HistoryCallBack. Tapping a row passes its string to itemCallBack. Tapping delete
 * removes that entry, refreshes the list and then calls delCallBack. resetList copies the given
 * strings in without refreshing the view. getDataList hands out the live list, so the caller can
 * read the current entries.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter{
	private static final String TAG = "HistoryAdapter";
	private static final boolean DEBUG = false;
	private Context mContext;
	private ArrayList<String> mList;
	/**
	 * Receives row taps and deletions; it is used on every click with no null check.
	 */
	HistoryCallBack mCb;
	
	public HistoryAdapter(Context context, HistoryCallBack cb){
		mContext = context;
		mList = new ArrayList<String>();
		mCb = cb;
	}
	

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		HistoryItemHolder holder = null;

		if ( convertView == null ) {
			holder = new HistoryItemHolder();
			
			convertView = LayoutInflater.from(mContext).inflate( R.layout.search_history_item, null );
		
			holder.nameView =  (TextView) convertView.findViewById(R.id.search_history_item_name );
			holder.deleteView = (ImageView) convertView.findViewById(R.id.search_history_item_del );
			
			convertView.setTag( holder );
		} else {
			holder = (HistoryItemHolder) convertView.getTag();
		}
		
		holder.nameView.setText( mList.get(position) );
		
		// Listeners are recreated on every bind, so the captured position matches the row's
		// current item.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The entry is removed and the view refreshed before delCallBack runs, so the
				// callback sees the shortened list.
				mList.remove(position);
				notifyDataSetChanged();
				mCb.delCallBack();
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mCb.itemCallBack( mList.get(position) );
			}
		});
		
		convertView.setBackgroundResource( R.drawable.list_white_selector );
		return convertView;
	}
	
	public interface HistoryCallBack{
		void itemCallBack(String keyword);
		void delCallBack();
	}
	
	private class HistoryItemHolder{
		TextView  nameView;
		ImageView deleteView;
	}

	public ArrayList<String> getDataList() {
		return mList;
	}

	public void resetList(ArrayList<String> list) {
		mList.clear();
		mList.addAll(list);
	}
}
