/*
 * Sends a recharge request and turns the reply into handler messages that depend on the payment
 * type. The type picks the endpoint in the constructor and the bankid, tkType and extra fields in
 * buildEntity. It also picks how parseBody reads the reply. Some types look for a payment URL,
 * some for a signed message, user info or an encoded info attribute. A RechargeWay, when given,
 * adds encoded channel, product and key fields.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.app.StringEncoder;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 充值
 * 
 */
public class RechargeRequest extends ApiRequest {
	/**
	 * Selects the endpoint, the posted fields and the reply handling. Values 0 to 7 have cases.
	 * Any other value posts only the shared fields and gets message 27.
	 */
	private int type;
	private String amount;
	private String cardPass;
	private RechargeWay rechargeWay;

	public RechargeRequest(Context context, Handler handler, String url,
			int type, double amount, String cardPass) {
		// The double is turned into text with String.valueOf, so 50 becomes "50.0". This form
		// never sets a RechargeWay.
		this(context, handler, url, type, String.valueOf(amount), cardPass);
	}

	public RechargeRequest(Context context, Handler handler, String url,
			int type, String amount, String cardPass, RechargeWay rechargeWay) {
		super(context, handler, url);
		this.type = type;
		this.amount = amount;
		this.cardPass = cardPass;
		this.rechargeWay = rechargeWay;
		// The URL passed in is replaced. Types 0, 3 and 5 use the wap pay URL, and all other types
		// use the add-money URL.
		switch (this.type) {
		case 0:
		case 3:
		case 5:
			this.url = AppConfig.getInstance(context).getZfbWapPayUrl();
			break;
		default:
			this.url = AppConfig.getInstance(context).getAddMoneyUrl();
			break;
		}

	}

