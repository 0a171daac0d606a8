/*
 * Toggles the About section of UmpMoreView as an accordion. It logs the click, resets the arrows,
 * and collapses the banks, questions and cooperation sections. It then opens About, or closes it
 * if it is already open, so at most one of these sections stays expanded.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import android.widget.ImageView;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.util.ResourceUtil;

final class MoreAboutClickListener implements View.OnClickListener {
	final UmpMoreView moreView;

	MoreAboutClickListener(UmpMoreView moreView) {
		this.moreView = moreView;
	}

	@Override
	public void onClick(View v) {
		// 关于
		Analytics.onEventWithLabel(moreView.context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000008",
				"关于", true);
		moreView.setArrowImageViewDefault();
		// The arrow is looked up by an id that ResourceUtil resolves from a drawable name.
		ImageView aboutImageViewarrow = (ImageView) moreView.aboutLinearLayout
				.findViewById(ResourceUtil.getDrawableId(moreView.context, "ump_more_about"));
		moreView.banksConLinearLayout.setVisibility(View.GONE);
		moreView.questionsConLinearLayout.setVisibility(View.GONE);
		moreView.cooperationConLinearLayout.setVisibility(View.GONE);
		// Only VISIBLE counts as open; GONE or INVISIBLE both lead to VISIBLE with the up arrow,
		// so a second click closes it with the down arrow.
		if (moreView.aboutConLinearLayout.getVisibility() == View.VISIBLE) {
			moreView.aboutConLinearLayout.setVisibility(View.GONE);
			aboutImageViewarrow
					.setImageBitmap(moreView.arrowDownBitmap);
		} else {
			aboutImageViewarrow
					.setImageBitmap(moreView.arrowUpBitmap);
			moreView.aboutConLinearLayout.setVisibility(View.VISIBLE);
		}
	}

}
