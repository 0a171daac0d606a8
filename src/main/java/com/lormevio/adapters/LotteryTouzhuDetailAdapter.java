/*
 * Binds purchase-history records (TouzhuRecord) to touzhu_detail_item rows and opens a matching
 * detail screen when a row is tapped. getView reuses rows through ViewHolder tags, converts the
 * buy date between two string formats, and derives the prize text, issue label and purchase-kind
 * label from the record's fields. The ty field decides both whether a row is clickable and which
 * activity a tap opens: group-buy records go to HemaiDetailActivity, self-purchases to one of two
 * order-detail screens chosen through LotteryLookup. resetData, cleanData and addMore change the
 * list and refresh it.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TouzhuRecord;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 投注明细记录的列表适配器.
 */
public class LotteryTouzhuDetailAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private static final String TAG = "LotteryTouzhuDetailAdapter";
	private LayoutInflater mLayoutInflater;
	/**
	 * The adapter keeps its own list; the constructor, resetData and addMore copy entries in
	 * rather than keeping the caller's list.
	 */
	private ArrayList<TouzhuRecord> mData = new ArrayList<TouzhuRecord>();
	private Context mContext;
	private String currentTime ;
	SimpleDateFormat sdfBefore ;

	public LotteryTouzhuDetailAdapter(Context context, ArrayList<TouzhuRecord> data) {
		if (data != null) {
			mData.addAll(data);
		}
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		sdfBefore = new SimpleDateFormat(mLayoutInflater.getContext()
				.getString(R.string.time_fortmat_nyr));
		currentTime = sdfBefore.format(new Date(System
				.currentTimeMillis()));
	}

	public void resetData(ArrayList<TouzhuRecord> data){
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void cleanData(){
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addMore(ArrayList<TouzhuRecord> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView dateView;
		public TextView gidView;
		public TextView typeView;
		public TextView pidView;
		public ImageView arrowView;
		public TextView moneyView;
		public TextView awardView;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {

			if (convertView != null) {
				// A recycled row already carries the ViewHolder set in its tag when it was first
				// inflated below.
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.touzhu_detail_item, null);
				holder = new ViewHolder();
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				holder.gidView = (TextView) convertView.findViewById(R.id.gid);
				holder.typeView = (TextView) convertView.findViewById(R.id.type);
				holder.pidView = (TextView) convertView.findViewById(R.id.pid);
				holder.moneyView = (TextView) convertView.findViewById(R.id.money);
				holder.awardView = (TextView) convertView
						.findViewById(R.id.award);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.touzhu_right_arrow);
				convertView.setTag(holder);
			}
			final TouzhuRecord record = mData.get(position);
			String dateStr = null;
			// Reformats buydate from the time_fortmat pattern into time_fortmat_nyr.
			dateStr = Utility.convertDateFormat(
					mLayoutInflater.getContext().getString(
							R.string.time_fortmat), mLayoutInflater
							.getContext().getString(R.string.time_fortmat_nyr),
					record.getBuydate());
			holder.dateView.setText(dateStr);
			holder.moneyView.setText(record.getMoney() + "元");
			holder.gidView.setText(LotteryLookup.getPlayName(record.getGid() == null ? ""
					: record.getGid().trim()));
			// Prize text: award 0 shows the status or "--"; otherwise a rmoney of "0" shows only
			// the status, and any other amount shows status plus amount in yellow, e.g. status
			// "中奖" and rmoney "20" give "中奖20元".
			if (0 == record.getAward()) {
				if (!TextUtils.isEmpty(record.getStatus())) {
					holder.awardView.setText(record.getStatus());
					holder.awardView.setTextColor(mLayoutInflater.getContext()
							.getResources().getColor(R.color.ball_color_default));
				} else {
					holder.awardView.setText("--");
					holder.awardView.setTextColor(mLayoutInflater.getContext()
							.getResources().getColor(R.color.ball_color_default));
				}
			} else {
				String status = record.getStatus() == null ? "" : record.getStatus().trim();
				if ("0".equals(record.getRmoney())) {
					// A null status is shown as empty.
					holder.awardView.setText(status);
					holder.awardView.setTextColor(mLayoutInflater.getContext()
							.getResources().getColor(R.color.ball_color_default));
				} else {
					holder.awardView.setText(status
							+ record.getRmoney().trim() + "元");
					holder.awardView.setTextColor(mLayoutInflater.getContext()
							.getResources()
							.getColor(R.color.header_title_yellow));
				}
			}
			// An istate of "-1" marks an unpaid order, shown in place of the issue number.
			if ("-1".equals(record.getIstate())) {
				holder.pidView.setText("未支付");
			} else {

				holder.pidView.setText("第" + record.getPid() + "期");

			}
			
			if(record.getTy() != null)
			{
				// ty "0" is a self-purchase; it gets the arrow and is clickable only when
				// LotteryLookup has a short name for its gid.
				if ("0".equals(record.getTy())) {
					holder.typeView.setText("自购");
					
					if (LotteryLookup.hasShortName(record.getGid())) {
						//自购且该彩种可查看详情时显示箭头
						holder.arrowView.setVisibility(View.VISIBLE);
						convertView.setBackgroundResource(R.drawable.list_selector);
						convertView.setClickable(true);
					} else {
						holder.arrowView.setVisibility(View.GONE);
						convertView.setBackgroundResource(com.lormevio.match.R.color.white);
						convertView.setClickable(false);
					}
				}
				else if ("1".equals(record.getTy())) {
					// ty "1" (started a group buy) and "2" (joined one) are always clickable.
					holder.typeView.setText("发起合买");
					holder.arrowView.setVisibility(View.VISIBLE);
					convertView.setBackgroundResource(R.drawable.list_selector);
					convertView.setClickable(true);
				} 
				else if ("2".equals(record.getTy())) {
					holder.typeView.setText("合买跟单");
					holder.arrowView.setVisibility(View.VISIBLE);
					convertView.setClickable(true);
					convertView.setBackgroundResource(R.drawable.list_selector);
				}
			}
			// note overrides the label chosen from ty.
			if("1".equals(record.getNote())){
				holder.typeView.setText("神单");
			}else if("2".equals(record.getNote())){
				holder.typeView.setText("跟买");
			}
			
			//设置条目监听事件
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Repeats the bind-time check, so a self-purchase without a detail page
					// ignores taps.
					if ("0".equals(record.getTy()) && !LotteryLookup.hasShortName(record.getGid () )) {
						return;
					}
						
					Intent intent = new Intent();
					
					if (!TextUtils.isEmpty(record.getTy()) && (record.getTy().equals("1") || record.getTy().equals("2"))) {
						//合买
						
						if (2 == record.getCancel()) {

							// cancel 2 adds state "3"; any non-zero cancel sets the cancel flag,
							// and ty "1" asks for the scheme view.
							intent.putExtra("HEMAI_STATE", "3");
						}

						intent.setClass(mContext, HemaiDetailActivity.class);
						intent.putExtra("HEMAI_CANCEL_GENDAN", record.getCancel() != 0);
						intent.putExtra("HEMAI_SEARCH_FANGAN", record.getTy().equals("1"));
						
					}else{						
						//自购
						if (!LotteryLookup.hasAltName(record.getGid())) {
						 
							 // Self-purchases open DingDanFBDetailActivity when the gid has an
							 // alternate name, else DingdanDetailActivity.
							 intent.setClass(mContext, DingdanDetailActivity.class);
						 }else {						
							 intent.setClass(mContext, DingDanFBDetailActivity.class);
						 }
					}
								
					intent.putExtra("HEMAI_BUYID", record.getBuyId());
					intent.putExtra("key_detail_gid", record.getGid());
					intent.putExtra("key_detail_hid", record.getProjid());
					intent.putExtra("key_detail_gid", record.getGid());
					intent.putExtra("key_detail_hid", record.getProjid());
					
					// NEW_TASK lets startActivity work when mContext is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					mContext.startActivity(intent);
				
				}
				
			});
			
		} catch (Exception e) {
			// 出错时返回已有的条目视图
			if (convertView != null) {
				// After any binding error the row is made inert, so a half-filled row cannot open
				// a detail page.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
		}
		return convertView;
	}
}
