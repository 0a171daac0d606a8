/*
 * Builds the parameter map for signing and payment requests; NetRequest copies it after its own
 * funCode entry.
 */
package com.dallanex.quickpay.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** 签约/支付请求的参数, 按设置的顺序发送 */
public class PaySendBean {
	/**
	 * Insertion order is kept. Setting a key again replaces its value but not its position, so
	 * setTradeNo, setCardType, setTradeNo still sends tradeNo first.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * Returns the live map, not a copy, so later setter calls change it; NetRequest sends null
	 * values as empty strings.
	 */
	public Map<String, String> toParams() { return params; }

	public void setPayType(String v) { params.put("payType", v); }
	public void setCardType(String v) { params.put("cardType", v); }
	public void setMerId(String v) { params.put("merId", v); }
	public void setTradeNo(String v) { params.put("tradeNo", v); }
	public void setSessionId(String v) { params.put("sessionId", v); }
	public void setCardId(String v) { params.put("cardId", v); }
	public void setValidDate(String v) { params.put("validDate", v); }
	public void setCvv2(String v) { params.put("cvv2", v); }
	public void setCardHolder(String v) { params.put("cardHolder", v); }
	public void setIdentityCode(String v) { params.put("identityCode", v); }
	public void setIdentityType(String v) { params.put("identityType", v); }
	public void setMobileId(String v) { params.put("mobileId", v); }
	public void setVerifyCode(String v) { params.put("verifyCode", v); }
	public void setPassword(String v) { params.put("password", v); }
	public void setAgreeProtocol(String v) { params.put("agreeProtocol", v); }
	public void setRegTrace(String v) { params.put("regTrace", v); }
}
