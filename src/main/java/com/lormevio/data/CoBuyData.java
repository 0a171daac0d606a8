/*
 * Plain holder for a set of string values (ids, a nickname id, money, counts, order, progress,
 * views and an extra string), filled through setters and read back through getters or toString. No
 * value is checked or converted, and every field stays null until its setter runs.
 */
package com.lormevio.data;

public class CoBuyData {

    /**
     * auNum and order have setters but no getters here, so they are read only through toString.
     */
    private String gid, hid, nickId, money, lNum, pNum, auNum, order,progress,views,count;
    private String extra;
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getNickId() {
        return nickId;
    }

    public void setNickId(String nickId) {
        this.nickId = nickId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLNum() {
        return this.lNum;
    }

    public void setLNum(String lnum) {
        this.lNum = lnum;
    }

    public String getPNum() {
        return pNum;
    }

    public void setPNum(String pnum) {
        this.pNum = pnum;
    }

    public void setAuNum(String aunum) {
        this.auNum = aunum;
    }

    public String getProgress() {
        return progress;
    }
    public void setOrder(String order) {
        this.order = order;
    }

    public String getViews() {
        return views;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getCount() {
        return count;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Prints fields under short labels that differ from the field names, such as order as
        // iorder and progress as jindu; extra and count are left out.
        return "HemaiData [gid=" + gid +  ", hid=" + hid + ", nickid=" + nickId + ", money=" + money + ", lnum=" + lNum + ", pnum=" + pNum + ", aunum=" + auNum + ", iorder=" + order + ", jindu=" + this.progress + ", views=" + views + "]";
    }
}
