/*
 * Focus handler for the SMS phone field. Gaining focus clears a starred number, logs the event,
 * hides the error tip, and shows the clear button when the field has text. Losing focus shows or
 * hides the tip according to checkMobile and hides the clear button.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

final class PhoneFocusListener implements View.OnFocusChangeListener {
	final UmpPayElementsInputView payElementsView;

	PhoneFocusListener(UmpPayElementsInputView payElementsView) {
		this.payElementsView = payElementsView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Any '*' in the text wipes the whole value, both on screen and in the stored mobile
			// id, so the number must be retyped.
			if (payElementsView.sms_phone_edit.getText().toString()
					.contains("*")) {
				payElementsView.sms_phone_edit.setText("");
				payElementsView.payInfoBean.getPayInfoBean().setMobileId("");
			}
			Analytics.onEvent(payElementsView.context,
					ClassTagUtil.getTag(UmpPayElementsInputView.class), "10100013", true);
			// 隐藏错误提示
			payElementsView.phoneTip.setVisibility(View.GONE);
			// 显示清空按钮
			if (payElementsView.phoneTip.getVisibility() == View.GONE) {
				if (payElementsView.checkNoEmpty(payElementsView.sms_phone_edit)) {
					payElementsView.phoneClear.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 校验手机号码
			if (!payElementsView.checkMobile()) {
				payElementsView.phoneTip.setVisibility(View.VISIBLE);
			} else {
				payElementsView.phoneTip.setVisibility(View.GONE);
			}
			// 隐藏清空按钮
			payElementsView.phoneClear.setVisibility(View.GONE);
		}
	}
}
