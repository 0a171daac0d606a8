/*
 * Posts a bank id and the BankInfo's user pay id as a UTF-8 form, then signals the handler. Code
 * "0" returns the caller's own BankInfo instance as obj with what 102, and any other code sends
 * what 103.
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

public class BankPayIdRequest extends ApiRequest {

	private BankInfo bankInfo;
	private String bankId;
	
	public BankPayIdRequest(Context context, Handler handler, String url, String bankId, BankInfo bankInfo) {
		super(context, handler, url);
		
		this.bankInfo = bankInfo;
		this.bankId = bankId;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List params = getParams();
		params.add(new BasicNameValuePair("bankid", bankId));
		params.add(new BasicNameValuePair("userpayid", bankInfo.getUserPayId()));

		return new UrlEncodedFormEntity(params, "utf-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		
		// On failure obj stays null and desc is not forwarded, unlike the success path, which
		// hands back the stored bankInfo.
		Message message = Message.obtain();
		
		if("0".equals(code)) {
			message.obj = bankInfo;
			message.what = 102;
		} else {
			message.what = 103;
		}
		
		getHandler().sendMessage(message);
	}

}
