/*
 * Sends a purchase request built from a ZhiFuData object as a UTF-8 form body and passes the
 * parsed reply to the caller's Handler. buildEntity appends this request's fields to the parameter
 * list it gets from the base class. parseBody first lets the base class parse the reply, then
 * reads a projid attribute from any "result" element. It then posts message 62 carrying that id
 * when the flag is "0", or message 2 carrying the error text otherwise.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ZhiFuData;
import com.lormevio.net.ApiRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PurchaseThread extends ApiRequest {
	
	private ZhiFuData data;
	
	public PurchaseThread(Context context,Handler handler,String url,ZhiFuData data){
		super(context,handler,url);
		this.data = data;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// The list starts from the base class's parameters, and this request's fields are appended
		// to it.
		List<NameValuePair> params = getParams();
		
		// With null data, only the base parameters are sent.
		if(data != null){
			params.add(new BasicNameValuePair("gid", data.getmGid()));
			params.add(new BasicNameValuePair("hid", data.getmHid()));
			params.add(new BasicNameValuePair("bnum", data.getmBnum()));
			params.add(new BasicNameValuePair("fflag", "0"));
			params.add(new BasicNameValuePair("money", data.getmMoney()));
			params.add(new BasicNameValuePair("muli", data.getmMulti()));
			params.add(new BasicNameValuePair("oflag", "1"));
			params.add(new BasicNameValuePair("play", data.getmPlay()));
			params.add(new BasicNameValuePair("pnum", "0"));
			params.add(new BasicNameValuePair("source",getUserConfig().getChannelSource()));
			params.add(new BasicNameValuePair("tnum", data.getmTnum()));
			params.add(new BasicNameValuePair("type", "0"));
			params.add(new BasicNameValuePair("upay", "0"));
			params.add(new BasicNameValuePair("wrate", data.getmWrate()));
			params.add(new BasicNameValuePair("extendtype", data.getExtendtype()));
			// The two fields are sent only as a pair; if either value is empty, neither one is
			// added.
			if (!TextUtils.isEmpty(data.getmCupacketid()) && !TextUtils.isEmpty(data.getmRedpacketMoney())) {
				params.add(new BasicNameValuePair("cupacketid", data.getmCupacketid()));
				params.add(new BasicNameValuePair("redpacket_money", data.getmRedpacketMoney()));
			}
		}
		return new UrlEncodedFormEntity(params,HTTP.UTF_8);
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, String flag, String error)
			throws XmlPullParserException, IOException {
		// The base class parses first, so the loop below starts from wherever the parser was left
		// and reads on to END_DOCUMENT.
		super.parseBody(parser, flag, error);
		int eventType = parser.getEventType();

		// Stays null when no "result" start tag appears, and message 62 then carries null.
		String projId = null;

		while (true) {
			if (XmlPullParser.END_DOCUMENT == eventType) {
				break;
			}

			String name = parser.getName();

			// If several "result" tags appear, the last one's projid wins.
			if (eventType == XmlPullParser.START_TAG && "result".equals(name)) {
				projId = parser.getAttributeValue(null, "projid");
			}

			eventType = parser.next();

		}
		
		// Only the exact flag "0" counts as success; a null, empty or other flag sends message 2
		// with the error text.
		if(!TextUtils.isEmpty(flag) && "0".equals(flag)){
			Message msg = Message.obtain();
			msg.what = 62;
			msg.obj = (projId);
			getHandler().sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = (error);
			getHandler().sendMessage(msg);
		}
	}
	
}
