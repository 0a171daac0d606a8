/*
 * Carries the list-level data of one order as seventeen String fields, ranging from header URL and
 * names to amounts, counts and rates. No value is converted or validated, so numeric text such as
 * totalMoney is returned exactly as it was set, and callers must parse it if they need numbers.
 * toString prints all seventeen fields in declaration order.
 */
package com.lormevio.lottery.shendan.data;

/**
 * 神单订单信息
 */

public class GodOrderInfo {
    /**
     * headerUrl holds a URL as plain text. Nothing here checks its form, so an empty or null value
     * is returned as is.
     */
    private String headerUrl;
    private String userName;
    /**
     * displayName and userName are set independently, so neither is filled in from the other.
     */
    private String displayName;
    private String projId;
    private String deadline;
    /**
     * totalMoney, startMoney and rewardPercent are Strings, so they must be parsed before any
     * numeric comparison. As text, "100".compareTo("20") is negative, which would order 100 before
     * 20.
     */
    private String totalMoney;
    private String startMoney;
    private String rewardPercent;
    private String matchNum;
    private String passType;
    private String followNum;
    private String shareNum;
    private String hitNum;



    /**
     * bonus and flag are stored independently of the count fields above, and nothing here derives
     * one value from another.
     */
    private String bonus;
    private String flag;

    /**
     * followRate is stored, not computed from followNum or any other field. It can therefore
     * disagree with them if they are set from different sources.
     */
    private String followRate;
    private String yczs;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(String startMoney) {
        this.startMoney = startMoney;
    }

    public String getRewardPercent() {
        return rewardPercent;
    }

    public void setRewardPercent(String rewardPercent) {
        this.rewardPercent = rewardPercent;
    }

    public String getMatchNum() {
        return matchNum;
    }

    public void setMatchNum(String matchNum) {
        this.matchNum = matchNum;
    }

    public String getPassType() {
        return passType;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getHitNum() {
        return hitNum;
    }

    public void setHitNum(String hitNum) {
        this.hitNum = hitNum;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getFollowRate() {
        return followRate;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFollowRate(String followRate) {
        this.followRate = followRate;
    }

    public String getYczs() {
        return yczs;
    }

    public void setYczs(String yczs) {
        this.yczs = yczs;
    }

    /**
     * Every value is wrapped in single quotes, so a null field prints as 'null' and an empty one
     * as ''.
     */
    @Override
    public String toString() {
        return "GodOrderInfo{" +
                "headerUrl='" + headerUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", projId='" + projId + '\'' +
                ", deadline='" + deadline + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", startMoney='" + startMoney + '\'' +
                ", rewardPercent='" + rewardPercent + '\'' +
                ", matchNum='" + matchNum + '\'' +
                ", passType='" + passType + '\'' +
                ", followNum='" + followNum + '\'' +
                ", shareNum='" + shareNum + '\'' +
                ", hitNum='" + hitNum + '\'' +
                ", bonus='" + bonus + '\'' +
                ", flag='" + flag + '\'' +
                ", followRate='" + followRate + '\'' +
                ", yczs='" + yczs + '\'' +
                '}';
    }
}
