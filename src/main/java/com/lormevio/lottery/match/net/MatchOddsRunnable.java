/*
 * Fetches the latest odds and live flags for live matches with a GET and posts them as one map.
 * parseBody reads each row into a MatchLiveInfo through parseLiveOddsRow and keys it by rid in a
 * LinkedHashMap, so the handler sees entries in reply order. The map goes out as message 202 with
 * the constructor's flag in arg1, whatever the code argument holds.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.match.model.MatchLiveInfo;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能说明：智能版，获取直播赛事列表最新赔率以及直播信息的线程
 */
public class MatchOddsRunnable extends BaseErrorRunnable {
	/**
	 * 随结果消息的arg1返回
	 */
	private int mode;

	/**
	 * 获取直播赛事列表最新赔率以及直播信息的线程
	 * 
	 * @param context
	 * @param handler
	 * @param url
	 * @param flag
	 *            随结果消息的arg1返回
	 */
	public MatchOddsRunnable(Context context, Handler handler, String url, int flag) {
		super(context, handler, url);
		mode = flag;

		setHttpMethod(HttpGet.METHOD_NAME);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);

		LinkedHashMap<String, MatchLiveInfo> data = new LinkedHashMap<String, MatchLiveInfo>();

		int eventType = parser.getEventType();
		String nodeName = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(nodeName)) {
					MatchLiveInfo info = parseLiveOddsRow(parser);
					// A repeated rid replaces the earlier value but keeps its first position. A
					// row without rid is stored under the null key.
					data.put(info.getDatabaseId(), info);
				}
				break;
			}
			eventType = parser.next();
		}

		Message msg = Message.obtain();
		msg.arg1 = mode;
		msg.obj = data;
		msg.what = 202;

		getHandler().sendMessage(msg);
	}

	/**
	 * The odds are taken from the spf attribute, not from odds as in the match list.
	 */
	private MatchLiveInfo parseLiveOddsRow(XmlPullParser parser) {
		MatchLiveInfo info = new MatchLiveInfo();
		// 比赛ID
		info.setDatabaseId(parser.getAttributeValue(null, "rid"));
		// 是否有直播
		info.setMatchLive(parser.getAttributeValue(null, "tvlive"));
		// 赔率
		info.setMatchOdds(parser.getAttributeValue(null, "spf"));

		return info;
	}
}
