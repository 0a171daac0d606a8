/*
 * Binds LotteryCodeInfo records to rows that each hold a nested code list, an amount and a result
 * line. getView parses a record's code list with PriceUtil.parseRecords for the adapter's lottery
 * type. It passes the parsed list and the record's draw numbers to a new DingdanCodeAdapter, then
 * stretches the nested InnerListView to fit all child rows. The result line comes from msg2, the
 * adapter-wide state and the record's extra flag.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.LotteryCodeInfo;
import com.lormevio.lottery.R;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.PriceUtil;

import java.util.ArrayList;

public class ZhongjiangInfoAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<LotteryCodeInfo> mList;

	private String mState;

	private String mLotteryType;

	public ZhongjiangInfoAdapter(Context context,
			ArrayList<LotteryCodeInfo> list, String lotteryType, String state) {
		mContext = context;
		mList = list;
		mLotteryType = lotteryType;
		mState = state;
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
		ZhongjiangInfoViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zhongjianginfo_item, null);
			viewHolder = new ZhongjiangInfoViewHolder();
			viewHolder.codeList = (InnerListView) convertView
					.findViewById(R.id.zhongjianginfo_code_list);
			viewHolder.amountText = (TextView) convertView
					.findViewById(R.id.zhongjianginfo_msg1);
			viewHolder.resultText = (TextView) convertView
					.findViewById(R.id.zhongjianginfo_msg2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ZhongjiangInfoViewHolder) convertView.getTag();
		}

		LotteryCodeInfo codeInfo = mList.get(position);
		DingdanCodeAdapter dingdanCodeAdapter = new DingdanCodeAdapter(
				mContext, PriceUtil.parseRecords(codeInfo.getCodeList(), mLotteryType),
				codeInfo.getKaijiangNum());
		viewHolder.codeList.setAdapter(dingdanCodeAdapter);
		// Must run after setAdapter, because the height sum uses the nested list's own count,
		// which comes from the adapter just set on it.
		setListViewHeightMyRengou(dingdanCodeAdapter, viewHolder.codeList);
		viewHolder.amountText.setText("金额" + codeInfo.getMsg1() + "元");
		// An empty or "0" msg2 counts as no prize; any other value is shown as the prize amount in
		// 元.
		if (TextUtils.isEmpty(codeInfo.getMsg2())
				|| codeInfo.getMsg2().equals("0")) {
			viewHolder.resultText.setTextColor(mContext.getResources().getColor(com.lormevio.match.R.color.head_title_color));
			viewHolder.resultText.setText("未中奖" + getCancleState(codeInfo.getExtra()));
			// States "6" and "5" both replace the no-prize label with the awaiting-draw label; any
			// other state keeps the no-prize label.
			if (!TextUtils.isEmpty(mState)) {
				if (mState.equals("6")) {
					viewHolder.resultText.setText("等待开奖" + getCancleState(codeInfo.getExtra()));
				}else if(mState.equals("5")){
					viewHolder.resultText.setText("等待开奖" + getCancleState(codeInfo.getExtra()));
				}
			}
		}else {
			viewHolder.resultText.setTextColor(mContext.getResources().getColor(R.color.ent_time_color));
			viewHolder.resultText.setText("中奖" + codeInfo.getMsg2() + "元" + getCancleState(codeInfo.getExtra()));
		}

		return convertView;
	}

	/**
	 * Measures each child row with measure(0, 0), an unspecified size, so each row reports its
	 * natural height, then adds one divider between each pair of rows. Example: 3 rows of 40 px
	 * with a 2 px divider give 120 + 2 × 2 = 124 px. With zero rows the divider term is -1 ×
	 * divider height.
	 */
	private void setListViewHeightMyRengou(DingdanCodeAdapter listAdapter,
			ListView listView) {
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listView.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Flags "3", "4" and "5" yield the " [撤单]" (cancelled order) suffix; empty, null or other
	 * flags yield an empty suffix.
	 */
	private String getCancleState(String flag) {
		if (!TextUtils.isEmpty(flag)&&(flag.equals("3")||flag.equals("4")||flag.equals("5"))) {
			return " [撤单]";
		}
		return "";
	}

	private class ZhongjiangInfoViewHolder {
		InnerListView codeList;
		TextView amountText;
		TextView resultText;
	}
}
