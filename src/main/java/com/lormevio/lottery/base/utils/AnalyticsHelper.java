package com.lormevio.lottery.base.utils;

import android.content.Context;

import com.lormevio.utils.Logger2;

import java.util.Map;

/**
 * Front of the usage analytics: the analytics service itself is not part of this build, so each
 * event, page and screen visit is only written to the app's log.
 */
public class AnalyticsHelper {

    private static final String TAG = "Analytics";
    private static boolean durationTrackEnabled = true;

    public static void init(Context context) {
        Logger2.log(TAG, "init " + context.getPackageName());
    }

    public static void onEvent(Context context, String eventId) {
        Logger2.log(TAG, "event " + eventId);
    }

    public static void onEventWithParams(Context context, String eventId, Map<String, String> params) {
        Logger2.log(TAG, "event " + eventId + " " + params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        Logger2.log(TAG, "event " + eventId + " " + params + " value " + value);
    }

    public static void onPageStart(String page) {
        Logger2.log(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Logger2.log(TAG, "page end " + page);
    }

    /** Off: screen visits are not recorded by onResume/onPause; the screen times itself with pages. */
    public static void setDurationTrackEnabled(boolean enabled) {
        durationTrackEnabled = enabled;
    }

    public static void onResume(Context context) {
        if (durationTrackEnabled)
            Logger2.log(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        if (durationTrackEnabled)
            Logger2.log(TAG, "pause " + context.getClass().getSimpleName());
    }
}
