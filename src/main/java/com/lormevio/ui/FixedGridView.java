/*
 * A RelativeLayout that places its children left to right in rows, wrapping to a new row when the
 * next child would cross the width minus LAYOUT_PADDING. VIEW_MARGIN is used as the gap between
 * children and between rows. onMeasure first measures every child at its own unconstrained size,
 * then runs the same wrapping pass that onLayout uses, to compute the height. Child positions come
 * only from these two passes, not from RelativeLayout's rules.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FixedGridView extends RelativeLayout {
	
	private static final String TAG = "FixedGridView";
	private static final boolean DEBUG = false;

	/**
	 * Horizontal gap after each child and vertical gap between rows, in pixels.
	 */
	private static final int VIEW_MARGIN = 15;
	/**
	 * Space kept free at the right edge when deciding whether a child still fits in the current
	 * row.
	 */
	private static final int LAYOUT_PADDING = 20;


	public FixedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initFunc(context);
	}

	public FixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFunc(context);
	}

	public FixedGridView(Context context) {
		super(context);

		initFunc(context);
	}

	private void initFunc(Context context) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cc = getChildCount();

		for (int i = 0; i < cc; i++) {
			View child = getChildAt(i);
			// A spec of 0 is UNSPECIFIED with size 0, so each child takes its preferred size, even
			// when that is wider than this view.
			child.measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height of the rows onLayout wraps the children onto, plus the padding.
		int curTop = 0;
		int curLeft = 0;
		int bottom = 0;
		for (int i = 0; i < cc; i++) {
			View child = getChildAt(i);
			// Example with width 300: children 100 wide sit at 0 and 115, and curLeft becomes 230.
			// The third child needs 230 + 100 = 330 > 280, so it moves to the next row.
			if (getMeasuredWidth() - LAYOUT_PADDING < curLeft + child.getMeasuredWidth()) {
				curTop += child.getMeasuredHeight() + VIEW_MARGIN;
				curLeft = 0;
			}
			bottom = Math.max(bottom, curTop + child.getMeasuredHeight());
			curLeft += child.getMeasuredWidth() + VIEW_MARGIN;
		}
		// resolveSize applies the parent's height spec: EXACTLY keeps the parent's size, AT_MOST
		// caps the computed height, and UNSPECIFIED uses it as is.
		setMeasuredDimension(getMeasuredWidth(),
				resolveSize(bottom + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int padding = VIEW_MARGIN;
		int curTop = 0;
		int curLeft = 0;
		int cc = getChildCount();

		// 一行放不下时换行
		for (int i = 0; i < cc; i++) {
			View child = getChildAt(i);
			int cmw = child.getMeasuredWidth();

			// Starts a new row when the child would pass the width minus LAYOUT_PADDING. The row step
			// uses the wrapping child's height, so rows assume equal child heights.
			if (r - l - LAYOUT_PADDING < curLeft + cmw) {
				curTop += child.getMeasuredHeight() + padding;
				curLeft = 0;
			}
			child.layout(curLeft, curTop, curLeft + child.getMeasuredWidth(), curTop + child.getMeasuredHeight());
			// The advance includes the margin, so the fit check for the next child counts that gap
			// too.
			curLeft += cmw + padding;
		}
	}
}
