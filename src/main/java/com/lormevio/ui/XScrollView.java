/*
 * A pull-to-refresh scroll container built on NestedScrollView. init inflates a header view,
 * measures it and hides it above the content with negative top padding. onLayout then inserts that
 * header once into the first child's first LinearLayout. onTouchEvent tracks downward drags from
 * the top and runs a small state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING)
 * that reveals the header by changing its padding and restyles it through changeHeaderViewByState.
 * A release past the threshold calls the registered listener, and the caller must end the refresh
 * with onRefreshComplete. Bottom-edge overscrolls are reported to a separate listener.
 */
package com.lormevio.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class XScrollView extends NestedScrollView {
    private static final String TAG = "XScrollView";
    private static final boolean DEBUG = false;
    /**
     * Values for the state field; changeHeaderViewByState handles every one except LOADING, which
     * only blocks drag transitions and release handling in onTouchEvent.
     */
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;

    /**
     * Drag distance is divided by this before it is applied as header padding, so the header moves
     * a third as far as the finger: a 90 px drag reveals 30 px.
     */
    private static final int RATIO = 3;

    /**
     * Guards onLayout so the header is added only once; adding it on a later layout pass would
     * throw because it would already have a parent.
     */
    private boolean hasAddHeader = false;
    private boolean scrollEnabled = true;

    /**
     * True once a drag start point has been captured while the view was scrolled to the top;
     * cleared on up or cancel.
     */
    private boolean isRecored;
    private float mDownX;
    private float mDownY;

    private int headContentWidth;
    private int headContentHeight;

    /**
     * Y coordinate where the current pull began; every padding and threshold computation measures
     * from it.
     */
    private int startY;
    private LinearLayout innerLayout;
    /**
     * Set on entering RELEASE_TO_REFRESH so that a later drop back to PULL_TO_REFRESH plays the
     * reverse arrow rotation.
     */
    private boolean isBack;
    /**
     * Set during a move handled in PULL_TO_REFRESH or RELEASE_TO_REFRESH, so that onTouchEvent
     * consumes that move instead of also scrolling the content.
     */
    private boolean canReturn;

    private LinearLayout headView;
    private TextView tipsTextview;
    private TextView lastUpdatedTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;

    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    private int state;
    /**
     * Becomes true only in setonRefreshListener; until then onTouchEvent skips the whole pull
     * state machine and acts as a plain scroll view.
     */
    private boolean isRefreshable;
    private OnRefreshListener refreshListener;

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * scrollEnabled is still its initial true here, because init runs from the constructors before
     * setAllowScroll can be called.
     */
    private void init(Context context) {
        if(scrollEnabled) {
            LayoutInflater inflater = LayoutInflater.from(context);
            hasAddHeader = false;
            headView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
            arrowImageView = (ImageView) headView.findViewById(R.id.xlistview_header_arrow);
            progressBar = (ProgressBar) headView.findViewById(R.id.xlistview_header_progressbar);
            tipsTextview = (TextView) headView.findViewById(R.id.xlistview_header_hint_textview);
            lastUpdatedTextView = (TextView) headView.findViewById(com.lormevio.match.R.id.xlistview_header_time);
            // The header has no parent yet, so it is measured by hand to learn its height before
            // the first layout pass.
            measureView(headView);
            headContentHeight = headView.getMeasuredHeight();
            headContentWidth = headView.getMeasuredWidth();
            // Padding the top by minus its own height pushes the header fully out of view; every
            // later reveal adds drag distance to this value.
            headView.setPadding(0, -1 * headContentHeight, 0, 0);
            headView.invalidate();
            // Arrow flips 180 degrees about its centre; setFillAfter keeps the flipped pose after
            // the animation ends, until clearAnimation resets it.
            animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(250);
            animation.setFillAfter(true);
            reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            reverseAnimation.setInterpolator(new LinearInterpolator());
            reverseAnimation.setDuration(200);
            reverseAnimation.setFillAfter(true);
            state = DONE;
            isRefreshable = false;
            canReturn = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(scrollEnabled) {
            if (!hasAddHeader) {
                // Requires the single child to be a LinearLayout whose first child is also a
                // LinearLayout; the header is added as the last view of that inner layout.
                // addChild relies on innerLayout, which is assigned only here.
                innerLayout = (LinearLayout) getChildAt(0);
                ((LinearLayout) innerLayout.getChildAt(0)).addView(headView);
                hasAddHeader = true;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        if(scrollEnabled) {
            if(Build.VERSION.SDK_INT > 10) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = ev.getX();
                        mDownY = ev.getY();
                        result = super.onInterceptTouchEvent(ev);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mDownX = 0;
                        mDownY = 0;
                        result = super.onInterceptTouchEvent(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = ev.getX();
                        float y = ev.getY();
                        // For example, down at (100, 200) and move to (105, 215): dx 5 < 10 and dy
                        // 15 > 10, so the gesture is intercepted.
                        if (Math.abs(x - mDownX) < 10 && y - mDownY > 10) {
                            result = true;
                        } else {
                            result = super.onInterceptTouchEvent(ev);
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                    default:
                        result = super.onInterceptTouchEvent(ev);
                        break;
                }
            } else {
                result = super.onInterceptTouchEvent(ev);
            }
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (!scrollEnabled) {
            result = super.onTouchEvent(event);
        } else {
            if (isRefreshable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A release during PULL_TO_REFRESH falls short of the threshold and
                        // collapses the header; a release during RELEASE_TO_REFRESH starts the
                        // refresh. Neither transition leads into the other check, so the order of
                        // the two checks does not matter.
                        if (state != REFRESHING && state != LOADING) {
                            if (state == PULL_TO_REFRESH) {
                                state = DONE;
                                changeHeaderViewByState();
                            }

                            if (state == RELEASE_TO_REFRESH) {
                                state = REFRESHING;
                                changeHeaderViewByState();
                                onRefresh();
                            }
                        }

                        // Resetting the gesture fields here makes the next pull capture a fresh
                        // start point.
                        isRecored = false;
                        isBack = false;

                        mDownX = 0;
                        mDownY = 0;
                        startY = 0;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A start point is taken only when the content is at the top, so pulls
                        // begun mid-list do not reveal the header.
                        if (getScrollY() == 0 && !isRecored) {
                            isRecored = true;
                            startY = (int) event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int tempY = (int) event.getY();
                        // Also captures the start on a move, for the case where the content
                        // reaches the top during a drag that began lower down.
                        if (!isRecored && getScrollY() == 0) {
                            isRecored = true;
                            startY = tempY;
                        }

                        if (state != REFRESHING && isRecored && state != LOADING) {
                            // 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
                            if (state == RELEASE_TO_REFRESH) {
                                canReturn = true;
                                // Integer division applies here. With headContentHeight 60, a 150
                                // px drag gives 50 < 60, so the state falls back to
                                // PULL_TO_REFRESH; dragging up past the start (≤ 0) collapses to
                                // DONE.
                                if ((tempY - startY) / RATIO < headContentHeight && (tempY - startY) > 0) {
                                    state = PULL_TO_REFRESH;
                                    changeHeaderViewByState();
                                } else if ((tempY - startY) <= 0) {
                                    state = DONE;
                                    changeHeaderViewByState();
                                }
                            }

                            if (state == PULL_TO_REFRESH) {
                                canReturn = true;
                                // A 180 px drag gives 180 / 3 = 60 >= 60, which arms the refresh;
                                // 179 px gives 59 and stays in the pull state.
                                if ((tempY - startY) / RATIO >= headContentHeight) {
                                    state = RELEASE_TO_REFRESH;
                                    isBack = true;
                                    changeHeaderViewByState();
                                } else if ((tempY - startY) <= 0) {
                                    state = DONE;
                                    changeHeaderViewByState();
                                }
                            }

                            // The move that leaves DONE does not set canReturn, so that first move
                            // still reaches the scroll view.
                            if (state == DONE) {
                                if ((tempY - startY) > 0) {
                                    state = PULL_TO_REFRESH;
                                    changeHeaderViewByState();
                                }
                            }

                            // With height 60 and a 90 px drag, the padding becomes -60 + 30 = -30,
                            // so half the header shows.
                            if (state == PULL_TO_REFRESH) {
                                headView.setPadding(0, -1 * headContentHeight
                                        + (tempY - startY) / RATIO, 0, 0);
                            }

                            if (state == RELEASE_TO_REFRESH) {
                                headView.setPadding(0,
                                        (tempY - startY) / RATIO - headContentHeight, 0, 0);
                            }

                            // Returning before super.onTouchEvent keeps the content from scrolling
                            // while the header padding changes.
                            if (canReturn) {
                                canReturn = false;
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            result = false;
            // An IllegalArgumentException from the scroll view's own handling is swallowed and
            // reported as not handled.
            try {
                result = super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Applies the header's visuals for the current state. Callers set state first and then call
     * this; DONE and REFRESHING also set the header padding here, while the pull states leave
     * padding to onTouchEvent.
     */
    private void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                arrowImageView.setImageResource(com.lormevio.match.R.drawable.pull_to_refresh_arrow_loosen);
                tipsTextview.setTextColor(getResources().getColor(com.lormevio.match.R.color.pull_to_refresh_text_up_color));
                lastUpdatedTextView.setTextColor(getResources().getColor(com.lormevio.match.R.color.pull_to_refresh_text_up_color));

                tipsTextview.setText("松开刷新数据");

                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(animation);
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                arrowImageView.setImageResource(com.lormevio.match.R.drawable.pull_to_refresh_arrow);

                tipsTextview.setTextColor(getResources().getColor(com.lormevio.match.R.color.pull_to_refresh_text_color));
                lastUpdatedTextView.setTextColor(getResources().getColor(
                        com.lormevio.match.R.color.pull_to_refresh_text_color));

                // isBack is cleared once used, so the reverse rotation plays once per return from
                // the release state.
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnimation);
                    tipsTextview.setText("下拉刷新");
                } else {
                    tipsTextview.setText("下拉刷新");
                }
                break;
            case REFRESHING:

                // Zero padding holds the header fully visible for the whole refresh, whatever the
                // finger position was.
                headView.setPadding(0, 0, 0, 0);

                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                arrowImageView.setImageResource(com.lormevio.match.R.drawable.pull_to_refresh_arrow);

                tipsTextview.setTextColor(getResources().getColor(com.lormevio.match.R.color.pull_to_refresh_text_color));
                lastUpdatedTextView.setTextColor(getResources().getColor(
                        com.lormevio.match.R.color.pull_to_refresh_text_color));
                tipsTextview.setText("正在加载...");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                // Hides the header again, matching the initial padding from init.
                headView.setPadding(0, -1 * headContentHeight, 0, 0);

                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                tipsTextview.setText("加载完成");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Measures a detached view. Missing layout params default to match-parent width and
     * wrap-content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Parent size 0 with no padding: the width follows only the child's own width parameter.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is used exactly; wrap or match values fall back to UNSPECIFIED,
        // so the view reports its natural content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Registering a listener is what turns pull-to-refresh on, even if the same listener is set
     * again.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Has no effect on the header built in init; it only gates onLayout insertion, the touch
     * handling, onRefresh and onRefreshComplete.
     */
    public void setAllowScroll(boolean bn) {
        this.scrollEnabled = bn;
    }

    /**
     * Shows the refreshing header without a drag and does not check isRefreshable; the listener
     * still runs only if one is set and scrolling is enabled.
     */
    public void startAutoRefresh() {
        state = REFRESHING;
        changeHeaderViewByState();
        onRefresh();
    }

    /**
     * Must be called after a refresh so that touch handling resumes; while the state stays
     * REFRESHING, drags do not move the header.
     */
    public void onRefreshComplete() {
        if(scrollEnabled) {
            state = DONE;
            changeHeaderViewByState();
            invalidate();
            // Returns the content to the top so that the collapsed header and the list line up.
            scrollTo(0,0);
        }
    }

    private void onRefresh() {
        if(scrollEnabled) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * Adds to the outer inner layout, next to the LinearLayout that holds the header; innerLayout
     * is null until the first onLayout.
     */
    public void addChild(View mView) {
        innerLayout.addView(mView);
    }

    public void addChild(View mView, int index) {
        innerLayout.addView(mView, index);
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    /**
     * 监听滑动到底部的问题
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Reports clampedY, which is true when the scroll hit an edge, only when scrollY is not
        // zero, so clamping at the top is never reported and only bottom-edge hits reach the
        // listener.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY != 0) {
            if (null != onScrollToBottom) {
                onScrollToBottom.onScrollBottomListener(clampedY);
            }
        }
    }

    private OnScrollToBottomListener onScrollToBottom;

    /**
     * Replaces any earlier listener; null stops reporting.
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.onScrollToBottom = listener;

    }
}
