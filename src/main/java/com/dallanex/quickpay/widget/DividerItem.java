/*
 * Supplies a non-selectable divider row for a list. createView builds a full-width LinearLayout
 * that holds one line image pinned to its bottom, and bindView re-applies the stored inset to a
 * recycled row. The value passed in as height is read back through getHeight and set as equal left
 * and right margins on the line, so a larger value gives a shorter, centred line.
 */
package com.dallanex.quickpay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallanex.quickpay.R;
import com.dallanex.quickpay.layout.UmpBaseView;
import com.dallanex.quickpay.util.ResourceUtil;

/**
 * @Title: DividerItem
 */
public class DividerItem implements ListItem {
	/**
	 * -1 marks the value as unset; getHeight turns it into 0, so the line then spans the whole
	 * row.
	 */
	private int height = -1;

	public DividerItem(int height) {
		this.setHeight(height);
	}

	public int getViewType(int position) {
		return 4;
	}

	public int getHeight(Context context) {
		return height == -1 ? 0 : height;
	}

	public View createView(LayoutInflater inflater, Context context,
			View convertView) {
		LinearLayout layout = new LinearLayout(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);

		ImageView drawable = new ImageView(context);
		// bindView finds the line by this id in a recycled row, and without it the margins could
		// not be updated.
		drawable.setId(R.id.dividerLineId);
		drawable.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"ump_qucikpay_line_list"));
		LinearLayout.LayoutParams linparams = UmpBaseView.linParamsFW();
		linparams.gravity = Gravity.BOTTOM;
		// the height value is used as the horizontal inset of the line
		linparams.leftMargin = this.getHeight(context);
		linparams.rightMargin = this.getHeight(context);
		layout.addView(drawable, linparams);
		return layout;
	}

	@Override
	public View bindView(ListItem listItem, View view, ViewGroup parent) {
		// Uses this item's height rather than the passed listItem's, so a recycled row takes this
		// item's inset, e.g. 20 px on each side for height 20.
		ImageView drawable = (ImageView) view.findViewById(R.id.dividerLineId);
		if (drawable != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) drawable
					.getLayoutParams();
			layoutParams.leftMargin = this.getHeight(view.getContext());
			layoutParams.rightMargin = this.getHeight(view.getContext());
		}
		return view;
	}

	/**
	 * @return null
	 */
	public Object getData() {
		return null;
	}

	public int getId() {
		return R.id.dividerItemId;
	}

	public boolean isSelectable() {
		return false;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}
}
