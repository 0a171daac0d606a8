/*
 * Drives the pay or sign confirm button. It disables the button, shows a progress message chosen
 * by request type, and validates the form with checkData. If the form is valid, it starts a
 * card-bin lookup whose CardBinConfirmListener continues to confirmPayDo or cardBinFailedDo.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.RequestType;

final class PayConfirmClickListener implements View.OnClickListener {
	final UmpPayElementsInputView payElementsView;

	PayConfirmClickListener(UmpPayElementsInputView payElementsView) {
		this.payElementsView = payElementsView;
	}

	private void submitPayment() {
		payElementsView.his_confirm_btn.setClickable(false);
		// The delayed re-enable is started before validation and whatever checkData returns, so
		// the button becomes clickable again about 500 ms later even while the lookup is pending.
		new Thread(new ConfirmDelayRunnable(this)).start();;
		// 提交支付
		if (payElementsView.payInfoBean.getRequestType() == RequestType.SIGN) {
			payElementsView.httpController.showProgress("正在签约...");
		} else {
			payElementsView.httpController.showProgress("正在支付...");
		}
		// 将焦点移出输入框
		payElementsView.focusTempEdit.requestFocus();
		if (payElementsView.checkData()) {
			payElementsView.cardBinNet(new CardBinConfirmListener(this));
		} else {
			// On invalid input, the progress is closed and the button re-enabled at once.
			payElementsView.httpController.dismissProgress();
			payElementsView.his_confirm_btn.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		Analytics.onEvent(payElementsView.context, ClassTagUtil.getTag(UmpPayElementsInputView.class),
				"10100016", false);
		submitPayment();
	}
}
