/*
 * Formats money amounts either with thousands separators or in Chinese capital numerals;
 * convertMoneyToLarge and convertNumToLarge both write the integer part through intToLarge, which
 * walks the digits in four-digit sections.
 */
package com.jalrino.rbc.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommonUtil {

	private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] UNITS = { "", "拾", "佰", "仟" };
	private static final String[] SECTIONS = { "", "万", "亿", "万" };

	/** Money with thousands separators and two decimals: "1234567.8" gives "1,234,567.80". */
	public static String delimMoney(String money) {
		return new DecimalFormat("#,##0.00").format(new BigDecimal(money.trim()));
	}

	/** Money in Chinese capitals: "1004.5" gives "壹仟零肆元伍角", "20" gives "贰拾元整". */
	public static String convertMoneyToLarge(String money) {
		BigDecimal value = new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		String sign = value.signum() < 0 ? "负" : "";
		String[] parts = value.abs().toPlainString().split("\\.");
		// After setScale(2) the fraction always has two digits, so parts[1] holds jiao then fen.
		int jiao = parts[1].charAt(0) - '0';
		int fen = parts[1].charAt(1) - '0';
		StringBuilder sb = new StringBuilder(sign);
		boolean hasYuan = !parts[0].equals("0");
		// With no yuan, 元 is written only for a zero amount, giving 零元整; "0.5" gives just 伍角.
		if (hasYuan || jiao + fen == 0)
			sb.append(intToLarge(parts[0])).append('元');
		if (jiao + fen == 0)
			return sb.append('整').toString();
		if (jiao > 0)
			sb.append(DIGITS.charAt(jiao)).append('角');
		else if (hasYuan)
			sb.append('零');
		if (fen > 0)
			sb.append(DIGITS.charAt(fen)).append('分');
		return sb.toString();
	}

	/** A number in Chinese capitals: "1203" gives "壹仟贰佰零叁", "12.05" gives "壹拾贰点零伍". */
	public static String convertNumToLarge(String num) {
		BigDecimal value = new BigDecimal(num.trim());
		String[] parts = value.abs().toPlainString().split("\\.");
		StringBuilder sb = new StringBuilder(value.signum() < 0 ? "负" : "");
		sb.append(intToLarge(parts[0]));
		if (parts.length > 1) {
			sb.append('点');
			for (int i = 0; i < parts[1].length(); i++)
				sb.append(DIGITS.charAt(parts[1].charAt(i) - '0'));
		}
		return sb.toString();
	}

	/** Digits without sign or leading zeros, read in sections of four (万, 亿). */
	private static String intToLarge(String digits) {
		if (digits.equals("0"))
			return "零";
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		int len = digits.length();
		for (int i = 0; i < len; i++) {
			int d = digits.charAt(i) - '0';
			int pos = len - 1 - i;
			// A zero digit is not written; it sets zero so one 零 goes before the next nonzero
			// digit, as 1003 gives 壹仟零叁.
			if (d == 0) {
				zero = true;
			} else {
				if (zero)
					sb.append('零');
				zero = false;
				sb.append(DIGITS.charAt(d)).append(UNITS[pos % 4]);
			}
			// At each section end the 万 or 亿 mark is added only if that section's up-to-four
			// digits aren't all zero: 100000000 gives 壹亿, not 壹亿万.
			if (pos % 4 == 0 && pos > 0
					&& Long.parseLong(digits.substring(Math.max(0, i - 3), i + 1)) > 0)
				sb.append(SECTIONS[pos / 4 % 4]);
		}
		return sb.toString();
	}
}
