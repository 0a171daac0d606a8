// Stand-in for ultra-ptr's PtrFrameLayout with the members of its load-more fork
// (in.srain.cube:ptr-load-more, which no registry here serves): a frame around one content view
// that pulls a header out above it to refresh and, where the mode allows, a footer out below it to
// load more. Only the members the app calls.
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {

    /** Which ends may be pulled: BOTH until setMode says otherwise. */
    public enum Mode { NONE, REFRESH, LOAD_MORE, BOTH }

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final int DURATION_TO_CLOSE = 200;
    private static final int UI_RESET = 0, UI_PREPARE = 1, UI_BEGIN = 2, UI_COMPLETE = 3, UI_POSITION = 4;

    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private final int mTouchSlop;
    private View mContent;
    private View mHeaderView;
    private View mFooterView;
    private PtrHandler mPtrHandler;
    private Mode mMode = Mode.BOTH;
    private byte mStatus = PTR_STATUS_INIT;
    /** True while the footer, not the header, is the end pulled out. */
    private boolean mPullingFooter;
    private boolean mUnderTouch;
    private boolean mCancelSent;
    private float mDownY;
    private float mLastY;
    private float mPull;
    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private int mDurationToCloseHeader = 1000;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet goes only to the ViewGroup constructor. The library's frame also reads its
     * own styled attributes from it, such as resistance, refresh ratio and close durations. Values
     * set in layout XML therefore have no effect in this stub; only the setters change the
     * defaults.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the last child becomes the content, and no child is taken as the header. The
        // library instead rejects more than two inflated children, and with two it uses the first
        // as header and the second as content. Here the header must come from setHeaderView.
        if (getChildCount() > 0) {
            mContent = getChildAt(getChildCount() - 1);
        }
    }

    public void setHeaderView(View header) {
        mHeaderView = replaceEnd(mHeaderView, header);
    }

    public void setFooterView(View footer) {
        mFooterView = replaceEnd(mFooterView, footer);
    }

    private View replaceEnd(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(view);
        return view;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    /** Refreshes start on release, never while still pulling. */
    public boolean isPullToRefresh() {
        // The answer is fixed at false. The library returns a flag that defaults to false and can
        // be switched with setPullToRefresh; once switched, a refresh starts as soon as the pull
        // passes the offset, which this stub never does.
        return false;
    }

    /** How far the end being pulled must come out for a release to start it. */
    public int getOffsetToRefresh() {
        View end = mPullingFooter ? mFooterView : mHeaderView;
        return end == null ? 0 : (int) (end.getMeasuredHeight() * mRatioOfHeaderHeightToRefresh);
    }

    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        notifyUI(UI_COMPLETE);
        if (!mUnderTouch) {
            animateTo(0, mDurationToCloseHeader);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int offset = mPullingFooter ? -mIndicator.getCurrentPosY() : mIndicator.getCurrentPosY();
        if (mContent != null) {
            mContent.layout(left, top + offset, left + mContent.getMeasuredWidth(),
                    top + offset + mContent.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top + offset - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top + offset);
        }
        if (mFooterView != null) {
            int footerTop = getMeasuredHeight() - getPaddingBottom() + offset;
            mFooterView.layout(left, footerTop, left + mFooterView.getMeasuredWidth(),
                    footerTop + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mUnderTouch = true;
                mCancelSent = false;
                mDownY = mLastY = ev.getY();
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (mIndicator.getCurrentPosY() == 0) {
                    if (Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                        return super.dispatchTouchEvent(ev);
                    } else if (dy > 0 && canRefresh()) {
                        mPullingFooter = false;
                    } else if (dy < 0 && canLoadMore()) {
                        mPullingFooter = true;
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                movePos(Math.max(0, mPull + (mPullingFooter ? -dy : dy) / mResistance));
                if (!mCancelSent) {
                    mCancelSent = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                if (mIndicator.getCurrentPosY() > 0) {
                    onRelease();
                }
                return mCancelSent || super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private boolean canRefresh() {
        return mHeaderView != null && (mMode == Mode.BOTH || mMode == Mode.REFRESH)
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    private boolean canLoadMore() {
        return mFooterView != null && (mMode == Mode.BOTH || mMode == Mode.LOAD_MORE)
                && mPtrHandler instanceof PtrHandler2
                && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, mContent, mFooterView);
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mIndicator.getCurrentPosY() >= getOffsetToRefresh()) {
            mStatus = PTR_STATUS_LOADING;
            notifyUI(UI_BEGIN);
            if (mPullingFooter) {
                ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
            } else {
                mPtrHandler.onRefreshBegin(this);
            }
        }
        if (mStatus == PTR_STATUS_LOADING) {
            View end = mPullingFooter ? mFooterView : mHeaderView;
            animateTo(end.getMeasuredHeight(), DURATION_TO_CLOSE);
        } else {
            animateTo(0, DURATION_TO_CLOSE);
        }
    }

    private void animateTo(int pos, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mPull, pos).setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void movePos(float pull) {
        mPull = pull;
        int delta = (int) pull - mIndicator.getCurrentPosY();
        if (delta == 0) {
            return;
        }
        mIndicator.setCurrentPos((int) pull);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(mPullingFooter ? -delta : delta);
        }
        invalidate();
        if (mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            notifyUI(UI_PREPARE);
        }
        notifyUI(UI_POSITION);
        if (mIndicator.getCurrentPosY() == 0 && mStatus != PTR_STATUS_LOADING) {
            mStatus = PTR_STATUS_INIT;
            notifyUI(UI_RESET);
        }
    }

    /** Tells every UI handler but the view at the end that is not being pulled. */
    private void notifyUI(int event) {
        View idle = mPullingFooter ? mHeaderView : mFooterView;
        for (PtrUIHandler handler : mUIHandlers) {
            if (handler == idle) {
                continue;
            }
            switch (event) {
                case UI_RESET:
                    handler.onUIReset(this);
                    break;
                case UI_PREPARE:
                    handler.onUIRefreshPrepare(this);
                    break;
                case UI_BEGIN:
                    handler.onUIRefreshBegin(this);
                    break;
                case UI_COMPLETE:
                    handler.onUIRefreshComplete(this, !mPullingFooter);
                    break;
                default:
                    handler.onUIPositionChange(this, mUnderTouch, mStatus, mIndicator);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
