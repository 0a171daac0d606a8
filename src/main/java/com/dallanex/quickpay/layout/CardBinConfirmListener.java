/*
 * Relays the card-bin lookup that PayConfirmClickListener starts back to the pay view: success
 * calls confirmPayDo, and failure passes its message to cardBinFailedDo.
 */
package com.dallanex.quickpay.layout;

final class CardBinConfirmListener implements CardBinNetListener {
	final PayConfirmClickListener owner;

	CardBinConfirmListener(PayConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCardBinNetRightDo() {
		owner.payElementsView.confirmPayDo();
	}

	@Override
	public void onCardBinNetWrongDo(String errorMessage) {
		owner.payElementsView.cardBinFailedDo(errorMessage);
	}

}
