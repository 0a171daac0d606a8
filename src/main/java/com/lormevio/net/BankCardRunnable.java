/*
 * Sends a card number as a form post and reports the server's response code to the handler.
 * buildEntity adds the masked card number to the base parameters from getParams. parseBody runs
 * after the parent's parsing and, when a code is present, posts one message carrying that code and
 * its description.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.codec.AccountMasker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankCardRunnable extends ApiRequest {

	/**
	 * Card number as given to the constructor; in this class only its masked form goes into the
	 * request body.
	 */
	private String cardNo;
	
	public BankCardRunnable(Context context, Handler handler, String url, String cardNo) {
		super(context, handler, url);
		this.cardNo = cardNo;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("cardno", AccountMasker.mask(cardNo)));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		
		if (!TextUtils.isEmpty(code)) {
			Message message = Message.obtain();
			message.what = 110;
			// Integer.valueOf throws NumberFormatException for a non-numeric code, so no message
			// is sent in that case.
			message.arg1 = Integer.valueOf(code);
			message.obj = desc;
			getHandler().sendMessage(message);
		}
	}

}
