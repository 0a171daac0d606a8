/*
 * Requests the charge rate for an amount and a bank type and reports the reply as one LDBankData.
 * buildEntity adds addmoney and banktype to the shared parameters and logs the list. parseBody
 * reads the rate, amounts, limits and user details from the row and userinfo tags into that
 * object, then sends it as what 93 with the bank type in arg1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LDBankData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChargeRateRunnable extends ApiRequest {

    private String amount;
    private String bankType;

    public ChargeRateRunnable(Context context, Handler handler, String url, String amount, String bankType) {
        super(context, handler, url);
        this.amount = amount;
        this.bankType = bankType;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        // The values are passed as given and the form entity URL-encodes them. For example, an
        // amount "100" and a type "2" add addmoney=100&banktype=2.
        params.add(new BasicNameValuePair("addmoney", amount));
        params.add(new BasicNameValuePair("banktype", bankType));

        Logger2.log("ChargeConfigRateRunnable", params.toString());

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser xml, String code, String desc) throws XmlPullParserException, IOException {

        super.parseBody(xml, code, desc);
        int resultType = xml.getEventType();
        String rate = null;
        LDBankData ldBankData = new LDBankData();
        while (resultType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xml.getName();
            switch (resultType) {
            case XmlPullParser.START_TAG:
                if ("row".equals(nodeName)) {
                    // If several row tags appear, the last one's values win, because each row
                    // overwrites the same object.
                    rate = xml.getAttributeValue(null, "handrate");
                    // A missing or empty handrate becomes 0. Otherwise the value is trimmed and
                    // parsed, so " 0.6 " gives 0.6, and a non-numeric value throws
                    // NumberFormatException out of parseBody.
                    if (!TextUtils.isEmpty(rate)) {
                        ldBankData.setRate(Double.parseDouble(rate.trim()));
                    } else {
                        ldBankData.setRate(0);
                    }
                    // money, realmoney, minrecharge and maxrecharge are stored as the raw
                    // attribute strings, which are null when absent.
                    ldBankData.setMoney(xml.getAttributeValue(null, "money"));
                    ldBankData.setRealMoney(xml.getAttributeValue(null, "realmoney"));
                    ldBankData.setDesc(xml.getAttributeValue(null, "desc"));
                    ldBankData.setMinRecharge(xml.getAttributeValue(null, "minrecharge"));
                    ldBankData.setMaxRecharge(xml.getAttributeValue(null, "maxrecharge"));
                }else if("userinfo".equals(nodeName)){
                    ldBankData.setUserName(xml.getAttributeValue(null, "rname"));
                    ldBankData.setUserId(xml.getAttributeValue(null, "idcard"));
                    ldBankData.setMobile(xml.getAttributeValue(null, "mobile"));
                    ldBankData.setCard(xml.getAttributeValue(null, "card"));
                    ldBankData.setBankName(xml.getAttributeValue(null, "bankname"));
                }
                break;
            }

            resultType = xml.next();
        }
        Message message = Message.obtain();
        message.obj = ldBankData;
        // bankType must be a decimal integer string, because it is parsed here; for example "2"
        // gives arg1 2.
        message.arg1 = Integer.parseInt(bankType);
        message.what = 93; // 成功
        getHandler().sendMessage(message);
    }
}
