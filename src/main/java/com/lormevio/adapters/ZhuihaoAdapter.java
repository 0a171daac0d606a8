/*
 * Renders ZhuihaoRecord entries as a list grouped by day. The first row always shows a date badge;
 * each later row shows the badge and a long divider only when its day differs from the previous
 * record's, and otherwise a short divider and a hidden badge. The day strings come from converting
 * each adddate between two string-resource patterns, and a record dated on the adapter's
 * construction day reads "今天" (today). Each row shows play name, amount, progress and state, and a
 * tap opens NewZhuiHaoItemDetailActivity with the record's ids and a state label.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.ZhuihaoRecord;
import com.lormevio.lottery.NewZhuiHaoItemDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ZhuihaoAdapter extends BaseAdapter {

	private static final String TAG = "ZhuihaoAdapter";

	private static final boolean DEBUG = false;

	private ArrayList<ZhuihaoRecord> mData;

	private LayoutInflater mLayoutInflater;

	private Context mContext;

	/**
	 * Today's date in the time_fortmat_nyr pattern, computed once in the constructor and not
	 * refreshed afterwards.
	 */
	private String currentTime;

	SimpleDateFormat sdfBefore;

	public ZhuihaoAdapter(Context context, ArrayList<ZhuihaoRecord> data) {
		mData = data;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		sdfBefore = new SimpleDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr));
		Date currentDate = new Date(System.currentTimeMillis());
		currentTime = sdfBefore.format(currentDate);
	}
	
	public void resetData(ArrayList<ZhuihaoRecord> data){
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
		try {
			ZhuihaoViewHolder holder = null;
			if(convertView == null){
				convertView = mLayoutInflater.inflate(
						R.layout.mylottery_zhuihao_item, null);

				holder = new ZhuihaoViewHolder();
				holder.topLine = convertView.findViewById(R.id.top_line);
				holder.dateTop = (TextView) convertView.findViewById(R.id.date_top);
				holder.dateBottom = (TextView) convertView.findViewById(R.id.date_bottom);
				holder.gidText = (TextView) convertView.findViewById(R.id.gid);
				holder.amountText = (TextView) convertView
						.findViewById(R.id.zhuihao_jinge);
				holder.beginDateText = (TextView) convertView
						.findViewById(R.id.zhuihao_begindate);
				holder.progressText = (TextView) convertView
						.findViewById(R.id.zhuihao_qishu);
				holder.stateText = (TextView) convertView
						.findViewById(R.id.zhuihao_state);
				holder.stateResultText = (TextView) convertView
						.findViewById(R.id.zhuihao_state_result);
				holder.rightArrow = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
				
				convertView.setTag(holder);
			} else
				holder = (ZhuihaoViewHolder)convertView.getTag();
			

			final ZhuihaoRecord record = mData.get(position);
			// Reformats adddate from the time_fortmat pattern to the time_fortmat_nyr pattern.
			// Equal results for neighbouring rows put them in the same day group, and this string
			// is what sdfBefore parses below.
			String adddate = Utility.convertDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat), mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr), record.getAdddate());

			
			// The first row has no row above it, so it always shows the badge and hides the top
			// line; a recycled view may arrive with the badge hidden, hence the visibility resets.
			if (position == 0) {
				if(holder.dateBottom.getVisibility() != View.VISIBLE)
					holder.dateBottom.setVisibility(View.VISIBLE);
				if(holder.dateTop.getVisibility() != View.VISIBLE)
					holder.dateTop.setVisibility(View.VISIBLE);
				
				holder.topLine.setVisibility(View.GONE);
				
				// Matched against the raw adddate with contains, so any timestamp that includes
				// today's formatted date reads as today and gets the larger 19 dip text.
				if (record.getAdddate().contains(currentTime)) {
					holder.dateTop.setText("今");
					holder.dateTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
					holder.dateBottom.setText("天");
				} else {
					try {
						Date date = sdfBefore.parse(adddate);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						holder.dateTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
						// Calendar.MONTH is zero-based, so a record on 5 March gives MONTH 2,
						// shown as "3月" above "5".
						holder.dateTop.setText((calendar.get(Calendar.MONTH) + 1) + "月");
						holder.dateBottom.setText(calendar.get(Calendar.DATE) + "");
					} catch (ParseException e) {
						// A parse failure leaves the badge text from whatever row this view showed
						// before.
						e.printStackTrace();
					}
				}
			} else {
				
				holder.topLine.setVisibility(View.VISIBLE);
				
				String previousDate = Utility.convertDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat), mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr), 
						mData.get(position -1).getAdddate());
				// Only a change of day against the record just above starts a new group.
				if (!adddate.equals(previousDate)) {
					holder.topLine.setBackgroundResource(R.drawable.user_long_divider);
					holder.dateTop.setVisibility(View.VISIBLE);
					holder.dateBottom.setVisibility(View.VISIBLE);
					try {
						Date date = sdfBefore.parse(adddate);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						holder.dateTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
						holder.dateTop.setText((calendar.get(Calendar.MONTH) + 1) + "月");
						holder.dateBottom.setText(calendar.get(Calendar.DATE) + "");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}else {
					holder.topLine.setBackgroundResource(R.drawable.user_short_divider);
					// INVISIBLE rather than GONE keeps the badge's space, so rows within a group
					// stay aligned.
					holder.dateTop.setVisibility(View.INVISIBLE);
					holder.dateBottom.setVisibility(View.INVISIBLE);
				}
			}

			
			holder.beginDateText.setText(record.getAdddate().trim() + " 起");
			String playName = LotteryLookup.getPlayName(record.getGid().trim());
			if (!TextUtils.isEmpty(playName)) {
				holder.gidText.setText(playName);
			} else {
				holder.gidText.setText("");
			}
			holder.amountText.setText(record.getTmoney() + "元");
			holder.progressText.setText(record.getPnums() + "/"
					+ record.getSuccess());
			// Reason codes "0" to "3" map to in progress, finished, stopped on a win and stopped
			// by the user; any other value leaves the previous text in place.
			if (!TextUtils.isEmpty(record.getReason())) {
				if ("0".equals(record.getReason())) {
					holder.stateResultText.setText("进行中");
				} else if ("1".equals(record.getReason())) {
					holder.stateResultText.setText("已完成");
				} else if ("2".equals(record.getReason())) {
					holder.stateResultText.setText("中奖停止");
				} else if ("3".equals(record.getReason())) {
					holder.stateResultText.setText("用户手动停止");
				}
			}
			// An empty bonus overrides the reason label with "未中奖" (no prize). A non-zero bonus
			// shows the prize in yellow, and "0" shows the plain 状态 label.
			if (TextUtils.isEmpty(record.getBonus())) {
				holder.stateResultText.setText("未中奖");
				holder.stateText.setText("状态");
				holder.stateText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.lottery_result_pid_color));
			} else if (!"0".equals(record.getBonus())) {
				holder.stateText.setText("中奖" + record.getBonus() + "元");
				holder.stateText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.header_title_yellow));
			} else {
				holder.stateText.setText("状态");
				holder.stateText.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.lottery_result_pid_color));
			}
			// A new listener is set on every bind and captures this record, so a recycled view
			// always opens the record it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Falls back to "未知" (unknown) when the reason is empty or outside "0" to "3".
					String state = "未知";
					if ("0".equals(record.getReason())) {
						state = "进行中";
					} else if ("1".equals(record.getReason())) {
						state = "已完成";
					} else if ("2".equals(record.getReason())) {
						state = "中奖停止";
					} else if ("3".equals(record.getReason())) {
						state = "用户手动停止";
					}
					Intent intent = new Intent(mContext,
							NewZhuiHaoItemDetailActivity.class);
					intent.putExtra("key_gid", record.getGid());
					intent.putExtra("key_hid", record.getZhid());
					intent.putExtra("key_did", record.getExtra());
					intent.putExtra("key_state", state);
					intent.putExtra("key_total_money", record.getTmoney());
					intent.putExtra("key_total_qi", record.getPnums());
					// NEW_TASK lets startActivity run from a non-Activity context such as an
					// application context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			convertView.setClickable(true);
			holder.rightArrow.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// a failing row keeps whatever view it has so far
		}
		return convertView;
	}
	
	private class ZhuihaoViewHolder{
		View topLine;
		TextView dateTop;
		TextView dateBottom;
		TextView gidText;
		TextView beginDateText;
		TextView amountText;
		TextView progressText;
		TextView stateText;
		TextView stateResultText;
		ImageView rightArrow;
	}
}
