/*
 * Fetches one page of co-buy records for a label name and reports them to a Handler. buildEntity
 * posts the label as find and the page as pn on top of getParams(), and parseBody turns each row
 * tag into a CoBuyData. When the rows tag carries a page count, a 33 message with that count goes
 * out during parsing. After the document ends, the full list is sent as 32 for a load-more request
 * or as 31 otherwise. Any code other than "0" is reported as 1 with the result text, and nothing
 * is parsed.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.CoBuyData;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HemaiListLabelRequest extends ApiRequest {

	private String name;
	private String page;

	/**
	 * Chooses only the final message code; the request itself is the same either way.
	 */
	private boolean loadmore;

	public HemaiListLabelRequest(Context handler, Handler cHandler,
			String api, String mName, String mPage, boolean loadmore) {
		super(handler, cHandler, api);
		this.name = mName;
		this.page = mPage;
		this.loadmore = loadmore;
	}

	@Override
	protected void onRequestPrepared(HttpUriRequest request) {
		// Fixed headers set on every request before it is sent; the content type matches the
		// form-encoded body from buildEntity.
		request.setHeader("encode", "utf-8");
		request.setHeader("Content-Language", "en-CA");
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setHeader("Connection", "Keep-Alive");
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();

		// find : 标签名
		params.add(new BasicNameValuePair("find", name));
		// pn : 页码
		params.add(new BasicNameValuePair("pn", page));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		entity.setContentType("application/x-www-form-urlencoded");

		Logger2.debug("HemaiListLabelRunnable", "name=" + name);
		Logger2.debug("HemaiListLabelRunnable", "page=" + page);
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String result)
			throws IOException, XmlPullParserException {
		super.parseBody(parser, code, result);
		// code must be non-null here, since equals is called on it.
		if (!code.equals("0")) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = result;
			getHandler().sendMessage(msg);
		} else {

			// 解析XML
			int type = parser.getEventType();

			CoBuyData coBuyData;
			// Created before the loop, so a reply with no row tags still yields an empty list
			// rather than null.
			List<CoBuyData> list = new ArrayList<CoBuyData>();
			while (XmlPullParser.END_DOCUMENT != type) {
				String typeName = parser.getName();

				switch (type) {
				case XmlPullParser.START_TAG:
					if ("row".equals(typeName)) {
						coBuyData = new CoBuyData();

						String gid = parser.getAttributeValue(null, "gid");
						coBuyData.setGid(gid);

						String hid = parser.getAttributeValue(null, "hid");
						coBuyData.setHid(hid);

						String nickId = parser.getAttributeValue(null, "nickid");
						coBuyData.setNickId(nickId);

						String money = parser.getAttributeValue(null, "money");
						coBuyData.setMoney(money);

						String lNum = parser.getAttributeValue(null, "lnum");
						coBuyData.setLNum(lNum);

						String pnum = parser.getAttributeValue(null, "pnum");
						coBuyData.setPNum(pnum);

						String aunum = parser.getAttributeValue(null, "aunum");
						coBuyData.setAuNum(aunum);

						String iorder = parser.getAttributeValue(null, "iorder");
						coBuyData.setOrder(iorder);

						String jindu = parser.getAttributeValue(null, "jindu");
						coBuyData.setProgress(jindu);

						String views = parser.getAttributeValue(null, "views");
						coBuyData.setViews(views);

						list.add(coBuyData);

						Logger2.verbose("HemaiListLabelRunnable", "hemai record:" + coBuyData.toString());
					} else if ("rows".equals(typeName)) {
						Logger2.debug("HemaiListLabelRunnable", "INFO");
						String tp = parser.getAttributeValue(null, "tp");
						String pn = parser.getAttributeValue(null, "pn");
						String total = parser.getAttributeValue(null, "total");
						// An empty or absent tp sends no page message at all, and a non-numeric tp
						// makes parseInt throw NumberFormatException.
						if (!TextUtils.isEmpty(tp)) {
							Logger2.debug("HemaiListLabelRunnable", "总页数:" + tp);

							Message msg = Message.obtain();
							msg.arg1 = Integer.parseInt(tp);
							// Builds a comma-joined paging triple: tp "5", pn "2" and total "47"
							// give "5,2,47", and an absent pn or total appears as "null".
							msg.obj = tp + "," + pn + "," + total;
							msg.what = 33;
							// Sent as soon as the rows tag is read, so it reaches the handler
							// before the list message below.
							getHandler().sendMessage(msg);
						}
					}
					break;

				default:
					break;
				}

				type = parser.next();
			}

			// 32 signals a load-more page and 31 a first load.
			Message msg = Message.obtain();
			msg.obj = list;
			if (loadmore) {
				msg.what = 32;
			} else {
				msg.what = 31;
			}
			getHandler().sendMessage(msg);
		}

	}

}
