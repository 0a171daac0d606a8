/*
 * Selectable list row that shows a bank logo followed by the bank name, both taken from the
 * BankIconResolver it wraps. createView builds a 56 dp row with the logo inset 100/3 dp on each
 * side, and bindView refreshes the name and logo of a recycled row from this item. getData returns
 * the wrapped object.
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
import android.widget.TextView;

import com.dallanex.quickpay.R;
import com.dallanex.quickpay.layout.UmpBaseView;
import com.dallanex.quickpay.layout.values.ThemeColors;
import com.dallanex.quickpay.model.BankIconResolver;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.ResourceUtil;

import java.util.Locale;

public class LogoTextItem implements ListItem {
	private BankIconResolver payChannel;
	/**
	 * -1 means unset; getHeight then returns 16 dp converted to pixels.
	 */
	private int height = -1;

	public LogoTextItem(BankIconResolver bankCard) {
		this.payChannel = bankCard;
	}

	@Override
	public int getViewType(int position) {
		return 2;
	}

	@Override
	public int getHeight(Context context) {
		return height == -1 ? DensityUtil.dpToPx(context, 16f) : height;
	}

	@Override
	public View createView(LayoutInflater inflater, Context context, View convertView) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 56f)));
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setId(R.id.logoTextItemId);

		ImageView logoView = new ImageView(context);
		// The drawable name is "ump_" plus the lower-cased bank code; Locale.ROOT keeps the
		// lowering the same under any device locale, e.g. code ABC gives ump_abc.
		logoView.setImageResource(ResourceUtil.getDrawableId(context, "ump_" +payChannel.getBankCode().toLowerCase(Locale.ROOT)));
		logoView.setId(R.id.bankLogoDrawableId);
		LinearLayout.LayoutParams linParams = UmpBaseView.linParamsWW();
		linParams.leftMargin = DensityUtil.dpToPx(context, 100f / 3);
		linParams.rightMargin = DensityUtil.dpToPx(context, 100f / 3);
		layout.addView(logoView, linParams);

		TextView textView = new TextView(context);
		textView.setText(payChannel.getBankName());
		textView.setTextColor(ThemeColors.colorGrayStone);
		// 28/3*2 gives about 18.67 sp.
		textView.setTextSize(28f / 3 * 2);
		textView.setId(R.id.bankNameTextViewId);
		layout.addView(textView);
		return layout;
	}

	@Override
	public View bindView(ListItem listItem, View view, ViewGroup parent) {
		TextView textView = (TextView) view.findViewById(R.id.bankNameTextViewId);
		if (textView != null) {
			textView.setText(payChannel.getBankName());
		}
		ImageView logoView = (ImageView) view.findViewById(R.id.bankLogoDrawableId);
		if(logoView !=null){
			// bindView gets the icon from BankIconResolver.getIconResId rather than building the
			// ump_ name as createView does.
			logoView.setImageResource(BankIconResolver.getIconResId(view.getContext(), payChannel.getBankCode()));
		}
		return view;
	}

	@Override
	public Object getData() {
		return payChannel;
	}

	@Override
	public int getId() {
		return R.id.logoTextItemId;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}
}
