/*
 * Sends a card recharge as a UTF-8 form post that adds the card id and password to the list from
 * getParams. It then maps the response code, after super.parseBody has run, to a handler message:
 * 85 with no payload when the code is "0", otherwise 86 carrying the server's description.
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

/**
 * 支持卡充值
 */
public class CardRechargeRequest2 extends ApiRequest {
	private String cardId;
	private String cardPwd;

	public CardRechargeRequest2(Context context, Handler handler, String url,
			String cardId, String cardPwd) {
		super(context, handler, url);
		this.cardId = cardId;
		this.cardPwd = cardPwd;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// The two card fields are added to the end of whatever list getParams returns, so they
		// follow the parameters it already holds.
		List<NameValuePair> params = getParams();
		// 添加其它参数
		params.add(new BasicNameValuePair("ccardid", cardId));
		params.add(new BasicNameValuePair("ccardpwd", cardPwd));

		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		// 获取返回码，是否成功
		if (!TextUtils.isEmpty(code) && code.equals("0")) {
			Message msg = Message.obtain();
			msg.what = 85;
			getHandler().sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = 86;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
	}

}
