/*
 * A ListView whose first header is a FrameLayout that stretches when the user drags down while it
 * is fully visible, then springs back on release. onTouchEvent grows the container's height from
 * finger movement, up to twice its base height. finishPull calls OnRefreshListener once the
 * stretch passes 1.5 times the base height, then starts pullBackAnimation. An internal scroll
 * listener shifts the zoom view for a parallax effect as the header scrolls away, and it forwards
 * events to the listener callers set. The context must be an Activity, because init reads the
 * display size through it.
 */
package com.lormevio.lottery.user.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 具有下拉放大、下拉刷新属性的ListView
 */
public class PullZoomHeaderListView extends ListView {

    private static final String TAG = "PullZoomHeaderListView";
    private static final int INVALID_POINTER = -1;
    // 滑动多少需要刷新
    private static final float REFRESH_SCALE = 1.5f;
    // 最大放大倍数
    private static final float MAX_SCALE = 2;
    // 回去动画最短时间
    private static final int MIN_SETTLE_DURATION = 200;
    /**
     * Fraction of finger travel turned into extra header height, before the resistance factor in
     * onTouchEvent is applied.
     */
    private static final float PULL_SCALE = 0.3f;
    // 放大头部最小高度
    private static final int MIN_ZOOMHEADER_HEIGHT = 285;
    // 头部高度
    private static final int ZOOMHEADER_HEIGHT = 840;
    // 头部宽度
    private static final int ZOOMHEADER_WIDTH = 768;
    // 最大过度滑动距离
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;

    /**
     * Quintic ease-out, f(t) = (t - 1)^5 + 1, so f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, and most
     * of the spring-back happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    // 滑动监听器
    private OnScrollListener mScrollListener;
    // 最大高度
    int mMaxHeight;
    // 最小高度
    int mMinHeight;
    // 头部高度
    private int mHeaderHeight = 600;
    // 触摸滑动阈值
    private int mTouchSlop;
    // 头部布局
    private FrameLayout mHeaderContainer;
    // 刷新监听器
    private OnRefreshListener mRefreshListener;
    // 放大view
    private View mZoomHeaderView;
    // 缩放比例
    private float mScale;
    /**
     * Header height over base height as of the last processed move, which drives both the zoom
     * decision and the size of the next step.
     */
    private float mLastScale;
    // 屏幕宽
    private int mScreenWidth;
    // 屏幕高
    private int mScreenHeight;

    private int mMaxYOverscrollDistance;

    /**
     * Set on a down and on an abandoned move so that the first zooming move sends one
     * ACTION_CANCEL to the list, which stops the list's own scroll and press handling for that
     * gesture.
     */
    private boolean isNeedCancelParent;

    /**
     * The pointer being tracked for the pull, where INVALID_POINTER means no pull is in progress.
     */
    protected int mActivePointerId = INVALID_POINTER;
    private float mLastMotionY;

    private boolean isParallaxEnabled = true;
    private boolean isOverScrollEnabled = true;

    public PullZoomHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullZoomHeaderListView(Context context) {
        this(context, null);
    }

    public PullZoomHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        mHeaderContainer = new FrameLayout(context);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenHeight = metrics.heightPixels;
        mScreenWidth = metrics.widthPixels;
        final float scaleDensity = metrics.density;

        //根据屏幕密度来计算头部伸缩的最大高度
        float scale = metrics.widthPixels * 1.0f / ZOOMHEADER_WIDTH;
        // Heights scale with screen width against a 768 px reference: a 1080 px wide screen gives
        // 1.40625, so the base header is 400 px and mMaxHeight is 1181 px.
        mMinHeight = (int) (MIN_ZOOMHEADER_HEIGHT * scale);
        mMaxHeight = (int) (ZOOMHEADER_HEIGHT * scale);

        mHeaderHeight = mMinHeight;
        // 100 dp of overscroll, which is 300 px at density 3.
        mMaxYOverscrollDistance = (int) (MAX_Y_OVERSCROLL_DISTANCE * scaleDensity);

