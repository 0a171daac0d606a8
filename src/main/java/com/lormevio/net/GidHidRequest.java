/*
 * Posts the gid and hid values on top of the shared parameters. It reports a "0" result code as
 * message 22. Any other result, including a missing code, goes out as message 65 with the
 * description.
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

public class GidHidRequest extends ApiRequest {
	
	private String gid;
	private String hid;

	public GidHidRequest(Context context, Handler handler, String url,String gid,String hid) {
		super(context, handler, url);
		this.gid =gid;
		this.hid=hid;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();	
		// hid is appended before gid. Both are added even when null.
		params.add(new BasicNameValuePair("hid", hid));
		params.add(new BasicNameValuePair("gid", gid));
		return new UrlEncodedFormEntity(params, "UTF-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser,String code,String desc)
	        throws XmlPullParserException, IOException {
		super.parseBody(parser,code,desc);
		Message msg=Message.obtain();
		// The isEmpty guard keeps a null code away from equals, so a null or empty code falls to
		// the failure branch.
		if(!TextUtils.isEmpty(code) && code.equals("0")){
			msg.what=22;
		}else{
			msg.what=65;
			// Only the failure message carries an object. The success message has none.
			msg.obj=desc;
		}
		getHandler().sendMessage(msg);
	}

	

}
