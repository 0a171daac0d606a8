/*
 * Holds the profile and statistics of one god user, all as Strings: names and avatar URL,
 * rankings, hit and return rates over several windows, money totals, and the isGod and isOwner
 * markers. It implements Parcelable so it can be passed between Android components. writeToParcel
 * and the Parcel constructor move the same 31 fields in one fixed order, and CREATOR rebuilds
 * instances on the receiving side. Nothing is parsed here, so number formatting survives exactly
 * as set.
 */
package com.lormevio.lottery.shendan.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 神单大神的信息
 */

public class GodPersonInfo implements Parcelable {
    /**
     * Every field is a String, so the parcel code needs only writeString and readString. A field
     * of another type would need a matching typed write and read at the same position in both
     * methods.
     */
    private String headerUrl;
    private String userName;
    private String displayName;
    private String totalReward;
    private String onGoingNum;
    /**
     * ranking and rankPercent are separate values. Nothing here computes one from the other.
     */
    private String ranking;
    private String rankPercent;
    private String returnRate;
    private String timeFrame;
    private String totalWinning;
    private String totalBetting;
    private String hitRate;
    private String shareNum;
    private String hitNum;
    private String rightNum;
    private String lostNum;
    private String buyMonry;


    private String winMoney;
    private String followNum;
    private String followMoney;

    /**
     * hitRate7, hitRate15 and hitRate30, like returnRate7 to returnRate30 below, are stored as
     * given. None is derived from hitRate, returnRate or each other.
     */
    private String hitRate7;
    private String hitRate15;
    private String hitRate30;
    private String serialRed;//连红
    private String returnRate7;//回报率7
    private String returnRate15;//回报率15
    private String returnRate30;//回报率30
    private String winMoney30;
    /**
     * isGod and isOwner are Strings, not booleans, so a missing value stays null instead of
     * defaulting to false, and callers must compare the text.
     */
    private String isGod;//当前用户是否为大神用户


    private String isOwner; //判断是否是用户个人
    private String showData;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(String totalReward) {
        this.totalReward = totalReward;
    }

    public String getOnGoingNum() {
        return onGoingNum;
    }

