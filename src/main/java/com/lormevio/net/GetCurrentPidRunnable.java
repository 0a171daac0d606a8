/*
 * Looks up the current pid. The first row element carrying a pid attribute is posted to the
 * handler as what 8, and parsing stops there. Rows without pid are passed over. If the document
 * ends without one, an empty what 27 is posted instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.lormevio.utils.Logger2;

public class GetCurrentPidRunnable extends ApiRequest {
	/** TAG */
	private static String TAG = "GetCurrentPidRunnable";

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            消息处理
	 * @param url
	 *            链接
	 */
	public GetCurrentPidRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String title, String endTitle) throws XmlPullParserException, IOException {
		super.parseBody(parser, title, endTitle);
		int eventType = parser.getEventType();
		String pid = null;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(name)) {
					// 期次
					pid = parser.getAttributeValue(null, "pid");
					Logger2.log(TAG, "pid:" + pid);
					// Returning here means only the first pid is sent and the what 27 message
					// below is never reached for this response.
					if (null != pid) {
						Message msg = Message.obtain();
						msg.what = 8;
						msg.obj = pid;
						getHandler().sendMessage(msg);
						return;
					}
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}

		Message msg1 = Message.obtain();
		msg1.what = 27;
		getHandler().sendMessage(msg1);
	}

}
