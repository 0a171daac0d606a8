/*
 * Year picker click handler that stores the chosen year and its index on the input view and masks
 * the button text.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

class YearPickListener implements DialogInterface.OnClickListener
{
	final UmpPayElementsInputView view;
	final String[] years;

	YearPickListener(UmpPayElementsInputView view, String[] years){
		this.view = view;
		this.years = years;
	}
	
	/**
	 * isPaySelectYear is set before changePayButtonStatus. That call runs only while
	 * mDateOfYearTask is still -1, which is before any year index has been stored.
	 */
	public void onClick(DialogInterface dialog, int which) {
		view.isPaySelectYear = true;
		if (view.mDateOfYearTask == -1) {
			view.changePayButtonStatus();
		}
		Analytics.onEventWithLabel(view.context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100011", "年", true);
		// Keeps the text from the third character on; for example, "2031" becomes "31". An entry
		// shorter than two characters throws.
		view.mCreditDateOfYear = years[which].substring(2);
		view.mDateOfYearTask = which;
		view.mCreditCardYearBtn.setText("**");
		dialog.dismiss();
		
	}
}
