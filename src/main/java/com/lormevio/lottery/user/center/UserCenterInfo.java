/*
 * Plain holder for fifteen String fields, each with a getter and a setter, plus static helpers
 * that turn an instance into a JSON string and back with fastjson. toJson and toObject work as a
 * pair. The JSON keys come from the accessor names, so a string from toJson maps back field by
 * field in toObject. Money, points and counts are kept as unparsed text. Renaming an accessor
 * changes its key, and JSON written under the old name then no longer fills that field.
 */
package com.lormevio.lottery.user.center;

import com.alibaba.fastjson.JSON;

public class UserCenterInfo {

    /**
     * 用户名称
     */
    private String userName;
    /**
     * 头像地址
     */
    private String headerUrl;
    /**
     * 钱包余额
     */
    private String userMoney;
    /**
     * 红包总额
     */
    private String redPacketMoney;
    /**
     * 是否是大神
     */
    private String isdl;
    /**
     * vip福利的余额
     */
    private String vipMoney;
    /**
     * 积分
     */
    private String points;
    /**
     * 会员等级（信誉度等级）
     */
    private String whiteListGrade;
    /**
     * 身份证
     */
    private String idCard;
    /**
     * 绑定手机号
     */
    private String mobile;
    /**
     * 绑定银行卡
     */
    private String bankCard;
    /**
     * 是否开启自动验证实名
     */
    private String authSwitch;
    /**
     * 真实姓名
     */
    private String realName;
    /**
     * 是否绑定手机号
     */
    private String mobBind;

    /**
     * 中奖彩票未复制提示的数量
     */
    private String unAwardNum;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    /**
     * The balance is returned as stored text. Nothing here parses or rounds it.
     */
    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getRedPacketMoney() {
        return redPacketMoney;
    }

    public void setRedPacketMoney(String redPacketMoney) {
        this.redPacketMoney = redPacketMoney;
    }

    /**
     * fastjson writes and reads this value under the key isdl, which comes from this getter and
     * from setIsdl.
     */
    public String getIsdl() {
        return isdl;
    }

    public void setIsdl(String isdl) {
        this.isdl = isdl;
    }

    public String getVipMoney() {
        return vipMoney;
    }

    public void setVipMoney(String vipMoney) {
        this.vipMoney = vipMoney;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getWhiteListGrade() {
        return whiteListGrade;
    }

    public void setWhiteListGrade(String whiteListGrade) {
        this.whiteListGrade = whiteListGrade;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getAuthSwitch() {
        return authSwitch;
    }

    public void setAuthSwitch(String authSwitch) {
        this.authSwitch = authSwitch;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobBind() {
        return mobBind;
    }

    public void setMobBind(String mobBind) {
        this.mobBind = mobBind;
    }

    public String getUnAwardNum() {
        return unAwardNum;
    }

    public void setUnAwardNum(String unAwardNum) {
        this.unAwardNum = unAwardNum;
    }

    /**
     * Prints all fifteen fields in declaration order, quoting each one, so unset fields show as
     * name='null'.
     */
    @Override
    public String toString() {
        return "UserCenterInfo{" +
                "userName='" + userName + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", userMoney='" + userMoney + '\'' +
                ", redPacketMoney='" + redPacketMoney + '\'' +
                ", isdl='" + isdl + '\'' +
                ", vipMoney='" + vipMoney + '\'' +
                ", points='" + points + '\'' +
                ", whiteListGrade='" + whiteListGrade + '\'' +
                ", idCard='" + idCard + '\'' +
                ", mobile='" + mobile + '\'' +
                ", bankCard='" + bankCard + '\'' +
                ", authSwitch='" + authSwitch + '\'' +
                ", realName='" + realName + '\'' +
                ", mobBind='" + mobBind + '\'' +
                ", unAwardNum='" + unAwardNum + '\'' +
                '}';
    }

    /**
     * fastjson serializes through the public getters and by default leaves out fields that are
     * null. An instance with only userName set to "a" therefore gives {"userName":"a"}.
     */
    public static String toJson(UserCenterInfo userCenterInfo) {
        return JSON.toJSONString(userCenterInfo);
    }

    /**
     * fastjson builds a new instance with the implicit no-argument constructor and fills it
     * through the setters. Keys without a matching setter are ignored, and keys that are absent
     * leave their fields null.
     */
    public static UserCenterInfo toObject(String jsonStr) {
        return JSON.parseObject(jsonStr, UserCenterInfo.class);
    }
}
