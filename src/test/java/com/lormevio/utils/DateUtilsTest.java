/*
 * Checks how DateUtils parses server time strings into epoch millis, and how it formats countdowns
 * and relative ages.
 */
package com.lormevio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void serverTimesParseInTheirZones() {
        // 2024-01-02 08:00 in China is 00:00 UTC, the same instant as the HTTP date.
        long cst = DateUtils.parseCstDateToMillis("2024-01-02 08:00:00");
        assertEquals(1704153600000L, cst);
        assertEquals(cst, DateUtils.parseHttpDateToMillis("Tue, 02 Jan 2024 00:00:00 GMT"));
        // A string that isn't in the expected pattern yields 0 rather than an exception.
        assertEquals(0, DateUtils.parseCstDateToMillis("02/01/2024"));
    }

    @Test
    public void countdownAndAgeTexts() {
        assertEquals("02:05:09", DateUtils.formatDuration((2 * 3600 + 5 * 60 + 9) * 1000L));
        // Past one day, a day count comes first and the rest stays HH:mm:ss. For example, 86401 s
        // is one day plus one second.
        assertEquals("1天00:00:01", DateUtils.formatDuration(86401000L));
        long server = DateUtils.parseCstDateToMillis("2024-01-02 10:30:00");
        assertEquals("30分钟前", DateUtils.formatTimeAgo("2024-01-02 10:00:00", server));
        // 08:29 to 10:30 is 2 h 1 min, and it shows as whole hours.
        assertEquals("2小时前", DateUtils.formatTimeAgo("2024-01-02 08:29:00", server));
        // A value that doesn't parse as a full timestamp comes back unchanged.
        assertEquals("10:00", DateUtils.formatTimeAgo("10:00", server));
    }
}
