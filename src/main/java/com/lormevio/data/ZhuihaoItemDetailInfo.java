/*
 * Holds the detail of one follow-bet item as strings: number, codes, current issue, dates,
 * amounts, draw number, win info, bonus, several states, return and stop-on-win markers, type,
 * select type and source. Most setters turn null into an empty string, so those getters never
 * return null. setBianHao and setZhuihaoState store their argument as given. Because bianHao has
 * no initializer it starts null, and zhuihaoState becomes null if null is passed.
 */
package com.lormevio.data;

public class ZhuihaoItemDetailInfo {

    /**
     * 追号编号
     */
    private String bianHao;

    /**
     * 号码
     */
    private String codes = "";

    /**
     * 当前期次
     */
    private String currentQi = "";

    /**
     * 当前投注时间
     */
    private String currentDate = "";

    /**
     * 开始投注时间
     */
    private String startDate = "";

    /**
     * 当前投注金额
     */
    private String currentMoney = "";

    /**
     * 开奖号码
     */
    private String kaijiangNum = "";

    /**
     * 中奖信息
     */
    private String zhongjiangInfo = "";

    /**
     * 奖金
     */
    private String jiangjin ="";

    /**
     * 投注总额
     */
    private String totalMoney = "";


    /**
     * 当前状态
     */
    private String currentState = "";

    /**
     * 结算状态
     */
    private String jiesuanState = "";

    /**
     * 状态
     */
    private String state = "";

    /**
     * 是否有返点
     */
    private String isReturn = "";

    /**
     * 是否中奖即停
     */
    private String zhongjiangStop = "";

    /**
     * 追号类型
     */
    private String zhuihaoType = "";

    /**
     * 追号投注类型
     */
    private String selectType = "";

    /**
     * 追号来源
     */
    private String source = "";

    /**
     * 追号状态
     */
    private String zhuihaoState = "";

    /**
     * Stores null as given; bianHao has no empty-string default, so it reads as null in toString
     * until set.
     */
    public void setBianHao(String bianHao) {
        this.bianHao = bianHao;
    }

    /**
     * Null and "" both end up stored as "", so callers cannot tell a missing value from an empty
     * one.
     */
    public void setCodes(String codes) {
        if (codes == null){
            this.codes = "";
            return;
        }
        this.codes = codes;
    }

    public String getCodes() {
        return codes;
    }

    public void setCurrentQi(String currentQi) {
        if (currentQi == null){
            this.currentQi = "";
            return;
        }
        this.currentQi = currentQi;
    }

    /**
     * May return null: unlike the other state fields, setZhuihaoState does not replace null with
     * "".
     */
    public String getZhuihaoState() {
        return zhuihaoState;
    }

    public void setZhuihaoState(String zhuihaoState) {
        this.zhuihaoState = zhuihaoState;
    }

    public String getCurrentQi() {
        return currentQi;
    }

