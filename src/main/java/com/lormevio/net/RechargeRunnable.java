/*
 * Posts a recharge request and reports the server's answer to the handler. The request is built
 * from a BankInfo, an amount, and an optional card number, mobile and card password. buildEntity
 * adds these form fields to the base parameters and masks the card number and mobile. parseBody
 * sends what 103 with the description when the numeric error code is negative. Otherwise each
 * "row" tag yields a what 102 message carrying a redirect flag, the card auth flag and the
 * whole-number money.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.BankInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <pre>
 *     desc   : 充值
 * </pre>
 */
public class RechargeRunnable extends ApiRequest {

    /**
     * Must be non-null, because buildEntity reads its bank id, card type and auth flag without a
     * check.
     */
    private BankInfo bankInfo;

    private int amount;

    private String cardNo;

    private String mobile;

    /**
     * Stays null with the shorter constructor, which makes buildEntity send "0".
     */
    private String cardPass;

    public RechargeRunnable(Context context, Handler handler, String baseUrl, BankInfo bankInfo, int amount, String cardNo, String mobile) {
        super(context, handler, baseUrl);
        this.amount = amount;
        this.bankInfo = bankInfo;
        this.cardNo = cardNo;
        this.mobile = mobile;
    }

    /**
     * Same as the first constructor, but also sets the card password.
     */
    public RechargeRunnable(Context context, Handler handler, String baseUrl, BankInfo bankInfo, int amount, String cardNo, String mobile, String cardPass) {
        super(context, handler, baseUrl);
        this.amount = amount;
        this.bankInfo = bankInfo;
        this.cardNo = cardNo;
        this.mobile = mobile;
        this.cardPass = cardPass;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> postParams = getParams();
        //bankcode
        postParams.add(new BasicNameValuePair("bankCode", bankInfo.getBankId()));
        postParams.add(new BasicNameValuePair("cardtype", bankInfo.getCardType()));
        //金额
        postParams.add(new BasicNameValuePair("addmoney", "" + amount));

        if (!TextUtils.isEmpty(cardPass)) {
            postParams.add(new BasicNameValuePair("cardpass", cardPass));
        } else {
            postParams.add(new BasicNameValuePair("cardpass", "0"));
        }

        // A given card number is masked; without one, the card number held in BankInfo is sent as
        // it is.
        if (!TextUtils.isEmpty(cardNo)) {
            postParams.add(new BasicNameValuePair("cardno", AccountMasker.mask(cardNo)));
        } else {
            postParams.add(new BasicNameValuePair("cardno", bankInfo.getCardNo()));
        }

        // authOk and mobile are left out of the form entirely when empty.
        if (!TextUtils.isEmpty(bankInfo.getAuthOk())) {
            postParams.add(new BasicNameValuePair("authOk", bankInfo.getAuthOk()));
        }

        if (!TextUtils.isEmpty(mobile)) {
            postParams.add(new BasicNameValuePair("mobile", AccountMasker.mask(mobile)));
        }
        return new UrlEncodedFormEntity(postParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser xmlParser, String errorCode, String description) throws XmlPullParserException, IOException {
        super.parseBody(xmlParser, errorCode, description);
        // errorCode must be a plain integer with no spaces. A null, padded or non-numeric code
        // throws NumberFormatException here, before any message is sent.
        int code = Integer.parseInt(errorCode);
        if (code < 0) {
            Message message = Message.obtain();
            message.obj = description;
            message.arg1 = Integer.parseInt(errorCode);
            message.what = 103;
            getHandler().sendMessage(message);
        } else if (code >= 0) {
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("row".equals(name)) {
                        String redirectHtmlFlag = xmlParser.getAttributeValue(null, "redirectHtmlFlag");
                        String cardAuthFlag = xmlParser.getAttributeValue(null, "cardAuthFlag");
                        String hasMobile = xmlParser.getAttributeValue(null, "hasMobile");
                        String money = xmlParser.getAttributeValue(null, "money");
                        if (!TextUtils.isEmpty(money)) {
                            // Keeps only the integer part without rounding; for example, "100.50"
                            // becomes "100".
                            if (money.contains(".")) {
                                String[] split = money.split("\\.");
                                money = split[0];
                            }
                        }
                        // For example, redirectHtmlFlag "1" and hasMobile "0" give "1_0". If
                        // either is empty, the flag goes out unchanged, possibly null.
                        if (!TextUtils.isEmpty(redirectHtmlFlag) && !TextUtils.isEmpty(hasMobile)) {
                            redirectHtmlFlag = redirectHtmlFlag + "_" + hasMobile;
                        }

                        Message message = Message.obtain();
                        message.obj = redirectHtmlFlag;
                        // cardAuthFlag is required: a missing attribute throws
                        // NullPointerException on trim.
                        message.arg1 = Integer.parseInt(cardAuthFlag.trim());
                        // arg2 stays 0 when money is absent or empty.
                        if (!TextUtils.isEmpty(money)) {
                            message.arg2 = Integer.parseInt(money);
                        }
                        message.what = 102;
                        // One message is sent per row tag, so several rows give several messages.
                        getHandler().sendMessage(message);
                    }
                }
                eventType = xmlParser.next();
            }
        }
    }


}
