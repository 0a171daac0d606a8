/*
 * Sends a UTF-8 form request that submits a mobile number, an optional code and a new value, and
 * reports the outcome to a Handler. A caller may set a header first, and it is copied onto the
 * request before it is sent. The body is built from the constructor values and passed through
 * Utility.signParams, keyed by the mobile number. The reply becomes one message: what 2000 when
 * the result code is "0", otherwise -2001, with the result description as obj each time.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ModifyMobileTask extends ApiRequest{

	private String mobile;
	private String code;
	private String newValue;
	private String signType;

	/**
	 * Optional. It stays null unless setHeader is called before the request is sent, and in that
	 * case no extra header is added.
	 */
	private BasicHeader header;

	public ModifyMobileTask(Context context, Handler handler, String url, String mobile, String code, String newValue, String signType) {
		super(context, handler, url);
		this.mobile = mobile;
		this.code = code;
		this.newValue = newValue;
		this.signType = signType;
	}

	public void setHeader(BasicHeader header){
		this.header = header;
	}

	@Override
	protected void onBeforeRequest(HttpUriRequest request) {
		if(null != header){
			request.setHeader(header);
		}
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException{
		List<NameValuePair> nvpsPairs = getParams();
		nvpsPairs.add(new BasicNameValuePair("mobileNo", mobile));
		// The code and signType pairs are sent only when non-empty. mobileNo, newValue and the
		// fixed flag "0" are added every time.
		if(!TextUtils.isEmpty(code)){
			nvpsPairs.add(new BasicNameValuePair("yzm", code));
		}
		nvpsPairs.add(new BasicNameValuePair("newValue", newValue));
		nvpsPairs.add(new BasicNameValuePair("flag", "0"));
		if(!TextUtils.isEmpty(signType)){
			nvpsPairs.add(new BasicNameValuePair("signtype", signType));
		}
		// The list is handed to signParams only after all pairs are in it. The entity is built
		// from the list that call returns, not from nvpsPairs.
		List<NameValuePair> entityPair = Utility.signParams(getContext2(), mobile, nvpsPairs);
		return new UrlEncodedFormEntity(entityPair, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, final String resultCode, final String resultDesc) throws XmlPullParserException, IOException{
		super.parseBody(parser, resultCode, resultDesc);
		// Any result code other than "0", including null, is reported as -2001.
		if("0".equals(resultCode)){
			Message msg = Message.obtain();
			msg.obj = resultDesc;
			msg.what =  2000;
			getHandler().sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.obj = resultDesc;
			msg.what =  -2001;
			getHandler().sendMessage(msg);
		}
	}
}
