/*
 * Watches the CVV2 field. Once it holds three digits while focused, it moves focus to the SMS
 * field if SMS is required, otherwise it hides the keyboard.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;

import com.zenbevio.pay.sdk.f.SimpleTextWatcher;

/**
 * Moves on from the CVV2 input once three digits are entered
 */
class ThreeDigitWatcher extends SimpleTextWatcher {

    final PayMain payMain;

    ThreeDigitWatcher(PayMain payMain) {
        this.payMain = payMain;
    }

    @Override
    public void afterTextChanged(final Editable editable) {

		String cvv2 = editable.toString().replaceAll(" ", "");
		// Spaces are stripped before counting. The focus check means a text change while the field
		// is unfocused never moves focus or hides the keyboard.
		if (cvv2.length() == 3 && payMain.cvv2Edit.isFocused()) {
			if (payMain.smsRequired) {
				payMain.smsEdit.requestFocus();
			} else {
				InputMethodManager imm = (InputMethodManager) payMain
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(payMain.cvv2Edit.getWindowToken(), 0);
			}
		}
	}
}
