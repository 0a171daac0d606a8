/*
 * Posts a form request for one order's detail and walks the XML reply with a pull parser, turning
 * elements into data objects that are sent one by one to the caller's Handler. buildEntity appends
 * state, gid and hid (plus fflag when asked) to the base parameters. parseBody runs after the base
 * class has parsed its part, then loops to END_DOCUMENT. Two local flags, set at <matchs> and
 * cleared at <detail> or </matchs>, decide how each <row> is read, so element order in the reply
 * matters. At the end only one final list is sent: the yczs list (message 9) or the match list
 * (message 62).
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.OptionData;
import com.lormevio.data.OrderTitleInfo;
import com.lormevio.data.StateProgressData;
import com.lormevio.lottery.yczs.data.YczsDetailData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DingDanFBDetailRequest extends ApiRequest {

	/**
	 * Compared with fixed ids in parseBody to choose the header label and ccodes handling; equals
	 * is called on it, so it must not be null.
	 */
	private String gameId;
	private String hostId;
	/**
	 * When true, buildEntity also sends fflag=1.
	 */
	private boolean withFlag;

	public DingDanFBDetailRequest(Context context, Handler handler, String url, String gid, String hid, boolean fflag) {
		super(context, handler, url);
		gameId = gid;
		hostId = hid;
		withFlag = fflag;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// Extends the base class's parameter list, then encodes everything as UTF-8 form data.
		ArrayList<NameValuePair> params = getParams();
		if (withFlag) {
			params.add(new BasicNameValuePair("fflag", "1"));
		}
		params.add(new BasicNameValuePair("state", "1"));
		params.add(new BasicNameValuePair("gid", gameId));
		params.add(new BasicNameValuePair("hid", hostId));
		Logger2.verbose("DoGetDingDanFBDetailRunnable", params.toString());
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String tagName, String errorDesc) throws XmlPullParserException,
			IOException {
		// The base class reads its part first; the loop below resumes from whatever event the
		// parser is on afterwards.
		super.parseBody(parser, tagName, errorDesc);
		int eventType = parser.getEventType();
		List<DingDanFBDetailInfo> items = new ArrayList<DingDanFBDetailInfo>();
		// The first list entry is a label row rather than a match, so match rows start at index 1
		// and arg1 counts it. For gid 94, 95, 96, 97 and 71 the code label names the two sides in
		// the opposite order.
		DingDanFBDetailInfo item = new DingDanFBDetailInfo();
		item.setMname("编号");
		if (gameId.equals("94") || gameId.equals("95")
				|| gameId.equals("96") || gameId.equals("97")
				|| gameId.equals("71")) {
			item.setCode("客队vs主队/投注");
		} else {
			item.setCode("主队vs客队/投注");
		}
		item.setMgn("赛事情况");
		items.add(0, item);

		// Built at <rows>; a later <detail> only rewrites and resends it when this is already set.
		OrderTitleInfo titleDate = null;
		// set once a <matchs> element has been seen
		boolean isDetailRY = false;
		// Collects OptionData for <row> elements read after <matchs> was seen but once isDetailXL
		// has been cleared.
		List<OptionData> detailBD = new ArrayList<OptionData>();
		// true while inside <matchs>, cleared at </matchs> or <detail>
		boolean isDetailXL = false;
		// gg of the latest <detail>, copied into each later OptionData description; after a
		// <detail> with a header present it holds the rewritten text.
		String detailGg = "";
		// Only created for source 7 orders, so the <r> and </rows> branches do nothing for other
		// orders.
		List<HashMap<String, String>> zhxxList = null;
		String yczsType = null;
		List<YczsDetailData> mYczsList = null;
		YczsDetailData mYczsData = null;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("rows".equals(parser.getName())) {
					titleDate = new OrderTitleInfo();
					titleDate.setTotalMoney(parser.getAttributeValue(null, "tmoney"));
					titleDate.setTax(parser.getAttributeValue(null, "tax"));
					titleDate.setTotalBei(parser.getAttributeValue(null, "mulity"));
					titleDate.setState(parser.getAttributeValue(null, "istate"));
					titleDate.setGg(parser.getAttributeValue(null, "gg"));
					titleDate.setCast(parser.getAttributeValue(null, "cast"));
					titleDate.setAward(parser.getAttributeValue(null, "award"));
					titleDate.setRMoney(parser.getAttributeValue(null, "rmoney"));
					titleDate.setHongbaoMoney(parser.getAttributeValue(null, "rpmoney"));
					titleDate.setBuyDate(parser.getAttributeValue(null, "btime"));
					titleDate.setPid(parser.getAttributeValue(null, "pid"));
					titleDate.setSource(parser.getAttributeValue(null, "source"));
					titleDate.setSame(parser.getAttributeValue(null, "same"));
					titleDate.setShowCode(parser.getAttributeValue(null, "showCode"));
					titleDate.setUpayRate(parser.getAttributeValue(null, "ctime"));
					titleDate.setHideSharedNickId(parser.getAttributeValue(null, "hideSharedNickid"));
					titleDate.setSharedNickId(parser.getAttributeValue(null, "sharedNickid"));
					titleDate.setSharedHeadImg(parser.getAttributeValue(null, "newShareUserImg"));
					titleDate.setVisiable(parser.getAttributeValue(null, "visible"));
					titleDate.setShareGod(parser.getAttributeValue(null, "shareGod"));

					titleDate.setReward(parser.getAttributeValue(null, "reward"));
					titleDate.setDueMoney(parser.getAttributeValue(null, "dueMoney"));
					titleDate.setMoneyRange(parser.getAttributeValue(null, "imoneyrange"));
					titleDate.setMinRatio(parser.getAttributeValue(null, "minRatio"));
					titleDate.setIpay(parser.getAttributeValue(null, "ipay"));
					titleDate.setJjyh(parser.getAttributeValue(null, "jjyh"));
					Logger2.debug("DoGetDingDanFBDetailRunnable","sharegode="+parser.getAttributeValue(null, "shareGod"));
					Logger2.debug("DoGetDingDanFBDetailRunnable","visible="+parser.getAttributeValue(null, "visible"));
					// Source 7 orders carry two matches as attributes of <rows> itself (cc1, bs1,
					// tzxx1, id1, rs1 and the same with 2) instead of child rows; gg is forced to
					// 2串1 and the multiplier is taken from zs.
					if ("7".equals(titleDate.getSource())) {
						titleDate.setGg("2串1");
						titleDate.setTotalBei(parser.getAttributeValue(null, "zs"));
						// A missing attribute or a team string without " VS " throws here; the
						// catch only logs, so whatever was added before the failure stays in items
						// and zhxxList.
						try {
							item = new DingDanFBDetailInfo();
							zhxxList = new ArrayList<HashMap<String, String>>();
							item.setMname(parser.getAttributeValue(null, "cc1"));
							// Splits on " VS " into home and guest names, e.g. "A VS B" gives mhn
							// A and mgn B.
							String bs1[] = parser.getAttributeValue(null, "bs1").split(" VS ");
							item.setMhn(bs1[0]);
							item.setMgn(bs1[1]);
							item.setLose(parser.getAttributeValue(null, "0"));
							item.setCode(parser.getAttributeValue(null, "tzxx1"));
							item.setMid(parser.getAttributeValue(null, "id1"));
							String rs2 = parser.getAttributeValue(null, "rs1");
							Logger2.info("DoGetDingDanFBDetailRunnable", "一场制胜彩果:" + rs2);
							if (!TextUtils.isEmpty(rs2)) {
								// rs1 holds two score pairs split by a comma, e.g. "1:0,2:1" sets
								// mhhs=1, mhgs=0 and mhs=2, mgs=1; any other shape leaves those
								// fields unset.
								String rss[] = rs2.split(",");
								if (rss.length == 2) {
									if (!TextUtils.isEmpty(rss[0])) {
										bs1 = rss[0].split(":");
										if (bs1.length == 2) {
											item.setMhhs(bs1[0]);
											item.setMhgs(bs1[1]);
										}
									}
									if (!TextUtils.isEmpty(rss[1])) {
										bs1 = rss[1].split(":");
										if (bs1.length == 2) {
											item.setMhs(bs1[0]);
											item.setMgs(bs1[1]);
										}
									}
								}
							}
							items.add(item);

							// Each of the two matches also becomes a map in zhxxList: type 0 for
							// the first with rqs 0, type 1 for the second with its own rqs2.
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("name", item.getMname());
							hashMap.put("hn", item.getMhn());
							hashMap.put("gn", item.getMgn());
							hashMap.put("ccodes", item.getCode());
							hashMap.put("type", "0");
							hashMap.put("rs", rs2);
							hashMap.put("rqs", "0");
							hashMap.put("mid", item.getMid());
							hashMap.put("_type", "row");
							zhxxList.add(hashMap);
							HashMap<String, String> hashMapRQ = new HashMap<String, String>();
							hashMapRQ.put("name", parser.getAttributeValue(null, "cc2"));
							String bs2[] = parser.getAttributeValue(null, "bs2").split(" VS ");
							hashMapRQ.put("hn", bs2[0]);
							hashMapRQ.put("gn", bs2[1]);
							hashMapRQ.put("ccodes", parser.getAttributeValue(null, "tzxx2"));
							hashMapRQ.put("type", "1");
							hashMapRQ.put("rs", parser.getAttributeValue(null, "rs2"));
							hashMapRQ.put("rqs", parser.getAttributeValue(null, "rqs2"));
							// Removes the first match id and every "-" from id2, e.g. id2
							// "123-456" with id1 "123" gives "456".
							String mIdRQSX = parser.getAttributeValue(null, "id2");
							if(!TextUtils.isEmpty(mIdRQSX)){
								mIdRQSX = mIdRQSX.replace(item.getMid(),"").replace("-","");
							}
							hashMapRQ.put("mid", mIdRQSX);
							hashMapRQ.put("_type", "row");
							zhxxList.add(hashMapRQ);

						} catch (Exception e) {
							Logger2.error("DoGetDingDanFBDetailRunnable", "一场制胜对阵信息 解析失败！");
						}
					}

					// The header goes out as message 61 as soon as <rows> is read; a later
					// <detail> may send it again with a rewritten gg.
					Message msg = Message.obtain();
					msg.what = 61;
					msg.obj = titleDate;
					getHandler().sendMessage(msg);
				} else if ("matchs".equals(parser.getName())) {
					isDetailRY = true;
					isDetailXL = true;
					yczsType = parser.getAttributeValue(null, "type");
					if ("yczs".equals(yczsType)) {
						mYczsList = new ArrayList<YczsDetailData>();
					}
					Message msg = Message.obtain();
					msg.obj = yczsType;
					msg.what = 78;
					getHandler().sendMessage(msg);
				} else if ("row".equals(parser.getName())) {
					// Inside a yczs <matchs> a row is only an empty YczsDetailData filled later by
					// <zxitem> and <ppitem>; in any other <matchs> it becomes a match item; after
					// the flag is cleared it becomes OptionData.
					if (isDetailRY) {
						if (isDetailXL && "yczs".equals(yczsType)) {
							mYczsData = new YczsDetailData();
							mYczsList.add(mYczsData);
						} else if (isDetailXL && !"yczs".equals(yczsType)) {
							item = new DingDanFBDetailInfo();
							// Codes get an HH| prefix; for gid other than 71 the first "_" becomes
							// "=", e.g. "a_b_c" gives "HH|a=b_c".
							if ("71".equals(gameId)) {
								item.setCode("HH|" + parser.getAttributeValue(null, "ccodes"));
							} else {
								item.setCode("HH|" + parser.getAttributeValue(null, "ccodes").replaceFirst("_", "="));
							}
							item.setMhgs(parser.getAttributeValue(null, "hvs"));
							item.setMhhs(parser.getAttributeValue(null, "hhs"));
							item.setMgs(parser.getAttributeValue(null, "gs"));
							item.setMhs(parser.getAttributeValue(null, "hs"));
							item.setMgn(parser.getAttributeValue(null, "gn"));
							item.setMhn(parser.getAttributeValue(null, "hn"));
							item.setMname(parser.getAttributeValue(null, "name"));
							item.setLose(parser.getAttributeValue(null, "close"));
							item.setmIsDan(parser.getAttributeValue(null, "isdan"));
							item.setClose(parser.getAttributeValue(null, "close"));
							item.setZclose(parser.getAttributeValue(null, "zclose"));
							item.setCurrentGoal(parser.getAttributeValue(null, "jsbf"));
							// Falls back to the id attribute when mid is absent or empty.
							String mid = parser.getAttributeValue(null, "mid");
							if (TextUtils.isEmpty(mid)) {
								mid = parser.getAttributeValue(null, "id");
							}
							item.setMid(mid);
							items.add(item);
						} else {
							OptionData opData = new OptionData();
							opData.setName(parser.getAttributeValue(null, "str"));
							opData.setDesc(detailGg);
							opData.setState(parser.getAttributeValue(null, "bs"));
							detailBD.add(opData);
						}
					} else {
						// Rows before any <matchs> use the plain attribute names (hgs, lose, id)
						// and also keep spvalue.
						item = new DingDanFBDetailInfo();
						item.setCode(parser.getAttributeValue(null, "ccodes"));
						item.setMhgs(parser.getAttributeValue(null, "hgs"));
						item.setMhhs(parser.getAttributeValue(null, "hhs"));
						item.setMgs(parser.getAttributeValue(null, "gs"));
						item.setMhs(parser.getAttributeValue(null, "hs"));
						item.setMgn(parser.getAttributeValue(null, "gn"));
						item.setMhn(parser.getAttributeValue(null, "hn"));
						item.setMname(parser.getAttributeValue(null, "name"));
						item.setLose(parser.getAttributeValue(null, "lose"));
						item.setmIsDan(parser.getAttributeValue(null, "isdan"));
						item.setClose(parser.getAttributeValue(null, "close"));
						item.setZclose(parser.getAttributeValue(null, "zclose"));
						item.setMid(parser.getAttributeValue(null, "id"));
						item.setSpValue(parser.getAttributeValue(null, "spvalue"));
						item.setCurrentGoal(parser.getAttributeValue(null, "jsbf"));
						Logger2.debug("DoGetDingDanFBDetailRunnable", "thread code =" + item.getCode());
						Logger2.debug("DoGetDingDanFBDetailRunnable", "thread id =" +item.getMname());
						items.add(item);
					}
				} else if ("r".equals(parser.getName())) {
					// Only applies once both source 7 match maps exist; each <r> appends a map
					// with desc, bs and jj after them.
					if (zhxxList != null && zhxxList.size() >= 2) {
						String hn1 = zhxxList.get(0).get("name");
						String yhn1 = zhxxList.get(0).get("hn");
						String ygn1 = zhxxList.get(0).get("gn");
						String hn2 = zhxxList.get(1).get("name");
						String yhn2 = zhxxList.get(1).get("hn");
						String ygn2 = zhxxList.get(1).get("gn");
						HashMap<String, String> hashMap = new HashMap<String, String>();
						String desc = parser.getAttributeValue(null, "tzmx");
						if (desc != null) {
							// Replaces both team names of each match with that match's name, adds
							// a space after "*", and moves the pick ahead of its bracket, e.g. "(胜
							// " becomes " 胜(".
							desc = desc.replace(yhn1, hn1).replace(ygn1, hn1).replace(yhn2, hn2).replace(ygn2, hn2)
									.replace("*", "* ").replace("(胜 ", " 胜(").replace("(平 ", " 平(")
									.replace("(负 ", " 负(").replace("(让胜 ", " 让胜(").replace("(让负 ", " 让负(");
						}
						hashMap.put("desc", desc);
						hashMap.put("bs", parser.getAttributeValue(null, "tzbs"));
						hashMap.put("jj", parser.getAttributeValue(null, "lljj"));
						zhxxList.add(hashMap);
					}
				} else if ("detail".equals(parser.getName())) {
					// Always ends false, so later <row> elements become OptionData.
					isDetailXL = isDetailXL ? false : isDetailXL;
					detailGg = parser.getAttributeValue(null, "gg");
					String yczsVisibel = parser.getAttributeValue(null, "missmatch");

					// "2*1" becomes "2串1"; for yczs a second line 一场制胜 is appended, otherwise
					// "1串1" is shown as 单关. The updated header is resent as message 61.
					if (detailGg != null && titleDate != null) {
						if (!TextUtils.isEmpty(yczsType) && "yczs".equals(yczsType)) {
							detailGg = detailGg.replace("*", "串") + "\n一场制胜";
						} else {
							detailGg = detailGg.replace("*", "串").replace("1串1", "单关");
						}
						titleDate.setGg(detailGg);
						titleDate.setMissMatch(yczsVisibel);
						Message msg = Message.obtain();
						msg.what = 61;
						msg.obj = titleDate;
						getHandler().sendMessage(msg);
					}
				} else if ("jindu".equals(parser.getName())) {
					// Each <jindu> is sent right away as message 70.
					StateProgressData stpData = new StateProgressData();
					stpData.setStatePoint(parser.getAttributeValue(null, "node"));
					stpData.setStatePercent(parser.getAttributeValue(null, "percent"));
					stpData.setStateDes(parser.getAttributeValue(null, "paint"));
					stpData.setKaijiangTime(parser.getAttributeValue(null, "kjtime"));
					Logger2.verbose("DoGetDingDanFBDetailRunnable", "node=" + parser.getAttributeValue(null, "node"));
					Logger2.verbose("DoGetDingDanFBDetailRunnable", "percent=" + parser.getAttributeValue(null, "percent"));
					Logger2.verbose("DoGetDingDanFBDetailRunnable", "paint=" + parser.getAttributeValue(null, "paint"));
					Message msg = Message.obtain();
					msg.what = 70;
					msg.obj = stpData;
					getHandler().sendMessage(msg);
				} else if ("zxitem".equals(parser.getName())) {
					// Fills the most recent yczs row, so a <row> inside a yczs <matchs> must come
					// first or mYczsData is still null.
					item = new DingDanFBDetailInfo();
					item.setCode(parser.getAttributeValue(null, "ccodes"));
					item.setMhgs(parser.getAttributeValue(null, "hvs"));
					item.setMhhs(parser.getAttributeValue(null, "hhs"));
					item.setMgs(parser.getAttributeValue(null, "gs"));
					item.setMhs(parser.getAttributeValue(null, "hs"));
					item.setMgn(parser.getAttributeValue(null, "gn"));
					item.setMhn(parser.getAttributeValue(null, "hn"));
					item.setMname(parser.getAttributeValue(null, "name"));
					item.setClose(parser.getAttributeValue(null, "close"));
					item.setMid(parser.getAttributeValue(null, "id"));
					item.setCurrentGoal(parser.getAttributeValue(null, "jsbf"));
					mYczsData.setZxitem(item);
				} else if ("ppitem".equals(parser.getName())) {
					// Same attribute mapping as <zxitem>, stored as the row's ppitem.
					item = new DingDanFBDetailInfo();
					item.setCode(parser.getAttributeValue(null, "ccodes"));
					item.setMhgs(parser.getAttributeValue(null, "hvs"));
					item.setMhhs(parser.getAttributeValue(null, "hhs"));
					item.setMgs(parser.getAttributeValue(null, "gs"));
					item.setMhs(parser.getAttributeValue(null, "hs"));
					item.setMgn(parser.getAttributeValue(null, "gn"));
					item.setMhn(parser.getAttributeValue(null, "hn"));
					item.setMname(parser.getAttributeValue(null, "name"));
					item.setClose(parser.getAttributeValue(null, "close"));
					item.setMid(parser.getAttributeValue(null, "id"));
					item.setCurrentGoal(parser.getAttributeValue(null, "jsbf"));
					mYczsData.setPpitem(item);
				}
				break;
			case XmlPullParser.END_TAG:
				// Closing <matchs> also clears isDetailXL, so rows outside the block go to
				// detailBD.
				if ("matchs".equals(parser.getName())) {
					isDetailXL = isDetailXL ? false : isDetailXL;
				} else if ("detail".equals(parser.getName())) {
					// Each </detail> sends the same detailBD list, which is never cleared, so
					// later sends also carry earlier entries.
					Message msg = Message.obtain();
					msg.what = 79;
					msg.obj = detailBD;
					msg.arg1 = detailBD.size();
					getHandler().sendMessage(msg);
				} else if (zhxxList != null && zhxxList.size() > 0 && "rows".equals(parser.getName())) {
					// 一场制胜对阵信息
					Message msg = Message.obtain();
					// The two match maps plus any <r> maps go out as message 106 when </rows>
					// closes.
					msg.what = 106;
					msg.obj = zhxxList;
					msg.arg1 = zhxxList.size();
					getHandler().sendMessage(msg);
				}
				break;
			}
			eventType = parser.next();
		}
		// Chooses by the type of the last <matchs>: yczs sends mYczsList, anything else sends
		// items including the label row.
		if (!TextUtils.isEmpty(yczsType) && "yczs".equals(yczsType)) {
			Message msg = Message.obtain();
			msg.what = 9;
			msg.obj = mYczsList;
			msg.arg1 = mYczsList.size();
			getHandler().sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = 62;
			msg.obj = items;
			msg.arg1 = items.size();
			getHandler().sendMessage(msg);
		}
	}
}
