/*
 * Fetches the app version with a GET and posts an AppVersion to the handler as what 30 after the
 * base class has handled the response's error code and description. parseBody walks the rest of
 * the document from the parser's current position and fills a single AppVersion from each "app"
 * tag, so the last tag wins.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.AppVersion;
import com.lormevio.utils.Logger2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckAppVersionRunnable extends ApiRequest {

    public CheckAppVersionRunnable(Context context, Handler handler, String baseUrl) {
        super(context, handler, baseUrl);
        setHttpMethod("GET");
    }

    @Override
    protected void parseBody(XmlPullParser xmlParser, String errorCode, String description) throws XmlPullParserException, IOException {
        super.parseBody(xmlParser, errorCode, description);
        AppVersion appVersion = new AppVersion();
        int eventType = xmlParser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String name = xmlParser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("app".equals(name)) {
                    // Stays -1 when aversion is missing or not an integer, because the empty catch
                    // swallows the failure.
                    int versionCode = -1;
                    String type = xmlParser.getAttributeValue(null, "type");
                    String content = xmlParser.getAttributeValue(null, "content");
                    String downUrl = xmlParser.getAttributeValue(null, "url");
                    try {//保证数据的健壮性。
                        versionCode = Integer.valueOf(xmlParser.getAttributeValue(null, "aversion"));
                    } catch (Exception e) {
                    }
                    appVersion.setVersionCode(versionCode);
                    appVersion.setContent(content);
                    appVersion.setUrl(downUrl);
                    appVersion.setType(type);
                    Logger2.info("CheckAppVersionRunnable", "app version:" + appVersion.toString());
                }
            }
            eventType = xmlParser.next();
        }
        // Sent even when no "app" tag was found, in which case the AppVersion holds only its
        // defaults and the -1 code is never set.
        Message msg = Message.obtain();
        msg.what = 30;
        msg.obj = appVersion;
        getHandler().sendMessage(msg);
    }
}
