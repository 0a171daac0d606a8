/*
 * Parcelable.Creator that rebuilds a BankItem from a Parcel.
 */
package com.zenbevio.pay.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

class BankItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readBankItem(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newBankItemArray(size);
	}

	public BankItem readBankItem(Parcel src) {
		// The five strings are read by position, so this order (name, card type, code, status,
		// para) must match the order in which they were written.
		BankItem item = new BankItem();
		item.bankName = src.readString();
		item.cardType = src.readString();
		item.bankCode = src.readString();
		item.status = src.readString();
		item.bankPara = src.readString();
		return item;
	}

	public BankItem[] newBankItemArray(int size) {
		return null;
	}

}
