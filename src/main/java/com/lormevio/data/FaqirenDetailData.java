/*
 * Groups one record's summary values with two lists and two integer totals for a detail view, and
 * is Serializable. The summary values are strings, stored and returned unchanged. The lists hold
 * CoBuyData and FaqirenWinHistoryData entries; they stay null until set. Setters store the
 * reference passed in, and getters return that same reference, so callers share the list with this
 * object.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FaqirenDetailData implements Serializable {

    private static final long serialVersionUID = 4835381241796029702L;

    /**
     * Values that look numeric are kept as strings; nothing here parses, validates or converts
     * them.
     */
    private String mRate;
    private String allc;
    private String isdz;
    private String auNum;
    private String gId;
    private String tMoney;
    private String twMoney;
    private String maxMoney;
    private String pTimes;
    private String pSuccess;
    private String winTimes;
    private String cGameIds;
    private String perRank;
    private String rNickId;
    private String nickId;
    /**
     * Null until setHeMaiLists is called, so callers reading it must handle null.
     */
    private ArrayList<CoBuyData> mHeMaiLists;
    /**
     * Null until setWinHistorys is called.
     */
    private ArrayList<FaqirenWinHistoryData> winHistorys;
    /**
     * Both totals start at 0, and nothing here ties them to the list sizes. A total can differ
     * from getWinHistorys().size() or getHeMaiLists().size() unless the caller sets it to match.
     */
    private int totalHistory = 0;
    private int totalHemai =0;


    /**
     * The accessor name drops the m prefix of the field it reads.
     */
    public String getRate() {
        return mRate;
    }

    public void setRate(String mRate) {
        this.mRate = mRate;
    }

    public String getAllc() {
        return allc;
    }

    public void setAllc(String allc) {
        this.allc = allc;
    }

    public String getIsdz() {
        return isdz;
    }

    public void setIsdz(String isdz) {
        this.isdz = isdz;
    }

    public String getAuNum() {
        return auNum;
    }

    public void setAuNum(String auNum) {
        this.auNum = auNum;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String gettMoney() {
        return tMoney;
    }

    public void settMoney(String tMoney) {
        this.tMoney = tMoney;
    }

    public String getTwMoney() {
        return twMoney;
    }

    public void setTwMoney(String twMoney) {
        this.twMoney = twMoney;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    public String getpTimes() {
        return pTimes;
    }

    public void setpTimes(String pTimes) {
        this.pTimes = pTimes;
    }

    public String getpSuccess() {
        return pSuccess;
    }

    public void setpSuccess(String pSuccess) {
        this.pSuccess = pSuccess;
    }

    public String getWinTimes() {
        return winTimes;
    }

    public void setWinTimes(String winTimes) {
        this.winTimes = winTimes;
    }

    public String getcGameIds() {
        return cGameIds;
    }

    public void setcGameIds(String cGameIds) {
        this.cGameIds = cGameIds;
    }

    public String getPerRank() {
        return perRank;
    }

    public void setPerRank(String perRank) {
        this.perRank = perRank;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this object's
     * state.
     */
    public ArrayList<FaqirenWinHistoryData> getWinHistorys() {
        return winHistorys;
    }

    public void setWinHistorys(ArrayList<FaqirenWinHistoryData> winHistorys) {
        this.winHistorys = winHistorys;
    }

    /**
     * Static accessor of the serialization id; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getrNickId() {
        return rNickId;
    }

    public void setrNickId(String rNickId) {
        this.rNickId = rNickId;
    }

    public String getNickId() {
        return nickId;
    }

    public void setNickId(String nickId) {
        this.nickId = nickId;
    }

    /**
     * 合买信息
     *
     * @return
     */
    public ArrayList<CoBuyData> getHeMaiLists() {
        return mHeMaiLists;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list show up here.
     */
    public void setHeMaiLists(ArrayList<CoBuyData> heMaiDetail) {
        this.mHeMaiLists = heMaiDetail;
    }

    public int getTotalHistory() {
        return totalHistory;
    }

    public void setTotalHistory(int totalHistory) {
        this.totalHistory = totalHistory;
    }

    public int getTotalHemai() {
        return totalHemai;
    }

    public void setTotalHemai(int totalHemai) {
        this.totalHemai = totalHemai;
    }
}
