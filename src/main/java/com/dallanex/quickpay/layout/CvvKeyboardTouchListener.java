/*
 * Touch handler for the CVV and password fields that replaces normal typing with a KeyboardHelper
 * keypad, shown when the finger lifts.
 */
package com.dallanex.quickpay.layout;

import android.view.MotionEvent;
import android.view.View;
import com.dallanex.quickpay.util.KeyboardHelper;

final class CvvKeyboardTouchListener implements View.OnTouchListener {
	final UmpPayElementsInputView payElementsView;

	CvvKeyboardTouchListener(UmpPayElementsInputView payElementsView) {
		this.payElementsView = payElementsView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Action 1 is MotionEvent.ACTION_UP. Every event, including down and move, returns true,
		// so the field's own touch handling never runs.
		if (event.getAction() != 1) {
			return true;
		}
		int id = v.getId();
		if (id == payElementsView.input_cvv2_edit_id) {
			// The keypad helper is created lazily and kept in the view's Keyborad field, so both
			// fields share one instance.
			if (payElementsView.Keyborad == null) {
				payElementsView.Keyborad = new KeyboardHelper();
			}
			// Passes 3 and the cvv2Info list here, and 6 and passwordInfo for the password, each
			// with its own key name.
			payElementsView.Keyborad.show(payElementsView.context,
					payElementsView.input_cvv2_edit, 3,
					payElementsView.cvv2Info, "cvn2");
		} else if (id == payElementsView.input_password_edit_id) {
			if (payElementsView.Keyborad == null) {
				payElementsView.Keyborad = new KeyboardHelper();
			}
			payElementsView.Keyborad.show(payElementsView.context,
					payElementsView.input_password_edit, 6,
					payElementsView.passwordInfo, "pin");
		}
		return true;
	}

}
