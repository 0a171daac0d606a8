/*
 * Holds the summary strings of an order: totals, state, award and money values, purchase date,
 * sharing details, reward, range and ratio values and several flags. The first eleven fields start
 * as empty strings and the rest start null. A few setters normalize input: some map null or "" to
 * "", award and rMoney map only null to "", and the red-packet setter formats its text. All other
 * setters store input as given, and toString prints most fields.
 */
package com.lormevio.data;

import android.text.TextUtils;

//订单的头部信息
public class OrderTitleInfo {
    /**
     * same and ipay are in this group, but their setters store input unchanged, so they can become
     * null.
     */
    private String totalMoney = "", totalBei = "", state = "", cast = "", gg = "", award = "", rMoney = "", hongbaoMoney = "", buyDate = "", same = "",ipay ="";
    /**
     * Fields from here on have no initial value and read null until set.
     */
    private String jjyh;
    private String tax;
    private String source;
    private String sharedNickId;
    private String hideSharedNickId;
    private String sharedHeadImg;
    private String visiable;
    private String shareGod;
    private String reward; // 奖励信息
    /**
     * dueMoney and moneyRange have setters but no getters, so they are read only through toString;
     * upay, declared below, is the same.
     */
    private String dueMoney, moneyRange, minRatio;
    private String zeroCombination;
    private String pid;
    private String showCode;
    private String upay;
    private String upayRate;
    private String missMatch;

    public String getJjyh() {
        return jjyh;
    }

    public void setJjyh(String jjyh) {
        this.jjyh = jjyh;
    }

    public void setUpay(String upay) {
        this.upay = upay;
    }

    public String getMinRatio() {
        return this.minRatio;
    }

    public String getSharedHeadImg() {
        return sharedHeadImg;
    }

    public void setSharedHeadImg(String sharedHeadImg) {
        this.sharedHeadImg = sharedHeadImg;
    }

