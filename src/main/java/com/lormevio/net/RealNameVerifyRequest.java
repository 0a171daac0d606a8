/*
 * Sends real name, password and ID number with flag "7" as a form and reports the outcome to the
 * handler. ecode "0" or "7" sends what 176; anything else sends 1 with emsg as obj.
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

public class RealNameVerifyRequest extends ApiRequest {

	private String realName;
	private String password;
	private String idCardNo;

	public RealNameVerifyRequest(Context context, Handler handler,
			String action, String realName, String password, String idCardNo) {
		super(context, handler, action);
		this.realName = realName;
		this.password = password;
		this.idCardNo = idCardNo;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> nvps = getParams();
		nvps.add(new BasicNameValuePair("flag", "7"));
		nvps.add(new BasicNameValuePair("realName", realName));
		// The password is sent as passed in, with no digest applied here.
		nvps.add(new BasicNameValuePair("upwd", password));
		nvps.add(new BasicNameValuePair("idCardNo", idCardNo));
		UrlEncodedFormEntity uf = new UrlEncodedFormEntity(nvps, "utf-8");
		// Replaces the entity's default content type, which carries a charset parameter, with the
		// bare form type.
		uf.setContentType("application/x-www-form-urlencoded");
		return uf;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String ecode, String emsg)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, ecode, emsg);
		// An empty or null ecode counts as failure.
		if (!TextUtils.isEmpty(ecode) && ("0".equals(ecode)||"7".equals(ecode))) {
			getHandler().sendEmptyMessage(176);
		} else {
			Message msg = Message.obtain();
			msg.obj = emsg;
			msg.what = 1;
			getHandler().sendMessage(msg);
		}
	}
}
