package com.jalrino.rbc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentDateTime() {
		return getCurrentFormatDate("yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentFormatDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Reads a date as the database prints it: "yyyy-MM-dd HH:mm:ss" (any fraction after it is
	 * ignored) or "yyyy-MM-dd".
	 */
	public static Date parserDate(String str) throws ParseException {
		String s = str.trim();
		return new SimpleDateFormat(s.length() >= 19 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
	}
}
