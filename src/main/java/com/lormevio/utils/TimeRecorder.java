/*
 * Provides one shared TimeRecorder, created lazily by getInstance. It holds an enabled flag, a
 * month-day time formatter, a two-decimal number formatter and a last value that starts at -1.
 * init delegates to initWithInterval with an interval of 0, and each instance method is
 * synchronized on the single instance.
 */
package com.lormevio.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeRecorder {

    private static TimeRecorder instance;
    private boolean enabled = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private int lastValue = -1;

    private TimeRecorder() {
    }

    /**
     * A class-level lock, so racing first calls still create only one instance.
     */
    public static synchronized TimeRecorder getInstance() {
        if (instance == null) {
            instance = new TimeRecorder();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        initWithInterval(context, 0);
    }

    @SuppressLint("NewApi")
    public synchronized void initWithInterval(Context context, long interval) {
    }

    @SuppressLint("NewApi")
    public synchronized void release() {
    }
}
