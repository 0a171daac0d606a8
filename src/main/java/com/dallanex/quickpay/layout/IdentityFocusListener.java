/*
 * Focus handler for the identity number field, following the same pattern as the card number
 * handler. Masked text is cleared on entry, the tip and clear button are toggled, and
 * checkIdentity runs when focus leaves.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import android.widget.EditText;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.util.LogUtil;

class IdentityFocusListener implements View.OnFocusChangeListener
{
	final UmpPayElementsInputView view;

	IdentityFocusListener(UmpPayElementsInputView view){
		this.view = view;
	}
	
	public void onFocusChange(android.view.View v, boolean hasFocus) {
		LogUtil.debug("pull","Focuse has changed.");
		if (hasFocus) {
			// A value containing '*' is taken as masked. Both the field and the stored identity
			// code are cleared, so they stay in step.
			if (view.input_identity_edit.getText().toString().contains("*")) {
				view.input_identity_edit.setText("");
				//设置为空之后应当将其payInfo对应的值也设置为空
				view.payInfoBean.getPayInfoBean().setIdentityCode("");
			}
			Analytics.onEvent(view.context, ClassTagUtil.getTag(UmpPayElementsInputView.class),
					"10100009", true);
			// v is cast to EditText, so this listener must only be set on an EditText. In touch
			// mode it also fires the field's click handling.
			if (v.isInTouchMode()) {
				((EditText) v).performClick();
			}
			// 输入框获得焦点的时候不显示提示框
			view.identityTip.setVisibility(View.GONE);
			// 显示清除键
			if (view.identityTip.getVisibility() == View.GONE
					&& view.checkNoEmpty(view.input_identity_edit)) {
				view.identityClear.setVisibility(View.VISIBLE);
			}
		} else {
			// On focus loss the tip shows only if checkIdentity fails. The clear button is hidden
			// either way.
			if (!view.checkIdentity()) {
				view.identityTip.setVisibility(View.VISIBLE);
			} else {
				view.identityTip.setVisibility(View.GONE);
			}
			view.identityClear.setVisibility(View.GONE);
		}

	}
}
