/*
 * Passes a parameter map to the base request and reports only the result code. The code is mapped
 * to a what value, and the raw body goes along as obj.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultCodeRequest extends BaseErrorRunnable {
    public ResultCodeRequest(Context context, Handler handler, String url, HashMap<String, String> param) {
        super(context, handler, url, param);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String resultCode, String body)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, resultCode, body);
        Message msg = Message.obtain();
        msg.obj = body;

        // Codes "1", "2" and "3" map to 155, 153 and 152, and any other code, null included, maps
        // to 154. For "0", what keeps the default of 0 it has from Message.obtain.
        if ("1".equals(resultCode)) {
            msg.what = 155;
        } else if ("2".equals(resultCode)) {
            msg.what = 153;
        } else if ("3".equals(resultCode)) {
            msg.what = 152;
        } else {
            if(!"0".equals(resultCode)){
                msg.what = 154;
            }
        }

        Handler handler = getHandler();

        // With no Handler the message is dropped.
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }
}
