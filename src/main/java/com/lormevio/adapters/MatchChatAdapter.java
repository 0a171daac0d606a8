/*
 * Lists chat records as bubbles: a record whose username equals the logged-in name from AppConfig
 * goes in the right-hand layout, and any other goes in the left-hand one, with the unused side
 * hidden. Each row compares its time with the previous row's, so the order of the list given to
 * resetData decides where time headers appear. formatTime turns a millisecond timestamp into
 * header text and drops the date for times within the current day.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.TimedRecord;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MatchChatAdapter extends BaseAdapter {

	private static final String TAG = "MatchChatAdapter";
	private static final boolean DEBUG = false;
	private Context mContext;
/**
 * 相邻两条聊天相隔超过五分钟时显示时间
 */
	private static final long TEN_MINUTES = 1000 * 60 * 5;
	private List<TimedRecord> mChats;

	public MatchChatAdapter(Context context) {
		mContext = context;
		mChats = new ArrayList<TimedRecord>();
	}

	/**
	 * Copies the given records into the adapter's own list, so the caller may reuse or change its
	 * list afterwards without affecting the rows.
	 */
	public void resetData(List<TimedRecord> chats) {
		mChats.clear();
		mChats.addAll(chats);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mChats.size();
	}

	@Override
	public Object getItem(int position) {
		return mChats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_match_chat, parent, false);
			holder = new ChatViewHolder();
			holder.leftLayout = convertView.findViewById(R.id.leftchat);
			holder.leftAvatar = (ImageView) convertView.findViewById(R.id.leftavatar);
			holder.leftUser = (TextView) convertView.findViewById(R.id.leftuser);
			holder.leftComment = (TextView) convertView.findViewById(R.id.leftcomment);
			holder.rightLayout = convertView.findViewById(R.id.rightchat);
			holder.rightAvatar = (ImageView) convertView.findViewById(R.id.rightavatar);
			holder.rightUser = (TextView) convertView.findViewById(R.id.rightuser);
			holder.rightComment = (TextView) convertView.findViewById(R.id.rightcomment);
			holder.timeText = (TextView) convertView.findViewById(com.lormevio.match.R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}

		TimedRecord chat = mChats.get(position);
		String user = chat.getUsername();
		
		// The current username is read on every bind, so a change of login shows on the next
		// redraw. A record with an empty username always goes to the left.
		String currentUsername = AppConfig.getInstance(mContext).getUserName();
		if (!TextUtils.isEmpty(user) && user.equals(currentUsername)) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightUser.setText(user);
			holder.rightComment.setText(chat.getContent());
		} else {
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftUser.setText(user);
			holder.leftComment.setText(chat.getContent());
		}
		
		// The first row always shows its time, since there is no earlier record to compare with.
		if (position == 0) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(formatTime(chat.getTime()));
		} else {
			TimedRecord preChat = mChats.get(position - 1);
			// The gap is this row's time minus the previous row's. Records at 10:00:00 and
			// 10:06:00 give 360000 ms, so the time shows. If times decrease, the gap is negative
			// and no header appears.
			if ((chat.getTime() - preChat.getTime()) > TEN_MINUTES) {
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(formatTime(chat.getTime()));
			} else {
				// Hiding is needed because a recycled row may still have its header visible from
				// another position.
				holder.timeText.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ChatViewHolder {
		View leftLayout;
		ImageView leftAvatar;
		TextView leftUser;
		TextView leftComment;
		View rightLayout;
		ImageView rightAvatar;
		TextView rightUser;
		TextView rightComment;
		TextView timeText;
	}
	
	private String formatTime(long time) {
    	Date nowDate = new Date(time);
    	// Both patterns use the device's default locale and time zone.
    	SimpleDateFormat dateDf = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat timeDf = new SimpleDateFormat("HH:mm");
        String dateStr = dateDf.format(nowDate);
        String timeStr = timeDf.format(nowDate);
        
        Calendar cal = Calendar.getInstance();
    	Date date0 = new Date();
 	    cal.setTime(date0);
		int nowYear = cal.get(Calendar.YEAR);
		int nowMonth = cal.get(Calendar.MONTH);
		int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        
        Calendar today = Calendar.getInstance();
        // Midnight at the start of today and 23:59:59.999 below mark the current day in the
        // default time zone. A time inside this inclusive range returns only "HH:mm"; anything
        // earlier or later returns "MM-dd HH:mm".
        today.set(nowYear, nowMonth, nowDay, 0, 0, 0);
        today.set(Calendar.MILLISECOND, 0);
        
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(nowYear, nowMonth, nowDay, 23, 59, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
    	
        if (time >= today.getTimeInMillis() && time <= todayEnd.getTimeInMillis()) {
        	return timeStr;
        } else {
        	return dateStr;
        }
	}
}
