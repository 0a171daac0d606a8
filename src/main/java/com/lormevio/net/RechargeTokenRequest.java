/*
 * Requests a recharge token for a bank id and amount. buildEntity adds bankid and addmoney to the
 * list from getParams and URL-encodes it, and parseBody turns the reply into handler messages. A
 * non-zero code is reported as message 2 with the code and desc. A zero code leads to a scan of
 * the remaining XML: each row element becomes a UserSession sent as message 179, and an applyid
 * element's value is stored through RechargeConfig.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.UserSession;
import com.lormevio.lottery.recharge.utils.RechargeConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RechargeTokenRequest extends ApiRequest {
	private String addMoney;
	private String bankId;

	public RechargeTokenRequest(Context context, Handler handler, String url,
			String bankid, int addmoney) {
		// The int amount becomes its decimal text, so 100 is sent as addmoney=100.
		this(context,handler,url,bankid,String.valueOf(addmoney));
	}

	public RechargeTokenRequest(Context context, Handler handler, String url,
			String bankid, String addmoney) {
		super(context, handler, url);
		this.addMoney = addmoney;
		this.bankId = bankid;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("bankid", bankId));
		params.add(new BasicNameValuePair("addmoney", addMoney));

		return new UrlEncodedFormEntity(params, "utf-8");
	}
	

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		// A null code passes this test and then throws at code.trim(); a non-numeric code throws
		// NumberFormatException before the message is sent.
		if (!"0".equals(code)) {
			Message msg = Message.obtain();
			msg.obj = desc;
			msg.arg1 = Integer.parseInt(code.trim());
			msg.what = 2;
			getHandler().sendMessage(msg);
			return;
		} else {
			// Scanning starts wherever the caller left the parser, not at the start of the
			// document.
			int event = pullParser.getEventType();
			// One UserSession instance is reused for every row, so each 179 message refers to the
			// same object.
			UserSession session = new UserSession();
			while (event != XmlPullParser.END_DOCUMENT) { // 如果事件是文档结束
				String tagName = pullParser
						.getName();
				switch (event) {
				case XmlPullParser.START_TAG:// 事件类型为“标签开始”
					if ("row".equals(tagName)) {
						String tokenid = pullParser.getAttributeValue(null,
								"tokenid");
						String appid = pullParser.getAttributeValue(null,
								"appid");
						String sign = pullParser.getAttributeValue(null,
								"sign");
						String services = pullParser.getAttributeValue(null,
								"services");
						String applyid = pullParser.getAttributeValue(null, "applyid");
						// Row attributes are stored by position in UserSession setters: tokenid in
						// sessionId, appid in email, sign in phone, services in userId and applyid
						// in nickName. The handler must read them back through those same getters.
						session.setSessionId(tokenid);
						session.setEmail(appid);
						session.setPhone(sign);
						session.setUserId(services);
						session.setNickName(applyid);
						Message msg = Message.obtain();
						msg.obj = session;
						msg.arg1 = Integer.parseInt(code.trim());
						msg.what = 179;
						getHandler().sendMessage(msg);
						// break leaves only the switch, so the scan goes on and each later row
						// sends another 179 message.
						break;
					}else if("applyid".equals(tagName)){
						RechargeConfig.setRechargeOrder(pullParser.getAttributeValue(null, "value"));
					}
					break;

				case XmlPullParser.END_TAG:// 事件类型为“标签结束”
					break;
				}

				event = pullParser.next();// 进入下一个元素并触发相应事件
				// next 向下移动分析器，并返回新事件解析器类型
			}
		}
	}
}
