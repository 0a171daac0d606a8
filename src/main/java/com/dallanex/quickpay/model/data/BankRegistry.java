/*
 * Both lists come from Arrays.asList and are fixed-size: add or remove throws
 * UnsupportedOperationException, while set and setContent on entries still work.
 */
package com.dallanex.quickpay.model.data;

import com.dallanex.quickpay.model.BankInfo2;

import java.util.Arrays;
import java.util.List;

/** 帮助条目(第5条为服务协议, 内容由服务端下发)与支持的银行(第0条为信用卡) */
public class BankRegistry {

	/**
	 * All help entries start with empty content and null name and images.
	 */
	public static final List<BankInfo2> helpItems = Arrays.asList(
			new BankInfo2("常见问题", null, "", null),
			new BankInfo2("我想合作", null, "", null),
			new BankInfo2("关于", null, "", null),
			new BankInfo2("支持的银行", null, "", null),
			new BankInfo2("客服电话", null, "", null),
			new BankInfo2("U付用户服务协议", null, "", null));

	public static final List<BankInfo2> banks = Arrays.asList(
			new BankInfo2("信用卡", "工商银行、农业银行、建设银行、招商银行", null, null));
}
