/*
 * Adds a PaySession to BaseTask: a refreshed token from a reply is stored in the session's bank
 * list, a timeout code becomes a stored result, and the test-mode flag is read from the request.
 */
package com.zenbevio.pay.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;

import org.json.JSONObject;

public abstract class BasePayTask extends BaseTask {
	protected PaySession payInfo = null;

	public BasePayTask(Context context, PaySession payInfo, int dialogId) {
		super(context, dialogId);
		this.payInfo = payInfo;
	}

	@Override
	public void onError(JSONObject json, String retCode, String retMsg) {
		// Code 999998 records ret_code 1002 on the session instead of showing a toast; nothing is
		// recorded when the session is null.
		if (retCode.equals("999998")) {
			if (payInfo != null) {
				payInfo.setResult(new PayResult(
						"{'ret_code':'1002','ret_msg':'支付服务超时，请重新支付'}"));
			}
		} else {
			super.onError(json, retCode, retMsg);
		}
	}

	@Override
	protected void handleResult(JSONObject json) {
		if (json != null) {
			String token = json.optString("token", "");
			if (!TextUtils.isEmpty(token)) {
				if (payInfo != null && payInfo.getBankList() != null) {
					payInfo.getBankList().token = token;
				}
			}

		}
		// The token is saved before the base handler runs, so onSuccess and onError already see
		// it.
		super.handleResult(json);
	}

	protected boolean isTestMode() {
		if (payInfo != null) {
			PayRequest payReq = payInfo.getRequest();
			if (payReq != null) {
				return payReq.test_mode.equals("1");
			}
		}
		return false;
	}
}
