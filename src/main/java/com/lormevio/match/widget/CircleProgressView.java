/*
 * Draws a round gauge: a filled circular segment whose height follows a water level, a stroked
 * ring, and in the middle either a vote icon or a count above a rounded percentage. setWaterLevel
 * stores the target level and then animates waterLevel from 0 up to it over one second. Each
 * animation frame writes the field and invalidates, so onDraw recomputes both the segment and the
 * printed percent from the current value. setCountText and setIsVote only change what onDraw
 * prints in the centre. Colors, ring width and text sizes are read once in init.
 */
package com.lormevio.match.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lormevio.match.R;

public class CircleProgressView extends View {

    private static final String TAG = "CircleProgressView";
    private Context mContext;
    private Paint mCirclePaint;
    private int mCircleColor;
    /**
     * Replaced in init by cpv_border_width (default 10 px); onDraw shrinks the ring radius by half
     * of it so the stroke stays inside the view.
     */
    private float mCircleSTROKEWidth = 2f;
    private int mTextColor;
    private long savedProgress = 0;
    private Paint flowPaint;
    private Paint leftPaint;

    private Paint mWavePaint;
    private int mWaveColor;
    private Path mPath;

    private AnimatorSet animatorSetWave;
    /**
     * Fraction of the view height to fill, counted from the bottom. While an animation runs this
     * holds the current frame value, not the target passed to setWaterLevel.
     */
    private float waterLevel = 0.5f;
    private String flowNum = "";
    /**
     * False makes onDraw show the vote icon; true makes it show flowNum and the percent.
     */
    private boolean isVote;

    public CircleProgressView(Context context) {
        super(context);
        this.mContext = context;
        init(context, null, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context, attrs, defStyle);
    }

    public void setWaterLevel(float waterLevel) {
        this.waterLevel = waterLevel;

        Log.i(TAG, "setWaterLevel: " + this.waterLevel);


        // The animation started next replays the rise from 0, so this invalidate shows the target
        // only until the first frame.
        invalidate();

        // 用动画改变水面高度
        startAnimation();

    }

    /**
     * 设置人次
     */
    public void setCountText(String flnum) {
        this.flowNum = flnum;
        invalidate();
    }

