/*
 * Posts a recharge order request as a UTF-8 form and reports the XML reply to the handler. Success
 * here means code "1", not "0" as in the apply and query tasks. On failure one what 2 message goes
 * out and the body is never walked, so no applyid is stored. On success every tag is read: each
 * row sends what 3 with a YiBaoRechargeInfo, and an applyid tag's value is saved through
 * RechargeConfig.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BankInfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.lottery.base.utils.NumberParser;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.UrlConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 建充值订单
 */
public class ChargeOrderTask extends ApiRequest {
    private BankInfo bankInfo;
    private String bankId;
    private String authFlag;
    private int amount;
    /**
     * The same Handler given to the base class, used for every result message.
     */
    private Handler handler7;

    /**
     * Parameter order differs from ChargeApplyTask: bankId and authFlag come before amount here.
     */
    public ChargeOrderTask(Context context, Handler handler, BankInfo bi, String bankId, String authFlag, int amount, String url) {
        super(context, handler, url);
        this.authFlag = authFlag;
        this.bankId = bankId;
        this.bankInfo = bi;
        handler7 = handler;
        this.amount = amount;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List bodyParams = getParams();
        bodyParams.add(new BasicNameValuePair("addmoney", "" + amount));
        // Left out when null or empty, so the server then sees no cardAuthFlag key at all.
        if (!TextUtils.isEmpty(authFlag)) {
            bodyParams.add(new BasicNameValuePair("cardAuthFlag", authFlag));
        }
      

        // Posted in every case; when bankInfo is null it is the only bank field sent.
        bodyParams.add(new BasicNameValuePair("bankid", bankId));
        if (bankInfo != null) {
            bodyParams.add(new BasicNameValuePair("bankCode", bankInfo.getBankId()));
            bodyParams.add(new BasicNameValuePair("cardtype", bankInfo.getCardType()));
            bodyParams.add(new BasicNameValuePair("cardno", bankInfo.getCardNo()));
            // The callback URL is looked up from the app's channel source through AppConfig and
            // UrlConfig, using the context held by the base request.
            bodyParams.add(new BasicNameValuePair("webcallbackurl", UrlConfig.getSourceUrl(AppConfig.getInstance(getContext2()).getChannelSource())));
        }


        return new UrlEncodedFormEntity(bodyParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // Success for this request is code "1", not "0". Any other code sends what 2, with desc in
        // obj and the code, trimmed and parsed as an integer, in arg1 when it is numeric.
        if (!"1".equals(code)) {
            Message msg = Message.obtain();
            msg.obj = desc;
            msg.arg1 = NumberParser.parseIntOrZero(code);
            msg.what = 2;
            handler7.sendMessage(msg);
        } else {
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        if ("row".equals(name)) {
                            // Each row produces its own message, so a reply with two rows reaches
                            // the handler twice as what 3.
                            YiBaoRechargeInfo info = new YiBaoRechargeInfo();
                            // Always "1" here, since this branch is only reached on success.
                            info.setCode(code);
                            String customerno = parser.getAttributeValue(null, "customerno");
                            info.setCustomerNo(customerno);
                            String requestid = parser.getAttributeValue(null, "requestid");
                            info.setRequestId(requestid);
                            String externalid = parser.getAttributeValue(null, "externalid");
                            info.setExternalId(externalid);
                            String amount = parser.getAttributeValue(null, "amount");
                            // Copied from the reply as text; it is not compared with the amount
                            // that was requested.
                            info.setAmount(amount);
                            String payurl = parser.getAttributeValue(null, "payurl");
                            info.setPayUrl(payurl);
                            String webCallback = parser.getAttributeValue(null, "webcallbackurl");
                            info.setWebCallbackUrl(webCallback);
                            Message msg = Message.obtain();
                            msg.obj = info;
                            msg.what = 3;
                            handler7.sendMessage(msg);
                        }else if ("applyid".equals(name)) {
                            String applyid = parser.getAttributeValue(null, "value");
                            RechargeConfig.setRechargeOrder(applyid);
                        }
                        break;
                }
                eventType = parser.next();

            }
        }
    }
}
