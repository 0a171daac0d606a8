/*
 * Opens a payment by posting the merchant's order and user details, then unpacks the reply into a
 * BankList holding the wallet login data, the cards already bound and the bank list. buildParams
 * reads only the PayRequest given to the constructor, not the execute arguments, and skips empty
 * values. onSuccess fills the BankList, hands the bank_list object to BankListCache together with
 * the trader id, and calls onInit last. It extends BaseTask directly, so every non-success code is
 * shown as a toast.
 */
package com.zenbevio.pay.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.BankList;
import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.net.PayRequest2;
import com.zenbevio.pay.sdk.f.BankListCache;
import com.zenbevio.pay.sdk.f.DigestEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInitTask extends BaseTask {
	PayRequest payRequest;

	public PayInitTask(Context context, PayRequest payInfo, int showloading) {
		super(context, showloading);
		this.payRequest = payInfo;
	}
	
	/**
	 * Adds the key only when the value is neither null nor empty, so this helper never sends an
	 * empty field.
	 */
	private void putIfPresent(JSONObject json,String key,String val) throws JSONException {
		if(!TextUtils.isEmpty(val)){
			json.put(key, val);
		}
	}

	protected JSONObject buildParams(final String... args) {
		JSONObject json = PayRequest2.buildDeviceInfo(context);
		try {
			json.put("transcode", TransType.TRANS_PAYSDK_INIT.code);
			json.put("machine_id", new DigestEncoder().encode((payRequest.oid_partner + payRequest.user_id).getBytes("UTF-8")));
			

			putIfPresent(json, "oid_partner", payRequest.oid_partner);
			putIfPresent(json, "oid_userno", payRequest.oid_userno);

			putIfPresent(json, "pay_chnl", payRequest.pay_chnl);

			putIfPresent(json, "partner_sign_type", payRequest.partner_sign_type);
			putIfPresent(json, "partner_sign", payRequest.partner_sign);
			putIfPresent(json, "busi_partner", payRequest.busi_partner);

			putIfPresent(json, "no_order", payRequest.no_order);
			putIfPresent(json, "dt_order", payRequest.dt_order);
			putIfPresent(json, "name_goods", payRequest.name_goods);
			putIfPresent(json, "name_goods", payRequest.name_goods);
			putIfPresent(json, "info_order", payRequest.info_order);
			putIfPresent(json, "risk_item", payRequest.risk_item);
			putIfPresent(json, "money_order", payRequest.money_order);
			putIfPresent(json, "notify_url", payRequest.notify_url);
			putIfPresent(json, "bank_code", payRequest.bank_code);
			putIfPresent(json, "force_bank", payRequest.force_bank);
			putIfPresent(json, "pay_type", payRequest.pay_type);
			// The timestamp is concatenated with an empty string so it can pass through
			// putIfPresent as text.
			putIfPresent(json, "pay_timestamp", payRequest.pay_timestamp + "");
			putIfPresent(json, "col_userno", payRequest.col_userno);
			putIfPresent(json, "valid_order", payRequest.valid_order);

			// The bank version is looked up in BankListCache by partner id and sent only when
			// non-empty.
			putIfPresent(json, "bank_version", BankListCache.getBankVersion(context, payRequest.oid_partner));
			putIfPresent(json, "user_id", payRequest.user_id);
			putIfPresent(json, "idtype", payRequest.id_type);
			putIfPresent(json, "idno", payRequest.id_no);
			putIfPresent(json, "acctname", payRequest.acct_name);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
		// Test mode is on when the request's test_mode is "1".
		return PayRequest2.post(json, TransType.TRANS_PAYSDK_INIT.path, payRequest.test_mode.equals("1"));
	}

	public void onInit(BankList bankInfo) {};

	@Override
	public void onSuccess(JSONObject json) {
		BankList bankInfo = new BankList();
		// Each field falls back to an empty string when it is missing from the reply.
		bankInfo.oidPaybill = json.optString("oid_paybill", "");
		bankInfo.userLogin = json.optString("user_login", "");
		bankInfo.oidUserno = json.optString("oid_userno", "");
		bankInfo.amtBalance = json.optString("amt_balance", "");
		bankInfo.nameUser = json.optString("name_user", "");
		bankInfo.flagPaypasswd = json.optString("flag_paypasswd", "");
		bankInfo.flagSigncode = json.optString("flag_signcode", "");
		bankInfo.flagNopasswd = json.optString("flag_nopasswd", "");

		bankInfo.needSigncode = json.optString("need_signcode", "");

		bankInfo.needPaypasswd = json.optString("need_paypasswd", "");

		bankInfo.oidTraderno = json.optString("oid_traderno", "");

		bankInfo.nameTrader = json.optString("name_trader", "");
		bankInfo.modPasswd = json.optString("mod_passwd", "");
		bankInfo.noIdcard = json.optString("no_idcard", "");

		bankInfo.mobBind = json.optString("mob_bind", "");
		bankInfo.payType = json.optString("pay_type", "");
		/**
		 * 已绑卡列表
		 * 
		 **/
		List<BankCard> cards = new ArrayList<BankCard>();
		JSONArray resultCards = json.optJSONArray("resultList");
		if (resultCards != null) {
			try {
				// A malformed entry stops the loop; cards parsed before it are kept.
				for (int i = 0; i < resultCards.length(); i++) {
					BankCard card = new BankCard();
					JSONObject jo = resultCards.getJSONObject(i);
					card.agreeNo = jo.optString("agreementno", "");
					card.bankCode = jo.optString("bankcode", "");
					card.bankName = jo.optString("bankname", "");
					card.bindMob = jo.optString("bind_mob", "");
					card.cardNo = jo.optString("cardno", "");
					card.cardType = jo.optString("cardtype", "");
					cards.add(card);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		bankInfo.boundCards = cards;

		bankInfo.token = json.optString("token", "");

		JSONObject bankListJson = json.optJSONObject("bank_list");
		// optJSONObject yields null when bank_list is absent, and the cache is called with it
		// anyway, keyed by oid_traderno from the reply.
		BankListCache.loadBankList(context, bankInfo.oidTraderno, bankInfo, bankListJson);

		// onInit runs last, after the token, bound cards and bank list are in place; by default it
		// does nothing.
		onInit(bankInfo);
	}

	@Override
	protected Object doInBackground(Object... args) {
		return buildParams(Arrays.copyOf(args, args.length, String[].class));
	}

}
