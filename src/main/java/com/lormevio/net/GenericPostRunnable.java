/*
 * Posts an arbitrary map of form fields on top of the base parameters and reduces the reply to a
 * single handler message. buildEntity appends each map entry after the pairs from getParams.
 * parseBody branches on the response code.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GenericPostRunnable extends ApiRequest {

	/**
	 * Map passed to the constructor; it must not be null, since buildEntity iterates it. HashMap
	 * order is not defined, so field order in the body can vary.
	 */
	HashMap<String, String> params2;
	public GenericPostRunnable(Context context, Handler handler,
			String url, HashMap<String, String> params) {
		super(context, handler, url);
		params2 = params;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		Iterator<Entry<String, String>> iter =  params2.entrySet().iterator();
		while(iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pullparser, String code, String desc) throws XmlPullParserException,
			IOException {
		// Code "0" posts what 176 with no payload. Code "1" scans forward to the first row and
		// posts what 176 with its data, and posts nothing if no row appears. Any other code, null
		// included, posts what 2 with desc.
		if("0".equals(code)) {
			Message msg = Message.obtain();
			msg.what = 176;
			getHandler().sendMessage(msg);
			
		}else if("1".equals(code)) {
			int eventType = pullparser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = pullparser.getName();
					if(name.equals("row")) {
						Message msg = Message.obtain();
						msg.what = 176;
						String typeStr = pullparser.getAttributeValue(null, "type");
						// For example, type "3" gives arg1 3 and a missing or empty type gives 0.
						// A non-numeric type throws NumberFormatException.
						msg.arg1 = TextUtils.isEmpty(typeStr)?0:Integer.valueOf(typeStr);
						msg.obj = pullparser.getAttributeValue(null, "ccodes");
						getHandler().sendMessage(msg);
						return;
					}
					break;
				}
				eventType  = pullparser.next();
			}
		}else{
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}
}
