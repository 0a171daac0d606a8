/*
 * Collects a transaction's parameters in insertion order, with funCode always first, and encodes
 * them as a UTF-8 form body for HttpClient2.
 */
package com.dallanex.quickpay.net.http;

import android.content.Context;

import com.dallanex.quickpay.model.PaySendBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** 一个交易请求: 交易码 funCode 及其参数, 以表单形式 POST; requestId 随应答交回监听者 */
public class NetRequest {
	final int requestId;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	private NetRequest(String funCode, int requestId) {
		this.requestId = requestId;
		params.put("funCode", funCode);
	}

	public NetRequest(String funCode, int requestId, String[][] values, Context context) {
		this(funCode, requestId);
		for (String[] pair : values) {
			// A repeated key overwrites the earlier value but keeps its first position; each pair
			// needs at least two elements.
			params.put(pair[0], pair[1]);
		}
	}

	public NetRequest(String funCode, int requestId, PaySendBean sendBean, Context context) {
		this(funCode, requestId);
		params.putAll(sendBean.toParams());
	}

	String toBody() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Null values are sent as empty. For example, funCode 100001 with a null tradeNo gives
			// "funCode=100001&tradeNo="; spaces encode as "+".
			String value = param.getValue() == null ? "" : param.getValue();
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}
}
