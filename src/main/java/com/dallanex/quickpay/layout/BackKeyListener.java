/*
 * On release of the back key in the loading dialog, logs an analytics event with a network error
 * label, then leaves through the view's exitSDK.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

class BackKeyListener implements DialogInterface.OnKeyListener
{
	final UmpLoadingView view;

	BackKeyListener(UmpLoadingView view){
		this.view = view;
	}
	
	/**
	 * Returns false even for back, so the dialog's own key handling still runs after exitSDK.
	 * Key-down events are ignored.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			Analytics.onEventWithLabel(view.context, ClassTagUtil.getTag(UmpLoadingView.class), "10200002", "网络异常，请重试", false);
			view.exitSDK(dialog);
		}
		return false;
	}
}
