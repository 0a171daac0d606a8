/*
 * Pairs each server transaction with the code sent as the transcode field and the path passed to
 * PayRequest2.post, so a task reads both from one constant.
 */
package com.zenbevio.pay.sdk.task;

public enum TransType {
	TRANS_PAYSDK_INIT("6001", "llwalletInit.htm")
	, TRANS_BANKCARD_PAY("7001", "bankcardPay.htm")
	, TRANS_BANKCARD_SIGN("6014", "bankcardSigned.htm")
	, TRANS_CARDNO_CHECK("6015", "cardnoCheck.htm")
	, TRANS_WALLET_PAY("7002", "balancePay.htm")
	, TRANS_BANKCARD_SIGN_PAY("7003", "bankcardSignedPay.htm")
	, TRANS_VERIFYCODE_SEND("6008", "verifyCodeSend.htm"); // 发送手机验证码
	public final String code;
	public final String path;
	TransType(String code, String path) {
		this.code = code;
		this.path = path;
	}
}
