/*
 * Requests a payment prepay for a bank id and amount. buildEntity URL-encodes bankid and addmoney
 * on top of the list from getParams, and parseBody acts on the code handed to it. A non-zero code
 * becomes message 2, with the code in arg1 and desc as the object. A zero code leads to a scan
 * where each row yields a WxPayInfo with prepay_id and prepay_url, sent as 162, and an applyid
 * element's value is stored through RechargeConfig.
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

public class WeixinPrepayRequest extends ApiRequest {
	private String addMoney;
	private String bankId;

	public WeixinPrepayRequest(Context context, Handler handler, String url,
                               String bankid, int addmoney) {
		this(context, handler, url, bankid, String.valueOf(addmoney));
	}

	public WeixinPrepayRequest(Context context, Handler handler, String url,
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
		// NumberFormatException.
		if (!"0".equals(code)) {
			Message msg = Message.obtain();
			msg.obj = desc;
			msg.arg1 = Integer.parseInt(code.trim());
			msg.what = 2;
			getHandler().sendMessage(msg);
			return;
		} else {
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) { // 如果事件是文档结束
				// getName() returns null for events that are not tags; the equals calls below
				// still work because the literal is on the left.
				String tagName = pullParser.getName();
				switch (event) {
					case XmlPullParser.START_TAG:// 事件类型为“标签开始”
						if ("row".equals(tagName)) {
							// A new WxPayInfo is made for each row, so each 162 message carries
							// its own object.
							WeiXinPayHelper.WxPayInfo info = new WeiXinPayHelper.WxPayInfo();
							info.prepayId = pullParser.getAttributeValue(null,
									"prepay_id");
							info.prepayUrl = pullParser.getAttributeValue(null,
									"prepay_url");

							Logger2.info("WeiXinWapPayRunnable", "微信支付Url = " + info.prepayUrl);
							Message msg = Message.obtain();
							msg.obj = info;
							msg.what = 162;
							getHandler().sendMessage(msg);
							// Leaves only the switch; scanning continues, so an applyid element
							// after the row is still recorded.
							break;
						} else if ("applyid".equals(tagName)) {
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
