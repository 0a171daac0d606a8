/*
 * Handles the negative button of a consent dialog shown for UmpPayElementsInputView by recording a
 * labelled analytics event and then cancelling the dialog.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final UmpPayElementsInputView payElementsView;

	CancelDialogListener(UmpPayElementsInputView payElementsView) {
		this.payElementsView = payElementsView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 不同意
		Analytics.onEventWithLabel(payElementsView.context,
				ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100018",
				"不同意", false);
		// Cancelling rather than dismissing also fires any OnCancelListener registered on the
		// dialog.
		dialog.cancel();
	}
}
