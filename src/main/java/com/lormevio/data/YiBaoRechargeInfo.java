/*
 * Gathers the values of one recharge: customer number, request id, code, external id, amount, pay
 * URL and web callback URL. Only payUrl has a getter; the rest are set here and appear in
 * toString.
 */
package com.lormevio.data;

public class YiBaoRechargeInfo {

    private String customerNo;
    private String requestId;
    private String code;
    private String externalId;
    private String amount;
    private String payUrl;
    private String webCallbackUrl;

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * The amount is kept as the string given; no number format is checked.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setWebCallbackUrl(String webCallbackUrl) {
        this.webCallbackUrl = webCallbackUrl;
    }

    /**
     * Prints all seven fields, so the pay and callback URLs appear in any log that prints this
     * object.
     */
    @Override
    public String toString() {
        return "YiBaoRechargeInfo{" +
                "customerNo='" + customerNo + '\'' +
                ", requestId='" + requestId + '\'' +
                ", code='" + code + '\'' +
                ", externalId='" + externalId + '\'' +
                ", amount='" + amount + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", webCallbackUrl='" + webCallbackUrl + '\'' +
                '}';
    }
}
