/*
 * Carries one football match row in 21 String fields. Every getter and setter stores or returns
 * the text unchanged, and nothing here parses, validates or defaults a value.
 */
package com.lormevio.lottery.match.model;

public class FootballMatchData {
    /**
     * asc and hsc are Strings like the rest. Any numeric use needs parsing first, and a null
     * check, since they read null until set.
     */
    private String asc;
    /**
     * A String rather than a boolean, so its meaning depends on the text the data source sends.
     */
    private String follow;
    private String gid;
    private String gn;
    /**
     * The logo URLs are plain text and are not checked as URLs.
     */
    private String gnLogourl;
    private String guestRank;
    private String hid;
    private String hn;
    private String hnLogourl;
    /**
     * Ranks are Strings, so comparing two with compareTo orders them as text: "10" sorts before
     * "9".
     */
    private String homeRank;
    private String hsc;
    private String htime;
    private String itemId;
    /**
     * The two league name fields, leaguename and liansaiName, are stored independently; setting
     * one does not change the other.
     */
    private String leaguename;
    private String liansaiName;
    /**
     * live is a String, not a boolean flag.
     */
    private String live;
    private String score;
    /**
     * Held as text; no clock or time zone conversion happens here, and the same holds for time.
     */
    private String serverTime;
    private String sid;
    private String time;
    private String type;

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getGnLogourl() {
        return gnLogourl;
    }

    public void setGnLogourl(String gnLogourl) {
        this.gnLogourl = gnLogourl;
    }

    public String getGuestRank() {
        return guestRank;
    }

    public void setGuestRank(String guestRank) {
        this.guestRank = guestRank;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHn() {
        return hn;
    }

    public void setHn(String hn) {
        this.hn = hn;
    }

    public String getHnLogourl() {
        return hnLogourl;
    }

    public void setHnLogourl(String hnLogourl) {
        this.hnLogourl = hnLogourl;
    }

    public String getHomeRank() {
        return homeRank;
    }

    public void setHomeRank(String homeRank) {
        this.homeRank = homeRank;
    }

    public String getHsc() {
        return hsc;
    }

    public void setHsc(String hsc) {
        this.hsc = hsc;
    }

    public String getHtime() {
        return htime;
    }

    public void setHtime(String htime) {
        this.htime = htime;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLeaguename(String leaguename) {
        this.leaguename = leaguename;
    }

    public String getLiansaiName() {
        return liansaiName;
    }

    public void setLiansaiName(String liansaiName) {
        this.liansaiName = liansaiName;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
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

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
