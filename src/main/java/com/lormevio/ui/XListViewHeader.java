package com.lormevio.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * Pull-to-refresh header of XListView and ExpandXListView. Its visible height follows the pull;
 * a release past the full content height asks the list to refresh, and while refreshing the
 * header stays open at the content height.
 */
class XListViewHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    /** The header opens at 1/OFFSET_RADIO of the finger's travel. */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    /** Holds the content; its height is the header's visible height. */
    private final View mContainer;
    private final View mContent;
    private final View mArrow;
    private final View mProgressBar;
    private final TextView mHintView;
    private final TextView mTimeView;
    private int mState = STATE_NORMAL;
    private float mLastY = -1;
    private ValueAnimator mAnimator;

    XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
        mContainer = findViewById(R.id.xlistview_header_container);
        mContent = findViewById(R.id.xlistview_header_content);
        mArrow = findViewById(R.id.xlistview_header_arrow);
        mProgressBar = findViewById(R.id.xlistview_header_progressbar);
        mHintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mTimeView = (TextView) findViewById(R.id.xlistview_header_time);
        // ListView measures a row of layout height 0 unbounded, so the header itself wraps the container.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibleHeight(0);
    }

    int getContentHeight() {
        return mContent.getLayoutParams().height;
    }

    int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    void setState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        mArrow.setVisibility(state == STATE_REFRESHING ? INVISIBLE : VISIBLE);
        mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
        mArrow.setRotation(state == STATE_READY ? 180 : 0);
        if (state == STATE_READY) {
            mHintView.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            mHintView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHintView.setText(R.string.xlistview_header_hint_normal);
        }
    }

    void setRefreshTime(String time) {
        mTimeView.setText(time);
    }

    /** Opens the header at once to its full height, as a refresh started by code shows it. */
    void show() {
        cancelAnimation();
        setVisibleHeight(getContentHeight());
    }

    void hide() {
        cancelAnimation();
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }

    /**
     * Follows a touch event of the list. Returns true when the event is a release that should
     * start a refresh: the list was at its top and the header had been pulled open past its
     * content height.
     */
    boolean onListTouch(MotionEvent ev, ListView list, boolean enabled, boolean refreshing) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (enabled && list.getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    cancelAnimation();
                    setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
                    if (!refreshing) {
                        setState(getVisibleHeight() > getContentHeight() ? STATE_READY : STATE_NORMAL);
                    }
                    list.setSelection(0);
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (list.getFirstVisiblePosition() != 0) {
                    return false;
                }
                boolean start = enabled && !refreshing && getVisibleHeight() > getContentHeight();
                if (start) {
                    setState(STATE_REFRESHING);
                }
                settle(refreshing || start);
                return start;
            default:
                return false;
        }
    }

    /** Lets the header slide shut, or back to its content height while a refresh runs. */
    void settle(boolean refreshing) {
        int height = getVisibleHeight();
        if (height == 0 || (refreshing && height <= getContentHeight())) {
            return;
        }
        cancelAnimation();
        mAnimator = ValueAnimator.ofInt(height, refreshing ? getContentHeight() : 0);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
