/*
 * A scroll view that keeps its vertical scroll position across layout passes and reports
 * overscroll events to two optional listeners. Each listener has its own setter, and either one
 * may be left null.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.lormevio.utils.Logger2;

public class NestLormevioScrollView extends LormevioScrollView {

    public final String TAG = this.getClass().getSimpleName();
    private OnScrollToBottomListener onScrollToBottom;
    private ScrollListener onScrollListener;

    public NestLormevioScrollView(Context context) {
        super(context);
    }

    public NestLormevioScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestLormevioScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right,

            int bottom) {
        Logger2.debug(TAG,"onLayout: changed "+changed+" left "+left+" top "+top+" right "+right+" bottom "+bottom);
        // Scroll Y is saved before the parent lays out and restored afterwards, so a relayout does
        // not shift the visible position.
        int oldY = getScrollY();
        super.onLayout(changed, left, top, right, bottom);
        scrollTo(getScrollX(), oldY);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Nothing is reported at scroll position 0, so reaching the top stays silent. At any other
        // position, clampedY (true when the scroll hit a limit) is passed on as the bottom flag.
        if ( scrollY != 0) {
            if (onScrollToBottom!=null) {
                onScrollToBottom.onScrollBottomListener(clampedY);
            }
            if (onScrollListener != null) {
                onScrollListener.onScrollListener(scrollY);
            }
        }
    }

    public void setOnScrollLintener(ScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener onScrollToBottom) {
        this.onScrollToBottom = onScrollToBottom;
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    public interface ScrollListener {
        void onScrollListener(int scrollY);
    }
}
