/*
 * Clickable text span that forwards taps to the given listener and draws the linked text in the
 * theme's bright blue.
 */
package com.dallanex.quickpay.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dallanex.quickpay.layout.values.ThemeColors;

class LinkSpan extends ClickableSpan {
	final FormView owner;
	final View.OnClickListener listener;

	LinkSpan(FormView owner, View.OnClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		listener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super applies the default link colour and underline; the colour is then replaced and the
		// underline stays.
		super.updateDrawState(ds);
		ds.setColor(ThemeColors.colorBlueBright);
	}
}
