/*
 * Requests a temporary nickname id without auth and, optionally, with one extra header. The reply
 * is built into one message during the parse. The Resp start tag sets success 119, or failure 118
 * with the code in arg1 and desc in obj. A row then puts its tempnickid in obj, and the message is
 * sent at the Resp end tag. Exceptions and bad statuses send an empty message with what 118.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 取临时昵称Id
 * @deprecated
 */
@Deprecated
public class TempNickRequest extends ApiRequest {

	public TempNickRequest(Context context, Handler handler, String url,
                           HashMap<String, String> params) {
		super(context, handler, url, params);
		setIncludeAuth(false);
	}
	
	/**
	 * Optional extra header; it stays null unless setHeader is called.
	 */
	private BasicHeader header;
	
	/**
	 * Read in onBeforeRequest, so it takes effect only if it is set before that hook runs.
	 */
	public void setHeader(BasicHeader header) {
		this.header = header;
	}
	
	@Override
	protected void onBeforeRequest(HttpUriRequest request) {
		// With no header set, the request goes out unchanged.
		if (header != null) {
			request.setHeader(header);
		}
	}

	@Override
	protected void parseStream(InputStream in) throws XmlPullParserException,
			IOException {
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullFactory.newPullParser();
		parser.setInput(in, "utf-8");
		int evnetType = parser.getEventType();
		// One message is shared by the Resp and row handlers and is sent only at the closing Resp
		// tag, so a document without that tag sends nothing.
		Message msg = getHandler().obtainMessage();
		while (evnetType != XmlPullParser.END_DOCUMENT) {
			switch (evnetType) {
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if ("Resp".equals(nodeName)) {
					String code = parser.getAttributeValue(null, "code");
					String desc = parser.getAttributeValue(null, "desc");
					
					if("0".equals(code)){
						msg.what = 119;
					}else{
						msg.what = 118;
						// The numeric server code goes in arg1, so the receiver can tell failure
						// kinds apart under the single what 118.
						msg.arg1 = Integer.valueOf(code);
						msg.obj = desc;
					}
					
				} else if ("row".equals(nodeName)) {
					String tempNickId = parser.getAttributeValue(null, "tempnickid");
					// Overwrites obj, so a row after a failing Resp replaces desc with the id.
					msg.obj = tempNickId;
				}
				break;
			case XmlPullParser.END_TAG:
				String nodeName1 = parser.getName();
				if ("Resp".equals(nodeName1)) {
					msg.sendToTarget();
				}
				break;
			}
			evnetType = parser.next();
		}
	}

	@Override
	protected void onException(String res, Exception e) {
		getHandler().sendEmptyMessage(118);
	}

	@Override
	protected void onStatusError(int status) {
		getHandler().sendEmptyMessage(118);
	}

}
