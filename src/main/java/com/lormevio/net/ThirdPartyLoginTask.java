/*
 * Logs in with a third-party identity together with a mobile number and verification code, and
 * stores the returned credentials. buildEntity sends the mobile number, the code and three
 * identity fields as a UTF-8 form. On result code "0", parseBody reads the first row tag and saves
 * its token, app id, uid and user id. It also records whether the account uses a default password,
 * then posts 111 and broadcasts a refresh action. Any other result code posts 1002 with the
 * description.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThirdPartyLoginTask extends ApiRequest {

	private String mobile;
	private String verifyCode;
	private String openId;
	private String unionId;
	private String weChatToken;
	
	public ThirdPartyLoginTask(Context context, Handler handler, String url, String verifyCode, String mobile, String openId, String unionId,String weChatToken) {
		super(context, handler, url);
		this.verifyCode = verifyCode;
		this.mobile = mobile;
		this.openId = openId;
		this.unionId = unionId;
		this.weChatToken = weChatToken;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException{
		List<NameValuePair> nvpsPairs = getParams();
		nvpsPairs.add(new BasicNameValuePair("mphone", mobile));
		nvpsPairs.add(new BasicNameValuePair("verycode", verifyCode));
		nvpsPairs.add(new BasicNameValuePair("openid", openId));
		nvpsPairs.add(new BasicNameValuePair("unionid", unionId));
		nvpsPairs.add(new BasicNameValuePair("weChatToken", weChatToken));
		// Every field is added even when null or empty; nothing here checks the values.
		return new UrlEncodedFormEntity(nvpsPairs, "utf-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, final String resultCode, final String resultDesc) throws XmlPullParserException, IOException{
		super.parseBody(parser, resultCode, resultDesc);
		if("0".equals(resultCode)){
			int eventType = parser.getEventType();
			String tagType = "";
			// Stops at the first row tag, whether it yields a login or not, so later rows are
			// never read. A body with no row tag posts no message at all.
			while(eventType != XmlPullParser.END_DOCUMENT) {
				tagType = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("row".equals(tagType)){
						String appId = parser.getAttributeValue(null,"appid");
						String accessToken = parser.getAttributeValue(null, "accesstoken");
						String uid = parser.getAttributeValue(null, "uid");
						String isThird = parser.getAttributeValue(null, "default");
						// In this case it posts 1002 without a description and saves nothing.
						if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(accessToken)) {
							getHandler().sendEmptyMessage(1002);
							return;
						}
						String headImgUrl = parser.getAttributeValue(null, "headimgurl");
						String userId = parser.getAttributeValue(null, "userid");
						// Credentials are saved before 111 is posted and the broadcast is sent, so
						// code reacting to either can already read them.
						userConfig.saveAtlToken(accessToken, appId);
						userConfig.saveUid(uid);
						userConfig.setUserId(userId);
						Utility.saveUid(uid, getContext2());
						// Only the exact string "1" in the default attribute sets the
						// default-password flag; a missing attribute clears it.
						if ("1".equals(isThird)) {
							Utility.setDefaultPwd(getContext2(), true);
						} else {
							Utility.setDefaultPwd(getContext2(), false);
						}
						//成功
						Message msg = new Message();
						msg.what = 111;
						getHandler().sendMessage(msg);
						
						// 发送跟新页面消息
						Intent intentRefresh = new Intent("com.lormevio.webactivity.REFRESHACTION");
						getContext2().sendBroadcast(intentRefresh);
						return;
						
					}
					break;
					
					default:
				}
				eventType = parser.next();
			}
		}else{
			Message msg = new Message();
			msg.what = 1002;
			msg.obj = resultDesc;
			getHandler().sendMessage(msg);
		}
	}

}
