/*
 * Sign result screen button handler that finishes the activity with code "0000" and its success
 * message.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

class SignResultClickListener implements View.OnClickListener
{
	final UmpSignResultView view;

	SignResultClickListener(UmpSignResultView view){
		this.view = view;
	}
	
	public void onClick(View v) {
		view.context.finishWithResult("0000", " 支付成功");
	}
}
