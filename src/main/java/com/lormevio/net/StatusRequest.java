/*
 * Posts the base parameters as a UTF-8 form and passes the response code back to the handler. Any
 * non-empty code counts as an answer and goes out as message 176, with the numeric code in arg1
 * and desc in obj. Only an empty or missing code gives error message 1.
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StatusRequest extends ApiRequest {
    public StatusRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Adds no parameters of its own; the body is exactly the base list.
        List<NameValuePair> nvps = getParams();
        return new UrlEncodedFormEntity(nvps, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);
        Message msg;
        if (!TextUtils.isEmpty(respCode)) {
            msg = Message.obtain();
            msg.what = 176;
            msg.obj = desc;
            // For example, respCode "3" arrives as what 176 with arg1 3, so the receiver decides
            // success from arg1.
            msg.arg1 = Integer.valueOf(respCode);
            getHandler().sendMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = 1;
            msg.obj = desc;
            getHandler().sendMessage(msg);
        }
    }
}
