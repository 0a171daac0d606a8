/*
 * Fetches a match list and posts the result to a Handler in one of two shapes. The constructor
 * taking params turns on follow mode, while the short one issues a GET for the recent-match list.
 * onResponse turns the response Date header into GMT+8 text in serverTime2, and parseBody stamps
 * that text on every MatchDetail it builds. In follow mode with viewType other than 3, parseBody
 * collects only row rid values as message 204; otherwise it builds full MatchDetail objects as
 * message 200. Failures post 205 or 201 with desc, and the Resp element's md5 is posted separately
 * as 203.
 */
package com.lormevio.lottery.match.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.match.model.MatchDetail;
import com.lormevio.net.BaseErrorRunnable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能说明：智能版，获取赛事列表信息的线程
 * 1、普通模式：获取赛事列表信息
 * 2、关注模式：获取关注列表信息
 * 3、我的关注：获取我的关注赛事的真实信息，并动态设置关注状态
 */
public class MatchListRunnable extends BaseErrorRunnable {
	/**
	 * Returned in arg1 of every message. The values 1 and 3 pick different attribute names and
	 * logo formats; with any other value, ids, logos, handicap and results are left unset.
	 */
	private int sportType;
	/**
	 * Only compared with 3, and it only matters while isFollowMode is true.
	 */
	private int viewType;
	private boolean isFollowMode;
	/**
	 * GMT+8 time text written by onResponse. It stays null until onResponse has run, and rows
	 * parsed before then carry null.
	 */
	private String serverTime2;

	/**
	 * 我的关注模式使用该构造
	 * 
	 * @param context
	 * @param handler
	 * @param url
	 * @param params
	 * @param sportType
	 * @param viewType
	 */
	public MatchListRunnable(Context context, Handler handler, String url, HashMap<String, String> params, int sportType, int viewType) {
		super(context, handler, url, params);
		this.sportType = sportType;
		this.viewType = viewType;
		isFollowMode = true;
	}

	/**
	 * 近期比赛模式使用该构造
	 * 
	 * @param context
	 * @param hander
	 * @param url
	 * @param sportType
	 */
	public MatchListRunnable(Context context, Handler hander, String url, int sportType) {
		super(context, hander, url);
		this.sportType = sportType;

		// Only this constructor switches to GET; the follow-mode constructor keeps the base
		// class's default method.
		setHttpMethod(HttpGet.METHOD_NAME);
	}

