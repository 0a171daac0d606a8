/*
 * Request type and pay info are fixed for one launch, while card type, bank and merchant id may
 * change later; for example, UmpLoadingView sets merId from the init answer.
 */
package com.dallanex.quickpay;

import com.dallanex.quickpay.model.BankIconResolver;

/** 一次调起的参数: 签约或支付、卡类型("0"借记卡,"1"信用卡)、银行、商户号及预填信息 */
public class UmpSdkParamBean {
	private final RequestType requestType;
	private final UmpPayInfoBean payInfoBean;
	private String cardType;
	/**
	 * Null until setBankBean is called.
	 */
	private BankIconResolver bankBean;
	private String merId;

	/**
	 * cardType is null when the caller passed no cardType extra.
	 */
	public UmpSdkParamBean(RequestType requestType, String cardType, UmpPayInfoBean payInfoBean) {
		this.requestType = requestType;
		this.cardType = cardType;
		this.payInfoBean = payInfoBean;
	}

	public RequestType getRequestType() { return requestType; }
	public UmpPayInfoBean getPayInfoBean() { return payInfoBean; }
	public String getCardType() { return cardType; }
	public void setCardType(String cardType) { this.cardType = cardType; }
	public BankIconResolver getBankBean() { return bankBean; }
	public void setBankBean(BankIconResolver bankBean) { this.bankBean = bankBean; }
	public String getMerId() { return merId; }
	public void setMerId(String merId) { this.merId = merId; }
}
