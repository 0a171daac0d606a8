/*
 * A ListView with a header container that grows by pullDownY when the user drags down at the top
 * of the list, then shrinks back with a 200 ms animation on release. dispatchTouchEvent adds to
 * pullDownY on each move with increasing resistance and requests a layout. onLayout turns
 * pullDownY into the container's height, so every height change goes through a layout pass.
 * Releasing after a pull of at least 60% of the base height calls OnRefreshListener. An internal
 * scroll listener adds parallax to the header view and forwards events to the scroll listener
 * callers set.
 */
package com.lormevio.lottery.user.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 头部支持放大效果的ListView
 */
public class PullZoomHeaderRefreshListView extends ListView {
    public static final String TAG = "PullZoomHeaderRefreshListView";
    // 放大最小高度
    private static final int ZOOMHEADER_MIN_HEIGHT = 140;
    // 头部高度
    private static final int ZOOMHEADER_HEIGHT = 840;
    // 头部宽度
    private static final int ZOOMHEADER_WIDTH = 768;
    // 下拉距离比例
    private static final float PULL_SCALE = 0.45f;
    // 刷新距离
    private static final float REFRESH_DIST = 100;
    // 过滑动距离
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;
    int mMinHeight;
    // 最小刷新距离
    private int mRefreshDist;
    int mMaxHeight;
    private float downY;
    // 上一次触摸的Y坐标
    private float lastY;
    /**
     * 0 during normal tracking, and -1 after a pointer goes down or up, which makes the next move
     * skip the pull and reset the value to 0.
     */
    private int mEvents;
    private FrameLayout mHeaderContainer;
    // 头部高度
    private int mHeaderHeight;
    // 当前下拉高度
    public float pullDownY = 0;
    // 下拉阻尼系数
    private float radio = 2;
    // 头部参数
    private AbsListView.LayoutParams mHeaderParams;
    // 最大过度滚动距离
    private int mMaxYOverscrollDistance;
    // 视差滚动
    private boolean isParallaxEnabled = true;
    // 是否支持 过度滚动
    private boolean isOverScrollEnabled = true;
    // 刷新接口
    private OnRefreshListener mRefreshListener;
    // 放大的头部
    private View mZoomHeaderView;
    // 滚动监听器
    private OnScrollListener mScrollListener;
    // 过渡滚动模式
    private int overScrollMode;

    public PullZoomHeaderRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PullZoomHeaderRefreshListView(Context context) {
        this(context, null);
    }

