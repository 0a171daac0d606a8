/*
 * Sends the signed-card payment request in the background and turns the server's reply into a
 * PayResult for subclasses. doInBackground collects the password and verification inputs, and
 * buildParams merges them with the session's request, the bank list token and the chosen card
 * before posting. The inherited result handling routes code 000000 to onSuccess(JSONObject) and
 * any other code to onError, which picks between onFailure, onRetry and the base error handling.
 */
package com.zenbevio.pay.sdk.task;

import android.content.Context;

import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.BankList;
import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.pay.sdk.net.PayRequest2;
import com.zenbevio.pay.sdk.f.DigestEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BankCardSignPayTask extends BasePayTask {
	BankCard bankCard;

	public BankCardSignPayTask(Context context, PaySession payInfo,
			BankCard bankCard, int showloading) {
		super(context, payInfo, showloading);
		this.bankCard = bankCard;
	}
	
	// codes starting with 7003 or 99999 are handled as a plain error
	private boolean isValidCode(String code){
	    return !code.startsWith("7003") && !code.startsWith("99999");
	}

	/**
	 * args[0], args[1] and args[2] are sent as type_passwd, pay_passwd and verify_code; fewer than
	 * three arguments throws ArrayIndexOutOfBoundsException.
	 */
	protected JSONObject buildParams(String... args) {
		String txnPwd = args[0];
		String payPwd = args[1];
		String vcode = args[2];

		JSONObject json = PayRequest2.buildDeviceInfo(context);
		try {

			BankList bankInfo = payInfo.getBankList();
			PayRequest payReq = payInfo.getRequest();

			// The machine id is the DigestEncoder output over the UTF-8 bytes of the partner id
			// followed by the user id, the same derivation the other tasks use.
			json.put(
					"machine_id",
					new DigestEncoder().encode((payReq.oid_partner + payReq.user_id)
							.getBytes("UTF-8")));

			json.put("user_id", payReq.user_id);
			json.put("transcode", TransType.TRANS_BANKCARD_SIGN_PAY.code);
			json.put("oid_userno", bankInfo.oidUserno);
			json.put("user_login", bankInfo.userLogin);
			json.put("token", bankInfo.token);
			// Card type "0" is sent as pay type "2"; any other card type is sent as "3".
			json.put("pay_type", bankCard.cardType.equals("0") ? "2" : "3");
			json.put("cardno", bankCard.cardNo);
			json.put("bankcode", bankCard.bankCode);
			json.put("cust_name", "");
			json.put("acctname", bankCard.acctName);
			json.put("bind_mob", bankCard.bindMob);
			json.put("validate", bankCard.validate);
			json.put("cvv2", bankCard.cvv2);
			json.put("idtype", payReq.id_type);
			json.put("idno", bankCard.idNo);
			json.put("agreementno", bankCard.agreeNo);
			json.put("flag_wcard", "1");
			json.put("type_passwd", txnPwd);
			json.put("pay_passwd", payPwd);
			json.put("verify_code", vcode);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}

		// If a put or the encoding throws, the remaining fields are skipped and the partly built
		// object is still posted; the test flag comes from the session's request.
		return PayRequest2.post(json, TransType.TRANS_BANKCARD_SIGN_PAY.path,
				isTestMode());

	}

	public abstract void onSuccess(PayResult result);

	public abstract void onFailure(PayResult result);

	public abstract void onRetry();

	@Override
	public void onSuccess(JSONObject json) {
		try {
			// Reports success with ret_code 0000 and a fixed message, copying the listed fields
			// and defaulting missing ones to empty strings; partner_sign and partner_sign_type are
			// renamed to sign and sign_type.
			JSONObject resultJson = new JSONObject("{'ret_code':'0000','ret_msg':'交易成功!'}");
			resultJson.put("dt_order", json.optString("dt_order", ""));
			resultJson.put("info_order", json.optString("info_order", ""));
			resultJson.put("money_order", json.optString("money_order", ""));
			resultJson.put("no_order", json.optString("no_order", ""));
			resultJson.put("oid_partner", json.optString("oid_partner", ""));
			resultJson.put("result_pay", json.optString("result_pay", ""));
			resultJson.put("settle_date", json.optString("settle_date", ""));
			resultJson.put("sign", json.optString("partner_sign", ""));
			resultJson.put("sign_type", json.optString("partner_sign_type", ""));
			resultJson.put("info_order", json.optString("info_order", ""));
			resultJson.put("oid_paybill", json.optString("oid_paybill", ""));
			resultJson.put("agreementno", json.optString("agreementno", ""));
			onSuccess(new PayResult(resultJson.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(JSONObject json, String retCode, String retMsg) {
		// Excluded codes fall to BasePayTask: for example 999998 stores the timeout result on the
		// session, while 700301 is shown as a toast.
		if(!isValidCode(retCode)){
	      super.onError(json, retCode, retMsg);
	    }
	    else{
	        // Any other code ending in 888888, such as 100888888, triggers onRetry instead of a
	        // failure result.
	        boolean needCVV = retCode.endsWith("888888");
	        if (needCVV) {
	            onRetry();
	        } else {
	            try {
	                // Failure is reported as ret_code 1005, with the fixed message replaced by the
	                // server's ret_msg, or by an empty string if the reply has none.
	                JSONObject resultJson = new JSONObject(
	                        "{'ret_code':'1005','ret_msg':'支付处理失败!'}");
	                resultJson.put("ret_msg", json.optString("ret_msg", ""));
	                resultJson.put("dt_order", json.optString("dt_order", ""));
	                resultJson.put("info_order", json.optString("info_order", ""));
	                resultJson.put("money_order", json.optString("money_order", ""));
	                resultJson.put("no_order", json.optString("no_order", ""));
	                resultJson.put("oid_partner", json.optString("oid_partner", ""));
	                resultJson.put("result_pay", json.optString("result_pay", ""));
	                resultJson.put("settle_date", json.optString("settle_date", ""));
	                resultJson.put("sign", json.optString("partner_sign", ""));
	                resultJson.put("sign_type", json.optString("partner_sign_type", ""));
	                resultJson.put("info_order", json.optString("info_order", ""));
	                resultJson.put("oid_paybill", json.optString("oid_paybill", ""));
	                onFailure(new PayResult(resultJson.toString()));
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	}
	
	@Override
	protected Object doInBackground(Object... args) {
		// Arrays.copyOf into String[] throws ArrayStoreException if any argument passed to execute
		// is not a String.
		return buildParams(Arrays.copyOf(args, args.length, String[].class));
	}
}
