/*
 * Posts a recharge query with the amount, optional card details and the card auth flag, then reads
 * the XML reply. Code "0" counts as success: each row becomes an SFTChongzhiInfo with its applyid
 * and sessionToken and is sent as what 3, and an applyid tag's value is saved through
 * RechargeConfig. Any other code sends one what 2 message carrying desc and the code, and the body
 * is not read.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BankInfo;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChargeQueryTask extends ApiRequest {
    private Handler handler6;
    private String bankId;
    private String authFlag;
    private BankInfo bankInfo;
    private int amount;

    /**
     * Arguments run authFlag, bankId, url, amount, an order unlike the other charge tasks, so
     * callers must match it exactly.
     */
    public ChargeQueryTask(Context context, Handler handler, BankInfo bi, String authFlag, String bankId,String url,int amount) {
        super(context, handler, url);
        this.bankInfo = bi;
        this.authFlag = authFlag;
        this.bankId = bankId;
        this.amount = amount;
        this.handler6 = handler;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List bodyParams = getParams();
        bodyParams.add(new BasicNameValuePair("addmoney", "" + amount));
        // Of the three charge tasks only this one adds the mobile number, and only when bankInfo
        // is present.
        if (bankInfo != null) {
            bodyParams.add(new BasicNameValuePair("bankCode",bankInfo.getBankId()));
            bodyParams.add(new BasicNameValuePair("cardtype",bankInfo.getCardType()));
            bodyParams.add(new BasicNameValuePair("cardno",bankInfo.getCardNo()));
            bodyParams.add(new BasicNameValuePair("mobile",bankInfo.getMobile()));
        }
        // Posted after the card fields in every case, whether or not bankInfo is given.
        bodyParams.add(new BasicNameValuePair("bankid",bankId));
        if (!TextUtils.isEmpty(authFlag)) {
            bodyParams.add(new BasicNameValuePair("cardAuthFlag",authFlag));
        }

        return new UrlEncodedFormEntity(bodyParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        if (!"0".equals(code)) {
            Message msg = Message.obtain();
            msg.obj = desc;
            // The code is trimmed before parsing, so " 12 " gives arg1 12.
            msg.arg1 = Integer.parseInt(code.trim());
            msg.what = 2;
            handler6.sendMessage(msg);
        } else {

            // The loop resumes from the event the base parseBody leaves, so tags it has already
            // passed are not seen here.
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        if ("row".equals(name)) {
                            SFTChongzhiInfo info = new SFTChongzhiInfo();
                            // The row's own applyid attribute goes into the info object, apart
                            // from the value attribute of an applyid tag saved below.
                            String applyid = parser.getAttributeValue(null, "applyid");
                            info.setApplyid(applyid);
                            String sessionToken = parser.getAttributeValue(null, "sessionToken");
                            info.setSessionToken(sessionToken);
                            Message msg = Message.obtain();
                            msg.obj = info;
                            msg.what = 3;
                            handler6.sendMessage(msg);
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
