/*
 * List that, like InnerGridView, measures to its full content height so it can sit in a scrolling
 * parent. It also reports over-scroll past either edge to an optional listener, flagging whether
 * the bottom edge was hit.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以嵌套在ScrollView中的ListView
 *
 */

public class InnerListView extends ListView {

	/**
	 * Optional; while it is null, over-scroll events are ignored.
	 */
	private OnScrollToBottomListener onScrollToBottom;

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the largest size that fits beside MeasureSpec's mode bits, so AT_MOST lets every
		// row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

	/**
	 * scrollY is non-zero only when scrolled past either edge. The listener receives clampedY only
	 * for the bottom edge (scrollY > 0); past the top it receives false.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		if (scrollY != 0 && null != onScrollToBottom) {
			onScrollToBottom.onScrollBottomListener(clampedY && scrollY > 0);
		}
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottom = listener;
	}

	public interface OnScrollToBottomListener {
		public void onScrollBottomListener(boolean isBottom);
	}

}
