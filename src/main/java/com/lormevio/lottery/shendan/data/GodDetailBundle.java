/*
 * Groups three separate objects into one value so they travel together: an order's person info,
 * the god's person info and the order summary. Each stays null until its setter runs.
 */
package com.lormevio.lottery.shendan.data;

/**
 * 大神、订单概览、跟单人信息、信息集合
 */

public class GodDetailBundle {

    /**
     * The fields have package access, so code in this package may assign them directly.
     */
    GodOrderDetailPersonInfo orderPersonInfo;

    GodPersonInfo personInfo;

    GodOrderSummary orderSummary;

    public GodOrderDetailPersonInfo getOrderPersonInfo() {
        return orderPersonInfo;
    }

    public void setOrderPersonInfo(GodOrderDetailPersonInfo orderPersonInfo) {
        this.orderPersonInfo = orderPersonInfo;
    }

    public GodPersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(GodPersonInfo personInfo) {
        this.personInfo = personInfo;
    }


    public GodOrderSummary getOrderSummary() {
        return orderSummary;
    }

    public void setOrderSummary(GodOrderSummary orderSummary) {
        this.orderSummary = orderSummary;
    }

}
