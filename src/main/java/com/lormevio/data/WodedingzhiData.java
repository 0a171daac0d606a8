/*
 * Holds one setting as strings and is Serializable, so it can be handed between screens whole.
 * Several fields start with default values, so an object made with new already carries a usable
 * form state before any setter runs. The other fields start null, and a reader must guard them.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * On deserialization these initial values are not reapplied: every field, defaults included, takes
 * the value stored in the stream, because a Serializable class's own field initialisers do not run
 * then.
 */
public class WodedingzhiData implements Serializable {
    private String addDate;
    /** A new setting (GendanDingzhiActivity's create form): fixed 1 yuan a buy, no daily limit. */
    private String bMoney = "1";
    /**
     * buy, itimes and iType start as "0" and rate as "1"; limit, maxMoney, minMoney and tMoney
     * start null, so reading them before a setter runs gives null.
     */
    private String buy = "0";
    private String gameId;
    private String itimes = "0";
    private String iType = "0";
    private String limit;
    private String maxMoney;
    private String minMoney;
    private String nickId;
    private String nums;
    private String opTime;
    private String owner;
    /**
     * rate, like the money fields, is text; a caller doing arithmetic with it must parse it first.
     */
    private String rate = "1";
    private String rec;
    private String state;
    private String tMoney;

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getbMoney() {
        return bMoney;
    }

    public void setbMoney(String bMoney) {
        this.bMoney = bMoney;
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getItimes() {
        return itimes;
    }

    public void setItimes(String itimes) {
        this.itimes = itimes;
    }

    public String getiType() {
        return iType;
    }

    public void setiType(String iType) {
        this.iType = iType;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    public String getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(String minMoney) {
        this.minMoney = minMoney;
    }

    public void setNickId(String nickId) {
        this.nickId = nickId;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String gettMoney() {
        return tMoney;
    }

    public void settMoney(String tMoney) {
        this.tMoney = tMoney;
    }
}
