package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * ListView with a pull-to-refresh header and an optional load-more footer. A pull past the
 * header's height, or HandleRefresh, calls IXListViewListener.onRefresh; the screen ends it with
 * stopRefresh. With setPullLoadEnable(true) the list adds its own footer: a tap on it, or a pull
 * up at the end of the list, calls onLoadMore until stopLoadMore. Without it the list holds no
 * footer of its own, so getFooterViewsCount counts only the screen's footers.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A pull up of this many pixels at the end of the list loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListViewListener;
    private final XListViewHeader mHeader;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private final View mFooter;
    private final View mFooterProgressBar;
    private final TextView mFooterHint;
    private boolean mFooterLoadMoreEnabled = true;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private float mDownY;

    private Drawable mNoDataImg;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new XListViewHeader(context);
        addHeaderView(mHeader, null, false);

        mFooter = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        mFooterProgressBar = mFooter.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public View getHeaderView() {
        return mHeader;
    }

    public void setHeaderViewColor(int color) {
        mHeader.setBackgroundColor(color);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeader.hide();
        }
    }

    public void setRefreshTime(String time) {
        mHeader.setRefreshTime(time);
    }

    /** Opens the header before the list's first refresh, so it shows from the start. */
    public void setFirstShowHeader(boolean show) {
        if (show) {
            mHeader.show();
        } else {
            mHeader.hide();
        }
    }

    /**
     * Starts a refresh from code: the header opens in its refreshing state and onRefresh runs from
     * the list's queue, so a screen may set its listener after asking (FragmentBestTeam does).
     */
    public void HandleRefresh() {
        if (!mEnablePullRefresh) {
            return;
        }
        mHeader.show();
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    /** Scrolls back to the top and refreshes, as a pull would. */
    public void startAutoRefresh() {
        setSelection(0);
        HandleRefresh();
    }

    public void HideHeader() {
        mPullRefreshing = false;
        mHeader.hide();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeader.setState(XListViewHeader.STATE_NORMAL);
            mHeader.settle(false);
        }
    }

    /** Turns the list's own load-more footer off for good; the screen pages with its own. */
    public void setFooterLoadMoreEnabled(boolean enabled) {
        mFooterLoadMoreEnabled = enabled;
        if (!enabled) {
            setPullLoadEnable(false);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enable = enable && mFooterLoadMoreEnabled;
        if (enable == mEnablePullLoad) {
            return;
        }
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            showFooterState(false);
            addFooterView(mFooter, null, false);
        } else {
            removeFooterView(mFooter);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            showFooterState(false);
        }
    }

    public void setLoadMoreBackground(int resId) {
        mFooter.setBackgroundResource(resId);
    }

    /** Image drawn in the middle of the list while it holds no rows; 0 draws none. */
    public void setNoDataImg(int resId) {
        mNoDataImg = resId == 0 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeader.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        showFooterState(true);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void showFooterState(boolean loading) {
        mFooterProgressBar.setVisibility(loading ? VISIBLE : INVISIBLE);
        mFooterHint.setVisibility(loading ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        }
        if (mHeader.onListTouch(ev, this, mEnablePullRefresh, mPullRefreshing)) {
            startRefresh();
        }
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP) && mDownY - ev.getRawY() > PULL_LOAD_MORE_DELTA
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawNoDataImg(canvas, this, mNoDataImg);
    }

    /** Draws img centred in list while the list holds only its header and footer views. */
    static void drawNoDataImg(Canvas canvas, ListView list, Drawable img) {
        if (img == null || list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
            return;
        }
        int left = (list.getWidth() - img.getIntrinsicWidth()) / 2;
        int top = (list.getHeight() - img.getIntrinsicHeight()) / 2;
        img.setBounds(left, top, left + img.getIntrinsicWidth(), top + img.getIntrinsicHeight());
        img.draw(canvas);
    }
}
