/*
 * Each rows element may also carry a reminder, which is copied onto the rows under it. Each row's
 * attributes are mapped onto LotteryFootBall, several of them onto setters with different names.
 * Parsing resumes from the parser's position after super.parseBody and reacts only to START_TAG
 * events. No match-name set is collected, so only the grouped map is sent.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LotteryFootBall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a football list response into groups of LotteryFootBall, one group per rows label, and
 * posts the whole map to the handler under what 176.
 */
public class GetFootBallListRunnable extends ApiRequest {

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            消息处理
	 * @param url
	 *            链接
	 */
	public GetFootBallListRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String title, String endTitle) throws XmlPullParserException, IOException {
		super.parseBody(parser, title, endTitle);
		int eventType = parser.getEventType();

		LotteryFootBall fb = null;
		List<LotteryFootBall> lotteryFootBalls = null;
		Map<String, List<LotteryFootBall>> map = new LinkedHashMap<String, List<LotteryFootBall>>();
		// Overwritten at every rows element, including with null when the attribute is absent. It
		// therefore applies only to the rows that follow, until the next rows element.
		String reminder = null;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("rows".equals(name)) {
					String key = null;
					key = parser.getAttributeValue(null, "addesc");
					reminder = parser.getAttributeValue(null, "reminder");
					// desc is used only when addesc is null or empty. The reminder is read
					// whichever label is chosen.
					if (TextUtils.isEmpty(key)) {
						key = parser.getAttributeValue(null, "desc");
					}
					// A new key gets a fresh list. A repeated key reuses the earlier list, so its
					// rows are appended to that group, which keeps its original position.
					lotteryFootBalls = map.get(key);
					if (lotteryFootBalls == null) {
						lotteryFootBalls = new ArrayList<LotteryFootBall>();
						map.put(key, lotteryFootBalls);
					}
				} else if ("row".equals(name)) {
					fb = new LotteryFootBall();
					String itemid = null;
					String mId = null;
					String name_1 = null;
					String mt = null;
					String hn = null;
					String gn = null;
					String et = null;
					String mname = null;
					String cl = null;
					String close = null;
					String sf = null;
					String rfsf = null;
					String isale = null;
					String hrank = null; //排名
					String grank = null; //排名
					String hjk = null; //近期战绩
					String gjk = null; //近期战绩
					String hjk0 = null; //近期战绩
					String gjk0 = null; //近期战绩
					String hjk3 = null; //近期战绩
					String gjk3 = null; //近期战绩
					String jf3 = null;
					String jf0 = null;
					String hot = null;
					String zid = null;
					String zclose = null;
					String sfc = null;
					String dxf = null;
					String bet3 = null;
					String bet0 = null;

					itemid = parser.getAttributeValue(null, "itemid");
					mId = parser.getAttributeValue(null, "mid");
					name_1 = parser.getAttributeValue(null, "name");
					hn = parser.getAttributeValue(null, "hn");
					gn = parser.getAttributeValue(null, "gn");
					et = parser.getAttributeValue(null, "et");
					mt = parser.getAttributeValue(null, "mt");
					mname = parser.getAttributeValue(null, "mname");
					cl = parser.getAttributeValue(null, "cl");
					close = parser.getAttributeValue(null, "close");
					sf = parser.getAttributeValue(null, "sf");
					rfsf = parser.getAttributeValue(null, "rfsf");
					isale = parser.getAttributeValue(null, "isale");    //是否可销售
					hrank = parser.getAttributeValue(null, "hrank"); //排名
					grank = parser.getAttributeValue(null, "grank"); //排名
					hjk = parser.getAttributeValue(null, "hjk"); //近期战绩
					gjk = parser.getAttributeValue(null, "gjk"); //近期战绩
					hjk0 = parser.getAttributeValue(null, "hjk0"); //近期战绩
					gjk0 = parser.getAttributeValue(null, "gjk0"); //近期战绩
					hjk3 = parser.getAttributeValue(null, "hjk3"); //近期战绩
					gjk3 = parser.getAttributeValue(null, "gjk3"); //近期战绩
					jf3 = parser.getAttributeValue(null, "jf3");
					jf0 = parser.getAttributeValue(null, "jf0");
					hot = parser.getAttributeValue(null, "hot"); //热门赛事
					zid = parser.getAttributeValue(null, "zid");
					zclose = parser.getAttributeValue(null, "zclose");
					sfc = parser.getAttributeValue(null, "sfc");
					dxf = parser.getAttributeValue(null, "dxf");
					bet3 = parser.getAttributeValue(null, "bet3");
					bet0 = parser.getAttributeValue(null, "bet0");

					// Several attributes land on setters with other names: sf goes to setSpf, rfsf
					// to setRqspf, zclose to setHm, sfc to setGm, dxf to setHtn, bet3 to setOh and
					// bet0 to setOa. Code reading these objects must look under the setter names,
					// not the attribute names.
					fb.setMid(mId);
					fb.setItemid(itemid);
					fb.setHn(hn);
					fb.setGn(gn);
					fb.setEt(et);
					fb.setMname(mname);
					fb.setCl(cl);
					fb.setClose(close);
					fb.setName(name_1);
					fb.setSpf(sf);
					fb.setRqspf(rfsf);
					fb.setHm(zclose);
					fb.setGm(sfc);
					fb.setHtn(dxf);
					fb.setOh(bet3);
					fb.setOa(bet0);
					fb.setIsale(isale);
					fb.setMt(mt);
					fb.setHot(hot);
					fb.setJf3(jf3);
					fb.setJf0(jf0);
					fb.setJf3(jf3);
					fb.setJf3(jf3);
					fb.setHrank(hrank);
					fb.setGrank(grank);
					fb.setHjk(hjk);
					fb.setGjk(gjk);
					fb.setGjk0(gjk0);
					fb.setGjk3(gjk3);
					fb.setHjk0(hjk0);
					fb.setHjk3(hjk3);
					fb.setZid(zid);
					// An empty or missing reminder leaves setReminder uncalled, so the row keeps
					// the LotteryFootBall's own default for that field.
					if (!TextUtils.isEmpty(reminder)) {
						fb.setReminder(reminder);
					}
					// The list chosen by the last rows element is the same object held in the map,
					// so the row shows up in the map without another put.
					lotteryFootBalls.add(fb);
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		// Sent once after END_DOCUMENT. A rows element with no row children still appears in the
		// map as an empty list.
		Message msg = Message.obtain();
		msg.what = 176;
		msg.obj = map;
		getHandler().sendMessage(msg);
	}

}
