/*
 * Validates resident ID numbers. An 18-character ID needs a real past birth date at positions 6 to
 * 13 and a matching weighted check character. A 15-digit ID needs a valid date formed from "19"
 * plus its six-digit date.
 */
package com.zenbevio.pay.sdk.f;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验：18 位号码校验出生日期和末位校验码，15 位号码校验出生日期
 */
public class IdCardChecker {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final String CHECK_CODES = "10X98765432";

	private static final IdCardChecker instance = new IdCardChecker();

	public static IdCardChecker getInstance() {
		return instance;
	}

	public boolean isValid(String idNo) {
		String id = idNo.trim().toUpperCase();
		if (id.matches("[0-9]{17}[0-9X]")) {
			if (!isDate(id.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each of the first 17 digits is multiplied by its weight. The sum mod 11 indexes
			// CHECK_CODES, so a remainder of 2 requires a final 'X'.
			return id.charAt(17) == CHECK_CODES.charAt(sum % 11);
		}
		return id.matches("[0-9]{15}") && isDate("19" + id.substring(6, 12));
	}

	private boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
