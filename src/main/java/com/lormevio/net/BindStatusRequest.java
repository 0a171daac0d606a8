/*
 * Reads the bind-status reply and forwards it as a single map to the caller's handler. After the
 * base parsing, it walks the remaining XML events and copies the mobbind and mobile attributes of
 * row elements into a map that already holds the response code and description. It then sends that
 * map as message 28.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BindStatusRequest extends ApiRequest {
    public BindStatusRequest(Context context, Handler handler, String url,
                             HashMap<String, String> params) {
        super(context, handler, url, params);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);
        // Scanning starts at whichever event the parser stands on after super.parseBody, not
        // necessarily at the start of the document.
        int eventType = parser.getEventType();
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("respCode", respCode);
        params.put("desc", desc);
        Message msg;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Each row overwrites the same two keys, so with several rows only the last
                    // row's values remain; with no row the map holds just respCode and desc.
                    if ("row".equals(tagName)) {
                        params.put("mobbind", parser.getAttributeValue(null, "mobbind"));
                        params.put("mobile", parser.getAttributeValue(null, "mobile"));
                    }
                    break;
            }
            eventType = parser.next();
        }

        // Sent even when respCode signals failure, so the receiver must check the respCode entry
        // itself.
        msg = Message.obtain();
        msg.what = 28;
        msg.obj = params;
        getHandler().sendMessage(msg);
    }
}
