/*
 * Carries one parsed SMS; the defaults describe an unmatched message with an empty code.
 */
package com.zenbevio.pay.sdk.sms;

import android.text.Spanned;

public class SmsResult {
	public Spanned text = null;
	public boolean matched = false;
	public String code = "";
}
