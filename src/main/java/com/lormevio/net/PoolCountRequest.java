/*
 * Fetches pool and count figures by GET with no body and sends them as message 108. Rows with gid
 * "01" fill the first two slots of poolCounts and rows with gid "50" fill the last two. If either
 * row is missing, the status error path runs and sends message 1; exceptions send message 2.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PoolCountRequest extends ApiRequest {

	/**
	 * Slots 0 and 1 hold pools and cycount for gid 01, and slots 2 and 3 hold the same for gid 50;
	 * a null slot means that row was not seen.
	 */
	private String[] poolCounts = new String[4];
	
	public PoolCountRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}

	@Override
	protected void onException(String exception, Exception e) {
		getHandler().sendEmptyMessage(2);
	}

	@Override
	protected void onStatusError(int errorCode) {
		getHandler().sendEmptyMessage(1);
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// No entity, so the common parameters are not sent in a body.
		return null;
	}

	@Override
	protected void parseStream(InputStream inputStream) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "utf-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("row".equals(name)) {
					String gid = parser.getAttributeValue(null, "gid");
					if("01".equals(gid)) {
						String pools = parser.getAttributeValue(null, "pools");
						String cycount = parser.getAttributeValue(null, "cycount");
						// A missing attribute becomes "--", so only a missing row leaves a slot
						// null; a second row with the same gid overwrites the first.
						if (pools == null) pools = "--";
						if (cycount == null) cycount = "--";
						poolCounts[0] = pools;
						poolCounts[1] = cycount;						
					} else if("50".equals(gid)) {
						String pools = parser.getAttributeValue(null, "pools");
						String cycount = parser.getAttributeValue(null, "cycount");
						if (pools == null) pools = "--";
						if (cycount == null) cycount = "--";
						poolCounts[2] = pools;
						poolCounts[3] = cycount;
					} 
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			event = parser.next();
		}
		if(poolCounts[0] != null 
				&& poolCounts[1] != null
				&& poolCounts[2] != null
				&& poolCounts[3] != null) {
			Message msg = Message.obtain();
			msg.what = 108;
			// The field array itself is sent, not a copy.
			msg.obj = poolCounts;
			getHandler().sendMessage(msg);				
		} else {
			// Routes through onStatusError with 500, which sends message 1.
			onStatusError(500);			
		}
	}

}
