/*
 * Button handler for the network error dialog. It logs the same analytics event and label as the
 * back-key path, then leaves through exitSDK.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

class NetworkErrorDialogListener implements DialogInterface.OnClickListener
{
	final UmpLoadingView view;

	NetworkErrorDialogListener(UmpLoadingView view){
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Analytics.onEventWithLabel(view.context, ClassTagUtil.getTag(UmpLoadingView.class), "10200002", "网络异常，请重试", false);
		view.exitSDK(dialog);
	}
}
