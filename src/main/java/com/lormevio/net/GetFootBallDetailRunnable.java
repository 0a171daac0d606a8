/*
 * Parses a football detail response into LotteryFootBall objects, one per row element. These are
 * grouped in a LinkedHashMap under the date label of the most recent rows element. Most row
 * attributes go to the setter of the same name, but some are renamed: name becomes the result
 * name, level feeds setHot, tco and tcoscale feed the 2x1 setters, and news feeds setHotNews.
 * Distinct match names are gathered too. At the end, the name set is posted as what 23, followed
 * by the map as what 176.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LotteryFootBall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetFootBallDetailRunnable extends ApiRequest {

	public GetFootBallDetailRunnable(Context context, Handler handler, String url) {
		super(context, handler, url);
		setHttpMethod("GET");
	}

	/**
	 * Continues from the parser's event after super.parseBody returns and reacts only to START_TAG
	 * events for rows and row.
	 */
	@Override
	protected void parseBody(XmlPullParser parser, String title, String endTitle) throws XmlPullParserException, IOException {
		super.parseBody(parser, title, endTitle);
		int eventType = parser.getEventType();
		String date = null;

		// HashSet, so each match name is kept once, document order is lost, and a row without
		// mname adds null.
		Set<String> matchTypes = new HashSet<String>();
		List<LotteryFootBall> lotteryFootBalls = null;
		Map<String, List<LotteryFootBall>> map = new LinkedHashMap<String, List<LotteryFootBall>>();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("rows".equals(name)) {
					// addesc wins; desc is the fallback when addesc is null or empty.
					date = parser.getAttributeValue(null, "addesc");
					if (TextUtils.isEmpty(date)) {
						date = parser.getAttributeValue(null, "desc");
					}

					// A repeated label does not replace its list. Later rows join the existing
					// group, which stays where the label first appeared in the map.
					if (!map.containsKey(date)) {

						lotteryFootBalls = new ArrayList<LotteryFootBall>();
						map.put(date, lotteryFootBalls);
					}
				} else if ("row".equals(name)) {
					LotteryFootBall fb = new LotteryFootBall();
					String rid = null;
					String itemid = null;
					String hn = null;
					String gn = null;
					String et = null;
					String mname = null;
					String cl = null;
					String close = null;
					String sf = null;
					String hm = null;
					String gm = null;
					String htn = null;
					String gtn = null;
					String oh = null;
					String od = null;
					String oa = null;
					String htid = null;
					String gtid = null;
					String isale = null;
					String mt = null;
					String cbf = null;
					String jf3 = null;
					String jf0 = null;
					String jf1 = null;
					String spfscale = null;
					String rqspfscale = null;
					String jqs = null;
					String bqc = null;
					String hot = null;
					String tcoscale = null;
					String tco = null;
					String news = null;// 赛事最新情况

					String history = null;
					rid = parser.getAttributeValue(null, "rid");
					itemid = parser.getAttributeValue(null, "itemid");
					hn = parser.getAttributeValue(null, "hn");
					gn = parser.getAttributeValue(null, "gn");
					et = parser.getAttributeValue(null, "et");
					mname = parser.getAttributeValue(null, "mname");
					cl = parser.getAttributeValue(null, "cl");
					close = parser.getAttributeValue(null, "close");
					// The attribute called name is read into sf and stored with setName. It is
					// separate from the spf attribute read on the next line.
					sf = parser.getAttributeValue(null, "name"); // 赛果
					String spf = parser.getAttributeValue(null, "spf");
					String rqspf = parser.getAttributeValue(null, "rqspf");
					hm = parser.getAttributeValue(null, "hm");
					gm = parser.getAttributeValue(null, "gm");
					htn = parser.getAttributeValue(null, "htn");
					gtn = parser.getAttributeValue(null, "gtn");
					oh = parser.getAttributeValue(null, "oh");
					od = parser.getAttributeValue(null, "od");
					oa = parser.getAttributeValue(null, "oa");
					htid = parser.getAttributeValue(null, "htid");
					gtid = parser.getAttributeValue(null, "gtid");
					isale = parser.getAttributeValue(null, "isale");    //是否可销售
					mt = parser.getAttributeValue(null, "mt");//比赛类型
					cbf = parser.getAttributeValue(null, "cbf");//比分
					jf3 = parser.getAttributeValue(null, "jf3");
					spfscale = parser.getAttributeValue(null, "spfscale");//赔率
					rqspfscale = parser.getAttributeValue(null, "rqspfscale");//赔率
					jqs = parser.getAttributeValue(null, "jqs");//赔率
					bqc = parser.getAttributeValue(null, "bqc");//赔率
					// The level attribute, not one called hot, is what reaches setHot.
					hot = parser.getAttributeValue(null, "level"); //热门赛事
					tco = parser.getAttributeValue(null, "tco");
					tcoscale = parser.getAttributeValue(null, "tcoscale");
					news = parser.getAttributeValue(null, "news");
					history = parser.getAttributeValue(null, "history");
					jf0 = parser.getAttributeValue(null, "jf0");
					jf1 = parser.getAttributeValue(null, "jf1");
					fb.setRid(rid);
					fb.setItemid(itemid);
					fb.setHn(hn);
					fb.setGn(gn);
					fb.setEt(et);
					fb.setMname(mname);
					fb.setCl(cl);
					fb.setClose(close);
					fb.setName(sf);
					fb.setSpf(spf);
					fb.setRqspf(rqspf);
					fb.setHm(hm);
					fb.setGm(gm);
					fb.setHtn(htn);
					fb.setGtn(gtn);
					fb.setOh(oh);
					fb.setOd(od);
					fb.setOa(oa);
					fb.setHtid(htid);
					fb.setGtid(gtid);
					fb.setIsale(isale);
					fb.setMt(mt);
					fb.setCbf(cbf);
					fb.setJf3(jf3);
					fb.setJf0(jf0);
					fb.setJf1(jf1);
					fb.setSpfscale(spfscale);
					fb.setRqspfscale(rqspfscale);
					fb.setJqs(jqs);
					fb.setBqc(bqc);
					fb.setHot(hot);
					// tcoscale goes to set2x1scale and tco to setSp2x1, in that pairing.
					fb.set2x1scale(tcoscale);
					fb.setSp2x1(tco);
					fb.setHotNews(news);
					fb.setHistory(history);
					matchTypes.add(mname);
					// The list is fetched by date instead of reusing lotteryFootBalls, since a
					// repeated label leaves that variable on the group created last. A row relies
					// on an earlier rows element having registered its date.
					lotteryFootBalls = map.get(date);
					lotteryFootBalls.add(fb);
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		// The name set (23) is sent before the map (176) to the same handler. Both carry the
		// collections built above by reference.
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
