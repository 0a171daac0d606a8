/*
 * Turns a LianLian order or result string into a JSONObject, giving an empty object for null or
 * unparseable text.
 */
package com.lormevio.zenbevio.pay.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连连支付的订单与结果 JSON 解析，解析不了时返回空对象
 */
public class LianLianResponseParser {

	public static JSONObject parse(String json) {
		if (json != null) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
			}
		}
		return new JSONObject();
	}
}
