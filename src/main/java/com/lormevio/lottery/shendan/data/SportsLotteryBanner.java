/*
 * A three-string Parcelable value whose setters use one set of names and its getters another.
 * setForwardUrl feeds getUrl and setDesc feeds getTitle, while imageUrl keeps its name on both
 * sides.
 */
package com.lormevio.lottery.shendan.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner of the god-order home page: its image, its forward link (read as the url) and its
 * description (read as the title).
 */
public class SportsLotteryBanner implements Parcelable {
    private String imageUrl;
    private String forwardUrl;
    private String desc;

    public SportsLotteryBanner() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getTitle() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order imageUrl, forwardUrl, desc must match the Parcel constructor, because values
        // are read back by position; nulls survive the trip.
        dest.writeString(imageUrl);
        dest.writeString(forwardUrl);
        dest.writeString(desc);
    }

    protected SportsLotteryBanner(Parcel in) {
        imageUrl = in.readString();
        forwardUrl = in.readString();
        desc = in.readString();
    }

    /**
     * The static CREATOR that the Parcelable mechanism requires; newArray only allocates, leaving
     * null entries.
     */
    public static final Creator<SportsLotteryBanner> CREATOR = new Creator<SportsLotteryBanner>() {
        @Override
        public SportsLotteryBanner createFromParcel(Parcel source) {
            return new SportsLotteryBanner(source);
        }

        @Override
        public SportsLotteryBanner[] newArray(int size) {
            return new SportsLotteryBanner[size];
        }
    };
}
