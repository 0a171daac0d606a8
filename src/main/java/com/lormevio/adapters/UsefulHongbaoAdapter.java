/*
 * Lists red packets with a single-choice check mark. mSelectItem holds the chosen position, or -1
 * for none; each row's click toggles it and redraws the list. getView draws the chosen row with
 * the checked icon and the title color. It also builds each message with the usable amount
 * highlighted.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.RedPacket;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class UsefulHongbaoAdapter extends BaseAdapter {
	private static final String TAG = "Useful_hongbao_adapter";
	private static final boolean DEBUG = false;
	private Context mContext;
	
	private ArrayList<RedPacket> mHongbaoList;
	
	/**
	 * Position-based, so it keeps pointing at the same index if the list behind it changes.
	 */
	private int mSelectItem;
	
	public UsefulHongbaoAdapter(Context context,ArrayList<RedPacket> Items){
		mContext = context;
		// Holds the caller's list itself, not a copy.
		mHongbaoList = Items;
		mSelectItem = -1;
	}

	@Override
	public int getCount() {
		return mHongbaoList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		UsefulHongbaoViewHolder holder;
		if (convertView == null) {
			holder = new UsefulHongbaoViewHolder();
			convertView = mInflater.inflate(R.layout.useful_hongbao_item, null);
			holder.checkBox =  (ImageView) convertView.findViewById(R.id.hongbao_item_checkbtn);
			holder.message = (TextView) convertView.findViewById(R.id.hongbao_item_msg);
			holder.deadline = (TextView) convertView.findViewById(R.id.hongbao_item_deadline);
			convertView.setTag(holder);
		} else {
			holder = (UsefulHongbaoViewHolder) convertView.getTag();
		}
		
		if (mSelectItem == position) {
			holder.checkBox.setImageResource(R.drawable.check_checked);
			holder.message.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
			holder.deadline.setTextColor(mContext.getResources().getColor(R.color.lottery_title_color));
		}else {
			holder.checkBox.setImageResource(R.drawable.check_normal);
			holder.message.setTextColor(mContext.getResources().getColor(R.color.lottery_desc_color));
			holder.deadline.setTextColor(mContext.getResources().getColor(R.color.lottery_desc_color));
		}
		
		StringBuilder message = new StringBuilder();
		message.append("【" + mHongbaoList.get(position).getName() + mHongbaoList.get(position).getDescription() + "】");
		message.append(" 余额" + mHongbaoList.get(position).getBalance() + "元,本次可用" + mHongbaoList.get(position).getUsableAmount()+"元");
	    SpannableStringBuilder style=new SpannableStringBuilder(message.toString());
	    // The highlight starts right after the four characters of 本次可用 and runs to the end of the
	    // text. For 【A】 余额5元,本次可用3元 the marker is at 9, so characters 13 to 15 (3元) are colored.
	    // indexOf finds the first occurrence, so a name or description containing those characters
	    // moves the span.
	    int start = message.toString().indexOf("本次可用");
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bottom_price_num)), start + 4, message.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.message.setText(style);
		holder.deadline.setText("过期时间:" + mHongbaoList.get(position).getDeadline());
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the chosen row clears the choice, and clicking another row moves it
				// there, so at most one row is checked.
				if (mSelectItem == position){
					mSelectItem = -1;
				} else {
					mSelectItem = position;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class UsefulHongbaoViewHolder {
		ImageView checkBox;
		TextView message;
		TextView deadline;
	}

	public int getSelectedItem() {
		return mSelectItem;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged afterwards for the rows to show the new choice.
	 */
	public void setSelectedItem(int mSelectItem) {
		this.mSelectItem = mSelectItem;
	}
	
	
}
