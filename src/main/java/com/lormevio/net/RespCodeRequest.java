/*
 * Reads a bare Resp element from the raw response stream into a CallResult and sends it to the
 * handler as message 139. Exceptions and bad HTTP statuses also send 139. They carry a CallResult
 * built by createRequestException or createRequestFail instead. The receiver gets a single message
 * what and tells the cases apart by the result object.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.CallResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RespCodeRequest extends ApiRequest {

	public RespCodeRequest(Context context, Handler handler, String url,
			HashMap<String, String> param) {
		super(context, handler, url, param);
	}

	@Override
	protected void onException(String tag, Exception ex) {
		// obtainMessage binds the message to this handler, which is what lets sendToTarget deliver
		// it.
		Message msg = getHandler().obtainMessage(139);
		msg.obj = CallResult.createRequestException(getContext2());
		msg.sendToTarget();
	}

	@Override
	protected void onStatusError(int errorCode) {
		Message msg = getHandler().obtainMessage(139);
		msg.obj = CallResult.createRequestFail(getContext2());
		msg.sendToTarget();
	}

	@Override
	protected void parseStream(InputStream is)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();

		// The message and result are prepared before parsing. They are sent only if a Resp element
		// is found. Otherwise nothing reaches the handler.
		Message msg = getHandler().obtainMessage(139);
		CallResult calResult = new CallResult();
		msg.obj = calResult;

		while (XmlPullParser.END_DOCUMENT != eventType) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("Resp".equals(name)) {
					String code = parser.getAttributeValue(null, "code");
					String desc = parser.getAttributeValue(null, "desc");
					// The code attribute must be numeric. A missing or non-numeric code makes
					// parseInt throw NumberFormatException before anything is sent.
					calResult.resultType = Integer.parseInt(code);
					calResult.message = desc;
					msg.sendToTarget();
					return;
				}
				break;
			}
			eventType = parser.next();
		}
	}

}
