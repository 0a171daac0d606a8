/*
 * Asks the server for a bank's single-transaction and daily limits for one card. It posts the bank
 * code, card type, and the encoded channel and product taken from a BankInfo. The reply is scanned
 * for an info tag, whose maxlimit and daylimit attributes fill a KeyValueHolder's key and value.
 * Success reaches the handler as what 108 with the holder; failure arrives as what 109 with the
 * server message.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.common.app.StringEncoder;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.recharge.data.KeyValueHolder;
import com.lormevio.net.BaseErrorRunnable;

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
 * 获取银行单笔限额和日限额
 *
 */
public class BankLimitRequest extends BaseErrorRunnable {

    /**
     * Source of every posted field; it is read only in buildEntity.
     */
    private BankInfo bankInfo;

    public BankLimitRequest(Context cxt, Handler handler, String request, BankInfo bankInfo) {
        super(cxt, handler, request);
        this.bankInfo = bankInfo;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> values = getParams();
        values.add(new BasicNameValuePair("bankCode", bankInfo.getBankId()));
        values.add(new BasicNameValuePair("cardtype", bankInfo.getCardType()));
        // Channel and product pass through StringEncoder.encode before being added, while bank
        // code and card type are sent raw. The form entity then URL-encodes every value on top of
        // that.
        values.add(new BasicNameValuePair("channel", StringEncoder.encode(bankInfo.getChannel())));
        values.add(new BasicNameValuePair("product", StringEncoder.encode(bankInfo.getProduct())));
        return new UrlEncodedFormEntity(values, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message)
            throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, message);
        // Any code other than "0" sends the message as what 109 and skips parsing entirely.
        if (!"0".equals(code)) {
            Message msg = Message.obtain();
            msg.obj = message;
            msg.what = 109;
            getHandler().sendMessage(msg);
        } else {
            int event = pullParser.getEventType();
            KeyValueHolder holder = new KeyValueHolder();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Each info tag overwrites the same holder, so if several appear the last
                        // one wins. If there is none, the holder is still sent, with key and value
                        // never set by this code.
                        if ("info".equals(tagName)) {
                            String maxLimit = pullParser.getAttributeValue(null, "maxlimit");
                            holder.setKey(maxLimit);
                            String dayLimit = pullParser.getAttributeValue(null, "daylimit");
                            holder.setValue(dayLimit);
                        }
                        break;
                }
                event = pullParser.next();
            }

            Message msg = Message.obtain();
            msg.obj = holder;
            msg.what = 108;
            getHandler().sendMessage(msg);
        }
    }
}
