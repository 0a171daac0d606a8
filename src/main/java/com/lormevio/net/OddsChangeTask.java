/*
 * Fetches the odds history of one match with a GET and passes the rows to the handler as a list.
 * The constructor builds the URL from type, which picks the folder (1 OP, 2 YZ, 3 DX, 4 KL), under
 * a base that differs for basketball. onResponse records the server's time from the Date header,
 * and parseBody uses it to show each row's time relative to the server. A non-empty list goes out
 * as what 101, an empty one as what 102, and a failed request sends what 2 then what 103.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lormevio.data.ProfileData;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取比赛的盘口和赔率变化数据
 */

public class OddsChangeTask extends BaseErrorRunnable {
	/**
	 * Epoch milliseconds from the HTTP Date header; stays 0 until onResponse sets it.
	 */
	private long serverTime6;
	private String cacheKey2;
	private String gameCode;
	private final int type;
	private final boolean basketball;
	private String period;

	public OddsChangeTask(Context context, Handler handler, String gameCode, String period, String matchId, int type, boolean basketball) {
		super(context, handler, null);
		this.gameCode = gameCode;
		this.period = period;
		this.type = type;
		this.basketball = basketball;
		// Joined as gameCode_matchId, so "201" and "55" give "201_55"; a null gameCode is appended
		// as the text "null".
		this.cacheKey2 = new StringBuffer().append(gameCode).append("_").append(matchId).toString();
		Logger2.debug("OddsChangeRunnable", "pbp type:" + type);
		// basketball must already be set here, since addCommonParams reads that field; type is
		// passed in directly.
		setUrl(buildUrl(type));
		setHttpMethod("GET");
	}

	private String buildUrl(int type){
		String url = "";
		switch (type) {
			case 1: //欧赔
				// A non-empty gameCode without "_" gives period/OP/gameCode/cacheKey2.xml.
				// Otherwise the path is cut from cacheKey2. "x_y_7" gives "y" (between the first
				// and last "_") and then "y_7", so the URL ends in /OP/y/y_7.xml. With a single
				// underscore in cacheKey2 the folder between them is empty.
				if (!TextUtils.isEmpty(gameCode) &&
						(!gameCode.contains("_"))) {
					// With period "p", gameCode "201" and matchId "55" the URL ends in
					// oddsdetail/p/OP/201/201_55.xml.
					url = addCommonParams() + period + "/OP/" + gameCode + "/" + cacheKey2 + ".xml";
				} else {
					url = addCommonParams() + period + "/OP/";
					// cacheKey2 always holds at least one "_", and Math.max keeps the end index
					// from falling below the start when the first and last underscore are the same
					// one.
					url = url + cacheKey2.substring(cacheKey2.indexOf("_") + 1, Math.max(cacheKey2.indexOf("_") + 1, cacheKey2.lastIndexOf("_"))) + "/";
					url = url + cacheKey2.substring(cacheKey2.indexOf("_") + 1, cacheKey2.length());
					url = url + ".xml";
				}
				break;
			// Cases 2 to 4 follow the case 1 rules and change only the folder, to YZ, DX or KL.
			case 2: //亚赔
				if (!TextUtils.isEmpty(gameCode) &&
						(!gameCode.contains("_"))) {
					url = addCommonParams() + period + "/YZ/" + gameCode + "/" + cacheKey2 + ".xml";
				} else {
					url = addCommonParams() + period + "/YZ/";
					url = url + cacheKey2.substring(cacheKey2.indexOf("_") + 1, Math.max(cacheKey2.indexOf("_") + 1, cacheKey2.lastIndexOf("_"))) + "/";
					url = url + cacheKey2.substring(cacheKey2.indexOf("_") + 1, cacheKey2.length());
					url = url + ".xml";
				}
				break;
			case 3: //大小
				if (!TextUtils.isEmpty(gameCode) &&
						(!gameCode.contains("_"))) {
					url = addCommonParams() + period + "/DX/" + gameCode + "/" + cacheKey2 + ".xml";
				} else {
					url = addCommonParams() + period + "/DX/";
					url = url + cacheKey2.substring(cacheKey2.indexOf("_") + 1, Math.max(cacheKey2.indexOf("_") + 1, cacheKey2.lastIndexOf("_"))) + "/";
					url = url + cacheKey2.substring(cacheKey2.indexOf("_") + 1, cacheKey2.length());
					url = url + ".xml";
				}
				break;
			case 4: //凯利
				if (!TextUtils.isEmpty(gameCode) &&
						(!gameCode.contains("_"))) {
					url = addCommonParams() + period + "/KL/" + gameCode + "/" + cacheKey2 + ".xml";
				} else {
					url = addCommonParams() + period + "/KL/";
					url = url + cacheKey2.substring(cacheKey2.indexOf("_") + 1, Math.max(cacheKey2.indexOf("_") + 1, cacheKey2.lastIndexOf("_"))) + "/";
					url = url + cacheKey2.substring(cacheKey2.indexOf("_") + 1, cacheKey2.length());
					url = url + ".xml";
				}
				break;
			// Any other type leaves url empty, so the task is given an empty URL after the
			// warning.
			default:
				Logger2.warn("OddsChangeRunnable", "无效type， 无法获得url");
				break;
		}

        Logger2.info("OddsChangeRunnable", "url = " + url);
		return url;
	}


