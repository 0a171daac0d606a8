/*
 * The setItem1 to setItem7 setters store positional values under readable names, so a parser that
 * fills items by position produces an object read through getNickName, getRank and the other
 * getters. Every field is text and stays null until its setter runs.
 */
package com.lormevio.data;

/**
 * One user of the prediction ranking as RankingListRequest parses it (items 1 to 7: nickid,
 * hideNickid, rank, sharedNum, roi, progress, label).
 */
public class MatchDetailData {
    private String nickName;
    private String hideNickName;
    /**
     * Rank is text, so ordering by it needs a numeric parse. As strings, "10" sorts before "2".
     */
    private String rank;
    private String winInfo;
    private String returnRate;
    private String trend;
    private String workState;

    public String getNickName() {
        return nickName;
    }

    public void setItem1(String nickName) {
        this.nickName = nickName;
    }

    public String getHideNickName() {
        return hideNickName;
    }

    public void setItem2(String hideNickName) {
        this.hideNickName = hideNickName;
    }

    public String getRank() {
        return rank;
    }

    public void setItem3(String rank) {
        this.rank = rank;
    }

    public String getWinInfo() {
        return winInfo;
    }

    public void setItem4(String winInfo) {
        this.winInfo = winInfo;
    }

    public String getReturnRate() {
        return returnRate;
    }

    public void setItem5(String returnRate) {
        this.returnRate = returnRate;
    }

    public String getTrend() {
        return trend;
    }

    public void setItem6(String trend) {
        this.trend = trend;
    }

    public String getWorkState() {
        return workState;
    }

    public void setItem7(String workState) {
        this.workState = workState;
    }
}
