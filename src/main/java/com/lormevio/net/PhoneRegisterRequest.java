/*
 * Posts a registration form containing uid, pwd, mobile number, verify code and fixed func and tid
 * values. The XML reply is read directly from the stream, without going through parseBody. When a
 * Resp element has code "0", the returned access token and app id are saved through AppConfig.
 * Once the whole document has been read, message 25 is sent on success and 24 otherwise, each
 * carrying the Resp desc.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
 * 通过手机注册
 */

public class PhoneRegisterRequest extends ApiRequest {

    private String uid;
    private String password;
    private String mobileNo;
    private String verifyCode;

    public PhoneRegisterRequest(Context context, Handler handler, String baseUrl, String uid, String password, String mobileNo, String verifyCode) {
        super(context, handler, baseUrl);
        this.uid = uid;
        // The password is sent exactly as given; no digest is applied in this class.
        this.password = password;
        this.mobileNo = mobileNo;
        this.verifyCode = verifyCode;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException{

        ArrayList params = getParams();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("pwd", password));
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        params.add(new BasicNameValuePair("func", "phone_register"));
        params.add(new BasicNameValuePair("yzm", verifyCode));
        params.add(new BasicNameValuePair("tid", "2"));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");

        return entity;
    }

    @Override
    protected void parseStream(InputStream stream) throws XmlPullParserException, IOException{
        String m = null;
        String code = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, "utf-8");
        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String pName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // If the reply has several Resp elements, the last one supplies code and desc,
                    // and every one with code "0" saves its token.
                    if ("Resp".equals(pName)) {
                        code = parser.getAttributeValue(null, "code");
                        m = parser.getAttributeValue(null, "desc");
                        if ("0".equals(code)) {
                            String appId = parser.getAttributeValue(null, "appid");
                            String accessToken = parser.getAttributeValue(null, "accesstoken");
                            // Saving happens while parsing, so the token is already stored when
                            // message 25 is sent.
                            AppConfig.getInstance(getContext2()).saveAtlToken(accessToken, appId);
                        }

                    }
                    break;
            }
            eventType = parser.next();
        }

        // Without any Resp element, code stays null, and the result is message 24 with a null obj.
        Message msg = Message.obtain();
        msg.obj = m;
        if ("0".equals(code)) {
            msg.what = 25;
            getHandler().sendMessage(msg);
        } else {
            msg.what = 24;
            getHandler().sendMessage(msg);
        }
    }
}
