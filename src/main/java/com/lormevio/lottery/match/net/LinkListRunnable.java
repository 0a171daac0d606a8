/*
 * Requests the live-stream links for one match and hands them to a Handler. buildEntity sends the
 * stored flag and id as UTF-8 form fields after whatever getParams returns. parseBody then turns
 * each row element of the XML reply into a ZhiboyuanData holding its name and url attributes. A
 * code other than "0" sends message 6 with no payload. Otherwise message 3 carries the list, which
 * is empty when the reply has no rows.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.ZhiboyuanData;
import com.lormevio.net.BaseErrorRunnable;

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

/**
 * 功能说明：智能版，获取直播赛事直播间的直播链接的线程
 *
 */
public class LinkListRunnable extends BaseErrorRunnable {
	/**
	 * Sent as the flag form field. It is set once by the constructor and read only in buildEntity.
	 */
	private String flag;
	private String id;

	/**
	 * 获取直播赛事直播间的直播链接的线程
	 * 
	 * @param context
	 * @param handler
	 * @param url
	 * @param matchId
	 *            赛事id
	 * @param flag
	 */
	public LinkListRunnable(Context context, Handler handler, String url, String matchId, String flag) {
		super(context, handler, url);

		this.id = matchId;
		this.flag = flag;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("flag", flag));
		params.add(new BasicNameValuePair("id", id));

		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);

		int eventType = parser.getEventType();
		String nodeName = null;
		List<ZhiboyuanData> lineList = new ArrayList<ZhiboyuanData>();
		// Anything other than the exact string "0", including null, takes this branch, and the
		// body is not walked at all.
		if (!"0".equals(code)) {

			Message msg = Message.obtain();
			msg.what = 6;
			getHandler().sendMessage(msg);
		} else {
			while (XmlPullParser.END_DOCUMENT != eventType) {

				// The name is read before the switch because only tag events have one; text and
				// other events give null, which the equals test on the literal accepts.
				nodeName = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("row".equals(nodeName)) {
						ZhiboyuanData data = new ZhiboyuanData();
						// An attribute missing from the row comes back null from getAttributeValue
						// and is stored as null.
						data.setName(parser.getAttributeValue(null, "name"));
						data.setUrl(parser.getAttributeValue(null, "url"));
						lineList.add(data);
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}

			// Sent only once END_DOCUMENT is reached, so the handler gets the whole list in one
			// message.
			Message msg = Message.obtain();
			msg.obj = lineList;
			msg.what = 3;
			getHandler().sendMessage(msg);
		}
	}

}
