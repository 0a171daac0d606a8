/*
 * Sends a password change as a UTF-8 form post and reports the outcome to a handler. The
 * constructor stores both passwords, and buildEntity appends them with a fixed flag to the base
 * parameter list. parseBody then turns the response code into either a success message or an error
 * message.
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

public class ChangePasswordRequest extends ApiRequest {

    /**
     * Held only so buildEntity can write it into the form body.
     */
    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(Context context, Handler handler, String url,
                                 String oldPassword, String newPassword) {
        super(context, handler, url);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {

        List<NameValuePair> nvps = getParams();

        // The fixed value "2" goes out with every change request; newValue carries the new
        // password and upwd the current one.
        nvps.add(new BasicNameValuePair("flag", "2"));
        nvps.add(new BasicNameValuePair("newValue", newPassword));
        nvps.add(new BasicNameValuePair("upwd", oldPassword));

        return new UrlEncodedFormEntity(nvps, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);

        Message msg;

        // Only code "0" succeeds and sends message 176 with no payload; any other or missing code
        // sends message 1 with desc as obj and no arg values set.
        if (!TextUtils.isEmpty(respCode) && "0".equals(respCode)) {
            msg = Message.obtain();
            msg.what = 176;
            getHandler().sendMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = 1;
            msg.obj = desc;
            getHandler().sendMessage(msg);
        }
    }
}
