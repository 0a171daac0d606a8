/*
 * Holds one history row as ten string fields with a getter and setter each, and is Serializable.
 * Values are stored and returned unchanged, with no parsing or null handling, so any field may be
 * null.
 */
package com.lormevio.data;

import java.io.Serializable;

public class FaqirenWinHistoryData implements Serializable {

    /**
     * Fixed id for Java serialization; changing it breaks deserialization of previously stored
     * instances.
     */
    private static final long serialVersionUID = 6012573268654716120L;

    private String cNickId;
    private String cGameId;
    private String cPeriodId;
    private String cProjId;
    /**
     * Amounts and counts are kept as strings; any arithmetic on them must parse them first.
     */
    private String ipMoney;
    private String iwMoney;
    private String iauNum;
    private String iagNum;
    private String cAddDate;
    private String iSuccess;

    public String getcNickId() {
        return cNickId;
    }

    public void setcNickId(String cNickId) {
        this.cNickId = cNickId;
    }

    public String getcGameId() {
        return cGameId;
    }

    public void setcGameId(String cGameId) {
        this.cGameId = cGameId;
    }

    public String getcPeriodId() {
        return cPeriodId;
    }

    public void setcPeriodId(String cPeriodId) {
        this.cPeriodId = cPeriodId;
    }

    public String getcProjId() {
        return cProjId;
    }

    public void setcProjId(String cProjId) {
        this.cProjId = cProjId;
    }

    public String getIpMoney() {
        return ipMoney;
    }

    public void setIpMoney(String ipMoney) {
        this.ipMoney = ipMoney;
    }

    public String getIwMoney() {
        return iwMoney;
    }

    public void setIwMoney(String iwMoney) {
        this.iwMoney = iwMoney;
    }

    public String getIauNum() {
        return iauNum;
    }

    public void setIauNum(String iauNum) {
        this.iauNum = iauNum;
    }

    public String getIagNum() {
        return iagNum;
    }

    public void setIagNum(String iagNum) {
        this.iagNum = iagNum;
    }

    public String getcAddDate() {
        return cAddDate;
    }

    public void setcAddDate(String cAddDate) {
        this.cAddDate = cAddDate;
    }

    public String getiSuccess() {
        return iSuccess;
    }

    public void setiSuccess(String iSuccess) {
        this.iSuccess = iSuccess;
    }

    /**
     * Static accessor of the serialization id; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
