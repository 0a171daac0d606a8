/*
 * Submits a captcha under the key "yzm" with flag "1" as a UTF-8 form and reports the result to
 * the handler. ecode "0" or "7" sends what 25; anything else sends 1 with emsg as obj.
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

public class CaptchaRequest extends ApiRequest {
	
	private String captcha;
	
	public CaptchaRequest(Context context, Handler handler, String action, String captcha) {
		super(context, handler, action);
		this.captcha = captcha;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> nvps = getParams();
		nvps.add(new BasicNameValuePair("flag", "1"));
        nvps.add(new BasicNameValuePair("yzm", captcha));
        return new UrlEncodedFormEntity(nvps, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String ecode, String emsg) throws XmlPullParserException, IOException {
		// The base class parses the body before the result message is built.
		super.parseBody(parser, ecode, emsg);
		// code为0或7时都按成功处理
		if (!TextUtils.isEmpty(ecode) && ("0".equals(ecode)||"7".equals(ecode))) {
			Message msg = Message.obtain();
			msg.what = 25;
			getHandler().sendMessage(msg);
		} 
		else {
			Message msg = Message.obtain();
			msg.what = 1;
			// The server's message goes in obj for the handler to show.
			msg.obj = emsg;
			getHandler().sendMessage(msg);
		}
	}
	
}
