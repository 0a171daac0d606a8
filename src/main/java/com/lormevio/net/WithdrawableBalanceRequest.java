/*
 * Queries the withdrawable balance with flag 23 and posts the result. parseBody scans the reply
 * for the first row element, posts its dmoney as what 49 and returns. If the document ends without
 * a row, it posts a fixed error text as what 46 instead. The header code is not examined here.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能：查询可提余额
 */
public class WithdrawableBalanceRequest extends ApiRequest {

    public WithdrawableBalanceRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = this.getParams();
        params.add(new BasicNameValuePair("flag", "23"));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String header, String msg)
            throws XmlPullParserException,IOException {
        super.parseBody(parser, header, msg);
        int eventType = parser.getEventType();
        String dmoney = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String node = parser.getName();
            // Only the first row counts; dmoney may be null when the attribute is missing, and it
            // is still sent as what 49.
            if(eventType==XmlPullParser.START_TAG&&"row".equals(node)){
                dmoney = parser.getAttributeValue(null, "dmoney");
                Message message = Message.obtain();
                message.obj = dmoney;
                message.what = 49;
                getHandler().sendMessage(message);
                return;
            }
            eventType = parser.next();
        }
        // Reached only when the document held no row element, since the row branch returns.
        Message message = Message.obtain();
        message.obj = "抱歉，获取可提余额错误";
        message.what = 46;
        getHandler().sendMessage(message);

    }

}
