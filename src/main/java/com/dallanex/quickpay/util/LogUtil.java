/*
 * Writes debug-level log lines, using the tag "quickpay" when none is given.
 */
package com.dallanex.quickpay.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "quickpay";

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
