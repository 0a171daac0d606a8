/*
 * Carries the listener in a package-private field that HttpClient2 reads when delivering results.
 */
package com.dallanex.quickpay.net.http;

import com.dallanex.quickpay.net.HttpResponseListener;

/** 把应答交给监听者 (在主线程) */
public class NetCallback {
	final HttpResponseListener listener;

	public NetCallback(HttpResponseListener listener) {
		this.listener = listener;
	}
}
