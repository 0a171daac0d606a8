/*
 * Drawable that animates two coloured balls that pulse and swap places. An ObjectAnimator drives a
 * state from 0 to 4 every 800 ms through setBallState. draw turns that state into a radius and x
 * position for each ball, with the second ball two units, half a cycle, ahead. Listener callbacks
 * keep mRepeatCount in step with the animator and forward repeats and ends to a single
 * AnimationRepeatListener.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.lormevio.utils.Utility;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class LoadingDrawable extends Drawable {

    private static final String TAG             = "LoadingDrawable";
    private static final boolean DEBUG          = false;
    /**
     * Value of mRepeatCount whenever the animation is not running: initially, and after it ends or
     * is cancelled.
     */
    public  static final int DISAPPEAR_COUNT    = -100;

    /**
     * Ball sizes and MOVE_WIDTH are scaled by initData only in the Context constructor; the other
     * constructors use them as raw pixels.
     */
    private static final int BALL_SIZE       = 10;
    private static final int BALL_SIZE_BIG   = 15;
    private static final int BALL_SIZE_SMALL = 8;

    private static final int RED                    = 0xFFFF5A54;
    private static final int BLUE                   = 0xFF00ADD3;

    private static final int MOVE_WIDTH             = 130;

    Paint mPaint                                    = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float mMinVal                             = 0;
    final float mMaxVal                             = 4;

    final int mAnimationDuration                    = 800;
    ObjectAnimator mAnimation;

    private float mBallState                        = 0;
    private Context mContext;
    private AnimationRepeatListener mListener;

    /**
     * 60 repeats mean 61 cycles, about 48.8 s at 800 ms each.
     */
    private int maxRepeatCount                      = 60;

    int mBallSize                                   = BALL_SIZE;
    int mFBallSize                                  = BALL_SIZE_BIG;
    int mBBallSize                                  = BALL_SIZE_SMALL;
    int moveWidth                                   = MOVE_WIDTH;

    private int mRepeatCount = DISAPPEAR_COUNT;
    public int getRepeatCount(){
        return mRepeatCount;
    }
    public interface AnimationRepeatListener{
        public void onAnimationRepeat(int currentRepeatCount);
        public void onListenerAnimationEnd();
    }

    public void setRepeatListener(AnimationRepeatListener listener){
        this.mListener = listener;
    }
    public LoadingDrawable(float ballState) {
        initAnimation();
        mBallState = ballState;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public LoadingDrawable(Context context) {
        initData(context);
        initAnimation();
        mBallState = 0;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public LoadingDrawable() {
        this(0);
    }

    private void initData(Context context) {
        mBallSize = Utility.dip2px(context, BALL_SIZE);
        mFBallSize = Utility.dip2px(context, BALL_SIZE_BIG);
        mBBallSize = Utility.dip2px(context, BALL_SIZE_SMALL);
        moveWidth = Utility.dip2px(context, MOVE_WIDTH);
    }

    private void initAnimation() {

        // animates the "ballState" property through setBallState
        mAnimation = ObjectAnimator.ofFloat(this, "ballState", new float[]{mMinVal, mMaxVal});
        // RESTART jumps from 4 back to 0 at each repeat; setBallState's modulo maps 4 to 0, so the
        // jump is seamless.
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(maxRepeatCount);
        mAnimation.setRepeatMode(ValueAnimator.RESTART);
        mAnimation.setDuration(mAnimationDuration);
        mAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mRepeatCount = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // After the nth repeat the count is n, and the listener receives that value.
                mRepeatCount++;
                if(mListener != null) {
                    mListener.onAnimationRepeat(mRepeatCount);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRepeatCount = DISAPPEAR_COUNT;
                mBallState = 0;
                if(mListener != null) {
                    mListener.onListenerAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel takes the same path as an end, resetting the count and state.
                onAnimationEnd(animation);
            }
        });
        mAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
    }

    public void setBallState(float state) {
        // The modulo keeps the state within [0, 4).
        mBallState = state%mMaxVal;
        invalidateSelf();
    }

    public void startAnimation() {
        // Rewinds to state 0. An animation that is already running restarts without a new start
        // callback, so mRepeatCount is not reset to 0.
        mAnimation.setCurrentPlayTime(0);
        if(!mAnimation.isRunning()) {
            mAnimation.start();
        }
    }

    public void stopAnimation() {
        if(mAnimation.isRunning()) {
            // end() jumps to the final value and triggers onAnimationEnd, which resets the count
            // to DISAPPEAR_COUNT and the state to 0.
            mAnimation.end();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        float ballFstate[] = getBallProperty(mBallState);
        float ballSstate[] = getBallProperty(mBallState + 2);

        // Clipping keeps the balls inside the drawable's bounds.
        canvas.clipRect(getBounds());
        // The ball currently in its larger phase (states 0 to 2) is drawn last, so it appears on
        // top.
        if(mBallState < 2) {
            mPaint.setColor(BLUE);
            canvas.drawCircle(ballSstate[1], ballSstate[2], ballSstate[0], mPaint);
            mPaint.setColor(RED);
            canvas.drawCircle(ballFstate[1], ballFstate[2], ballFstate[0], mPaint);
        } else {
            mPaint.setColor(RED);
            canvas.drawCircle(ballFstate[1], ballFstate[2], ballFstate[0], mPaint);
            mPaint.setColor(BLUE);
            canvas.drawCircle(ballSstate[1], ballSstate[2],ballSstate[0],mPaint);
        }
    }

    private float[] getBallProperty(float state) {
        state = state%mMaxVal;
        float ballSize = mBallSize;
        // Radius by phase: 0 to 1 grows from mBallSize to mFBallSize, 1 to 2 shrinks back, 2 to 3
        // shrinks to mBBallSize, and 3 to 4 grows back. With raw sizes 10, 15 and 8, state 0.5
        // gives 12.5 and state 2.5 gives 9.
        if(state>=0 && state< 1) {
            ballSize += (mFBallSize-mBallSize)*state;
        } else if(state>=1 && state < 2) {
            ballSize = mFBallSize - (mFBallSize-mBallSize)*(state-1);
        } else if(state >= 2 && state < 3) {
            ballSize += (mBBallSize-mBallSize)*(state-2);
        } else {
            ballSize = mBBallSize - (mBBallSize-mBallSize)*(state-3);
        }
        Rect bounds = getBounds();
        float x;

        // With raw values, moveWidth 130 and ball size 10, x moves right from left + 42 at state 0
        // to left + 87 at state 2. It then moves left again, reaching left + 42 at state 4, so the
        // path is continuous.
        if(state < 2) {
            float x0 = bounds.left + moveWidth/4;
            x = state*((moveWidth/2)-2*mBallSize)/2 + x0 + mBallSize;
        } else {
            float x0 = bounds.left + moveWidth/2 + moveWidth/4;
            x = x0 - (state-2)*((moveWidth/2)-2*mBallSize)/2 - mBallSize;
        }
        return new float[]{
                ballSize, x, bounds.centerY()
        };
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Partly transparent pixels are reported, as the balls leave the rest of the bounds
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
