/*
 * Carries one bank card's details and its payment settings as plain strings. They are filled
 * through setters and read through getters with no check, conversion or default, so an unset value
 * reads as null. Because the class implements Serializable, a whole instance can be put into a
 * Bundle or an Intent extra.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so adding, removing or retyping a field
 * changes the serialized form. A copy written before such a change may then fail to read back.
 */
public class BankInfo implements Serializable {
    private String authOk;
    private String banContent;
    private String bankId;
    private String bankName;
    private String banStatus;
    private String cardNo;
    private String cardType;
    private String cardTypeName;
    private String channel;
    private String chargeBankId;
    private String chargeValue;
    private String cvv;
    private String handleFlag;
    private String hasProtocol;
    private String key;
    private String linkImg;
    /**
     * Limits and amounts are text, so compare them only after parsing: as strings, "1000" sorts
     * before "200".
     */
    private String maxLimit;
    private String minLimit;
    private String mobile;
    private String name;
    private String product;
    private String rate;
    private String rechargeType;
    private String userPayId;
    /**
     * Kept exactly as received; no date format is parsed or checked here.
     */
    private String validDate;

    /**
     * Flags such as this one, banStatus and handleFlag are strings as well, so a test must compare
     * text, for example with equals, not a boolean.
     */
    public String getAuthOk() {
        return authOk;
    }

    public void setAuthOk(String authOk) {
        this.authOk = authOk;
    }

    public String getBanContent() {
        return banContent;
    }

    public void setBanContent(String banContent) {
        this.banContent = banContent;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBanStatus() {
        return banStatus;
    }

    public void setBanStatus(String banStatus) {
        this.banStatus = banStatus;
    }

    /**
     * Returns the number exactly as it was set, with no masking or spacing added here.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChargeBankId() {
        return chargeBankId;
    }

    public void setChargeBankId(String chargeBankId) {
        this.chargeBankId = chargeBankId;
    }

    /**
     * The amount stays text, for the same reason as the limits.
     */
    public String getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(String chargeValue) {
        this.chargeValue = chargeValue;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getHandleFlag() {
        return handleFlag;
    }

    public void setHandleFlag(String handleFlag) {
        this.handleFlag = handleFlag;
    }

    public void setHasProtocol(String hasProtocol) {
        this.hasProtocol = hasProtocol;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(String maxLimit) {
        this.maxLimit = maxLimit;
    }

    public void setMinLimit(String minLimit) {
        this.minLimit = minLimit;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Returned as set; no list of allowed values is checked in this class.
     */
    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getUserPayId() {
        return userPayId;
    }

    public void setUserPayId(String userPayId) {
        this.userPayId = userPayId;
    }

    public String getValidDate() {
        return validDate;
    }

    /**
     * Each setter stores the reference it is given, null included, and the class keeps no record
     * of which values were ever set.
     */
    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
