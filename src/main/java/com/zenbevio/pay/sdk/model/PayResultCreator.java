/*
 * Rebuilds a PayResult from a Parcel by reading the single raw JSON string that
 * PayResult.writeToParcel wrote and passing it to the parsing constructor.
 */
package com.zenbevio.pay.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

class PayResultCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readPayResult(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newPayResultArray(size);
	}

	public PayResult readPayResult(Parcel src) {
		String rawJson = src.readString();
		return new PayResult(rawJson);
	}

	public PayResult[] newPayResultArray(int size) {
		return null;
	}

}
