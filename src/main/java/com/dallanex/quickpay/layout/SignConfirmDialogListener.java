/*
 * Positive button of the signing dialog: it ticks checkBox, shows the signing progress message,
 * and goes straight to confirmPayDo without re-running validation or the card-bin lookup.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;

final class SignConfirmDialogListener implements DialogInterface.OnClickListener {
	final UmpPayElementsInputView payElementsView;

	SignConfirmDialogListener(UmpPayElementsInputView payElementsView) {
		this.payElementsView = payElementsView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 去签约
		payElementsView.checkBox.setChecked(true);
		// 签约
		payElementsView.httpController.showProgress("正在签约...");
		payElementsView.confirmPayDo();
	}
}
