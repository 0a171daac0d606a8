/*
 * Turns a list's first row into a stretchable header: while the list sits at its top, vertical
 * drags grow or shrink the header's height, and on release it animates back to a minimum height.
 * If it was pulled far enough, it also calls a refresh listener first. Touches pass through
 * dispatchTouchEvent to a GestureDetector, whose onScroll rewrites the shared mZoomHeaderParams.
 * overScrollBy turns the platform over-scroll on or off depending on how much header is showing.
 * Nothing reacts to touches until setZoomHeaderView(true), which also animates the header from 0
 * to the minimum height.
 */
package com.lormevio.lottery.user.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lormevio.lottery.R;
import com.lormevio.utils.Logger2;

import java.util.Locale;

public class UserCenterListView extends ListView {

    private static final String TAG = "UserCenterListView";

    /**
     * Multiplies the header's height ratio in onScroll, so drag resistance rises faster as the
     * header grows.
     */
    private static final float PULL_SCALE = 1.25F;

    /**
     * Extra pull, in dp, beyond the minimum height that finishPull needs before it calls
     * onRefresh; init converts it to pixels.
     */
    private static final float REFRESH_DIST = 100F;

    /**
     * Resting header height in dp; init converts it to pixels as mMinHeight.
     */
    private static final int MIN_ZOOMHEADER_HEIGHT = 140;

    private static final int ANIMATION_DURATION = 200;

    /**
     * Last mode passed to super.setOverScrollMode, kept so overScrollBy only calls it when the
     * mode actually changes.
     */
    private int overScrollMode;

    /**
     * While false, dispatchTouchEvent hands every event straight to ListView and the header never
     * resizes.
     */
    private boolean isZoomHeaderOk = false;

    private boolean isOverScrollEnabled = true;

    private boolean isFlymeOs = false;

    private View mZoomHeaderView;

    private AbsListView.LayoutParams mZoomHeaderParams;

    private OnRefreshListener mRefreshListener;

    private int mMaxHeight;

    private int mMinHeight;

    private int mRefreshDist;

    private GestureDetector mGuesture;

    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Set on each down event: true when the finger landed within the top mMinHeight pixels,
        // where the header rests.
        boolean touchDownInHeader = false;

