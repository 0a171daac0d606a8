/*
 * Looks up a card number on the server and reports which bank and card type it belongs to. The
 * request carries the session's user data and token with the card number; a 000000 reply becomes a
 * BankItem passed to onBankResult, code 601502 calls onCardNotFound, and other codes go to the
 * session-level error handling. Both hooks do nothing unless a subclass overrides them.
 */
package com.zenbevio.pay.sdk.task;

import android.content.Context;

import com.zenbevio.pay.sdk.model.BankItem;
import com.zenbevio.pay.sdk.model.BankList;
import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.pay.sdk.net.PayRequest2;
import com.zenbevio.pay.sdk.f.DigestEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CardNoCheckTask extends BasePayTask {

	public CardNoCheckTask(Context context, PaySession payInfo, int showloading) {
		super(context, payInfo, showloading);
	}

	/**
	 * Only args[0] is read, as the card number.
	 */
	protected JSONObject buildParams(String... args) {
		String cardNo = args[0];

		JSONObject json = PayRequest2.buildDeviceInfo(context);
		try {
			BankList bankInfo = payInfo.getBankList();
			PayRequest payReq = payInfo.getRequest();
			json.put(
					"machine_id",
					new DigestEncoder().encode((payReq.oid_partner + payReq.user_id)
							.getBytes("UTF-8")));

			json.put("transcode", TransType.TRANS_CARDNO_CHECK.code);
			json.put("oid_userno", bankInfo.oidUserno);
			json.put("user_id", payReq.user_id);
			json.put("user_login", bankInfo.userLogin);
			json.put("token", bankInfo.token);
			json.put("cardno", cardNo);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}

		return PayRequest2.post(json, TransType.TRANS_CARDNO_CHECK.path,
				isTestMode());
	}

	public void onBankResult(BankItem bank) {
	};

	public void onCardNotFound() {
	};

	@Override
	public void onSuccess(JSONObject json) {
		// Fields absent from the reply become empty strings.
		BankItem bank = new BankItem();
		if (json != null) {
			bank.bankCode = json.optString("bankcode", "");
			bank.cardType = json.optString("cardtype", "");
			bank.bankName = json.optString("bankname", "");
		}
		onBankResult(bank);
	}

	@Override
	public void onError(JSONObject json, String retCode, String retMsg) {
		if (retCode.equals("601502")) {
			onCardNotFound();
		} else {
			super.onError(json, retCode, retMsg);
		}
	}

	@Override
	protected Object doInBackground(Object... args) {
		// Each argument must be a String, or the copy throws ArrayStoreException.
		return buildParams(Arrays.copyOf(args, args.length, String[].class));
	}
}
