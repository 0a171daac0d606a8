/*
 * Bank-card recharge data: the user, the card and its credit and debit bank ids, channel, product,
 * key, recharge limits, the requested and real money, a rate, and a list of BankInfo entries. The
 * class implements Serializable, so an instance can be written out whole with Java serialization.
 * Amounts and limits are strings; only the rate is numeric.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.ArrayList;

public class LDBankData implements Serializable {
    /**
     * Starts as an empty list, so addBankInfo works on a fresh instance. If setBankInfos replaces
     * it with null, the next addBankInfo throws NullPointerException.
     */
    private ArrayList<BankInfo> bankInfos = new ArrayList<>();
    private String bankName;
    private String card;
    private String channel;
    private String creditBankId;
    private String debitBankId;
    private String desc;
    private String key;
    /**
     * Both limits are text like money, so comparing an amount against them takes a numeric parse
     * first.
     */
    private String maxRecharge;
    private String minRecharge;
    private String mobile;
    private String money;
    private String product;
    /**
     * The only numeric field. As a double it can hold a fraction, and it reads 0.0 until set.
     */
    private double rate;
    private String realMoney;
    private String userId;
    private String userName;

    /**
     * Returns the live list, so adding to the result has the same effect as calling addBankInfo.
     */
    public ArrayList<BankInfo> getBankInfos() {
        return bankInfos;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes made through either reference
     * are seen by both.
     */
    public void setBankInfos(ArrayList<BankInfo> bankInfos) {
        this.bankInfos = bankInfos;
    }

    public void addBankInfo(BankInfo bankInfo) {
        bankInfos.add(bankInfo);
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCreditBankId() {
        return creditBankId;
    }

    public void setCreditBankId(String creditBankId) {
        this.creditBankId = creditBankId;
    }

    public String getDebitBankId() {
        return debitBankId;
    }

    public void setDebitBankId(String debitBankId) {
        this.debitBankId = debitBankId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMaxRecharge() {
        return maxRecharge;
    }

    public void setMaxRecharge(String maxRecharge) {
        this.maxRecharge = maxRecharge;
    }

    public String getMinRecharge() {
        return minRecharge;
    }

    public void setMinRecharge(String minRecharge) {
        this.minRecharge = minRecharge;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
