/*
 * An animation that changes no view itself. It feeds a listener a number interpolated linearly
 * between two values, so going from 0 to 200 at interpolated time 0.25 gives 50. The listener must
 * be non-null.
 */
package com.lormevio.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class NumberAnimation extends Animation {
    private float mFrom;
    private float mTo;
    private AnimationListener mListener;

    public NumberAnimation(float from, float to, AnimationListener listener) {
        mFrom = from;
        mTo = to;
        mListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        float value = mFrom + (mTo - mFrom) * interpolatedTime;
        mListener.onAnimation(value);
    }

    public interface AnimationListener {
        void onAnimation(float value);
    }
}
