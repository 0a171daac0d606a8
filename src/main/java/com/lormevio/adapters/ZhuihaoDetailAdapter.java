/*
 * Lists ZhuihaoRecord entries without date grouping and lets the user stop a running record. Each
 * row shows play name, start date, amount, progress and bonus state. Its stop button appears only
 * when reason and zhtype are both "0" and pnums is not "1". Pressing it sends message 3 to
 * mHandler and, unless the last cancel request is still running, starts a ZidGidRequest to the
 * configured cancel URL; mDoCancelThread is shared by all rows. addMore appends pages, resetData
 * replaces the list, and a row tap opens NewZhuiHaoItemDetailActivity.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.ZhuihaoRecord;
import com.lormevio.lottery.NewZhuiHaoItemDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.net.ZidGidRequest;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ZhuihaoDetailAdapter extends BaseAdapter {

	private static final String TAG = "ZhuihaoAdapter";

	private static final boolean DEBUG = false;

	private ArrayList<ZhuihaoRecord> mData;

	private LayoutInflater mLayoutInflater;

	private Context mContext;
	
	private String currentTime;

	Handler mHandler;
	
	/**
	 * The one cancel request shared across all rows; it is replaced only after it reports that it
	 * is no longer running.
	 */
	private ZidGidRequest mDoCancelThread;
	
	SimpleDateFormat sdfBefore;

	public ZhuihaoDetailAdapter(Handler handler, Context context,
			ArrayList<ZhuihaoRecord> data) {
		mHandler = handler;
		mContext = context;
		mData = data;
		mLayoutInflater = LayoutInflater.from(mContext);
		sdfBefore = new SimpleDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr));
		Date currentDate = new Date(System.currentTimeMillis());
		currentTime = sdfBefore.format(currentDate);
	}
	
	/**
	 * Appends into the current list, so mData must be non-null; a null batch is ignored and
	 * triggers no refresh.
	 */
	public void addMore(ArrayList<ZhuihaoRecord> more){
		if(more != null){
			mData.addAll(more);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A null list makes getCount return 0.
	 */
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
			ZhuihaoDetailViewHolder holder = null;
			if(convertView == null){
				convertView = mLayoutInflater.inflate(
						R.layout.touzhu_zhuihao_detail_item, null);
				holder = new ZhuihaoDetailViewHolder();
				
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
				holder.stopButton = (Button) convertView
						.findViewById(R.id.zhuihao_stop);
				
				convertView.setTag(holder);
			} else
				holder = (ZhuihaoDetailViewHolder)convertView.getTag();
			

			final ZhuihaoRecord record = mData.get(position);
			
			// Shown trimmed as-is; unlike the date-grouped list, no reformatting is done here.
			String adddate = record.getAdddate().trim();
			holder.beginDateText.setText(adddate + " 起");
			String playName = LotteryLookup.getPlayName(record.getGid().trim());
			if (!TextUtils.isEmpty(playName)) {
				holder.gidText.setText(playName);
			} else {
				holder.gidText.setText("");
			}
			holder.amountText.setText(record.getTmoney() + "元");
			holder.progressText.setText(record.getPnums() + "/"
					+ record.getSuccess());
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
				// The stop button needs an in-progress reason, a zhtype of "0" and a pnums other
				// than "1".
				if ("0".equals(record.getReason())
						&& "0".equals(record.getZhtype())
						&& !record.getPnums().equals("1")) {
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.stopButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Sent before the running check, so mHandler receives it on
									// every tap, even when no new request starts.
									mHandler.sendEmptyMessage(3);
									if (mDoCancelThread == null
											|| !mDoCancelThread.isRunning()) {
										// A finished request gets onComplete and is dropped before
										// its replacement is built.
										if (mDoCancelThread != null) {
											mDoCancelThread.onComplete();
											mDoCancelThread = null;
										}
										String url = AppConfig.getInstance(
												mContext).getZcancelUrl();
										// The record's gid and zhid identify which record to
										// cancel.
										mDoCancelThread = new ZidGidRequest(mContext, mHandler, url, record.getGid(), record.getZhid());
										mDoCancelThread.register2();
									}
								}
							});
				} else {
					// Hiding the button in both other branches stops a recycled row from showing a
					// button bound to another record.
					holder.stopButton.setVisibility(View.GONE);
				}
			} else {
				holder.stopButton.setVisibility(View.GONE);
			}
			// As with the reason label, an empty bonus overwrites it with "未中奖"; a non-zero bonus
			// is shown as the prize amount in yellow.
			if (TextUtils.isEmpty(record.getBonus())) {
				holder.stateResultText.setText("未中奖");
				holder.stateText.setText("状态");
				holder.stateText.setTextColor(mLayoutInflater.getContext()
						.getResources()
						.getColor(R.color.lottery_result_pid_color));
			} else if (!"0".equals(record.getBonus())) {
				holder.stateText.setText("中奖" + record.getBonus() + "元");
				holder.stateText.setTextColor(mLayoutInflater.getContext()
						.getResources()
						.getColor(R.color.header_title_yellow));
			} else {
				holder.stateText.setText("状态");
				holder.stateText.setTextColor(mLayoutInflater.getContext()
						.getResources()
						.getColor(R.color.lottery_result_pid_color));
			}
			convertView.setClickable(true);
			convertView.setBackgroundResource(R.drawable.list_selector);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Falls back to "未知" (unknown) for empty or unmapped reasons before the detail
					// screen opens.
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
					// NEW_TASK lets startActivity work when mContext is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// a failing row keeps whatever view it has so far
		}
		return convertView;
	}
	
	private class ZhuihaoDetailViewHolder{
		TextView gidText;
		TextView beginDateText;
		TextView amountText;
		TextView progressText;
		TextView stateText;
		TextView stateResultText;
		Button stopButton;
	}
}
