/*
 * Reads an XML response and collects the pid attribute of every row element, in document order,
 * into a list that goes to the handler with what 8. The list is sent even when it is empty, and a
 * row without a pid attribute adds null, because getAttributeValue returns null for a missing
 * attribute.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 取最近期数pids
 *
 */
public class NearlyPidRequest extends ApiRequest {

    /**
     * Tag passed to Logger2 for each pid that is found.
     */
    private static String TAG = "GetNearlyPidRunnable";


    public NearlyPidRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected void parseStream(InputStream in) throws XmlPullParserException,
            IOException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "UTF-8");
        // Declared as List<Object> and sent unchanged as msg.obj.
        List<Object> data = new ArrayList<Object>();
        int eventType = parser.getEventType();
        String tagname = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tagname = parser.getName();
                    if (eventType == XmlPullParser.START_TAG && "row".equals(tagname)) {
                        String pid = parser.getAttributeValue(null, "pid");

                        Logger2.log(TAG, "pid:" + pid);
                        data.add(pid);
                    }

                    break;
            }
            eventType = parser.next();
        }
        // Sent only once, after END_DOCUMENT, so the receiver gets the complete list in a single
        // message.
        Message msg = Message.obtain();
        msg.what = 8;
        msg.obj = data;
        getHandler().sendMessage(msg);
    }

}
