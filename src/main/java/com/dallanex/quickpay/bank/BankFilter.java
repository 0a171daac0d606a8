/*
 * Keeps the banks whose card type equals cardType, in input order.
 */
package com.dallanex.quickpay.bank;

import com.dallanex.quickpay.model.BankIconResolver;

import java.util.ArrayList;

public class BankFilter {

	/** 取出给定卡类型的银行; 一家也没有时返回 null */
	public static ArrayList<BankIconResolver> filter(ArrayList<BankIconResolver> banks, String cardType) {
		ArrayList<BankIconResolver> result = new ArrayList<BankIconResolver>();
		for (BankIconResolver bank : banks) {
			// cardType must be non-null, because equals is called on it.
			if (cardType.equals(bank.getCardType())) {
				result.add(bank);
			}
		}
		return result.isEmpty() ? null : result;
	}
}
