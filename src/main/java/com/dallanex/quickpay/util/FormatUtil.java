/*
 * Each public method sets how many leading and trailing characters stay visible.
 */
package com.dallanex.quickpay.util;

/** 预填信息的掩码显示: 保留首尾几位, 其余为 * */
public class FormatUtil {

	public static String maskName(String name) { return mask(name, 0, 1); }

	public static String maskMobile(String mobile) { return mask(mobile, 3, 4); }

	public static String maskIdentity(String identity) { return mask(identity, 6, 2); }

	public static String maskCardNo(String cardNo) { return mask(cardNo, 4, 4); }

	private static String mask(String s, int head, int tail) {
		// Null or too-short input, such as a one-character name, comes back unchanged;
		// "13800001111" as a mobile becomes "138****1111".
		if (s == null || s.length() <= head + tail) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring(0, head));
		for (int i = head; i < s.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - tail)).toString();
	}
}
