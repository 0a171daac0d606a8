/*
 * Reuses one lazily created, non-cancelable ProgressDialog per controller. Repeated showProgress
 * calls only change its message, and dismissProgress does nothing if it was never shown.
 */
package com.dallanex.quickpay.net;

import android.app.ProgressDialog;

import com.dallanex.quickpay.DallanexActivity;

/** 请求进行中的等待框 */
public class HttpController {
	private final DallanexActivity activity;
	private ProgressDialog dialog;

	public HttpController(DallanexActivity activity) {
		this.activity = activity;
	}

	public void showProgress(String message) {
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setCancelable(false);
		}
		dialog.setMessage(message);
		dialog.show();
	}

	public void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
