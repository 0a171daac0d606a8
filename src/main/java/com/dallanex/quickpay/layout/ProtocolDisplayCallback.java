/*
 * View-change callback used when freshly loaded protocol content is shown.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.ViewActionListener;

class ProtocolDisplayCallback implements ViewActionListener
{
	final ProtocolLoadCallback owner;

	ProtocolDisplayCallback(ProtocolLoadCallback owner){
		this.owner = owner;
	}
	
	/**
	 * Logs the protocol view event, ends the analytics page for the current view if there is one,
	 * and starts a page for v. The activity is reached through owner.owner.
	 */
	public void doSomething(View v) {
		Analytics.onEvent(owner.owner.activity, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100022", false);
		View view = owner.owner.activity.getViewManager().getCurrentView();
		if(view!=null){
			Analytics.onPageEnd(owner.owner.activity, ClassTagUtil.getTag(view.getClass()));
		}
		Analytics.onPageStart(owner.owner.activity, ClassTagUtil.getTag(v.getClass()));
	}
	
}
