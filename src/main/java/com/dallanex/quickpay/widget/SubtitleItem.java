/*
 * Non-selectable list row that shows a fixed subtitle string in 20 sp text, inset 100/3 dp from
 * the left in a 56 dp row. bindView finds the text view by id in a recycled row and writes this
 * item's text into it; getData returns the same string.
 */
package com.dallanex.quickpay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallanex.quickpay.R;
import com.dallanex.quickpay.layout.UmpBaseView;
import com.dallanex.quickpay.layout.values.ThemeColors;
import com.dallanex.quickpay.util.DensityUtil;

public class SubtitleItem implements ListItem {
	private String text;

	/**
	 * -1 means unset, and getHeight then reports 0.
	 */
	private int height = -1;

	public SubtitleItem(String text) {
		this.text = text;
	}

	public int getViewType(int position) {
		return 0;
	}

	public int getHeight(Context context) {
		return this.height == -1 ? 0 : height;
	}

	public View createView(LayoutInflater inflater, Context context,
			View convertView) {
		LinearLayout layout = new LinearLayout(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 56f));
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setId(R.id.subtitleItemId);
		// With zero padding, the 100/3 dp left margin below is the text's only inset.
		layout.setPadding(0, 0, 0, 0);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(ThemeColors.colorSteel);
		tv.setTextSize(20);
		tv.setId(R.id.subtitleTextViewId);
		LinearLayout.LayoutParams linparams = UmpBaseView.linParamsFW();
		linparams.leftMargin = DensityUtil.dpToPx(context, 100f / 3);
		tv.setLayoutParams(linparams);
		layout.addView(tv);
		return layout;
	}

	@Override
	public View bindView(ListItem listItem, View view, ViewGroup parent) {
		// If the recycled row has no view with this id, the row is returned unchanged.
		TextView tv = (TextView) view.findViewById(R.id.subtitleTextViewId);
		if (tv != null) {
			tv.setText(text);
		}
		return view;
	}

	public Object getData() {
		return text;
	}

	public int getId() {
		return R.id.subtitleItemId;
	}

	public boolean isSelectable() {
		return false;
	}
}
