/*
 * Shows pushed lottery messages as rows with a title, content and formatted time, and opens a
 * screen when a row is tapped. setListData copies the messages into the adapter's own list.
 * getView reads each row from that list by position and reuses recycled rows through a holder kept
 * in the view's tag. A tap reads the push type and its data from the message and may start
 * LotteryResultActivity or WebActivity in a new task.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryInfo;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PushListAdapter extends BaseAdapter {
	private static final String TAG = "PushListAdapter";
	private static final boolean DEBUG = false;

	private Context mContext;
	private ArrayList<LotteryInfo> mList;

	/**
	 * One formatter is shared by every row. Date reads the message time as milliseconds since the
	 * epoch.
	 */
	private SimpleDateFormat dataFormate;

	public PushListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mList = new ArrayList<LotteryInfo>();
		dataFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the message; rows read mList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PushItemViewHolder viewHolder = null;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			viewHolder = new PushItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.push_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.push_item_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.push_item_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.push_item_time);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (PushItemViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(mList.get(position).getTitle());

		viewHolder.content.setText(mList.get(position).getContent());

		viewHolder.time.setText(dataFormate.format(new Date(mList.get(position)
				.getTime())));

		convertView.setBackgroundResource(R.drawable.list_white_selector);

		// A new listener is set on every bind so that a recycled row acts on the message now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// BaiduPushReceiver keeps the push type in the url field and its data in the tag field.
				String tag = mList.get(position).getUrl();
				String url = mList.get(position).getTag();
				Intent intent = new Intent();

				// Type "1" opens the result screen with no extras. "2" and "3" open the web page
				// at the message data, and "3" also passes a title. Any other non-empty type
				// returns early, and an empty type skips the whole block, so neither starts
				// anything.
				if (!TextUtils.isEmpty(tag)) {
					if (tag.equals("1")) {// 开奖结果
						intent.setClass(mContext,
								LotteryResultActivity.class);
					} else if (tag.equals("2")) {
						intent.setClass(mContext, WebActivity.class);
						intent.putExtra("key_dingdan_chongzhi_wap_url", url);
						intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
					} else if (tag.equals("3")) { // 公告
						intent.setClass(mContext, WebActivity.class);
						intent.putExtra("key_dingdan_chongzhi_wap_url", url);
						intent.putExtra("WEBPAGE_TITLE", "公告");
					} else { // 其他类型不跳转
						return;
					}

					// NEW_TASK lets startActivity work when mContext is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * 设置列表数据
	 */
	public void setListData(ArrayList<LotteryInfo> mList) {
		// Clears the old rows, then copies the given messages, so later edits to the caller's list
		// are not seen.
		this.mList.clear();
		this.mList.addAll(mList);
	}

	/**
	 * 列表item的布局组件
	 */
	class PushItemViewHolder {
		private TextView title;
		private TextView content;
		private TextView time;
	}

}
