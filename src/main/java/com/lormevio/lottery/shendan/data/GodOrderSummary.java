/*
 * Plain summary of one order: ids, amount, status, win state and three money figures, each a
 * String with a getter and a setter. There is no toString override, so logging it shows only
 * Object's class name and hash code.
 */
package com.lormevio.lottery.shendan.data;

public class GodOrderSummary {
    private String orderId;
    private String userId;
    private String amount;
    private String status;
    private String winState;
    /**
     * godBonus, rewardMoney and followBonus are independent. The class never adds them up or
     * checks them against amount.
     */
    private String godBonus;
    private String rewardMoney;
    private String followBonus;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinState() {
        return winState;
    }

    public void setWinState(String winState) {
        this.winState = winState;
    }

    public String getGodBonus() {
        return godBonus;
    }

    public void setGodBonus(String godBonus) {
        this.godBonus = godBonus;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public String getFollowBonus() {
        return followBonus;
    }

    public void setFollowBonus(String followBonus) {
        this.followBonus = followBonus;
    }
}
