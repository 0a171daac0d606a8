/*
 * Text watcher shared by the payment input fields. It trims text to a maximum length and updates
 * the matching field's tip and clear button. It also refreshes the pay button when a field
 * switches between empty and non-empty.
 */
package com.dallanex.quickpay.layout;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

class InputTextWatcher implements TextWatcher{
	final UmpPayElementsInputView view;
	private EditText editText;
	/**
	 * True when the latest edit was cut back to maxLength.
	 */
	private boolean clipped;
	private int maxLength;
	/**
	 * Starts true, so the first non-empty text counts as a change and refreshes the pay button.
	 */
	private boolean wasEmpty;
	
	public InputTextWatcher(UmpPayElementsInputView view, EditText editText, int maxLength){
		this.view = view;
		wasEmpty = true;
		clipped = false;
		this.editText = editText;
		this.maxLength = maxLength;
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Example: with maxLength 19 and 20 characters, delete(19, 20) drops the last character and
	 * sets clipped. Changing s here calls this method again for the shorter text, and that nested
	 * call sees n equal to maxLength.
	 */
	public void afterTextChanged(Editable s) {
		int n = s.length();
		if(n > maxLength){
			s.delete(maxLength, n);
			clipped = true;
		}else{
			clipped = false;
		}
		// The field is matched by reference. A watcher on any other EditText updates no tip or
		// clear button but still tracks emptiness.
		if(editText == view.input_name_edit){
			view.changeVisibilityByStatusOnTextChange(wasEmpty, TextUtils.isEmpty(s), 
									  view.nameTip, view.nameClear, clipped);
		}else if(editText == view.input_identity_edit){
			view.changeVisibilityByStatusOnTextChange(wasEmpty, TextUtils.isEmpty(s), 
					  view.identityTip, view.identityClear, clipped);
		}else if(editText == view.sms_phone_edit){
			view.changeVisibilityByStatusOnTextChange(wasEmpty, TextUtils.isEmpty(s), 
					  view.phoneTip, view.phoneClear, clipped);
		}else if(editText == view.sms_message_edit){
			view.changeVisibilityByStatusOnTextChange(wasEmpty, TextUtils.isEmpty(s), 
					  view.smsTip, view.smsClear, clipped);
		}else if(editText == view.input_card_Medit){
			view.changeVisibilityByStatusOnTextChange(wasEmpty, TextUtils.isEmpty(s), 
					  view.cardTip, view.cardClear, clipped);
		}
		// 输入框在空与非空之间切换时刷新支付按钮状态
		if (!wasEmpty && TextUtils.isEmpty(s)) {
			wasEmpty = true;
			view.changePayButtonStatus();
		} else if (wasEmpty
				&& !TextUtils.isEmpty(s)) {
			wasEmpty = false;
			view.changePayButtonStatus();
		}
	}
}
