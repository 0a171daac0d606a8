/*
 * Holds the strings for a credit card repayment request: pay and callback URLs, a merchant
 * customer id, and an application id, trade code, name and ID card. setAplyid, setTradCode,
 * setName and setIdCard turn null or "" into "", so those four getters never return null. payurl,
 * callbackurl and mercustid are stored as given and start as null.
 */
package com.lormevio.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 信用卡还款信用信息的存储格式
 */

public class XYKChongzhiUserinfo
        implements Serializable {
    private String payurl;
    private String callbackurl;
    private String mercustid;//商户客户号

    public String getPayurl() {
        return payurl;
    }

    public void setPayurl(String payurl) {
        this.payurl = payurl;
    }

    public String getCallbackurl() {
        return callbackurl;
    }

    public void setCallbackurl(String callbackurl) {
        this.callbackurl = callbackurl;
    }

    /**
     * These fields are declared after the URL accessors, but like any field initializer they are
     * set to "" at construction, so their getters return "" before any setter runs.
     */
    private String aplyid = "";
    private String tradcode = "", name = "", idcard = "";

    public String getAplyid() {
        return aplyid;
    }

    public void setAplyid(String aplyid) {
        if (TextUtils.isEmpty(aplyid))
            this.aplyid = "";
        else
            this.aplyid = aplyid;
    }

    public void setTradCode(String code) {
        if (TextUtils.isEmpty(code))
            this.tradcode = "";
        else
            this.tradcode = code;
    }

    public String getTradCode() {
        return tradcode;
    }

    public void setName(String name) {
        if (TextUtils.isEmpty(name))
            this.name = "";
        else
            this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIdCard(String idcard) {
        if (TextUtils.isEmpty(idcard))
            this.idcard = "";
        else
            this.idcard = idcard;
    }

    public String getIdCard() {
        return idcard;
    }

    public String getMercustid() {
        return mercustid;
    }

    public void setMercustid(String value) {
        this.mercustid = value;
    }

    /**
     * Prints only tradcode, name, idcard and mercustid, each quoted, so null shows as 'null' and
     * "" shows as ''.
     */
    public String toString() {
        return "XYKChongzhiUserinfo{" +
                "tradcode='" + tradcode + '\'' +
                ", name='" + name + '\'' +
                ", idcard='" + idcard + '\'' +
                ", mercustid='" + mercustid + '\'' +
                '}';
    }
}
