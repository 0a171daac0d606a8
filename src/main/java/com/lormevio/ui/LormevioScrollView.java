/*
 * A NestedScrollView that keeps its vertical scroll position across layout passes and reports
 * over-scroll events to an optional listener, flagging when the view is clamped at its bottom
 * edge.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class LormevioScrollView extends NestedScrollView {

    private OnScrollToBottomListener onScrollToBottom;

    public LormevioScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LormevioScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LormevioScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The scroll offset is saved before super.onLayout and restored after it, so a relayout
        // does not shift the content.
        int y = getScrollY();
        super.onLayout(changed, left, top, right, bottom);
        scrollTo(getScrollX(), y);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // With scrollY non-zero, clampedY being true can only mean clamping at the bottom, since
        // the top edge sits at 0. Over-scroll calls that are not clamped pass false.
        if (scrollY != 0 && onScrollToBottom != null) {
            onScrollToBottom.onScrollBottomListener(clampedY);
        }
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        onScrollToBottom = listener;
    }

    public interface OnScrollToBottomListener {
        public void onScrollBottomListener(boolean isBottom);
    }

}
