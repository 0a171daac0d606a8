/*
 * Shows DictItem records as account detail rows in a list. The constructor copies the starting
 * items and prepares a date format from a string resource; addMore appends and resetData replaces,
 * both refreshing the view. getView binds an item to a row whose views are held in a
 * JifenDetailViewHolder tag. A titled item shows its title in yellow, an untitled one its value in
 * the default color.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.DictItem;
import com.lormevio.lottery.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JifenDetailAdapter extends BaseAdapter {
	private static final boolean DEBUG = false;
	private ArrayList<DictItem> mDatas = new ArrayList<DictItem>();;
	private static final String TAG = "AccountAdapter";
	private LayoutInflater mLayoutInflater;
	DecimalFormat df = new DecimalFormat("0.00");
	private String currentTime;
	SimpleDateFormat sdfBefore;

	/**
	 * A null list leaves the adapter empty rather than failing.
	 */
	public JifenDetailAdapter(Context context, ArrayList<DictItem> dictItems) {

		if (dictItems != null) {
			mDatas.addAll(dictItems);
		}

		mLayoutInflater = LayoutInflater.from(context);
		// The format pattern comes from the time_fortmat_nyr string, read through the inflater's
		// context.
		sdfBefore = new SimpleDateFormat(mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr));

		currentTime = sdfBefore.format(new Date(System.currentTimeMillis()));

	}

	/**
	 * Appends to the end; a null list is ignored with no refresh.
	 */
	public void addMore(ArrayList<DictItem> dictItems) {

		if (dictItems != null) {

			mDatas.addAll(dictItems);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 替换数据并刷新
	 */
	public void resetData(ArrayList<DictItem> dictItems) {
		if (dictItems != null) {
			mDatas.clear();
			mDatas.addAll(dictItems);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (mDatas != null) {
			return mDatas.size();
		}
		return 0;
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
		JifenDetailViewHolder jifenDetailViewHolder;
		// The first use of a row finds its views once and stores them as the tag; a recycled row
		// reads them back from the tag, so the tag must stay a JifenDetailViewHolder.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.account_detail_item, parent, false);
			jifenDetailViewHolder = new JifenDetailViewHolder();
			jifenDetailViewHolder.topLeftText = (TextView) convertView.findViewById(R.id.top_left);
			jifenDetailViewHolder.topRightText = (TextView) convertView.findViewById(R.id.top_right);
			jifenDetailViewHolder.bottomLeftText = (TextView) convertView.findViewById(R.id.bottom_left);
			jifenDetailViewHolder.bottomRightText = (TextView) convertView.findViewById(R.id.bottom_right);
			jifenDetailViewHolder.rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
			convertView.setTag(jifenDetailViewHolder);
		} else {
			jifenDetailViewHolder = (JifenDetailViewHolder) convertView.getTag();
		}
		DictItem mAccount = mDatas.get(position);

		// Both branches set text and color, so a recycled row never keeps the previous item's
		// color.
		if (!TextUtils.isEmpty(mAccount.getTitle())) {
			jifenDetailViewHolder.topLeftText.setText(mAccount.getTitle());
			jifenDetailViewHolder.topLeftText.setTextColor(
					mLayoutInflater.getContext().getResources().getColor(R.color.header_title_yellow));
		} else {
			jifenDetailViewHolder.topLeftText.setText(mAccount.getValue());
			jifenDetailViewHolder.topLeftText.setTextColor(
					mLayoutInflater.getContext().getResources().getColor(R.color.ball_color_default));
		}

		jifenDetailViewHolder.topRightText.setText(mAccount.getRemark());

		// 余额显示
		jifenDetailViewHolder.bottomLeftText.setText("余额:" + mAccount.getUnit());
		jifenDetailViewHolder.bottomRightText.setText(mAccount.getCode());
		// The arrow is hidden on every row; the check skips the call when it is already gone.
		if (jifenDetailViewHolder.rightArrow.getVisibility() != View.GONE) {
			jifenDetailViewHolder.rightArrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class JifenDetailViewHolder {
		TextView topLeftText;
		TextView topRightText;
		TextView bottomLeftText;
		TextView bottomRightText;
		ImageView rightArrow;
	}
}
