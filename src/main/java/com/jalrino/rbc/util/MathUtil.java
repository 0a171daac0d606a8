package com.jalrino.rbc.util;

public class MathUtil {

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	/** The value of str as an int, or def when str is null or not a number. */
	public static int toInt(String str, int def) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
