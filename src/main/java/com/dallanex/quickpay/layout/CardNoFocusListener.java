/*
 * Focus handler for the card number field. It clears masked text on entry, toggles the tip and
 * clear button, and validates with checkBankCard when focus leaves.
 */
package com.dallanex.quickpay.layout;

import android.view.View;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.util.LogUtil;

class CardNoFocusListener implements View.OnFocusChangeListener
{
	final UmpPayElementsInputView view;

	CardNoFocusListener(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void onFocusChange(android.view.View v, boolean hasFocus) {
		LogUtil.debug("卡号输入框焦点发生变化"+hasFocus);
		if (hasFocus) {
			// Text holding '*' is treated as masked and wiped. The stored card number is also
			// reset, so payInfo does not keep the old value.
			if (view.input_card_Medit.getText().toString().contains("*")) {
				view.input_card_Medit.setText("");
				//设置为空之后应当将其payInfo对应的值设置为空
				view.payInfoBean.getPayInfoBean().setCardNo("");
			}
			//输入框获得焦点的时候不显示提示框
			view.cardTip.setVisibility(View.GONE);
			// 显示清除键
			if (view.cardTip.getVisibility() == View.GONE
					&& view.checkNoEmpty(view.input_card_Medit)) {
				view.cardClear.setVisibility(View.VISIBLE);
			}
			Analytics.onEvent(view.context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100006", true);
		} else {
			// On focus loss the tip shows only when checkBankCard fails. The clear button is
			// hidden in both cases.
			if (!view.checkBankCard()) {
				view.cardTip.setVisibility(View.VISIBLE);
			}else {
				view.cardTip.setVisibility(View.GONE);
			}
			view.cardClear.setVisibility(View.GONE);
		}
		
	}
}
