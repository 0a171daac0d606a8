/*
 * Posts a registration form and reports three kinds of outcome through message 142, each carrying
 * a CallResult: a request exception, a bad HTTP status or a parsed reply. The reply is read
 * directly from the stream. A Resp element's code becomes resultType and its desc becomes message.
 * On code "0", the returned access token and app id are also saved through AppConfig.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.CallResult;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 注册
 */

public class RegisterRequest extends ApiRequest {

    private String uid;
    private String password;
    private String mobileNo;

    public RegisterRequest(Context context, Handler handler, String baseUrl, String uid, String password, String mobileNo) {
        super(context, handler, baseUrl);
        this.uid = uid;
        this.password = password;
        this.mobileNo = mobileNo;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {

        ArrayList params = getParams();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("pwd", password));
        // Unlike the phone registration form, this one sends logintype 1 and no verify code or
        // tid.
        params.add(new BasicNameValuePair("logintype", "1"));
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        params.add(new BasicNameValuePair("func", "phone_register"));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");

        return entity;
    }


    @Override
    protected void onException(String desc, Exception e) {
        Message msg = getHandler().obtainMessage(142);
        msg.obj = CallResult.createRequestException(getContext2());
        msg.sendToTarget();
    }

    @Override
    protected void onStatusError(int statusCode) {
        // statusCode is likewise dropped, and the payload comes from CallResult.createRequestFail.
        Message msg = getHandler().obtainMessage(142);
        msg.obj = CallResult.createRequestFail(getContext2());
        msg.sendToTarget();
    }

    @Override
    protected void parseStream(InputStream stream) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, "utf-8");
        int eventType = parser.getEventType();
        String code = null;
        String desc = null;
        // The message and its CallResult are created before parsing and filled in place. Message
        // 142 therefore still goes out when no Resp element exists, carrying a CallResult with its
        // default fields.
        Message msg = getHandler().obtainMessage(142);
        CallResult result = new CallResult();
        msg.obj = result;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String pName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("Resp".equals(pName)) {
                        code = parser.getAttributeValue(null, "code");
                        desc = parser.getAttributeValue(null, "desc");
                        // A missing or non-numeric code makes Integer.parseInt throw, so parsing
                        // stops here and sendToTarget is never reached.
                        result.resultType = Integer.parseInt(code);
                        result.message = desc;
                        if ("0".equals(code)) {
                            String appId = parser.getAttributeValue(null, "appid");
                            String accessToken = parser.getAttributeValue(null, "accesstoken");
                            AppConfig.getInstance(getContext2()).saveAtlToken(accessToken, appId);
                        }

                    }
                    break;
            }
            eventType = parser.next();
        }

        // The message is sent once, after the whole document has been read, so with several Resp
        // elements the last one's values are the ones sent.
        msg.sendToTarget();
    }
}
