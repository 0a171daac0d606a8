/*
 * Sends a user id and mobile number as a UTF-8 form and reports the outcome to the caller's
 * Handler. buildEntity appends the two fields to the parameter list from getParams. After the base
 * parsing, parseBody turns the response code into a message: 108 with no payload on success, or
 * 109 carrying the server text otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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
 * 绑定手机
 */
public class BindMobileRequest extends ApiRequest {

    private String uid;
    private String mobileNo;

    public BindMobileRequest(Context context, Handler h, String url, String uid, String mobile) {
        super(context, h, url);
        this.uid = uid;
        mobileNo = mobile;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String rspCode, String rspMsg) throws XmlPullParserException, IOException {
        super.parseBody(parser, rspCode, rspMsg);
        // Only the exact code "0" counts as success; a null, empty or any other code, such as "1",
        // takes the failure branch.
        if (!TextUtils.isEmpty(rspCode) && "0".equals(rspCode)) {
            getHandler().sendEmptyMessage(108);
        } else {
            Message msg = Message.obtain();
            msg.obj = rspMsg;
            msg.what = 109;
            getHandler().sendMessage(msg);
        }
    }

}
