/*
 * Turns a list reply into a list of holder objects and hands the list to the handler. It overrides
 * parseStream, builds its own pull parser over the raw stream, and so reads no response code or
 * description. Each row element becomes one holder, added in document order. The whole list goes
 * out as message 93 once the document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.NonEmptyTextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GroupListParser extends ApiRequest {
    public GroupListParser(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected void parseStream(InputStream stream) throws XmlPullParserException, IOException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();

        // Decodes the stream as UTF-8, whatever encoding the reply declares.
        parser.setInput(stream, "utf-8");

        int eventType = parser.getEventType();
        NonEmptyTextHolder holder = null;
        List<NonEmptyTextHolder> holders = new ArrayList<>();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(tagName)) {
                        holder = new NonEmptyTextHolder();

                        // Attributes map to fields this way: gid goes to name, name to value and
                        // title to hint.
                        holder.setName(parser.getAttributeValue(null, "gid"));
                        holder.setValue(parser.getAttributeValue(null, "name"));
                        holder.setHint(parser.getAttributeValue(null, "title"));

                        holders.add(holder);
                    }
                    break;
            }
            eventType = parser.next();
        }

        // Sent even when there are no rows, in which case obj is an empty list.
        Message msg = Message.obtain();
        msg.what = 93;
        msg.obj = holders;
        getHandler().sendMessage(msg);
    }
}
