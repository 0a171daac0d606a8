/*
 * Requests app payment parameters for a bank id and amount. buildEntity sends bankid and addmoney
 * as a URL-encoded form and logs a query-string version of the parameters, and parseBody acts on
 * the code handed to it. A non-zero code sends message 2. Code 0 scans the rest of the XML: each
 * row's timestamp, sign, noncestr, prepayid, partnerid, package, appid and applyid attributes fill
 * a WxPayInfo that is sent as 163. An applyid element's value goes to RechargeConfig.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.lottery.wxapi.WeiXinPayHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeixinWapPayRequest extends ApiRequest {
	private String addMoney;
	private String bankId;

	public WeixinWapPayRequest(Context context, Handler handler, String url,
							   String bankid, int addmoney) {
		this(context,handler,url,bankid,String.valueOf(addmoney));
	}

	public WeixinWapPayRequest(Context context, Handler handler, String url,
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

		// The query string only feeds the debug log; the request body is still the form entity
		// below. Values are not encoded and each pair ends with &, so bankid b1 and amount 50 log
		// as …bankid=b1&addmoney=50&.
		StringBuilder sb = new StringBuilder(getUrl2());
		sb.append("?");
		for (NameValuePair p: params){
			sb.append(p.getName()).append("=").append(p.getValue()).append("&");
		}
		Logger2.debug("WeiXinWapPayRunnable", "url = " + sb.toString());
		return new UrlEncodedFormEntity(params, "utf-8");
	}
	

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		if (!"0".equals(code)) {
			Message msg = Message.obtain();
			msg.obj = desc;
			// code must be a non-null decimal string here; arg1 gives the handler the numeric
			// error code.
			msg.arg1 = Integer.parseInt(code.trim());
			msg.what = 2;
			getHandler().sendMessage(msg);
			return;
		} else {
			int event = pullParser.getEventType();
			// One WxPayInfo is created before the loop and filled in place, so every 163 message
			// refers to the same object.
			WeiXinPayHelper.WxPayInfo info = new WeiXinPayHelper.WxPayInfo();
			while (event != XmlPullParser.END_DOCUMENT) { // 如果事件是文档结束
				String tagName = pullParser.getName();
				switch (event) {
					case XmlPullParser.START_TAG:// 事件类型为“标签开始”
						if ("row".equals(tagName)) {
							info.timeStamp = pullParser.getAttributeValue(null,
									"timestamp");
							info.sign = pullParser.getAttributeValue(null,
									"sign");
							info.nonceStr = pullParser.getAttributeValue(null,
									"noncestr");
							info.prepayId = pullParser.getAttributeValue(null,
									"prepayid");
							info.partnerId = pullParser.getAttributeValue(null,
									"partnerid");
							info.packageValue = pullParser.getAttributeValue(null,
									"package");
							info.appId = pullParser.getAttributeValue(null, "appid");
							info.applyId = pullParser.getAttributeValue(null, "applyid");

							Message msg = Message.obtain();
							msg.obj = info;
							// arg1 is always 0 on this path, since code equals "0" exactly here.
							msg.arg1 = Integer.parseInt(code.trim());
							msg.what = 163;
							getHandler().sendMessage(msg);
							break;
						} else if ("applyid".equals(tagName)) {
							// Recorded on its own, whether the applyid element comes before or
							// after the row.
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
