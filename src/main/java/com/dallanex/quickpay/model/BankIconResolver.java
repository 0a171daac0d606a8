/*
 * Holds one bank from the init answer's bankList and maps a bank code to its icon drawable by
 * name.
 */
package com.dallanex.quickpay.model;

import android.content.Context;

import com.dallanex.quickpay.util.ResourceUtil;

import java.util.Locale;

/** 一家银行(银行编号、名称、卡类型)及其图标 */
public class BankIconResolver {
	private String bankCode;
	private String bankName;
	private String cardType;

	public BankIconResolver() {
	}

	public BankIconResolver(String bankCode, String bankName, String cardType) {
		this.bankCode = bankCode;
		this.bankName = bankName;
		this.cardType = cardType;
	}

	/** 图标名为 "ump_" 加小写的银行编号; 没有该图标时为 0 */
	public static int getIconResId(Context context, String bankCode) {
		// Locale.ROOT keeps lowercasing independent of the device locale, so "XY" always becomes
		// "ump_xy"; a null bankCode throws NullPointerException.
		return ResourceUtil.getDrawableId(context, "ump_" + bankCode.toLowerCase(Locale.ROOT));
	}

	public String getBankCode() { return bankCode; }
	public void setBankCode(String bankCode) { this.bankCode = bankCode; }
	public String getBankName() { return bankName; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public String getCardType() { return cardType; }
}
