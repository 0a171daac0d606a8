/*
 * Posts type "1" and a time key as a UTF-8 form, then interprets the account reply according to
 * the result code and each row's isfirst flag. Codes other than 0, 1, 2 and 200 send desc as what
 * 46. For an accepted code, the parser walk fills a ZfbResponseData with row fields and account
 * entries. Some row and code combinations send a message immediately and stop (49, 47 or 50).
 * Otherwise the filled data is sent as what 52 once the document ends.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LormevioAccountData;
import com.lormevio.data.ZfbResponseData;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZfbAccountRequest extends ApiRequest {

	/**
	 * This value is sent as the time_key form field.
	 */
	private String timeKey;
	
	
	public ZfbAccountRequest(Context context, Handler handler, String url, String timeKey) {
		super(context, handler, url);
		this.timeKey = timeKey;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List params = getParams();
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("time_key", timeKey));
		
		return new UrlEncodedFormEntity(params, "utf-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		
		if("0".equals(code) || "1".equals(code) || "2".equals(code) ||"200".equals(code)) {
	        int type = parser.getEventType();
	        
	        // Account entries and row fields gather here; this object is sent only as 52 at the
	        // end or as 49 on the early code "1" path.
	        ZfbResponseData data = new ZfbResponseData();
	        data.setDatas(new ArrayList<LormevioAccountData>());
	        
	        while (type != XmlPullParser.END_DOCUMENT) {
	            String tagName = parser.getName();

	            if (type == XmlPullParser.START_TAG) {
	            	if("row".equals(tagName)) {
	            		
	            		 String isfirst = parser.getAttributeValue(null, "isfirst");
	                     String inputmobileno = parser.getAttributeValue(null, "inputmobileno");
	            		
	                     // For an isfirst "0" row, five row values are copied into data whatever
	                     // the code; only code "1" posts them at once.
	                     if("0".equals(isfirst)) {
	                    	 String alipayMobileno = parser.getAttributeValue(null, "alipayMobileno");
	                    	 String alipayuserid = parser.getAttributeValue(null, "alipayuserid");
	                    	 String alipayaccesstoken = parser.getAttributeValue(null, "alipayaccesstoken");
	                    	 
	                    	 data.setIsfirst(isfirst);
	                    	 data.setInputmobileno(inputmobileno);
	                    	 data.setAlipayMobileno(alipayMobileno);
	                    	 data.setAlipayuserid(alipayuserid);
	                    	 data.setAlipayaccesstoken(alipayaccesstoken);
	                    	 
	                    	 // This test is true only when code is "1". The early return means any
	                    	 // account tags after this row are never added.
	                    	 if(!"0".equals(code) && "1".equals(code)) {
	                    		 Message message = Message.obtain();
	                    		 message.obj = data;
	                    		 message.what = 49;
	                    		 getHandler().sendMessage(message);
	                    		 return;
	                    	 }
	                     } else if("1".equals(isfirst)) {
	                    	 
	                    	// With isfirst "1" and code 200, the token and ids are stored globally
	                    	// through AppUrls before 47 is sent with desc. Codes "0" and "1" on
	                    	// such a row do nothing, and the walk continues.
	                    	if("200".equals(code)) {
	                    		 String isdefaultpwd = parser.getAttributeValue(null, "isdefaultpwd");
	                    		 String uid = parser.getAttributeValue(null, "uid");
	                    		 String userid = parser.getAttributeValue(null, "userid");
	                    		 String appid = parser.getAttributeValue(null, "appid");
	                    		 String accesstoken = parser.getAttributeValue(null, "accesstoken");
	                    		 
	                    		 AppUrls.setAccessToken(accesstoken, appid);
	                    		 AppUrls.setUid(uid);
	                    		 AppUrls.setUserId(userid);
	                    		
	                    		 // The sense is inverted: isdefaultpwd "0" sets the
	                    		 // default-password flag to true, and any other value or absence
	                    		 // sets it to false.
	                    		 if("0".equals(isdefaultpwd)) {
	                    			Utility.setDefaultPwd(getContext2(), true);
	                    		 } else {
	                    			 Utility.setDefaultPwd(getContext2(), false);
	                    		 }
	                    		 
	                    		 Message message = Message.obtain();
	                    		 message.obj = desc;
	                    		 message.what = 47;
	                    		 getHandler().sendMessage(message);
	                    		 
	                    		 return;
	                    	} else if("2".equals(code)) {
	                    		 // Only uid is passed on with what 50; the other row attributes
	                    		 // are ignored for code "2".
	                    		 String uid = parser.getAttributeValue(null, "uid");
	                    		 
	                    		 Message message = Message.obtain();
	                    		 message.obj = uid;
	                    		 message.what = 50;
	                    		 
	                    		 getHandler().sendMessage(message);
	                    		 return;
	                    	}
	               	 	}
	            	}else if("account".equals(tagName)) {
	            		
	            		LormevioAccountData lormevioAccountData = new LormevioAccountData();
	            		lormevioAccountData.setNickid(parser.getAttributeValue(null, "nickid"));
	            		lormevioAccountData.setLogo(parser.getAttributeValue(null, "logo"));
	            		data.getDatas().add(lormevioAccountData);
	            	}
	            }
	            type = parser.next();
	        }
	        
	        // For example, code "0" with an isfirst "0" row and two account tags ends here: what
	        // 52 carries the five row fields and a two-item list.
	        Message message = Message.obtain();
	        message.obj = data;
	        message.what = 52;
	        
	        getHandler().sendMessage(message);
	        
		} else {
			Message message = Message.obtain();
			message.obj = desc;
			message.what = 46;
			
			getHandler().sendMessage(message);
		}
	}
}
