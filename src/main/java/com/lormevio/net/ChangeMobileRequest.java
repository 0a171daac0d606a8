/*
 * Posts a mobile-number change as a signed UTF-8 form, optionally with a verification code and a
 * sign type. An optional header set through setHeader is attached in onBeforeRequest. buildEntity
 * collects every field first, then passes the whole list to Utility.signParams and posts the
 * returned list. parseBody reports success as message 119 and failure as 118, both with text
 * payloads.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeMobileRequest extends ApiRequest {

    private String mobileNo;
    private String verifyCode;
    private String newValue;
    private String uid;

    public ChangeMobileRequest(Context context, Handler h, String url, String mobileNo, String verifyCode,
            String newValue, String uid, String signType) {
        super(context, h, url);
        this.mobileNo = mobileNo;
        this.verifyCode = verifyCode;
        this.newValue = newValue;
        this.uid = uid;
        this.signType = signType;
    }

    /**
     * Null unless setHeader was called; onBeforeRequest adds it only if it is non-null when that
     * hook runs.
     */
    private BasicHeader header;

    public void setHeader(BasicHeader han) {
        header = han;
    }

    @Override
    protected void onBeforeRequest(HttpUriRequest req) {
        if (header != null)
            req.setHeader(header);
    }

    private String signType;

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        // yzm and signtype are left out entirely when null or empty, so the list handed to signing
        // varies in length between calls.
        if (!TextUtils.isEmpty(verifyCode)) {
            params.add(new BasicNameValuePair("yzm", verifyCode));
        }
        if (!TextUtils.isEmpty(signType)) {
            params.add(new BasicNameValuePair("signtype", signType));
        }
        params.add(new BasicNameValuePair("newValue", newValue));
        params.add(new BasicNameValuePair("flag", "1"));
        params.add(new BasicNameValuePair("uid", uid));
        // Signing has to follow every add, since the list returned by signParams, not params
        // itself, is what gets encoded into the body.
        List<? extends NameValuePair> signedParams = Utility.signParams(getContext2(), mobileNo, params);
        return new UrlEncodedFormEntity(signedParams, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String rspCode, String rspMsg) throws XmlPullParserException,
            IOException {
        super.parseBody(parser, rspCode, rspMsg);
        if (!TextUtils.isEmpty(rspCode) && "0".equals(rspCode)) {
            Message msg = Message.obtain();
            msg.obj = rspMsg;
            msg.what = 119;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            // The failure payload joins code and text with a pipe: code "3" with text "busy" gives
            // "3|busy", and a null code gives "null|busy".
            msg.obj = (rspCode + "|" + rspMsg);
            msg.what = 118;
            getHandler().sendMessage(msg);
        }
    }
}
