/*
 * Fetches an announcement feed with GET and reads it as UTF-8 XML with a pull parser. Each row
 * element becomes a NullSafeStrings entry, and the whole list goes to the caller's Handler in one
 * message with what 69 once the parser reaches the end of the document.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.NullSafeStrings;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AnnouncementRunnable extends ApiRequest {

	public AnnouncementRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}

	@Override
	protected void parseStream(InputStream input) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory;
		XmlPullParser xpp;
		factory = XmlPullParserFactory.newInstance();
		xpp = factory.newPullParser();
		xpp.setInput(input, "utf-8");

		int eventType = xpp.getEventType();
		ArrayList<NullSafeStrings> al_announcement = new ArrayList<NullSafeStrings>();
		while (XmlPullParser.END_DOCUMENT != eventType) {

			String typeName = xpp.getName();
			Logger2.debug("GetAnnouncementRunnable", "typeName=" + typeName);
			switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("row".equals(typeName)) {
						//将秒级时间戳转化成 MM-dd 字符串
						String endTime = xpp.getAttributeValue(null, "ndate");
						// A missing or non-numeric ndate makes Long.valueOf throw
						// NumberFormatException, which ends parsing before any message is sent.
						// Example: ndate 86400 becomes 86400000 ms.
						long end_date = Long.valueOf(endTime) * 1000;
						// The pattern is applied in the device's default time zone, so the same
						// ndate can show a different day on devices in different zones.
						SimpleDateFormat format = new SimpleDateFormat("MM-dd");
						String endTimeStr = format.format(new Date(end_date));
						Logger2.info("GetAnnouncementRunnable", "endTimeStr:" + endTimeStr);
						NullSafeStrings nullSafeStrings = new NullSafeStrings();
						nullSafeStrings.setName(xpp.getAttributeValue(null, "ntitle"));
						// The slots are filled as name = ntitle, title = formatted date and hint =
						// arcurl.
						nullSafeStrings.setTitle(endTimeStr);
						nullSafeStrings.setHint(xpp.getAttributeValue(null, "arcurl"));
						al_announcement.add(nullSafeStrings);
					}
					break;
				default:
					break;
			}
			eventType = xpp.next();
		}
        // The message is sent even when no row was found, so the receiver gets an empty list
        // rather than no message.
        Message msg = Message.obtain();
        msg.what = 69;
        msg.obj = al_announcement;
		getHandler().sendMessage(msg);
	}

}
