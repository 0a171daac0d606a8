/*
 * Posts a purchase as a UTF-8 form that adds the purchval and purchase fields to the list from
 * getParams. It runs super.parseBody first and then maps the code to a handler message. Code "0"
 * sends message 30 with no payload. Anything else, including a null or empty code, sends message 2
 * with the server's description.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 购彩
 */
public class PurchaseRequest extends ApiRequest {
	private String purchase;
	private String purchaseValue;

	public PurchaseRequest(Context context, Handler handler, String url,
			String purchase, String purchaseValue) {
		super(context, handler, url);
		this.purchase = purchase;
		this.purchaseValue = purchaseValue;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		// Both values are added even when null, after whatever getParams already holds.
		params.add(new BasicNameValuePair("purchval", purchaseValue));
		params.add(new BasicNameValuePair("purchase", purchase));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		// The isEmpty test adds nothing beyond "0".equals(code), since null and "" both fail that
		// comparison and go to the else branch.
		if (!TextUtils.isEmpty(code) && "0".equals(code)) {
			Message msg = Message.obtain();
			msg.what = 30;
			getHandler().sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}

	}

}
