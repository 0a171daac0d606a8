package com.lormevio.lottery.shendan.data;

/**
 * No toString override, so printing gives the default class name and hash, not the field values.
 */
public class GodOrderSummary {
    private String orderId;
    private String userId;
    private String amount;
    private String status;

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
}
