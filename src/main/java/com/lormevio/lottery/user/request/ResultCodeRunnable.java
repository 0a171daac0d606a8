/*
 * Sends a request built from the given parameter map and reports the result code after the base
 * class parses the reply. A result of "0" posts message 100, and anything else posts 101. The
 * server message is attached in both cases.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.net.ApiRequest;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultCodeRunnable extends ApiRequest {

    /**
     * The parameter map goes to the four-argument base constructor, which builds the request from
     * it.
     */
    public ResultCodeRunnable(Context context, Handler handler, String aUrl, HashMap<String, String> params) {
        super(context, handler, aUrl, params);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String result, String msg) throws XmlPullParserException, IOException {
        super.parseBody(parser, result, msg);
        if ("0".equals(result)) {
            Message m = Message.obtain();
            m.obj = msg;
            m.what = 100;
            getHandler().sendMessage(m);
        } else {
            Message m = Message.obtain();
            m.obj = msg;
            m.what = 101;
            getHandler().sendMessage(m);
        }
    }
}
