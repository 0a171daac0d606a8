/*
 * Click handler for a field's clear button; each instance is bound to one EditText and empties it
 * by setting an empty string.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener implements View.OnClickListener {
	final UmpPayElementsInputView payElementsView;
	final EditText editText;

	ClearTextClickListener(UmpPayElementsInputView payElementsView,
			EditText editText) {
		this.payElementsView = payElementsView;
		this.editText = editText;
	}

	@Override
	public void onClick(final View view) {
		editText.setText("");
	}

}
