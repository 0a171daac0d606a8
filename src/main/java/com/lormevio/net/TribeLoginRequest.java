/*
 * Fetches group and chat account details, reading the XML reply with its own pull parser into a
 * map keyed tribeId, tribeName, userId and password. Any HTTP status error or exception is
 * reported as message 105. A non-zero Resp code, or a tribe element without tribeid, ends parsing
 * with message 104. Otherwise the map goes out as message 103.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// 获取群组及聊天账号信息
public class TribeLoginRequest extends ApiRequest {

	public TribeLoginRequest(Context context, Handler handler, String url,
			HashMap<String, String> params) {
		// The caller's parameter map is handed to the base constructor, and this class adds no
		// fields of its own.
		super(context, handler, url,params);
	}

	@Override
	protected void onStatusError(int statusCode) {
		getHandler().sendEmptyMessage(105);
	}

	@Override
	protected void onException(String url, Exception e) {
		getHandler().sendEmptyMessage(105);
	}

	@Override
	protected void parseStream(InputStream is) throws XmlPullParserException,
			IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance()
				.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		// Later tribe or imuser elements overwrite earlier keys, and keys for elements that never
		// appear are simply absent.
		HashMap<String,String> data = new HashMap<String,String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String elementName = parser.getName();
				if ("Resp".equals(elementName)) {
					if (!"0".equals(parser.getAttributeValue(null, "code"))) {
						getHandler().sendEmptyMessage(104);
						return;
					}
				} else if ("tribe".equals(elementName)) {
					String tribeId = parser.getAttributeValue(null, "tribeid");
					if(TextUtils.isEmpty(tribeId)){
						getHandler().sendEmptyMessage(104);
						return;
					}
					String tribeName = parser.getAttributeValue(null, "tribename");
					data.put("tribeId", tribeId);
					data.put("tribeName", tribeName);
				}else if("imuser".equals(elementName)){
					String userId = parser.getAttributeValue(null, "uid");
					String psd = parser.getAttributeValue(null, "pwd");
					data.put("userId", userId);
					data.put("password", psd);
				}
				break;
			}
			eventType = parser.next();
		}
		
		// Sent even when the reply had no tribe or imuser element, in which case the map is empty.
		Message msg = getHandler().obtainMessage();
		msg.what = 103;
		msg.obj = data;
		msg.sendToTarget();
	}
}
