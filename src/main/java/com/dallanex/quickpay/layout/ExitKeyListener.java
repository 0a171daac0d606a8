/*
 * Back-key handler for a dialog that exits through exitSDK when the key is released.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitKeyListener implements DialogInterface.OnKeyListener
{
	final UmpLoadingView view;

	ExitKeyListener(UmpLoadingView view){
		this.view = view;
	}
	
	/**
	 * Back events, both down and up, return true, so the dialog never handles back itself. Other
	 * keys return false and pass through.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			view.exitSDK(dialog);
		}
		return true;
	}
}
