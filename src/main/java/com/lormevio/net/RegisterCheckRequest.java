/*
 * Asks the server to check a mobile number or email for registration and passes the raw result
 * code back through one handler message.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterCheckRequest extends ApiRequest {

    private String mobile;
    private String email;
    private int flag;

    public RegisterCheckRequest(Context context, Handler handler, String url, String mobile,
                                String email, int flag) {
        super(context, handler, url);
        this.mobile = mobile;
        this.email = email;
        this.flag = flag;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> nameValuePair = getParams();
        // An empty or null mobile or email is left out of the form entirely. flag is always sent
        // as decimal text, so 2 becomes "2".
        if (!TextUtils.isEmpty(mobile)) {
            nameValuePair.add(new BasicNameValuePair("mobile", mobile));
        }
        if (!TextUtils.isEmpty(email)) {
            nameValuePair.add(new BasicNameValuePair("email", email));
        }
        nameValuePair.add(new BasicNameValuePair("flag", String.valueOf(flag)));
        return new UrlEncodedFormEntity(nameValuePair, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser xmlPullParser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(xmlPullParser, code, desc);
        // Every code produces the same what 159, and the caller tells outcomes apart by arg1. code
        // must be decimal integer text, because parseInt throws NumberFormatException on null or
        // anything else, and then no message is sent.
        Message message = Message.obtain();
        message.what = 159;
        message.obj = desc;
        message.arg1 = Integer.parseInt(code);
        getHandler().sendMessage(message);
    }
}