    /**
     * Dates are kept as received text; no parsing or format check happens here.
     */
    public void setCurrentDate(String currentDate) {
        if (currentDate == null){
            this.currentDate = "";
            return;
        }
        this.currentDate = currentDate;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setStartDate(String startDate) {
        if (startDate == null){
            this.startDate = "";
            return;
        }
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Amounts stay text, and any number format from the source is kept unchanged, so callers parse
     * before doing arithmetic.
     */
    public void setCurrentMoney(String currentMoney) {
        if (currentMoney == null){
            this.currentMoney = "";
            return;
        }
        this.currentMoney = currentMoney;
    }

    public String getCurrentMoney() {
        return currentMoney;
    }

    /**
     * The draw number is stored as a single string; nothing here splits it into separate numbers.
     */
    public void setKaijiangNum(String kaijiangNum) {
        if (kaijiangNum == null){
            this.kaijiangNum = "";
            return;
        }
        this.kaijiangNum = kaijiangNum;
    }

    public String getKaijiangNum() {
        return kaijiangNum;
    }

    public void setZhongjiangInfo(String zhongjiangInfo) {
        if (zhongjiangInfo == null){
            this.zhongjiangInfo = "";
            return;
        }
        this.zhongjiangInfo = zhongjiangInfo;
    }

    public String getJiangjin() {
        return jiangjin;
    }

    public void setJiangjin(String jiangjin) {
        if (jiangjin == null){
            this.jiangjin = "";
            return;
        }
        this.jiangjin = jiangjin;
    }

    public String getState() {
        return state;
    }

    /**
     * totalMoney is independent of currentMoney; nothing here sums per-issue amounts into it.
     */
    public void setTotalMoney(String totalMoney) {
        if (totalMoney == null){
            this.totalMoney = "";
            return;
        }
        this.totalMoney = totalMoney;
    }

    /**
     * isReturn is text, not a boolean, and an unset value reads as "" rather than false.
     */
    public String getIsReturn() {
        return isReturn;
    }

    public void setCurrentState(String currentState) {
        if (currentState == null){
            this.currentState = "";
            return;
        }
        this.currentState = currentState;
    }

    /**
     * zhongjiangStop is likewise text, so a caller must compare the string; a null passed earlier
     * reads back as "".
     */
    public String getZhongjiangStop() {
        return zhongjiangStop;
    }

    public void setJiesuanState(String jiesuanState) {
        if (jiesuanState == null){
            this.jiesuanState = "";
            return;
        }
        this.jiesuanState = jiesuanState;
    }

    public String getZhuihaoType() {
        return zhuihaoType;
    }

    /**
     * Sets the general state, which is separate from currentState, jiesuanState and zhuihaoState;
     * no setter changes any of the others.
     */
    public void setState(String state) {
        if (state == null){
            this.state = "";
            return;
        }
        this.state = state;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setIsReturn(String isReturn) {
        if (isReturn == null){
            this.isReturn = "";
            return;
        }
        this.isReturn = isReturn;
    }

    public String getSource() {
        return source;
    }

    public void setZhongjiangStop(String zhongjiangStop) {
        if (zhongjiangStop == null){
            this.zhongjiangStop = "";
            return;
        }
        this.zhongjiangStop = zhongjiangStop;
    }

    /**
     * zhuihaoType and selectType are separate strings; setting one leaves the other as it was.
     */
    public void setZhuihaoType(String zhuihaoType) {
        if (zhuihaoType == null){
            this.zhuihaoType = "";
            return;
        }
        this.zhuihaoType = zhuihaoType;
    }

    public void setSelectType(String selectType) {
        if (selectType == null){
            this.selectType = "";
            return;
        }
        this.selectType = selectType;
    }

    /**
     * source defaults to "", and passing null resets it to "".
     */
    public void setSource(String source) {
        if (source == null){
            this.source = "";
            return;
        }
        this.source = source;
    }

    /**
     * Prints every field, mostly under m-prefixed labels; zhuihaoState appears last as
     * zhuihaostate.
     */
    @Override
    public String toString() {
        return "ZhuihaoItemDetailInfo{" +
                "mBianHao='" + bianHao + '\'' +
                ", mCodes='" + codes + '\'' +
                ", mCurrentQi='" + currentQi + '\'' +
                ", mCurrentDate='" + currentDate + '\'' +
                ", mStartDate='" + startDate + '\'' +
                ", mCurrentMoney='" + currentMoney + '\'' +
                ", mKaijiangNum='" + kaijiangNum + '\'' +
                ", mZhongjiangInfo='" + zhongjiangInfo + '\'' +
                ", mJiangjin='" + jiangjin + '\'' +
                ", mTotalMoney='" + totalMoney + '\'' +
                ", mCurrentState='" + currentState + '\'' +
                ", mJiesuanState='" + jiesuanState + '\'' +
                ", mState='" + state + '\'' +
                ", mIsReturn='" + isReturn + '\'' +
                ", mZhongjiangStop='" + zhongjiangStop + '\'' +
                ", mZhuihaoType='" + zhuihaoType + '\'' +
                ", mSelectType='" + selectType + '\'' +
                ", mSource='" + source + '\'' +
                ", zhuihaostate='" + zhuihaoState + '\'' +
                '}';
    }
}
