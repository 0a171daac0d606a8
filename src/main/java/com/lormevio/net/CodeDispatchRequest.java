/*
 * Posts only the base parameters and maps the reply's result code onto a handler message. Codes
 * "0", "-1", "-2", "-3", "-4" and "-5" each get their own what value. Of these, "-1", "-3", "-4"
 * and "-5" carry the description as obj.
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CodeDispatchRequest extends ApiRequest {

	public CodeDispatchRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = this.getParams();
		return new UrlEncodedFormEntity(list, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultDesc) throws XmlPullParserException, IOException {
		super.parseBody(parser, resultCode, resultDesc);
		// An empty or null code is reported as message 2 with no obj. This is the same what value
		// as code "-1", but without the description.
		if (!TextUtils.isEmpty(resultCode)) {
			// Codes are compared as exact strings, so " 0" or "00" matches no branch. A non-empty
			// code not listed here sends no message at all.
			if ("0".equals(resultCode)) {
				Message msg = Message.obtain();
				msg.what = 23;
				this.getHandler().sendMessage(msg);
			} else if ("-2".equals(resultCode)) {
				Message msg = Message.obtain();
				msg.what = 3;
				this.getHandler().sendMessage(msg);
			} else if ("-1".equals(resultCode)) {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = resultDesc;
				this.getHandler().sendMessage(msg);
			} else if ("-3".equals(resultCode)) {
				Message msg = Message.obtain();
				msg.what = 29;
				msg.obj = resultDesc;
				this.getHandler().sendMessage(msg);
			}else if("-5".equals(resultCode)){
				Message msg = Message.obtain();
				msg.what = 8;
				msg.obj = resultDesc;
				this.getHandler().sendMessage(msg);
			}else if("-4".equals(resultCode)){
				Message msg = Message.obtain();
				msg.what = 61;
				msg.obj = resultDesc;
				this.getHandler().sendMessage(msg);
			}
		} else {
			Message msg = Message.obtain();
			msg.what = 2;
			this.getHandler().sendMessage(msg);
		}
	}
}
