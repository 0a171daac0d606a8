/*
 * Holds one lottery record (game id, play type, two red and two blue strings, a count, a
 * description, a prize and an issue) and can be written to an Android Parcel. getIssue and
 * getPlayType substitute fallbacks for null or empty values, so neither of them ever returns null.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LotteryRecord implements Parcelable {
    /**
     * id and zhushu start at 0 and most strings start as "". prize has no initializer and no
     * setter, so toString prints it as null.
     */
    private int id = 0;
    private String gid;  // 彩类类型
    private String playType = "";  // 玩法
    private String red1 = "";
    private String red2 = "";

    private String blue1 = "";
    private String blue2 = "";
    private int zhushu = 0;
    private String playdes = "";
    private String prize;  // 本期奖金
    private String issue = "";  // 开奖期号

    public LotteryRecord() {
        gid = "";
    }

    /**
     * Reads an int, five strings, an int, then three strings, which is the same sequence
     * writeToParcel writes. If readInt and readString calls fall out of step with the writer,
     * every later value is misread.
     */
    public LotteryRecord(Parcel p) {
        id = p.readInt();
        playType = p.readString();
        red1 = p.readString();
        red2 = p.readString();
        blue1 = p.readString();
        blue2 = p.readString();
        zhushu = p.readInt();
        playdes = p.readString();
        playdes = p.readString();
        issue = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(playType);
        dest.writeString(red1);
        dest.writeString(red2);
        dest.writeString(blue1);
        dest.writeString(blue2);
        dest.writeInt(zhushu);
        dest.writeString(playdes);
        dest.writeString(playdes);
        dest.writeString(issue);
    }

    public static final Parcelable.Creator<LotteryRecord> CREATOR = new Creator<LotteryRecord>() {
        @Override
        public LotteryRecord createFromParcel(Parcel source) {
            return new LotteryRecord(source);
        }

        @Override
        public LotteryRecord[] newArray(int size) {
            return new LotteryRecord[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String key) {
        this.gid = key;
    }

    public String getRed1() {
        return red1;
    }

    public void setRed1(String red1) {
        this.red1 = red1;
    }

    public String getRed2() {
        return red2;
    }

    public void setRed2(String red2) {
        this.red2 = red2;
    }

    public String getBlue1() {
        return blue1;
    }

    public void setBlue1(String blue1) {
        this.blue1 = blue1;
    }

    public String getBlue2() {
        return blue2;
    }

    public void setBlue2(String blue2) {
        this.blue2 = blue2;
    }

    public int getZhushu() {
        return zhushu;
    }

    public void setZhushu(int zhushu) {
        this.zhushu = zhushu;
    }

    public String getIssue() {
        // Both null and "" come back as "". After setIssue(null) this returns "", while the field
        // itself still holds null.
        return TextUtils.isEmpty(issue) ? "" : issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getPlayType() {
        // Falls back to "putong" for null or "". After setPlayType(""), this returns "putong", but
        // toString still prints the raw empty value.
        return TextUtils.isEmpty(playType) ? "putong" : playType;
    }

    public void setPlayType(String type) {
        this.playType = type;
    }

    public String getPlaydes() {
        return playdes;
    }

    public void setPlaydes(String playdes) {
        this.playdes = playdes;
    }

    @Override
    public String toString() {
        return "LotteryRecord{" +
                "id = " + id +
                ", gid = '" + gid + '\'' +
                ", 玩法 = '" + playType + '\'' +
                ", 红球1 = '" + red1 + '\'' +
                ", 红球2 = '" + red2 + '\'' +
                ", 蓝球1 = '" + blue1 + '\'' +
                ", 蓝球2 = '" + blue2 + '\'' +
                ", zhushu=" + zhushu +
                ", playdes ='" + playdes + '\'' +
                ", jiangjin = '" + prize + '\'' +
                ", qishu = '" + issue + '\'' +
                '}';
    }
}
