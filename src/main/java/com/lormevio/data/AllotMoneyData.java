/*
 * Holds eight string values, each with a getter and a setter that pass it through unchanged, and
 * has no logic of its own. Every value stays the text it was set to, so any parsing is left to the
 * reader. An unset value reads as null.
 */
package com.lormevio.data;

public class AllotMoneyData {
    private String awardTime;
    private String bonus;
    private String date;
    private String gid;
    private String hid;
    private String myBonus;
    private String status;
    private String tMoney;

    public String getAwardTime() {
        return awardTime;
    }

    public void setAwardTime(String awardTime) {
        this.awardTime = awardTime;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getMyBonus() {
        return myBonus;
    }

    public void setMyBonus(String myBonus) {
        this.myBonus = myBonus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The accessors for tMoney are named with a capital T, as getTMoney and setTMoney.
     */
    public String getTMoney() {
        return tMoney;
    }

    public void setTMoney(String tMoney) {
        this.tMoney = tMoney;
    }
}
