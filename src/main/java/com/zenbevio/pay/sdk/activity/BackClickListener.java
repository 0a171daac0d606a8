/*
 * Sends clicks on a page's back button to that page's confirmExit, which chooses between a dialog
 * and finishing.
 */
package com.zenbevio.pay.sdk.activity;

import android.view.View;

/**
 * 返回按钮动作: 提示用户中途取消支付
 */
class BackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmExit();
	}

}
