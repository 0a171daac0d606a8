/*
 * Submits a mobile number and a verification code and returns the accounts the server lists for
 * them. type picks the request parameter names. parseBody collects each row's logo and nickid into
 * LormevioAccountData objects. The Handler receives 23 with that list on result code "0", or 24
 * with the description otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LormevioAccountData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VerifyCodeTask extends ApiRequest {
	
	private String mobileNo;
	private String code;

	private int type;  // 0 or 1: selects the request parameter names

	public VerifyCodeTask(Context context, Handler handler, String url, String yzm, String mobileNo,int type) {
		super(context, handler, url);
		this.mobileNo = mobileNo;
		this.code = yzm;
		this.type = type;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException{
		List<NameValuePair> nvpsPairs = getParams();
		// Type 0 sends mphone and verycode, and type 1 sends mobileNo and yzm. Any other value
		// adds neither pair, so only what getParams returned is sent.
		if(type==0){
			nvpsPairs.add(new BasicNameValuePair("mphone", mobileNo));
			nvpsPairs.add(new BasicNameValuePair("verycode", code));
		}else if(type==1){
			nvpsPairs.add(new BasicNameValuePair("mobileNo", mobileNo));
			nvpsPairs.add(new BasicNameValuePair("yzm", code));
		}
		
		return new UrlEncodedFormEntity(nvpsPairs, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, final String resultCode, final String resultDesc) throws XmlPullParserException, IOException{
		super.parseBody(parser, resultCode, resultDesc);
		if("0".equals(resultCode)){
			List<LormevioAccountData> dataList = new ArrayList<LormevioAccountData>();
			int eventType = parser.getEventType();
			String tagType = "";
			while(eventType != XmlPullParser.END_DOCUMENT) {
				tagType = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Each row adds one entry, so duplicate rows give duplicate entries. The 23
					// message is sent even when the list is empty.
					if("row".equals(tagType)){
						LormevioAccountData data = new LormevioAccountData();
						String logo = parser.getAttributeValue(null, "logo");
						String nickid = parser.getAttributeValue(null, "nickid");
						data.setLogo(logo);
						data.setNickid(nickid);
						dataList.add(data);
					}
					default:
				}
				eventType = parser.next();
			}
			Message msg = Message.obtain();
			msg.obj = dataList;
			msg.what =  23;
			getHandler().sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.obj = resultDesc;
			msg.what =  24;
			getHandler().sendMessage(msg);
		}
	}
}
