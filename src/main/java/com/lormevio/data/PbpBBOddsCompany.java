/*
 * Holds the id and name of one odds company and implements Parcelable so instances can be passed
 * between Android components.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PbpBBOddsCompany implements Parcelable {
    /**
     * Package-private, so other classes in this package can read and write these fields directly
     * without the accessors.
     */
    String companyId;
    String companyName;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public PbpBBOddsCompany(){
        //empty
    }

    /**
     * Reads the id and then the name, the same order writeToParcel uses; the CREATOR calls this
     * constructor when unparceling.
     */
    protected PbpBBOddsCompany(Parcel in) {
        companyId = in.readString();
        companyName = in.readString();
    }

    public static final Creator<PbpBBOddsCompany> CREATOR = new Creator<PbpBBOddsCompany>() {
        @Override
        public PbpBBOddsCompany createFromParcel(Parcel in) {
            return new PbpBBOddsCompany(in);
        }

        @Override
        public PbpBBOddsCompany[] newArray(int size) {
            return new PbpBBOddsCompany[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyId);
        dest.writeString(companyName);
    }
}
