/*
 * Focus handler for the card holder name field. Masked text is cleared on entry, and the tip is
 * hidden while the clear button shows for non-empty text. checkName runs when focus leaves.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

class NameFocusListener implements View.OnFocusChangeListener
{
	final UmpPayElementsInputView view;

	NameFocusListener(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void onFocusChange(android.view.View v, boolean hasFocus) {

		if (hasFocus) {
			// 输入框获得焦点的时候将含*的内容清空
			if (view.input_name_edit.getText().toString().contains("*")) {
				// Clearing the field also resets the stored card holder name, so payInfo matches
				// the now empty field.
				view.input_name_edit.setText("");
				//设置为空之后应当将其payInfo对应的值也设置为空
				view.payInfoBean.getPayInfoBean().setCardHolder("");
			}
			Analytics.onEvent(view.context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100007", true);
			// 输入框获得焦点的时候不需要显示提示框
			view.nameTip.setVisibility(View.GONE);
			// 显示清除键
			if (view.nameTip.getVisibility() == View.GONE
					&& view.checkNoEmpty(view.input_name_edit)) {
				view.nameClear.setVisibility(View.VISIBLE);
			}
		} else {
			// On focus loss the tip shows only if checkName fails. The clear button is hidden in
			// both cases.
			if (!view.checkName()) {
				view.nameTip.setVisibility(View.VISIBLE);
			} else {
				view.nameTip.setVisibility(View.GONE);
			}
			view.nameClear.setVisibility(View.GONE);
		}

	}
}
