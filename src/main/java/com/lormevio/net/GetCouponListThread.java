/*
 * Fetches one page of coupons, ten per page, with fixed flag, itype and limit values plus the
 * requested page number. When the response code is empty or "0", the XML is walked to its end.
 * Each row becomes a ContactInfo, and the rows element yields a paging message while the walk is
 * still running. The finished list is sent afterwards under one of two message codes, chosen by
 * whether this call loads more results. Any other code skips parsing and sends the server's
 * message text instead.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ContactInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取代金券列表接口
 *
 */

public class GetCouponListThread extends ApiRequest {
	/**
	 * Chooses the final list message: 32 when appending a further page, 31 for a first load.
	 */
	private boolean isLoadMore;
	private String pageNo;

	public GetCouponListThread(Context context, Handler handler, String server, String pageNo, boolean loadMore) {
		super(context, handler, server);
		this.isLoadMore = loadMore;
		this.pageNo = pageNo;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> params = getParams();
		params.add(new BasicNameValuePair("flag", "4"));
		params.add(new BasicNameValuePair("itype","6"));
		params.add(new BasicNameValuePair("limit","1"));//总是带这个参数
		params.add(new BasicNameValuePair("ps", 10+""));
		params.add(new BasicNameValuePair("pn", pageNo));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}
	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String msg) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, msg);
		
		// An empty code counts as success just like "0"; every other code goes to the error
		// branch.
		if (TextUtils.isEmpty(code) || code.equals("0")) {
			int eventType = xmlParser.getEventType();
			String name, crp, value, adddate, dealdate;
			ContactInfo data;
			List<ContactInfo> lits = new ArrayList<ContactInfo>();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				name = xmlParser.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						if ("row".equals(name)) {
							crp = xmlParser.getAttributeValue(null, "crpname");
							value = xmlParser.getAttributeValue(null, "imoney");
							adddate = xmlParser.getAttributeValue(null, "cadddate");
							dealdate = xmlParser.getAttributeValue(null, "cdeaddate");
							data = new ContactInfo();
							data.setName(crp);
							// The coupon fields go into the ContactInfo setters as they stand:
							// crpname into name, imoney into address, cadddate into phone and
							// cdeaddate into email.
							data.setAddress(value);
							data.setPhone(adddate);
							data.setEmail(dealdate);
							lits.add(data);
						} else if ("rows".equals(name)) {
							String pageNum = xmlParser.getAttributeValue(null, "tp");
							String numberOfPages = xmlParser.getAttributeValue(null, "pn");
							String count = xmlParser.getAttributeValue(null, "total");
							// Paging is reported only when tp is present: with tp 5, pn 2 and
							// total 43, arg1 becomes 5 and obj becomes "5,2,43". A non-numeric tp
							// makes parseInt throw NumberFormatException.
							if (!TextUtils.isEmpty(pageNum)) {
								Message message = Message.obtain();
								message.arg1 = Integer.parseInt(pageNum);
								message.obj = pageNum + ',' + numberOfPages + ',' + count;
								message.what = 33;
								getHandler().sendMessage(message);
							}
						}
					}
						break;
					default:
						break;
				}
				eventType = xmlParser.next();
			}
			Message message = Message.obtain();
			message.obj = lits;
			if (isLoadMore) {
				message.what = 32;
			} else {
				message.what = 31;
			}
			getHandler().sendMessage(message);
		} else {
			// On failure, what 1 carries the server's msg text and no list is sent.
			Message message = Message.obtain();
			message.what = 1;
			message.obj = msg;
			getHandler().sendMessage(message);
		}
	}
}
