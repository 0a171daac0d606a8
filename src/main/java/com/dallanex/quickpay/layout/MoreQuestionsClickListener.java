/*
 * Toggles the common-questions section of UmpMoreView. It logs the click and resets the arrows,
 * then hides banks, cooperation and about. It shows questions with an up arrow, or hides it with a
 * down arrow when it was already visible.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import android.widget.ImageView;
import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.util.ResourceUtil;

final class MoreQuestionsClickListener implements View.OnClickListener {
	final UmpMoreView moreView;

	MoreQuestionsClickListener(UmpMoreView moreView) {
		this.moreView = moreView;
	}

	@Override
	public void onClick(View v) {
		// 常见问题
		Analytics.onEventWithLabel(moreView.context, ClassTagUtil.getTag(UmpPayElementsInputView.class), "10000008", "常见问题", true);
		moreView.setArrowImageViewDefault();
		// The arrow view comes from the questions header, using an id resolved by name through
		// ResourceUtil.
		ImageView questionsImageViewarrow = (ImageView) moreView.questionsLinearLayout
				.findViewById(ResourceUtil.getDrawableId(moreView.context, "ump_more_questions"));
		moreView.banksConLinearLayout.setVisibility(View.GONE);
		moreView.cooperationConLinearLayout.setVisibility(View.GONE);
		moreView.aboutConLinearLayout.setVisibility(View.GONE);
		// Only an already VISIBLE section is collapsed; GONE or INVISIBLE both expand it.
		if (moreView.questionsConLinearLayout.getVisibility() == View.VISIBLE) {
			moreView.questionsConLinearLayout.setVisibility(View.GONE);
			questionsImageViewarrow
					.setImageBitmap(moreView.arrowDownBitmap);
		} else {
			questionsImageViewarrow
					.setImageBitmap(moreView.arrowUpBitmap);
			moreView.questionsConLinearLayout.setVisibility(View.VISIBLE);
		}
	}

}
