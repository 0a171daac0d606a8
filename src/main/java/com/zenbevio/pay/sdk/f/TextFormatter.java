/*
 * Formats input text in two ways. Phone digits become 3-4-4 groups with the cursor kept after the
 * same digit, and card expiry is reordered from MMYY to YYMM.
 */
package com.zenbevio.pay.sdk.f;

/**
 * 输入内容格式化
 */
public class TextFormatter {

	// 手机号按 3-4-4 分组加空格，例如 "13812345678" 变为 "138 1234 5678"，光标跟随它前面的数字
	public static void formatPhone(TextWithCursor input) {
		String text = input.text;
		// The cursor is clamped into the text, and the number of digits before it decides the new
		// position. "1381" with the cursor at 4 becomes "138 1" with selection 5.
		int cursor = Math.min(Math.max(input.selection, 0), text.length());
		int digitsBefore = 0;
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
				if (i < cursor) {
					digitsBefore++;
				}
			}
		}
		StringBuilder formatted = new StringBuilder();
		int selection = 0;
		for (int i = 0; i < digits.length(); i++) {
			if (i == 3 || i == 7) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
			if (i < digitsBefore) {
				selection = formatted.length();
			}
		}
		input.text = formatted.toString();
		input.selection = selection;
	}

	// 页面输入的有效期为 MMYY，提交给服务端的为 YYMM
	public static String formatExpiry(String mmyy) {
		// Only 4-character input is reordered, so "0926" gives "2609". Null and other lengths pass
		// through unchanged.
		if (mmyy == null || mmyy.length() != 4) {
			return mmyy;
		}
		return mmyy.substring(2) + mmyy.substring(0, 2);
	}
}
