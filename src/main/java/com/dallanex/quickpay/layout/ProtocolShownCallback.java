/*
 * View-change callback used when ProtocolClickListener shows cached protocol content.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.ViewActionListener;

class ProtocolShownCallback implements ViewActionListener
{
	final ProtocolClickListener owner;

	ProtocolShownCallback(ProtocolClickListener owner){
		this.owner = owner;
	}
	
	/**
	 * Logs the protocol view event, ends the analytics page of the current view if any, and starts
	 * one for v. The activity is reached through owner.view.context.
	 */
	public void doSomething(View v) {
		Analytics.onEvent(owner.view.context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100022", false);
		View currentView = owner.view.context.getViewManager().getCurrentView();
		if (currentView != null) {
			Analytics.onPageEnd(owner.view.context, ClassTagUtil.getTag(currentView.getClass()));
		}
		Analytics.onPageStart(owner.view.context, ClassTagUtil.getTag(v.getClass()));
	}
	
}
