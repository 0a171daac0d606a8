/*
 * Click handler for an error-tip icon: it logs the tip's text as the analytics label, then has the
 * pay view pop up that tip next to the icon through showTipOut.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import android.widget.ImageView;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;

final class ErrorTipClickListener implements View.OnClickListener {
	final UmpPayElementsInputView payElementsView;
	final String tipText;
	final ImageView tipIcon;

	ErrorTipClickListener(UmpPayElementsInputView payElementsView,
			String tipText, ImageView tipIcon) {
		this.payElementsView = payElementsView;
		this.tipText = tipText;
		this.tipIcon = tipIcon;
	}

	@Override
	public void onClick(final View view) {
		Analytics.onEventWithLabel(payElementsView.context, ClassTagUtil.getTag(UmpPayElementsInputView.class),
				"10000009", tipText, true);
		payElementsView.showTipOut(tipIcon);
	}
}
