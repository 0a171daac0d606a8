/*
 * Holds a person's name and ID number as two strings and carries them across Android Parcels. Both
 * strings are written and read back in the same order, and null values pass through unchanged.
 */
package com.lormevio.lottery.recharge.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RealNameInfo implements Parcelable{
    private String name;
    private String idNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, name first and then idNumber. Swapping
        // either side would swap the two fields on read.
        dest.writeString(name);
        dest.writeString(idNumber);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<RealNameInfo> CREATOR = new Creator<RealNameInfo>() {
        @Override
        public RealNameInfo createFromParcel(Parcel in) {
            return new RealNameInfo(in);
        }

        @Override
        public RealNameInfo[] newArray(int size) {
            return new RealNameInfo[size];
        }
    };

    public RealNameInfo() {
    }

    protected RealNameInfo(Parcel in) {
        this.name = in.readString();
        this.idNumber = in.readString();
    }
}
