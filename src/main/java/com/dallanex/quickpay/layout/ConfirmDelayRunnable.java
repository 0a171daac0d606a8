/*
 * Re-enables the pay confirm button 500 ms after it runs. PayConfirmClickListener starts it on a
 * new thread, and postDelayed moves the setClickable call onto the button's UI message queue.
 */
package com.dallanex.quickpay.layout;

final class ConfirmDelayRunnable implements Runnable {
	final PayConfirmClickListener owner;

	ConfirmDelayRunnable(PayConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.payElementsView.his_confirm_btn.postDelayed(new Runnable() {
			@Override
			public void run() {
				owner.payElementsView.his_confirm_btn.setClickable(true);
			}
		}, 500);
	}
}