	@NonNull
	private String addCommonParams() {
		// The result always ends in "/", so buildUrl appends period straight after it.
		return basketball ? AppUrls.getBaseUrl() + "/qtjsbf/bd/oddsdetail/" : AppUrls.getBaseUrl() + "/qtjsbf/jc/oddsdetail/";
	}

	@Override
	protected void onException(String url, Exception e) {
		Logger2.error("OddsChangeRunnable", e);
		// Both messages are empty and are sent in this order.
		getHandler().sendEmptyMessage(2);
		getHandler().sendEmptyMessage(103);
	}

	/**
	 * 从http头里获得服务器时间
	 */
	@Override
	protected void onResponse(HttpResponse response) {
		String date = response.getFirstHeader("Date").getValue();
		serverTime6 = DateUtils.parseHttpDateToMillis(date);
	}


	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		int eventType = parser.getEventType();
		List<ProfileData> list = new ArrayList<ProfileData>();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("row".equals(name)) {
						ProfileData data = new ProfileData();
						// Attributes p1, p2 and p3 fill the position, school and team setters,
						// change__time fills number and return__rate fills status.
						data.setPosition(parser.getAttributeValue(null, "p1"));
						data.setSchool(parser.getAttributeValue(null, "p2"));
						data.setTeam(parser.getAttributeValue(null, "p3"));
						String changeTime = parser.getAttributeValue(null, "change__time");//改变时间
						data.setNumber(changeTime);
						data.setStatus(parser.getAttributeValue(null, "return__rate"));
						String timeDesc = parser.getAttributeValue(null, "time__desc");
						data.setRealName(timeDesc);
						// Without time__desc, a change time of 即时赔 with no time attribute keeps
						// that label; every other case shows changeTime as it is.
						if (TextUtils.isEmpty(timeDesc)) {
							if (changeTime.equalsIgnoreCase("即时赔") && TextUtils.isEmpty(parser.getAttributeValue(null, "time"))) {
								data.setRealName("即时赔");
							} else {
								data.setRealName(changeTime);
							}
						} else {
							// A time__desc is rendered against serverTime6, the server's clock,
							// not the device's.
							data.setRealName
									(DateUtils.formatTimeAgo(timeDesc, serverTime6));
						}

						list.add(data);
					}
					break;
			}
			eventType = parser.next();
		}

		// One message carries every row; a reply with no rows falls through to what 102.
		if (list.size() > 0) {
			Message msg = getHandler().obtainMessage();
			msg.obj = list;
			msg.what = 101;
			getHandler().sendMessage(msg);
		} else {
			Logger2.warn("OddsChangeRunnable", "no ou pei data load.");
			getHandler().sendEmptyMessage(102);
		}
	}

}
