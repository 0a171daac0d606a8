/*
 * A Serializable holder for a user's binding and account details, all kept as strings, with
 * getters, setters and a toString. Some fields start with placeholders: "-1" for idcard, mobile,
 * card, bcode and dmoney, and "**" for name. A fresh object reports those placeholders instead of
 * null, while the other fields start as null. The setters do no checks, so null or any other
 * string replaces a placeholder.
 */
package com.lormevio.data;

import java.io.Serializable;

public class BindingInfo implements Serializable {
    /**
     * A fixed ID stops Java serialization from computing one from the class shape; changing it
     * makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6558564779412660538L;
    /**
     * Stays "-1" until setIdcard runs; the same placeholder is used for the next four fields.
     */
    private String idcard = "-1";
    private String mobile = "-1";
    private String card = "-1";
    private String bcode = "-1";
    private String dmoney = "-1";
    /**
     * "**" until setName runs.
     */
    private String name = "**";
    /**
     * No placeholder here or below; these stay null until set.
     */
    private String mobbind;
    private String bankname;//银行名称
    private String bankprov;//开户省
    private String bankcity;//开户市
    
    private String moblogin; //手机是否信任设备
    
    /**
     * A count held as a string, so no parsing or range check happens in this class.
     */
    private String takingMoneyNums;//取现中的笔数
    private String tkMoneyDesc;//取现金额文字描述

    private String switchFlag;

    
    public String getTkMoneyDesc() {
        return tkMoneyDesc;
    }

    public void setTkMoneyDesc(String tkMoneyDesc) {
        this.tkMoneyDesc = tkMoneyDesc;
    }

    public String getTakingMoneyNums() {
        return takingMoneyNums;
    }

    public void setTakingMoneyNums(String takingMoneyNums) {
        this.takingMoneyNums = takingMoneyNums;
    }

    public String getMoblogin() {
        return moblogin;
    }

    public void setMoblogin(String moblogin) {
        this.moblogin = moblogin;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public String getDmoney() {
        return dmoney;
    }

    public void setDmoney(String dmoney) {
        this.dmoney = dmoney;
    }

    public String getMobbind() {
        return mobbind;
    }

    public void setMobbind(String mobbind) {
        this.mobbind = mobbind;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankprov() {
        return bankprov;
    }

    public void setBankprov(String bankprov) {
        this.bankprov = bankprov;
    }

    public String getBankcity() {
        return bankcity;
    }

    public void setBankcity(String bankcity) {
        this.bankcity = bankcity;
    }

    public String getSwitchFlag() {
        return switchFlag;
    }

    public void setSwitchFlag(String switchFlag) {
        this.switchFlag = switchFlag;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields in declaration order; placeholders print as "-1" or "**" and
        // unset fields as null.
        return "BindingInfo{" +
                "idcard='" + idcard + '\'' +
                ", mobile='" + mobile + '\'' +
                ", card='" + card + '\'' +
                ", bcode='" + bcode + '\'' +
                ", dmoney='" + dmoney + '\'' +
                ", name='" + name + '\'' +
                ", mobbind='" + mobbind + '\'' +
                ", bankname='" + bankname + '\'' +
                ", bankprov='" + bankprov + '\'' +
                ", bankcity='" + bankcity + '\'' +
                ", moblogin='" + moblogin + '\'' +
                ", takingMoneyNums='" + takingMoneyNums + '\'' +
                ", tkMoneyDesc='" + tkMoneyDesc + '\'' +
                ", switchFlag='" + switchFlag + '\'' +
                '}';
    }
    
    
}
