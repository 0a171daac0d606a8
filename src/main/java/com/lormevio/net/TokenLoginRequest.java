/*
 * Logs in with a user id and access token. The form is built from a new list rather than from
 * getParams, so none of the getParams fields are included. The device IMEI and channel source are
 * added when the body is built. A reply code of "0" sends message 47, and anything else sends 46;
 * both carry desc.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TokenLoginRequest extends ApiRequest {
    private String userId;
    private String accessToken;
    private String uid;

    public TokenLoginRequest(Context context, Handler handler, String baseUrl, String userID, String accessToken, String uid) {
        super(context, handler, baseUrl);
        this.userId = userID;
        this.accessToken = accessToken;
        this.uid = uid;
    }


    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // A new list is used here, so any fields getParams would add are left out of this request.
        List<NameValuePair> lst = new ArrayList<>();
        lst.add(new BasicNameValuePair("type", "1"));
        lst.add(new BasicNameValuePair("user_id", userId));
        lst.add(new BasicNameValuePair("accesstoken", accessToken));
        lst.add(new BasicNameValuePair("uid", uid));
        // pwd is the same fixed value on every call and is not taken from the user.
        lst.add(new BasicNameValuePair("pwd", "8888888888"));
        lst.add(new BasicNameValuePair("referer", "android"));
        lst.add(new BasicNameValuePair("logintype", "1"));
        // source and imei are looked up each time the body is built, not stored in the
        // constructor.
        lst.add(new BasicNameValuePair("source", AppConfig.getInstance(getContext2()).getChannelSource()));
        lst.add(new BasicNameValuePair("imei", Utility.getImei(getContext2())));
        return new UrlEncodedFormEntity(lst, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // A missing or empty code goes to the else branch and is reported as message 46.
        if (!TextUtils.isEmpty(code) && "0".equals(code)) {

            Message msg = Message.obtain();
            msg.obj = desc;
            msg.what = 47;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.obj = desc;
            msg.what = 46;
            getHandler().sendMessage(msg);
        }
    }
}
