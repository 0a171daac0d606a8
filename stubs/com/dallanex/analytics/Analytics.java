package com.dallanex.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the quick-pay SDK's analytics service, which is not rebuilt: each event and page
 * span is recorded to the log, nothing is sent.
 */
public class Analytics {
	private static final String TAG = "Analytics";

	public static void onEvent(Context context, String tag, String eventId, boolean immediate) {
		Log.i(TAG, tag + " " + eventId);
	}

	public static void onEventWithLabel(Context context, String tag, String eventId, String label, boolean immediate) {
		Log.i(TAG, tag + " " + eventId + " " + label);
	}

	public static void onPageStart(Context context, String page) {
		Log.i(TAG, "start " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.i(TAG, "end " + page);
	}
}
