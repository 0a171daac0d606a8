/*
 * Holds one match row for a score list, covering match identifiers, team names and ids, logos,
 * times, scores and display fields, and moves it between Android components as a Parcelable.
 * Setters store values unchanged except setColor, which normalizes a colour string. Equality and
 * hashing use only the six fields rid, sid, jn, sort, roundItemId and qihao, so two instances that
 * share those fields compare equal even if their scores or names differ. The follow flag is not
 * part of the parcel, so an instance rebuilt from a parcel has follow set to null.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ScoreData extends EmptyData implements Parcelable {
    private String follow; //是否关注
    private String rid;
    private String sid; //赛事ID
    /**
     * color, hid, gid, halfsc, zb and lotteryGid have setters but no getters here; their values
     * leave the object only through the parcel and toString.
     */
    private String color;
    private String ln;
    private String hn; //主队名
    private String gn; //客队名
    private String hid;//主队ID
    private String gid; //客队ID
    private String time; //开赛时间
    private String htime; //半场时间
    private String hsc; //主队得分
    private String asc; //客队得分
    private String halfsc;     //半场得分
    private String type; //比赛类型
    private String jn;
    private String sort;
    private String serverTime;  //服务器时间
    private String roundItemId;
    private String qihao; //赛事期号
    private String livelist;
    private String zb;
    private String hostLogo; //主队logo
    private String guestLogo; //客队Logo

    private String lotteryGid;
    private String viewcount;
    private String defaulttab;


    public String getQihao() {
        return qihao;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setLotteryGid(String lotteryGid) {
        this.lotteryGid = lotteryGid;
    }

    public void setQihao(String qihao) {
        this.qihao = qihao;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setColor(String color) {
        // A "#" is prepended only when the value is non-empty and contains no "#" anywhere:
        // "ff0000" becomes "#ff0000", while "#ff0000" and "ff#00" stay as given, and null or "" is
        // stored unchanged.
        if(!TextUtils.isEmpty(color) && color.indexOf("#") == -1){
            color = "#" + color;
        }
        this.color = color;
    }

    public String getLn() {
        return ln;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    public String getHn() {
        return hn;
    }

    public void setHn(String hn) {
        this.hn = hn;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setGid(String gid) {
        this.gid = gid;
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
        return hsc;
    }

    public void setHsc(String hsc) {
        this.hsc = hsc;
    }

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public void setHalfsc(String halfsc) {
        this.halfsc = halfsc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJn() {
        return jn;
    }

    public void setJn(String jn) {
        this.jn = jn;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getRoundItemId() {
        return roundItemId;
    }

    public void setRoundItemId(String roundItemId) {
        this.roundItemId = roundItemId;
    }

    public String getLivelist() {
        return livelist;
    }

    public void setLivelist(String livelist) {
        this.livelist = livelist;
    }

    public void setZb(String zb) {
        this.zb = zb;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getDefaulttab() {
        return defaulttab;
    }

    public void setDefaulttab(String defaulttab) {
        this.defaulttab = defaulttab;
    }

    public String getHostLogo() {
        return hostLogo;
    }

    public void setHostLogo(String hostLogo) {
        this.hostLogo = hostLogo;
    }

    public String getGuestLogo() {
        return guestLogo;
    }

    public void setGuestLogo(String guestLogo) {
        this.guestLogo = guestLogo;
    }

    public ScoreData() {
    }

    /**
     * Reads twenty-six strings in the order writeToParcel writes them, with follow not among them.
     * Adding a field means adding it at the same position in both lists. color is assigned
     * directly, bypassing setColor, so the value is kept exactly as it was written.
     */
    public ScoreData(Parcel p){
        rid = p.readString();
        sid = p.readString();
        color = p.readString();
        ln = p.readString();
        hn = p.readString();
        gn = p.readString();
        hid = p.readString();
        gid = p.readString();
        time = p.readString();
        htime = p.readString();
        hsc = p.readString();
        asc = p.readString();
        halfsc = p.readString();
        type = p.readString();
        jn = p.readString();
        sort = p.readString();
        serverTime = p.readString();
        roundItemId = p.readString();
        qihao = p.readString();
        livelist = p.readString();
        zb = p.readString();
        lotteryGid = p.readString();
        viewcount = p.readString();
        defaulttab = p.readString();
        hostLogo = p.readString();
        guestLogo = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes raw fields, so nulls survive the round trip as null.
        dest.writeString(rid);
        dest.writeString(sid);
        dest.writeString(color);
        dest.writeString(ln);
        dest.writeString(hn);
        dest.writeString(gn);
        dest.writeString(hid);
        dest.writeString(gid);
        dest.writeString(time);
        dest.writeString(htime);
        dest.writeString(hsc);
        dest.writeString(asc);
        dest.writeString(halfsc);
        dest.writeString(type);
        dest.writeString(jn);
        dest.writeString(sort);
        dest.writeString(serverTime);
        dest.writeString(roundItemId);
        dest.writeString(qihao);
        dest.writeString(livelist);
        dest.writeString(zb);
        dest.writeString(lotteryGid);
        dest.writeString(viewcount);
        dest.writeString(defaulttab);
        dest.writeString(hostLogo);
        dest.writeString(guestLogo);
    }

    /**
     * The framework looks up this public static field by name; createFromParcel delegates to the
     * parcel constructor.
     */
    public static final Creator<ScoreData> CREATOR = new Creator<ScoreData>() {
        @Override
        public ScoreData createFromParcel(Parcel source) {
            return new ScoreData(source);
        }

        @Override
        public ScoreData[] newArray(int size) {
            return new ScoreData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits to true before any field is compared.
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance never equals a plain
        // ScoreData, which keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        ScoreData that = (ScoreData) o;

        // Each check is null-safe: two nulls count as equal, while a null against a value does
        // not.
        if (rid != null ? !rid.equals(that.rid) : that.rid != null) return false;
        if (sid != null ? !sid.equals(that.sid) : that.sid != null) return false;
        if (jn != null ? !jn.equals(that.jn) : that.jn != null) return false;
        if (sort != null ? !sort.equals(that.sort) : that.sort != null) return false;
        if (roundItemId != null ? !roundItemId.equals(that.roundItemId) : that.roundItemId != null)
            return false;
        // qihao is the last identity field; display fields such as scores, names, times and logos
        // play no part in equality.
        return qihao != null ? qihao.equals(that.qihao) : that.qihao == null;

    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals, in the same order, with the multiply-by-31 step,
        // and a null field contributes 0; with every field null the result stays 0. Any field
        // added to equals must be added here too, or equal objects could land in different hash
        // buckets.
        int result = rid != null ? rid.hashCode() : 0;
        result = 31 * result + (sid != null ? sid.hashCode() : 0);
        result = 31 * result + (jn != null ? jn.hashCode() : 0);
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        result = 31 * result + (roundItemId != null ? roundItemId.hashCode() : 0);
        result = 31 * result + (qihao != null ? qihao.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The labels carry an "m" prefix that the field names lack, and follow is printed here
        // even though the parcel omits it.
        return "ScoreData{" +
                "mFollow='" + follow + '\'' +
                ", mRid='" + rid + '\'' +
                ", mSid='" + sid + '\'' +
                ", mColor='" + color + '\'' +
                ", mLn='" + ln + '\'' +
                ", mHn='" + hn + '\'' +
                ", hostLogo='" + hostLogo + '\'' +
                ", mGn='" + gn + '\'' +
                ", guestLogo='" + guestLogo + '\'' +
                ", mHid='" + hid + '\'' +
                ", mGid='" + gid + '\'' +
                ", mTime='" + time + '\'' +
                ", mHtime='" + htime + '\'' +
                ", mHsc='" + hsc + '\'' +
                ", mAsc='" + asc + '\'' +
                ", mHalfsc='" + halfsc + '\'' +
                ", mType='" + type + '\'' +
                ", mJn='" + jn + '\'' +
                ", mSort='" + sort + '\'' +
                ", serverTime='" + serverTime + '\'' +
                ", roundItemId='" + roundItemId + '\'' +
                ", mQihao='" + qihao + '\'' +
                ", mZb='" + zb + '\'' +
                ", mLotteryGid='" + lotteryGid + '\'' +
                ", livelist='" + livelist + '\'' +
                ", viewcount='" + viewcount + '\'' +
                ", defaulttab='" + defaulttab + '\'' +
                '}';
    }
}
