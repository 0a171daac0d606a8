/*
 * Result of a charge confirmation: an apply id, a code and a description, each a string that its
 * getter and setter pair stores and returns unchanged.
 */
package com.lormevio.data;

public class ChargeComfinData {
    private String applyid;
    private String code;
    private String des;

    public String getApplyid() {
        return applyid;
    }

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
