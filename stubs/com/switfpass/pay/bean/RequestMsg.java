// Stand-in for SwiftPass pay's RequestMsg (not served; a billing service, not rebuilt): the order
// handed to PayPlugin, which makes no payment with it.
package com.switfpass.pay.bean;

public class RequestMsg {

    public void setTokenId(String tokenId) {
    }

    public void setTradeType(String tradeType) {
    }

    public void setAppId(String appId) {
    }
}
