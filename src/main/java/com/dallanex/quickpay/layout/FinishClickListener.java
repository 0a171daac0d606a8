/*
 * Dialog button handler that finishes the hosting activity directly, without calling exitSDK.
 * Which button was pressed is ignored.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener
{
	final UmpLoadingView view;

	FinishClickListener(UmpLoadingView view){
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		view.context.finish();
	}
}
