/*
 * Carries two lists of RedPacketInfo, available and unavailable, as a Parcelable so they can
 * travel as an Intent extra, as RedPacketNavigator.openSelect does. writeToParcel writes both
 * lists, and the Parcel constructor reads them back through CREATOR.
 */
package com.lormevio.lottery.redpacket.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RedPacketSelect implements Parcelable {

    private ArrayList<RedPacketInfo>        availableList;
    private ArrayList<RedPacketInfo>        unavailableList;


    public ArrayList<RedPacketInfo> getAvailableList() {
        return availableList;
    }

    public void setAvailableList(ArrayList<RedPacketInfo> availableList) {
        this.availableList = availableList;
    }

    public ArrayList<RedPacketInfo> getUnavailableList() {
        return unavailableList;
    }

    public void setUnavailableList(ArrayList<RedPacketInfo> unavailableList) {
        this.unavailableList = unavailableList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order, available then unavailable, must match the read order in the Parcel
        // constructor, or the two lists would come back swapped.
        parcel.writeList(availableList);
        parcel.writeList(unavailableList);
    }

    public RedPacketSelect() {
    }

    protected RedPacketSelect(Parcel in) {
        // The receiver gets new ArrayList objects filled from the parcel, not the sender's
        // instances.
        availableList = new ArrayList<>();
        // RedPacketInfo's class loader is passed so that elements of that class can be recreated
        // on read.
        in.readList(availableList, RedPacketInfo.class.getClassLoader());
        unavailableList = new ArrayList<>();
        in.readList(unavailableList, RedPacketInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<RedPacketSelect> CREATOR = new Creator<RedPacketSelect>() {
        @Override
        public RedPacketSelect createFromParcel(Parcel parcel) {
            return new RedPacketSelect(parcel);
        }

        @Override
        public RedPacketSelect[] newArray(int i) {
            return new RedPacketSelect[i];
        }
    };
}
