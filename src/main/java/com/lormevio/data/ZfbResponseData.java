/*
 * Holds one response with a first-time flag, two mobile numbers, an Alipay user id, an access
 * token and a list of LormevioAccountData entries, all stored as given with no checks. It
 * implements Serializable, so serializing an instance also writes the list and its elements. Those
 * must then be serializable too, or writing fails with NotSerializableException.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.List;

public class ZfbResponseData implements Serializable{
    private String isfirst;
    private String inputmobileno;
    private String alipayMobileno;
    private String alipayuserid;
    private String alipayaccesstoken;
    private List<LormevioAccountData> datas;

    public String getIsfirst() {
        return isfirst;
    }

    /**
     * The flag is kept as a string, not a boolean, so callers compare its text.
     */
    public void setIsfirst(String isfirst) {
        this.isfirst = isfirst;
    }

    public String getInputmobileno() {
        return inputmobileno;
    }

    public void setInputmobileno(String inputmobileno) {
        this.inputmobileno = inputmobileno;
    }

    public String getAlipayMobileno() {
        return alipayMobileno;
    }

    public void setAlipayMobileno(String alipayMobileno) {
        this.alipayMobileno = alipayMobileno;
    }

    public String getAlipayuserid() {
        return alipayuserid;
    }

    public void setAlipayuserid(String alipayuserid) {
        this.alipayuserid = alipayuserid;
    }

    public String getAlipayaccesstoken() {
        return alipayaccesstoken;
    }

    public void setAlipayaccesstoken(String alipayaccesstoken) {
        this.alipayaccesstoken = alipayaccesstoken;
    }

    public List<LormevioAccountData> getDatas() {
        return datas;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getDatas; null
     * is stored as given.
     */
    public void setDatas(List<LormevioAccountData> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        // datas is printed through the list's own toString, so each element appears as its own
        // toString result.
        return "ZfbResponseData{" +
                "isfirst='" + isfirst + '\'' +
                ", inputmobileno='" + inputmobileno + '\'' +
                ", alipayMobileno='" + alipayMobileno + '\'' +
                ", alipayuserid='" + alipayuserid + '\'' +
                ", alipayaccesstoken='" + alipayaccesstoken + '\'' +
                ", datas=" + datas +
                '}';
    }
}
