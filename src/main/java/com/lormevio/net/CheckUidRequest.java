/*
 * Posts the base parameters plus a uid and reports the reply code to the Handler. Code "0" sends
 * message 51 with no payload. Any other code, including a missing one, sends 52 carrying desc.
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 校验UID是否可用
 */

public class CheckUidRequest extends ApiRequest {

    private String uid;

    public CheckUidRequest(Context context, Handler handler, String baseUrl, String uid) {
        super(context, handler, baseUrl);

        this.uid = uid;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {

        ArrayList params = getParams();
        params.add(new BasicNameValuePair("uid", uid));

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);

        // The emptiness check runs first, so a null code reaches the else branch instead of
        // throwing in equals.
        if (!TextUtils.isEmpty(code) && code.equals("0")) {
            Message msg = Message.obtain();
            msg.what = 51;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 52;
            msg.obj = desc;
            getHandler().sendMessage(msg);
        }
    }

}
