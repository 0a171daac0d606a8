/*
 * Expiry month button handler. Moving focus to focusTempEdit first lets a focused input run its
 * focus-loss checks before selectPayDateMonth.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

class MonthClickListener implements View.OnClickListener
{
	final UmpPayElementsInputView view;

	MonthClickListener(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void onClick(View v) {
		view.focusTempEdit.requestFocus();
		view.selectPayDateMonth();
	}
}
