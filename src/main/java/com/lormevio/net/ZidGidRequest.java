/*
 * Posts the zid and gid values with the shared parameters. It then always sends message 26,
 * whatever the result code. The message obj is the value of parseBody's second parameter.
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

public class ZidGidRequest extends ApiRequest {
	
	private String gid;
	private String zid;

	public ZidGidRequest(Context context, Handler handler, String url,String gid,String zid) {
		super(context, handler, url);
		this.gid =gid;
		this.zid=zid;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();	
		// zid is appended before gid. Both are added even when null.
		params.add(new BasicNameValuePair("zid", zid));
		params.add(new BasicNameValuePair("gid", gid));
		return new UrlEncodedFormEntity(params, "UTF-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, String desc, String code)
	        throws XmlPullParserException, IOException {
		// The arguments are passed on in the same positions they arrived in.
		super.parseBody(parser,desc,code);
		Message msg=Message.obtain();
		// No result check is made, so success and failure both reach the handler as 26.
		msg.what=26;
		msg.obj=desc;
		getHandler().sendMessage(msg);
	}
	

}
