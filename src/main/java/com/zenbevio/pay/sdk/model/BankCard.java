/*
 * A bank card passed between Android components as a Parcelable. writeToParcel writes all eleven
 * string fields in a fixed order, and CREATOR, a BankCardCreator, is what Android uses to read a
 * card back.
 */
package com.zenbevio.pay.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡：已绑定的卡（带协议号）或页面输入的卡
 */
public class BankCard implements Parcelable {

	/**
	 * Android finds the reader through this public static field named CREATOR, so the name must
	 * stay.
	 */
	public static final Parcelable.Creator CREATOR = new BankCardCreator();

	/** 持卡人姓名 */
	public String acctName;

	/** 银行编号 */
	public String bankCode;

	/** 银行卡号 */
	public String cardNo;

	/** 证件类型 */
	public String idType;

	/** 证件号 */
	public String idNo;

	/** 银行名称 */
	public String bankName;

	/** 银行预留手机号 */
	public String bindMob;

	/** 签约协议号 */
	public String agreeNo;

	/** 卡类型：0 借记卡，1 信用卡 */
	public String cardType;

	/** 信用卡有效期 */
	public String validate;

	/** 信用卡背面三位数 */
	public String cvv2;

	@Override
	public int describeContents() {
		// 0 declares that the parcelled contents hold no file descriptors.
		return 0;
	}

	// 顺序与 BankCardCreator 的读取顺序一致
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeString accepts null, so unset fields are written as null rather than failing.
		out.writeString(acctName);
		out.writeString(bankCode);
		out.writeString(cardNo);
		out.writeString(idType);
		out.writeString(idNo);
		out.writeString(bankName);
		out.writeString(bindMob);
		out.writeString(agreeNo);
		out.writeString(cardType);
		out.writeString(validate);
		out.writeString(cvv2);
	}
}
