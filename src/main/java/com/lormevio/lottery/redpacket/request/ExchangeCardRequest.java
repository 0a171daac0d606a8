/*
 * Sends a card exchange request whose form body adds the card id and password to the base
 * parameters. It turns the reply status into one handler message: 85 when the status is "0",
 * otherwise 86 carrying the server's message text.
 */
package com.lormevio.lottery.redpacket.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述: 红包卡兑换请求
 *
 */

public class ExchangeCardRequest extends BaseErrorRunnable {

    private String cardId;
    private String cardPassword;

    public ExchangeCardRequest(Context context, Handler handler, String method,
                               String cardId, String cardPassword) {
        super(context, handler, method);
        this.cardId = cardId;
        this.cardPassword = cardPassword;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // The parameters start from the base class list and are form-encoded as UTF-8.
        List<BasicNameValuePair> nameValuePairs = getParams();
        // The card id and password keys are appended after the base entries.
        nameValuePairs.add(new BasicNameValuePair("ccardid", cardId));
        nameValuePairs.add(new BasicNameValuePair("ccardpwd", cardPassword));
        return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String statusCode, String msg) throws XmlPullParserException, IOException {
        super.parseBody(parser, statusCode, msg);
        // A null or empty status also counts as failure, so the handler then receives 86 with msg,
        // which may itself be null.
        if (!TextUtils.isEmpty(statusCode) && statusCode.equals("0")) {
            Message msgResult = Message.obtain();
            msgResult.what = 85;
            getHandler().sendMessage(msgResult);
        } else {
            Message msgResult = Message.obtain();
            msgResult.what = 86;
            msgResult.obj = msg;
            getHandler().sendMessage(msgResult);
        }
    }
}