        // The container spans the screen width at base height and scrolls with the list as a
        // header, so later code reads its bottom to see how much of it is visible.
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(mScreenWidth, mHeaderHeight);
        mHeaderContainer.setLayoutParams(headerLayoutParams);
        addHeaderView(mHeaderContainer);

        // Registered through super because setOnScrollListener is overridden to only store the
        // caller's listener, which the internal listener then forwards to.
        super.setOnScrollListener(new InternalScrollerListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int activePointerIndex = MotionEventCompat.getActionIndex(ev);
                mActivePointerId = MotionEventCompat.getPointerId(ev, activePointerIndex);
                if (mActivePointerId != INVALID_POINTER) {
                    mLastMotionY = MotionEventCompat.getY(ev, activePointerIndex);
                    abortAnimation();
                    // Both operands are ints, so the starting scale is a whole number: a 400 px
                    // header with its bottom at 400 gives 1, and a partly scrolled header gives 0.
                    mLastScale = mHeaderContainer.getBottom() / mHeaderHeight;
                    isNeedCancelParent = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

                // A stored Y of exactly 0 is taken as unset and replaced, which gives this move a
                // zero delta.
                if (mLastMotionY == 0) {
                    mLastMotionY = MotionEventCompat.getY(ev, pointerIndex);
                }
                if (mActivePointerId == INVALID_POINTER) {
                    finishPull();
                    isNeedCancelParent = true;
                    break;
                }
                // Zoom happens only while the header's bottom is at or below its base height, that
                // is, while the header is fully in view; otherwise the Y is only tracked and the
                // list scrolls normally.
                if (mHeaderContainer.getBottom() >= mHeaderHeight) {
                    ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
                    float deltaY = MotionEventCompat.getY(ev, pointerIndex);
                    float dY = deltaY - mLastMotionY;
                    // A value halfway between the last scale and the raw finger ratio, used only
                    // to tell a downward pull from an upward push. For example, base 400, bottom
                    // 400, last scale 1 and a 20 px drag give (1.05 - 1) / 2 + 1 = 1.025, which
                    // counts as growth.
                    float scale = ((deltaY - mLastMotionY + mHeaderContainer.getBottom()) / ((float) mHeaderHeight) - mLastScale) / 2 + mLastScale;
                    if (mLastScale > 1.0 || scale > mLastScale) {
                        // Resistance rises as the header grows: from 400 px a 100 px drag adds 100
                        // × 0.3 × 1 = 30 px, while from 430 px the same drag adds about 27.9 px.
                        float scaleprogress = (mHeaderHeight * 1.0f / layoutParams.height);
                        mLastScale = ((float) layoutParams.height + dY * PULL_SCALE * scaleprogress) * 1.0f / mHeaderHeight;
                        // The applied height stays between the base height and twice it, while
                        // mLastScale keeps the unclamped value.
                        mScale = clamp(mLastScale, 1.0f, MAX_SCALE);
                        layoutParams.height = (int) (mHeaderHeight * mScale);
                        mHeaderContainer.setLayoutParams(layoutParams);
                        mLastMotionY = deltaY;
                        if (isNeedCancelParent) {
                            isNeedCancelParent = false;
                            // A copy of the event, turned into ACTION_CANCEL, goes to the list's
                            // own handler, and this move is then consumed by returning true.
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancelEvent);
                        }
                        return true;
                    } else {
                        // Pushing up from an unzoomed header resets it to base height and hands
                        // the move to the list so that the list scrolls.
                        layoutParams.height = mHeaderHeight;
                        mHeaderContainer.setLayoutParams(layoutParams);
                        return super.onTouchEvent(ev);
                    }
                } else {
                    mLastMotionY = MotionEventCompat.getY(ev, pointerIndex);
                }

                break;

            // Lifting the tracked finger while other fingers stay down ends the pull, just as if
            // the gesture had ended.
            case MotionEventCompat.ACTION_POINTER_UP:

                int actionIndex = MotionEventCompat.getActionIndex(ev);
                int pointerId = MotionEventCompat.getPointerId(ev, actionIndex);

                if (pointerId == mActivePointerId) {
                    finishPull();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mActivePointerId != INVALID_POINTER) {
                    finishPull();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void abortAnimation() {
        //TODO ：加入放大动画
    }

    /**
     * Clears the tracked pointer, then acts only if the header is still taller than its base. A
     * refresh needs the last clamped scale to be above 1.5, for example a 400 px header stretched
     * past 600 px.
     */
    private void finishPull() {
        mActivePointerId = INVALID_POINTER;
        if (mHeaderContainer.getBottom() > mHeaderHeight) {

            // 如果大于 刷新临界值 则刷新
            if (mScale > REFRESH_SCALE && mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
            pullBackAnimation();
        }
    }

    /**
     * 回退动画
     */
    private void pullBackAnimation() {

        // Animates the scale from its last value back to 1 and writes the container height on each
        // frame.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(mScale, 1f);
        valueAnimator.setInterpolator(sInterpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                AbsListView.LayoutParams layoutParams =
                        (AbsListView.LayoutParams) mHeaderContainer.getLayoutParams();
                layoutParams.height = (int) (val * mHeaderHeight);
                mHeaderContainer.setLayoutParams(layoutParams);
            }
        });
        // Settle time grows with how far the header was stretched: 200 ms × 1.8 gives 360 ms.
        int duration = (int) (MIN_SETTLE_DURATION * mScale);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Returns the index of a pointer id in the event, and clears the tracked id when the pointer
     * is not present.
     */
    private int getPointerIndex(MotionEvent ev, int id) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        if (activePointerIndex == -1) {
            mActivePointerId = -1;
        }
        return activePointerIndex;
    }

    /**
     * 设置刷新监听器
     *
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public View getZoomHeaderView() {
        return mZoomHeaderView;
    }

    /**
     * Places the given view inside the header container so that it fills it, replacing any earlier
     * view, and the container's height then drives the zoom.
     */
    public void setZoomHeaderView(View zoomHeaderView) {
        this.mZoomHeaderView = zoomHeaderView;

        FrameLayout.LayoutParams zoomLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mZoomHeaderView.setLayoutParams(zoomLayoutParams);

        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(mZoomHeaderView);
    }

    public boolean isParallaxEnabled() {
        return isParallaxEnabled;
    }

    /**
     * 设置头部背景滚动效果
     *
     * @param isParallaxEnabled
     */
    public void setParallaxEnabled(boolean isParallaxEnabled) {
        this.isParallaxEnabled = isParallaxEnabled;
    }

    public boolean isOverScrollEnabled() {
        return isOverScrollEnabled;
    }

    /**
     * 设置过渡滚动效果
     *
     * @param isOverScrollEnabled
     */
    public void setOverScrollEnabled(boolean isOverScrollEnabled) {
        this.isOverScrollEnabled = isOverScrollEnabled;
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mScrollListener = onScrollListener;
    }


    /**
     * 限制 v
     */
    private float clamp(float v, float m, float max) {
        return Math.min(Math.max(v, m), max);
    }

    private class InternalScrollerListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mZoomHeaderView != null && isParallaxEnabled) {
                // 视差滑动
                float dragScrollY = mHeaderHeight - mHeaderContainer.getBottom();
                // dragScrollY is how much of the header has scrolled off the top. While the header
                // is partly hidden, the zoom view's content is shifted down by 0.3 of that amount:
                // 100 px hidden gives scrollTo(0, -30), so the image appears to move only 70 px.
                // Any other value resets the offset to 0.
                if (dragScrollY > 0 && dragScrollY < mHeaderHeight) {
                    mZoomHeaderView.scrollTo(0, -(int) (dragScrollY * 0.3));

                } else if (mZoomHeaderView.getScrollY() != 0) {
                    mZoomHeaderView.scrollTo(0, 0);
                }
            }

            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // When enabled, no overscroll is allowed while the header is fully shown, because pulling
        // there zooms instead. Once the header is partly scrolled away, up to
        // mMaxYOverscrollDistance is allowed. When disabled, the caller's limit is passed through
        // unchanged.
        if (isOverScrollEnabled) {
            if (mHeaderContainer.getBottom() >= mHeaderHeight) {
                maxOverScrollY = 0;
            } else {
                maxOverScrollY = mMaxYOverscrollDistance;
            }
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * 刷新监听器
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
