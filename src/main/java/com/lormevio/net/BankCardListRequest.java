/*
 * Requests the first page of bank card records, up to 50 per page. It turns each row element of
 * the XML reply into a BankCardRecord and sends the whole list to the handler as message 108.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BankCardRecord;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// 银行卡记录列表
public class BankCardListRequest extends ApiRequest {

	public BankCardListRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = this.getParams();
		// Page number and size are fixed, so only the first 50 records are asked for, and nothing
		// here requests further pages.
		list.add(new BasicNameValuePair("pn","1"));
		list.add(new BasicNameValuePair("ps","50"));
		return new UrlEncodedFormEntity(list, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultDesc) throws XmlPullParserException, IOException {
		// The base handling runs first, and the loop then continues from whatever event the parser
		// is on after that call.
		super.parseBody(parser, resultCode, resultDesc);
		List<BankCardRecord> list = new ArrayList<BankCardRecord>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("row")) {
					String cbankcard = parser.getAttributeValue(null,
							"cbankcard");
					String coldbankcard = parser.getAttributeValue(null,
							"coldbankcard");
					String applystate = parser.getAttributeValue(null,
							"applystate");
					String reviewerdate = parser.getAttributeValue(null,
							"reviewerdate");
					String remark = parser.getAttributeValue(null,
							"remark");
					// A missing remark becomes an empty string, while the other missing attributes
					// stay null in the record.
					if(remark == null)
						remark = "";
					BankCardRecord record = new BankCardRecord(applystate,
							remark, reviewerdate,
							cbankcard,coldbankcard);
					list.add(record);
				}
				break;

			}
			eventType = parser.next();
		}
		// The list is sent even when it is empty, and resultCode is not checked here.
		Message msg = Message.obtain();
		msg.what = 108;
		msg.obj = list;
		getHandler().sendMessage(msg);
	}
}
