/*
 * Shows one row per ContactDetail in a list that starts empty and is filled by resetListData or
 * addMore. getView formats each user's name, level, ongoing count, return rate, winnings and
 * custom-order count from ContactDetail getters. A tap on the 定制 button opens
 * GendanDingzhiActivity, and a tap on the row opens FaqirenActivity. Both receive the user's phone
 * and company values.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.data.ContactDetail;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.FaqirenActivity;
import com.lormevio.lottery.GendanDingzhiActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class HemaiHotUserAdapter extends BaseAdapter{

	private Context mContext;
	
	private ArrayList<ContactDetail> mList;

	public HemaiHotUserAdapter(Context c){
		mContext = c;
		mList = new ArrayList<ContactDetail>();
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if(arg1 == null){
			arg1  = LayoutInflater.from(mContext).inflate(R.layout.hemai_hot_user_item, null);
		}
		
		// Rows are reused via convertView, and the child views are looked up through ViewCache
		// each time.
		TextView name = (TextView)ViewCache.findCachedView(arg1, R.id.hemai_hot_user_item_name);
		TextView lv = (TextView)ViewCache.findCachedView(arg1, R.id.hemai_hot_user_item_lv);
		TextView money = (TextView)ViewCache.findCachedView(arg1, R.id.hemai_hot_user_item_money);
		TextView num = (TextView)ViewCache.findCachedView(arg1, R.id.hemai_hot_user_item_num);
		TextView des = (TextView)ViewCache.findCachedView(arg1, R.id.hemai_hot_user_item_des);
		Button dingzhi = (Button)ViewCache.findCachedView(arg1, R.id.hemai_hot_user_item_dingzhi);
		TextView hm_count = (TextView)ViewCache.findCachedView(arg1, R.id.hemai_hot_user_hm_count);
		TextView month_3 = (TextView)ViewCache.findCachedView(arg1, R.id.hemai_hot_user_3month);

		final ContactDetail c = mList.get(arg0);
		name.setText(c.getName());
		lv.setText("Lv"+c.getIdNumber());
		if(!TextUtils.isEmpty(c.getCreateTime())){
			// getCreateTime supplies the ongoing 合买 count; when it is empty the row shows 0.
			hm_count.setText(c.getCreateTime()+"个合买正在进行");
		}else{
			hm_count.setText("0个合买正在进行");
		}
		if(!TextUtils.isEmpty(c.getUpdateTime())){
			month_3.setText(getSpanText("近3个月返奖率高达", c.getUpdateTime()+"%"));
		}else{
			month_3.setText("");
		}
		// A bank card value that is null or not a number throws inside the try, so moneyTmp stays
		// 0 and "0.0元" is shown.
		float moneyTmp = 0;
		try{
			moneyTmp = Float.valueOf(c.getBankCard());
		}catch(Exception e){
			
		}
		// The int cast binds before the division, so the amount is cut to tenths of 万: 123456.7
		// gives 123456/1000 = 123, then 12.3, shown as "12.3万元". Exactly 10000 falls to the else
		// branch and shows "10000.0元".
		if(moneyTmp>10000){
			int a = (int) moneyTmp/1000;
			float i = a/10f;
			money.setText(getSpanText("中奖：", i+"万元"));
		}else{
			money.setText(getSpanText("中奖：", moneyTmp+"元"));
		}
		
		num.setText("定制："+c.getAddress()+"人");
		// An empty getPosition falls back to a generated line built from the play name and
		// getEmail's count.
		if(TextUtils.isEmpty(c.getPosition())){
			des.setText(LotteryLookup.getPlayName(c.getCompany())+"累计中奖次数多达"+c.getEmail()+"次.");
		}else{
			des.setText(c.getPosition());
		}
		
		final String dingzhiFlag = c.getZipCode();
		if(dingzhiFlag.equals("1")){
			dingzhi.setText("已定制");
			dingzhi.setBackgroundResource(R.drawable.hot_dingzhi_selector);
		}else{
			dingzhi.setText("跟单定制");
			dingzhi.setBackgroundResource(R.drawable.btn_hotuser_gendan);
		}
		dingzhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, GendanDingzhiActivity.class);
				// showType 1 opens the activity for an existing custom order, 0 for a new one.
				if(dingzhiFlag.equals("1")){//已定制   
					it.putExtra("showType", 1);
				}else{//没有定制
					it.putExtra("showType", 0);
				}
				it.putExtra("faqiren", c.getPhone());
				it.putExtra("gid", c.getCompany());
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
			}
		});
		
		arg1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, FaqirenActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("intent_user", c.getPhone());
				it.putExtra("intent_gid", c.getCompany());
				mContext.startActivity(it);
			}
		});
		
		arg1.setBackgroundResource(R.drawable.list_white_selector);
		return arg1;
	}
	
	

	/**
	 * Only the second part is red: for "中奖：" plus "12.3万元", the span starts at index 3 and runs to
	 * the end.
	 */
	private CharSequence getSpanText(String first,String second) {
		String content = first + second;
		SpannableString sp= new SpannableString(content);
		sp.setSpan(new ForegroundColorSpan(Color.RED),
				first.length(), sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
	/**
	 * Neither method notifies observers, so the caller must call notifyDataSetChanged to refresh
	 * the list.
	 */
	public void resetListData(ArrayList<ContactDetail> m){
		mList.clear();
		mList.addAll(m);
	}
	
	public void addMore(ArrayList<ContactDetail> m){
		mList.addAll(m);
	}

}
