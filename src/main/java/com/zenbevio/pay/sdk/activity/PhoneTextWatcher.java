/*
 * Reformats the phone field as the user types. Once the field holds 11 digits while focused, it
 * moves focus to the next field the bank requires (expiry, then CVV2, then SMS code), or hides the
 * keyboard if none is required.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;

import com.zenbevio.pay.sdk.f.SimpleTextWatcher;
import com.zenbevio.pay.sdk.f.TextFormatter;
import com.zenbevio.pay.sdk.f.TextWithCursor;

/**
 * 手机号输入格式，根据是否填写完成来确定是否需要跳转到其他输入项
 */
class PhoneTextWatcher extends SimpleTextWatcher {

	final PayMain activity;

	PhoneTextWatcher(PayMain activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The watcher is detached during setText so the reformatting does not call it again, then
		// reattached afterwards.
		activity.phoneEdit.removeTextChangedListener(this);
		// The cursor position travels with the text, so formatPhone can keep it at the matching
		// place after spaces are added or removed.
		TextWithCursor result = new TextWithCursor(s.toString(), activity.phoneEdit.getSelectionStart());
		TextFormatter.formatPhone(result);
		activity.phoneEdit.setText(result.text);
		activity.phoneEdit.setSelection(result.selection);
		activity.phoneEdit.addTextChangedListener(this);

		String replaced = result.text.replaceAll(" ", "");

		// Spaces are stripped before counting. The focus check stops the jump when the text
		// changes while another field has focus.
		if (replaced.length() == 11 && activity.phoneEdit.isFocused()) {
			if (activity.vdateRequired) {
				activity.vdateEdit.requestFocus();
			} else if (activity.cvv2Required) {
				activity.cvv2Edit.requestFocus();
			} else if (activity.smsRequired) {
				activity.smsEdit.requestFocus();
			} else {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.phoneEdit.getWindowToken(), 0);
			}
		}
	}

}
