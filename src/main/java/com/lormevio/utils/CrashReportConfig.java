/*
 * Records uncaught exceptions to disk from a single shared instance. setContext picks the report
 * directory and puts this object in front of the thread default handler. uncaughtException writes
 * a report through save, which also trims old reports, and then hands the error on to the earlier
 * handler. The setters return the same instance so the application can chain them. setContext must
 * run before a crash for anything to be written, since save returns early while reportDir is null.
 */
package com.lormevio.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Crash reporting, set up by the application: an uncaught exception is written to a report
 * file under files/crash (the newest maxCount are kept) before the default handler runs. No
 * report server is configured in this build, so the upload settings are only kept.
 */
public final class CrashReportConfig implements Thread.UncaughtExceptionHandler {

    private static final CrashReportConfig INSTANCE = new CrashReportConfig();

    private File reportDir;
    private Thread.UncaughtExceptionHandler previous;
    private boolean debugMode;
    private boolean uploadEnabled;
    private boolean wifiOnly;
    private boolean backgroundReport;
    private int maxCount = 10;
    private long intervalMillis;

    private CrashReportConfig() {
    }

    public static CrashReportConfig getInstance() {
        return INSTANCE;
    }

    /** Installs the handler once; reports go to the context's files/crash. */
    public synchronized CrashReportConfig setContext(Context context) {
        reportDir = new File(context.getFilesDir(), "crash");
        // The check keeps a second call from chaining the handler to itself: once installed, the
        // default is already this, so a repeat call only changes reportDir.
        if (previous == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        return this;
    }

    public CrashReportConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public CrashReportConfig setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
        return this;
    }

    public CrashReportConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public CrashReportConfig setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public CrashReportConfig setInterval(long interval, TimeUnit unit) {
        this.intervalMillis = unit.toMillis(interval);
        return this;
    }

    public CrashReportConfig setBackgroundReport(boolean backgroundReport) {
        this.backgroundReport = backgroundReport;
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // A failure while writing is only logged, so the earlier handler still receives the crash.
        try {
            save(thread, error);
        } catch (IOException e) {
            Logger2.error("CrashReport", e);
        }
        if (debugMode) {
            Logger2.error("CrashReport", error);
        }
        // Passing the error on lets the earlier default handler act on it as well; when there was
        // none, the method just returns.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }

    private void save(Thread thread, Throwable error) throws IOException {
        // Creates the directory on first use; if it cannot be made, the report is dropped without
        // a trace.
        if (reportDir == null || (!reportDir.isDirectory() && !reportDir.mkdirs())) {
            return;
        }
        // The millisecond stamp in the name makes the name sort below put older reports first, as
        // long as the stamps have the same number of digits.
        File report = new File(reportDir, "crash_" + System.currentTimeMillis() + ".txt");
        PrintStream out = new PrintStream(new FileOutputStream(report), false, "UTF-8");
        try {
            out.println("thread: " + thread.getName());
            error.printStackTrace(out);
        } finally {
            out.close();
        }
        File[] reports = reportDir.listFiles();
        if (reports != null && reports.length > maxCount) {
            Arrays.sort(reports);
            // With maxCount 10 and 12 files, indices 0 and 1, the two oldest, are deleted; with
            // maxCount 0 the report just written goes too.
            for (int i = 0; i < reports.length - maxCount; i++) {
                reports[i].delete();
            }
        }
    }
}
