package com.dallanex.quickpay.util;

import com.dallanex.quickpay.model.result.ResultBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 服务端应答为一个 JSON 对象; 解析成 名字 -> 文本 (数组与对象保留其 JSON 文本) */
public class ResponseParser {

	/** @return null when the response is not a JSON object */
	public static Map<String, String> parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	public static ResultBean toResultBean(Map<String, String> map) {
		if (map == null) {
			return new ResultBean(null, "应答无法解析", null);
		}
		return new ResultBean(map.get("retCode"), map.get("retMsg"), map.get("bankId"));
	}
}
