/*
 * Lists chart rows from ActivityBanner entries, reusing its fields as rank, user name, bet count,
 * award and link ids. Rows without a link id are drawn greyed with no arrow; rows with one get a
 * rank badge. A tap opens a detail screen chosen by Utility.isHemai or Utility.isFangan on that
 * id. addMore, resetData and cleartData change the list without notifying, so callers must call
 * notifyDataSetChanged to redraw.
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
import android.widget.Toast;

import com.lormevio.data.ActivityBanner;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class JingcaiChartAdapter extends BaseAdapter {
	private static final String TAG = "JingcaiChartAdapter";
	private static final boolean DEBUG = false;
	private LayoutInflater mInflater;
	private ArrayList<ActivityBanner> mCharList;
	private Context mContext;
	private String mGid;
	public static final String IS_FROM_CHART = "IS_FROM_CHART";

	/**
	 * With this constructor mContext and mGid stay null, and the click handler in getView starts
	 * activities through mContext.
	 */
	public JingcaiChartAdapter(LayoutInflater inflater) {
		mInflater = inflater;
		mCharList = new ArrayList<ActivityBanner>();
	}

	/**
	 * Supplies the context the click handler uses to start detail activities and show toasts.
	 */
	public JingcaiChartAdapter(Context context, LayoutInflater inflater, String gid) {
		mContext = context;
		mInflater = inflater;
		mCharList = new ArrayList<ActivityBanner>();
		mGid = gid;

	}

	@Override
	public int getCount() {
		return mCharList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JingcaiChartViewHolder jingcaiChartViewHolder;
		// A new row finds its views once and keeps them in the tag; a recycled row reads them
		// back.
		if (convertView == null) {
			jingcaiChartViewHolder = new JingcaiChartViewHolder();
			convertView = mInflater.inflate(R.layout.jingcai_chart_item, null);
			jingcaiChartViewHolder.numberText = (TextView) convertView.findViewById(R.id.jingcai_chart_item_num);
			jingcaiChartViewHolder.usernameText = (TextView) convertView.findViewById(R.id.jingcai_chart_item_username);
			jingcaiChartViewHolder.betCountText = (TextView) convertView.findViewById(R.id.jingcai_chart_item_zhushu);
			jingcaiChartViewHolder.awardText = (TextView) convertView.findViewById(R.id.jingcai_chart_item_award);
			jingcaiChartViewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.jingcai_chart_item_arrow);
			convertView.setTag(jingcaiChartViewHolder);
		} else {
			jingcaiChartViewHolder = (JingcaiChartViewHolder) convertView.getTag();
		}
		jingcaiChartViewHolder.numberText.setText(mCharList.get(position).getTitle());
		jingcaiChartViewHolder.usernameText.setText(mCharList.get(position).getSubtitle());
		// Only the part before the first "." is shown, e.g. "12.00" shows "12". A value with no "."
		// is shown whole, and an empty one clears the text.
		String beishu = mCharList.get(position).getStartTime();
		if (!TextUtils.isEmpty(beishu)) {
			int index = beishu.indexOf(".");
			if (index != -1) {
				beishu = beishu.substring(0, index);
			}

		}
		jingcaiChartViewHolder.betCountText.setText(beishu);
		jingcaiChartViewHolder.awardText.setText(mCharList.get(position).getButtonText() + "元");
		// The link url serves as the detail id; an empty one selects the greyed style below.
		final String hid = mCharList.get(position).getLinkUrl();

		// Each branch sets background, badge, arrow and all three text colors, so a recycled row
		// takes none of the previous row's style. INVISIBLE keeps the arrow's space in the layout.
		if (TextUtils.isEmpty(hid)) {
			convertView.setBackgroundResource(R.color.chart_itembg_color);
			jingcaiChartViewHolder.numberText.setBackgroundResource(R.drawable.bg_circle_order_disable);
			jingcaiChartViewHolder.arrowImage.setVisibility(View.INVISIBLE);
			jingcaiChartViewHolder.usernameText.setTextColor(0xFFABAAAA);
			jingcaiChartViewHolder.betCountText.setTextColor(0xFFABAAAA);
			jingcaiChartViewHolder.awardText.setTextColor(0xFFABAAAA);

		} else {
			convertView.setBackgroundResource(R.drawable.list_white_selector);
			// Positions 0, 1 and 2 get their own badges; position 3 and beyond share the enabled
			// badge.
			if (position == 0) {
				jingcaiChartViewHolder.numberText.setBackgroundResource(R.drawable.bg_circle_order_1);
			} else if (position == 1) {
				jingcaiChartViewHolder.numberText.setBackgroundResource(R.drawable.bg_circle_order_2);
			} else if (position == 2) {
				jingcaiChartViewHolder.numberText.setBackgroundResource(R.drawable.bg_circle_order_3);
			} else {
				jingcaiChartViewHolder.numberText.setBackgroundResource(R.drawable.bg_circle_order_enable);
			}
			jingcaiChartViewHolder.arrowImage.setVisibility(View.VISIBLE);
			jingcaiChartViewHolder.usernameText.setTextColor(0xFF565656);
			jingcaiChartViewHolder.betCountText.setTextColor(0xFF565656);
			jingcaiChartViewHolder.awardText.setTextColor(0xFFEF6944);

		}

		// Captured as final locals so the listener sees this position's values; each rebind
		// installs a new listener.
		final boolean isHemai = Utility.isHemai(hid);
		final boolean isFangan = Utility.isFangan(hid);
		final String planId = mCharList.get(position).getEndTime();

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hemai takes precedence when both flags are true; when neither is, the tap does
				// nothing.
				if (isHemai) {
					Intent intent = new Intent(mContext, HemaiDetailActivity.class);
					if (!TextUtils.isEmpty(hid)) {
						// The first two characters of the id become the game id, e.g. an id
						// "AB123" gives "AB".
						intent.putExtra("key_detail_gid", hid.substring(0, 2));
						intent.putExtra("key_detail_hid", hid);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} else {
						Toast.makeText(mContext, "抱歉,没有取到该合买信息的详情", Toast.LENGTH_SHORT).show();
					}

				} else if (isFangan) {

					Intent intent = new Intent(mContext, DingDanFBDetailActivity.class);
					// This path needs both the id and the plan id from getEndTime; if either is
					// empty a toast is shown instead.
					if (!TextUtils.isEmpty(hid) && !TextUtils.isEmpty(planId)) {

						intent.putExtra("HEMAI_BUYID", planId);
						intent.putExtra("key_detail_gid", hid.substring(0, 2));
						intent.putExtra("key_detail_hid", hid);
						intent.putExtra(IS_FROM_CHART, true);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);

					} else {
						Toast.makeText(mContext, "抱歉,没有取到该方案的详情", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Appends without notifying; a null list throws NullPointerException from addAll.
	 */
	public void addMore(ArrayList<ActivityBanner> charList) {
		mCharList.addAll(charList);
	}

	public void resetData(ArrayList<ActivityBanner> charList) {
		mCharList.clear();
		mCharList.addAll(charList);
	}

	/**
	 * Empties the list; getCount then returns 0 once the view is notified.
	 */
	public void cleartData() {
		mCharList.clear();
	}

	private class JingcaiChartViewHolder {
		private TextView numberText;
		private TextView usernameText;
		private TextView betCountText;
		private TextView awardText;
		private ImageView arrowImage;
	}
}
