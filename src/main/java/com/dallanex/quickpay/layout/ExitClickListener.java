/*
 * Dialog button handler that leaves through UmpLoadingView.exitSDK, passing the clicked dialog
 * along. The button index is ignored.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
	final UmpLoadingView view;

	ExitClickListener(UmpLoadingView view){
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		view.exitSDK(dialog);
	}
}
