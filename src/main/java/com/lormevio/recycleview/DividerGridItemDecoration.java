/*
 * getItemOffsets gives every cell a right gap as wide as the drawable and a bottom gap as high as
 * it, and onDraw fills those gaps for each attached child. The same drawable is reused for both
 * strips.
 */
package com.lormevio.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable right of and under every cell of a grid; its intrinsic width and height are
 * the gaps.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by both strips, so its bounds are set again before each draw.
     */
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context, int drawableId) {
        mDivider = context.getResources().getDrawable(drawableId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int w = mDivider.getIntrinsicWidth();
        int h = mDivider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Horizontal strip under the child, widened by w to fill the corner square. For left
            // 0, right 100, bottom 50 and w = h = 2, the bounds are (0, 50, 102, 52).
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + w, child.getBottom() + h);
            mDivider.draw(c);
            // Vertical strip right of the child, from its top to its bottom.
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + w, child.getBottom());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }
}
