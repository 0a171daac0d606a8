/*
 * Dialog button handler that clears the SMS code and CVV2 fields, each only if it exists, and
 * shows their tips.
 */
package com.dallanex.quickpay.layout;

import android.content.DialogInterface;
import android.view.View;

class ResetSmsCvv2Listener implements DialogInterface.OnClickListener
{
	final UmpPayElementsInputView view;

	ResetSmsCvv2Listener(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (view.sms_message_edit != null) {
			view.sms_message_edit.setText("");
			view.smsTip.setVisibility(View.VISIBLE);
		}
		if (view.input_cvv2_edit != null) {
			view.input_cvv2_edit.setText("");
			view.cvv2Tip.setVisibility(View.VISIBLE);
		}
	}    
}
