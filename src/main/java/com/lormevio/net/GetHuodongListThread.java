/*
 * Requests the activity list, tagging the request with the app's channel source under the come
 * parameter. Each row element of the XML reply becomes a HuodongData holding id, expiry, image
 * source, theme, link and time. The parser is walked from its current event to the end of the
 * document. The collected list, possibly empty, then goes to the handler in one message with what
 * 176.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.HuodongData;
import com.lormevio.utils.AppConfig;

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
 * 
 * 客户端获取活动列表接口
 *
 */

public class GetHuodongListThread extends ApiRequest {
	public GetHuodongListThread(Context cxt, Handler handler, String server) {
		super(cxt, handler, server);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> params = getParams();
		// The channel source is read from the AppConfig instance for this request's context each
		// time the body is built.
		String come = AppConfig.getInstance(getContext2()).getChannelSource();
		params.add(new BasicNameValuePair("come", come));// 渠道
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}
	
	@Override
	protected void parseBody(XmlPullParser xmlParser, String code, String msg) throws XmlPullParserException, IOException {
		super.parseBody(xmlParser, code, msg);
		List<HuodongData> datas = new ArrayList<HuodongData>();
		int eventType = xmlParser.getEventType();
		String name;
		while (XmlPullParser.END_DOCUMENT != eventType) {
			name = xmlParser.getName();
			switch (eventType) {
				case XmlPullParser.START_TAG: {
					if ("row".equals(name)) {
						HuodongData data = new HuodongData();
						data.setId(xmlParser.getAttributeValue(null, "id"));
						data.setExpire(xmlParser.getAttributeValue(null, "expire"));
						data.setSrc(xmlParser.getAttributeValue(null, "src"));
						data.setTheme(xmlParser.getAttributeValue(null, "theme"));
						data.setLink(xmlParser.getAttributeValue(null, "link"));
						data.setTime(xmlParser.getAttributeValue(null, "time"));
						datas.add(data);
					}
				}
				break;
				default:
					break;
			}
			eventType = xmlParser.next();
		}
		// Sent only after END_DOCUMENT, so the handler gets the complete list in one message
		// rather than row by row.
		Message message = Message.obtain();
		message.what = 176;
		message.obj = datas;
		getHandler().sendMessage(message);
	}
}
