/*
 * Sends a request built from the shareGodInfo map, which goes to the four-argument ApiRequest
 * constructor, and reports the result to the Handler as a two-string array. A code of "0" sends
 * what 174 with projid and gid from the result tag. Any other code sends what 175 with the code
 * and the description.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 一键跟单
 */
public class ShareFollowRunnable extends ApiRequest {

    public ShareFollowRunnable(Context context, Handler handler, String url, HashMap<String, String> shareGodInfo) {
        super(context, handler, url, shareGodInfo);
    }

    @Override
    protected void parseBody(XmlPullParser xml, String code, String desc)       
            throws XmlPullParserException, IOException {

        // One message serves both branches; only what and obj differ.
        Message message = Message.obtain();
        if ("0".equals(code)) {
            // 成功
            int resultType = xml.getEventType();
            // Stays {null, null} if no result tag appears. If several appear, the last one wins.
            String[] objs = new String[2];
            while (resultType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xml.getName();
                switch (resultType) {
                case XmlPullParser.START_TAG:
                    if ("result".equals(nodeName)) {
                        String hid = xml.getAttributeValue(null, "projid");
                        String gid = xml.getAttributeValue(null, "gid");
                        Logger2.log("doShareGodFollowRunnable", "hid = " + hid + ", gid = " + gid);
                        objs[0] = hid;
                        objs[1] = gid;
                    }
                    break;
                }
                resultType = xml.next();
            }
            message.what = 174;
            message.obj = objs;
            getHandler().sendMessage(message);
        } else {
            // objs[0] holds the code and objs[1] the description, for example {"1", desc}.
            String[] objs = new String[2];
            objs[0] = code;
            objs[1] = desc;
            message.obj = objs;
            message.what = 175;
            getHandler().sendMessage(message);
        }
    }
}
