/*
 * Mutable holder for one follow list entry. It keeps four values that toString prints (tmoney,
 * followNum, tp, pn), a remark, a win status and two boolean UI flags. Every value is a String
 * stored exactly as given, with no parsing or checks.
 */
package com.lormevio.lottery.shendan.data;

/**
 * 跟单名单信息
 * */
public class FollowListInfo {

    private String tmoney;
    private String followNum;
    private String tp;
    private String pn;
    private String remark;


    /**
     * selected and opened start false on a new instance and change only through their setters.
     */
    private boolean selected ;
    private boolean opened;
    private String winStatus;

    public String getTmoney() {
        return tmoney;
    }

    public void setTmoney(String tmoney) {
        this.tmoney = tmoney;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getWinStatus() {
        return winStatus;
    }

    public void setWinStatus(String winStatus) {
        this.winStatus = winStatus;
    }




    /**
     * Output carries only tmoney, followNum, tp and pn. Logged instances therefore do not show
     * remark, winStatus or the two flags.
     */
    @Override
    public String toString() {
        return "FollowListInfo{" +
                "tmoney='" + tmoney + '\'' +
                ", followNum='" + followNum + '\'' +
                ", tp='" + tp + '\'' +
                ", pn='" + pn + '\'' +
                '}';
    }
}
