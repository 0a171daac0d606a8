package com.dallanex.quickpay.layout;

final class ConfirmDelayRunnable implements Runnable {
	final PayConfirmClickListener owner;

	ConfirmDelayRunnable(PayConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		 try {
			Thread.currentThread().sleep(500);
			owner.payElementsView.his_confirm_btn.setClickable(true);
		} catch (InterruptedException e) {
			e.printStackTrace();
			owner.payElementsView.his_confirm_btn.setClickable(true);
		}
	}
}
