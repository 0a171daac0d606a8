/*
 * Formats the current time with a SimpleDateFormat pattern, through DateUtil.
 */
package com.jalrino.rbc.util.xml;

import com.jalrino.rbc.util.DateUtil;

public class TimeUtil {

	public static String currentDateTime(String pattern) {
		return DateUtil.getCurrentFormatDate(pattern);
	}
}
