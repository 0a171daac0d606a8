/*
 * Focus handler for the password field. On entry it hides the soft keyboard and the tip; on exit
 * the tip shows only when checkPassword fails.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.quickpay.util.AmountFormatter;

class PasswordFocusListener implements View.OnFocusChangeListener
{
	final UmpPayElementsInputView view;

	PasswordFocusListener(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void onFocusChange(android.view.View v, boolean hasFocus) {

		if (hasFocus) {
			AmountFormatter.hideKeyboard(view.context);
			view.passwordTip.setVisibility(View.GONE);

		} else {
			if (!view.checkPassword()) {
				view.passwordTip.setVisibility(View.VISIBLE);
			} else {
				view.passwordTip.setVisibility(View.GONE);
			}
		}

	}
}
