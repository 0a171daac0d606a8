/*
 * Draws a round gauge: a filled circle segment whose height follows a water level from 0 to 1, an
 * outer ring, and in the centre either a vote icon or a count text with a percentage. Colours and
 * ring width come from styled attributes read once in init, which also builds a one-second
 * animator over the waveShiftRatio property that is started on attach. The three public setters
 * store their value and invalidate, so onDraw picks up the current level, text and vote flag on
 * the next frame. Instance state carries only progressCount.
 */
package com.lormevio.lottery.match.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lormevio.lottery.R;

public class CircleProgressView extends View {

    private Path mPath;

    private Paint mCirclePaint;
    private Paint mWavePaint;
    private Paint flowPaint;//绘制数值文本画笔
    private Paint leftPaint;//绘制百分比文本画笔
    private AnimatorSet animatorSetWave;

    private int mCircleColor;// 圆圈边框的颜色
    private int mTextColor;// 文字的颜色
    private int mWaveColor;// 波浪颜色
    /**
     * Ring stroke width; replaced in init by styled attribute index 1 (default 10) and reused in
     * onDraw to pull the ring inside the view's bounds.
     */
    private float mCircleSTROKEWidth = 2;

    /**
     * Only read and written by the saved-state pair, so it stays 0 unless restored.
     */
    private long progressCount = 0;
    /**
     * Fraction of the height that is filled, measured from the bottom; 0.5 fills the lower half.
     */
    private float mWaterLevel = 0.5f;
    private Context mContext;
    private String flowNum = "";
    /**
     * false shows the vote icon, true shows the count text and the percentage.
     */
    private boolean isVote;

    public void setmWaterLevel(float mWaterLevel) {
        this.mWaterLevel = mWaterLevel;
        invalidate();
    }

    public void setCountText(String value){
        flowNum = value;
        invalidate();
    }

    public void setIsVote(boolean isVote){
        this.isVote = isVote;
        invalidate();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(mContext, attrs, defStyleAttr);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(mContext, attrs, 0);
    }

    public CircleProgressView(Context context) {
        super(context);
        this.mContext = context;
        init(mContext, null, 0);
    }

