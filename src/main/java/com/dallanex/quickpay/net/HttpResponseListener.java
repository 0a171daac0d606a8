/*
 * HttpClient2 calls these on the main thread with the caller's requestId.
 */
package com.dallanex.quickpay.net;

public interface HttpResponseListener {
	void onRequestSuccess(int requestId, Object result);

	void onRequestFailure(int requestId, Throwable e, Object result);
}
