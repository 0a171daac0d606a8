/*
 * Builds and sends the login form request and handles its XML reply. The constructor resolves the
 * request URL from the access token, prepares the two password values, and reads or seeds the
 * last-login time in the "Userinfo" preferences. buildEntity then signs and sends those values.
 * parseBody reads the reply's Resp element, stores the token and app id on success, and reports
 * back through the handler. The prefs field is shared between the constructor and parseBody, so
 * parseBody relies on the constructor having taken its non-empty-token branch.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.lottery.R;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginTask extends BaseErrorRunnable {
	private String account;
	private String userId;
	private String password;
	private String newPassword;
	private String lastLoginTime;
	private String currentTime;
	SharedPreferences prefs ;

	public LoginTask(Context context, Handler handler, String accesstoken,
			String username, String password, String newPassword,
			boolean islogin) {
		super(context, handler, accesstoken);
		// When accesstoken is empty, none of this body runs, so every field here, prefs included,
		// stays null.
		if (!TextUtils.isEmpty(accesstoken)) {
			account = accesstoken;
			// userId has no value yet at this point, so it always takes username.
			if (TextUtils.isEmpty(userId)) {
				userId = username;
			}
			// Host rewriting runs only when there is no custom host, backup is enabled, and both a
			// prefix and a comma-separated suffix list are set. The first suffix found inside the
			// token string replaces the whole URL with prefix plus that suffix; for example,
			// suffixes "a/,b/" and a token containing "b/" give prefix + "b/".
			if(TextUtils.isEmpty(AppUrls.getCustomHost())){
				String prefix = AppUrls.getBackupHost();
				String suffix = AppUrls.getBackupPaths();
				if(AppUrls.isBackupEnabled() && !TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(suffix)){
					String[] suffixes = suffix.split(",");
					for (int i = 0; i < suffixes.length; i++) {
						 if(account.contains(suffixes[i])){
							 account = prefix + suffixes[i];
							 break;
						 }
					}
				}
			}
			setUrl(account);
			// In login mode both values are digests of the same trimmed password with two
			// different salts, and the newPassword argument is not used. Otherwise the password is
			// only trimmed and newPassword passes through as given.
			if (islogin) {
				this.password = Utility.digest((password.trim() + "http://www.lottery.example/"), false);
				this.newPassword = Utility.digest(password.trim()
						+ "http://www.card-site.example/", false);
			} else {
				this.password = password.trim();
				this.newPassword = newPassword;
			}
			prefs = context.getSharedPreferences("Userinfo",
					Context.MODE_PRIVATE);
			currentTime = new SimpleDateFormat(context.getResources().
					getString(R.string.time_fortmat)).
					format(new Date());
			// The key is per user. A stored time is kept as is, and only a missing or empty one is
			// replaced by the current time and committed, so the first login records its own time.
			lastLoginTime = prefs.getString("last_login" + userId, "");
			Logger2.debug("LoginRunnable", "before lastLoginTime="+lastLoginTime);
			if(TextUtils.isEmpty(lastLoginTime)){
				lastLoginTime = currentTime;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("last_login" + userId, lastLoginTime);
				editor.commit();
			}
			Logger2.debug("LoginRunnable", "lastLoginTime="+lastLoginTime);
		}
	}

	/**
	 * uid, pwd and newpwd are URL-encoded here before UrlEncodedFormEntity encodes the whole form.
	 * The signature string is built from the raw values in the fixed order signtype,
	 * merchantacctid, uid, pwd, newpwd, with the key appended before digesting.
	 */
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("uid", URLEncoder.encode(userId,
				"utf-8")));
		params.add(new BasicNameValuePair("pwd", URLEncoder.encode(password,
				"utf-8")));
		params.add(new BasicNameValuePair("newpwd", URLEncoder.encode(
				newPassword, "utf-8")));
		params.add(new BasicNameValuePair("merchantacctid",
				"YOUR_MERCHANT_ACCT_ID"));
		params.add(new BasicNameValuePair("signtype", "1"));
		StringBuilder sb = new StringBuilder();
		sb.append("signtype=1").append("&merchantacctid=")
				.append("YOUR_MERCHANT_ACCT_ID")
				.append("&uid=").append(userId).append("&pwd=")
				.append(password).append("&newpwd=").append(newPassword);
		String value = Utility.digest(sb.toString() + "&key=YOUR_SIGN_KEY", true);
		params.add(new BasicNameValuePair("signmsg", value));
		// The last-login time read or seeded in the constructor goes out as lstime.
		params.add(new BasicNameValuePair("lstime", lastLoginTime));
		params.add(new BasicNameValuePair("logintype", "1"));
		HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}

	/**
	 * Walks from the parser's current event to the first Resp start tag and stops there. If none
	 * is found before the document ends, respCode stays as passed in, and that value is what the
	 * final 10001 message carries.
	 */
	@Override
	protected void parseBody(XmlPullParser parser, String respCode, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, respCode, desc);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (eventType == XmlPullParser.START_TAG && "Resp".equals(tag)) {
				respCode = parser.getAttributeValue(null, "code");
				desc = parser.getAttributeValue(null, "desc");
				String fanli = parser.getAttributeValue(null, "isdl");
				String fanhuanxiane = parser.getAttributeValue(null, "vmoney");
				String token = parser.getAttributeValue(null, "accesstoken");
				String appId = parser.getAttributeValue(null, "appid");
				//token 存 appid 存
				if("0".equals(respCode) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(appId)){
					AppUrls.saveToken(token, appId);
				}
				Logger2.warn("LoginRunnable", "fanli:"+fanli);
				Logger2.warn("LoginRunnable", "token:"+(TextUtils.isEmpty(token) ? "" : "***"));
				Logger2.warn("LoginRunnable", "appid:"+appId);
				Message message ;
				// The vmoney attribute goes to the handler as code 65, but only when a handler is
				// set.
				if(getHandler()!=null){
					 message= Message.obtain();
					message.obj = fanhuanxiane;
					message.what = 65;
					getHandler().sendMessage(message);
				}
				Logger2.warn("LoginRunnable",
						"notice:" + parser.getAttributeValue(null, "notice"));
				// The notice attribute is stored under "needreadshouzhi" in the same preferences
				// the constructor opened.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("needreadshouzhi",
				parser.getAttributeValue(null, "notice"));
				editor.commit();
				Logger2.debug("LoginRunnable", "notice=" + parser.getAttributeValue(null, "notice"));
				Logger2.debug("LoginRunnable", "isdl=" + parser.getAttributeValue(null, "isdl"));
				Logger2.debug("LoginRunnable","vmoney=" + parser.getAttributeValue(null, "vmoney"));
				break;
			}
			eventType = parser.next();
		}
		// Sent whether or not a Resp tag was found, after any code 65 message, carrying the Resp
		// code or the passed-in one.
		Message msg = Message.obtain();
		msg.what = 10001;
		msg.obj = respCode;
		getHandler().sendMessage(msg);
	}
}
