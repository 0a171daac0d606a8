/*
 * Runnable that hides the identity number clear button. It changes a view, so it must run on the
 * UI thread.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

class HideIdentityClearTask implements Runnable
{
	final UmpPayElementsInputView view;

	HideIdentityClearTask(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void run() {
		view.identityClear.setVisibility(View.GONE);
	}
}
