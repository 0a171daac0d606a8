/*
 * Holds a result as raw JSON together with its parsed ret_code and ret_msg. It crosses a Parcel as
 * the raw JSON alone, and PayResultCreator rebuilds it by parsing that string again.
 */
package com.zenbevio.pay.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbevio.pay.sdk.f.BankCardRules;

import org.json.JSONObject;

/**
 * 业务处理过程中的向客户端返回的结果，包括定义的编码和RawJson（通讯时使用的数据）
 */
public class PayResult implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PayResultCreator();

	public static PayResult paramError(String item) {
		// Builds a ret_code 1004 result that names the invalid parameter. org.json's parser
		// accepts the single-quoted JSON.
		return new PayResult(String.format("{'ret_code':'1004','ret_msg':'商户请求参数校验错误[%s]'}", item));
	}

	private String retCode = "";
	
	private String retMsg = "";
	
	private String rawJson = "";

	public PayResult(String p) {
		try {
			JSONObject res = new JSONObject(p);
			retCode = res.optString("ret_code", "");
			retMsg = res.optString("ret_msg", "");
		} catch (Exception e) {
			// On any parse failure the codes fall back to 9999, but rawJson below still keeps the
			// unparsed input.
			PayResult err = new PayResult("{'ret_code':'9999','ret_msg':'交易异常，请联系客服!'}");
			retCode = err.retCode;
			retMsg = err.retMsg;
		}
		rawJson = p;
	}

	// 将后台6位的错误代码转化为4位
	private String shortenRetCode(String key) {
		// Example: "001004" becomes "1004"; codes of any other length pass through unchanged.
		if (!BankCardRules.isEmpty(key) && (key.length() == 6)) {
			return key.substring(2);
		}
		return key;
	}

	// 通讯时使用的Json
	public String getRawJson() {
		return rawJson;
	}

	// 与客户端通讯时使用的Json
	public String getResultJson() {
		try {
			// Parses rawJson again on each call, refreshes retCode with the full code, and emits
			// the JSON with the shortened code; all other fields stay as received.
			JSONObject res = new JSONObject(rawJson);
			retCode = res.optString("ret_code", "");
			res.put("ret_code", shortenRetCode(retCode));
			return res.toString();
		} catch (Exception e) {
			return new PayResult("{'ret_code':'9999','ret_msg':'交易异常，请联系客服!'}").getRawJson();
		}
	}

	public String getRetMsg() {
		return this.retMsg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only rawJson is written, and reading it back through the constructor restores retCode
		// and retMsg.
		out.writeString(this.rawJson);
	}

}
