/*
 * Posts the form parameters returned by getParams() as a UTF-8 form body and reads the XML reply
 * with a pull parser. parseBody walks from the parser's current event to the end of the document.
 * Each map element becomes a JifenData that pairs a points level with a money level. Each row
 * element is sent to the handler at once as a comma-joined string with what 65. Once the document
 * ends, the collected level list goes out with what 29, so the handler sees every row message
 * before the list.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.JifenData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 客户端获取余额接口
 *
 */

public class GetBalanceThread extends ApiRequest {

	public GetBalanceThread(Context cxt, Handler handler, String server) {
		super(cxt, handler, server);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// No extra parameters are added, so the request carries only what getParams() returns.
		List<BasicNameValuePair> params = getParams();
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}
	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String msg) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, msg);

		int eventType = xmlParser.getEventType();
		// Both variables are overwritten at every map tag, and each map gets its own JifenData, so
		// entries never share values.
		String moneyLevel = null;//钱转换成的等级
		String pointsLevel = null;//积分等级
		String name;
		List<JifenData> jifenDatas = new ArrayList<JifenData>();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			name = xmlParser.getName();
			switch (eventType) {
				case XmlPullParser.START_TAG: {
					if("map".equals(name)){
						moneyLevel = xmlParser.getAttributeValue(null, "money");
						pointsLevel = xmlParser.getAttributeValue(null, "points");
						JifenData data = new JifenData();
						data.setJifenKey(pointsLevel);
						data.setJifenCost(moneyLevel);
						jifenDatas.add(data);
					}
					else if ("row".equals(name)) {
						String balance = xmlParser.getAttributeValue(null, "ibalance");
						String points = xmlParser.getAttributeValue(null, "ipoint");
						String price = xmlParser.getAttributeValue(null, "price");
						Message message = new Message();
						message.what = 65;
						// The parts are joined as ibalance,ipoint,price: 12.5, 300 and 2 give
						// "12.5,300,2", and a missing attribute appears as the text null in its
						// slot.
						message.obj = balance + ',' + points + ',' + price;
						getHandler().sendMessage(message);
					}
				}
					break;
				default:
					break;
			}
			eventType = xmlParser.next();
		}
		Message message = new Message();
		message.what = 29;
		message.obj = jifenDatas;
		getHandler().sendMessage(message);
	}
}
