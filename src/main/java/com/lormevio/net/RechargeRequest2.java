/*
 * Posts a top-up request with the amount and a fixed bankid of 24, and chooses handleflag 1 or 2
 * from whether a deal id or trade number was supplied. The numeric result code and the description
 * are passed back to the handler as message 160.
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

// 充值
public class RechargeRequest2 extends ApiRequest {

	private String addMoney;
	private String dealId;
	private String tradeNo;

	public RechargeRequest2(Context context, Handler handler, String url,
			String dealId, String tradeNo, String addMoney) {
		super(context, handler, url);
		this.dealId = dealId;
		this.tradeNo = tradeNo;
		this.addMoney = addMoney;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = this.getParams();
		params.add(new BasicNameValuePair("addmoney", addMoney));
		params.add(new BasicNameValuePair("bankid", "24"));
		// handleflag is 1 only when both dealId and tradeNo are empty or null. If either has text,
		// it is 2 and both are sent as given, so one of them may still be empty.
		if (TextUtils.isEmpty(dealId) && TextUtils.isEmpty(tradeNo)) {
			params.add(new BasicNameValuePair("handleflag", "1"));
			params.add(new BasicNameValuePair("dealid", ""));
			params.add(new BasicNameValuePair("tradeno", ""));
		} else {
			params.add(new BasicNameValuePair("handleflag", "2"));
			params.add(new BasicNameValuePair("dealid", dealId));
			params.add(new BasicNameValuePair("tradeno", tradeNo));
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultDesc) throws XmlPullParserException, IOException {
		super.parseBody(parser, resultCode, resultDesc);
		int resCode = 1;
		String desc = resultDesc;
		Message msg = Message.obtain();
		// The code is trimmed before parsing, so " -1 " yields -1 in arg1; the starting value 1 is
		// overwritten before use.
		resCode = Integer.parseInt(resultCode.trim());
		msg.arg1 = resCode;
		msg.obj = desc;
		msg.what = 160;
		this.getHandler().sendMessage(msg);
	}
}
