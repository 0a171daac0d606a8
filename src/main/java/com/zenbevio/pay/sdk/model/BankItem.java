/*
 * A supported bank, parcelled as its five string fields in writeToParcel's order. CREATOR, a
 * BankItemCreator, is the field Android uses to rebuild it.
 */
package com.zenbevio.pay.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支持的银行
 */
public class BankItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new BankItemCreator();

	public String bankName;

	/** 卡类型：0 借记卡，1 信用卡 */
	public String cardType;

	public String bankCode;

	/** 1 暂停服务，0 正常 */
	public String status;

	/** 该银行的输入规则，见 BankCardRules */
	public String bankPara;

	@Override
	public int describeContents() {
		return 0;
	}

	// 顺序与 BankItemCreator 的读取顺序一致
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeString accepts null, so fields that were never set are written as null.
		out.writeString(bankName);
		out.writeString(cardType);
		out.writeString(bankCode);
		out.writeString(status);
		out.writeString(bankPara);
	}
}
