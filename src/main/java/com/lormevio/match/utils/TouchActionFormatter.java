package com.lormevio.match.utils;

import android.view.MotionEvent;

/**
 * Names a touch action for the log, e.g. "ACTION_DOWN".
 */
public class TouchActionFormatter {

    public static String format(int action) {
        return MotionEvent.actionToString(action);
    }
}
