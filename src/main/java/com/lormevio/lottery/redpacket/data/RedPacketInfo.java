package com.lormevio.lottery.redpacket.data;

public class RedPacketInfo {
    private String amount;
    private String balance;
    private String condition;
    private String deadDate;
    private String deadline;
    private String delivery;
    private String dispatch;
    private String dispatchDate;
    private String effectDays;
    private String expireDays;
    private String id;
    private String leftDays;
    private String limit;
    private String memo;
    private String money;
    private String name;
    private String nickId;
    private String packetId;
    private String packetMoney;
    private String redPacketId;
    private String redPacketMoney;
    private String redPacketName;
    private String remainMoney;
    private String residueTime;
    private String scale;
    private String state;
    private String usableAmount;
    private String usableMoney;

    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getCondition() {
        return condition;
    }

    public void setDeadDate(String deadDate) {
        this.deadDate = deadDate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public String getDispatchDate() {
        return dispatchDate;
    }

    public String getEffectDays() {
        return effectDays;
    }

    public String getExpireDays() {
        return expireDays;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeftDays(String leftDays) {
        this.leftDays = leftDays;
    }

    public String getLimit() {
        return limit;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickId(String nickId) {
        this.nickId = nickId;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getPacketMoney() {
        return packetMoney;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setRedPacketMoney(String redPacketMoney) {
        this.redPacketMoney = redPacketMoney;
    }

    public void setRedPacketName(String redPacketName) {
        this.redPacketName = redPacketName;
    }

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public void setResidueTime(String residueTime) {
        this.residueTime = residueTime;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUsableAmount() {
        return usableAmount;
    }

    public void setUsableMoney(String usableMoney) {
        this.usableMoney = usableMoney;
    }
}
