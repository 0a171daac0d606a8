/*
 * Adds one optional caller-supplied header to a request and reports whether the reply succeeded.
 * setCustomHeader stores the header, onBeforeRequest copies it onto the outgoing request, and
 * parseBody maps the response code to message 176 or message 1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomHeaderRequest extends ApiRequest {

    private BasicHeader customHeader;

    public CustomHeaderRequest(Context context, Handler handler, String url,
                               HashMap<String, String> params) {
        super(context, handler, url, params);
    }

    /**
     * Takes effect only if called before the request goes out; with null, or without a call, no
     * extra header is set.
     */
    public void setCustomHeader(BasicHeader customHeader) {
        this.customHeader = customHeader;
    }

    @Override
    protected void onBeforeRequest(HttpUriRequest request) {
        if (customHeader != null) {
            // setHeader replaces any existing header of the same name rather than adding a second
            // one.
            request.setHeader(customHeader);
        }
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);

        Message msg;

        // Code "0" sends message 176 with no payload; anything else sends message 1 with desc as
        // obj.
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
