/*
 * getItemOffsets reserves the gap after every item, the last one included, and onDraw paints the
 * drawable into that gap for each attached child. The orientation passed in picks which side and
 * which intrinsic size are used in both methods.
 */
package com.lormevio.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the items of a linear list: under each item for a vertical list
 * (orientation LinearLayoutManager.VERTICAL, 1), right of each item for a horizontal one. The
 * drawable's intrinsic height (width) is the gap.
 */
public class DividerListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reused for every item; its bounds are reset before each draw.
     */
    private final Drawable mDivider;
    private final int mOrientation;

    public DividerListItemDecoration(Context context, int orientation, int drawableId) {
        mDivider = context.getResources().getDrawable(drawableId);
        // Any value other than LinearLayoutManager.VERTICAL is handled as horizontal.
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The item's margins place the divider beyond the margin, next to the space that
            // getItemOffsets reserved.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + lp.bottomMargin;
                // Spans the list's inner width, inside its left and right padding, whatever the
                // item's own width.
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // Starts right of the item's right margin and spans the list's inner height inside
                // its padding.
                int left = child.getRight() + lp.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom (vertical) or the right (horizontal) side gets space, so the first item
        // has no gap before it.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
