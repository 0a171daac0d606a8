/*
 * Static format checks on input strings; each returns false for empty input and otherwise matches
 * the whole string against a regex.
 */
package com.zenbevio.pay.sdk.f;

import java.util.regex.Pattern;

public class ValidationUtil {

	public static boolean isChineseName(String str) {
		if (BankCardRules.isEmpty(str)) {
			return false;
		} else {
			// Accepts two to eight characters from the basic CJK Unified Ideographs range. The
			// input is not trimmed, so surrounding spaces make it fail.
			String regex = "[\u4e00-\u9fa5]{2,8}";
			return Pattern.matches(regex, str);
		}
	}
	
	public static boolean isPhoneNumber(String str) {
		if (BankCardRules.isEmpty(str)) {
			return false;
		} else {
			// Accepts "1" followed by exactly ten digits, after leading and trailing spaces are
			// trimmed.
			String regex = "1[0-9]{10}";
			return Pattern.matches(regex, str.trim());
		}
	}
	
	public static boolean isExpiryDate(String str) {
		if (BankCardRules.isEmpty(str)) {
			return false;
		} else {
			// Accepts MMYY: a month from 01 to 12 followed by two year digits, so "0926" passes
			// and "1326" fails.
			String regex = "(([0][1-9])|([1][0-2]))[0-9]{2}";
			return Pattern.matches(regex, str.trim());
		}
	}

}
