/*
 * Holds one pending app upgrade: a type, the content text, a download URL and a version code.
 * loadFromPreferences builds it from the start-up preferences only when the stored version is
 * newer than the installed one and the stored texts are present. The plain setters and getters
 * apply no checks.
 */
package com.lormevio.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

/**
 * 版本更新实体类
 */
public class AppVersion {
	/**
	 * 更新类型
	 */
	private String type;
	/**
	 * 更新内容
	 */
	private String content = "";
	/**
	 * 更新地址
	 */
	private String url;
	/**
	 * 版本号
	 */
	private int versionCode = 0;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public String toString() {
		return "AppVersion{" + "type='" + type + '\'' + ", content='" + content + '\''
				+ ", url='" + url + '\''
				+ ", aversion=" + versionCode + '}';
	}

	/**
	 * Returns null unless the stored version exceeds the installed code and url, content and type
	 * are all non-empty. Example: stored 12 with installed 10 and all texts set gives an object
	 * with versionCode 12, while stored 10 gives null. type falls back to "0" when absent, so only
	 * a stored empty type fails that check.
	 */
	public static AppVersion loadFromPreferences(Context context) {
		SharedPreferences prefs = AppConfig.getInstance(context)
				.getAppStartPrefs();
		int v = prefs.getInt("APP_UPGRADE_VERSION", 0);
		AppVersion ret = null;
		int nowV = Utility.getVersionCode(context);
		String url = prefs.getString("APP_UPGRADE_URL", "");
		String content = prefs.getString("APP_UPGRADE_CONTENT", "");
		String type = prefs.getString("APP_UPGRADE_TYPE", "0");
		if (v > nowV) {
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(content)
					|| TextUtils.isEmpty(type))
				return ret;
			ret = new AppVersion();
			ret.setVersionCode(v);
			ret.setContent(content);
			ret.setType(type);
			ret.setUrl(url);
		}
		return ret;
	}
}
