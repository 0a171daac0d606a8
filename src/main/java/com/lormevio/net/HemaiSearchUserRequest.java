/*
 * Searches users by name for a given gid, three results per page, and reports them to a Handler.
 * buildEntity adds find, pn, gid and a fixed ps of 3 to getParams(), and parseBody maps each row
 * tag onto a ContactDetail. A rows tag with a page count triggers an 80 message while parsing. The
 * finished list follows as 79 for load-more or as 78 otherwise. A code other than "0" sends 1 with
 * the result text instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ContactDetail;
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

public class HemaiSearchUserRequest extends ApiRequest {

	private String name;
	private String page;
	private String gid;

	/**
	 * Only selects between messages 79 and 78.
	 */
	private boolean loadmore;

	public HemaiSearchUserRequest(Context handler, Handler cHandler,
			String api, String mName, String mPage, String mGid,
			boolean loadmore) {
		super(handler, cHandler, api);
		this.name = mName;
		this.page = mPage;
		this.gid = mGid;
		this.loadmore = loadmore;
	}

	@Override
	protected void onRequestPrepared(HttpUriRequest request) {
		request.setHeader("encode", "utf-8");
		request.setHeader("Content-Language", "en-CA");
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setHeader("Connection", "Keep-Alive");
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// The new values are appended to the base list, so the base parameters come first in the
		// posted form.
		ArrayList<NameValuePair> params = getParams();

		// find : 用户名
		params.add(new BasicNameValuePair("find", name));
		// pn : 页码
		params.add(new BasicNameValuePair("pn", page));
		params.add(new BasicNameValuePair("gid", gid));
		// ps : 条数
		params.add(new BasicNameValuePair("ps", "3"));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		entity.setContentType("application/x-www-form-urlencoded");

		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String result)
			throws IOException, XmlPullParserException {
		super.parseBody(parser, code, result);
		if (!code.equals("0")) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = result;
			getHandler().sendMessage(msg);
		} else {

			List<ContactDetail> list = new ArrayList<ContactDetail>();

			// 解析XML
			int type = parser.getEventType();

			ContactDetail contactDetail;
			while (XmlPullParser.END_DOCUMENT != type) {
				String typeName = parser.getName();
				// Logs every event's name, including null for events such as text, which have no
				// name.
				Logger2.verbose("HemaiSearchUserRunnable", "typeName=" + typeName);

				switch (type) {
				case XmlPullParser.START_TAG:
					if ("row".equals(typeName)) {
						contactDetail = new ContactDetail();

						// Attribute values are stored through setters whose names differ from the
						// attributes: nickid via setName, aunum via setIdNumber, twmoney via
						// setBankCard, allc via setAddress, gid via setCompany and rnickid via
						// setPhone.
						String nickid = parser.getAttributeValue(null, "nickid");
						contactDetail.setName(nickid);

						String aunum = parser.getAttributeValue(null, "aunum");
						contactDetail.setIdNumber(aunum);

						String twmoney = parser.getAttributeValue(null, "twmoney");
						contactDetail.setBankCard(twmoney);

						String allc = parser.getAttributeValue(null, "allc");
						contactDetail.setAddress(allc);

						String company = parser.getAttributeValue(null, "gid");
						contactDetail.setCompany(company);

						String rnick = parser.getAttributeValue(null, "rnickid");
						contactDetail.setPhone(rnick);

						// cnickid is only written to the log and is not kept on the ContactDetail.
						String cnick = parser.getAttributeValue(null, "cnickid");
						Logger2.error("HemaiSearchUserRunnable", "用户名:" + cnick);

						list.add(contactDetail);
					} else if ("rows".equals(typeName)) {
						Logger2.debug("HemaiSearchUserRunnable", "INFO");
						String tp = parser.getAttributeValue(null, "tp");
						String pn = parser.getAttributeValue(null, "pn");
						String total = parser.getAttributeValue(null, "total");
						if (!TextUtils.isEmpty(tp)) {
							Logger2.debug("HemaiSearchUserRunnable", "总页数:" + tp);

							Message msg = Message.obtain();
							// tp must be numeric when present, or parseInt throws
							// NumberFormatException. For example, tp "4", pn "1" and total "10"
							// send arg1 4 and obj "4,1,10".
							msg.arg1 = Integer.parseInt(tp);
							msg.obj = tp + "," + pn + "," + total;
							msg.what = 80;
							getHandler().sendMessage(msg);
						}
					}
					break;

				default:
					break;
				}

				type = parser.next();
			}

			// Sent after the loop, so the 80 paging message, if any, arrives first.
			Message msg = Message.obtain();
			msg.obj = list;
			if (loadmore) {
				msg.what = 79;
			} else {
				msg.what = 78;
			}
			getHandler().sendMessage(msg);
		}

	}

}
