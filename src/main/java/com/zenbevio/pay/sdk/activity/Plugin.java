/*
 * Entry page that routes a payment request. onCreate resets EventLog, gets the session for the
 * calling process and starts PluginRequestCallback. dispatchPay then chooses the path. With an
 * agreement number, it finds the bound card and pays by agreement for payType "1", or closes
 * itself and opens PaySms for payType "4"; other types report an error. With only a card number,
 * it starts PluginBankListCallback.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbevio.pay.sdk.manager.ModelCache;
import com.zenbevio.pay.sdk.f.EventLog;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.BankList;
import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;
import com.zenbevio.w500.paysdk.R;

import java.util.List;

/**
 * 插件，根据参数进行直接绑卡，或者进入绑卡短信输入，或者绑卡界面
 */
public class Plugin extends BaseActivity {

	PaySession callback;
	BankList payInfo;
	private PayRequest request;

	// 根据协议号直接绑卡
	private void payByAgreement(BankCard card) {
		new PluginCardCallback(this, this, callback, card, R.string.ll_pay_request_msg, card).execute(payInfo.payType, "", "", "");
	}

	// 1. 支付分发
	final void dispatchPay() {
		String agreeNo = request.agree_no;
		String bankNo = request.bank_no;

		// agree_no takes precedence over bank_no. When both are empty, nothing happens here.
		if (!TextUtils.isEmpty(agreeNo)) { // 给协议号，但是没有协议号的信息，提示失败
			BankCard usedCard = null;
			List<BankCard> boundCards = payInfo.boundCards;

			// 找出所属的银行卡
			if (boundCards != null && !boundCards.isEmpty()) {
				for (int i = 0; i < boundCards.size(); i++) {
					// The first bound card whose agreeNo equals the request's is used.
					if (boundCards.get(i).agreeNo.equals(agreeNo)) {
						usedCard = boundCards.get(i);
						break;
					}
				}
			}

			if (usedCard != null) { // 有卡的情况下，根据支付方式进行支付: 签约支付，或者鉴权绑卡短信支付！

				String payType = payInfo.payType;

				if (payType.equals("1")) {
					payByAgreement(usedCard);
				} else if (payType.equals("4")) {
					// callingPid is still set after finish, so openSmsPage still adds the
					// CallingPid extra for PaySms.
					finish();
					openSmsPage(usedCard);
				} else {//其余都无效的支付方式！
					callback.setResult(new PayResult("{'ret_code':'9999','ret_msg':'交易异常，请联系客服!'}"));
					return;
				}
			} else { // 未找到协议号对应的卡
				// Sends ret_code 1007 with a no-bound-card message when no stored card matches.
				callback.setResult(new PayResult("{'ret_code':'1007','ret_msg':'不存在绑定的卡'}"));
			}
		} else if (!TextUtils.isEmpty(bankNo)) { // 没有协议号，根据卡号继续处理
			new PluginBankListCallback(this, this, callback, R.string.ll_pay_loading).execute(bankNo);
		}
	}

	// 2. 打开短信页面
	final void openSmsPage(BankCard bankCard) {
		Intent intent = new Intent(this, PaySms.class);
		intent.putExtra("EXTRA_KEY_BANKCARD", bankCard);
		startActivity(intent);
	}

	// 3. 初始化插件页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first, before the session lookup and the request task.
		EventLog.init();

		// 获取页面间传递的数据
		callback = ModelCache.get(callingPid);
		request = callback.getRequest();
		new PluginRequestCallback(this,this,callback.getRequest(),R.string.ll_pay_loading).execute();
	}
}
