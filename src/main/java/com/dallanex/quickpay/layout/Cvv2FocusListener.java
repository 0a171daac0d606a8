/*
 * Focus listener for the owner's CVV2 field: when focus arrives it hides the field's tip, logs an
 * analytics event and hides the keyboard, and when focus leaves it shows the tip only if the
 * owner's CVV2 check fails.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.util.AmountFormatter;

class Cvv2FocusListener implements View.OnFocusChangeListener {
	final UmpPayElementsInputView owner;

	Cvv2FocusListener(UmpPayElementsInputView inputView) {
		this.owner = inputView;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			this.owner.cvv2Tip.setVisibility(View.GONE);
			Analytics.onEvent(this.owner.context, 
					ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100012", true);
			AmountFormatter.hideKeyboard(this.owner.context);
		} else if (!this.owner.checkCvv2()) {
			this.owner.cvv2Tip.setVisibility(View.VISIBLE);
		} else {
			this.owner.cvv2Tip.setVisibility(View.GONE);
		}
	}
}
