/*
 * Submits a card's bank code, card type and card number as a UTF-8 form, then reports the result
 * to the handler. After base parsing, the server's desc is sent as obj with what 104 for code "0"
 * and 105 for any other code.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BankInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankInfoRequest extends ApiRequest {

	private BankInfo bankInfo;
	
	public BankInfoRequest(Context context, Handler handler, String url, BankInfo bankInfo) {
		super(context, handler, url);
		this.bankInfo = bankInfo;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// getParams supplies the shared base parameters, and the three card fields are appended
		// after them.
		List params = getParams();
		params.add(new BasicNameValuePair("bankCode", bankInfo.getBankId()));
		params.add(new BasicNameValuePair("cardtype", bankInfo.getCardType()));
		params.add(new BasicNameValuePair("cardno", bankInfo.getCardNo()));
		
		return new UrlEncodedFormEntity(params, "utf-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		
		Message message = Message.obtain();
		// desc is forwarded on success and failure alike, so the receiver gets the server text
		// either way.
		message.obj = desc;
		
		if("0".equals(code)) {
			message.what = 104;
		} else {
			message.what = 105;
		}
		
		getHandler().sendMessage(message);
	}
}
