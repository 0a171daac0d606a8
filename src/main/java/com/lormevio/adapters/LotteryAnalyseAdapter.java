/*
 * Lists lottery analysis entries, each with an icon, title and description, and opens the matching
 * lottery screen on tap. Each entry's name is the key: LotteryLookup maps it to both the icon
 * resource and the activity class name. The same key is then sent to that activity as key_type.
 * setListData copies entries without notifying, so the caller must call notifyDataSetChanged.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.NonEmptyTextHolder;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class LotteryAnalyseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NonEmptyTextHolder> mList;

	public LotteryAnalyseAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<NonEmptyTextHolder>();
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
		LotteryAnalyseHolder mHolder;
		if (convertView == null) {
			mHolder = new LotteryAnalyseHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.analyse_item, null);
			mHolder.icon = (ImageView) convertView
					.findViewById(R.id.analyse_icorn);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.analyse_title);
			mHolder.content = (TextView) convertView
					.findViewById(R.id.analyse_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (LotteryAnalyseHolder) convertView.getTag();
		}

		// The icon comes from the entry's name, the title from its value and the description from
		// its hint.
		mHolder.icon.setImageResource(LotteryLookup.getIconResId(mList.get(
				position).getName()));
		mHolder.title.setText(mList.get(position).getValue());
		mHolder.content.setText(mList.get(position).getHint());

		// Held in a final local so the listener can use it. It is the name bound now, not one
		// looked up again at click time.
		final String name = mList.get(position).getName();
		// The background is set on each bind so a recycled row keeps the selector.
		convertView.setBackgroundResource(R.drawable.list_white_selector);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					// The target activity is found by class name: "com.lormevio.lottery." plus the
					// name LotteryLookup returns for the key. It is started with key_type and
					// FORECAST_TOUZHU set to true.
					String canonicalName = "com.lormevio.lottery."
							+ LotteryLookup.getActivityName(name);
					// If no class exists under that name, or starting the activity fails, the
					// exception is caught and the tap does nothing.
					Class<?> c = Class.forName(canonicalName);
					intent.setClass(mContext, c);
					intent.putExtra("key_type", name);
					intent.putExtra("FORECAST_TOUZHU", true);
					mContext.startActivity(intent);
				} catch (Exception e) {
				}
			}

		});

		return convertView;
	}

	class LotteryAnalyseHolder {
		ImageView icon;
		TextView title;
		TextView content;
	}

	/**
	 * Later changes to the passed list do not reach the adapter.
	 */
	public void setListData(ArrayList<NonEmptyTextHolder> list) {
		mList.clear();
		mList.addAll(list);
	}
}
