package com.jalrino.rbc.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Splits on the literal delimiter and keeps every empty token, so "a||b|" gives 4 tokens and
	 * "" gives one. A null string gives none.
	 */
	public static String[] splitter(String str, String delim) {
		if (str == null)
			return new String[0];
		return str.split(Pattern.quote(delim), -1);
	}

	public static String replaceString(String str, String from, String to) {
		if (str == null || isEmpty(from))
			return str;
		return str.replace(from, getNullString(to));
	}

	public static String replaceStringNoCase(String str, String from, String to) {
		if (str == null || isEmpty(from))
			return str;
		return Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
				.matcher(str).replaceAll(Matcher.quoteReplacement(getNullString(to)));
	}

	public static String getNullString(String str) {
		return str == null ? "" : str;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
