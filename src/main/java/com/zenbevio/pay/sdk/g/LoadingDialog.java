/*
 * Wraps ProgressDialog.show to display a message taken from a string resource, with no title.
 */
package com.zenbevio.pay.sdk.g;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	// 显示不可取消的加载对话框
	public static ProgressDialog showLoading(Context context, int msgResId) {
		// The dialog is neither indeterminate nor cancelable, so the back key does not close it;
		// the caller must keep the returned dialog and dismiss it.
		return ProgressDialog.show(context, null, context.getString(msgResId), false, false);
	}

	protected LoadingDialog() {
		super(null);
	}

}
