/*
 * Parses a list of matches and delivers each match separately to the handler. Each row element is
 * mapped field by field into a new BasketballTitleData. A message 176 carrying that one object is
 * sent at once, before the next row is read. Receivers therefore get one message per match, in
 * document order, and no final message marking the end of the list.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BasketballTitleData;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchListParser extends ApiRequest {
    public MatchListParser(Context context, Handler handler, String url,
                           HashMap<String, String> params) {
        super(context, handler, url, params);
    }

    @Override
    protected void parseBody(XmlPullParser parser, String respCode, String desc) throws XmlPullParserException, IOException {
        super.parseBody(parser, respCode, desc);
        // Parsing starts from the event the parser holds after super.parseBody.
        int eventType = parser.getEventType();
        BasketballTitleData data = new BasketballTitleData();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(tagName)) {
                        // Each row needs a fresh object because each one is handed off in its own
                        // message; reusing one instance would let later rows change objects
                        // already sent.
                        data = new BasketballTitleData();
                        data.setZid(parser.getAttributeValue(null, "zid"));
                        data.setSt(parser.getAttributeValue(null, "st"));
                        data.setHn(parser.getAttributeValue(null, "hn"));
                        data.setGn(parser.getAttributeValue(null, "gn"));
                        data.setHsc(parser.getAttributeValue(null, "hsc"));
                        data.setGsc(parser.getAttributeValue(null, "gsc"));
                        data.setMtime(parser.getAttributeValue(null, "mtime"));
                        data.setStatus(parser.getAttributeValue(null, "status"));
                        data.setFollow(parser.getAttributeValue(null, "follow"));
                        data.setLive(parser.getAttributeValue(null, "live"));
                        data.setHlogo(parser.getAttributeValue(null, "hlogo"));
                        data.setGlogo(parser.getAttributeValue(null, "glogo"));
                        // The ln attribute is stored through setExt2.
                        data.setExt2(parser.getAttributeValue(null, "ln"));

                        // When the reply has no rows, no message is sent at all.
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 176;
                        getHandler().sendMessage(msg);
                    }
                    break;
            }
            eventType = parser.next();
        }
    }
}
