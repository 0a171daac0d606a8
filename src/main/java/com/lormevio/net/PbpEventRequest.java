/*
 * Fetches play-by-play rows by GET without the login token or app id, turns each row into a
 * PBPEvent and sends the list to the handler as message 133; failures send empty message 134.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.PBPEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PbpEventRequest extends ApiRequest {

	public PbpEventRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
		// Runs after the base constructor has added the auth pairs, so it removes them from the
		// list.
		setIncludeAuth(false);
		setHttpMethod("GET");
	}

	@Override
	protected void onStatusError(int errorCode) {
		getHandler().sendEmptyMessage(134);
	}

	@Override
	protected void onException(String exception, Exception e) {
		getHandler().sendEmptyMessage(134);		
	}
	@Override
	protected void parseStream(InputStream inputStream)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int event = parser.getEventType();
		PBPEvent item = null;
		ArrayList<PBPEvent> results = new ArrayList<PBPEvent>();
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				if ("row".equals(tag)) {
					item = new PBPEvent();
					// Attributes map as pn to detail, time to text, eventType to side and teamType
					// to player.
					item.setDetail(parser.getAttributeValue(null, "pn"));
					item.setText(parser.getAttributeValue(null, "time"));
					item.setSide(parser.getAttributeValue(null, "eventType"));
					item.setPlayer(parser.getAttributeValue(null, "teamType"));
					results.add(item);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			event = parser.next();
		}
		// The list is sent even when empty, so the handler gets 133 for a reply with no rows.
		Message msg = getHandler().obtainMessage();
		msg.what = 133;
		msg.obj = results;
		msg.sendToTarget();
	}

}
