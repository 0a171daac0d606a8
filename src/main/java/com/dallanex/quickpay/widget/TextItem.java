/*
 * Non-selectable list row that shows a string in 20 sp text, inset 100/3 dp from the left and
 * centred vertically in a 56 dp row. It has the same sizes and styling as SubtitleItem but its own
 * view type and ids, so bindView updates only a row whose text view carries R.id.textViewId.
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

public class TextItem implements ListItem {
	private String text;

	/**
	 * -1 means unset, and getHeight then returns 0.
	 */
	private int height = -1;

	public TextItem(String text) {
		this.text = text;
	}

	public int getViewType(int position) {
		// 1 tells this apart from SubtitleItem's 0, even though both rows are built the same way.
		return 1;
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
		layout.setId(R.id.textItemId);

		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(ThemeColors.colorSteel);
		tv.setTextSize(20);
		tv.setId(R.id.textViewId);
		LinearLayout.LayoutParams linparams = UmpBaseView.linParamsFW();
		// 100/3 dp is about 33.3 dp, converted to pixels by DensityUtil.
		linparams.leftMargin = DensityUtil.dpToPx(context, 100f / 3);
		tv.setLayoutParams(linparams);
		layout.addView(tv);
		return layout;
	}

	@Override
	public View bindView(ListItem listItem, View view, ViewGroup parent) {
		TextView tv = (TextView) view.findViewById(R.id.textViewId);
		if (tv != null) {
			tv.setText(text);
		}
		return view;
	}

	public Object getData() {
		return text;
	}

	public int getId() {
		return R.id.textItemId;
	}

	public boolean isSelectable() {
		return false;
	}
}
