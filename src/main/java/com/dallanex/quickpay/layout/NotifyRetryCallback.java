/*
 * Handles replies to the notice request sent by ProtocolLoader.sendNotify, putting the notice text
 * on an order view or resending the request after a failure. Retries share owner.retryCount, so
 * every callback of one loader draws on the same limit.
 */
package com.dallanex.quickpay.layout;

import android.text.TextUtils;

import java.util.Map;

import com.dallanex.quickpay.net.HttpResponseListener;
import com.dallanex.quickpay.util.LogUtil;
import com.dallanex.quickpay.util.ResponseParser;

class NotifyRetryCallback implements HttpResponseListener
{
	final ProtocolLoader owner;
	final UmpOrderView orderView;
	/**
	 * Holds the bankID passed to sendNotify.
	 */
	final String protocolName;
	final String bankName;

	NotifyRetryCallback(ProtocolLoader owner, UmpOrderView view,
			String bankID, String bankName) {
		this.owner = owner;
		this.orderView = view;
		this.protocolName = bankID;
		this.bankName = bankName;
	}

	/**
	 * retryCount is raised before the check. With maxRetries 3, the first three failures resend
	 * and the fourth stops. Nothing is resent once the page is gone.
	 */
	private void retryNotify(UmpOrderView view, String bankID, String bankName) {
		if (owner.isActivityAlive()) {
			// 限制重试次数
			owner.retryCount++;
			if (owner.retryCount <= ProtocolLoader.maxRetries) {
				owner.sendNotify(view, bankID, bankName);
			}
		}
	}

	/**
	 * A transport failure retries unless the activity is finishing.
	 */
	public void onRequestFailure(int reqIdentify, Throwable arg1, Object resultObject) {
		if (!owner.activity.isFinishing()) {
			retryNotify(orderView, protocolName, bankName);
		}
	}

	@SuppressWarnings("unchecked")
	public void onRequestSuccess(int reqIdentify, Object resultObject) {
		if(owner.activity.isFinishing()){
			return;
		}
		if(!owner.isActivityAlive()){	//如果Activity当前存在，但是页面不存在也不应当继续
			return;
		}
		String response = (String) resultObject;
		// Newlines are turned into three spaces before ResponseParser.parse sees the text.
		response = response.replaceAll("\n", "   ");
		LogUtil.debug("public", "900001:" + response);
		Map<String, String> responseMap = ResponseParser.parse(response);
		if (responseMap == null) {
			// 响应解析失败时重试
			retryNotify(orderView, protocolName, bankName);
		} else {
			String retCode = responseMap
					.get("retCode");
			String retMsg = responseMap
					.get("retMsg");
			// Only retCode "0000" counts as success. Any other code, like an unparsable response,
			// leads to a retry.
			if ("0000".equals(retCode)) {
				
				String informString = responseMap
						.get(owner.notifyKey);
				String defaultInformString = responseMap
						.get(owner.defaultNotifyKey);
				
				if (TextUtils.isEmpty(informString)) {
					informString = "";
				}
				if (TextUtils.isEmpty(defaultInformString)) {
					defaultInformString = "";
				}
				if (owner.isActivityAlive()) {
					// The bank-specific notice under notifyKey wins, with #bankName# replaced. If
					// it is empty, the default notice is used with #merName# replaced by the
					// merchant name. When both are missing, the prompt is set to an empty string.
					if (!TextUtils.isEmpty(informString)) {
						informString = informString.replace(
								"#bankName#", bankName);
						orderView.setPromptText(informString);
					} else {
						defaultInformString = defaultInformString
								.replace(
										"#merName#",
								owner.activity.model.getMerchantName());
						orderView.setPromptText(defaultInformString);
					}
				}
			} else {
				retryNotify(orderView, protocolName, bankName);
			}
		}
	}
}
