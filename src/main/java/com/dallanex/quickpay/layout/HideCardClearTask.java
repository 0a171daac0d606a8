/*
 * Runnable that hides the card number clear button. It changes a view, so it must run on the UI
 * thread.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

class HideCardClearTask implements Runnable
{
	final UmpPayElementsInputView view;

	HideCardClearTask(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void run() {
		view.cardClear.setVisibility(View.GONE);
	}
}
