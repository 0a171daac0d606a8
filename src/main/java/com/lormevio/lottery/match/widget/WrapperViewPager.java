package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager as high as its current page, so it can sit inside a scrolling page. Until the pages
 * have been laid out it takes the height of the highest page.
 */
public class WrapperViewPager extends ViewPager {

    private int mPosition;

    public WrapperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the height of the page at position, e.g. after the user switched pages. */
    public void reMeasureCurrentPage(int position) {
        mPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
        int pageLeft = getPaddingLeft() + mPosition * pageWidth;
        int height = -1;
        int highest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            highest = Math.max(highest, child.getMeasuredHeight());
            if (child.getLeft() == pageLeft && child.getRight() > child.getLeft()) {
                height = child.getMeasuredHeight();
            }
        }
        height = (height == -1 ? highest : height) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
