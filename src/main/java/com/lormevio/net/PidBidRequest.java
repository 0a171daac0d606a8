/*
 * Posts an id pair with the shared parameters. One value goes under bid, and also under pid when
 * the second constructor is given true. It then always reports message 102 with the server
 * description, whatever the result code.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class PidBidRequest extends ApiRequest {
	private String primaryId;
	private String gid;
	/**
	 * Only the seven-argument constructor can set this. The five-argument one leaves it false, so
	 * that form never sends pid.
	 */
	private boolean usePid = false;
	private String extraId;
	private String tag;

	public PidBidRequest(Context context, Handler handler, String url,
			String pid, String gid) {
		super(context, handler, url);
		this.primaryId = pid;
		this.gid = gid;
		this.tag=url;
	}
	
	public PidBidRequest(Context context, Handler handler, String url,
			 String pid, String gid,String extraId,boolean flag) {
		super(context, handler, url);
		this.primaryId = pid;
		this.gid = gid;
		this.extraId=extraId;
		this.tag=url;
		this.usePid=flag;
	}
	

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		// In both branches primaryId goes out as bid. When usePid is set, the same value is also
		// sent as pid first.
		if (usePid) {
			params.add(new BasicNameValuePair("pid", primaryId));
			// with "pid", "bid" is sent as well
			params.add(new BasicNameValuePair("bid", primaryId));
		} else {
			params.add(new BasicNameValuePair("bid", primaryId));
		}
		// gid is always sent last, after the id fields.
		params.add(new BasicNameValuePair("gid", gid));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
		super.parseBody(parser, code, desc);
		// No check of code is made here. Success and failure both arrive as 102, and the receiver
		// has to judge from desc.
		Message msg = Message.obtain();
		msg.what = 102;
		msg.obj=desc;
		getHandler().sendMessage(msg);
	}
}
