package com.lormevio.statistics;

import android.content.Context;

import com.lormevio.utils.Logger2;

/**
 * Front of the click statistics: the statistics service is not part of this build, so each
 * click or event is only written to the app's log, with its id and value.
 */
public class ClickStatistics {

    public static void record(Context context, String eventId, String value) {
        Logger2.log("ClickStatistics", eventId + "=" + value);
    }
}
