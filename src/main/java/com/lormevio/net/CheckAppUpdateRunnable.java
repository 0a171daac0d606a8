/*
 * Requests the app-update XML and turns it into a CallResult that is posted to the caller's
 * Handler as message what 140. This happens on success, on an HTTP status error and on an
 * exception alike. parseStream reads the stream itself: an "app" start tag sets resultType from
 * its isup attribute and stores an AppVersion in data, and the message is sent once the document
 * ends. On the failure paths the message instead carries a CallResult created from the context.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.AppVersion;
import com.lormevio.data.CallResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 *     desc   : 检查APP更新
 * </pre>
 */
public class CheckAppUpdateRunnable extends ApiRequest {

    public CheckAppUpdateRunnable(Context context, Handler handler, String baseUrl, HashMap<String, String> attachHeaders) {
        super(context, handler, baseUrl, attachHeaders);
    }

    @Override
    protected void onException(String url, Exception e) {
        // The same what code 140 is used on every path, so the receiver tells the outcomes apart
        // only by the CallResult contents.
        Message message = getHandler().obtainMessage(140);
        message.obj = CallResult.createRequestException(getContext2());
        message.sendToTarget();
    }

    @Override
    protected void onStatusError(int httpStatusCode) {
        Message message = getHandler().obtainMessage(140);
        message.obj = CallResult.createRequestFail(getContext2());
        message.sendToTarget();
    }

    @Override
    protected void parseStream(InputStream in) throws XmlPullParserException, IOException {

        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlParser = xmlPullParserFactory.newPullParser();
        xmlParser.setInput(in, "utf-8");

        // The message and its CallResult are created before parsing, so a document with no "app"
        // tag still sends an empty CallResult; if parsing throws, no message is sent from here.
        Message msg = getHandler().obtainMessage(140);
        CallResult callResult = new CallResult();
        msg.obj = callResult;

        int eventType = xmlParser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String name = xmlParser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("app".equals(name)) {
                    String isup = xmlParser.getAttributeValue(null, "isup");
                    String type = xmlParser.getAttributeValue(null, "type");
                    String content = xmlParser.getAttributeValue(null, "content");
                    String downUrl = xmlParser.getAttributeValue(null, "url");
                    String versionCode = xmlParser.getAttributeValue(null, "aversion");

                    // isup is parsed without a guard, unlike aversion below: a missing or
                    // non-numeric value throws NumberFormatException out of parseStream.
                    callResult.resultType = Integer.parseInt(isup);
                    AppVersion version = new AppVersion();
                    version.setType(type);
                    version.setContent(content);
                    version.setUrl(downUrl);
                    try {
                        version.setVersionCode(Integer.parseInt(versionCode));
                    } catch (NumberFormatException e) {
                        version.setVersionCode(0);
                    }
                    // If several "app" tags appear, the last one wins for both resultType and
                    // data.
                    callResult.data = version;
                }
            }

            eventType = xmlParser.next();
        }
        msg.sendToTarget();

    }
}
