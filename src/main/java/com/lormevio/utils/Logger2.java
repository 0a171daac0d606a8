/*
 * Every level funnels into println, which drops the line unless debugMode is on. println also
 * falls back to DEFAULT_TAG when the tag is null. The Throwable overloads log the stack trace text
 * from Log.getStackTraceString, and the one-argument forms use DEFAULT_TAG.
 */
package com.lormevio.utils;

import android.util.Log;

/**
 * The app's log. Lines reach android.util.Log only while debug mode is on; the debug screen
 * (DebugActivity) switches it, and it starts off.
 */
public final class Logger2 {

    private static final String DEFAULT_TAG = "LormeVio";
    /**
     * Volatile, so a switch made on one thread is seen by logging calls on other threads without
     * locking.
     */
    private static volatile boolean debugMode = false;

    private Logger2() {
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static void verbose(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    /**
     * log is another name for debug, so its lines carry the DEBUG priority.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void info(String tag, Throwable t) {
        println(Log.INFO, tag, Log.getStackTraceString(t));
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable t) {
        println(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    private static void println(int priority, String tag, String msg) {
        if (debugMode) {
            // String.valueOf turns a null message into the text "null".
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }
}