    /**
     * The end value is read from mWaterLevel now, and init runs from the constructors, so it is
     * the field's starting 0.5 rather than any level given later through setmWaterLevel.
     */
    private void initAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "waveShiftRatio", 0, mWaterLevel);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animatorSetWave = new AnimatorSet();
        animatorSetWave.play(animator);
    }

    private void setWaveShiftRatio(float waveShiftRatio) {
        mWaterLevel = waveShiftRatio;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read by index into the CircleProgressView styleable: 2 gives the ring
        // colour and is read again for the wave colour, 1 the ring width, and 3 the percent text
        // colour; every colour defaults to 0xff00ff00.
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CircleProgressView, defStyle, 0);
        mCirclePaint = new Paint();

        // 设置圆圈颜色
        mCircleColor = typedArray.getColor(2, 0xff00ff00);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCircleSTROKEWidth = typedArray.getDimension(1, 10);
        mCirclePaint.setStrokeWidth(mCircleSTROKEWidth);
        mCirclePaint.setAntiAlias(true);

        //数值画笔
        flowPaint = new Paint();
        flowPaint.setColor(mCircleColor);
        flowPaint.setStyle(Paint.Style.FILL);
        flowPaint.setAntiAlias(true);
        // The count text uses a fixed 36 px size, while the percent text is scaled from 14 dp by
        // dip2px.
        flowPaint.setTextSize(36);

        //百分比画笔
        leftPaint = new Paint();
        leftPaint.setStyle(Paint.Style.FILL);
        leftPaint.setAntiAlias(true);

        // 设置文字颜色
        mTextColor = typedArray.getColor(3, 0xff00ff00);
        leftPaint.setColor(mTextColor);
        leftPaint.setTextSize(dip2px(context,14));

        // 初始化波浪画笔
        mWavePaint = new Paint();
        mWavePaint.setStrokeWidth(1);
        // 设置波浪颜色
        mWaveColor = typedArray.getColor(2, 0xff00ff00);
        // Recycled only after the last read (index 2 for the wave colour); the TypedArray must not
        // be used afterwards.
        typedArray.recycle();
        mWavePaint.setColor(mWaveColor);
        // 波浪的路径
        mPath = new Path();

        initAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = measure(widthMeasureSpec, true);
        int heightSpecSize = measure(heightMeasureSpec, false);

        setMeasuredDimension(widthSpecSize,heightSpecSize);
    }

    /**
     * EXACTLY returns the given size. Otherwise the suggested minimum plus padding is used, and
     * under AT_MOST the width keeps the larger of that and the limit while the height keeps the
     * smaller. For example, a minimum of 0, padding of 20 and a limit of 300 give width 300 and
     * height 20.
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int width = getWidth();
        int height = getHeight();
        // d is the distance from the vertical centre to the water line and r is the radius, so
        // asin(d / r) in degrees is the angle of the chord's ends from horizontal. With width =
        // height = 200 and level 0.75: d = |150 - 100| = 50, r = 100 and angle = 30. The arc then
        // starts at 330 and sweeps 240 clockwise, its chord sits 50 px from the top, and the lower
        // 150 px are filled. Level 0.25 gives start 30 and sweep 120, filling the lower 50 px.
        float d = Math.abs((height * mWaterLevel - height / 2));
        float startAngle, greatAngle;
        float angle, bufA;
        float r = width / 2;
        // 计算角度的大小
        bufA = (float) Math.abs(Math.asin(d / r));
        angle = (float) (180 * bufA / (Math.PI));

        if (mWaterLevel > 0.5) {
            startAngle = 360 - angle;
            greatAngle = 180 + angle * 2;
        } else {
            startAngle = angle;
            greatAngle = 180 - angle * 2;

        }

        // With useCenter false and the wave paint's default fill style, the arc is filled up to
        // its chord, which forms the water surface; the ring is drawn afterwards so it stays on
        // top.
        canvas.drawArc(new RectF(0, 0, width, height), startAngle, greatAngle, false,mWavePaint);

        mPath.reset();

        // 绘制最外面的圆圈
        canvas.drawCircle(width/2, height/2, width/2 - mCircleSTROKEWidth/2,
                mCirclePaint);

        if (!isVote){
            // The drawable is cast to BitmapDrawable, so the vote icon resource must be a bitmap;
            // it is centred using its intrinsic size.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_match_vote);
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            canvas.drawBitmap(bitmap, width/2 - drawable.getIntrinsicWidth()/2 ,height/2 - drawable.getIntrinsicHeight()/2 ,null);
        }else {
            float textFlowWidth = flowPaint.measureText(flowNum);
            // Ascent plus descent of the percent paint is negative for usual fonts, so subtracting
            // it puts the count's baseline below the centre, under the percentage, whose baseline
            // is the centre itself.
            float highSet = (leftPaint.ascent() + leftPaint.descent());
            canvas.drawText(flowNum, width/2 - textFlowWidth/2, height/2  - highSet , flowPaint);

            // 绘制百分比
            String showTip = (int)( 100 * mWaterLevel) + "%";
            float textPercentWidth = leftPaint.measureText(showTip);
            canvas.drawText(showTip,width/2 - textPercentWidth/2 , height/2 , leftPaint);
        }

        canvas.restore();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superData = super.onSaveInstanceState();
        SavedState ss = new SavedState(superData);
        // progressCount is a long and is narrowed to int for the parcel.
        ss.savedCount = (int) progressCount;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast has no check, so the state passed in must be the SavedState built by
        // onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.progressCount = ss.savedCount;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 使用软件绘制图层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The animation is not started in the layout editor preview.
        if (animatorSetWave != null && !isInEditMode()) {
            animatorSetWave.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSetWave != null) {
            animatorSetWave.cancel();
        }
        // The animator is built only in init, so after this a later reattach finds it null and
        // starts nothing.
        animatorSetWave = null;
    }

    static class SavedState extends BaseSavedState {
        int savedCount;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.savedCount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.savedCount);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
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
     * dp转px
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 14 dp at density 2.625 is 36.75,
        // which becomes 37.
        return (int) (dpValue * scale + 0.5f);
    }
}
