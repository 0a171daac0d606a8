/*
 * Adds gid, hid and bid to the base form parameters and sends them as a UTF-8 form. The result
 * code goes to the handler: what 104 on ecode "0", otherwise 105 with emsg as obj.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountBindRequest extends ApiRequest {
	private String hid;
	private String bid;
	private String gid;
	
	public AccountBindRequest(Context context, Handler handler, String action, String gid, String hid, String bid) {
		super(context, handler, action);
		this.gid = gid;
		this.hid = hid;
		this.bid = bid;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// getParams supplies the shared parameters; this request's three fields are appended after
		// them.
		List<NameValuePair> nvps = getParams();
		nvps.add(new BasicNameValuePair("hid", hid));
		nvps.add(new BasicNameValuePair("gid", gid));
		nvps.add(new BasicNameValuePair("bid", bid));
		return new UrlEncodedFormEntity(nvps, "UTF-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String ecode, String emsg) throws XmlPullParserException, IOException {
		super.parseBody(parser, ecode, emsg);
		Message msg = Message.obtain();
		if (ecode.equals("0")) {
			msg.what = 104;
		}
		else {
			msg.what = 105;
			msg.obj = emsg;
		}
		// Sent through the wrapping handler, so the answer is dropped if the request was
		// cancelled.
		getHandler().sendMessage(msg);
	}

}
