/*
 * Once the base class has parsed the reply, a result of "0" posts message 1000 with no payload,
 * and any other result posts 1001 carrying the server message.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.net.ApiRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionResultRunnable extends ApiRequest {

    public ActionResultRunnable(Context context, Handler handler, String aUrl) {
        super(context, handler, aUrl);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String result, String msg) throws XmlPullParserException, IOException {
        super.parseBody(parser, result, msg);
        Message m = Message.obtain();
        if ("0".equals(result)) {
            m.what = 1000;
        } else {
            m.what = 1001;
            m.obj = msg;
        }
        getHandler().sendMessage(m);
    }
}
