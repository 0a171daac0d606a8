/*
 * Handles the request-SMS-code button. onClick takes the phone number through getInputVaule from
 * the field or the stored mobile id, validates the form, and runs a card-bin lookup. Once
 * SmsCardBinListener reports success, it posts the SMS request to the server. Validation stops at
 * the first bad field and shows an error dialog. The request parameters depend on the request type
 * and on CARDTYPE, and the reply goes to a NetCallback built around the pay view.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.R;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.RequestType;
import com.dallanex.quickpay.net.http.HttpClient2;
import com.dallanex.quickpay.net.http.NetCallback;
import com.dallanex.quickpay.net.http.NetRequest;
import com.dallanex.quickpay.util.AmountFormatter;
import com.dallanex.quickpay.util.CardNoEncryptor;

final class SmsButtonClickListener implements View.OnClickListener {

	final UmpPayElementsInputView payElementsView;

	SmsButtonClickListener(UmpPayElementsInputView payElementsView) {
		this.payElementsView = payElementsView;
	}

	private void checkAndRequestSms(final String code) {
		// For CARDTYPE "1", the expiry date and CVV are checked before the common fields; other
		// card types skip both checks.
		if (payElementsView.CARDTYPE.equals("1")) {
			if (!payElementsView.checkValidity()) {
				AmountFormatter.showDialog(payElementsView.context, "错误", "有效期输入有误");
				return;
			} else if (!payElementsView.checkCvv2()) {
				AmountFormatter.showDialog(payElementsView.context, "错误", "安全码输入有误");
				return;
			}
		}
		// The remaining checks run in the order name, identity number, card number, phone, and
		// only the first failure is reported.
		if (!payElementsView.checkName()) {
			AmountFormatter.showDialog(payElementsView.context, "错误", "姓名输入有误");
		} else if (!payElementsView.checkIdentity()) {
			AmountFormatter.showDialog(payElementsView.context, "错误", "身份证号输入有误");
		} else if (!payElementsView.checkBankCard()) {
			AmountFormatter.showDialog(payElementsView.context, "错误", "银行卡号输入有误");
		} else if (!payElementsView.checkMobile()) {
			AmountFormatter.showDialog(payElementsView.context, "错误", "手机号码输入有误");
		} else {
			// The flag and the progress message are set only after every check has passed, right
			// before the lookup starts.
			payElementsView.isGetSmsClicked = true;
			// 获取验证码前先请求卡bin
			payElementsView.httpController.showProgress("正在请求下发短信验证码...");
			payElementsView.cardBinNet(new SmsCardBinListener(this, code));
		}
	}

	/**
	 * Called from SmsCardBinListener once the card-bin lookup succeeds. Sign requests use trade
	 * type 104007 with the merchant id from payInfoBean; all others use 104002 with the merchant
	 * id from context.payInfo. The analytics label is always built from 104002, whichever trade
	 * type is sent.
	 */
	final void sendSmsRequest(final String code) {
		Analytics.onEventWithLabel(payElementsView.context,
				ClassTagUtil.getTag(UmpPayElementsInputView.class), "10200003",
				AmountFormatter.formatResult("104002", code), false);
		if (payElementsView.payInfoBean.getRequestType() == RequestType.SIGN) {
			requestSmsNet(code, "104007", payElementsView.payInfoBean.getMerId());
		} else {
			requestSmsNet(code, "104002", payElementsView.context.payInfo.getMerId());
		}
	}

	@Override
	public void onClick(View v) {
		Analytics.onEvent(payElementsView.context, ClassTagUtil.getTag(UmpPayElementsInputView.class),
				"10100015", false);
		String code = payElementsView.getInputVaule(payElementsView.sms_phone_edit,
				payElementsView.payInfoBean.getPayInfoBean().getMobileId());
		// The number is stored in current_MobileID before validation, so it changes even when a
		// check then fails.
		payElementsView.current_MobileID = code;
		checkAndRequestSms(code);
	}

	private void requestSmsNet(String code, String tradeType, String merId) {
		// There are three parameter sets. CARDTYPE "1" with isCMBCrediteCard sends expiry and CVV
		// but no holder name or identity. Other CARDTYPE "1" cards send both groups. Any other
		// card type sends holder and identity without expiry or CVV.
		String[][] str = null;
		if (payElementsView.CARDTYPE.equals("1")) {
			if (payElementsView.isCMBCrediteCard()) {
				// In every branch, the card number is stripped of spaces and encrypted with the
				// key from getEncryptKey(context, 1). validDate is the year string followed by the
				// month string, and cvv2 is the last entry in cvv2Info.
				str = new String[][] {
						{ "tradeNo", payElementsView.context.tradeNo },
						{ "mediaType", "1" }, { "mediaId", code },
						{ "merId", merId },
						{
								"cardId",
								CardNoEncryptor.encrypt(payElementsView
										.getInputCardNoWhitOutSpace(),
										AmountFormatter.getEncryptKey(payElementsView.context,
												1)) },
						{ "validDate",
								payElementsView.mCreditDateOfYear
										+ payElementsView.mCreditDateOfMonth },
						{ "cvv2",
								(String) payElementsView.cvv2Info.get(payElementsView.cvv2Info
										.size() - 1) },
						{ "cardType", payElementsView.CARDTYPE } };
			} else {
				// The identity number is upper-cased, so a trailing lowercase x is sent as X; the
				// holder name and identity fall back to the stored values through getInputVaule.
				str = new String[][] {
						{ "tradeNo", payElementsView.context.tradeNo },
						{ "mediaType", "1" }, { "mediaId", code },
						{ "merId", merId },
						{
								"cardId",
								CardNoEncryptor.encrypt(payElementsView
										.getInputCardNoWhitOutSpace(),
										AmountFormatter.getEncryptKey(payElementsView.context,
												1)) },
						{
								"cardHolder",
								payElementsView.getInputVaule(
										payElementsView.input_name_edit,
										payElementsView.payInfoBean.getPayInfoBean()
												.getCardHolder()) },
						{ "validDate",
								payElementsView.mCreditDateOfYear
										+ payElementsView.mCreditDateOfMonth },
						{ "cvv2",
								(String) payElementsView.cvv2Info.get(payElementsView.cvv2Info
										.size() - 1) },
						{ "identityType", "1" },
						{
								"identityCode",
								payElementsView.getInputVaule(
										payElementsView.input_identity_edit,
										payElementsView.payInfoBean.getPayInfoBean()
												.getIdentityCode()).toUpperCase() },
						{ "cardType", payElementsView.CARDTYPE } };
			}
		} else {
			str = new String[][] {
					{ "tradeNo", payElementsView.context.tradeNo },
					{ "mediaType", "1" },
					{ "mediaId", code },
					{ "merId", merId },
					{
							"cardId",
							CardNoEncryptor.encrypt(payElementsView
									.getInputCardNoWhitOutSpace(), AmountFormatter
									.getEncryptKey(payElementsView.context, 1)) },
					{
							"cardHolder",
							payElementsView.getInputVaule(payElementsView.input_name_edit,
									payElementsView.payInfoBean.getPayInfoBean()
											.getCardHolder()) },
					{ "identityType", "1" },
					{
							"identityCode",
							payElementsView.getInputVaule(
									payElementsView.input_identity_edit,
									payElementsView.payInfoBean.getPayInfoBean()
											.getIdentityCode()).toUpperCase() },
					{ "cardType", payElementsView.CARDTYPE } };
		}
		// The server URL comes from a string resource, and the reply is delivered to a NetCallback
		// on the pay view rather than returned here.
		HttpClient2.getInstance(payElementsView.context).sendRequest(payElementsView.context,
				payElementsView.context.getString(R.string.ump_server_url),
				new NetRequest(tradeType, 513, str, payElementsView.context),
				new NetCallback(payElementsView));
	}
}
