/*
 * Requests recommended matches with no request body and parses the XML stream with its own UTF-8
 * pull parser. Each accepted row becomes a BestTeam wrapping a LotteryFootBall built from the
 * row's item id, team names and spf values. A Resp code of "2000" posts what 112 and stops
 * parsing. Otherwise rows are collected, sorted by type and posted as what 108. Status errors post
 * an empty what 1, and exceptions an empty what 2.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lormevio.data.BestTeam;
import com.lormevio.data.LotteryFootBall;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetBestTeamRunnable extends ApiRequest {

	public GetBestTeamRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	/**
	 * Created only when Resp carries code "0"; rows are added to it, then it is sorted and sent.
	 */
	private ArrayList<BestTeam> bestTeams;

	@Override
	protected void onException(String title, Exception e) {
		getHandler().sendEmptyMessage(2);
	}

	@Override
	protected void onStatusError(int code) {
		getHandler().sendEmptyMessage(1);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		return null;
	}

	@Override
	protected void parseStream(InputStream in) throws XmlPullParserException, IOException {
		// 获取解析器工厂
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		// 获取一个解析器
		XmlPullParser xmlPullParser = pullFactory.newPullParser();
		xmlPullParser.setInput(in, "utf-8");
		int eventType = xmlPullParser.getEventType();
		LotteryFootBall fb = null;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = xmlPullParser.getName();

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Resp".equals(name)) {
					String code = xmlPullParser.getAttributeValue(null, "code");
					// Returning here skips the remaining rows, the sort and the what 108 message,
					// so the handler sees only what 112.
					if ("2000".equals(code)) {
						Message msg = Message.obtain();
						msg.what = 112;
						getHandler().sendMessage(msg);
						return;
					} else if ("0".equals(code)) {
						bestTeams = new ArrayList<BestTeam>();
					}
				} else if ("row".equals(name)) {
					String itemid = xmlPullParser.getAttributeValue(null, "itemid").trim();

					String reason = xmlPullParser.getAttributeValue(null, "reason").trim();

					// 主队名称
					String hn = xmlPullParser.getAttributeValue(null, "hn").trim();
					// 客队名称
					String gn = xmlPullParser.getAttributeValue(null, "gn").trim();
					// spf赔率；
					String spf = xmlPullParser.getAttributeValue(null, "spf").trim();
					// spf 百分比
					String spfScale = xmlPullParser.getAttributeValue(null, "spfscale").trim();
					// 类型
					String type = xmlPullParser.getAttributeValue(null, "type").trim();
					// Rows whose numeric type falls outside 1..4 are dropped. The parser is
					// advanced before continue because continue skips the next() at the end of the
					// loop, and without it the same event would be processed forever. A
					// non-numeric type throws before the range check, so that row is kept with
					// type 0.
					int itype = 0;
					try {
						itype = Integer.parseInt(type);
						if (itype > 4 || itype < 1) {
							eventType = xmlPullParser.next();
							continue;
						}
					} catch (Exception e) {
						Log.i("GetBestTeamRunnable", e.toString());
					}

					// 解析失败时默认为 3
					String bet = xmlPullParser.getAttributeValue(null, "bet");
					int ibet = 3;
					try {
						ibet = Integer.parseInt(bet);
					} catch (Exception e) {
						Log.i("GetBestTeamRunnable", e.toString());
					}
					fb = new LotteryFootBall();
					fb.setItemid(itemid);
					fb.setHn(hn);
					fb.setGn(gn);
					fb.setSpf(spf);
					fb.setSpfscale(spfScale);
					BestTeam bz = new BestTeam(itype, ibet, reason, fb);
					bestTeams.add(bz);
				}
				break;
			default:
				break;
			}

			eventType = xmlPullParser.next();
		}
		// 对数据进行排序！
		Comparator comp = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareByOrder((BestTeam) o1, (BestTeam) o2);
			}

			public int compareByOrder(BestTeam bz1, BestTeam bz2) {
				return bz1.getType() - bz2.getType();
			}
		};
		Collections.sort(bestTeams, comp);
		Message msg = Message.obtain();
		msg.what = 108;
		msg.obj = bestTeams;
		getHandler().sendMessage(msg);
	}
}
