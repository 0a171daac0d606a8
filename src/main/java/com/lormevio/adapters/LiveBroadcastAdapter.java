/*
 * Shows match events, each as a minute label and a text, and slides newly arrived rows in from the
 * top. updateData records how many rows the list grew by. getView animates only positions below
 * that count, so new events are expected at the head of the list.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.TicketListData;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class LiveBroadcastAdapter extends BaseAdapter {
	
	Context mContext;
	List<TicketListData.TicketItem> mEvents;
	private static final String TAG = "LiveBroadcastAdapter";
	private static final boolean DEBUG = false;
	private int mLastSize = 0;
	private int mChangedSize = 0;

	public LiveBroadcastAdapter(Context context) {
		mContext = context;
		mEvents = new ArrayList<TicketListData.TicketItem>();
	}

	public void updateData(List<TicketListData.TicketItem> events) {
		mEvents.clear();
		mEvents.addAll(events);
		int currentSize = events.size();
		// Going from 10 to 13 events gives mChangedSize 3, so rows 0–2 animate. A shrinking list
		// gives a negative count, and no row animates.
		mChangedSize = currentSize - mLastSize;
		mLastSize = currentSize;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEvents.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mEvents.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveBroadcastHolder holder;
		View view;
		if ( convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_live_broadcast, null);
			holder = new LiveBroadcastHolder();
			holder.time = (TextView) view.findViewById(com.lormevio.match.R.id.time);
			holder.text = (TextView) view.findViewById(com.lormevio.match.R.id.text);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (LiveBroadcastHolder) view.getTag();
		}
		TicketListData.TicketItem event = mEvents.get(position);
		String itemCode = event.getItemCode();
		// A null or "-1" code becomes two spaces, and a one-character code gets a leading space,
		// so labels line up at two characters plus the minute mark: "5" shows as " 5'".
		if ("-1".equals(itemCode) || itemCode == null) {
			itemCode = "  ";
		} else {
			if (itemCode.length() == 1) {
				itemCode = " " + itemCode;
			}
		}
		holder.time.setText(itemCode + "'");
		holder.text.setText(event.getItemValue());
		// The first load from an empty list makes mLastSize equal mChangedSize (for example, 5 and
		// 5), which skips animating the whole list.
		if (mLastSize != mChangedSize && position < mChangedSize) {
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.translate_in_from_top));
		}
		return view;
	}
	
	class LiveBroadcastHolder {
		TextView time;
		TextView text;
	}

}
