/*
 * The setItem1 to setItem8 setters store a parsed row under readable getter names. All eight
 * values are text, so counts and amounts are never parsed here, and each stays null until its
 * setter runs.
 */
package com.lormevio.data;

/**
 * One row of a lottery's winners chart as LotteryBonusRequest parses it (items 1 to 8: xid, uid,
 * all, one, right, money, hid, buyid).
 */
public class OddsData {
    private String rank;
    private String userName;
    private String allCorrect;
    private String oneWrong;
    private String correctNum;
    /**
     * Award is text, so summing it across rows needs a numeric parse, and a missing award stays
     * null instead of becoming 0.
     */
    private String award;
    private String projectId;
    private String buyId;

    public String getRank() {
        return rank;
    }

    public void setItem1(String rank) {
        this.rank = rank;
    }

    public String getUserName() {
        return userName;
    }

    public void setItem2(String userName) {
        this.userName = userName;
    }

    public String getAllCorrect() {
        return allCorrect;
    }

    public void setItem3(String allCorrect) {
        this.allCorrect = allCorrect;
    }

    public String getOneWrong() {
        return oneWrong;
    }

    public void setItem4(String oneWrong) {
        this.oneWrong = oneWrong;
    }

    public String getCorrectNum() {
        return correctNum;
    }

    public void setItem5(String correctNum) {
        this.correctNum = correctNum;
    }

    public String getAward() {
        return award;
    }

    public void setItem6(String award) {
        this.award = award;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setItem7(String projectId) {
        this.projectId = projectId;
    }

    public String getBuyId() {
        return buyId;
    }

    public void setItem8(String buyId) {
        this.buyId = buyId;
    }
}
