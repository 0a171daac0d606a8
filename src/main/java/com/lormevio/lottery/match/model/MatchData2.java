/*
 * Holds the data for one match view: GameInfo lists (mHistoryData, mHData, mGData and the two
 * upcoming lists), the names hn and gn, the league short name, a CreditInfo for each side, and
 * lid. Every member is a field with a plain getter and setter; nothing is computed, and each list
 * is stored by reference exactly as given.
 */
package com.lormevio.lottery.match.model;

import com.lormevio.data.CreditInfo;
import com.lormevio.data.GameInfo;

import java.util.ArrayList;

public class MatchData2 {

    /**
     * The list fields are typed as ArrayList rather than List, so the setters accept only
     * ArrayList instances.
     */
    private ArrayList<GameInfo> mHistoryData;
    private ArrayList<GameInfo> mHData;
    private ArrayList<GameInfo> mGData;
    private ArrayList<GameInfo> mCommingHData;//主队即将到来
    private ArrayList<GameInfo> mCommingGData;//客队即将到来

    /**
     * hn and gn start as empty strings, so their getters return non-null before any setter runs,
     * unlike every other reference field here, which stays null.
     */
    private String hn = "";
    private String gn = "";

    private String mLName;//联赛简称
    private CreditInfo mZhuCredit;//主队信用
    private CreditInfo mKeCredit;//客队信用
    private String lid;

    public ArrayList<GameInfo> getmHistoryData() {
        return mHistoryData;
    }

    public void setmHistoryData(ArrayList<GameInfo> mHistoryData) {
        this.mHistoryData = mHistoryData;
    }

    public ArrayList<GameInfo> getmHData() {
        return mHData;
    }

    public void setmHData(ArrayList<GameInfo> mHData) {
        this.mHData = mHData;
    }

    public ArrayList<GameInfo> getmGData() {
        return mGData;
    }

    public void setmGData(ArrayList<GameInfo> mGData) {
        this.mGData = mGData;
    }

    public ArrayList<GameInfo> getmCommingHData() {
        return mCommingHData;
    }

    public void setmCommingHData(ArrayList<GameInfo> mCommingHData) {
        this.mCommingHData = mCommingHData;
    }

    public ArrayList<GameInfo> getmCommingGData() {
        return mCommingGData;
    }

    public void setmCommingGData(ArrayList<GameInfo> mCommingGData) {
        this.mCommingGData = mCommingGData;
    }

    public String getHn() {
        return hn;
    }

    public void setHn(String hn) {
        this.hn = hn;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getmLName() {
        return mLName;
    }

    public void setmLName(String mLName) {
        this.mLName = mLName;
    }

    public CreditInfo getmZhuCredit() {
        return mZhuCredit;
    }

    public void setmZhuCredit(CreditInfo mZhuCredit) {
        this.mZhuCredit = mZhuCredit;
    }

    public CreditInfo getmKeCredit() {
        return mKeCredit;
    }

    public void setmKeCredit(CreditInfo mKeCredit) {
        this.mKeCredit = mKeCredit;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }
}
