/*
 * Issues a GET and reports two things to the Handler. onResponse sends the server time from the
 * THE-TIME header as 137. When code is "0" and at least one row exists, parseBody sends a list of
 * LatestIssueData built from each row's pid, et, fet, at and sale as 165. Any other code, or a
 * reply without rows, sends nothing from parseBody.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LatestIssueData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaleTimeRequest extends ApiRequest {

	public SaleTimeRequest(Context handler, Handler cHandler, String api) {
		super(handler, cHandler, api);
		setHttpMethod("GET");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String result)
			throws IOException, XmlPullParserException {
		// super.parseBody is not called, so parsing starts from the parser's current event.
		int type = parser.getEventType();
		if ("0".equals(code)) {
			List<LatestIssueData> list = new ArrayList<LatestIssueData>();

			while (XmlPullParser.END_DOCUMENT != type) {

				if (XmlPullParser.START_TAG == type) {
					if ("row".equals(parser.getName())) {
						String pid = parser.getAttributeValue(null, "pid");
						String et = parser.getAttributeValue(null, "et");
						String fet = parser.getAttributeValue(null, "fet");
						String at = parser.getAttributeValue(null, "at");
						String sale = parser.getAttributeValue(null, "sale");

						LatestIssueData data = new LatestIssueData(pid, et, fet, at, sale);
						list.add(data);
					}
				}
				type = parser.next();
			}

			// An empty list is not sent, so the handler must cope with no 165 message arriving.
			if (list.size() > 0) {
				Message msg = getHandler().obtainMessage();
				msg.what = 165;
				msg.obj = list;
				getHandler().sendMessage(msg);
			}
		}
	}

	@Override
	protected void onResponse(HttpResponse response) {
		// Reads only the first THE-TIME header and passes its value through as a string.
		String time = response.getFirstHeader("THE-TIME").getValue();
		Message msg = getHandler().obtainMessage();
		msg.what = 137;
		msg.obj = time;
		// sendToTarget delivers the message to the Handler it was obtained from.
		msg.sendToTarget();
	}

}
