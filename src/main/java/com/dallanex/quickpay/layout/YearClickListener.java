/*
 * Expiry year button handler. Moving focus to focusTempEdit first lets a focused input run its
 * focus-loss checks before selectPayDateYear.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

class YearClickListener implements View.OnClickListener
{
	final UmpPayElementsInputView view;

	YearClickListener(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void onClick(View v) {
		view.focusTempEdit.requestFocus();
		view.selectPayDateYear();
	}
}
