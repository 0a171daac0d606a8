/*
 * Focus handler for the SMS code field that logs every focus change for debugging. Gaining focus
 * records an analytics event, hides the error tip and shows the clear button if the field has
 * text. Losing focus shows or hides the tip according to checkCode and hides the clear button.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.util.LogUtil;

final class SmsFocusListener implements View.OnFocusChangeListener {
	final UmpPayElementsInputView payElementsView;

	SmsFocusListener(UmpPayElementsInputView payElementsView) {
		this.payElementsView = payElementsView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtil.debug("短信验证码输入框焦点变化" + hasFocus);
		if (hasFocus) {
			Analytics.onEvent(payElementsView.context, ClassTagUtil.getTag(UmpPayElementsInputView.class),
					"10100014", true);
			// 隐藏错误提示
			payElementsView.smsTip.setVisibility(View.GONE);
			// 显示清空按钮
			if (payElementsView.smsTip.getVisibility() == View.GONE) {
				if (payElementsView.checkNoEmpty(payElementsView.sms_message_edit)) {
					payElementsView.smsClear.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Unlike the phone field, nothing is cleared here; the tip simply reflects whether
			// checkCode accepts the current input.
			if (!payElementsView.checkCode()) {
				payElementsView.smsTip.setVisibility(View.VISIBLE);
			} else {
				payElementsView.smsTip.setVisibility(View.GONE);
			}
			// 隐藏清空按钮
			payElementsView.smsClear.setVisibility(View.GONE);
		}

	}
}
