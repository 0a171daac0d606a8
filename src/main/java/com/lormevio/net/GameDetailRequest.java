/*
 * Requests a game's details by game id and hall id and reports the XML reply to the handler. Each
 * row element becomes a map of six named attributes. All maps are posted together as what 176 once
 * the document ends. A non-empty code other than "0" first posts what 2 with the server message,
 * and the walk and the 176 message still follow.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameDetailRequest extends ApiRequest {
	private String gameId;
	private String hallId;
	
	public GameDetailRequest(Context context, Handler handler, String apiAdd,String gameId,String hallId) {
		super(context, handler, apiAdd);
		this.gameId = gameId;
		this.hallId = hallId;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", gameId));
		params.add(new BasicNameValuePair("hid", hallId));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser xml,String resultCode,String message)
			throws XmlPullParserException, IOException {
		
		super.parseBody(xml,resultCode,message);
		
		// The method does not return here, so code "5", for example, posts a 2 and then a 176,
		// often with an empty list.
		if(!TextUtils.isEmpty(resultCode) && !"0".equals(resultCode)){
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = message;
			getHandler().sendMessage(msg);
		}

		// Starts from the parser position left by super.parseBody.
		int type = xml.getEventType();
		Map<String, String> map = null;
		List<Map<String, String>> mapList = new ArrayList<Map<String,String>>();
		while (XmlPullParser.END_DOCUMENT != type) {
			String name = xml.getName();
			switch (type) {
				case XmlPullParser.START_TAG:
					if("row".equals(name)){
						// Each row gets a fresh map; an absent attribute is stored as a null value
						// under its key.
						map = new HashMap<String, String>(5);
						map.put("code", xml.getAttributeValue(null, "code"));
						map.put("mul", xml.getAttributeValue(null, "mul"));
						map.put("num", xml.getAttributeValue(null, "num"));
						map.put("bonus", xml.getAttributeValue(null, "bonus"));
						map.put("tax", xml.getAttributeValue(null, "tax"));
						map.put("gg", xml.getAttributeValue(null, "gg"));
						mapList.add(map);
					}
					break;
			}
			type = xml.next();
		}
		// Sent in every case, even when no rows were found.
		Message msg = Message.obtain();
		msg.what = 176;
		msg.obj = mapList;
		getHandler().sendMessage(msg);
	}
}
