/*
 * Posts a uid and a password as a UTF-8 form and reports the result code to the handler as one of
 * two messages.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginRequest2 extends ApiRequest {

    private String userId;
    private String password;

    /**
     * Takes the url before the handler, which is the reverse of the (context, handler, url) order
     * most requests here use.
     */
    public LoginRequest2(Context context, String url, Handler handler, String userId, String password) {
        super(context, handler, url);
        this.userId = userId;
        this.password = password;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> list = getParams();
        list.add(new BasicNameValuePair("uid", userId));
        // The password is sent exactly as it was passed in; nothing in this class digests it.
        list.add(new BasicNameValuePair("pwd", password));
        return new UrlEncodedFormEntity(list, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser pullParser, String code, String message) throws XmlPullParserException, IOException {
        // The base parseBody is not called here. Code "0" sends what 100, and anything else,
        // including null, sends what 101. Both messages carry the server message.
        if ("0".equals(code)) {
            Message messagea = Message.obtain();
            messagea.obj = message;
            messagea.what = 100;
            getHandler().sendMessage(messagea);
        } else {
            Message msg = Message.obtain();
            msg.obj = message;
            msg.what = 101;
            getHandler().sendMessage(msg);
        }
    }

}
