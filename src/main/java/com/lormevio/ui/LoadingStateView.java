/*
 * Draws a circular arc that sweeps once around the view, then traces a check mark (Success) or a
 * cross (Fail) inside it. animatedWithState stores the state, rebuilds the sign outline for the
 * current size, and starts a one-second arc animator that also starts a short, delayed trace
 * animator. onSizeChanged sets the centre, the radii and the arc bounds. updatePhare copies a
 * growing prefix of the outline into mRenderPaths, and onDraw strokes the arc and those paths. The
 * completion listener is called from one of the two animators, chosen by comparing STATE_DURATION
 * + STATE_DELAY with CIRCLE_DURATION.
 */
package com.lormevio.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lormevio.lottery.R;

import java.util.ArrayList;

public class LoadingStateView extends View {

    /**
     * Length of the arc sweep in ms. The sign trace is timed against it, so with the default delay
     * both finish together.
     */
    private static final long CIRCLE_DURATION = 1000L;

    private static final long STATE_DURATION = 250L;

    /**
     * Number of strokes in the cross. onDraw reads this many render paths in the Fail state, which
     * matches the two that initStatePath adds.
     */
    private static final int PATH_SIZE_TWO = 2;

    public enum State {
        Success, Fail, Progressing
    }

    /**
     * Sets how long before the arc ends the sign trace begins. The trace's start delay is
     * CIRCLE_DURATION - STATE_DELAY, 750 ms by default, so its 250 ms run ends at the 1000 ms mark
     * with the arc. It also decides which animator's end calls the completion listener: 250 + 250
     * = 500 is below 1000, so the arc's end does.
     */
    private long STATE_DELAY = STATE_DURATION;

    private float strokeWidth;
    private int strokeColor = 0xFF0099CC;

    //状态符号的半径
    private int mSignRadius;
    /**
     * Half of the view's shorter side, set in onSizeChanged. mSignRadius is 55% of it.
     */
    private int mRadius;

    //圆的中心
    private int mCenterX;
    private int mCenterY;
    /**
     * Bounds for the arc, inset by half the stroke width so the whole stroke stays inside the
     * view.
     */
    private RectF mRectF = new RectF();

    /**
     * 当前动画的角度
     **/
    private int mDegree;

    /**
     * 圆弧的动画
     **/
    private ValueAnimator mCircleAnimator;

    /**
     * 最终状态的比例，为0至1之间的值
     **/
    private float mPhare;
    /**
     * Runs mPhare from 0 to 1 linearly over STATE_DURATION.
     */
    private ValueAnimator mPhareAnimator;

    /**
     * 当前加载的状态，有成功，失败与进行
     **/
    private State mCurrentState = State.Progressing;

    private Paint mPaint;

    /**
     * Full outline of the current sign. mPathMeasure walks it, and the render paths receive
     * growing copies of it.
     */
    private Path mStatePath = new Path();
    private PathMeasure mPathMeasure = new PathMeasure(mStatePath, false);

    /**
     * Paths that onDraw actually strokes: two for Fail (one per diagonal), one for Success, none
     * otherwise. Each initStatePath call empties and refills it.
     */
    private ArrayList<Path> mRenderPaths = new ArrayList<>();

    public LoadingStateView(Context context) {
        this(context, null);
    }

    public LoadingStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Default stroke width in pixels, taken from a dimension resource. onSizeChanged uses it
        // to inset the arc.
        strokeWidth = getResources().getDimension(R.dimen.alipay_transfer_stroke);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(strokeColor);
        mPaint.setStrokeWidth(strokeWidth);

        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise by mDegree, so 0 draws nothing
        // and 360 draws a full ring.
        canvas.drawArc(mRectF, -90, mDegree, false, mPaint);

