/*
 * Submits a mobile number, the yzm value and tid for verification, along with the shared
 * parameters. It reports a "0" result as message 40 and anything else as message 41. Both messages
 * carry the server description.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MobileVerifyRequest extends ApiRequest {
	private String mobileNo;
	private String yzm;
	private String tid;

	public MobileVerifyRequest(Context context, Handler handler, String url,
			String mobileNo, String yzm, String tid) {
		super(context, handler, url);
		this.mobileNo = mobileNo;
		this.yzm = yzm;
		this.tid = tid;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// The three fields are appended to the list getParams returns, in the order mobileNo, yzm,
		// tid.
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("yzm", yzm));
		params.add(new BasicNameValuePair("tid", tid));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		// A null or empty code counts as failure. Only the exact string "0" is success.
		if (TextUtils.isEmpty(code) || !"0".equals(code)) {// 认证失败
			Message msg = Message.obtain();
			msg.obj = desc;
			msg.what = 41;
			getHandler().sendMessage(msg);
		} else {// 认证成功
			Message msg = Message.obtain();
			msg.obj = desc;
			msg.what = 40;
			getHandler().sendMessage(msg);
		}
	}
}
