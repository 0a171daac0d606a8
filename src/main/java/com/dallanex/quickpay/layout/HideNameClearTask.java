/*
 * Runnable that hides the card holder name clear button. It changes a view, so it must run on the
 * UI thread.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

class HideNameClearTask implements Runnable
{
	final UmpPayElementsInputView view;

	HideNameClearTask(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void run() {
		view.nameClear.setVisibility(View.GONE);
	}
}