        // Progressing draws only the arc. Render paths are read by index, so they must already
        // hold the entries initStatePath adds for the current state.
        switch (mCurrentState) {
            case Fail:
                for (int i = 0; i < PATH_SIZE_TWO; i++) {
                    Path path = mRenderPaths.get(i);
                    if (path != null) {
                        canvas.drawPath(path, mPaint);
                    }
                }
                break;
            case Success:
                Path path = mRenderPaths.get(0);
                if (path != null) {
                    canvas.drawPath(path, mPaint);
                }
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mCenterX = w / 2;
        mCenterY = h / 2;

        // Worked example: w=200, h=120 gives centre (100,60), radius 60 and sign radius 33. With a
        // 6 px stroke the arc radius is 57 and the rect runs from (43,3) to (157,117).
        mRadius = mCenterX > mCenterY ? mCenterY : mCenterX;
        mSignRadius = (int) (mRadius * 0.55f);

        int arcRadius = (int) (mRadius - strokeWidth / 2);
        mRectF.left = mCenterX - arcRadius;
        mRectF.top = mCenterY - arcRadius;
        mRectF.right = mCenterX + arcRadius;
        mRectF.bottom = mCenterY + arcRadius;
        // The sign coordinates depend on the centre and the sign radius, so the outline is rebuilt
        // for the new size.
        initStatePath();
    }

    /**
     * Only Success and Fail start anything. The previous animators are ended, the sign is rebuilt
     * for the new state, and the arc restarts from 0, which schedules the sign trace. Progressing
     * only records the state, so onDraw shows the arc as it was last left and no sign.
     */
    public void animatedWithState(State state) {
        mCurrentState = state;
        switch (state) {
            case Fail:
            case Success:
                // Ending a running animator runs its end listener. With the default timings, a run
                // that gets replaced still calls the completion listener.
                stopCircleAnimation();
                stopPhareAnimation();
                initStatePath();
                startCircleAnimation();
                break;
            case Progressing:
            default:
                break;
        }
    }

    /**
     * 设置画笔的颜色
     *
     * @param color
     */
    public void setStrokeColor(@ColorInt int color) {
        // Takes effect on the next onDraw; this method requests no redraw.
        this.strokeColor = color;
    }

    /**
     * 设置画笔的宽度
     *
     * @param resId
     */
    public void setStrokeWidth(int resId) {
        // Expects a dimension resource id, not a pixel value. The arc rect keeps the old inset
        // until the next onSizeChanged.
        this.strokeWidth = getResources().getDimension(resId);
    }


