/*
 * Performs a login as a UTF-8 form post and reports the result to the caller's handler. The
 * constructor keeps the credentials, and buildEntity appends them to the base parameter list.
 * parseBody sends either a success message or an error message carrying the server's description
 * and numeric code.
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

public class LoginRequest extends ApiRequest {

    /**
     * These credential values are kept only until buildEntity writes them into the form as uid,
     * pwd and mobileNo.
     */
    private String account;
    private String password;
    private String mobileNo;

    public LoginRequest(Context context, Handler handler, String url, String account,
                        String password, String mobileNo) {
        super(context, handler, url);
        this.account = account;
        this.password = password;
        this.mobileNo = mobileNo;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // The three credential pairs are added after whatever parameters the base list already
        // holds.
        List<NameValuePair> nvps = getParams();

        nvps.add(new BasicNameValuePair("uid", account));
        nvps.add(new BasicNameValuePair("pwd", password));
        nvps.add(new BasicNameValuePair("mobileNo", mobileNo));

        return new UrlEncodedFormEntity(nvps, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc) throws
            XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);
        Message msg;
        // Only code "0" counts as success and sends an empty message 176. Any other code goes out
        // as message 1, with desc as obj and the code, when numeric, parsed into arg1.
        if (!TextUtils.isEmpty(respCode) && "0".equals(respCode)) {
            getHandler().sendEmptyMessage(176);
        } else {
            msg = Message.obtain();
            msg.what = 1;
            msg.obj = desc;
            try {
                // For example, respCode "104" gives arg1 104, so the receiver can tell failure
                // causes apart while obj still carries the text.
                msg.arg1 = Integer.valueOf(respCode);
            } catch (NumberFormatException e) {
                // A missing or non-numeric code leaves arg1 at its default.
            }
            getHandler().sendMessage(msg);
        }
    }
}
