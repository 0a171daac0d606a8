/*
 * Serializable holder for one recharge order, each field a String that starts null. Callers fill
 * all seven fields through setters. Only applyid, sessionToken and trade_no can be read back here,
 * because amount, idCard, mobile and name have setters but no getters.
 */
package com.lormevio.lottery.recharge.data;

import java.io.Serializable;

public class RechargeDingdanInfo implements Serializable {
    private String amount;
    private String applyid;
    private String idCard;
    private String mobile;
    private String name;
    private String sessionToken;
    /**
     * Keeps the underscore of its name in its accessors, getTrade_no and setTrade_no.
     */
    private String trade_no;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApplyid() {
        return applyid;
    }

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }
}
