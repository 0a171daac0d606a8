/*
 * Serializable so that QuickPay.startPay can pass it as an Intent extra, which DallanexActivity
 * reads back; any field left unset stays null.
 */
package com.dallanex.quickpay;

import java.io.Serializable;

/** 商户预填的持卡人信息; editFlag "0" 表示不可编辑 */
public class UmpPayInfoBean implements Serializable {
	private String cardHolder;
	/**
	 * Compared as text; DallanexActivity fills it from the iseditable extra when no bean is
	 * passed.
	 */
	private String editFlag;
	private String cardNo;
	private String mobileId;
	private String identityCode;

	public String getCardHolder() { return cardHolder; }
	public void setCardHolder(String cardHolder) { this.cardHolder = cardHolder; }
	public String getEditFlag() { return editFlag; }
	public void setEditFlag(String editFlag) { this.editFlag = editFlag; }
	public String getCardNo() { return cardNo; }
	public void setCardNo(String cardNo) { this.cardNo = cardNo; }
	public String getMobileId() { return mobileId; }
	public void setMobileId(String mobileId) { this.mobileId = mobileId; }
	public String getIdentityCode() { return identityCode; }
	public void setIdentityCode(String identityCode) { this.identityCode = identityCode; }
}
