/*
 * Immutable answer fields. ResponseParser.toResultBean fills them from retCode, retMsg and bankId,
 * or uses a null code with a message when the answer cannot be parsed.
 */
package com.dallanex.quickpay.model.result;

/** 签约/支付的应答 */
public class ResultBean {
	private final String retCode;
	private final String retMsg;
	private final String bankId;

	public ResultBean(String retCode, String retMsg, String bankId) {
		this.retCode = retCode;
		this.retMsg = retMsg;
		this.bankId = bankId;
	}

	public String getRetCode() { return retCode; }
	public String getRetMsg() { return retMsg; }
	public String getBankId() { return bankId; }
}
