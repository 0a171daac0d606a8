// Stand-in for SwiftPass pay's MainApplication (not served; a billing service, not rebuilt): the
// trade type of a WeChat app payment.
package com.switfpass.pay;

public class MainApplication {

    public static String WX_APP_TYPE = "pay.weixin.app";
}