    /**
     * 设置是否已投票
     */
    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
        invalidate();
    }

    /**
     * 动画
     */
    private void startAnimation() {

        //动画
        float waterLevel = this.waterLevel;

        // The target is copied into a local because the animator's setter overwrites the field on
        // every frame. Example: setWaterLevel(0.6) moves waterLevel linearly through 0.3 at 500 ms
        // to 0.6 at 1000 ms.
        Log.i(TAG, "waterLevel: " + waterLevel);

        // 通过 Property 调用 setWaveShiftRatio
        ObjectAnimator mWaveShiftAnimator = ObjectAnimator.ofFloat(this,
                new Property<CircleProgressView, Float>(Float.class, "waveShiftRatio") {
                    @Override
                    public Float get(CircleProgressView view) {
                        return view.waterLevel;
                    }

                    @Override
                    public void set(CircleProgressView view, Float value) {
                        // Each frame goes through setWaveShiftRatio, which stores the value and
                        // invalidates.
                        view.setWaveShiftRatio(value);
                    }
                }, 0f, waterLevel);

        mWaveShiftAnimator.setDuration(1000);
        mWaveShiftAnimator.setInterpolator(new LinearInterpolator());
        // Every call builds a new set and overwrites this field, and onDetachedFromWindow cancels
        // only the set held here.
        animatorSetWave = new AnimatorSet();

        animatorSetWave.play(mWaveShiftAnimator);
        animatorSetWave.start();
    }

    private void setWaveShiftRatio(float waveShiftRatio) {
        this.waterLevel = waveShiftRatio;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleProgressView, defStyle, 0);


        mCirclePaint = new Paint();
        mCircleColor = a.getColor(
                R.styleable.CircleProgressView_cpv_content_color,
                Color.GREEN);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCircleSTROKEWidth = a.getDimension(R.styleable.CircleProgressView_cpv_border_width, 10);
        mCirclePaint.setStrokeWidth(mCircleSTROKEWidth);
        mCirclePaint.setAntiAlias(true);

        mTextColor = a.getColor(
                R.styleable.CircleProgressView_cpv_text_color,
                Color.GREEN);

        flowPaint = new Paint();
        flowPaint.setColor(mTextColor);
        flowPaint.setStyle(Paint.Style.FILL);
        flowPaint.setAntiAlias(true);
        flowPaint.setTextSize(dip2px(mContext, 9));

        leftPaint = new Paint();
        leftPaint.setStyle(Paint.Style.FILL);
        leftPaint.setAntiAlias(true);
        leftPaint.setColor(mTextColor);
        leftPaint.setTextSize(dip2px(mContext, 14));
        // mWavePaint keeps Paint's default FILL style, so drawArc with useCenter false fills the
        // region between the arc and its chord.
        mWavePaint = new Paint();
        mWavePaint.setStrokeWidth(1.0f);
        // Reads the same cpv_content_color attribute as the ring, so fill and ring share one
        // color. This read must come before a.recycle().
        mWaveColor = a.getColor(R.styleable.CircleProgressView_cpv_content_color, Color.GREEN);
        a.recycle();
        mWavePaint.setColor(mWaveColor);


        mPath = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureSize = measure(widthMeasureSpec, true);
        int heightMeasureSize = measure(heightMeasureSpec, false);
        setMeasuredDimension(widthMeasureSize, heightMeasureSize);
    }

    /**
     * UNSPECIFIED returns the suggested minimum plus padding. Under AT_MOST, width takes the
     * larger of that and the limit, and height takes the smaller. Example with a limit of 300,
     * minimum 0 and padding 20: width gives 300 and height gives 20.
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int basePadding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            default:
                result = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight()) + basePadding;
                break;

            case MeasureSpec.AT_MOST:
                if (isWidth) {
                    int desireByImg = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight()) + basePadding;
                    result = Math.max(desireByImg, size);
                } else {
                    int desire = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight()) + basePadding;
                    result = Math.min(desire, size);
                }

                break;

            case MeasureSpec.EXACTLY:
                result = size;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // 获取当前控件的宽度和高度
        float width = getWidth();
        float height = getHeight();

        Log.i(TAG, "onDraw: " + this.waterLevel);

        //控制画笔画出不同的圆弧
        float angleWave = (float) ((Math.asin(Math.abs(height * waterLevel - height / 2) / (width / 2)) * 180 / Math.PI));
        // The angle is where the chord crosses the circle. Example for a 100×100 view at level
        // 0.25: |25 − 50| / 50 = 0.5, and asin gives 30°.
        float start, sweep;
        // Android angles run clockwise from 3 o'clock. Level 0.25 gives start 30 and sweep 120,
        // which fills below y = 75. Level 0.75 gives start 330 and sweep 240, which fills below y
        // = 25. Level 0.5 gives start 0 and sweep 180, the bottom half.
        if (waterLevel > 0.5f) {
            start = 360 - angleWave;
            sweep = 180 + 2 * angleWave;
        } else {
            start = angleWave;
            sweep = 180 - 2 * angleWave;
        }
        canvas.drawArc(new RectF(0, 0, width, height), start, sweep, false, mWavePaint);
        //清空之前的path
        mPath.reset();
        //绘制圆
        canvas.drawCircle(width / 2, height / 2, width / 2 - mCircleSTROKEWidth / 2, mCirclePaint);
        if (!isVote) {
            // The drawable is cast to BitmapDrawable, so ic_match_vote must be a bitmap resource
            // or a ClassCastException follows. Subtracting half the intrinsic size centres the
            // bitmap.
            Drawable drawable = this.getResources().getDrawable(R.drawable.ic_match_vote);
            canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), width / 2 - drawable.getIntrinsicWidth() / 2,
                    height / 2 - drawable.getIntrinsicHeight() / 2, null);
        } else {
            // Adding leftPaint's ascent + descent, which is usually negative, raises this
            // baseline by about one line of leftPaint text, above the percent.
            float flowTextWidth = flowPaint.measureText(flowNum);
            // flow 上半部份
            canvas.drawText(flowNum
                    , width / 2 - flowTextWidth / 2
                    , height / 2 + (leftPaint.ascent() + leftPaint.descent())
                    , flowPaint);
            // leftvalue 下半部份
            String percent = Math.round(waterLevel * 100) + "%";
            // Example: level 0.456 gives Math.round(45.6) = 46, printed as "46%". The text is
            // centred horizontally by half its measured width, with its baseline on the vertical
            // centre.
            canvas.drawText(percent
                    , width / 2 - leftPaint.measureText(percent) / 2
                    , height / 2
                    , leftPaint);

        }
        canvas.restore();

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);

        // The long field is narrowed to int for the parcel.
        ss.progress = (int) savedProgress;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a SavedState throws ClassCastException here. The super state is
        // restored before progress.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        savedProgress = ss.progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel the on going animation
        if (animatorSetWave != null) {
            // Cancelling leaves waterLevel at the last frame value rather than at the target.
            animatorSetWave.cancel();
            animatorSetWave = null;
        }
    }


    /**
     * Writes progress after the super state, and the Parcel constructor reads it back in the same
     * order. CREATOR is what Parcelable uses to rebuild the object.
     */
    static class SavedState extends BaseSavedState {
        int progress;


        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. Example: 9 dp at density 2.75
     * gives 24.75 + 0.5 = 25.25, which becomes 25.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
