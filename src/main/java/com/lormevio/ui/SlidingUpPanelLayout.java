/*
 * Slides the last child by its vertical translation. mExpanded holds the wanted state, and
 * onLayout applies it again after each layout unless an animation is running.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lormevio.lottery.R;

/**
 * FrameLayout whose last child is a panel that slides up over the others (expanded) or down
 * until only collapsedHeight of it shows (collapsed). The panel starts expanded.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    private static final int SLIDE_DURATION = 300;

    private final int mCollapsedHeight;
    private boolean mExpanded = true;
    private boolean mSliding;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        mCollapsedHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_collapsedHeight, 0);
        a.recycle();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expandPane() {
        slide(true);
    }

    public void collapsePane() {
        slide(false);
    }

    private void slide(boolean expanded) {
        // Stored before the panel check, so the state is kept when there is no child yet, and
        // onLayout applies it once a panel exists.
        mExpanded = expanded;
        final View panel = getPanel();
        if (panel == null) {
            return;
        }
        mSliding = true;
        panel.animate().translationY(panelOffset(panel)).setDuration(SLIDE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mSliding = false;
                    }
                });
    }

    private View getPanel() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private float panelOffset(View panel) {
        // Collapsed, the panel moves down by all but mCollapsedHeight: height 400 and 80 give 320.
        // A collapsed height larger than the panel gives 0.
        return mExpanded ? 0 : Math.max(0, panel.getHeight() - mCollapsedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        // Skipped while sliding, so a layout pass does not snap the panel to its end position in
        // the middle of the animation.
        if (panel != null && !mSliding) {
            panel.setTranslationY(panelOffset(panel));
        }
    }
}
