/*
 * Posts a form with the app's version code and the SOURCE manifest meta-data value, then reads the
 * XML reply with its own pull parser into a single ActivityInfo2 and reports it to the handler.
 * buildEntity adds its two fields to the base parameter list. parseStream walks the document once
 * and stops early with message 101 if the Resp code is not "0". Otherwise it sends message 100
 * with the info only if a Resp element was seen.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.ActivityInfo2;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// 获取活动
public class ActivityInfoRequest extends ApiRequest {

	public ActivityInfoRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = this.getParams();
		String aversion = "" + Utility.getVersionCode(getContext2());
		params.add(new BasicNameValuePair("aversion", aversion));
		String come = String.valueOf(Utility.getMetaDataValue(getContext2(), "SOURCE"));
		params.add(new BasicNameValuePair("come", come));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseStream(InputStream is) throws XmlPullParserException,
			IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance()
				.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		// One info object is reused, so if several activity elements appear, the last one's title,
		// link and src win. With none, an empty ActivityInfo2 is still sent.
		ActivityInfo2 info = new ActivityInfo2();
		boolean flag = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String elementName = parser.getName();
				if ("Resp".equals(elementName)) {
					// Any code other than exactly "0", including a missing code attribute, stops
					// parsing at once, before any activity element is read.
					if (!"0".equals(parser.getAttributeValue(null, "code"))) {
						getHandler().sendEmptyMessage(101);
						return;
					}
					// flag records that a Resp element with code "0" was read. A reply with no
					// Resp element at all ends in message 101, just like a failing code.
					flag = true;
				}else if ("bindinfo".equals(elementName)) {
					//是否绑定 手机号,身份证号码,银行卡
					parser.getAttributeValue(null, "mobbind");
					parser.getAttributeValue(null, "idcardbind");
					parser.getAttributeValue(null, "bankcardbind");
				}else if ("activity".equals(elementName)) {
					String content = parser.getAttributeValue(null, "title");
					String link = parser.getAttributeValue(null, "link");
					String src = parser.getAttributeValue(null, "src");
					info.setTitle(content);
					info.setLink(link);
					info.setIcon(src);
				}
				break;
			}
			eventType = parser.next();
		}

		if (flag) {
			Message msg = Message.obtain();
			msg.what = 100;
			msg.obj = info;
			getHandler().sendMessage(msg);
		} else {
			getHandler().sendEmptyMessage(101);
		}
	}
}
