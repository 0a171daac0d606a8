/*
 * Carries the phone number through the card-bin lookup for SmsButtonClickListener: success sends
 * the SMS request with that number, and failure passes the message to the pay view's
 * cardBinFailedDo.
 */
package com.dallanex.quickpay.layout;

final class SmsCardBinListener implements CardBinNetListener {
	final SmsButtonClickListener owner;
	final String code;

	SmsCardBinListener(SmsButtonClickListener owner, String code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public void onCardBinNetRightDo() {
		owner.sendSmsRequest(code);
	}

	@Override
	public void onCardBinNetWrongDo(String errorMsg) {
		owner.payElementsView.cardBinFailedDo(errorMsg);
	}

}
