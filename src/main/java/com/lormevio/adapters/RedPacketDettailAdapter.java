/*
 * Binds RedPacketDetail records into rows of red_packet_detail_item, one per balance change. Each
 * row shows the play name from LotteryLookup for the trimmed gid, a label from a static code table
 * for the business type, a reformatted date, a signed amount with a plus or minus icon, and the
 * balance. Tapping a row opens one of three order detail screens, chosen from the hid and gid,
 * with both passed as extras.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.net.RedPacketListRequest.RedPacketDetail;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RedPacketDettailAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<RedPacketDetail> mData = new ArrayList<RedPacketDetail>();
	private static final String TAG = "RedPacketAdapter";
	private static final boolean DEBUG = false;
	SimpleDateFormat sdfBefore;
	private String currentTime;
	
	/**
	 * Static table shared by every instance, mapping ibiztype code strings to display labels; a
	 * code not in the table gives null from get.
	 */
	private static HashMap <String, String> mMap = new HashMap<String, String>();  
	static{  
		mMap.put("200", "用户充值");
		mMap.put("201", "自购中奖");
		mMap.put("202", "跟单中奖");
		mMap.put("203", "中奖提成");
		mMap.put("204", "追号中奖");
		mMap.put("210", "自购撤单返款");
		mMap.put("211", "认购撤单返款");
		mMap.put("212", "追号撤销返款");
		mMap.put("213", "提现撤销返款");
		mMap.put("214", "提款失败转款");
		mMap.put("215", "保底返款");
		mMap.put("216", "红包派送");
		mMap.put("300", "转款");
		mMap.put("100", "自购");
		mMap.put("101", "认购");
		mMap.put("102", "追号");
		mMap.put("103", "保底认购");
		mMap.put("104", "提现");
		mMap.put("105", "保底冻结");
		mMap.put("99", "转账");
		mMap.put("98", "套餐追号");
	}  

	/**
	 * A null list leaves the adapter empty; the items are copied into mData.
	 */
	public RedPacketDettailAdapter(Context context,
			ArrayList<RedPacketDetail> data) {
		if (data != null)
			mData.addAll(data);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		sdfBefore = new SimpleDateFormat(mLayoutInflater.getContext()
				.getString(R.string.time_fortmat_nyr));
		// Computed once at construction and not read elsewhere in this adapter.
		currentTime = sdfBefore.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Replaces all rows and refreshes; a null list is not accepted here.
	 */
	public void resetData(ArrayList<RedPacketDetail> data) {
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Appends a further page of records after the current ones.
	 */
	public void addMore(ArrayList<RedPacketDetail> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Reuses the recycled row's holder and rebinds every field from the item at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPacketDetailViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.red_packet_detail_item, null);
			holder = new RedPacketDetailViewHolder();
			holder.gid = (TextView) convertView
					.findViewById(R.id.hbd_gid);
			holder.state = (TextView) convertView
					.findViewById(R.id.hbd_state);
			holder.time = (TextView) convertView
					.findViewById(R.id.hbd_time);
			holder.balanceMoney = (TextView) convertView
					.findViewById(R.id.hbd_balance_money);
			holder.yue = (TextView) convertView.findViewById(R.id.hbd_yue);
			holder.balanceImg = (ImageView) convertView
					.findViewById(R.id.hbd_balance_img);

			convertView.setTag(holder);
		} else {
			holder = (RedPacketDetailViewHolder) convertView.getTag();
		}
		final RedPacketDetail item = mData.get(position);
		// gid
		String gid = item.getGid().trim();		
		// item.getGid() must be non-null, because trim is called on it; an empty gid or an unknown
		// play name shows empty text.
		if(!TextUtils.isEmpty(gid)){
			String playName = LotteryLookup.getPlayName(gid);
			if(!TextUtils.isEmpty(playName)){
				holder.gid.setText(playName);
			}else{
				holder.gid.setText("");
			}
		}else{
			holder.gid.setText("");
		}
			
		// ibiztype 关联column state
		String ibiztype = item.getIbiztype();	
		if(!TextUtils.isEmpty(ibiztype)){
			// Unknown codes look up to null in mMap, and that null is what setText receives.
			holder.state.setText(mMap.get(ibiztype));
		}else{
			holder.state.setText("");
		}
		
		// time
		String time = item.getCaddate();
		if(!TextUtils.isEmpty(time)){
			String fortmatTime = Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.time_fortmat_nyr_sf), time);		
			holder.time.setText(fortmatTime);
		}else{
			holder.time.setText("");
		}
		
		// set credit
		String itype = item.getItype();
		String imoney = item.getImoney();
		
		// itype "1" shows the minus icon, a "-" prefix and hongbao_income; "0" shows the plus
		// icon, a "+" prefix and hongbao_outcome; any other value leaves these views as they were.
		// For example imoney "5" with itype "0" shows "+5".
		if(!TextUtils.isEmpty(itype)){
			if(itype.equals("1")){
				holder.balanceImg.setImageResource(R.drawable.ic_redenvelope_minus);
				holder.balanceMoney.setText("-" +imoney);
				holder.balanceMoney.setTextColor(mContext.getResources().getColor(R.color.hongbao_income));
			}else if(itype.equals("0")){
				holder.balanceImg.setImageResource(R.drawable.ic_redenvelope_plus);
				holder.balanceMoney.setText("+" +imoney);
				holder.balanceMoney.setTextColor(mContext.getResources().getColor(R.color.hongbao_outcome));
			}
		}
		
		// set balance
		String ibalance = item.getIbalance();
		// A missing balance shows "--" alone, without the balance prefix used otherwise.
		if (!TextUtils.isEmpty(ibalance)){
			holder.yue.setText("余额:" + ibalance);	
		}else{
			holder.yue.setText("--");
		}
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent();
				// A hid containing "HM" in any case counts as a joint order; it is matched after
				// upper-casing with the default locale.
				boolean isHemai = !TextUtils.isEmpty(item.getHid()) && item.getHid().toUpperCase(Locale.getDefault()).contains("HM"); 
				if(isHemai) {
					intent.setClass(mContext, HemaiDetailActivity.class);
					intent.putExtra("key_detail_gid", item.getGid());
					intent.putExtra("key_detail_hid", item.getHid());
				} else if(!LotteryLookup.hasAltName(item.getGid().trim())) {					
					intent.setClass(mContext, DingdanDetailActivity.class);
					intent.putExtra("key_detail_gid", item.getGid().trim());
					intent.putExtra("key_detail_hid", item.getHid().trim());
				} else {
					intent.setClass(mContext, DingDanFBDetailActivity.class);
					intent.putExtra("key_detail_gid", item.getGid().trim());
					intent.putExtra("key_detail_hid", item.getHid().trim());
				}				
				
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);	
			}
		});		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip repeated lookups.
	 */
	private class RedPacketDetailViewHolder {
		TextView gid; // gid
		TextView state; // state
		TextView time; // time
		TextView balanceMoney; // signed amount
		ImageView balanceImg; // plus or minus icon
		TextView yue; // balance
	}
}
