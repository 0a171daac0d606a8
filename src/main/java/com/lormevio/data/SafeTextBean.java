/*
 * Holds name, code, date, try code and extra strings for one detail row. Each setter stores null
 * or empty input as an empty string, so once a field has been set its getter does not return null;
 * fields never set still return null.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class SafeTextBean{
	private String name;
	private String code;
	private String date;
	private String tryCode;
	private String extra;
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			this.code = code;
		}else{
			this.code = "";
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			this.name = name;
		}else{
			this.name = "";
		}
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		if (!TextUtils.isEmpty(date)) {
			this.date = date;
		}else{
			this.date = "";
		}
	}

	public String getTryCode() {
		return tryCode;
	}

	public void setTryCode(String tryCode) {
		if (!TextUtils.isEmpty(tryCode)) {
			this.tryCode = tryCode;
		}else{
			this.tryCode = "";
		}
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		if (!TextUtils.isEmpty(extra)) {
			this.extra = extra;
		}else{
			this.extra = "";
		}
	}

}
