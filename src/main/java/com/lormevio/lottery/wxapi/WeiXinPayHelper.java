package com.lormevio.lottery.wxapi;

import android.content.Context;

import com.lormevio.utils.AppConfig;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat app pay: checks that WeChat is installed and can pay, hands WeChat the order the server
 * prepaid (WxPayInfo), and opens WeChat. WeChat reports the outcome to WXPayEntryActivity, which
 * reads the app id and amount stored here.
 */
public class WeiXinPayHelper {

    /** A prepaid WeChat order as the server's reply gives it. */
    public static class WxPayInfo {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;
        public String prepayUrl;
        public String applyId;
    }

    private final Context context;
    private final IWXAPI api;

    public WeiXinPayHelper(Context context) {
        this.context = context.getApplicationContext();
        // The app id comes with each order, so it is registered in pay().
        api = WXAPIFactory.createWXAPI(this.context, null);
    }

    public boolean isWeiXinInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isPaySupported() {
        return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public void pay(WxPayInfo info, String money) {
        AppConfig config = AppConfig.getInstance(context);
        config.setWeixinAppId(info.appId);
        config.setRechargeMoney(money);
        api.registerApp(info.appId);
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.packageValue = info.packageValue;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.sign = info.sign;
        api.sendReq(req);
    }

    public void openWeChat() {
        api.openWXApp();
    }

    public void release() {
        api.detach();
    }
}