	/**
	 * Reads an HTTP date such as the Date header with the pattern "EEE, dd MMM yyyy HH:mm:ss z" in
	 * GMT and rewrites it as yyyy-MM-dd HH:mm:ss in GMT+8. For example, 16:00:00 GMT becomes
	 * 00:00:00 on the following day. On any parse failure the device's current clock is formatted
	 * instead, so the result is never null.
	 */
	private String formatServerDate(String date) {
		// Locale.ENGLISH lets the English day and month names in the header parse whatever the
		// device language is.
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
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		Handler handler = getHandler();

		// Unlike the other files this test ignores case. A null code also lands here.
		if (!"0".equalsIgnoreCase(code)) {
			Message msg = Message.obtain();
			// viewType 3 时按普通列表处理
			if (isFollowMode && viewType != 3) {
				msg.what = 205;
			} else {
				msg.what = 201;
			}
			msg.arg1 = sportType;
			msg.obj = desc;
			if (handler != null) {
				handler.sendMessage(msg);
			}

		} else {
			// Only one of these two lists is filled, chosen by the same mode test used below.
			List<String> followIds = new ArrayList<String>();
			List<MatchDetail> details = new ArrayList<MatchDetail>();
			// These carry state from earlier elements to later rows. Each row uses the logourl of
			// the most recent statge and the desc of the most recent rows element, or null if none
			// has been seen yet.
			String statgeName = null;
			String groupName = null;

			int eventType = parser.getEventType();
			String currentTag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				currentTag = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The md5 message goes out as soon as the Resp start tag is read, so it
					// reaches the handler before the list message.
					if ("Resp".equals(currentTag)) {
						String md5 = parser.getAttributeValue(null, "md5");
						Message msg = Message.obtain();
						msg.what = 203;
						msg.arg1 = sportType;
						msg.obj = md5;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					} else if ("statge".equals(currentTag)) {
						statgeName = parser.getAttributeValue(null, "logourl");

					} else if ("rows".equals(currentTag)) {
						groupName = parser.getAttributeValue(null, "desc");

					}else if("row".equals(currentTag)){
						// This mode test must match the one in the error branch and in the final
						// message, or the handler would get a list of the wrong element type.
						if (isFollowMode && viewType != 3) {
							followIds.add(parser.getAttributeValue(null, "rid"));
						} else {

							MatchDetail detail = new MatchDetail();
							// 联赛ID
							detail.setLeagueId(parser.getAttributeValue(null, "lid"));
							// 联赛编号
							detail.setLeagueNumber(parser.getAttributeValue(null, "jn"));
							// 联赛名称
							detail.setLeagueName(parser.getAttributeValue(null, "ln"));
							// 是否被关注
							detail.setFollow(parser.getAttributeValue(null, "follow"));
							// 主队名称
							detail.setHostName(parser.getAttributeValue(null, "hn"));
							// 客队名称
							detail.setGuestName(parser.getAttributeValue(null, "gn"));
							// 主队排名
							detail.setHostRanking(parser.getAttributeValue(null, "homeRank"));
							// 客队排名
							detail.setGuestRanking(parser.getAttributeValue(null, "guestRank"));
							// 主队比分
							detail.setHostScore(parser.getAttributeValue(null, "hsc"));
							// 客队比分
							detail.setGuestScore(parser.getAttributeValue(null, "asc"));
							// 比赛时间
							detail.setMatchTime(parser.getAttributeValue(null, "time"));
							// 真实时间
							detail.setRealTime(parser.getAttributeValue(null, "htime"));
							// 半场比分
							detail.setHalfScore(parser.getAttributeValue(null, "halfsc"));
							// 比赛状态
							detail.setMatchState(parser.getAttributeValue(null, "type"));
							// 是否有直播
							detail.setMatchLive(parser.getAttributeValue(null, "tvlive"));
							// 节次
							detail.setPeriodNumber(parser.getAttributeValue(null, "qc"));
							// 推荐排序
							detail.setSort(parser.getAttributeValue(null, "sort"));
							// 赔率
							detail.setMatchOdds(parser.getAttributeValue(null, "odds"));
							detail.setRoundItemId(parser.getAttributeValue(null, "roundItemId"));
							detail.setIsFriendly(parser.getAttributeValue(null, "isfriendly"));
							detail.setIsFiveLeague(parser.getAttributeValue(null, "isfiveleague"));
							detail.setIsAudit(parser.getAttributeValue(null, "iaudit"));
							
							String hid = parser.getAttributeValue(null, "hid");
							String gid = parser.getAttributeValue(null, "gid");

							// 主队ID
							detail.setHostId(hid);
							// 客队ID
							detail.setGuestId(gid);

							// The two sports differ in which attributes they read: the match id
							// comes from sid or mid, the handicap from rq or rf, and the results
							// from cg or sg. Only 3 reads dx. With logourl "B" and hid "12", type
							// 1 gives the logo "Bteam_12.jpg" and type 3 gives "B12.png".
							if (sportType == 1) {
								// 主队logo
								detail.setHostLogo(getJpgLogoUrl(statgeName, hid));
								// 客队logo
								detail.setGuestLogo(getJpgLogoUrl(statgeName, gid));
								// 比赛ID
								detail.setDatabaseId(parser.getAttributeValue(null, "rid"));
								// 赛事ID
								detail.setMatchId(parser.getAttributeValue(null, "sid"));
								// 让球数值
								detail.setRangScore(parser.getAttributeValue(null, "rq"));
								// 过关
								detail.setMatchResults(parser.getAttributeValue(null, "cg"));
							} else if (sportType == 3) {
								// 主队logo
								detail.setHostLogo(getPngLogoUrl(statgeName, hid));
								// 客队logo
								detail.setGuestLogo(getPngLogoUrl(statgeName, gid));
								// 比赛ID
								detail.setDatabaseId(parser.getAttributeValue(null, "rid"));
								// 赛事ID
								detail.setMatchId(parser.getAttributeValue(null, "mid"));
								// 让分数值
								detail.setRangScore(parser.getAttributeValue(null, "rf"));
								// 大小比分
								detail.setDaxiaoScore(parser.getAttributeValue(null, "dx"));
								// 过关
								detail.setMatchResults(parser.getAttributeValue(null, "sg"));
							}

							// In follow mode with viewType 3, every returned row is marked
							// followed, whatever its follow attribute said.
							if (isFollowMode && viewType == 3) {
								detail.setFollow("1");
							}

							// 服务器时间
							detail.setServerTime(serverTime2);

							//分组名称
							detail.setGroupKey(groupName);

							details.add(detail);
						}
					} 
					break;
				}
				eventType = parser.next();
			}

			Message msg = Message.obtain();
			msg.arg1 = sportType;
			if (isFollowMode && viewType != 3) {
				msg.obj = followIds;
				msg.what = 204;

			} else {
				msg.obj = details;
				// arg2 is set to 101010 only on this detail-list message.
				msg.arg2 = 101010;
				msg.what = 200;

			}

			// With no handler the result is dropped and nothing is reported.
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The stored value is used by every row parsed after this call.
	 */
	@Override
	protected void onResponse(HttpResponse response) {
		// 取出服务器时间
		String server2 = response.getFirstHeader("Date").getValue();
		// 转换为东八区时间
		serverTime2 = formatServerDate(server2);
	}

	/**
	 * 获得jpg格式的logo地址
	 */
	private String getJpgLogoUrl(String base, String teamId) {
		// Plain concatenation with no separator, so the base must already end with its own
		// separator. A null base or id appears as the text "null".
		StringBuilder logoUrl = new StringBuilder();
		logoUrl.append(base).append("team_").append(teamId).append(".jpg");
		return logoUrl.toString();
	}

	/**
	 * 获得png格式的logo地址
	 */
	private String getPngLogoUrl(String base, String teamId) {
		// Unlike the jpg variant, no "team_" prefix is added.
		StringBuilder logoUrl = new StringBuilder();
		logoUrl.append(base).append(teamId).append(".png");
		return logoUrl.toString();
	}

}
