/*
 * Parses a BeiDan match list response. It builds one BeiDanMatchData per row element and groups
 * these under the date label of the enclosing rows element. The pid from the Resp element is held
 * in a field and copied onto every row parsed after it. Alongside the grouped map, the distinct
 * match names are collected. When the document ends, the name set is posted to the handler as what
 * 23, followed by the map as what 176.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BeiDanMatchData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBeiDanMatchRunnable extends ApiRequest {
	private static String TAG = "GetBeiDanMatchRunnable";

	/**
	 * Stays null until a Resp start tag is read. Each row copies the value current when that row
	 * is parsed, so a row seen before Resp gets null.
	 */
	private String pid;

	/**
	 * 获取北单对阵的Runnable
	 * 
	 * @param context
	 * @param handler
	 * @param url
	 */
	public GetBeiDanMatchRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}
	


	/**
	 * Walks the remaining events from wherever the parser stands after super.parseBody returns,
	 * reacting only to START_TAG. The LinkedHashMap keeps the groups in the order their labels
	 * first appear.
	 */
	@Override
	protected void parseBody(XmlPullParser parser, String title, String endTitle) throws XmlPullParserException, IOException {
		super.parseBody(parser, title, endTitle);
		int eventType = parser.getEventType();
		List<BeiDanMatchData> beiDanMatchList = null;
		Map<String, List<BeiDanMatchData>> map = new LinkedHashMap<String, List<BeiDanMatchData>>();
		BeiDanMatchData data = null;
		// HashSet, so each name is kept once and iteration order is not document order. A row
		// without mname adds null.
		Set<String> matchTypes = new HashSet<String>();
		String date = null;

		while (XmlPullParser.END_DOCUMENT != eventType) {

			String nodeName = parser.getName();
			// Runs for every event, not only start tags, so text and end events are logged too;
			// getName is null for text events.
			Logger2.log(TAG, "typeName=" + nodeName);
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Resp".equals(nodeName)) {
					// pid
					pid = parser.getAttributeValue(null, "pid");
				} else if ("rows".equals(nodeName)) {
					// addesc is preferred. desc is the fallback when addesc is missing or empty,
					// since TextUtils.isEmpty is true for both null and "".
					date = parser.getAttributeValue(null, "addesc");
					if (TextUtils.isEmpty(date)) {
						date = parser.getAttributeValue(null, "desc");
					}
					// A label seen again keeps its existing list, so its later rows join that
					// group. Example: rows A, row, rows B, row, rows A, row gives {A: 2 rows, B: 1
					// row}, with A first.
					if (!map.containsKey(date)) {
						beiDanMatchList = new ArrayList<BeiDanMatchData>();
						map.put(date, beiDanMatchList);
					}

				} else if ("row".equals(nodeName)) {
					// 记录对象
					data = new BeiDanMatchData();

					String ic = null;
					String hn = null;
					String gn = null;
					String mt = null;
					String et = null;
					String mname = null;
					String cl = null;
					String close = null;
					String hm = null;
					String gm = null;
					String htn = null;
					String gtn = null;
					String oh = null;
					String od = null;
					String oa = null;
					String htid = null;
					String gtid = null;
					String spf = null;
					String bqc = null;
					String jqs = null;
					String sxp = null;
					String cbf = null;
					String itemId = null;
					String history = null;
					String sid = null;
					String jf3 = null;
					String jf0 = null;
					String jf1 = null;
					
					// 期次
					ic = parser.getAttributeValue(null, "ic");
					// 主队名
					hn = parser.getAttributeValue(null, "hn");
					// 客队名
					gn = parser.getAttributeValue(null, "gn");
					// 赛事类型
					mt = parser.getAttributeValue(null, "mt");
					et = parser.getAttributeValue(null, "et");
					// 赛事名
					mname = parser.getAttributeValue(null, "mname");
					// 截至时间
					cl = parser.getAttributeValue(null, "cl");
					// 0：可销售，1：截止销售
					close = parser.getAttributeValue(null, "close");
					// 主队场次
					hm = parser.getAttributeValue(null, "hm");
					// 客队场次
					gm = parser.getAttributeValue(null, "gm");
					// 主队简写
					htn = parser.getAttributeValue(null, "htn");
					// 客队简写
					gtn = parser.getAttributeValue(null, "gtn");
					// 主队赔率
					oh = parser.getAttributeValue(null, "oh");
					// 和局赔率
					od = parser.getAttributeValue(null, "od");
					// 客队赔率
					oa = parser.getAttributeValue(null, "oa");
					// 主队ID
					htid = parser.getAttributeValue(null, "htid");
					// 客队ID
					gtid = parser.getAttributeValue(null, "gtid");
					// 胜负平赛果
					spf = parser.getAttributeValue(null, "spf");
					// 半全场赛果
					bqc = parser.getAttributeValue(null, "bqc");
					// 进球数赛果
					jqs = parser.getAttributeValue(null, "jqs");
					// 上下盘赛果
					sxp = parser.getAttributeValue(null, "sxp");
					// 比分赛果
					cbf = parser.getAttributeValue(null, "cbf");
					// item ID
					itemId = parser.getAttributeValue(null, "itemid");
					// 历史奖池情况
					history = parser.getAttributeValue(null, "history");
					// 主队排名
					sid = parser.getAttributeValue(null, "sid");
					// jf3 is stored below as the guest rank.
					jf3 = parser.getAttributeValue(null, "jf3");
					// 组别
					jf0 = parser.getAttributeValue(null, "jf0");
					// 轮次
					jf1 = parser.getAttributeValue(null, "jf1");

					// 赛事编号
					data.setMatchSerial(parser.getAttributeValue(null, "rid"));
					
					// pid
					data.setPid(pid);
					// 期次
					data.setIssueCode(ic);
					// 主队名
					data.setHomeName(hn);
					// 客队名
					data.setGuestName(gn);
					// 赛事类型
					data.setMatchType(mt);
					data.setEventType(et);
					// 赛事名
					data.setMatchTitle(mname);
					// 截至时间
					data.setCutoffTime(cl);
					// 0：可销售，1：截止销售
					data.setCloseState(close);
					// 主队场次
					data.setHomeMark(hm);
					// 客队场次
					data.setGuestMark(gm);
					// 主队简写
					data.setHomeTeamName(htn);
					// 客队简写
					data.setGuestTeamName(gtn);
					// 主队赔率
					data.setOddsHome(oh);
					// 和局赔率
					data.setOddsDraw(od);
					// 客队赔率
					data.setOddsAway(oa);
					// 主队ID
					data.setHomeTeamId(htid);
					// 客队ID
					data.setGuestTeamId(gtid);
					// 胜负平赛果
					data.setSpfResult(spf);
					// 半全场赛果
					data.setBqcResult(bqc);
					// 进球数赛果
					data.setJqsResult(jqs);
					// 上下盘赛果
					data.setSxpResult(sxp);
					// 比分赛果
					data.setCbfResult(cbf);
					// item ID
					data.setItemId(itemId);

					// 历史奖池情况
					data.setPool(history);
					// 主队排名
					data.setHostRank(sid);
					// Collected across all dates, not per group, so the set says which match names
					// occur anywhere in the response.
					matchTypes.add(mname);
					// 客队排名
					data.setGuestRank(jf3);
					//场次或分组
					data.setMatchGroup(jf0);
					//轮次
					data.setMatchNumber(jf1);

					// The list is fetched again by date instead of reusing beiDanMatchList,
					// because a repeated label skips the branch that assigns it, which would leave
					// the variable on the group created last. A row therefore depends on an
					// earlier rows element having registered its date.
					beiDanMatchList = map.get(date);
					beiDanMatchList.add(data);
					Logger2.debug(TAG, "date:" + date);
					Logger2.debug(TAG, "date size:" + beiDanMatchList.size());
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		// Both messages go to the same handler in this order, so a receiver gets the name set (23)
		// before the grouped map (176). The objects sent are the collections built above, passed
		// by reference.
		Message msgType = Message.obtain();
		msgType.what = 23;
		msgType.obj = matchTypes;
		getHandler().sendMessage(msgType);
		Message msg = Message.obtain();
		msg.what = 176;
		msg.obj = map;
		getHandler().sendMessage(msg);
	}
}