        @Override
        public boolean onDown(MotionEvent e) {
            touchDownInHeader = e.getY() < mMinHeight;
            // Returning false leaves the down event unclaimed, so dispatchTouchEvent still passes
            // it to the ListView.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Resizes only while the header row is the first visible position and is not scrolled
            // up past the top edge.
            if (getFirstVisiblePosition() == 0 && getChildCount() > 0 &&
                    getChildAt(0).getTop() >= 0) {

                // A mostly horizontal drag that began on the header is forwarded to the header
                // view instead of resizing it.
                if (touchDownInHeader && Math.abs(e2.getY() - e1.getY()) < Math.abs
                        (e2.getX() - e1.getX())) {
                    return mZoomHeaderView.dispatchTouchEvent(e2);
                }

                // The ratio is rounded to two decimals before scaling. At height == mMinHeight,
                // mul = 1.25 and add ≈ -distanceY / 1.46. At twice the minimum, mul = 2.5 and add
                // ≈ -distanceY / 4.75. distanceY is negative when the finger moves down, so
                // pulling down grows the header.
                float mul = Math.round(mZoomHeaderParams.height * 100F / mMinHeight) / 100F * PULL_SCALE;
                float add = (float) (-distanceY / Math.pow(mul, 1.7F));
                Logger2.log(TAG, "mul = " + mul + ", deltaY = " + add);
                // Clamps the result to [mMinHeight, mMaxHeight]; the cast truncates fractional
                // growth.
                mZoomHeaderParams.height = Math.max(mMinHeight, Math.min(mMaxHeight,
                        (int) (mZoomHeaderParams.height + add)));
                mZoomHeaderView.setLayoutParams(mZoomHeaderParams);

                // A true result makes dispatchTouchEvent skip the ListView's handling; this
                // happens only on Flyme while the header is growing.
                return (isFlymeOs && add > 0);
            } else {
                return false;
            }

        }

    };

    public UserCenterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UserCenterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterListView(Context context) {
        this(context, null);
    }

    private void init(Context context) {

        mGuesture = new GestureDetector(context, mGestureListener);

        String displayString = android.os.Build.DISPLAY;
        isFlymeOs = !TextUtils.isEmpty(displayString) && displayString.toLowerCase(Locale
                .getDefault()).contains("flyme");

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // dp to px with rounding; at density 3 this gives mMinHeight 420 and mRefreshDist 300.
        mMinHeight = (int) (metrics.density * MIN_ZOOMHEADER_HEIGHT + 0.5f);
        mRefreshDist = (int) (metrics.density * REFRESH_DIST + 0.5f);
        // The header can stretch to 85% of the screen height.
        mMaxHeight = (int) (metrics.heightPixels * 0.85);

        mZoomHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_usercenter_header,
                this, false);
        mZoomHeaderParams = (LayoutParams) mZoomHeaderView.getLayoutParams();
        mZoomHeaderParams.height = 1; //初始高度为1
        mZoomHeaderView.setLayoutParams(mZoomHeaderParams);
        // Adding the header as a header view makes it position 0, which onScroll's
        // getFirstVisiblePosition check relies on.
        addHeaderView(mZoomHeaderView);

        overScrollMode = OVER_SCROLL_NEVER;
        // Calls super directly and records the mode in the field, so overScrollBy's change check
        // starts in sync.
        super.setOverScrollMode(overScrollMode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (!isZoomHeaderOk) return super.dispatchTouchEvent(ev);

        // Every up or cancel snaps the header back, even when no pull took place; finishPull then
        // animates from the current height to the minimum.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            finishPull();
        }

        // If the detector consumes the event, the ListView never sees it.
        return mGuesture.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int
            scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean
                                           isTouchEvent) {

        if (isOverScrollEnabled) {

            Logger2.log(TAG, "deltaY = " + deltaY);

            // With at least mMinHeight of header showing, over-scroll is disabled. Otherwise up to
            // mMinHeight pixels of over-scroll are allowed, with mode ALWAYS.
            if (mZoomHeaderView.getBottom() >= mMinHeight) {
                maxOverScrollY = 0;
                if (overScrollMode != OVER_SCROLL_NEVER) {
                    overScrollMode = OVER_SCROLL_NEVER;
                    super.setOverScrollMode(OVER_SCROLL_NEVER);
                    Logger2.log(TAG, "overScrollMode = OVER_SCROLL_NEVER");
                }
            } else {
                maxOverScrollY = mMinHeight;
                if (overScrollMode != OVER_SCROLL_ALWAYS) {
                    overScrollMode = OVER_SCROLL_ALWAYS;
                    super.setOverScrollMode(OVER_SCROLL_ALWAYS);
                    Logger2.log(TAG, "overScrollMode = OVER_SCROLL_ALWAYS");
                }
            }

        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Disabling collapses the header to 0 at once. Enabling animates from 0, not from the current
     * height, to mMinHeight, unless it is already at the minimum.
     */
    public void setZoomHeaderView(boolean isZoomHeaderOk) {
        this.isZoomHeaderOk = isZoomHeaderOk;
        if (!isZoomHeaderOk) {
            mZoomHeaderParams.height = 0;
            mZoomHeaderView.setLayoutParams(mZoomHeaderParams);
        } else {
            if (mZoomHeaderParams.height != mMinHeight) {
                startZoomHeaderAnim(0, mMinHeight);
            }
        }
    }

    public View getZoomHeaderView() {
        return mZoomHeaderView;
    }

    /**
     * 是否开启下拉效果
     */
    public boolean isOverScrollEnabled() {
        return isOverScrollEnabled;
    }

    public void setOverScrollEnabled(boolean isOverScrollEnabled) {
        this.isOverScrollEnabled = isOverScrollEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mRefreshListener = listener;
    }

    private void finishPull() {
        // With mMinHeight 420 and mRefreshDist 300, only a release at height 720 or more triggers
        // onRefresh. The refresh is called before the spring-back starts.
        if (mZoomHeaderParams.height - mMinHeight >= mRefreshDist && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
        startZoomHeaderAnim(mZoomHeaderParams.height, mMinHeight);
    }

    private void startZoomHeaderAnim(float start, float end) {

        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Each frame truncates the animated float to whole pixels and reapplies the shared
                // params.
                mZoomHeaderParams.height = (int) animatedValue;
                mZoomHeaderView.setLayoutParams(mZoomHeaderParams);
            }
        });

        animator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

}
