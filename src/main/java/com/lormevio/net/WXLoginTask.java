/*
 * Logs in by uid and password while linking a third-party identity held in WXLoginData, then
 * stores the returned credentials. The password is digested once, in the constructor. buildEntity
 * sends it together with the mobile number, the three identity fields from loginData and usertype
 * "1". On result code "0", the first row saves the token, app id, uid and user id, posts 111 and
 * broadcasts a refresh. Any other result code posts 1002 with the description.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.WXLoginData;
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

public class WXLoginTask extends ApiRequest {
	private String mobile;
	private String uid;
	private String pwd;
	
	/**
	 * Must be non-null by the time buildEntity runs, because its getters are called there.
	 */
	private WXLoginData loginData;
	
	public WXLoginTask(Context context, Handler handler, String url, String mobile, String uid, String pwd, WXLoginData loginData) {
		super(context, handler, url);
		this.mobile = mobile;
		this.loginData = loginData;
		this.uid=uid;
		// pwd must be non-null because trim is called on it. A fixed suffix is appended to the
		// trimmed text and the result is digested; only the digest is kept and sent.
		this.pwd = Utility.digest((pwd.trim()+"http://www.lottery.example/") , false);
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException{
		List<NameValuePair> nvpsPairs = getParams();
		nvpsPairs.add(new BasicNameValuePair("mphone", mobile));
		nvpsPairs.add(new BasicNameValuePair("openid", loginData.getOpenid()));
		nvpsPairs.add(new BasicNameValuePair("unionid", loginData.getUnionid()));
		nvpsPairs.add(new BasicNameValuePair("weChatToken", loginData.getWeChatToken()));
		
		nvpsPairs.add(new BasicNameValuePair("uid", uid));
		nvpsPairs.add(new BasicNameValuePair("pwd", pwd));
		nvpsPairs.add(new BasicNameValuePair("usertype", "1"));
		return new UrlEncodedFormEntity(nvpsPairs, "utf-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, final String resultCode, final String resultDesc) throws XmlPullParserException, IOException{
		super.parseBody(parser, resultCode, resultDesc);
		if("0".equals(resultCode)){
			int eventType = parser.getEventType();
			String tagType = "";
			while(eventType != XmlPullParser.END_DOCUMENT) {
				tagType = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only the first row tag is read. If it lacks appid or accesstoken, 1002 is
					// posted without a description and nothing is stored.
					if("row".equals(tagType)){
						String appId = parser.getAttributeValue(null,"appid");
						String accessToken = parser.getAttributeValue(null, "accesstoken");
						String uid = parser.getAttributeValue(null, "uid");
						String isThird = parser.getAttributeValue(null, "default");
						if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(accessToken)) {
							getHandler().sendEmptyMessage(1002);
							return;
						}
						String userId = parser.getAttributeValue(null, "userid");
						// Saved before 111 is posted and the broadcast is sent, so handlers of
						// either can read the new credentials.
						userConfig.saveAtlToken(accessToken, appId);
						userConfig.saveUid(uid);
						userConfig.setUserId(userId);
						Utility.saveUid(uid, getContext2());
						// The value "1" in the default attribute sets the default-password flag.
						// Anything else, including a missing attribute, clears it.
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
			msg.obj = resultDesc;
			msg.what = 1002;
			getHandler().sendMessage(msg);
		}
	}
}
