/*
 * DallanexActivity picks SIGN when tradeNo is null or empty, otherwise PAY.
 */
package com.dallanex.quickpay;

/** 签约(绑卡)或支付 */
public enum RequestType {
	SIGN, PAY
}
