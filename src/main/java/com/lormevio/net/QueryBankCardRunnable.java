/*
 * Looks up bank-card details by posting the masked card number along with the base form
 * parameters, then reports the result to the handler. A transport failure or bad HTTP status sends
 * what 84 with no payload. In parseBody, a non-"0" error code sends what 86 with the description
 * and the numeric code. A "0" code fills one BankInfo from "bankcard" tags and sends it as what
 * 88.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
 *     desc   : 查询银行卡
 * </pre>
 */
public class QueryBankCardRunnable extends ApiRequest {

    private String bankCard;

    public QueryBankCardRunnable(Context context, Handler handler, String baseUrl, String bankCard) {
        super(context, handler, baseUrl);
        this.bankCard = bankCard;
    }

    @Override
    protected void onException(String url, Exception e) {
        Message msg = Message.obtain();
        msg.what = 84;
        getHandler().sendMessage(msg);
    }

    @Override
    protected void onStatusError(int httpStatusCode) {
        Message msg = Message.obtain();
        msg.what = 84;
        getHandler().sendMessage(msg);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Adds to the list returned by getParams, then URL-encodes the whole form as UTF-8.
        List<NameValuePair> postParams = getParams();
        // The number is sent through AccountMasker.mask rather than as given.
        postParams.add(new BasicNameValuePair("bankCard", AccountMasker.mask(bankCard)));
        return new UrlEncodedFormEntity(postParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser xmlParser, String errorCode, String description) throws XmlPullParserException, IOException {
        super.parseBody(xmlParser, errorCode, description);
        if (!"0".equals(errorCode)) {
            Message msg = Message.obtain();
            msg.obj = description;
            // trim lets a code like " 12" parse as 12. A non-numeric code throws
            // NumberFormatException, and a null code also reaches this branch and fails on trim.
            msg.arg1 = Integer.parseInt(errorCode.trim());
            msg.what = 86;
            getHandler().sendMessage(msg);
        } else if ("0".equals(errorCode)) {
            BankInfo bankInfo = new BankInfo();
            int eventType = xmlParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    // Several bankcard tags overwrite the same BankInfo, so the last tag's
                    // attributes win.
                    if ("bankcard".equals(name)) {
                        bankInfo.setBankName(xmlParser.getAttributeValue(null, "bankName"));
                        bankInfo.setCardType(xmlParser.getAttributeValue(null, "cardTypeCode"));
                        bankInfo.setCardTypeName(xmlParser.getAttributeValue(null, "cardType"));
                        bankInfo.setBankId(xmlParser.getAttributeValue(null, "bankCode"));

                        bankInfo.setAuthOk(xmlParser.getAttributeValue(null, "authOk"));
                    }
                }
                eventType = xmlParser.next();
            }
            Message msg = Message.obtain();
            msg.obj = bankInfo;
            // Always 0 on this branch.
            msg.arg1 = Integer.parseInt(errorCode.trim());
            msg.what = 88;
            getHandler().sendMessage(msg);
        }
    }
}
