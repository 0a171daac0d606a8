package com.dallanex.quickpay;

import android.app.Activity;
import android.content.Intent;

/** 调起快捷支付 */
public class QuickPay {

	/**
	 * @param tradeNo   订单号
	 * @param merCustId 商户的用户号
	 * @param cardType  "0" 借记卡, "1" 信用卡
	 * @param bankId    银行编号
	 * @param payInfo   预填的持卡人信息
	 */
	public static void startPay(Activity activity, String tradeNo, String merCustId, String cardType, String bankId,
			UmpPayInfoBean payInfo, int requestCode) {
		Intent intent = new Intent(activity, DallanexActivity.class);
		intent.putExtra("tradeNo", tradeNo);
		intent.putExtra("merCustId", merCustId);
		intent.putExtra("cardType", cardType);
		intent.putExtra("bankId", bankId);
		intent.putExtra("payInfo", payInfo);
		activity.startActivityForResult(intent, requestCode);
	}
}
