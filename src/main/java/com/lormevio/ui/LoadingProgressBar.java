/*
 * LoadingBall that ties its animation to window attachment. Attaching sets VISIBLE, which starts
 * the animation. Detaching sets GONE, which stops it, or schedules the stop, through
 * LoadingBall.setVisibility.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoadingProgressBar extends LoadingBall {

    public LoadingProgressBar(Context context) {
        super(context);
    }
    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(View.GONE);
    }

}
