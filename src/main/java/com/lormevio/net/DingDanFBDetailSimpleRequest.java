/*
 * Posts state, gid and hid as UTF-8 form data for an order and reads the XML reply into a header,
 * progress data and match rows, each sent to the caller's Handler. The header from <row> (message
 * 61) and each <jindu> (message 70) go out as they are met, and the match list is sent once after
 * the document ends as message 62.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.OrderTitleInfo;
import com.lormevio.data.StateProgressData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DingDanFBDetailSimpleRequest extends ApiRequest {

	private String gameId;
	private String hostId;

	public DingDanFBDetailSimpleRequest(Context context, Handler handler, String url, String gid, String hid) {
		super(context, handler, url);
		gameId = gid;
		hostId = hid;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("state", "1"));
		params.add(new BasicNameValuePair("gid", gameId));
		params.add(new BasicNameValuePair("hid", hostId));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String tagName, String errorDesc) throws XmlPullParserException,
			IOException {
		// The base class reads its part first; the loop resumes from the parser's current event.
		super.parseBody(parser, tagName, errorDesc);
		int eventType = parser.getEventType();
		List<DingDanFBDetailInfo> items = new ArrayList<DingDanFBDetailInfo>();
		// The list starts with an empty placeholder item, so real matches begin at index 1 and
		// arg1 includes it.
		DingDanFBDetailInfo item = new DingDanFBDetailInfo();
		items.add(0, item);

		OrderTitleInfo titleDate = null;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			// getName returns null for events that are not tags, so only the START_TAG branch can
			// match an element.
			String element = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Here <row> is the order header; a second <row> replaces titleDate and sends
				// another message 61.
				if ("row".equals(element)) {
					titleDate = new OrderTitleInfo();
					titleDate.setTax(parser.getAttributeValue(null, "tax"));
					titleDate.setTotalMoney(parser.getAttributeValue(null, "tmoney"));
					titleDate.setTotalBei(parser.getAttributeValue(null, "mulity"));
					titleDate.setState(parser.getAttributeValue(null, "istate"));
					titleDate.setGg(parser.getAttributeValue(null, "gg"));
					titleDate.setCast(parser.getAttributeValue(null, "cast"));
					titleDate.setAward(parser.getAttributeValue(null, "award"));
					titleDate.setRMoney(parser.getAttributeValue(null, "rmoney"));
					titleDate.setHongbaoMoney(parser.getAttributeValue(null, "rpmoney"));
					titleDate.setBuyDate(parser.getAttributeValue(null, "btime"));

					Message msg = Message.obtain();
					msg.what = 61;
					msg.obj = titleDate;
					getHandler().sendMessage(msg);
				} else if ("r".equals(element)) {
					// Each <r> is one match, always appended in document order.
					item = new DingDanFBDetailInfo();
					item.setCode(parser.getAttributeValue(null, "code"));
					item.setMhgs(parser.getAttributeValue(null, "hgs"));
					item.setMhhs(parser.getAttributeValue(null, "hhs"));
					// Scores come from the ss and ms attributes, and rs is kept as the match
					// result.
					item.setMgs(parser.getAttributeValue(null, "ss"));
					item.setMhs(parser.getAttributeValue(null, "ms"));
					item.setMgn(parser.getAttributeValue(null, "gn"));
					item.setMhn(parser.getAttributeValue(null, "hn"));
					item.setMname(parser.getAttributeValue(null, "name"));
					item.setLose(parser.getAttributeValue(null, "lose"));
					item.setmIsDan(parser.getAttributeValue(null, "isdan"));
					item.setClose(parser.getAttributeValue(null, "close"));
					item.setZclose(parser.getAttributeValue(null, "zclose"));
					item.setMid(parser.getAttributeValue(null, "mid"));
					item.setMresult(parser.getAttributeValue(null, "rs"));
					items.add(item);
				} else if ("jindu".equals(element)) {
					StateProgressData stpData = new StateProgressData();
					stpData.setStatePoint(parser.getAttributeValue(null, "node"));
					stpData.setStatePercent(parser.getAttributeValue(null, "percent"));
					stpData.setStateDes(parser.getAttributeValue(null, "paint"));

					Message msg = Message.obtain();
					msg.what = 70;
					msg.obj = stpData;
					getHandler().sendMessage(msg);
				}

				break;
			case XmlPullParser.END_TAG:
				// Closing tags carry nothing needed here.
				break;
			}
			eventType = parser.next();
		}

		// Sent even when no <r> was found, then holding only the placeholder with arg1 1.
		Message msg = Message.obtain();
		msg.what = 62;
		msg.obj = items;
		msg.arg1 = items.size();
		getHandler().sendMessage(msg);
	}

}
