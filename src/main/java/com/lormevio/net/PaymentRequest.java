/*
 * Submits a payment with the given argument map and reads the XML reply directly in parseStream.
 * The first "Resp" element decides the result: code "0" sends empty message 201, and anything else
 * sends 202 with its desc. HTTP status errors and request exceptions also send 202, with the fixed
 * text "支付失败". If the body has no Resp element, no message is sent at all.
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
 * 支付
 */
public class PaymentRequest extends ApiRequest {
	public PaymentRequest(Context context, Handler handler, String url,
			HashMap<String, String> args) {
		super(context, handler, url, args);
	}

	@Override
	protected void onException(String result, Exception e) {
		Message msg = Message.obtain();
		msg.what = 202;
		msg.obj = "支付失败";
		getHandler().sendMessage(msg);
	}

	@Override
	protected void onStatusError(int statusCode) {
		Message msg = Message.obtain();
		msg.what = 202;
		msg.obj = "支付失败";
		getHandler().sendMessage(msg);
	}

	@Override
	protected void parseStream(InputStream inputStream)
			throws XmlPullParserException, IOException {
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		// The parser is given UTF-8 explicitly instead of detecting the encoding from the stream.
		pullParser.setInput(inputStream, "utf-8");

		int eventType = pullParser.getEventType();
		String tagName;

		while (XmlPullParser.END_DOCUMENT != eventType) {
			tagName = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Resp".equals(tagName)) {
					// 支付是否成功
					String code = pullParser.getAttributeValue(null, "code");
					String desc = pullParser.getAttributeValue(null, "desc");
					// A null code, from a Resp without that attribute, is not "0" and is reported
					// as failure 202 with desc.
					if ("0".equals(code)) {
						getHandler().sendEmptyMessage(201);
					} else {
						Message msg = Message.obtain();
						msg.what = 202;
						msg.obj = desc;
						getHandler().sendMessage(msg);
					}

					// Returning at the first Resp ends parsing, so later elements in the body are
					// never read.
					return;
				}
				break;
			}
			eventType = pullParser.next();
		}
	}

}
