/*
 * Sends a form with "find" and "name" fields, then reads an XML reply in which each row element
 * becomes a ranked entry, and sends the whole list to the Handler as message 176.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.TextValueHolder;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KuaipinChartTask extends ApiRequest {
	private String nameValue;
	private String findValue;
	
	public KuaipinChartTask(Context context, Handler handler, String url,
			String findValue, String nameValue) {
		super(context, handler, url);
		this.findValue = findValue;
		this.nameValue = nameValue;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// The two fields are appended to whatever getParams already returns, then the list is
		// URL-form-encoded as UTF-8.
		ArrayList<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("find", findValue));
		params.add(new BasicNameValuePair("name", nameValue));
		Logger2.debug("GetkuaipinChartRunnable", "请求参数：" + params.toString());
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseStream(InputStream stream)
			throws XmlPullParserException, IOException {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(stream, "UTF-8");
			int eventType = parser.getEventType();
			String tag;
			ArrayList<TextValueHolder> betChart = new ArrayList<TextValueHolder>();
			TextValueHolder til = null;
			// Ranks start at 1 and count only row elements, so the third row gets name "3"
			// whatever other tags come between.
			int index = 1;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				tag = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("row".equals(tag)) {
						til = new TextValueHolder();
						til.setName(String.valueOf(index));
						// getAttributeValue returns null for a missing attribute, so value or hint
						// may be null.
						til.setValue(parser.getAttributeValue(null, "cnickid"));
						til.setHint(parser.getAttributeValue(null, "imoney"));
						betChart.add(til);
						index++;
					} 
					break;
				}
				eventType = parser.next();
			}
			Logger2.debug("GetkuaipinChartRunnable", "info complete");
			// Sent once END_DOCUMENT is reached even when no rows were found, in which case obj is
			// an empty list.
			Message msg = Message.obtain();
			msg.what = 176;
			msg.obj = betChart;
			getHandler().sendMessage(msg);
	}

}
