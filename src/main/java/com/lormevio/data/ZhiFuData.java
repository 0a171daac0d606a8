/*
 * Holds the parameters of one payment or betting order as strings, plus one boolean flag. Every
 * setter stores its argument as given, so values may be null, and nothing checks that numeric
 * fields such as mMoney or mMulti parse. It extends EmptyData and implements Serializable with a
 * fixed serialVersionUID, so an instance can be written and read back as long as that id stays the
 * same.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * 支付接口对应的数据存储实体
 *
 */

public class ZhiFuData extends EmptyData implements Serializable {

    /**
     * With the id fixed, serialized instances stay readable after fields are added or removed;
     * changing the number makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8574151953973697815L;
    /**
     * 第三方支付充值信息
     **/
    private String mExtendtype;
    /**
     * 期号
     **/
    private String mGid;
    /**
     * 期号期次的唯一标识
     **/
    private String mHid;
    /**
     * 当前期次单笔投注的总注数
     **/
    private String mBnum;
    /**
     * 投注状态
     **/
    private String fflag;
    /**
     * 当前期次单笔投注的总金额
     **/
    private String mMoney;
    /**
     * 该笔投注的倍数
     **/
    private String mMulti;
    /**
     * 是否追号业务
     **/
    private String mOflag;
    /**
     * 彩种玩法标识
     **/
    private String mPlay;
    /**
     * 投注的期次个数
     **/
    private String mPnum;
    /**
     * 单笔投注来源
     **/
    private String mSource;
    /**
     * 交易来源
     **/
    private String mComFrom;
    /**
     * 追号流水
     **/
    private String mTnum;
    /**
     * 投注类型
     **/
    private String mType;
    /**
     * 投注单号
     **/
    private String mUpay;
    /**
     * 追号停止比率
     **/
    private String mWrate;
    /**
     * 红包Id
     **/
    private String mCupacketid;

    /**
     * 红包金额
     **/
    private String mRedpacketMoney;
    private String minAward;
    private String maxAward;
    /**
     * Defaults to false; its accessors are isShendanJjyh and setShendanJjyh, and the setter name
     * drops the is prefix.
     */
    private boolean isShendanJjyh;

    /**
     * 单式上传时投注内容字符串
     **/
    private String codes;
    /**
     * The accessors for mExtendtype drop the m prefix while those of the other m fields keep it,
     * as in getmGid, so search by these exact names.
     */
    public String getExtendtype() {
        return mExtendtype;
    }

    public void setExtendtype(String mExtendtype) {
        this.mExtendtype = mExtendtype;
    }

    public String getmGid() {
        return mGid;
    }

    public void setmGid(String mGid) {
        this.mGid = mGid;
    }

    public String getmHid() {
        return mHid;
    }

    public void setmHid(String mHid) {
        this.mHid = mHid;
    }

    public String getmBnum() {
        return mBnum;
    }

    public void setmBnum(String mBnum) {
        this.mBnum = mBnum;
    }

    public String getFflag() {
        return fflag;
    }

    public void setFflag(String fflag) {
        this.fflag = fflag;
    }

    public String getmMoney() {
        return mMoney;
    }

    /**
     * No relation between mMoney, mBnum and mMulti is checked or computed here; each one is set on
     * its own.
     */
    public void setmMoney(String mMoney) {
        this.mMoney = mMoney;
    }

    public String getmMulti() {
        return mMulti;
    }

    public void setmMulti(String mMulti) {
        this.mMulti = mMulti;
    }

    public String getmOflag() {
        return mOflag;
    }

    public void setmOflag(String mOflag) {
        this.mOflag = mOflag;
    }

    public String getmPlay() {
        return mPlay;
    }

    public void setmPlay(String mPlay) {
        this.mPlay = mPlay;
    }

    public String getmPnum() {
        return mPnum;
    }

    public void setmPnum(String mPnum) {
        this.mPnum = mPnum;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public String getmComFrom() {
        return mComFrom;
    }

    public void setmComFrom(String mComFrom) {
        this.mComFrom = mComFrom;
    }

    public String getmTnum() {
        return mTnum;
    }

    public void setmTnum(String mTnum) {
        this.mTnum = mTnum;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmUpay() {
        return mUpay;
    }

    public void setmUpay(String mUpay) {
        this.mUpay = mUpay;
    }

    public String getmWrate() {
        return mWrate;
    }

    public void setmWrate(String mWrate) {
        this.mWrate = mWrate;
    }

    public String getmCupacketid() {
        return mCupacketid;
    }

    public void setmCupacketid(String mCupacketid) {
        this.mCupacketid = mCupacketid;
    }

    public String getmRedpacketMoney() {
        return mRedpacketMoney;
    }

    public void setmRedpacketMoney(String mRedpacketMoney) {
        this.mRedpacketMoney = mRedpacketMoney;
    }

    public String getMinAward() {
        return minAward;
    }

    /**
     * minAward and maxAward are independent strings, so nothing keeps the minimum below the
     * maximum.
     */
    public void setMinAward(String minAward) {
        this.minAward = minAward;
    }

    public String getMaxAward() {
        return maxAward;
    }

    public void setMaxAward(String maxAward) {
        this.maxAward = maxAward;
    }

    public boolean isShendanJjyh() {
        return isShendanJjyh;
    }

    public void setShendanJjyh(boolean shendanJjyh) {
        isShendanJjyh = shendanJjyh;
    }

    public String getCodes() {
        return codes;
    }

    /**
     * The whole content is held as one string, with no splitting or size limit in this class.
     */
    public void setCodes(String codes) {
        this.codes = codes;
    }

    @Override
    public String toString() {
        // Lists eighteen fields, from mGid to mExtendtype, in one bracketed line, with null values
        // shown as the text null.
        return "ZhiFuData [mGid=" + mGid + ", mHid=" + mHid + ", mBnum=" + mBnum + ", fflag=" + fflag + ", mMoney="
                + mMoney + ", mMulti=" + mMulti + ", mOflag=" + mOflag + ", mPlay=" + mPlay + ", mPnum=" + mPnum + ", mSource="
                + mSource + ", mComFrom=" + mComFrom + ", mTnum=" + mTnum + ", mType=" + mType + ", mUpay=" + mUpay + ", mWrate="
                + mWrate + ", mCupacketid=" + mCupacketid + ", mRedpacketMoney=" + mRedpacketMoney + ", mExtendtype=" + mExtendtype + "]";
    }

}
