/*
 * Draws a divider under every visible RecyclerView item and reserves room for it. getItemOffsets
 * adds the divider's intrinsic height below each item. onDraw then paints the drawable into that
 * gap, spanning the list's width inside its left and right padding.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class ItemHotmatchDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    private int toLeft;

    public ItemHotmatchDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider);
        toLeft = Utility.dip2px(context,14);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's bottom margin, inside the space reserved by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets an offset, equal to the divider's intrinsic height, so items are
        // not shifted sideways or down from the top.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

}
