/*
 * Sends bank card and identity details as a UTF-8 form, with the password digested first, and
 * reports the outcome to the handler. ecode "0" sends what 176 with no object; any other code
 * sends 107 with emsg as obj.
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
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankCardBindRequest extends ApiRequest {
	
	private String flag;
	private String bankCode;
	private String bankCard;
	private String bankName;
	private String provinceId;
	private String cityId;
	private String realName;
	private String idCardNo;
	private String password;

	public BankCardBindRequest(Context context, Handler handler, String action,String flag,String realName,String idCardNo,String bankCode,String bankCard,String bankName,String provinceId,String cityId,String password) {
		super(context, handler, action);
		this.flag=flag;
		this.realName=realName;
		this.idCardNo=idCardNo;
		this.bankCode=bankCode;
		this.bankCard=bankCard;
		this.bankName=bankName;
		this.provinceId=provinceId;
		this.cityId=cityId;
		this.password=password;
	}


	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// The shared parameters come first, then the card fields; province and city go under the
		// keys "provid" and "cityid".
		List<NameValuePair> nvps = getParams();
		nvps.add(new BasicNameValuePair("flag", flag));
		nvps.add(new BasicNameValuePair("realName", realName));
		nvps.add(new BasicNameValuePair("idCardNo", idCardNo));
		nvps.add(new BasicNameValuePair("bankCard", bankCard));
		nvps.add(new BasicNameValuePair("bankCode", bankCode));
		nvps.add(new BasicNameValuePair("bankName", bankName));
		nvps.add(new BasicNameValuePair("provid", provinceId));
		nvps.add(new BasicNameValuePair("cityid", cityId));
		// The password is trimmed, a fixed suffix is appended, and Utility.digest of the result is
		// sent as "upwd".
		nvps.add(new BasicNameValuePair("upwd", Utility.digest(password.trim() + "http://www.lottery.example/", false)));
		return new UrlEncodedFormEntity(nvps, "utf-8");
	}

	
	@Override
	protected void parseBody(XmlPullParser parser, String ecode, String emsg) throws XmlPullParserException, IOException {
		super.parseBody(parser, ecode, emsg);
		if (!TextUtils.isEmpty(ecode) && "0".equals(ecode)) {
			// Success carries no object; the handler acts on what alone.
			getHandler().sendEmptyMessage(176);
		} 
		else {
			Message msg=Message.obtain();
			msg.obj=emsg;		
			msg.what=107;		
			getHandler().sendMessage(msg);
		}
	}
}
