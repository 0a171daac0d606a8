/*
 * Fetches a hot list with a GET request and no auth. The server's Date header is captured in
 * onResponse, and each row element is parsed into a PBPTopData stamped with that time. A
 * successful parse sends what 135, while an exception or a bad status sends an empty message with
 * what 136.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PBPTopData;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * PBP 最热榜
 *
 */
public class PbpTopRequest extends ApiRequest{
	
	
	public PbpTopRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
		setIncludeAuth(false);
		setHttpMethod("GET");
	}
	
	/**
	 * Server time already converted to GMT+8 "yyyy-MM-dd HH:mm:ss" text; it stays null until
	 * onResponse stores a value.
	 */
	private String serverTime5;

	@Override
	protected void onException(String res, Exception e) {
		// Errors carry no payload; the receiver only gets what 136.
		getHandler().sendEmptyMessage(136);
	}

	@Override
	protected void onStatusError(int status) {
		getHandler().sendEmptyMessage(136);
	}

	@Override
	protected void parseStream(InputStream in) throws XmlPullParserException,
			IOException {
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullFactory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		// Replaced on every row, so the message carries only the last row's object, or null when
		// the document has no row.
		PBPTopData data = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_TAG:
					if("row".equals(nodeName)){
						 data = new PBPTopData();
						 String itemId = parser.getAttributeValue(null, "itemId");
						 String sid = parser.getAttributeValue(null, "sid");
						 String hn = parser.getAttributeValue(null, "hn");
						 String gn = parser.getAttributeValue(null, "gn");
						 String hid = parser.getAttributeValue(null, "hid");
						 String time = parser.getAttributeValue(null, "time");
						 String htime = parser.getAttributeValue(null, "htime");
						 String hsc = parser.getAttributeValue(null, "hsc");
						 String asc = parser.getAttributeValue(null, "asc");
						 String type = parser.getAttributeValue(null, "type");
						 String score = parser.getAttributeValue(null, "score");

						 data.setId(itemId);
						 data.setSid(sid);
						 data.setHomeName(hn);
						 data.setGuestName(gn);
						 data.setHid(hid);
						 data.setTime(time);
						 data.setHtime(htime);
						 data.setHsc(hsc);
						 data.setAsc(asc);
						 data.setType(type);
						 data.setScore(score);
						 // Every item gets the value that onResponse last stored in the field.
						 data.setServerTime(serverTime5);
					}
					break;
			}
			eventType = parser.next();
		}
		Message msg = getHandler().obtainMessage();
        msg.what = 135;
        msg.obj = data;
        msg.sendToTarget();
	}
	@Override
	protected void onResponse(HttpResponse response) {
        // Reads the first Date header of the HTTP response and keeps its converted form for
        // parseStream.
        String serverTime5 = formatServerDate(response.getFirstHeader("Date").getValue());
        
        this.serverTime5 = serverTime5;
    }
	
	private String formatServerDate(String serverDate) {
        // Parses the HTTP Date header format in GMT; Locale.ENGLISH lets day and month names such
        // as "Sun" and "Nov" parse whatever the device locale.
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat formatDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Output is shifted to GMT+8, so a header time of 08:49:37 GMT is written as 16:49:37.
        formatDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String d;
        try {
            d = formatDateFormat.format(serverDateFormat.parse(serverDate));
        } catch (Exception e) {
            // On any parse failure the device's current time is used instead, in the same GMT+8
            // format.
            d = formatDateFormat.format(new Date());
        }
        return d;
    }

}