    public PullZoomHeaderRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float f = metrics.widthPixels * 1.0f / ZOOMHEADER_WIDTH;
        // The base height is 140 dp rounded, which is 420 px at density 3, and the refresh
        // threshold is then 0.6 × 420 = 252 px of pull. Unlike mMaxHeight, this value does not
        // depend on screen width.
        mMinHeight = (int) (ZOOMHEADER_MIN_HEIGHT * metrics.density + 0.5f);
        mRefreshDist = (int) (mMinHeight * 0.6f);
        mMaxHeight = (int) (ZOOMHEADER_HEIGHT * f);
        mHeaderContainer = new FrameLayout(context);
        mMaxYOverscrollDistance = (int) (MAX_Y_OVERSCROLL_DISTANCE * metrics.density);
        mHeaderHeight = mMinHeight;
        // The container is as wide as the screen, and mHeaderParams is the same object that
        // onLayout later resizes.
        mHeaderParams = new AbsListView.LayoutParams(metrics.widthPixels, mHeaderHeight);
        mHeaderContainer.setLayoutParams(mHeaderParams);
        addHeaderView(mHeaderContainer);
        // Overscroll starts off, and overScrollMode mirrors the mode last given to super so that
        // overScrollBy only calls super when the mode actually changes.
        overScrollMode = OVER_SCROLL_NEVER;
        super.setOverScrollMode(overScrollMode);
        // Registered through super because setOnScrollListener here only stores the caller's
        // listener so that it can be forwarded to.
        super.setOnScrollListener(new InternalScrollerListener());
    }

    public boolean isParallaxEnabled() {
        return isParallaxEnabled;
    }


    public void setParallaxEnabled(boolean isParallaxEnabled) {
        this.isParallaxEnabled = isParallaxEnabled;
    }

    public boolean isOverScrollEnabled() {
        return isOverScrollEnabled;
    }


    public void setOverScrollEnabled(boolean isOverScrollEnabled) {
        this.isOverScrollEnabled = isOverScrollEnabled;
    }

    /**
     * 设置头部
     *
     * @param headerView
     */
    public void setZoomHeaderView(View headerView) {
        this.mZoomHeaderView = headerView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mZoomHeaderView.setLayoutParams(layoutParams);
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(mZoomHeaderView);
    }

    /**
     * 设置滚动监听器
     *
     * @param listener
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * 设置下拉刷新监听器
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pull tracking sits in dispatch so that it sees every event, and the event is always
        // passed on afterwards, so pulling leaves the list's own touch handling running.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                mEvents = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull accumulates only if no pointer was added or removed since the last
                // event, the first item is in view and the header is fully shown.
                if (mEvents == 0 && getFirstVisiblePosition() == 0 && mHeaderContainer.getBottom() >= mHeaderHeight) {
                    // Each move adds finger delta × 0.45 / radio, clamped to between 0 and the
                    // measured height. radio is then recomputed as 2 + 2·tan(π/2 · pullDownY /
                    // height). At a pull of 0 it is 2, so a 10 px move adds 2.25 px; at a third of
                    // the height it is about 3.15. Near the full height the tangent grows without
                    // bound and the pull all but stops.
                    pullDownY = pullDownY + (ev.getY() - lastY) * PULL_SCALE / radio;
                    if (pullDownY < 0) {
                        pullDownY = 0;
                    }
                    // 如果下拉距离超过最大值
                    if (pullDownY > getMeasuredHeight()) {
                        pullDownY = getMeasuredHeight();
                    }
                } else {
                    mEvents = 0;
                }
                // 默认为2 大于2开始变缓慢
                radio = (float) (Math.tan((Math.PI / 2) / getMeasuredHeight() * pullDownY) * 2 + 2);
                // lastY advances on every move, including skipped ones, so a resumed pull starts
                // from the latest position without a jump.
                lastY = ev.getY();
                // 重新布局以更新头部高度
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishPull();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger going down or up marks the gesture, so the next move adds nothing to
                // the pull.
                mEvents = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        // The header height is the base plus the current pull, set before the list lays out its
        // children so that the new height takes effect in this same pass.
        mHeaderParams.height = (int) (mHeaderHeight + pullDownY);
        mHeaderContainer.setLayoutParams(mHeaderParams);
        super.onLayout(isChanged, l, t, r, b);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        if (isOverScrollEnabled) {

            // With the header fully shown there is no overscroll distance and no edge effect,
            // because dragging here stretches the header. With the header partly scrolled there is
            // up to 100 dp of overscroll, with the edge effect when the content scrolls.
            if (mHeaderContainer.getBottom() >= mHeaderHeight) {
                maxOverScrollY = 0;
                if (overScrollMode != OVER_SCROLL_NEVER) {
                    overScrollMode = OVER_SCROLL_NEVER;
                    super.setOverScrollMode(OVER_SCROLL_NEVER);
                }
            } else {
                maxOverScrollY = mMaxYOverscrollDistance;
                if (overScrollMode != OVER_SCROLL_IF_CONTENT_SCROLLS) {
                    overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS;
                    super.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
                }
            }
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }


    /***
     * 触摸完成
     */
    private void finishPull() {

        // The check uses the pull as it stands at release, before the animation shrinks it, so
        // with a 420 px base a pull of 252 px or more triggers a refresh.
        if (pullDownY >= mRefreshDist) {
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        }

        // 开启头部回拉
        if (pullDownY > 0) {
            pullBackAnimation();
        }
    }

    /**
     * 回退动画
     */
    private void pullBackAnimation() {
        // Each frame writes the animated value into pullDownY and requests a layout, so onLayout
        // shrinks the header back to its base height over 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(pullDownY, 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 更新下拉高度
                pullDownY = (Float) animation.getAnimatedValue();
                // 重新布局以更新头部高度
                requestLayout();
            }
        });
        animator.start();

    }

    /**
     * 刷新回调
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 滚动监听器
     */
    private class InternalScrollerListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mZoomHeaderView != null && isParallaxEnabled) {
                // As the header scrolls off, the zoom view is offset by -0.3 of the hidden height,
                // and the offset is cleared once the value leaves that range.
                float dragScrollY = mHeaderHeight - mHeaderContainer.getBottom();
                if (dragScrollY > 0 && dragScrollY < mHeaderHeight) {
                    // 视差滑动
                    mZoomHeaderView.scrollTo(0, -(int) (dragScrollY * 0.3));

                } else if (mZoomHeaderView.getScrollY() != 0) {
                    // 如果 头顶 非0 则滑动到头顶
                    mZoomHeaderView.scrollTo(0, 0);
                }
            }
            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
