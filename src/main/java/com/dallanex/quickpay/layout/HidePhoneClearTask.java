/*
 * Runnable that hides the phone number clear button. It changes a view, so it must run on the UI
 * thread.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

class HidePhoneClearTask implements Runnable
{
	final UmpPayElementsInputView view;

	HidePhoneClearTask(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void run() {
		view.phoneClear.setVisibility(View.GONE);
	}
}
