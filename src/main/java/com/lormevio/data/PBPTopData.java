/*
 * Carries the header data of one match, including team names, times, scores and a type code, as a
 * Parcelable so it can be handed between Android components. The score and type getters fall back
 * to defaults when the stored text is null or empty, while the other getters return the raw field.
 * id, sid, hid and score have setters but no getters, so their values leave the object only
 * through writeToParcel and toString.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PBPTopData implements Parcelable {
    private String id;
    private String sid; //赛事ID
    private String homeName; //主队名
    private String guestName; //客队名
    private String hid; //主队id
    private String time; //比赛时间
    private String htime; //半场时间
    private String hsc; //主队得分
    private String asc; //客队得分
    private String type; //比赛类型
    private String score;  //球队比分
    private String serverTime;  //服务器时间

    public PBPTopData() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHtime() {
        return htime;
    }

    public void setHtime(String htime) {
        this.htime = htime;
    }

    public String getHsc() {
        // An unset or empty home score reads as "0"; getAsc applies the same rule to the away
        // score.
        return TextUtils.isEmpty(hsc) ? "0" : hsc;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getAsc() {
        return TextUtils.isEmpty(asc) ? "0" : asc;
    }

    public String getType() {
        // A null or empty type is reported as "15"; the stored field itself stays unchanged.
        return TextUtils.isEmpty(type) ? "15" : type;
    }

    public void setHsc(String hsc) {
        this.hsc = hsc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Reads twelve strings in the same order writeToParcel writes them; the two lists must change
     * together or later fields receive the wrong values.
     */
    public PBPTopData(Parcel in) {
        id = in.readString();
        sid = in.readString();
        homeName = in.readString();
        guestName = in.readString();
        hid = in.readString();
        time = in.readString();
        htime = in.readString();
        hsc = in.readString();
        asc = in.readString();
        type = in.readString();
        score = in.readString();
        serverTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written raw, so null or empty scores and type survive the round trip and the
        // getter defaults apply again after it.
        dest.writeString(id);
        dest.writeString(sid);
        dest.writeString(homeName);
        dest.writeString(guestName);
        dest.writeString(hid);
        dest.writeString(time);
        dest.writeString(htime);
        dest.writeString(hsc);
        dest.writeString(asc);
        dest.writeString(type);
        dest.writeString(score);
        dest.writeString(serverTime);
    }

    public static final Creator<PBPTopData> CREATOR = new Creator<PBPTopData>() {
        @Override
        public PBPTopData createFromParcel(Parcel in) {
            return new PBPTopData(in);
        }

        @Override
        public PBPTopData[] newArray(int size) {
            return new PBPTopData[size];
        }
    };

    @Override
    public String toString() {
        // Prints the raw fields, so a missing score shows as null here even though getHsc would
        // return "0".
        return "id = " + id + " sid = " + sid + " hn = " + homeName + " gn = "
                + guestName + " hid = " + hid + " time = " + time + " htime = " + htime + " hsc = " + hsc
                + " asc = " + asc + " type = " + type + " score = " + score + " serverTime = " + serverTime;
    }
}
