/*
 * Posts the base parameters as a UTF-8 form and turns the XML reply into handler messages.
 * parseBody walks the pull parser from its current event to the end of the document. It collects
 * each row element into a HemaiCenterData list and each user element into a ContactDetail list,
 * then sends both lists once parsing ends. A dz element is reported as soon as it is met, so its
 * message is queued ahead of the two list messages.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.ContactDetail;
import com.lormevio.data.HemaiCenterData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HemaiCenterRequest extends ApiRequest {

	public HemaiCenterRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		// No parameters beyond those from getParams are added.
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser xmlPullParser, String namespace, String name) throws XmlPullParserException, IOException {
		super.parseBody(xmlPullParser, namespace, name);
		int event = xmlPullParser.getEventType();
		String tag;
		List<HemaiCenterData> hemaiList = new ArrayList<HemaiCenterData>();
		List<ContactDetail> detailList = new ArrayList<ContactDetail>();
		// Event 1 is XmlPullParser.END_DOCUMENT and event 2 is START_TAG, so only opening tags are
		// inspected and the loop stops when the document ends.
		while (1 != event) {
			tag = xmlPullParser.getName();
			switch (event) {
				case 2:
					if ("row".equals(tag)) {
						HemaiCenterData centerData = new HemaiCenterData();
						centerData.setGid(xmlPullParser.getAttributeValue(null, "gid"));
						centerData.setCount(xmlPullParser.getAttributeValue(null, "hmcount"));
						centerData.setUserCount(xmlPullParser.getAttributeValue(null, "cycount"));
						hemaiList.add(centerData);
					} else if ("user".equals(tag)) {
						ContactDetail detail = new ContactDetail();
						// The ContactDetail setters are reused as slots for user attributes;
						// receivers must read aunum from getIdNumber and wintimes from getEmail,
						// for example.
						detail.setName(xmlPullParser.getAttributeValue(null, "cnickid"));
						detail.setIdNumber(xmlPullParser.getAttributeValue(null, "aunum"));
						detail.setBankCard(xmlPullParser.getAttributeValue(null, "twmoney"));
						detail.setAddress(xmlPullParser.getAttributeValue(null, "allc"));
						detail.setCompany(xmlPullParser.getAttributeValue(null, "gid"));
						detail.setEmail(xmlPullParser.getAttributeValue(null, "wintimes"));
						detailList.add(detail);
					} else if ("dz".equals(tag)) {
						String allCount = xmlPullParser.getAttributeValue(null, "allc");
						Message message = Message.obtain();
						message.what = 83;
						message.obj = allCount;
						getHandler().sendMessage(message);
					}
					break;
				default:
					break;
			}
			event = xmlPullParser.next();
		}

		// Both lists are sent even when empty, so a parse that reaches the end always produces
		// what 81 and then what 82.
		Message msg = Message.obtain();
		msg.what = 81;
		msg.obj = hemaiList;
		getHandler().sendMessage(msg);

		Message m = Message.obtain();
		m.what = 82;
		m.obj = detailList;
		getHandler().sendMessage(m);
	}
}
