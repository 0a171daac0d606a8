/*
 * Toggles the cooperation section of UmpMoreView. After logging the click and resetting the
 * arrows, it hides the banks, questions and about sections, then expands cooperation with an up
 * arrow or collapses it with a down arrow if it was showing.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import android.widget.ImageView;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.util.ResourceUtil;

final class MoreCooperationClickListener implements View.OnClickListener {
	final UmpMoreView moreView;

	MoreCooperationClickListener(UmpMoreView moreView) {
		this.moreView = moreView;
	}

	@Override
	public void onClick(View v) {
		Analytics.onEventWithLabel(moreView.context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000008",
				"我要合作", true);
		moreView.setArrowImageViewDefault();
		// The arrow image is found inside the cooperation header by an id resolved by name through
		// ResourceUtil.
		ImageView cooperationImageViewarrow = (ImageView) moreView.cooperationLinearLayout
				.findViewById(ResourceUtil.getDrawableId(moreView.context, "ump_more_cooporation"));
		moreView.banksConLinearLayout.setVisibility(View.GONE);
		moreView.questionsConLinearLayout.setVisibility(View.GONE);
		moreView.aboutConLinearLayout.setVisibility(View.GONE);
		// A VISIBLE section is closed; any other state opens it, so repeated clicks alternate.
		if (moreView.cooperationConLinearLayout.getVisibility() == View.VISIBLE) {
			moreView.cooperationConLinearLayout.setVisibility(View.GONE);
			cooperationImageViewarrow
					.setImageBitmap(moreView.arrowDownBitmap);
		} else {
			cooperationImageViewarrow
					.setImageBitmap(moreView.arrowUpBitmap);
			moreView.cooperationConLinearLayout.setVisibility(View.VISIBLE);
		}

	}

}
