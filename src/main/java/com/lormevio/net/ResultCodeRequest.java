/*
 * Posts only the base parameters and passes the reply's result code to the handler as an integer
 * in arg1 of message 108, along with the description.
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

public class ResultCodeRequest extends ApiRequest {

	public ResultCodeRequest(Context context, Handler handler, String url) {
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
		if (!TextUtils.isEmpty(resultCode)) {
			Message msg = Message.obtain();
			msg.what = 108;
			// Example: code "-3" gives arg1 -3. The string is not trimmed first, so surrounding
			// spaces make parseInt throw.
			msg.arg1 = Integer.parseInt(resultCode);
			msg.obj = resultDesc;
			getHandler().sendMessage(msg);
		} else {
			// An empty or null code is reported instead as message 2 with the description.
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = resultDesc;
			this.getHandler().sendMessage(msg);
		}
	}
}
