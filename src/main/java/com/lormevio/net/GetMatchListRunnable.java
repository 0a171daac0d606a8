/*
 * Requests a list of rows and makes each request URL unique by replacing the value after its last
 * '=' with the current time in milliseconds. The stream is parsed with its own UTF-8 pull parser,
 * and every row element becomes a BasketMiniData. The full list is sent as what 148. HTTP status
 * errors and exceptions both send what 149, each with a user-facing error text.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.lormevio.data.BasketMiniData;

public class GetMatchListRunnable extends ApiRequest {
	public GetMatchListRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}

	@Override
	protected void onStatusError(int code) {
		Message msg = this.getHandler().obtainMessage();
		msg.what = 149;
		msg.obj = "请求失败";
		msg.sendToTarget();
	}

	@Override
	public void run() {
		// Keeps everything up to and including the last '=' and appends the timestamp. For
		// example, a.do?id=5&t=1 becomes a.do?id=5&t= followed by the current millis. With no '=',
		// index is -1, the prefix is empty, and the URL becomes the timestamp alone. The URL is
		// set before super.run so this request uses it.
		int index = this.getUrl2().lastIndexOf("=");
		String sb = this.getUrl2().substring(0, index + 1);
		setUrl(sb + System.currentTimeMillis());
		super.run();
	}

	@Override
	protected void onException(String title, Exception e) {
		Message msg = this.getHandler().obtainMessage();
		msg.what = 149;
		msg.obj = "请求出错，请重试";
		msg.sendToTarget();
	}

	@Override
	protected void parseStream(InputStream in) throws XmlPullParserException, IOException {

		// 获取解析器工厂
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		// 获取一个解析器
		XmlPullParser xmlPullParser = pullFactory.newPullParser();
		xmlPullParser.setInput(in, "utf-8");
		int eventType = xmlPullParser.getEventType();
		// Obtained from the handler before parsing so that sendToTarget delivers it there. If
		// parsing throws, this message is never sent.
		Message msg = getHandler().obtainMessage();
		BasketMiniData basketMiniData = null;
		List<BasketMiniData> list = new ArrayList<BasketMiniData>();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = xmlPullParser.getName();

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Rows start tags are matched but need no handling; only row elements produce
				// data.
				if ("Rows".equals(name)) {
				} else if ("row".equals(name)) {
					String id = xmlPullParser.getAttributeValue(null, "id");
					String mid = xmlPullParser.getAttributeValue(null, "mid");
					String code = xmlPullParser.getAttributeValue(null, "code");
					String hs = xmlPullParser.getAttributeValue(null, "hs");
					String gs = xmlPullParser.getAttributeValue(null, "gs");
					String hsc = xmlPullParser.getAttributeValue(null, "hsc");
					String gsc = xmlPullParser.getAttributeValue(null, "gsc");
					String time = xmlPullParser.getAttributeValue(null, "time");
					String text = xmlPullParser.getAttributeValue(null, "text");
					String st = xmlPullParser.getAttributeValue(null, "st");
					basketMiniData = new BasketMiniData();
					basketMiniData.setId(id);
					basketMiniData.setMid(mid);
					basketMiniData.setCode(code);
					basketMiniData.setHs(hs);
					basketMiniData.setGs(gs);
					basketMiniData.setHsc(hsc);
					basketMiniData.setGsc(gsc);
					basketMiniData.setGsc(gsc);
					basketMiniData.setTime(time);
					basketMiniData.setText(text);
					basketMiniData.setSt(st);
					list.add(basketMiniData);
				}
				break;
			default:
				break;
			}

			eventType = xmlPullParser.next();
		}
		// Sent after END_DOCUMENT even when the response has no row elements, in which case the
		// list is empty.
		msg.what = 148;
		msg.obj = list;
		msg.sendToTarget();
	}
}
