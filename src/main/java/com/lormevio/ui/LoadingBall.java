/*
 * View whose background is a LoadingDrawable, with the drawable's animation tied to the view's
 * visibility. Becoming VISIBLE restarts the animation. Any other value hides the view and stops
 * the animation either at once or, during the first cycle, at the first repeat. The view is the
 * drawable's repeat listener, and needEndAfterRepeat carries a pending stop from dismiss to
 * onAnimationRepeat.
 */
package com.lormevio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class LoadingBall extends View implements LoadingDrawable.AnimationRepeatListener {
    private static final String TAG = "LoadingDrawable";
    private static final boolean DEBUG = false;
    LoadingDrawable             ld;

    private boolean needEndAfterRepeat = false;

    public LoadingBall(Context context) {
        super(context);
        init(context);
    }
    public LoadingBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public LoadingBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setVisibility(int visibility) {
        // Other values hide the view and stop the animation, either at once or after a repeat.
        if(visibility == View.VISIBLE) {
            show();
        }else {
            dismiss();
            super.setVisibility(visibility);
        }
    }

    private void show() {
        needEndAfterRepeat = false;
        ld.startAnimation();
        super.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(changedView == this) {
            // GONE reported for this view stops the animation at once, skipping any wait for a
            // repeat.
            if(visibility == View.GONE) {
                dismissImmediately();
            }
        }
    }

    private void dismiss() {
        // DISAPPEAR_COUNT means the animation is not running, so it stops now. A count of 0 means
        // the first cycle is still playing, so the stop is deferred to the first repeat. A count
        // of 1 or more stops now.
        if(ld.getRepeatCount() < 1) {
            if(ld.getRepeatCount() == LoadingDrawable.DISAPPEAR_COUNT) {
                dismissImmediately();
            } else {
                needEndAfterRepeat = true;
            }
        } else {
            dismissImmediately();
        }

    }

    private void dismissImmediately() {
        if(ld != null) {
            ld.stopAnimation();
        }
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        ld = new LoadingDrawable(context);
        ld.setRepeatListener(this);
        needEndAfterRepeat = false;
        // setBackground on newer platform versions, setBackgroundDrawable otherwise.
        if( Build.VERSION.SDK_INT > 16) {
            setBackground(ld);
        } else {
            setBackgroundDrawable(ld);
        }
    }

    @Override
    public void onAnimationRepeat(int currentRepeatCount) {
        // Performs the stop deferred by dismiss as soon as one full cycle has played.
        if(needEndAfterRepeat && currentRepeatCount >= 1) {
            dismissImmediately();
        }
    }

    @Override
    public void onListenerAnimationEnd() {

    }

}
