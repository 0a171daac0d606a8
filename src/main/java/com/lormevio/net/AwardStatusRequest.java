/*
 * Queries award status and turns the XML reply into handler messages. buildEntity appends
 * whichever of gid, hid and projid are non-empty to the base form parameters and encodes them as
 * UTF-8. In parseBody, a non-zero header ends parsing with a single what-516 message carrying the
 * header code and desc. Otherwise a what-514 or what-513 message, chosen by refresh, is sent
 * first, and then each row element is posted as its own what-515 map. The refresh flag therefore
 * picks both the success code and arg2 of the error message.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能:查询中奖信息
 */
public class AwardStatusRequest extends ApiRequest {
    /**
     * Picks between the paired message values: true gives 514 on success and arg2 0 on error,
     * false gives 513 and arg2 1.
     */
    private boolean refresh;
    private String hid;
    private String gid;
    private String projId;

    public AwardStatusRequest(Context context, Handler handler, String url, boolean refresh, String hid, String gid,
                              String projId) {
        super(context, handler, url);
        this.refresh = refresh;
        this.hid = hid;
        this.gid = gid;
        this.projId = projId;
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = this.getParams();
        // Null or empty ids are left out rather than sent as blank fields, so any mix of the three
        // may be sent.
        if (!TextUtils.isEmpty(gid)) {
            params.add(new BasicNameValuePair("gid", gid));
        }
        if (!TextUtils.isEmpty(hid)) {
            params.add(new BasicNameValuePair("hid", hid));
        }
        if (!TextUtils.isEmpty(projId)) {
            params.add(new BasicNameValuePair("projid", projId));
        }

        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String header, String msg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, header, msg);
        // An empty header is treated like "0" and falls through to row parsing.
        if (!TextUtils.isEmpty(header) && !"0".equals(header)) {
            Message mess = Message.obtain(getHandler());
            mess.what = 516;
            // Integer.valueOf means a non-numeric header code throws NumberFormatException out of
            // parseBody before this message is sent.
            mess.arg1 = Integer.valueOf(header);
            mess.arg2 = refresh ? 0 : 1;
            // desc is read from whatever element the parser is on after super.parseBody.
            String desc = parser.getAttributeValue(null, "desc");
            mess.obj = desc;
            getHandler().sendMessage(mess);
            return;
        }

        Message msg2 = Message.obtain();
        // Sent before the loop, so the handler is told of success even when the reply has no row.
        msg2.what = refresh ? 514 : 513;
        getHandler().sendMessage(msg2);

        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String node = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Each row produces a new map in a separate 515 message, so the handler gets
                    // one message per row rather than a list; missing attributes are stored as
                    // null values.
                    if ("row".equals(node)) {
                        HashMap<String, String> statusResult = new HashMap<String, String>();
                        String awardStatus = parser.getAttributeValue(null, "status");
                        String bouns = parser.getAttributeValue(null, "bouns");
                        String totalbouns = parser.getAttributeValue(null, "totalbouns");
                        String balance = parser.getAttributeValue(null, "balance");
                        statusResult.put("status", awardStatus);
                        statusResult.put("bouns", bouns);
                        statusResult.put("totalbouns", totalbouns);
                        statusResult.put("balance", balance);
                        Message msg3 = Message.obtain();
                        msg3.what = 515;
                        msg3.obj = statusResult;
                        getHandler().sendMessage(msg3);
                    }
                    break;
            }
            eventType = parser.next();
        }

    }
}
