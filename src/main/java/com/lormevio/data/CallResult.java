/*
 * Bundles a call outcome: numeric code, message, result type and payload. The factories fill only
 * code and message, leaving resultType 0 and data null.
 */
package com.lormevio.data;

import android.content.Context;

import com.lormevio.lottery.R;

public final class CallResult {

	public int code = 0;
	public String message;
	public int resultType;
	public Object data;

	public static CallResult create(int aCode, String aMessage) {
		CallResult result = new CallResult();
		result.code = aCode;
		result.message = aMessage;
		return result;
	}

	/**
	 * Fixed code -10002 with the request-exception string resource; -10001 below marks a plain
	 * failure.
	 */
	public static CallResult createRequestException(Context context) {
		return create(-10002,
				context.getString(R.string.toast_request_exception));
	}

	public static CallResult createRequestFail(Context context) {
		return create(-10001,
				context.getString(R.string.toast_request_fail));
	}
}
