/*
 * Fetches one page of WodedingzhiData records and posts them through the handler. buildEntity adds
 * the optional game id and newValue, then a fixed page size, the page number, and fixed flag and
 * qtype values. parseBody looks at code first. A non-"0" code posts a message without touching the
 * XML. Otherwise each rows tag posts paging info and each row becomes one entry, with the list
 * posted as message 176 at the end.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.WodedingzhiData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZhuiHaoListParser extends ApiRequest {
	/**
	 * Sent as newValue only when non-empty; otherwise the parameter is left out.
	 */
	private String newValue;
	private String gameId;// 彩种
	private String pageNum;

	public ZhuiHaoListParser(Context context, Handler handler,
			String runnableName, String gameId, String newValue, String pageNum) {
		super(context, handler, runnableName);
		this.newValue = newValue;
		this.gameId = gameId;
		this.pageNum = pageNum;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> list = getParams();
		// Both optional filters are dropped when null or empty, so the server then sees no gid or
		// newValue key at all.
		if (!TextUtils.isEmpty(gameId)) {
			BasicNameValuePair param_temp = new BasicNameValuePair("gid", gameId);
			list.add(param_temp);
		}
		if (!TextUtils.isEmpty(newValue)) {
			BasicNameValuePair param_temp = new BasicNameValuePair("newValue",
					newValue);
			list.add(param_temp);
		}

		// ps, flag and qtype are fixed at 10, 12 and 0; only pn comes from the caller.
		BasicNameValuePair param_temp = new BasicNameValuePair("ps", "10");
		list.add(param_temp);
		param_temp = new BasicNameValuePair("pn", pageNum);
		list.add(param_temp);
		param_temp = new BasicNameValuePair("flag", "12");
		list.add(param_temp);
		param_temp = new BasicNameValuePair("qtype", "0");
		list.add(param_temp);
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "utf-8");
		// Sets the form content type explicitly on the entity.
		entity.setContentType("application/x-www-form-urlencoded");

		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {

		super.parseBody(pullParser, code, desc);
		// Created before the code check so the "2000" branch can post an empty list under the same
		// code 176 as a successful parse.
		ArrayList<WodedingzhiData> listdata = new ArrayList<WodedingzhiData>();

		// A null or empty code counts as success and goes to parsing, the same as "0".
		if (!TextUtils.isEmpty(code) && !code.equals("0")) {
			Message message = Message.obtain();
			if (code.equals("2000")) {
				message.what = 176;
				message.obj = listdata;
			} else {
				// Every other non-zero code posts the server description as message 63.
				message.what = 63;
				message.obj = desc;
			}
			getHandler().sendMessage(message);
		} else {
			int eventType = pullParser.getEventType();

			while (XmlPullParser.END_DOCUMENT != eventType) {
				String elementName = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("row".equals(elementName)) {
						// Each of the seventeen attributes is copied as-is; absent ones become
						// null.
						WodedingzhiData wodedingzhi = new WodedingzhiData();
						String rec = pullParser.getAttributeValue(null, "rec");
						wodedingzhi.setRec(rec);
						String nickid = pullParser.getAttributeValue(null,
								"nickid");
						wodedingzhi.setNickId(nickid);
						String gameid = pullParser.getAttributeValue(null,
								"gameid");
						wodedingzhi.setGameId(gameid);
						String owner = pullParser.getAttributeValue(null,
								"owner");
						wodedingzhi.setOwner(owner);
						String state = pullParser.getAttributeValue(null,
								"state");
						wodedingzhi.setState(state);
						String limit = pullParser.getAttributeValue(null,
								"limit");
						wodedingzhi.setLimit(limit);
						String minmoney = pullParser.getAttributeValue(null,
								"minmoney");
						wodedingzhi.setMinMoney(minmoney);
						String maxmoney = pullParser.getAttributeValue(null,
								"maxmoney");
						wodedingzhi.setMaxMoney(maxmoney);
						String adddate = pullParser.getAttributeValue(null,
								"adddate");
						wodedingzhi.setAddDate(adddate);
						String bmoney = pullParser
								.getAttributeValue(null, "bmoney");
						wodedingzhi.setbMoney(bmoney);
						String nums = pullParser.getAttributeValue(null, "nums");
						wodedingzhi.setNums(nums);
						String tmoney = pullParser
								.getAttributeValue(null, "tmoney");
						wodedingzhi.settMoney(tmoney);
						String itype = pullParser
								.getAttributeValue(null, "itype");
						wodedingzhi.setiType(itype);
						String rate = pullParser.getAttributeValue(null, "rate");
						wodedingzhi.setRate(rate);
						String buy = pullParser.getAttributeValue(null, "buy");
						wodedingzhi.setBuy(buy);
						String itimes = pullParser.getAttributeValue(null,
								"itimes");
						wodedingzhi.setItimes(itimes);
						String optime = pullParser.getAttributeValue(null,
								"optime");
						wodedingzhi.setOpTime(optime);

						listdata.add(wodedingzhi);
					} else if ("rows".equals(elementName)) {
						String tp = pullParser.getAttributeValue(null, "tp");
						String pn = pullParser.getAttributeValue(null, "pn");
						String tr = pullParser.getAttributeValue(null, "tr");
						// Posted only when tp is present, and tp must then parse as an int. For
						// example, tp "3", pn "1" and tr "25" give arg1 3 and obj "3,1,25", while
						// a non-numeric tp throws NumberFormatException.
						if (!TextUtils.isEmpty(tp)) {
							Message message = Message.obtain();
							message.arg1 = Integer.parseInt(tp);
							message.obj = tp + "," + pn + "," + tr;
							message.what = 33;
							getHandler().sendMessage(message);
						}
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}

			// Posted after the whole document, with an empty list when no row tags appeared.
			Message message = Message.obtain();
			message.obj = listdata;
			message.what = 176;
			getHandler().sendMessage(message);
		}

	}

}
