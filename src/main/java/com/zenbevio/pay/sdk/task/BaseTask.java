/*
 * Runs a request as an AsyncTask with an optional loading dialog: onPreExecute shows it when the
 * dialog type is non-zero, and handleResult dismisses it and sends the reply to onSuccess or
 * onError by its ret_code.
 */
package com.zenbevio.pay.sdk.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenbevio.pay.sdk.g.LoadingDialog;
import com.zenbevio.pay.sdk.f.ToastUtil;

import org.json.JSONObject;

public abstract class BaseTask extends AsyncTask {
	protected Context context;
	int dialogType = 0;
	private ProgressDialog progressDialog;
	public BaseTask(Context context, int dialogId) {
		super();
		this.context = context;
		this.dialogType = dialogId;
	}

	public abstract void onSuccess(JSONObject json);

	public void onError(JSONObject json, String retCode, String retMsg) {
		ToastUtil.showToastText(context, retCode + ":" + retMsg, Toast.LENGTH_SHORT);
	}

	/**
	 * A null result calls neither callback; only ret_code 000000 counts as success, and anything
	 * else, including a missing code, goes to onError.
	 */
	protected void handleResult(JSONObject result) {
		super.onPostExecute(result);
		if(progressDialog!=null){
			progressDialog.hide();
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
		if (result != null) {
			String retCode = result.optString("ret_code", "");
			String retMsg = result.optString("ret_msg", "");
			if (retCode.equals("000000")) {
				onSuccess(result);
			} else {
				onError(result, retCode, retMsg);
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((JSONObject) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialogType != 0) {
			try {
				// A failure here is ignored and leaves progressDialog null, so handleResult skips
				// the dismissal.
				progressDialog = LoadingDialog.showLoading(context,dialogType);
			} catch (Exception e) {
			}
		}
	}
}
