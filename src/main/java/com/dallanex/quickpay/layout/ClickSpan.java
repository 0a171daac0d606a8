/*
 * Clickable text span that forwards clicks to the given View.OnClickListener and draws its text in
 * ThemeColors.colorBlueBright.
 */
package com.dallanex.quickpay.layout;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dallanex.quickpay.layout.values.ThemeColors;

/**
 * 点击内容的监听事件
 * 
 */
class ClickSpan extends ClickableSpan {

	final UmpBaseView view;
	
	View.OnClickListener clickListener;

	ClickSpan(UmpBaseView view, View.OnClickListener l) {
		super();
		this.view = view;
		clickListener = l;
	}
	
	@Override
	public void onClick(View v) {
		clickListener.onClick(v);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(ThemeColors.colorBlueBright);
	}

}
