/*
 * Posts a card number to the card-check URL from AppConfig and reports only whether the server
 * accepted it. The number passes through AccountMasker.mask before it is sent. Failure arrives as
 * what 12 and success as what 22, both carrying the server message; the reply body is not parsed
 * any further.
 */
package com.lormevio.lottery.recharge.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.net.ApiRequest;
import com.lormevio.utils.AppConfig;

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
 * 卡校验
 *
 */
public class CardNoVerifyRequest extends ApiRequest {

    /**
     * Kept as given; AccountMasker.mask is applied each time the entity is built, not when the
     * request is constructed.
     */
    private String cardNo;

    public CardNoVerifyRequest(Context cxt, Handler handler, String number) {
        super(cxt, handler, AppConfig.getInstance(cxt).getCheckCardNoUrl());
        cardNo = number;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> values = getParams();
        values.add(new BasicNameValuePair("cardno", AccountMasker.mask(cardNo)));
        return new UrlEncodedFormEntity(values, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message)
            throws XmlPullParserException, IOException {
        super.parseBody(pullParser, code, message);
        // Only the code "0" counts as success; null or any other code produces what 12.
        if (!"0".equals(code)) {
            Message msg = Message.obtain();
            msg.obj = message;
            msg.what = 12;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.obj = message;
            msg.what = 22;
            getHandler().sendMessage(msg);
        }
    }

}
