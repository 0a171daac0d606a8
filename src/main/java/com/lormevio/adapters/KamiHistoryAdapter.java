/*
 * Lists history records from ContactInfo entries, using the name as type, the address followed by
 * 元 as amount and the phone as creation time. Rows are recycled through a KamiHistoryViewHolder
 * kept in the view tag. resetData and addMore change the list without notifying, so callers call
 * notifyDataSetChanged to redraw.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ContactInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class KamiHistoryAdapter extends BaseAdapter {
	private ArrayList<ContactInfo> mList;
	private Context mContext;

	public KamiHistoryAdapter(Context context) {

		mContext = context;
		mList = new ArrayList<ContactInfo>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		KamiHistoryViewHolder kamiHistoryViewHolder;
		// A new row finds its three views once; a recycled row reads them from the tag.
		if (convertView == null) {
			kamiHistoryViewHolder = new KamiHistoryViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.kami_history_item, null);
			kamiHistoryViewHolder.typeText = (TextView) convertView.findViewById(R.id.kami_history_item_type);
			kamiHistoryViewHolder.amountText = (TextView) convertView.findViewById(R.id.kami_history_item_jine);
			kamiHistoryViewHolder.createTimeText = (TextView) convertView.findViewById(R.id.kami_history_item_createtime);
			convertView.setTag(kamiHistoryViewHolder);
		} else {
			kamiHistoryViewHolder = (KamiHistoryViewHolder) convertView.getTag();
		}

		kamiHistoryViewHolder.typeText.setText(mList.get(position).getName());
		kamiHistoryViewHolder.amountText.setText(mList.get(position).getAddress() + "元");
		kamiHistoryViewHolder.createTimeText.setText(mList.get(position).getPhone());

		return convertView;
	}

	// 刷新数据
	public void resetData(ArrayList<ContactInfo> list) {

		// Replaces all records; a null list throws NullPointerException from addAll after the
		// clear, leaving the list empty.
		mList.clear();
		mList.addAll(list);
	}

	/**
	 * Appends after the current records; the new rows show once the caller notifies.
	 */
	public void addMore(ArrayList<ContactInfo> list) {

		mList.addAll(list);
	}

	private class KamiHistoryViewHolder {
		TextView typeText;
		TextView amountText;
		TextView createTimeText;
	}
}
