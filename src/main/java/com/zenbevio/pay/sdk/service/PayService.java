/*
 * Android bound service that hands clients a binder whose pay call is carried out by
 * PayServiceBinder. It holds the static map from calling process id to the client's callback and
 * parses a JSON request string into a PayRequest. It also checks the request's required fields
 * before any payment screen starts. When the service is destroyed, it finishes every tracked
 * activity and empties the model cache.
 */
package com.zenbevio.pay.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.SparseArray;

import com.zenbevio.pay.sdk.manager.ActivityStack;
import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.f.BankCardRules;
import com.zenbevio.pay.sdk.f.IdCardChecker;
import com.zenbevio.pay.sdk.f.ValidationUtil;
import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.secure.customize.w500.IPayService;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends Service {
	
	// Pid 与 Callback 的映射
	public static final SparseArray callbacksByPid = new SparseArray();
	
	/**
	 * Built when the instance is created and returned on every bind, so all clients share one
	 * binder that holds a reference to this service.
	 */
	private final IPayService.Stub binder = createBinder();

	// 校验支付请求，校验通过返回null
	final PayResult validateRequest(PayRequest request) {

		// 校验签名算法
		if (BankCardRules.isEmpty(request.partner_sign_type)) {
			// Checks run in a fixed order and the first failure is returned, so the error names
			// only the first bad field.
			return PayResult.paramError("sign_type");
		}

		// 校验签名证书
		if (BankCardRules.isEmpty(request.partner_sign)) {
			return PayResult.paramError("sign");
		}

		// 校验商户号
		if (BankCardRules.isEmpty(request.oid_partner) || request.oid_partner.trim().length() != 18) {
			// The trimmed length must be exactly 18, so a merchant id of 17 characters plus a
			// space is rejected. busi_partner below needs exactly 6.
			return PayResult.paramError("商户编号 oid_partner");
		}

		// 校验业务类型
		if (BankCardRules.isEmpty(request.busi_partner) || request.busi_partner.trim().length() != 6) {
			return PayResult.paramError("业务类型 busi_partner");
		}

		// 校验订单号
		if (BankCardRules.isEmpty(request.no_order) || request.no_order.trim().length() > 32) {
			return PayResult.paramError("唯一订单号 no_order");
		}

		// 校验交易时间
		if (BankCardRules.isEmpty(request.dt_order) || request.dt_order.trim().length() != 14) {
			// Needs exactly 14 characters after trimming; only the length is checked, not whether
			// they are digits.
			return PayResult.paramError("订单时间  dt_order");
		}

		// 校验交易金额
		if (BankCardRules.isEmpty(request.money_order) || request.money_order.trim().length() > 16) {
			return PayResult.paramError("交易金额  money_order");
		}

		// 校验异步通知URL
		if (BankCardRules.isEmpty(request.notify_url) || request.notify_url.trim().length() > 64) {
			return PayResult.paramError("异步通知地址 notify_url");
		}

		// 校验用户号
		if (BankCardRules.isEmpty(request.user_id)) {
			return PayResult.paramError("用户号  user_id");
		}

		// 未传协议号时校验姓名与证件号
		if (BankCardRules.isEmpty(request.agree_no)) {
			// Without an agreement number, the holder's name must pass isChineseName and the id
			// number must pass IdCardChecker. When an agreement number is present, both checks are
			// skipped.
			if (BankCardRules.isEmpty(request.acct_name) || !ValidationUtil.isChineseName(request.acct_name)) {
				return PayResult.paramError("用户名  acct_name");
			}
			if (BankCardRules.isEmpty(request.id_no) || !IdCardChecker.getInstance().isValid(request.id_no)) {
				return PayResult.paramError("身份证  id_no");
			}
		}

		// 校验协议号和银行卡号必传一个
		if (BankCardRules.isEmpty(request.agree_no) && BankCardRules.isEmpty(request.bank_no)) {
			// Even after the name and id checks pass, a card number is still required when no
			// agreement number was given.
			return PayResult.paramError("协议号 agree_no 与 银行卡号  bank_no 必须传一个");
		}

		// null means the request is valid; a non-null result is the error that the caller returns.
		return null;

	}

	// 创建Binder对象
	private final IPayService.Stub createBinder() {
		return new PayServiceBinder(this);
	}

	// String转RequestModel
	static PayRequest parseRequest(String json) throws JSONException {
		PayRequest request = new PayRequest();
		// Throws JSONException for malformed input, which the binder turns into a 1004 "json"
		// error.
		JSONObject obj = new JSONObject(json);
		request.partner_sign_type = obj.optString("sign_type", "");
		request.partner_sign = obj.optString("sign", "");
		request.oid_partner = obj.optString("oid_partner", "");
		request.busi_partner = obj.optString("busi_partner", "");
		request.no_order = obj.optString("no_order", "");
		request.dt_order = obj.optString("dt_order", "");
		request.money_order = obj.optString("money_order", "");
		request.notify_url = obj.optString("notify_url", "");
		request.name_goods = obj.optString("name_goods", "");
		request.info_order = obj.optString("info_order", "");
		request.oid_userno = obj.optString("oid_userno", "");
		request.valid_order = obj.optString("valid_order", "");
		request.col_userno = obj.optString("col_userno", "");
		request.risk_item = obj.optString("risk_item", "");
		request.oid_userno = obj.optString("oid_userno", "");
		// Some JSON keys differ from the field names: no_agree fills agree_no and card_no fills
		// bank_no. Missing keys become "", except id_type and test_mode, which default to "0".
		// pay_type, bank_code, pay_chnl and force_bank are not set here and stay null.
		request.agree_no = obj.optString("no_agree", "");
		request.id_type = obj.optString("id_type", "0");
		request.id_no = obj.optString("id_no", "");
		request.bank_no = obj.optString("card_no", "");
		request.user_id = obj.optString("user_id", "");
		request.acct_name = obj.optString("acct_name", "");
		request.flag_modify = obj.optString("flag_modify", "");
		// Milliseconds since boot, unaffected by wall-clock changes. The binder uses it for the
		// one-second duplicate check and the 30-minute timeout.
		request.pay_timestamp = SystemClock.elapsedRealtime();
		request.test_mode = obj.optString("test_mode", "0");
		return request;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes every payment screen and drops all sessions when the service goes away.
		ActivityStack.finishAll();
		ModelCache.clear();
	}

}
