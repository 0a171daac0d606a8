/*
 * Lets a caller turn an SMS body into a result and receive the first match.
 */
package com.zenbevio.pay.sdk.sms;

public interface SmsCallback {
	SmsResult parse(String msgBody);

	void onResult(SmsResult result);
}
