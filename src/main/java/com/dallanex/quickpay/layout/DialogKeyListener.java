/*
 * Key listener for the consent dialog that records the same refusal analytics event as
 * CancelDialogListener when the back key is released.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final UmpPayElementsInputView payElementsView;

	DialogKeyListener(UmpPayElementsInputView payElementsView) {
		this.payElementsView = payElementsView;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Checking ACTION_UP records one event per press instead of two.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			Analytics.onEventWithLabel(payElementsView.context,
					ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100018",
					"不同意", false);
		}
		// Returning false leaves the key unconsumed, so the dialog still handles back as usual.
		return false;
	}
}