	public RechargeRequest(Context context, Handler handler, String url,
			int type, String amount, String cardPass) {
		super(context, handler, url);
		this.type = type;
		this.amount = amount;
		this.cardPass = cardPass;

		switch (this.type) {
		case 0:
		case 3:
		case 5:
			this.url = AppConfig.getInstance(context).getZfbWapPayUrl();
			break;
		default:
			this.url = AppConfig.getInstance(context).getAddMoneyUrl();
			break;
		}
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// Every handled type posts addmoney. The cases differ only in bankid and in an optional
		// tkType, cardpass or paymethod.
		List<NameValuePair> params = getParams();
		switch (type) {
		case 0:
			params.add(new BasicNameValuePair("addmoney", amount));
			params.add(new BasicNameValuePair("bankid", "9005"));
			params.add(new BasicNameValuePair("tkType", "0"));
			break;
		case 1:
			params.add(new BasicNameValuePair("addmoney", amount));
			params.add(new BasicNameValuePair("bankid", "9000"));
			break;
		case 2:
			params.add(new BasicNameValuePair("addmoney", amount));
			params.add(new BasicNameValuePair("bankid", "9004"));
			params.add(new BasicNameValuePair("tkType", "1"));
			break;
		case 3:
			params.add(new BasicNameValuePair("addmoney", amount));
			params.add(new BasicNameValuePair("bankid", "9005"));
			params.add(new BasicNameValuePair("tkType", "1"));
			break;
		case 4:
			params.add(new BasicNameValuePair("addmoney", amount));
			// Type 4 is the only one that posts the card password.
			params.add(new BasicNameValuePair("bankid", "9007"));
			params.add(new BasicNameValuePair("cardpass", cardPass));
			break;
		case 5:
			params.add(new BasicNameValuePair("addmoney", amount));
			params.add(new BasicNameValuePair("bankid", "9005"));
			params.add(new BasicNameValuePair("tkType", "2"));
			break;
		case 6: {
			params.add(new BasicNameValuePair("addmoney", amount));
			params.add(new BasicNameValuePair("bankid", "2052"));
			params.add(new BasicNameValuePair("tkType", "1"));
			break;
		}
		case 7:
			params.add(new BasicNameValuePair("addmoney", amount));
			params.add(new BasicNameValuePair("bankid", "9000"));
			params.add(new BasicNameValuePair("paymethod", "expressGateway"));
			break;
		default:
			break;
		}

		// This is null when the six-argument constructors are used, and then these three fields
		// are left out.
		if (rechargeWay != null) {
			params.add(new BasicNameValuePair("channel", StringEncoder
					.encode(rechargeWay.getChannel())));
			params.add(new BasicNameValuePair("product", StringEncoder
					.encode(rechargeWay.getProduct())));
			params.add(new BasicNameValuePair("key", StringEncoder
					.encode(rechargeWay.getKey())));
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		// Which response element the parser sits on at this point is up to the base class. The
		// attribute reads of desc and info below use that current element, not the desc argument.
		super.parseBody(parser, code, desc);
		int eventType = parser.getEventType();
		String xml;
		Map<String, String> tempMap = new HashMap<String, String>();
		Message msg = Message.obtain();
		switch (type) {
		case 0:
		case 3:
		case 5:
			// A null or empty code is treated as success here, unlike types 4 and 6.
			if (!TextUtils.isEmpty(code) && !"0".equals(code)) {// 失败
				msg = Message.obtain();
				msg.what = 17;
				msg.obj = parser.getAttributeValue(null, "desc");
				getHandler().sendMessage(msg);
				// This break leaves the type switch, so a failure does not fall into default.
				break;
			}
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String name = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("URL".equals(name)) {
						msg = Message.obtain();
						// The text of the first URL element is sent as message 14. Returning here
						// skips the fallthrough below.
						msg.obj = parser.nextText();
						msg.what = 14;
						getHandler().sendMessage(msg);
						return;
					} else if ("applyid".equals(name)) {
						// An applyid seen before the URL is saved in RechargeConfig for later
						// order lookups.
						RechargeConfig.setRechargeOrder(parser
								.getAttributeValue(null, "value"));
					}
					break;
				}
				eventType = parser.next();
			}
		// Types 0, 3 and 5 land here when the document ends without a URL element. Unknown types
		// land here directly. Both send message 27.
		default:
			msg = Message.obtain();
			msg.what = 27;
			getHandler().sendMessage(msg);
			break;
		case 1: 
		case 7:

			if (!TextUtils.isEmpty(code) && !code.equals("0")) {// 失败
				msg = Message.obtain();
				msg.what = 17;
				msg.obj = parser.getAttributeValue(null, "desc");
				getHandler().sendMessage(msg);
			} else {
				while (XmlPullParser.END_DOCUMENT != eventType) {
					String name = parser.getName();

					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Only alipayMsg from a row is kept. With several rows, the last one wins.
						// With none, message 15 carries null.
						if ("row".equals(name)) {
							tempMap.put("alipayMsg",
									parser.getAttributeValue(null, "alipayMsg"));
						} else if ("applyid".equals(name)) {
							RechargeConfig.setRechargeOrder(parser
									.getAttributeValue(null, "value"));
						}
						break;
					}
					eventType = parser.next();
				}
				String exterToken = "";
				if (!TextUtils.isEmpty(tempMap.get("paymethod"))) {
					exterToken = "&paymethod=\"" + tempMap.get("paymethod")
							+ "\"";
				}
				xml = tempMap.get("alipayMsg");

				msg = Message.obtain();
				msg.what = 15;
				msg.obj = xml;
				getHandler().sendMessage(msg);
			}
			break;
		case 2:
			// A failure here sends message 68 with the desc argument, not 17.
			if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
				msg = Message.obtain();
				msg.what = 68;
				msg.obj = desc;
				getHandler().sendMessage(msg);
				return;
			} else {
				XYKChongzhiUserinfo chongzhiUserinfo = new XYKChongzhiUserinfo();
				while (XmlPullParser.END_DOCUMENT != eventType) {
					String name = parser.getName();

					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Attributes from the last row element fill the user info, which is sent
						// as message 16 even if no row appeared.
						if ("row".equals(name)) {
							chongzhiUserinfo.setTradCode(parser
									.getAttributeValue(null, "trade_no"));
							chongzhiUserinfo.setName(parser.getAttributeValue(
									null, "rname"));
							chongzhiUserinfo.setIdCard(parser
									.getAttributeValue(null, "idcard"));
						} else if ("applyid".equals(name)) {
							RechargeConfig.setRechargeOrder(parser
									.getAttributeValue(null, "value"));
						}
						break;
					}
					eventType = parser.next();
				}

				msg = Message.obtain();
				msg.what = 16;
				msg.obj = chongzhiUserinfo;
				getHandler().sendMessage(msg);
				return;
			}
		case 4:
			// Type 4 needs a code of exactly "0". A missing code is a failure, reported with the
			// current element's desc attribute.
			if (TextUtils.isEmpty(code) || !"0".equals(code)) {// 失败
				msg = Message.obtain();
				msg.what = 17;
				msg.obj = parser.getAttributeValue(null, "desc");
				getHandler().sendMessage(msg);
			} else {// 成功
				msg = Message.obtain();
				msg.what = 60;
				getHandler().sendMessage(msg);
			}
			break;
		case 6: {
			if (TextUtils.isEmpty(code) || !"0".equals(code)) {// 失败
				msg = Message.obtain();
				msg.what = 17;
				msg.obj = desc;
				getHandler().sendMessage(msg);
				return;
			} else {// 成功
				// The info attribute is URL-decoded as UTF-8 before being sent as message 99. For
				// example, "a%20b+c" becomes "a b c". An empty or missing info is reported as
				// failure 17 with desc.
				String info = parser.getAttributeValue(null, "info");
				if (TextUtils.isEmpty(info)) {
					msg = Message.obtain();
					msg.what = 17;
					msg.obj = desc;
					getHandler().sendMessage(msg);
				} else {
					msg = Message.obtain();
					msg.what = 99;
					msg.obj = URLDecoder.decode(info, "UTF-8");
					getHandler().sendMessage(msg);
				}
				return;
			}
		}
		}

	}

}
