/*
 * View-change callback for the main layout that records analytics page timing.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.ViewActionListener;

class MainLayoutCallback implements ViewActionListener
{
	final UmpMainLayout layout;

	MainLayoutCallback(UmpMainLayout layout){
		this.layout = layout;
	}
	
	/**
	 * Ends the analytics page for whatever view is current, if there is one, then starts one for
	 * v. Each page is keyed by its view's class tag.
	 */
	public void doSomething(View v) {
		View view = layout.dallanexActivity.getViewManager().getCurrentView();
		if (view != null) {
			Analytics.onPageEnd(layout.dallanexActivity, ClassTagUtil.getTag(view.getClass()));
		}
		Analytics.onPageStart(layout.dallanexActivity, ClassTagUtil.getTag(v.getClass()));
	}
}
