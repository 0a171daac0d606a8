/*
 * Requests one page of a list filtered by game id and parses its XML rows into ContactDetail
 * objects. A code that is present and not "0" sends message 1 with desc and stops. Otherwise the
 * "rows" element's paging attributes are sent as message 33 while parsing. Once the document ends,
 * the whole page list follows as message 32 when isAppend is set, or 31 otherwise. Each row's
 * attributes are stored through ContactDetail setters whose names differ from the attributes, so
 * receivers must read them by that mapping.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ContactDetail;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WinnerListRequest extends ApiRequest {
	private String pageNum;
	/**
	 * Only chooses between message 32 and 31. The list sent always holds just the rows of this
	 * page.
	 */
	private boolean isAppend;
	private String gameId;

	public WinnerListRequest(Context context, Handler handler, String url,
			String pageNum, boolean isAppend,String gameId) {
		super(context, handler, url);
		this.isAppend = isAppend;
		this.pageNum = pageNum;
		this.gameId = gameId;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("pn",
				pageNum));

		// 添加其它参数
		params.add(new BasicNameValuePair("ps", "15"));
		params.add(new BasicNameValuePair("gid", gameId));
		params.add(new BasicNameValuePair("qtype", "1"));
		// Adding "" turns the numeric version code into the string the form pair needs.
		params.add(new BasicNameValuePair("aversion", Utility.getVersionCode(getContext2())
				+ ""));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		// 获取返回码，是否成功
		if (!TextUtils.isEmpty(code) && !code.equals("0")) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = desc;
			getHandler().sendMessage(msg);
			return;
		}
		int eventType = pullParser.getEventType();
		String tagName;
		ArrayList<ContactDetail> contactList = new ArrayList<ContactDetail>();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			tagName = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(tagName)) {
					// For example, twmoney is stored through setBankCard and rate through
					// setUpdateTime. Changing this mapping changes what every receiver of 31 or 32
					// reads.
					ContactDetail contact = new ContactDetail();
					contact.setName(pullParser.getAttributeValue(null, "nickid"));
					contact.setIdNumber(pullParser.getAttributeValue(null, "aunum"));
					contact.setBankCard(pullParser.getAttributeValue(null, "twmoney"));
					contact.setAddress(pullParser.getAttributeValue(null, "allc"));
					contact.setZipCode(pullParser.getAttributeValue(null, "isdz"));
					contact.setEmail(pullParser.getAttributeValue(null, "wintimes"));
					contact.setCompany(pullParser.getAttributeValue(null, "gid"));
					contact.setPhone(pullParser.getAttributeValue(null, "rnickid"));
					contact.setPosition(pullParser.getAttributeValue(null, "desc"));
					contact.setUpdateTime(pullParser.getAttributeValue(null, "rate"));
					contact.setCreateTime(pullParser.getAttributeValue(null, "hmcount"));
					contactList.add(contact);
				} else if("rows".equals(tagName)) {
					String maxPage=pullParser.getAttributeValue(null, "tp");
					String pn = pullParser.getAttributeValue(null, "pn");
					String total=pullParser.getAttributeValue(null, "total");
					// For tp="5", pn="2" and total="73", the message has arg1 5 and obj "5,2,73".
					// A non-numeric tp makes Integer.parseInt throw NumberFormatException out of
					// parseBody before the list is sent.
					if (!TextUtils.isEmpty(maxPage)) {
						Message msg = Message.obtain();
						msg.arg1 = Integer.parseInt(maxPage);
						msg.obj =maxPage+","+pn+","+total;
						msg.what = 33;
						getHandler().sendMessage(msg);
					}
				}
				break;
			}
			eventType = pullParser.next();
		}
		// The list is sent even when no row was found. Because 33 is sent during the loop, it
		// reaches the handler before this message.
		Message msg = Message.obtain();
		msg.obj = contactList;
		if(isAppend){
			msg.what = 32;
		}else{
			msg.what = 31;
		}
		getHandler().sendMessage(msg);
	}

}
