/*
 * Posts the argument map and always reports through message 143, whose payload is a CallResult.
 * HTTP status errors and request exceptions send results built by CallResult factory methods. A
 * parsed reply fills resultType and message from the Resp element's code and desc. The message is
 * sent only after the whole document has been read. So a body without Resp delivers a new
 * CallResult with its default fields, and with several Resp elements the last one wins.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.CallResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * xml返回的结果
 *
 */
public class XmlResultRequest extends ApiRequest {

    public XmlResultRequest(Context context, Handler handler, String url,
            HashMap<String, String> args) {
        super(context, handler, url, args);
    }

    @Override
    protected void onStatusError(int statusCode) {
        Message msg = getHandler().obtainMessage(143);
        msg.obj=CallResult.createRequestFail(getContext2());
        msg.sendToTarget();
    }
    
    @Override
    protected void onException(String result, Exception e) {
        Message msg = getHandler().obtainMessage(143);
        msg.obj=CallResult.createRequestException(getContext2());
        msg.sendToTarget();
    }

    @Override
    protected void parseStream(InputStream inputStream) throws XmlPullParserException,
            IOException {
        XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
        pullParser.setInput(inputStream, "utf-8");
        // The message and its CallResult are created before parsing, and obj points to the same
        // object the loop fills in. Its fields therefore hold whatever the loop last wrote when it
        // is sent.
        final Message msg = getHandler().obtainMessage(143);
        CallResult requestResult = new CallResult();
        msg.obj=requestResult;
        int eventType = pullParser.getEventType();
        String tagName;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            tagName = pullParser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("Resp".equals(tagName)) {
                    String code = pullParser.getAttributeValue(null, "code");
                    String desc = pullParser.getAttributeValue(null, "desc");
                    // For example, code="0" gives resultType 0. A missing or non-numeric code
                    // makes Integer.parseInt throw NumberFormatException, which leaves parseStream
                    // before message 143 is sent.
                    requestResult.resultType = Integer.parseInt(code);
                    requestResult.message = desc;
                }
                break;
            }
            eventType = pullParser.next();
        }
        msg.sendToTarget();
    }

}
