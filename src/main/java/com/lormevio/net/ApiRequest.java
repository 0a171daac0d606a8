/*
 * Builds a form-encoded API call that carries a fixed set of client fields, sends it through the
 * base request class, and reads the XML reply. The constructor fills the shared parameter list.
 * Later, buildEntity appends any extra pairs, masks the access token in the log and encodes the
 * list as UTF-8. On a reply, parseStream handles only the root element: for a Resp root it may
 * store a new login token, pushes account figures to the handler and to preferences, checks the
 * result code for a lost login, and then hands the parser to parseBody, an empty hook that
 * subclasses fill in. Network and status failures reach the handler as message 2 and are recorded
 * through reportError.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.app.HttpStatusMessages;
import com.lormevio.lottery.FragmentUserCenter;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.NetErrorUtil;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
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
import org.xmlpull.v1.XmlPullParserFactory;

public class ApiRequest extends AbstractHttpRequest {

	/**
	 * Form pairs sent with the request; the constructor fills it, setIncludeAuth may trim it, and
	 * buildEntity appends the extra pairs to this same list.
	 */
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	protected com.lormevio.utils.AppConfig userConfig;

	/**
	 * Preferences file "Userinfo", where parseStream stores the notice attribute of an account
	 * reply.
	 */
	private SharedPreferences userPrefs;

	/**
	 * Caller-supplied pairs merged into the body at buildEntity time; entries with an empty or
	 * null value are skipped there.
	 */
	private HashMap<String, String> extraParams = new HashMap<String, String>();

	/**
	 * Set by its initializer, so it is already true when the constructor body calls
	 * addCommonParams; a subclass can only turn auth off afterwards through setIncludeAuth.
	 */
	private boolean includeAuth = true;

	public ApiRequest(Context context, Handler handler, String url) {
		super(context, handler, "POST", url);
		
		// 初始化一些基础类
		userConfig = com.lormevio.utils.AppConfig.getInstance(context);
		userPrefs = context.getSharedPreferences("Userinfo", 0);
		// 默认参数必须在属性初始化后执行
		addCommonParams();
	}
	
	/**
	 * Copies the given map's entries into this request's own map, so later changes to the caller's
	 * map do not reach the body; the map must not be null, as putAll would throw.
	 */
	public ApiRequest(Context context, Handler handler, String url, HashMap<String, String> extraParams) {
		this(context, handler, url);
		this.extraParams.clear();
		this.extraParams.putAll(extraParams);
	}

	public com.lormevio.utils.AppConfig getUserConfig() {
		return userConfig;
	}

	private void addCommonParams() {
		String appver = Utility.getVersionCode(getContext2()) + "";
		String chanel = userConfig.getChannelSource();
		String atl = userConfig.getAtlToken();
		String appid = userConfig.getAtlAppId();
		// appversion is left out only when the URL is set and equals the feedback URL; an empty
		// URL, or any other URL, gets it.
		if (!TextUtils.isEmpty(getUrl2())
				&& !getUrl2().equals(userConfig.getFeedbackUrl())) {
			params.add(new BasicNameValuePair("appversion", appver));
		} else if (TextUtils.isEmpty(getUrl2())) {
			params.add(new BasicNameValuePair("appversion", appver));
		}

		params.add(new BasicNameValuePair("source", chanel));
		// Always true here, since the constructor runs before any setIncludeAuth call; the token
		// and app id are added only when non-empty.
		if (includeAuth) {
			if (!TextUtils.isEmpty(atl))
				params.add(new BasicNameValuePair("accesstoken", atl));
			if (!TextUtils.isEmpty(appid))
				params.add(new BasicNameValuePair("appid", appid));
		}
		params.add(new BasicNameValuePair("logintype", "1"));
		params.add(new BasicNameValuePair("mtype", "1"));
		String rversion = Utility.getVersionName(getContext2());
		params.add(new BasicNameValuePair("rversion", rversion));
		String imei = Utility.getImei(getContext2());
		params.add(new BasicNameValuePair("imei", imei));
		String androidVersion = AppConfig.getOsVersion();
		params.add(new BasicNameValuePair("osversion", androidVersion));
	}

	/**
	 * Every field added is a BasicNameValuePair, so the list may be read as a list of either type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends NameValuePair> ArrayList<T> getParams() {
		// Returns the live list, not a copy, so additions made by callers change what is sent.
		return (ArrayList<T>) params;
	}
	
	@Override
	protected void onException(String exception, Exception e) {
		// When shouldSkipCheck holds, the handler hears nothing about the failure.
		if(shouldSkipCheck())
			return;
		Message msg = Message.obtain();
		
		// Only the connect-timeout, unknown-host and socket-timeout names are passed to
		// reportError; any other name only sets the text, e.g. "SSLException" gives the friendly
		// toast followed by ",errMsg:SSLException".
		if (!TextUtils.isEmpty(exception)) {
			String net_work_type = translateError(exception);
			if ("ConnectTimeoutException".equals(exception)) {
				msg.obj = getContext2().getString(R.string.access_time_out);
				reportError(url, net_work_type);	
			} else if ("UnknownHostException".equals(exception)) {
				reportError(url, net_work_type);
				msg.obj = getContext2().getString(R.string.friendly_error_toast) + ",errMsg:" + exception;
			} else if ("SocketTimeoutException".equals(exception)) {
				reportError(url, net_work_type);
				msg.obj = getContext2().getString(R.string.friendly_error_toast) + ",errMsg: " + "SocketTimeoutException";
			} else {
				msg.obj = getContext2().getString(R.string.friendly_error_toast) + ",errMsg:" + exception;
			}
		}
		// Message 2 is sent even when the exception name is empty, in which case obj stays null.
		msg.what = 2;
		if (getHandler() != null) {
			getHandler().sendMessage(msg);
		}
	}

	/**
	 * Saves a network error record with the device IMEI, the URL, the given text, the elapsed time
	 * and the response body.
	 */
	protected void reportError(String url, String error) {
		String imei = Utility.getImei(getContext2());
		NetErrorUtil.saveNetworkError(getContext2(), 
				imei, 
				url,
				error,
				false,
				null, 
				getElapsedTime(), 
				getResponseBody());
	}
	
	@Override
	protected void onStatusError(int errorCode) {
		if(shouldSkipCheck())
			return;
		Message msg = Message.obtain();
		// The handler gets message 2, with the status in arg1, before the error is recorded.
		msg.what = 2;
		msg.arg1 = errorCode;
		msg.obj = getContext2().getString(R.string.friendly_error_toast) + ",errorcode:" + errorCode;
		
		if (getHandler() != null) {
			getHandler().sendMessage(msg);
		}
		// 504, 502 and 408 get fixed descriptions; other codes use HttpStatusMessages, e.g. 404 is
		// reported as "code:404," followed by its message.
		if (errorCode == 504) {
			reportError(url, "code:504, 服务器网关超时");	
		} else if (errorCode == 502) {
			reportError(url, "code:502, 网关错误");	
		} else if (errorCode == 408) {
			reportError(url, "code:408, 服务器请求超时");	
		} else {
			reportError(url, "code:" + errorCode + "," + HttpStatusMessages.getMessage(errorCode));	
		}
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// This is params itself, so the extra pairs added below stay in it after this call.
		List<NameValuePair> formParams = getParams();
		if(!extraParams.isEmpty()) {
			try {
				for (Map.Entry<String, String> entry : extraParams.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Empty or null values are dropped, so a key mapped to "" never reaches the
					// body.
					if(!TextUtils.isEmpty(value))
						formParams.add(new BasicNameValuePair(key, value));
				}								
			} catch (Exception e) {
				Logger2.error("GetGoDataRunnable", e.toString()); //$NON-NLS-1$
			}
		}
		StringBuilder loggedParams = new StringBuilder();
		// Builds a name=value; log line in which the access token value is replaced by ***.
		for (NameValuePair pair : formParams) {
			// 登录凭证不写入日志
			loggedParams.append(pair.getName()).append('=')
					.append("accesstoken".equals(pair.getName()) ? "***" : pair.getValue()).append(';');
		}
		Logger2.debug("GetGoDataRunnable", "entity:" + loggedParams); //$NON-NLS-1$ //$NON-NLS-2$
		Logger2.debug("GetGoDataRunnable", "url:" + getUrl2());
		// The pairs are URL-encoded as UTF-8 into the request body.
		return new UrlEncodedFormEntity(formParams, "utf-8");
	}
	
	/**
	 * Off: the request goes without the login token and app id that the constructor added.
	 */
	public void setIncludeAuth(boolean includeAuth) {
		this.includeAuth = includeAuth;
		if (!includeAuth) {
			// Walks backwards so that removing an element does not shift the ones not yet visited;
			// turning the flag back on later does not restore the removed pairs.
			for (int i = params.size() - 1; i >= 0; i--) {
				String name = params.get(i).getName();
				if ("accesstoken".equals(name) || "appid".equals(name))
					params.remove(i);
			}
		}
	}
	
	@Override
	protected void parseStream(InputStream inputStream) throws XmlPullParserException, IOException {
		String desc = null;
		String code = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "utf-8");
		// Only the first start tag is handled: the switch returns after it, leaving the parser on
		// the root element for parseBody.
		int event = parser.getEventType();
		int resultcode = -200;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("Resp")) {
					code = parser.getAttributeValue(null, "code");
					desc = parser.getAttributeValue(null, "desc");
					String nickid = parser.getAttributeValue(null, "nickid");
					Logger2.log("code：" + code + "， desc：" + desc);
					// By operator precedence, the two register URLs need a non-empty URL while the
					// two Zfb URLs match on their own; only these four URLs may carry a new token.
					if (!TextUtils.isEmpty(getUrl2())
							&& (getUrl2().equals(userConfig.getMRegisterUrl())
									|| getUrl2().equals(
											userConfig.getMobRegisterUrl()))
							|| getUrl2().equals(
									userConfig.getZfbFirstBindUrl())
							|| getUrl2().equals(
									userConfig.getZfbCheckUrl())) {
						String atlToken = parser.getAttributeValue(null,
								"accesstoken");
						String appid = parser.getAttributeValue(null, "appid");
						Logger2.debug("GetGoDataRunnable", "token：" + (TextUtils.isEmpty(atlToken) ? "" : "***") + "， appid：" + appid);
						if (getUrl2().equals(
								userConfig.getZfbCheckUrl())) {
							// The Zfb check URL counts "1" as success and also broadcasts a
							// refresh; the other three count "0" as success. Both cases need a
							// non-empty token and app id before anything is saved.
							if ("1".equals(code)
									&& !TextUtils.isEmpty(atlToken)
									&& !TextUtils.isEmpty(appid)) {
								// 更新Token
								userConfig.saveAtlToken(atlToken,
										appid);
								// 通知支付宝登录绑定页面,绑定或登录成功
								getContext2().sendBroadcast(
										new Intent(
												"com.lormevio.webactivity.REFRESHACTION"));
							}
						} else {
							if ("0".equals(code)
									&& !TextUtils.isEmpty(atlToken)
									&& !TextUtils.isEmpty(appid)) {
								// 更新Token
								userConfig.saveAtlToken(atlToken,
										appid);
							}
						}
					}
					// A nickid marks an account reply; its figures go out as messages 65, 7 and
					// 200, in that order.
					if (!TextUtils.isEmpty(nickid)) {
						// 更新账户余额等信息
						String usermoeny = parser.getAttributeValue(null,
								"usermoeny");
						String ipacketmoney = parser.getAttributeValue(null,
								"ipacketmoney");
						String safe = parser.getAttributeValue(null, "safe");
						String isDaiLi = parser.getAttributeValue(null, "isdl");
						String vmoney = parser.getAttributeValue(null, "vmoney");
						String point=parser.getAttributeValue(null, "point");
						// isDL is true only for isdl "1"; dailimoney changes only when vmoney is
						// non-empty, so an empty vmoney keeps the previous value.
						if (!TextUtils.isEmpty(isDaiLi) && isDaiLi.equals("1")) {
							FragmentUserCenter.isDL = true;
							if (!TextUtils.isEmpty(vmoney)) {
								FragmentUserCenter.dailimoney = vmoney;
							}
						} else {
							FragmentUserCenter.isDL = false;
						}

						if (getHandler() != null) {
							Message msg = Message.obtain();
							msg.obj = vmoney;
							msg.what = 65;
							getHandler()
									.sendMessage(msg);
						}
						SharedPreferences.Editor editor = userPrefs.edit();
						String notice = parser.getAttributeValue(null, "notice");
						editor.putString("needreadshouzhi", notice);
						// commit writes the notice synchronously, before the handler messages that
						// follow.
						editor.commit();
						Message m = Message.obtain();
						m.what = 7;
						// Missing attributes appear as "null" in this comma-joined text, e.g.
						// "12.5,0,null,30".
						m.obj = usermoeny + "," + ipacketmoney + "," + safe + "," + point;
						if (getHandler() != null) {
							getHandler().sendMessage(m);
						}
						Message msg = Message.obtain();
						msg.what = 200;
						msg.obj = nickid;
						if (getHandler() != null) {
							getHandler().sendMessage(msg);
						}
					}
					// 判断是否出现了 9003或者其他错误
					resultcode = checkErrorCode(code, desc);
					if (resultcode == 0) {
						parseBody(parser, code, desc);
					} else {
						parseBody(parser, code, desc);
					}
				} else if ("xml".equals(name)) {
					// A root other than Resp gets no code check and passes a null code and
					// description to parseBody.
					parseBody(parser, null, null);
				} else {
					parseBody(parser, null, null);
				}
				return;
			default:
				break;
			}
			event = parser.next();
		}
	}

	/**
	 * Hook called with the parser on the root start tag and with the Resp code and desc, or with
	 * nulls for other roots; it is empty here, so a plain ApiRequest does nothing more with the
	 * body.
	 */
	protected void parseBody(XmlPullParser parser, String status, String desc) throws XmlPullParserException, IOException {

	}
	
	/**
	 * Returns 0 for an empty code or for a numeric code outside the login list, and -1 otherwise:
	 * "0" gives 0, "9003" gives -1 after clearing the login, and a non-numeric code such as "E1"
	 * gives -1 with no message.
	 */
	private int checkErrorCode(String respCodeStr, String respDesc) {
		int reslutcode = 0;// 0正常，-1表示出错
		if (!TextUtils.isEmpty(respCodeStr)) {
			boolean isNum = com.lormevio.utils.Patterns.NUMBER_PATTERN.matcher(respCodeStr).matches();// 用来记录respCodeStr是否为数字
			// This description clears the stored login whatever the code is, and the handler gets
			// 10000 once: a listed code that comes with it sends no second one.
			if (!TextUtils.isEmpty(respDesc) && respDesc.equals("用户未登录")) {
				// 登录信息失效，清除登录信息
				AppConfig.getInstance(getContext2()).clearAtl();
				Message msg = Message.obtain();
				msg.what = 10000;
				msg.obj = getContext2().getString(R.string.login_again);
				getHandler().sendMessage(msg);
				return -1;
			}
			if (isNum) {
				switch (Integer.valueOf(respCodeStr)) {
				case 9001:
				case 9002:
				case 9003:
				case 9004:
				case 9005:
				case 9006:
				case 9007:
				// 9008 is not listed, so it falls to default and returns 0.
				case 9009:
					// 登录信息失效，清除登录信息
					AppConfig.getInstance(getContext2()).clearAtl();
					Message msg1 = Message.obtain();
					msg1.what = 10000;
					if (!TextUtils.isEmpty(respDesc))
						msg1.obj = respDesc;
					else
						msg1.obj = getContext2().getString(R.string.friendly_error_toast);
					getHandler().sendMessage(msg1);
					break;
				default:
					return reslutcode;
				}
			}
			// Reached by listed login codes and by non-numeric codes.
			reslutcode = -1;
		}
		return reslutcode;//有错误就返回-1
	}

	@Override
	protected String getUrl2() {
		// A null or empty url becomes "", so the equals checks in this class never meet null.
		return TextUtils.isEmpty(url) ? "" : url;
	}
	
}
