/*
 * Plain mutable holder for one record's values. Every value is a String that starts null and is
 * stored exactly as passed to its setter, with no parsing, validation or conversion. Amounts,
 * dates, counts and states are therefore all text, and any arithmetic, comparison or date handling
 * is left to the caller. Some fields can be set but not read back through an accessor. toString is
 * the one method that renders every field.
 */
package com.lormevio.lottery.user.center;

public class LotteryRecordData {
    /**
     * 彩种id
     */
    private String gid;
    /**
     * 玩法id
     */
    private String pid;
    /**
     * 订单或追号id
     */
    private String projid;
    /**
     * 投注/追期金额
     */
    private String money;
    /**
     * 撤单/撤期金额
     */
    private String cancel;
    /**
     * 中奖金额
     */
    private String award;

    private String returnValue;

    private String desc;

    private String code;
    /**
     * 交易流水记录
     */
    private String transactionRecord;


    private String tradePlatform;

    private String awardMoney;
    /**
     * 投注金额
     */
    private String realMoney;
    /**
     * 投注时间
     */
    private String buyDate;
    /**
     * 投注类型
     */
    private String buyType;

    private String isTate;

    private String cast;
    /**
     * 订单号id
     */
    private String buyId;
    /**
     * 订单状态
     */
    private String state;
    /**
     * 中奖状态
     */
    private String status;
    /**
     * 是否是大神
     */
    private String shareGod;
    /**
     * 判断是否截止
     */
    private String isEnd;

    private String zhuiId;
    /**
     * 总期数
     */
    private String totalNums;

    private String finish;
    /**
     * 总金额
     */
    private String totalMoney;
    /**
     * 日期
     */
    private String addDate;
    /**
     * 成功期数
     */
    private String success;
    /**
     * 失败期数
     */
    private String failure;
    /**
     * 中奖
     */
    private String bonus;
    /**
     * 已经下单的期数
     */
    private String casts;
    /**
     * 提示文字
     */
    private String reason;
    /**
     * 追号状态
     */
    private String zhuiFlag;
    /**
     * 追号类型
     */
    private String zhuiType;
    /**
     * 彩金提示方案编号
     */
    private String detailId;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProjid() {
        return projid;
    }

    public void setProjid(String projid) {
        this.projid = projid;
    }

    /**
     * Comes back as the stored text: a value set as "2.00" is returned as "2.00" and has to be
     * parsed before any sums.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    /**
     * This value has no getter. Outside the class it can be read back only through toString.
     */
    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * No getter exists for this value. toString prints it under the label awardMmoney.
     */
    public void setAwardMoney(String awardMoney) {
        this.awardMoney = awardMoney;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    /**
     * The text is returned exactly as set. No date format is enforced or parsed.
     */
    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getIsTate() {
        return isTate;
    }

    public void setIsTate(String isTate) {
        this.isTate = isTate;
    }

    /**
     * Setter only. The value is visible outside the class only in toString output.
     */
    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getBuyId() {
        return buyId;
    }

    public void setBuyId(String buyId) {
        this.buyId = buyId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Stores the value without a matching getter. It can be seen only through toString.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Can be written but not read back through an accessor; toString is the one reader.
     */
    public void setShareGod(String shareGod) {
        this.shareGod = shareGod;
    }

    /**
     * Write-only from outside the class. Its value shows up only when toString is called.
     */
    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getZhuiId() {
        return zhuiId;
    }

    public void setZhuiId(String zhuiId) {
        this.zhuiId = zhuiId;
    }

    public String getTotalNums() {
        return totalNums;
    }

    public void setTotalNums(String totalNums) {
        this.totalNums = totalNums;
    }

    /**
     * There is no getter for this value. It can be read only via toString.
     */
    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * No getFailure exists, so this value can be seen from outside only in toString.
     */
    public void setFailure(String failure) {
        this.failure = failure;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    /**
     * Setter without a getter. Only toString prints the value back.
     */
    public void setCasts(String casts) {
        this.casts = casts;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getZhuiFlag() {
        return zhuiFlag;
    }

    public void setZhuiFlag(String zhuiFlag) {
        this.zhuiFlag = zhuiFlag;
    }

    /**
     * This value has no getter, so toString is the only way to see it.
     */
    public void setZhuiType(String zhuiType) {
        this.zhuiType = zhuiType;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * Every value is quoted, so an unset field prints as name='null'. transactionRecord appears
     * under tr, tradePlatform under tp and awardMoney under awardMmoney, and these labels are what
     * to search for in logs.
     */
    @Override
    public String toString() {
        return "LotteryRecordData{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", tr='" + transactionRecord + '\'' +
                ", tp='" + tradePlatform + '\'' +
                ", gid='" + gid + '\'' +
                ", pid='" + pid + '\'' +
                ", projid='" + projid + '\'' +
                ", money='" + money + '\'' +
                ", cancel='" + cancel + '\'' +
                ", award='" + award + '\'' +
                ", returnValue='" + returnValue + '\'' +
                ", awardMmoney='" + awardMoney + '\'' +
                ", realMoney='" + realMoney + '\'' +
                ", buyDate='" + buyDate + '\'' +
                ", buyType='" + buyType + '\'' +
                ", isTate='" + isTate + '\'' +
                ", cast='" + cast + '\'' +
                ", buyId='" + buyId + '\'' +
                ", state='" + state + '\'' +
                ", status='" + status + '\'' +
                ", shareGod='" + shareGod + '\'' +
                ", isEnd='" + isEnd + '\'' +
                ", zhuiId='" + zhuiId + '\'' +
                ", totalNums='" + totalNums + '\'' +
                ", finish='" + finish + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", addDate='" + addDate + '\'' +
                ", success='" + success + '\'' +
                ", failure='" + failure + '\'' +
                ", bonus='" + bonus + '\'' +
                ", casts='" + casts + '\'' +
                ", reason='" + reason + '\'' +
                ", zhuiFlag='" + zhuiFlag + '\'' +
                ", zhuiType='" + zhuiType + '\'' +
                ", detailId='" + detailId + '\'' +
                '}';
    }
}
