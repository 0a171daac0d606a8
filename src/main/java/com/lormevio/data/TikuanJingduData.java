/*
 * Holds a serializable copy of one record's cash fields as strings. The static from method copies
 * eight values out of an AccountRecord through its getters, and the plain setters store everything
 * as given, including null. rate is the one field from does not fill, so it stays null until
 * setRate is called.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * Every field is a String, which is itself Serializable, so default serialization writes all nine
 * fields.
 */
public class TikuanJingduData implements Serializable{

    String cashid;
    String money;
    String rate;
    String cashdate;
    String memo;
    String chisconfdate;
    String cpredicttime;
    String state;
    String success;

    /**
     * cashid, money, cashdate, memo and state arrive as "" rather than null whenever their
     * normalizing setters ran on the record. chisconfdate, cpredicttime and success arrive exactly
     * as stored, possibly null. A null record throws NullPointerException at the first getter
     * call.
     */
    public static TikuanJingduData from(AccountRecord record) {
        TikuanJingduData data = new TikuanJingduData();
        data.setCashid(record.getCashid());
        data.setMoney(record.getMoney());
        data.setCashdate(record.getCashdate());
        data.setMemo(record.getMemo());
        data.setChisconfdate(record.getChisconfdate());
        data.setCpredicttime(record.getCpredicttime());
        data.setState(record.getState());
        data.setSuccess(record.getSuccess());
        return data;
    }

    public String getCashid() {
        return cashid;
    }

    public void setCashid(String cashid) {
        this.cashid = cashid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * 返回提现费率
     */
    public String getRate() {
        return rate;
    }

    /**
     * 设置提现费率
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCashdate() {
        return cashdate;
    }

    public void setCashdate(String cashdate) {
        this.cashdate = cashdate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Quotes each value, so null prints as 'null' and an empty string prints as '', which
        // keeps the two cases apart in logs.
        return "TikuanJingduData{" +
                "cashid='" + cashid + '\'' +
                ", money='" + money + '\'' +
                ", rate='" + rate + '\'' +
                ", cashdate='" + cashdate + '\'' +
                ", memo='" + memo + '\'' +
                ", chisconfdate='" + chisconfdate + '\'' +
                ", cpredicttime='" + cpredicttime + '\'' +
                ", state='" + state + '\'' +
                ", success='" + success + '\'' +
                '}';
    }
}
