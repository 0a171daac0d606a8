/*
 * Checks the signature on a LianLian pay result. check parses the text, rebuilds the signed string
 * from the remaining fields, and verifies it against the sign field with the RSA public key stored
 * in resources. Each outcome maps to one of the three constants.
 */
package com.lormevio.zenbevio.pay.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lormevio.lottery.R;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 连连支付结果验签：除 sign、ret_code、ret_msg 外的非空字段按名称排序拼成 name=value&...，
 * 用支付平台公钥（R.string.lianlian_pay_public_key）校验 RSA 签名。
 */
public class LianLianResultChecker {

	/** 结果没有签名或无法解析 */
	public static final int NO_SIGN = 0;

	/** 签名不符（或没有可用的公钥） */
	public static final int SIGN_MISMATCH = 1;

	/** 验签通过 */
	public static final int SIGN_OK = 2;

	private final String result;

	private final Context context;

	public LianLianResultChecker(String result, Context context) {
		this.result = result;
		this.context = context;
	}

	public int check() {
		JSONObject json = LianLianResponseParser.parse(result);
		String sign = json.optString("sign");
		// Unparseable text also ends here, because the parser gives an empty object with no sign.
		if (TextUtils.isEmpty(sign)) {
			return NO_SIGN;
		}
		List<String> names = new ArrayList<String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String name = keys.next();
			if (!"sign".equals(name) && !"ret_code".equals(name) && !"ret_msg".equals(name)
					&& !TextUtils.isEmpty(json.optString(name))) {
				names.add(name);
			}
		}
		// Sorting fixes the order, because JSON key order is not guaranteed. Example:
		// {"b":"2","a":"1","c":"","ret_code":"0000","sign":"…"} yields a=1&b=2.
		Collections.sort(names);
		StringBuilder content = new StringBuilder();
		for (String name : names) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(name).append('=').append(json.optString(name));
		}
		try {
			// Any failure here, such as an undecodable key or sign, gives SIGN_MISMATCH rather
			// than NO_SIGN.
			byte[] key = Base64.decode(context.getString(R.string.lianlian_pay_public_key), Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(publicKey);
			verifier.update(content.toString().getBytes("UTF-8"));
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT)) ? SIGN_OK : SIGN_MISMATCH;
		} catch (Exception e) {
			return SIGN_MISMATCH;
		}
	}
}
