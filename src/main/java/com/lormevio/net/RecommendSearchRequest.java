/*
 * After the base class has handled the body, finds the first row tag and posts its users attribute
 * as message 176, then stops. If the document ends with no row, message 27 is sent instead, with
 * no payload.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.Logger2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommendSearchRequest extends ApiRequest {
    public RecommendSearchRequest(Context cxt, Handler handler, String url) {
        super(cxt, handler, url);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);

        int type = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != type) {
            String typeName = parser.getName();
            Logger2.debug("TuijianSearchRunnable", "typeName=" + typeName);
            switch (type) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                // Only the first row counts; later rows are never read.
                if ("row".equals(typeName)) {

                    String users = parser.getAttributeValue(null, "users");
                    Logger2.debug("TuijianSearchRunnable", "users:" + users);

                    Message msg = Message.obtain();
                    msg.what = 176;
                    // May be null if the row has no users attribute.
                    msg.obj = users;
                    getHandler().sendMessage(msg);
                    return;

                }
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            type = parser.next();
        }

        Message msg = Message.obtain();
        // Reached only when no row tag was found.
        msg.what = 27;
        getHandler().sendMessage(msg);
    }
}
