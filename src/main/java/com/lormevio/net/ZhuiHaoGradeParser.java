/*
 * Reads the user's grade from the reply stream and stores it through AppConfig. Unlike the other
 * parsers, it overrides parseStream and creates its own pull parser over the raw input as UTF-8,
 * rather than using a parseBody hook.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZhuiHaoGradeParser extends ApiRequest {

	public ZhuiHaoGradeParser(Context context, Handler handler,
			String runnableName) {
		super(context, handler, runnableName);
	}

	@Override
	protected void parseStream(InputStream in) throws XmlPullParserException,
			IOException {

		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(in, "utf-8");
		int eventType = pullParser.getEventType();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String elementName = pullParser.getName();
				if ("Resp".equals(elementName)) {
					String code = pullParser.getAttributeValue(null, "code");
					String desc = pullParser.getAttributeValue(null, "desc");
				} else if ("row".equals(elementName)) {
					String grade = pullParser.getAttributeValue(null, "grade");
					// A missing or non-numeric grade falls back to 0, so "abc" stores 0 while "3"
					// stores 3. Each row tag writes again, so the last row wins.
					int level = 0;
					try {
						level = Integer.parseInt(grade);
					} catch (NumberFormatException e) {
						// ignore
					}
					AppConfig.getInstance(getContext2()).setUserLevel(level);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
	}
}
