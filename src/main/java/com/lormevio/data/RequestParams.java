/*
 * Collects the values of one payment request: order number, pay type, channel, return and notify
 * URLs, and whether they are already signed. Only setters exist here, and none of them checks its
 * input.
 */
package com.lormevio.data;

/**
 * 请求参数
 */
public class RequestParams {
    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 支付类型
     */
    private String payType;
    /**
     * 通道
     */
    private String channel;

    /**
     * 返回地址
     */
    private String returnUrl;

    /**
     * 支付后通知地址
     */
    private String notifyUrl;

    /**
     * 是否已签名
     */
    private boolean signed;


    /**
     * signed starts false and changes only through this call; the other setters do not reset it.
     */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
