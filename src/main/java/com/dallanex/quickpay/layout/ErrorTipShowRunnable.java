/*
 * Shows the error prompt popup under a tip icon, taking its text from the icon's tag and sizing it
 * to stay on screen.
 */
package com.dallanex.quickpay.layout;

import android.widget.ImageView;

final class ErrorTipShowRunnable implements Runnable {
	final UmpPayElementsInputView payElementsView;
	final ImageView tipIcon;

	ErrorTipShowRunnable(UmpPayElementsInputView payElementsView,
			ImageView tipIcon) {
		this.payElementsView = payElementsView;
		this.tipIcon = tipIcon;
	}

	@Override
	public void run() {
		payElementsView.promptText.setText((String) tipIcon.getTag());
		payElementsView.promptWindow
				.setWidth(payElementsView.mErrorHihtPopWidth);
		int[] location = new int[2];
		tipIcon.getLocationOnScreen(location);
		int len = location[0];
		// With popup width 300 and icon x 120, the popup gets width 165 and offset -120 so it
		// starts at screen x 0. With icon x 500, it keeps width 300 at offset -255, ending 45 px
		// past the icon's left edge.
		if (len < payElementsView.mErrorHihtPopWidth) {
			payElementsView.promptWindow.setWidth(len + 45);
			payElementsView.promptWindow.showAsDropDown(tipIcon, -len, 0);
		} else {
			payElementsView.promptWindow.showAsDropDown(tipIcon,
					-payElementsView.mErrorHihtPopWidth + 45, 0);
		}
	}
}
