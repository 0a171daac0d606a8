/*
 * Looks up a user's nickid without authentication and reads the raw XML stream itself rather than
 * through parseBody. A single handler message is filled in as tags arrive: a non-zero Resp code
 * sends it as what 109 with desc, a zero code marks it what 108, and the first row sends it with
 * nickid as obj.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取用户名id
 */
public class NickIdTask extends ApiRequest {

	public NickIdTask(Context context, Handler handler,
			String url, HashMap<String, String> params) {
		super(context, handler, url, params);
		// Switched off after the base constructor has run, so this request goes out without the
		// auth setting.
		setIncludeAuth(false);
	}

	@Override
	protected void onException(String url, Exception e) {
		super.onException(url, e);
	}

	@Override
	protected void onStatusError(int statusCode) {
		super.onStatusError(statusCode);
	}

	@Override
	protected void parseStream(InputStream is) throws XmlPullParserException, IOException{

		XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
		XmlPullParser parser = xppf.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		// Obtained once and sent at most once; a reply with a zero code and no row sends nothing.
		Message msg = getHandler().obtainMessage();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("Resp".equals(name)) {
					String code = parser.getAttributeValue(null, "code");
					String desc = parser.getAttributeValue(null, "desc");
					if (!"0".equals(code)) {
						msg.what = 109;
						msg.obj = desc;
						msg.sendToTarget();
						return;
					} else {
						msg.what = 108;
					}
				} else if ("row".equals(name)) {
					String nickId = parser.getAttributeValue(null, "nickid");
					msg.obj = nickId;
					msg.sendToTarget();
					return;
				}
				break;

			default:
				break;
			}
			eventType = parser.next();
		}
	}
}
