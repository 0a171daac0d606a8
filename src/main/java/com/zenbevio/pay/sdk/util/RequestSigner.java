/*
 * Signs a JSON request in place and returns the same object. Every field except sign with a
 * non-empty optString value is sorted by ParamNameComparator and joined as name=value&. The string
 * key=secret is appended, and DigestEncoder's MD5 of the UTF-8 bytes is put into sign.
 */
package com.zenbevio.pay.sdk.util;

import android.text.TextUtils;

import com.zenbevio.pay.sdk.f.DigestEncoder;
import com.zenbevio.pay.sdk.f.ParamNameComparator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求报文签名：非空参数按名称排序拼成 name=value&...&key=密钥，取 MD5 放入 sign
 */
public class RequestSigner {

	public static JSONObject sign(JSONObject info, String key) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Iterator<String> names = info.keys();
		while (names.hasNext()) {
			String name = names.next();
			String value = info.optString(name, "");
			// Skipping sign lets an already signed object be signed again without its old
			// signature in the input. For example, {b:"2", a:"1", c:""} with key K signs
			// "a=1&b=2&key=K", given the comparator puts a before b.
			if (!TextUtils.isEmpty(value) && !"sign".equals(name)) {
				params.add(new BasicNameValuePair(name, value));
			}
		}
		Collections.sort(params, new ParamNameComparator());
		StringBuilder content = new StringBuilder();
		for (NameValuePair param : params) {
			content.append(param.getName()).append('=').append(param.getValue()).append('&');
		}
		content.append("key=").append(key);
		try {
			// On a JSONException or encoding failure, sign is left as it was and the object is
			// still returned.
			info.put("sign", new DigestEncoder().encode(content.toString().getBytes("UTF-8")));
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return info;
	}
}
