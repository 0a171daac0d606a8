/*
 * Reads a bank's input rules from its bank_para string, one flag character for each field, and
 * masks phone numbers for display.
 */
package com.zenbevio.pay.sdk.f;

/**
 * 银行卡规则：bank_para 的前三位依次为 cvv2、有效期、短信验证码是否必填（'1' 必填，'0' 不填），
 * 缺少的位取调用方给的默认值
 */
public class BankCardRules {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean cvv2Required(String rules, boolean def) {
		return flag(rules, 0, def);
	}

	public static boolean vdateRequired(String rules, boolean def) {
		return flag(rules, 1, def);
	}

	public static boolean smsRequired(String rules, boolean def) {
		return flag(rules, 2, def);
	}

	private static boolean flag(String rules, int index, boolean def) {
		// Only '1' means required, and any other character means not required. A null or too short
		// string gives def: smsRequired("10", true) is true because index 2 is missing.
		if (rules == null || rules.length() <= index) {
			return def;
		}
		return rules.charAt(index) == '1';
	}

	// 手机号只显示前三位和后四位，例如 138****5678
	public static String maskNumber(String number) {
		// Text shorter than 7 characters is returned unchanged, because it cannot hold a 3-digit
		// head and a 4-digit tail.
		if (isEmpty(number) || number.length() < 7) {
			return number;
		}
		return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
	}
}
