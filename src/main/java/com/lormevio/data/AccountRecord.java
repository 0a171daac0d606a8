/*
 * Holds one account record as strings that callers fill through setters and read back through
 * getters; nothing is parsed, so amounts and dates keep whatever text the caller passed. Ten
 * setters, from setSerialNo to setCategory, replace null or empty input with "", so those getters
 * return null only while their setter has never been called. The other setters store the argument
 * as given. TikuanJingduData.from reads eight of these values, including the three package-private
 * ones, to build its own copy of a record.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class AccountRecord {
    private String rec;
    private String chargeId;
    private String intMoney;
    private String itemType;
    private String waitFlag;
    private String billNo;
    private String applyId;
    private String money;
    private String confirmDate;
    private String category;
    private String state;
    private String cashid;
    private String cashdate;
    private String memo;
    private String serialNo;
    private String gid;
    private String addDate;
    private String bizType;
    private String oldMoney;
    private String balance;

    /**
     * Package-private, so other classes in com.lormevio.data can read and write these three directly
     * and bypass the setters.
     */
    String chisconfdate;
    String cpredicttime;
    String success;

    /**
     * Read by TikuanJingduData.from; the value may be null because setChisconfdate stores its
     * argument without any normalization.
     */
    public String getChisconfdate() {
        return chisconfdate;
    }

    public void setChisconfdate(String chisconfdate) {
        this.chisconfdate = chisconfdate;
    }

    public String getCpredicttime() {
        return cpredicttime;
    }

    public void setCpredicttime(String cpredicttime) {
        this.cpredicttime = cpredicttime;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }


    public String getSerialNo() {
        return serialNo;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes "" here; a non-empty
     * value, even whitespace only such as " ", is kept unchanged.
     */
    public void setSerialNo(String serialNo) {
        if (!TextUtils.isEmpty(serialNo))
            this.serialNo = serialNo;
        else
            this.serialNo = "";
    }

    public String getGid() {
        return gid;
    }

    /**
     * Same rule as setSerialNo: after setGid(null), getGid returns "" rather than null.
     */
    public void setGid(String gid) {
        if (!TextUtils.isEmpty(gid))
            this.gid = gid;
        else
            this.gid = "";
    }

    public String getCashid() {
        return cashid;
    }

    public void setCashid(String cashid) {
        if (!TextUtils.isEmpty(cashid))
            this.cashid = cashid;
        else
            this.cashid = "";
    }

    public String getCashdate() {
        return cashdate;
    }

    public void setCashdate(String cashdate) {
        if (!TextUtils.isEmpty(cashdate))
            this.cashdate = cashdate;
        else
            this.cashdate = "";
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        if (!TextUtils.isEmpty(memo))
            this.memo = memo;
        else
            this.memo = "";
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        if (!TextUtils.isEmpty(state))
            this.state = state;
        else
            this.state = "";
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        if (!TextUtils.isEmpty(applyId))
            this.applyId = applyId;
        else
            this.applyId = "";
    }

    public String getMoney() {
        return money;
    }

    /**
     * The amount stays text, with "" standing for a missing value, so code that parses it must
     * handle "" itself; for example, Double.parseDouble("") throws NumberFormatException.
     */
    public void setMoney(String money) {
        if (!TextUtils.isEmpty(money))
            this.money = money;
        else
            this.money = "";
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        if (!TextUtils.isEmpty(confirmDate))
            this.confirmDate = confirmDate;
        else
            this.confirmDate = "";
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        if (!TextUtils.isEmpty(category))
            this.category = category;
        else
            this.category = "";
    }

    public String getWaitFlag() {
        return waitFlag;
    }

    /**
     * Unlike the setters above it, setWaitFlag through setBizType store the argument as is, so
     * null passes through and their getters can return null.
     */
    public void setWaitFlag(String waitFlag) {
        this.waitFlag = waitFlag;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getIntMoney() {
        return intMoney;
    }

    public void setIntMoney(String intMoney) {
        this.intMoney = intMoney;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getAddDate() {
        return addDate;
    }

    /**
     * The parameter name caday differs from the field; the value lands in addDate, which toString
     * prints under the label caddate.
     */
    public void setAddDate(String caday) {
        this.addDate = caday;
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * The value lands in bizType, which toString prints under the label ibiztype.
     */
    public void setBizType(String ibiztype) {
        this.bizType = ibiztype;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string whose labels are short keys rather than field names, such
        // as imoney for intMoney, wf for waitFlag, bh for billNo, bianhao for serialNo and mGid
        // for gid; null fields appear as the text null.
        return "AccountRecord [rec=" + rec + ", icahrgeid=" + chargeId + ", imoney=" + intMoney + ", itype=" + itemType + ", wf="
                + waitFlag + ", bh=" + billNo + ", caddate=" + addDate + ", ibiztype=" + bizType + ", ioldmoney=" + oldMoney
                + ", ibalance=" + balance + ",applyid=" + applyId + ",money=" + money + ",confdate=" + confirmDate + ",type=" + category + ",state=" + state
                + ",cashid=" + cashid + ",cashdate=" + cashdate + ",memo=" + memo + ",bianhao=" + serialNo + ",mGid=" + gid + "]";
    }
}
