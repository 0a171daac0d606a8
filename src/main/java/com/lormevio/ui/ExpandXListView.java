/*
 * Adds a pull-to-refresh header to an expandable list and draws the expanded group's row pinned
 * over the rows. Each touch first goes to the header, together with mPullRefreshing; when the
 * header reports that a pull should start a refresh, startRefresh marks the list refreshing and
 * calls the listener's onRefresh. The caller ends the refresh with stopRefresh or hideHeader.
 * After the rows are drawn, dispatchDraw paints the pinned group row and then the no-data image
 * over them.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with XListView's pull-to-refresh header (no load-more footer). While a group
 * is expanded and scrolled under the top edge, its group row stays pinned there until the next
 * group's row pushes it up; setPinnedGroupEnable(false) turns that off.
 */
public class ExpandXListView extends ExpandableListView {

    private XListView.IXListViewListener mListViewListener;
    private final XListViewHeader mHeader;
    private boolean mPullRefreshing;
    private boolean mPinnedGroupEnable = true;
    /**
     * Group view, passed back as convertView on each draw; it is only drawn onto the canvas and
     * never added as a child, so it gets no touches of its own.
     */
    private View mPinnedView;
    private Drawable mNoDataImg;

    public ExpandXListView(Context context) {
        this(context, null);
    }

    public ExpandXListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public ExpandXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new XListViewHeader(context);
        // Added as a non-selectable header, so it takes flat position 0, before every group row.
        addHeaderView(mHeader, null, false);
    }

    public void setXListViewListener(XListView.IXListViewListener l) {
        mListViewListener = l;
    }

    public void setRefreshTime(String time) {
        mHeader.setRefreshTime(time);
    }

    /** Starts a refresh from code: the header opens in its refreshing state and onRefresh runs. */
    public void handleRefresh() {
        mHeader.show();
        startRefresh();
    }

    public void hideHeader() {
        mPullRefreshing = false;
        mHeader.hide();
    }

    public void stopRefresh() {
        // Acts only while refreshing, so a repeated call, or a call with no refresh running,
        // leaves the header alone.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeader.setState(XListViewHeader.STATE_NORMAL);
            mHeader.settle(false);
        }
    }

    public void setPinnedGroupEnable(boolean enable) {
        mPinnedGroupEnable = enable;
        invalidate();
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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader.onListTouch(ev, this, true, mPullRefreshing)) {
            startRefresh();
        }
        // Every event still reaches super, so the list keeps scrolling and taking taps while the
        // header follows the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedGroupEnable) {
            drawPinnedGroup(canvas);
        }
        XListView.drawNoDataImg(canvas, this, mNoDataImg);
    }

    private void drawPinnedGroup(Canvas canvas) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        // The header's flat position maps to PACKED_POSITION_TYPE_NULL, so nothing is pinned while
        // the header is the first visible row; that check runs before isGroupExpanded uses the
        // group.
        if (adapter == null || getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL
                || !isGroupExpanded(group)) {
            return;
        }
        mPinnedView = adapter.getGroupView(group, true, mPinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact content width and free height, so the row measures to its natural height.
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mPinnedView.getMeasuredHeight();
        mPinnedView.layout(0, 0, width, height);

        int offset = 0;
        if (group + 1 < adapter.getGroupCount()) {
            View next = getChildAt(getFlatListPosition(getPackedPositionForGroup(group + 1)) - first);
            // When the next group's row rises into the pinned band, the pinned row moves up by the
            // overlap: height 60 and next top 40 give an offset of -20. A null child, when that
            // row is off screen, leaves the offset at 0.
            if (next != null && next.getTop() < height) {
                offset = next.getTop() - height;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
