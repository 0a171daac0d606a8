/*
 * Fetches an XML configuration with GET and picks a path for this app's channel. parseStream reads
 * the stream itself: a config element supplies defaultPath, and the first row whose source
 * attribute contains AppConfig's channel source supplies path and ends the scan. The chosen path
 * goes to the handler as message 1. It falls back to the default when no row matched or the
 * matching row's path was empty, and is null when neither exists.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.net.ApiRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FunctionIntroductionRunnable extends ApiRequest {

    public FunctionIntroductionRunnable(Context context, Handler handler, String aUrl) {
        super(context, handler, aUrl);
        setHttpMethod("GET");
    }

    @Override
    protected void parseStream(InputStream inStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(inStream, "utf-8");
        String defaultPath = null;
        String path = null;
        String source = AppConfig.getInstance(getContext2()).getChannelSource();
        int event = parser.getEventType();
        // The labelled loop lets a match leave both the switch and the loop. A config element
        // placed after the matching row is then never read.
        parseLoop:
        while (true) {
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            String tag = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if ("config".equals(tag)) {
                        defaultPath = parser.getAttributeValue(null, "defaultPath");
                        Logger2.info("DoFunctionIntroductionRunnable", "defaultPath = " + defaultPath);
                    } else if ("row".equals(tag)) {
                        String tmpSource = parser.getAttributeValue(null, "source");
                        Logger2.info("DoFunctionIntroductionRunnable", "source = " + tmpSource);
                        // Matching is by substring, e.g. a source value "a,b" contains channel "b"
                        // and matches.
                        if (!TextUtils.isEmpty(tmpSource) && tmpSource.contains(source)) {
                            path = parser.getAttributeValue(null, "path");
                            Logger2.info("DoFunctionIntroductionRunnable", "path = " + path);
                            // 找到匹配渠道后停止解析
                            break parseLoop;
                        }
                    }
                    break;
                default:
                    break;
            }
            event = parser.next();
        }
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(defaultPath)) {
            path = defaultPath;
        }

        Message m = Message.obtain();
        m.obj = path;
        m.what = 1;
        getHandler().sendMessage(m);
    }
}
