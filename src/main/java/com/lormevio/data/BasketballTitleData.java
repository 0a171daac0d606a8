/*
 * Holds fourteen string values, each copied in and out unchanged by its accessor, with no parsing
 * or validation. Every value stays text, and an unset value reads as null.
 */
package com.lormevio.data;

public class BasketballTitleData {
    private String ext1;
    private String ext2;
    private String follow;
    private String glogo;
    private String gn;
    private String gsc;
    private String hlogo;
    private String hn;
    private String hsc;
    private String live;
    private String mtime;
    private String st;
    private String status;
    private String zid;

    /**
     * This class gives ext1 and ext2 no meaning of their own; their accessors only pass the string
     * through.
     */
    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    /**
     * A string, not a boolean, so callers must test it by comparing text.
     */
    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getGlogo() {
        return glogo;
    }

    public void setGlogo(String glogo) {
        this.glogo = glogo;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getGsc() {
        return gsc;
    }

    public void setGsc(String gsc) {
        this.gsc = gsc;
    }

    public String getHlogo() {
        return hlogo;
    }

    public void setHlogo(String hlogo) {
        this.hlogo = hlogo;
    }

    public String getHn() {
        return hn;
    }

    public void setHn(String hn) {
        this.hn = hn;
    }

    public String getHsc() {
        return hsc;
    }

    public void setHsc(String hsc) {
        this.hsc = hsc;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    /**
     * Stored as given. No time format is parsed here, so sorting by it compares text.
     */
    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    /**
     * Returned as set; no allowed values are checked here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }
}
