/*
 * Builds a form-encoded recharge request from an amount, a card-auth flag and, when bank info is
 * given, the card's details, then turns the XML reply into messages for the caller's handler. A
 * result code other than "0" posts what 2 with the server message and the numeric code. On "0" the
 * parser is walked to the end: each row element posts what 3 with its trade number and apply id,
 * and an applyid element's value is saved in RechargeConfig instead of being posted.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankRechargeRequest extends ApiRequest {
	
	/**
	 * Optional; when null, only addmoney and cardAuthFlag are sent.
	 */
	private BankInfo bankInfo;
	private String cardAuthFlag;
	/**
	 * Sent as bankid only when bankInfo is non-null, alongside bankInfo's own id sent as bankCode.
	 */
	private String bankId; //充值银行的Id
	/**
	 * Sent as text via string concatenation, e.g. 100 becomes "100".
	 */
	private int money;
	
	/**
	 * Same handler given to the superclass; parseBody posts to it directly.
	 */
	private Handler handler3;
	
	public BankRechargeRequest(Context context, Handler handler, BankInfo bankInfo, String apiAdd, String cardAuthFlag, String bankId, int money) {
		 super(context, handler, apiAdd);
		 this.bankInfo = bankInfo;
		 this.cardAuthFlag = cardAuthFlag;
		 this.bankId = bankId;
		 this.money = money;
		 this.handler3 = handler;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("addmoney", money + ""));
		params.add(new BasicNameValuePair("cardAuthFlag", cardAuthFlag));
		// The five card fields are sent together or not at all.
		if (bankInfo != null) {
			params.add(new BasicNameValuePair("bankCode", bankInfo.getBankId()));
			params.add(new BasicNameValuePair("cardtype", bankInfo.getCardType()));
			params.add(new BasicNameValuePair("bankid", bankId));
			params.add(new BasicNameValuePair("cardno", bankInfo.getCardNo()));
		    params.add(new BasicNameValuePair("mobile", bankInfo.getMobile()));
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser xml,String resultCode,String message)
			throws XmlPullParserException, IOException {
		
		super.parseBody(xml,resultCode,message);
		
		// The comparison is on the literal, so only the exact string "0" counts as success.
		if (!"0".equals(resultCode)) {  
			Message msg = Message.obtain();
			msg.obj = message;
			// The code is trimmed before parsing, so " 12" gives arg1 = 12.
			msg.arg1 = Integer.parseInt(resultCode.trim());
			msg.what = 2;
			handler3.sendMessage(msg);
		} else {
			// Walks on from wherever super.parseBody left the parser.
			int type = xml.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String name = xml.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					// Each row posts its own message, so several rows give several what 3
					// messages.
					if ("row".equals(name)) {
						AiNongRechargeInfo rechargeInfo = new AiNongRechargeInfo();
						rechargeInfo.setTradeNo(xml.getAttributeValue(null, "trade_no"));
						rechargeInfo.setApplyId(xml.getAttributeValue(null, "applyid"));
						
						Message m = Message.obtain();
						m.obj = rechargeInfo;
						m.what = 3;
						handler3.sendMessage(m);
						
					} else if ("applyid".equals(name)) {
						// Stored globally rather than sent to the handler.
						RechargeConfig.setRechargeOrder(xml.getAttributeValue(null, "value"));
					}
					break;

				default:
					break;
				}
				type = xml.next();
			}
		}
	}
}
