package com.lormevio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server times: "yyyy-MM-dd HH:mm:ss" in China time (GMT+8, the THE-TIME header and the data
 * files) and RFC 1123 HTTP dates (the Date header).
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" China time; 0 when it does not parse. */
    public static long parseCstDateToMillis(String text) {
        return parse(text, "yyyy-MM-dd HH:mm:ss", "GMT+8");
    }

    /** Milliseconds of an HTTP Date header; 0 when it does not parse. */
    public static long parseHttpDateToMillis(String text) {
        return parse(text, "EEE, dd MMM yyyy HH:mm:ss zzz", "GMT");
    }

    private static long parse(String text, String pattern, String zone) {
        if (text == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        try {
            return format.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A countdown such as "02:05:09", with the days in front when there are any ("1天02:05:09"). */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60,
                seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }

    /**
     * How long before the server time an odds change happened: "刚刚", "N分钟前", "N小时前" or
     * "N天前"; the text as given when it is not a China time.
     */
    public static String formatTimeAgo(String time, long serverMillis) {
        long then = parseCstDateToMillis(time);
        if (then == 0 || serverMillis == 0) {
            return time;
        }
        long minutes = Math.max(0, (serverMillis - then) / 60000);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }
}
