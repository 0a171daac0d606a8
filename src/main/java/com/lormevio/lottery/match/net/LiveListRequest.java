/*
 * Asks the server for the live-stream sources of one match, identified by rid, and hands the
 * parsed list to the caller's Handler. buildEntity supplies the form body, and parseBody turns the
 * XML reply into a single message. A result code of "0" yields message 3 carrying a list of name
 * and URL pairs. Any other code yields message 6 with no payload.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.ZhiboyuanData;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LiveListRequest extends BaseErrorRunnable {
    private String rid;

    public LiveListRequest(Context context, Handler handler, String url, String rid) {
        super(context, handler, url);
        this.rid = rid;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Starts from the parameters the base class supplies and appends rid, so the shared fields
        // go out together with it. UTF-8 form encoding keeps non-ASCII values intact.
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("rid", rid));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String resultCode, String body)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, resultCode, body);
        int eventType = parser.getEventType();
        String tagName;
        ArrayList<ZhiboyuanData> tempzhiboList = new ArrayList<ZhiboyuanData>();
        // On the error path only what code 6 is sent and obj stays empty, so the receiver cannot
        // tell which code the server returned.
        if (!"0".equals(resultCode)) {
            Message msg = Message.obtain();
            msg.what = 6;
            getHandler().sendMessage(msg);
        } else {
            // Each row start tag adds one entry, with liveFrom as its name and liveUrl as its URL;
            // a missing attribute comes through as null. With no rows, message 3 still goes out,
            // carrying an empty list.
            while (XmlPullParser.END_DOCUMENT != eventType) {
                tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(tagName)) {
                            ZhiboyuanData liveInfoData = new ZhiboyuanData();
                            liveInfoData.setName(parser.getAttributeValue(null, "liveFrom"));
                            liveInfoData.setUrl(parser.getAttributeValue(null, "liveUrl"));
                            tempzhiboList.add(liveInfoData);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            Message msg = Message.obtain();
            msg.obj = tempzhiboList;
            msg.what = 3;
            getHandler().sendMessage(msg);
        }
    }
}
