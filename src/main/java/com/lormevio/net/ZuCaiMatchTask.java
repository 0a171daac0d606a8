/*
 * Loads match entries by GET from the configured query URL, optionally with a pid in the query,
 * and parses the XML reply. A Resp element with a code other than "0" posts message 1 with its
 * desc; a rows element records pid, et, fet and sale and posts message 61; a rowp element rewrites
 * the static LotteryZCActivity.qici label array; each row element becomes a LotteryFootBall. Once
 * the document ends, the list is posted as message 176 in every case, including after a message 1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.LotteryZCActivity;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZuCaiMatchTask extends ApiRequest {

	/**
	 * The fields below are filled from the latest rows element and copied into every row parsed
	 * after it, so a rows element must come before its row elements for them to get these values.
	 */
	private String url3;
	private String pid;
	private String endTime;
	private String finalEndTime;
	private String saleStatus;

	public ZuCaiMatchTask(Context context, Handler handler) {
		super(context, handler, null);
		url3 = AppConfig.getInstance(context).getQueryZucaiUrl();
		setUrl(url3);
		setHttpMethod("GET");
	}

	/**
	 * The pid goes into the query string, so pid "123" requests the configured URL plus
	 * "?pid=123"; setUrl then applies that full URL.
	 */
	public ZuCaiMatchTask(Context context, Handler handler, String pid) {
		super(context, handler, pid);
		url3 = AppConfig.getInstance(context).getQueryZucaiUrl() + "?pid="
				+ pid;
		setUrl(url3);
		setHttpMethod("GET");
	}

	@Override
	protected void parseStream(InputStream stream)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(stream, "utf-8");
		int event = pullParser.getEventType();
		ArrayList<LotteryFootBall> datas = new ArrayList<LotteryFootBall>();
		while (event != XmlPullParser.END_DOCUMENT) {
			String name = pullParser.getName();
			Log.i("GetZuCaiMatchThread", "typeName=" + name);
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("Resp".equals(name)) {
					String code = pullParser.getAttributeValue(null, "code");
					String desc = pullParser.getAttributeValue(null, "desc");
					Log.i("GetZuCaiMatchThread", "code:" + code);
					Log.i("GetZuCaiMatchThread", "desc:" + desc);
					// A failing code does not stop parsing; the loop goes on and message 176 is
					// still sent at the end.
					if ("0".equals(code)) {
						Log.v("GetZuCaiMatchThread", "读取数据成功");
					} else {
						Log.v("GetZuCaiMatchThread", "读取数据失败");
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = desc;
						getHandler().sendMessage(msg);
					}
				} else if ("rows".equals(name)) {
					pid = pullParser.getAttributeValue(null, "pid");
					endTime = pullParser.getAttributeValue(null, "et");
					finalEndTime = pullParser.getAttributeValue(null, "fet");
					saleStatus = pullParser.getAttributeValue(null, "sale");
					Message msg = Message.obtain();
					msg.what = 61;
					// String concatenation turns a missing attribute into the text "null", so an
					// et of "X" without fet gives "X,null".
					msg.obj = endTime + "," + finalEndTime;
					getHandler().sendMessage(msg);
				} else if ("rowp".equals(name)) {
					// 获取所有的期次，第一个为当前期，其余为预售期
					String[] pids = pullParser.getAttributeValue(null, "pids")
							.split("\\,");
					int len = pids.length;
					// A new array replaces the old one on each rowp; pids "101,102,103" give three
					// labels, "当前期101", then "预售期102" and "预售期103".
					LotteryZCActivity.qici = new String[len];

					for (int i = 0; i < len; i++) {
						if (i == 0) {
							LotteryZCActivity.qici[i] = "当前期"
									+ pids[i];
						} else {
							LotteryZCActivity.qici[i] = "预售期"
									+ pids[i];
						}

					}
				} else if ("row".equals(name)) {
					LotteryFootBall data = new LotteryFootBall();
					String hn = pullParser.getAttributeValue(null, "hn");
					String gn = pullParser.getAttributeValue(null, "gn");
					String mt = pullParser.getAttributeValue(null, "mtime");
					String mname = pullParser.getAttributeValue(null, "mname");
					String cl = pullParser.getAttributeValue(null, "cl");
					String hm = pullParser.getAttributeValue(null, "hm");
					String gm = pullParser.getAttributeValue(null, "gm");
					String htn = pullParser.getAttributeValue(null, "htn");
					String gtn = pullParser.getAttributeValue(null, "gtn");
					String oh = pullParser.getAttributeValue(null, "oh");
					String od = pullParser.getAttributeValue(null, "od");
					String oa = pullParser.getAttributeValue(null, "oa");
					String htid = pullParser.getAttributeValue(null, "htid");
					String gtid = pullParser.getAttributeValue(null, "gtid");
					// The xid attribute is stored as the item id.
					String itemid = pullParser.getAttributeValue(null, "xid");
					String sid = pullParser.getAttributeValue(null, "sid");

					data.setPid(pid);
					data.setEt(endTime);
					data.setFet(finalEndTime);
					data.setIsale(saleStatus);
					data.setHn(hn);
					data.setGn(gn);
					data.setMt(mt);
					data.setMname(mname);
					data.setCl(cl);
					data.setHm(hm);
					data.setGm(gm);
					data.setHtn(htn);
					data.setGtn(gtn);
					data.setOh(oh);
					data.setOd(od);
					data.setOa(oa);
					data.setHtid(htid);
					data.setGtid(gtid);
					data.setItemid(itemid);
					data.setSid(sid);

					Log.v("GetZuCaiMatchThread", data.toString());
					datas.add(data);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullParser.next();
		}

		// Posted after the parser reaches END_DOCUMENT; an empty list is sent if no row elements
		// appeared.
		Message msg = Message.obtain();
		msg.what = 176;
		msg.obj = datas;
		getHandler().sendMessage(msg);

	}

}
