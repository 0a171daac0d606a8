/*
 * Confirms cancellation from the exit dialog by giving the session a PayResult with ret_code 1006
 * and a user-cancelled message.
 */
package com.zenbevio.pay.sdk.activity;

import android.view.View;

import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;

/**
 * 确认取消按钮动作，告诉调用者取消
 */
class CancelClickListener implements View.OnClickListener {

	final BaseActivity activity;

	/**
	 * Session of the calling process, fetched when the dialog was built.
	 */
	private final PaySession callback;

	CancelClickListener(BaseActivity activity, PaySession callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onClick(View arg0) {
		callback.setResult(new PayResult("{'ret_code':'1006','ret_msg':'用户中途取消支付操作!'}"));
	}
}
