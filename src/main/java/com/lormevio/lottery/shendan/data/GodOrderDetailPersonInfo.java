/*
 * Holds the person-level details of one order as twelve String fields covering amounts, times,
 * state, counts and a remark, plus a boolean full flag. No value is parsed or validated, so null
 * or empty Strings pass through to callers unchanged.
 */
package com.lormevio.lottery.shendan.data;

public class GodOrderDetailPersonInfo {
    private String gid;
    private String hid;
    private String wrate;
    private String endtime;
    private String tmoney;
    private String averageMoney;
    private String projState;
    private String userNum;
    private String lastBuyTime;
    /**
     * winRate and wrate are separate fields with separate setters, so setting one never changes
     * the other.
     */
    private String winRate;//中奖率
    private String bonusMoney;
    private String remark;

 public String getRemark() {
     return remark;
 }

 public void setRemark(String remark) {
     this.remark = remark;
 }

 /**
  * full is declared below this setter, which Java allows. It reads false until setFull is called.
  */
 public void setFull(boolean full) {
     this.full = full;
 }

 private boolean full;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getWrate() {
        return wrate;
    }

    public void setWrate(String wrate) {
        this.wrate = wrate;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getTmoney() {
        return tmoney;
    }

    public void setTmoney(String tmoney) {
        this.tmoney = tmoney;
    }

    public String getAverageMoney() {
        return averageMoney;
    }

    public void setAverageMoney(String averageMoney) {
        this.averageMoney = averageMoney;
    }

    public String getProjState() {
        return projState;
    }

    public void setProjState(String projState) {
        this.projState = projState;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getLastBuyTime() {
        return lastBuyTime;
    }

    public void setLastBuyTime(String lastBuyTime) {
        this.lastBuyTime = lastBuyTime;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    public String getBonusMoney() {
        return bonusMoney;
    }

    public void setBonusMoney(String bonusMoney) {
        this.bonusMoney = bonusMoney;
    }


    public boolean isFull() {
        return full;
    }

    /**
     * Only gid through userNum are printed. lastBuyTime, winRate, bonusMoney, remark and full
     * never appear in logged output, and each value is wrapped in single quotes, so a null field
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "GodOrderDetialPersonInfo{" +
                "gid='" + gid + '\'' +
                ", hid='" + hid + '\'' +
                ", wrate='" + wrate + '\'' +
                ", endtime='" + endtime + '\'' +
                ", tmoney='" + tmoney + '\'' +
                ", averageMoney='" + averageMoney + '\'' +
                ", projState='" + projState + '\'' +
                ", userNum='" + userNum + '\'' +
                '}';
    }
}