    /**
     * 开启圆弧动画
     */
    private void startCircleAnimation() {
        // The animator and its listeners are created once and reused. Each call resets the angle
        // and restarts the sweep from 0.
        if (mCircleAnimator == null) {
            mCircleAnimator = ValueAnimator.ofInt(0, 360);
            mCircleAnimator.setDuration(CIRCLE_DURATION);
            mCircleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the angle for onDraw and requests a redraw.
                    mDegree = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mCircleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (STATE_DURATION + STATE_DELAY < CIRCLE_DURATION) {
                        if (completeListner != null) {
                            completeListner.onAnimationComplete(animation);
                        }
                    }
                }
            });
        }
        mDegree = 0;
        mCircleAnimator.start();
        // The sign trace is started here too, but it waits out its start delay before running.
        startPhareAnimation();
    }

    private void stopCircleAnimation() {
        if (mCircleAnimator != null) {
            if (mCircleAnimator.isRunning()) {
                mCircleAnimator.end();
            }
        }
    }

    /**
     * 开启状态动画
     */
    private void startPhareAnimation() {
        if (mPhareAnimator == null) {
            mPhareAnimator = ValueAnimator.ofFloat(0, 1);
            mPhareAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhare = (float) animation.getAnimatedValue();
                    // Copies the traced prefix into the render paths before the redraw that shows
                    // it.
                    updatePhare();
                    invalidate();
                }
            });
            mPhareAnimator.setDuration(STATE_DURATION);
            mPhareAnimator.setInterpolator(new LinearInterpolator());
            mPhareAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (STATE_DURATION + STATE_DELAY >= CIRCLE_DURATION) {
                        if (completeListner != null) {
                            completeListner.onAnimationComplete(animation);
                        }
                    }
                }
            });
        }
        // Resets progress so a restart traces the sign from nothing.
        mPhare = 0;
        mPhareAnimator.setStartDelay(CIRCLE_DURATION - STATE_DELAY);
        mPhareAnimator.start();
    }

    private void stopPhareAnimation() {
        if (mPhareAnimator != null) {
            if (mPhareAnimator.isRunning()) {
                mPhareAnimator.end();
            }
        }
    }

    /**
     * 根据当前状态生成状态的路径
     **/
    private void initStatePath() {
        mRenderPaths.clear();
        switch (mCurrentState) {
            case Fail:
                mStatePath.reset();
                // The cross is two diagonals, each its own contour because each moveTo starts a
                // new one. Their half-size is 0.8 × mSignRadius, so a sign radius of 33 gives
                // ±26.4 px around the centre.
                float distance = 0.8f * mSignRadius;
                mStatePath.moveTo(mCenterX - distance, mCenterY - distance);
                mStatePath.lineTo(mCenterX + distance, mCenterY + distance);
                mStatePath.moveTo(mCenterX + distance, mCenterY - distance);
                mStatePath.lineTo(mCenterX - distance, mCenterY + distance);

                for (int i = 0; i < 2; i++) {
                    Path temp = new Path();
                    mRenderPaths.add(temp);
                }
                break;
            case Success:
                mStatePath.reset();
                // The check mark is built from three points. With centre (100,60) and sign radius
                // 33, v is 9 and the points are (76,60), (95.5,75) and (124,39.75).
                int v = (int) (0.3f * mSignRadius);
                mStatePath.moveTo(mCenterX - mSignRadius + v, mCenterY);
                mStatePath.lineTo(mCenterX - (0.5f * v), mCenterY + mSignRadius - v - v);
                mStatePath.lineTo(mCenterX + mSignRadius - v, mCenterY - (2.25f * v));
                Path temp = new Path();
                mRenderPaths.add(temp);
                break;
            case Progressing:
            default:
                mStatePath.reset();
                break;
        }

        // Points the measure at the first contour of the new outline; updatePhare measures lengths
        // from it.
        mPathMeasure.setPath(mStatePath, false);
    }

    /**
     * 根据动画的比例来绘制图像
     */
    private void updatePhare() {
        if (null == mStatePath) {
            return;
        }
        switch (mCurrentState) {
            case Fail:
                // Each diagonal gets half of the animation. Stroke 0 uses 2 × mPhare, and stroke 1
                // uses 2 × (mPhare − 0.5) clamped at 0. At mPhare 0.75 the first is whole, since
                // getSegment pins 1.5 × length to the length, and the second is half drawn.
                for (int i = 0; i < mRenderPaths.size(); i++) {
                    float phare = mPhare - i * 0.5f;
                    if (phare < 0) {
                        phare = 0;
                    }
                    phare = phare * 2;
                    //两个分两个动作
                    if (mPathMeasure.getSegment(0, mPathMeasure.getLength() * phare,
                            mRenderPaths.get(i), true)) {
                        mRenderPaths.get(i).rLineTo(0, 0);
                    }
                    //切换到下一段
                    mPathMeasure.nextContour();
                }

                //重置以便下次获取Path
                mPathMeasure.setPath(mStatePath, false);
                break;
            case Success:
                // The check is a single contour, so its length scales directly with mPhare.
                // getSegment appends to the render path, so each frame adds a longer copy over the
                // last one.
                if (mPathMeasure.getSegment(0, mPathMeasure.getLength() * mPhare,
                        mRenderPaths.get(0), true)) {
                    mRenderPaths.get(0).rLineTo(0, 0);
                }
                break;
            default:
                break;
        }

    }

    public float dp2px(int dp) {
        // Example: 10 dp at density 2.0 returns 20.5.
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Gets one completion call per run, from the animator chosen by the timing check in the end
     * listeners.
     */
    private OnAnimationCompleteListner completeListner;

    public interface OnAnimationCompleteListner {

        void onAnimationComplete(Animator animator);
    }

    public void setOnAnimationCompleteListner(OnAnimationCompleteListner completeListner) {
        this.completeListner = completeListner;
    }

}
