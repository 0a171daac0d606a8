/*
 * Selectable list row that shows only the bank name from the wrapped BankIconResolver, inset 100/3
 * dp from the left in a 56 dp row. createView builds the row, and bindView writes this item's name
 * into a recycled row, so rows can be reused across items.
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
import com.dallanex.quickpay.model.BankIconResolver;
import com.dallanex.quickpay.util.DensityUtil;

public class ModelTextItem implements ListItem {
	private BankIconResolver payChannel;
	/**
	 * -1 means unset, in which case getHeight returns 16 dp in pixels.
	 */
	private int height = -1;

	public ModelTextItem(BankIconResolver bankCard) {
		this.payChannel = bankCard;
	}

	@Override
	public int getViewType(int position) {
		// 3 sets this layout apart from the other item classes here, which use 0, 1, 2 and 4.
		return 3;
	}

	@Override
	public int getHeight(Context context) {
		return height == -1 ? DensityUtil.dpToPx(context, 16f) : height;
	}

	@Override
	public View createView(LayoutInflater inflater, Context context,
			View convertView) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 56f)));
		layout.setId(R.id.modelTextItemId);

		TextView textView = new TextView(context);
		textView.setText(payChannel.getBankName());
		textView.setTextColor(ThemeColors.colorGrayStone);
		textView.setTextSize(28f / 3 * 2);
		textView.setId(R.id.modelNameTextViewId);
		LinearLayout.LayoutParams linparams = UmpBaseView.linParamsFW();

		linparams.leftMargin = DensityUtil.dpToPx(context, 100f / 3);
		textView.setLayoutParams(linparams);
		// This params object is already set on textView, so setting gravity afterwards still
		// centres the text vertically when the row is laid out.
		linparams.gravity = Gravity.CENTER_VERTICAL;
		layout.addView(textView);

		return layout;
	}

	@Override
	public View bindView(ListItem listItem, View view, ViewGroup parent) {

		TextView textView = (TextView) view
				.findViewById(R.id.modelNameTextViewId);
		if (textView != null) {
			textView.setText(payChannel.getBankName());
		}

		return view;
	}

	public Object getData() {
		return payChannel;
	}

	public int getId() {
		return R.id.modelTextItemId;
	}

	public boolean isSelectable() {
		return true;
	}
}