    public void setOnGoingNum(String onGoingNum) {
        this.onGoingNum = onGoingNum;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getRankPercent() {
        return rankPercent;
    }

    public void setRankPercent(String rankPercent) {
        this.rankPercent = rankPercent;
    }

    public String getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(String returnRate) {
        this.returnRate = returnRate;
    }

    public String getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(String timeFrame) {
        this.timeFrame = timeFrame;
    }

    public String getTotalWinning() {
        return totalWinning;
    }

    public void setTotalWinning(String totalWinning) {
        this.totalWinning = totalWinning;
    }

    public String getTotalBetting() {
        return totalBetting;
    }

    public void setTotalBetting(String totalBetting) {
        this.totalBetting = totalBetting;
    }

    public String getHitRate() {
        return hitRate;
    }

    public void setHitRate(String hitRate) {
        this.hitRate = hitRate;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getHitNum() {
        return hitNum;
    }

    public void setHitNum(String hitNum) {
        this.hitNum = hitNum;
    }

    public String getRightNum() {
        return rightNum;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }

    public String getLostNum() {
        return lostNum;
    }

    public void setLostNum(String lostNum) {
        this.lostNum = lostNum;
    }

    public void setBuyMonry(String buyMonry) {
        this.buyMonry = buyMonry;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getFollowMoney() {
        return followMoney;
    }

    public void setFollowMoney(String followMoney) {
        this.followMoney = followMoney;
    }

    public String getHitRate7() {
        return hitRate7;
    }

    public void setHitRate7(String hitRate7) {
        this.hitRate7 = hitRate7;
    }

    public String getHitRate15() {
        return hitRate15;
    }

    public void setHitRate15(String hitRate15) {
        this.hitRate15 = hitRate15;
    }

    public String getHitRate30() {
        return hitRate30;
    }

    public void setHitRate30(String hitRate30) {
        this.hitRate30 = hitRate30;
    }

    public String getSerialRed() {
        return serialRed;
    }

    public void setSerialRed(String serialRed) {
        this.serialRed = serialRed;
    }

    public String getReturnRate7() {
        return returnRate7;
    }

    public void setReturnRate7(String returnRate7) {
        this.returnRate7 = returnRate7;
    }

    public String getReturnRate15() {
        return returnRate15;
    }

    public void setReturnRate15(String returnRate15) {
        this.returnRate15 = returnRate15;
    }

    public String getReturnRate30() {
        return returnRate30;
    }

    public void setReturnRate30(String returnRate30) {
        this.returnRate30 = returnRate30;
    }


    public void setIsGod(String isGod) {
        this.isGod = isGod;
    }

    public String getWinMoney30() {
        return winMoney30;
    }

    public void setWinMoney30(String winMoney30) {
        this.winMoney30 = winMoney30;
    }


    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public String getShowData() {
        return showData;
    }

    public void setShowData(String showData) {
        this.showData = showData;
    }



    /**
     * All 31 fields print in the same order as the parcel, which makes a logged instance easy to
     * match against the write and read sequences.
     */
    @Override
    public String toString() {
        return "GodPersonInfo{" +
                "headerUrl='" + headerUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", totalReward='" + totalReward + '\'' +
                ", onGoingNum='" + onGoingNum + '\'' +
                ", ranking='" + ranking + '\'' +
                ", rankPercent='" + rankPercent + '\'' +
                ", returnRate='" + returnRate + '\'' +
                ", timeFrame='" + timeFrame + '\'' +
                ", totalWinning='" + totalWinning + '\'' +
                ", totalBetting='" + totalBetting + '\'' +
                ", hitRate='" + hitRate + '\'' +
                ", shareNum='" + shareNum + '\'' +
                ", hitNum='" + hitNum + '\'' +
                ", rightNum='" + rightNum + '\'' +
                ", lostNum='" + lostNum + '\'' +
                ", buyMonry='" + buyMonry + '\'' +
                ", winMoney='" + winMoney + '\'' +
                ", winMoney30='" + winMoney30 + '\'' +
                ", followNum='" + followNum + '\'' +
                ", followMoney='" + followMoney + '\'' +
                ", hitRate7='" + hitRate7 + '\'' +
                ", hitRate15='" + hitRate15 + '\'' +
                ", hitRate30='" + hitRate30 + '\'' +
                ", serialRed='" + serialRed + '\'' +
                ", returnRate7='" + returnRate7 + '\'' +
                ", returnRate15='" + returnRate15 + '\'' +
                ", returnRate30='" + returnRate30 + '\'' +
                ", isGod='" + isGod + '\'' +
                ", isOwner='" + isOwner + '\'' +
                ", showData='" + showData + '\'' +
                '}';
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors, which fits since only
     * Strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcels carry no field names. This write order must match the read order in
     * GodPersonInfo(Parcel) one-for-one, or every later field shifts silently. The order differs
     * from declaration order, for example winMoney30 follows winMoney. All 31 fields are written.
     * A new field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headerUrl);
        dest.writeString(this.userName);
        dest.writeString(this.displayName);
        dest.writeString(this.totalReward);
        dest.writeString(this.onGoingNum);
        dest.writeString(this.ranking);
        dest.writeString(this.rankPercent);
        dest.writeString(this.returnRate);
        dest.writeString(this.timeFrame);
        dest.writeString(this.totalWinning);
        dest.writeString(this.totalBetting);
        dest.writeString(this.hitRate);
        dest.writeString(this.shareNum);
        dest.writeString(this.hitNum);
        dest.writeString(this.rightNum);
        dest.writeString(this.lostNum);
        dest.writeString(this.buyMonry);
        dest.writeString(this.winMoney);
        dest.writeString(this.winMoney30);
        dest.writeString(this.followNum);
        dest.writeString(this.followMoney);
        dest.writeString(this.hitRate7);
        dest.writeString(this.hitRate15);
        dest.writeString(this.hitRate30);
        dest.writeString(this.serialRed);
        dest.writeString(this.returnRate7);
        dest.writeString(this.returnRate15);
        dest.writeString(this.returnRate30);
        dest.writeString(this.isGod);
        dest.writeString(this.isOwner);
        dest.writeString(this.showData);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor. This
     * explicit one is what allows creating an empty instance, with all fields null, and filling it
     * through setters.
     */
    public GodPersonInfo() {
    }

    /**
     * Parcel.readString returns null wherever writeString wrote null, so unset fields round-trip
     * as null rather than as empty text.
     */
    protected GodPersonInfo(Parcel in) {
        // Each readString advances the read position by one value. If the userName read were
        // dropped, displayName's text would land in userName, and every later field would also be
        // off by one.
        this.headerUrl = in.readString();
        this.userName = in.readString();
        this.displayName = in.readString();
        this.totalReward = in.readString();
        this.onGoingNum = in.readString();
        this.ranking = in.readString();
        this.rankPercent = in.readString();
        this.returnRate = in.readString();
        this.timeFrame = in.readString();
        this.totalWinning = in.readString();
        this.totalBetting = in.readString();
        this.hitRate = in.readString();
        this.shareNum = in.readString();
        this.hitNum = in.readString();
        this.rightNum = in.readString();
        this.lostNum = in.readString();
        this.buyMonry = in.readString();
        this.winMoney = in.readString();
        this.winMoney30 = in.readString();
        this.followNum = in.readString();
        this.followMoney = in.readString();
        this.hitRate7 = in.readString();
        this.hitRate15 = in.readString();
        this.hitRate30 = in.readString();
        this.serialRed = in.readString();
        this.returnRate7 = in.readString();
        this.returnRate15 = in.readString();
        this.returnRate30 = in.readString();
        // isGod, isOwner and showData are the last three values written, so they are also the last
        // three read. Appending a new field after showData in both methods leaves every earlier
        // position intact.
        this.isGod = in.readString();
        this.isOwner = in.readString();
        this.showData = in.readString();
    }

    /**
     * When unparceling, for example from Intent extras or a Bundle, Android finds this field by
     * the exact name CREATOR and needs it public and static. Renaming it or narrowing its access
     * breaks that lookup at run time.
     */
    public static final Creator<GodPersonInfo> CREATOR = new Creator<GodPersonInfo>() {
        @Override
        public GodPersonInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes 31 strings starting at the
            // parcel's current read position.
            return new GodPersonInfo(source);
        }

        @Override
        public GodPersonInfo[] newArray(int size) {
            // Returns an array of the requested size in which every slot is null.
            return new GodPersonInfo[size];
        }
    };
}
