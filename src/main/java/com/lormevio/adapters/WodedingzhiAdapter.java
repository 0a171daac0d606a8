/*
 * Lists follow settings, each row showing owner, game, follow mode, count and total. Taps are
 * forwarded to a Handler instead of being handled here. The modify button sends the row position
 * and the data area sends the data object, each under its own what code, so the owning handler
 * must test for those same values. formatTextStyle keeps the label plain and renders the value
 * after it larger and in a fixed color.
 */
package com.lormevio.adapters;

import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.WodedingzhiData;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class WodedingzhiAdapter extends BaseAdapter {

	private ArrayList<WodedingzhiData> datas = new ArrayList<WodedingzhiData>(0);
	private LayoutInflater inflater;
	private android.os.Handler mHandler;

	public WodedingzhiAdapter(LayoutInflater inflater,
			android.os.Handler mHandler) {
		this.inflater = inflater;
		this.mHandler = mHandler;
	}

	/**
	 * Replacing keeps the caller's list itself. A later append then adds into that same list, so
	 * the caller's list grows too.
	 */
	public void updateData(ArrayList<WodedingzhiData> datas, boolean append) {
		if (!append) {
			this.datas = datas;
		} else {
			this.datas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns null for a position at or past the end, where getItem would throw.
	 */
	public WodedingzhiData getDataByPos(int pos) {
		return pos < datas.size() ? datas.get(pos) : null;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		WodedingzhiViewHolder viewHolder = null;
		if (null != convertView) {
			view = convertView;
			viewHolder = (WodedingzhiViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.list_wodedingzhi_item, null);
			viewHolder = new WodedingzhiViewHolder();
			viewHolder.ownerName = (TextView) view
					.findViewById(R.id.tv_wddz_item_username);
			viewHolder.gameName = (TextView) view
					.findViewById(R.id.tv_wddz_item_game);
			viewHolder.followType = (TextView) view
					.findViewById(R.id.tv_wddz_item_data_pre);
			viewHolder.orderCount = (TextView) view
					.findViewById(R.id.tv_wddz_item_data_count);
			viewHolder.totalMoney = (TextView) view
					.findViewById(R.id.tv_wddz_item_data_money);
			viewHolder.modifyButton = (TextView) view
					.findViewById(R.id.tv_wddz_item_modify);
			viewHolder.dataLayout = view
					.findViewById(R.id.ll_wddz_item_data);
			view.setTag(viewHolder);
		}
		final WodedingzhiData data = datas.get(position);
		viewHolder.ownerName.setText(data.getOwner());
		viewHolder.gameName.setText(LotteryLookup.getPlayName(data.getGameId()));
		// An iType of "0" shows the fixed bMoney per follow. Any other value, null included, shows
		// the rate as a percentage.
		if("0".equals(data.getiType())){
			viewHolder.followType.setText(formatTextStyle("固定金额跟单\n", data.getbMoney() + "元/次"));
		}else{
			viewHolder.followType.setText(formatTextStyle("百分比跟单\n", data.getRate() + "%/次"));
		}
		viewHolder.orderCount.setText(formatTextStyle("总次数\n", data.getNums() + "次"));

		viewHolder.totalMoney.setText(formatTextStyle("总额\n", data.gettMoney() + "元"));
		viewHolder.modifyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				// arg1 carries the position captured at bind time. The listener is replaced on
				// each bind, so a recycled row reports its current position.
				msg.what = 74565;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		viewHolder.dataLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				// Sends the data object itself rather than its position.
				msg.what = 1193047;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		});
		return view;
	}

	/**
	 *用来格式化控件的文字格式
	 * 
	 * @param head
	 *            默认的样式文字
	 * @param content
	 *            相对于默认样式对其需要改变格式的文字
	 * @return
	 */
	private CharSequence formatTextStyle(String head, String content) {
		// Spans cover only the content after head. For head 总额\n (3 chars) and content 12元,
		// characters 3 to 6 get 17 dip text, since the true flag means dip units, and the fixed
		// ARGB color.
		SpannableString spanTxt = new SpannableString(head + content);
		spanTxt.setSpan(new AbsoluteSizeSpan(17, true), head.length(),
				spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanTxt.setSpan(new ForegroundColorSpan(0xff222222), head.length(),
				spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanTxt;
	}

	private class WodedingzhiViewHolder {
		/**
		 * 方案用户名
		 */
		TextView ownerName;
		/**
		 * 游戏名称
		 */
		TextView gameName;
		/**
		 * 跟单设置
		 */
		TextView followType;
		/**
		 * 总次数
		 */
		TextView orderCount;
		/**
		 * 总投资额
		 */
		TextView totalMoney;

		/**
		 * 删除修改
		 */
		TextView modifyButton;
		/**
		 * 跟单额
		 */
		View dataLayout;

	}
}
