/*
 * Shows stored user names, each with a clear button, and reports taps through OnUserNameClick. A
 * tap on a name passes its record to onUserNameClick. A tap on clear deletes the record by row id
 * through UserNameRecordControl and then calls onUserDelete. The adapter keeps its own copy of the
 * records, refilled only by resetData.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.R;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UsernameRecordListAdapter extends BaseAdapter{
	private static final boolean DEBUG = false;
	private static final String TAG = "UsernameRecordListAdapter";

	/**
	 * Filled by addAll, so changes to the caller's list do not affect the rows until resetData.
	 */
	private List<UserNameRecord> mUserDatas = new ArrayList<UserNameRecord>();
	private LayoutInflater mLayoutInflater;
	
	private ArrayList<String> mSelectedMatches = new ArrayList<String>();
	
	private OnUserNameClick mUnc;
	
	private UserNameRecordControl mControl;
	
	/**
	 * Selects new_usernamelist_layout over usernamelist_layout; it is only read when a row is
	 * inflated.
	 */
	private boolean mIsNewItem;
	
	
	public UsernameRecordListAdapter(
			List<UserNameRecord> userList,
			Context context,
			OnUserNameClick click) {
		if (userList!=null) {
			mUserDatas.addAll(userList);
		}
		mLayoutInflater = LayoutInflater.from(context);
		mUnc = click;
		mControl = UserNameRecordControl.getInstance(context);
	}
	
	public UsernameRecordListAdapter(
			List<UserNameRecord> userList,
			Context context,
			OnUserNameClick click,
			boolean isNew) {
		if (userList!=null) {
			mUserDatas.addAll(userList);
		}
		mLayoutInflater = LayoutInflater.from(context);
		mUnc = click;
		mControl = UserNameRecordControl.getInstance(context);
		mIsNewItem = isNew;
	}
	
	/**
	 * A null list is ignored, keeping the current rows without a redraw.
	 */
	public void resetData(List<UserNameRecord> userList){
		if (userList!=null) {
			mUserDatas.clear();
			mUserDatas.addAll(userList);
			notifyDataSetChanged();
		}
	}
	
	
	@Override
	public int getCount() {
		return mUserDatas == null ? 0 : mUserDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;

		UsernameRecordViewHolder viewHolder = null;

		if (null != convertView) {
			view = convertView;

			viewHolder = (UsernameRecordViewHolder) view.getTag();

		} else {
			viewHolder = new UsernameRecordViewHolder();
			if (mIsNewItem) {
				view = mLayoutInflater.inflate(R.layout.new_usernamelist_layout, null);
			} else {
				view = mLayoutInflater.inflate(R.layout.usernamelist_layout, null);
			}
			viewHolder.username = (TextView) view.findViewById(R.id.username);
			viewHolder.clearButton = (ImageView)view.findViewById(R.id.clear);
			
			view.setTag(viewHolder);
		}
		final UserNameRecord userRecord = mUserDatas.get(position);
		// Both listeners are set on every bind, so they capture the record now shown and not the
		// one a recycled row last held.
		viewHolder.username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger2.debug(TAG, "user name click");
				mUnc.onUserNameClick(userRecord);
			}
		});
		viewHolder.username.setText(userRecord.getUserName());
		viewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the stored record is deleted. This adapter's list still holds it until new
				// data arrives through resetData, typically from the onUserDelete handler.
				mControl.deleteRecord(userRecord.getRowId());
				mUnc.onUserDelete();
			}
		});
		
		return view;
	}
	
	public interface OnUserNameClick {

		public void onUserNameClick(UserNameRecord record);

		public void onUserDelete();
	}
	
	class UsernameRecordViewHolder{
		TextView username;
		ImageView clearButton;
	}

}
