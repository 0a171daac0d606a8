/*
 * Holds a compact score snapshot with a match id, a type, two values named hg and ag, times and
 * two extra strings, as a Parcelable. Equality and hashing depend only on ag, hg and type, so two
 * snapshots that agree on those compare equal whatever their id or times.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreMiniData extends EmptyData implements Parcelable {
    private String sid;
    private String type; //比赛类型
    private String hg;
    private String ag;
    private String time;
    private String serverTime; //服务器时间
    /**
     * extra1 has no accessor; it is filled only by the parcel constructor and carried on by
     * writeToParcel.
     */
    private String extra1;
    private String extra2;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written in a fixed order that the parcel constructor reads back
        // identically; both lists must change together.
        dest.writeString(sid);
        dest.writeString(type);
        dest.writeString(hg);
        dest.writeString(ag);
        dest.writeString(time);
        dest.writeString(serverTime);
        dest.writeString(extra1);
        dest.writeString(extra2);
    }

    public ScoreMiniData() {
    }

    public ScoreMiniData(Parcel p) {
        sid = p.readString();
        type = p.readString();
        hg = p.readString();
        ag = p.readString();
        time = p.readString();
        serverTime = p.readString();
        extra1 = p.readString();
        extra2 = p.readString();
    }

    public static final Creator<ScoreMiniData> CREATOR = new Creator<ScoreMiniData>() {
        @Override
        public ScoreMiniData createFromParcel(Parcel source) {
            return new ScoreMiniData(source);
        }

        @Override
        public ScoreMiniData[] newArray(int size) {
            return new ScoreMiniData[size];
        }
    };

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHg() {
        return hg;
    }

    public void setHg(String hg) {
        this.hg = hg;
    }

    public String getAg() {
        return ag;
    }

    public void setAg(String ag) {
        this.ag = ag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    @Override
    public String toString() {
        // extra1 and extra2 are not printed.
        return "ScoreMiniData [sid=" + sid + ", type=" + type + ", hg=" + hg
                + ", ag=" + ag + ", time=" + time + ", serverTime="
                + serverTime + "]";
    }

    @Override
    public boolean equals(Object o) {
        // instanceof lets a subclass instance compare equal to a ScoreMiniData, unlike a getClass
        // check.
        if (o instanceof ScoreMiniData) {
            ScoreMiniData o1 = (ScoreMiniData) o;
            // The argument's ag, hg and type are dereferenced directly, so each must be non-null
            // when reached; a null in this object against a non-null value in the argument simply
            // yields false.
            if (o1.getAg().equals(getAg()) && o1.getHg().equals(getHg())
                    && o1.getType().equals(getType()))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, in the order ag, hg, type, so equal objects get
        // equal hashes; null counts as 0 here.
        int result = getAg() == null ? 0 : getAg().hashCode();
        result = 31 * result + (getHg() == null ? 0 : getHg().hashCode());
        result = 31 * result + (getType() == null ? 0 : getType().hashCode());
        return result;
    }
}
