/*
 * Refreshes match scores and posts them to a Handler. The constructor without gid uses GET and
 * reads football attributes; the one with gid reads basketball attributes and adds gid to the form
 * body when it is 70 or 85. parseStream parses the UTF-8 XML itself, checks the Resp code, and
 * builds a LinkedHashMap of MatchScore keyed by match id, sent as message 126. onResponse posts
 * the GMT+8 server time as 137, and both status errors and exceptions post 127 with a fixed text.
 * When any row counts as finished, message 206 follows 500 ms later.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.match.model.MatchScore;
import com.lormevio.match.data.BasketballMatchStatus;
import com.lormevio.match.data.FootballMatchStatus;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能说明：智能版，获取赛事比分信息的线程
 *
 */
public class MatchScoreRunnable extends BaseErrorRunnable {
	/**
	 * 是否有完场的比赛
	 */
	private boolean hasFinishedMatch = false;

	/*
	 * 是否是足球比赛
	 */
	private boolean isFootball;

	/*
	 * 请求参数gid的值
	 */
	private String gidFilter;

	/**
	 * 足球比赛得分刷新
	 * 
	 * @param context
	 * @param handler
	 * @param url
	 */
	public MatchScoreRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
		isFootball = true;
		// Only the football constructor sets GET; the basketball one keeps the base class's
		// default method.
		setHttpMethod(HttpGet.METHOD_NAME);
	}

	/**
	 * 篮球比赛得分刷新
	 * 
	 * @param context
	 * @param handler
	 * @param url
	 * @param gid
	 */
	public MatchScoreRunnable(Context context, Handler handler, String url, String gid) {
		super(context, handler, url);
		gidFilter = gid;
		isFootball = false;
	}

	/**
	 * Converts the HTTP Date header from GMT to yyyy-MM-dd HH:mm:ss in GMT+8. It falls back to the
	 * device clock when parsing fails, so the result is never empty.
	 */
	private String formatServerDate(String date) {
		SimpleDateFormat serverFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		serverFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		String serverTime = null;
		try {
			Date serverDate = serverFormat.parse(date);
			serverTime = sdf.format(serverDate);
		} catch (Exception e) {
			serverTime = sdf.format(new Date());
		}
		return serverTime;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();

		// Only the values 70 and 85 are sent; any other non-empty gid is left out. contains
		// compares BasicNameValuePair by name and value, so a pair already in the list is not
		// added twice.
		if (!TextUtils.isEmpty(gidFilter)) {
			if ("70".equals(gidFilter) || "85".equals(gidFilter)) {
				NameValuePair param = new BasicNameValuePair("gid", gidFilter);
				if (!params.contains(param)) {
					params.add(param);
				}
			}

		}

		Logger2.log("MatchListScoreRunnable", "请求参数：" + params.toString());
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void onResponse(HttpResponse response) {
		Header server = response.getFirstHeader("Date");
		String serverTime = null;
		// With no Date header, no 137 message is sent. When the header is present the check below
		// always passes, because formatServerDate never returns an empty string.
		if (null != server) {
			String server2 = server.getValue();

			serverTime = formatServerDate(server2);
			if (!TextUtils.isEmpty(serverTime)) {
				Handler handler = getHandler();
				// obtainMessage binds the message to this handler, which is where sendToTarget
				// delivers it.
				Message msg = handler.obtainMessage();
				msg.what = 137;
				msg.obj = serverTime;
				msg.sendToTarget();
			}
		}

	}

	@Override
	protected void onStatusError(int status) {
		Handler handler = getHandler();
		Message msg = handler.obtainMessage();
		msg.what = 127;
		// Both failure paths send 127, so the handler can tell them apart only by this text.
		msg.obj = "请求失败";
		msg.sendToTarget();
	}

	@Override
	protected void onException(String desc, Exception e) {
		Handler handler = getHandler();
		Message msg = handler.obtainMessage();
		msg.what = 127;
		msg.obj = "请求出错，请重试";
		msg.sendToTarget();
	}

	@Override
	protected void parseStream(InputStream input) throws XmlPullParserException, IOException {
		XmlPullParserFactory pf = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pf.newPullParser();
		parser.setInput(input, "utf-8");
		LinkedHashMap<String, MatchScore> data = new LinkedHashMap<String, MatchScore>();

		int eventType = parser.getEventType();
		Handler handler = getHandler();
		// Obtained once before the loop and used for either the 127 error or the final 126, never
		// both, because the error path returns.
		Message msg = handler.obtainMessage();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Resp".equals(nodeName)) {
					String code = parser.getAttributeValue(null, "code");
					String desc = parser.getAttributeValue(null, "desc");
					// Returning here means neither 126 nor 206 is sent, and any rows already
					// collected are discarded.
					if (!"0".equals(code)) {
						msg.what = 127;
						msg.obj = desc;
						msg.sendToTarget();
						return;
					}
				} else if ("row".equals(nodeName)) {
					MatchScore score = new MatchScore();

					String key = null;

					if (isFootball) {
						// Football rows are keyed by mid and basketball rows by sid.
						key = parser.getAttributeValue(null, "mid");

						score.setMatchlId(key);// 比赛id
						score.setDatabaseId(parser.getAttributeValue(null, "id")); // 比赛id
						score.setMatchState(parser.getAttributeValue(null, "code")); // 比赛当前状态
						score.setHostScore(parser.getAttributeValue(null, "hsc")); // 主队比分
						score.setGuestScore(parser.getAttributeValue(null, "gsc")); // 客队比分
						score.setCountDown(parser.getAttributeValue(null, "time")); // 其他状态下得时间
						score.setIsNCAA(parser.getAttributeValue(null, "st"));

						// A missing or non-numeric state is left at 0 and passed to isFinishMatch
						// as 0.
						int matchState = 0;
						try {
							matchState = Integer.parseInt(score.getMatchState());
						} catch (NumberFormatException e) {
						}
						boolean isFinish = FootballMatchStatus.isFinishMatch(matchState);// 是否完场
						if (isFinish) {
							hasFinishedMatch = true;
						}
					} else {
						key = parser.getAttributeValue(null, "sid");
						score.setMatchlId(key);// 赛事ID

						score.setMatchState(parser.getAttributeValue(null, "type")); // 赛事状态
						score.setHostScore(parser.getAttributeValue(null, "hg")); // 主队比分
						score.setGuestScore(parser.getAttributeValue(null, "ag")); // 客队比分
						score.setMatchTime(parser.getAttributeValue(null, "time")); // 比赛时间

						int matchState = 0;
						try {
							matchState = Integer.parseInt(score.getMatchState());
						} catch (NumberFormatException e) {
						}

						boolean isFinish = BasketballMatchStatus.isFinishMatch(matchState);// 是否完场
						if (isFinish) {
							hasFinishedMatch = true;
						}
					}
					// A row with an empty key is left out of the map, but its state has already
					// been able to set hasFinishedMatch. A repeated key replaces the value and
					// keeps its first position.
					if (!TextUtils.isEmpty(key)) {
						data.put(key, score);
					}
				}
				break;
			}
			eventType = parser.next();
		}

		msg.what = 126;
		msg.obj = data;
		msg.sendToTarget();

		// The flag is never reset in this class, so a reused instance keeps sending 206. Being
		// delayed 500 ms on the same handler, it arrives after 126, and its obj is Boolean true.
		if (hasFinishedMatch) {
			// 有完场的比赛时，延迟再发送一次通知
			Message msg2 = Message.obtain();
			msg2.what = 206;
			msg2.obj = hasFinishedMatch;
			handler.sendMessageDelayed(msg2, 500);
		}
	}

}