    public void setMinRatio(String minRatio) {
        this.minRatio = minRatio;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setDueMoney(String dueMoney) {
        this.dueMoney = dueMoney;
    }

    public void setMoneyRange(String moneyRange) {
        this.moneyRange = moneyRange;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getSharedNickId() {
        return sharedNickId;
    }

    public void setSharedNickId(String sharedNickId) {
        this.sharedNickId = sharedNickId;
    }

    public String getHideSharedNickId() {
        return hideSharedNickId;
    }

    public void setHideSharedNickId(String hideSharedNickId) {
        this.hideSharedNickId = hideSharedNickId;
    }

    public String getVisiable() {
        return visiable;
    }

    public void setVisiable(String visiable) {
        this.visiable = visiable;
    }

    public String getShareGod() {
        return shareGod;
    }

    public void setShareGod(String shareGod) {
        this.shareGod = shareGod;
    }

    public String getSame() {
        return same;
    }

    public void setSame(String same) {
        this.same = same;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        // Null or empty both become "", so getGg never returns null; totalMoney, totalBei, state,
        // cast and buyDate use the same rule.
        if (!TextUtils.isEmpty(gg)) {
            this.gg = gg;
        } else {
            this.gg = "";
        }
    }

    /**
     * Amounts stay text; nothing here checks that they are numeric.
     */
    public void setTotalMoney(String totalMoney) {
        if (!TextUtils.isEmpty(totalMoney)) {
            this.totalMoney = totalMoney;
        } else {
            this.totalMoney = "";
        }
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalBei(String totalBei) {
        if (!TextUtils.isEmpty(totalBei)) {
            this.totalBei = totalBei;
        } else {
            this.totalBei = "";
        }
    }

    public String getTotalBei() {
        return this.totalBei;
    }

    public void setState(String state) {
        if (!TextUtils.isEmpty(state)) {
            this.state = state;
        } else {
            this.state = "";
        }
    }

    public String getState() {
        return state;
    }

    /**
     * cast has no getter here and is read only through toString.
     */
    public void setCast(String cast) {
        if (!TextUtils.isEmpty(cast)) {
            this.cast = cast;
        } else {
            this.cast = "";
        }
    }

    public void setAward(String award) {
        // Only null is replaced; an empty string is kept, unlike the isEmpty-based setters above.
        if (award != null) {
            this.award = award;
        } else {
            this.award = "";
        }
    }

    public String getAward() {
        return award;
    }

    public void setRMoney(String rMoney) {
        if (rMoney != null) {
            this.rMoney = rMoney;
        } else {
            this.rMoney = "";
        }
    }

    public String getRMoney() {
        return this.rMoney;
    }

    public void setHongbaoMoney(String hongbaoMoney) {
        // Null, empty or exactly "0" give ""; anything else is wrapped, e.g. "8" becomes "含8元红包 "
        // with a trailing space, so getHongbaoMoney returns display text rather than the raw
        // amount.
        if (!TextUtils.isEmpty(hongbaoMoney) && !hongbaoMoney.equals("0")) {
            this.hongbaoMoney = "含" + hongbaoMoney + "元红包 ";
        } else {
            this.hongbaoMoney = "";
        }
    }

    public String getHongbaoMoney() {
        return hongbaoMoney;
    }

    public void setBuyDate(String buyDate) {
        if (!TextUtils.isEmpty(buyDate)) {
            this.buyDate = buyDate;
        } else {
            this.buyDate = "";
        }
    }

    public String getBuyDate() {
        return buyDate;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIpay() {
        return ipay;
    }

    public void setIpay(String ipay) {
        this.ipay = ipay;
    }

    public String getZeroCombination() {
        return zeroCombination;
    }

    public void setZeroCombination(String zeroCombination) {
        this.zeroCombination = zeroCombination;
    }

    public String getShowCode() {
        return showCode;
    }

    public void setShowCode(String showCode) {
        this.showCode = showCode;
    }

    public String getMissMatch() {
        return missMatch;
    }

    public void setMissMatch(String missMatch) {
        this.missMatch = missMatch;
    }

    /**
     * Stored and returned as given; it is one of the two fields toString leaves out.
     */
    public String getUpayRate() {
        return upayRate;
    }

    public void setUpayRate(String upayRate) {
        this.upayRate = upayRate;
    }

    @Override
    public String toString() {
        // missMatch and upayRate are not printed; every other field appears, many under labels
        // that differ from the field names.
        return "DingdanFBDTitleInfo{" +
                "mTotalMony='" + totalMoney + '\'' +
                ", mTotalBei='" + totalBei + '\'' +
                ", mState='" + state + '\'' +
                ", mCast='" + cast + '\'' +
                ", mgg='" + gg + '\'' +
                ", mAward='" + award + '\'' +
                ", mRMoney='" + rMoney + '\'' +
                ", mHongbaoMoney='" + hongbaoMoney + '\'' +
                ", mBuyDate='" + buyDate + '\'' +
                ", mJjyh='" + jjyh + '\'' +
                ", mTax='" + tax + '\'' +
                ", ipay='" + ipay + '\'' +
                ", mSource='" + source + '\'' +
                ", mSame='" + same + '\'' +
                ", mSharedNickId='" + sharedNickId + '\'' +
                ", mHideSharedNickId='" + hideSharedNickId + '\'' +
                ", mSharedHeadImg='" + sharedHeadImg + '\'' +
                ", mVisiable='" + visiable + '\'' +
                ", mShareGod='" + shareGod + '\'' +
                ", mReward='" + reward + '\'' +
                ", mDueMoney='" + dueMoney + '\'' +
                ", mMoneyRange='" + moneyRange + '\'' +
                ", mMinRatio='" + minRatio + '\'' +
                ", zeroCombination='" + zeroCombination + '\'' +
                ", mPid='" + pid + '\'' +
                ", showCode='" + showCode + '\'' +
                ", upay='" + upay + '\'' +
                '}';
    }
}
