package com.jalrino.rbc.util;

public class CheckUtil {

	/** True for null, "" and blanks. */
	public static boolean isNullString(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** True for null and for a value whose text is empty or blank (an unset bean field). */
	public static boolean isNullObject(Object obj) {
		return obj == null || isNullString(obj.toString());
	}
}
