/*
 * Month picker click handler that stores the chosen month and its index on the input view and
 * masks the button text.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

class MonthPickListener implements DialogInterface.OnClickListener
{
	final UmpPayElementsInputView view;
	final String[] months;

	MonthPickListener(UmpPayElementsInputView view, String[] months){
		this.view = view;
		this.months = months;
	}
	
	/**
	 * isPaySelectMonth is set before changePayButtonStatus. That call runs only while
	 * mDateOfMonthTask is still -1, which is before any month index has been stored.
	 */
	public void onClick(DialogInterface dialog, int which) {
		view.isPaySelectMonth = true;
		if (view.mDateOfMonthTask == -1) {
			view.changePayButtonStatus();
		}
		Analytics.onEventWithLabel(view.context, ClassTagUtil.getTag(UmpPayElementsInputView.class),
				"10100011", "月", true);
		// which indexes months; for example, tapping the third entry stores months[2] and index 2.
		view.mCreditDateOfMonth = months[which];
		view.mDateOfMonthTask = which;
		view.mCreditCardMonthBtn.setText("**");
		dialog.dismiss();

	}
}
