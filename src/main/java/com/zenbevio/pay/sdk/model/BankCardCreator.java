/*
 * Parcelable.Creator that rebuilds a BankCard by reading its string fields back from a Parcel.
 */
package com.zenbevio.pay.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

class BankCardCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readBankCard(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newBankCardArray(size);
	}

	public BankCard readBankCard(Parcel src) {
		// Parcel reads are positional. These eleven readString calls must follow exactly the order
		// in which the card's fields were written, or values land in the wrong fields.
		BankCard card = new BankCard();
		card.acctName = src.readString();
		card.bankCode = src.readString();
		card.cardNo = src.readString();
		card.idType = src.readString();
		card.idNo = src.readString();
		card.bankName = src.readString();
		card.bindMob = src.readString();
		card.agreeNo = src.readString();
		card.cardType = src.readString();
		card.validate = src.readString();
		card.cvv2 = src.readString();
		return card;
	}

	public BankCard[] newBankCardArray(int size) {
		return null;
	}

}
