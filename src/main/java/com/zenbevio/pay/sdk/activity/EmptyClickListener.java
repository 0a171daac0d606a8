/*
 * Handles the dialog's continue-paying choice; the click does nothing, so the current page stays
 * as it is.
 */
package com.zenbevio.pay.sdk.activity;

import android.view.View;

/**
 * 继续支付按钮动作，不做处理
 */
class EmptyClickListener implements View.OnClickListener {
	final BaseActivity activity;

	EmptyClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// do nothing
	}
	
}
