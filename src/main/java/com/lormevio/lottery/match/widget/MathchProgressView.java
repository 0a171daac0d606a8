/*
 * Draws a circular progress ring. In order, it draws a full ring in the base colour, then centred
 * text, then a progress arc or filled wedge that starts at the top and runs clockwise, and finally
 * a white dot where the progress ends. Colours, sizes, max, style and type come from
 * RingProgressBar attributes. style chooses between a stroked arc and a filled wedge, and type
 * STROKE swaps the default ring and progress colours. Progress is kept between 0 and max by
 * setProgress, and setProgress and setDrawText trigger a redraw.
 */
package com.lormevio.lottery.match.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;

/**
 * FILL and STROKE are used both as style values, which choose how progress is drawn, and as type
 * values, which choose the colour scheme.
 */
public class MathchProgressView extends View {
    public static final int FILL = 1;
    public static final int STROKE = 0;
    private int ringColor;
    private int ringProgressColor;
    private int textColor;
    private float textSize;
    private float ringWidth;
    private long max;
    private long progress;
    private boolean textIsShow;
    private int style;

    private int type;
    /**
     * This is the 100 dp fallback size used when a dimension is measured with AT_MOST.
     */
    private int result = 0;
    /**
     * The inset of the filled wedge from the ring's inner edge; it is 0 until onSizeChanged sets
     * it to 5 dp.
     */
    private int padding = 0;

    private int width;
    private int height;
    private int centre;
    private int radius;

    private Paint paint = new Paint();
    private String mDrawText = "";

    public MathchProgressView(Context context) {
        this(context,null);
    }

    public MathchProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MathchProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        result = dp2px(100);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);

        //获取自定义属性和默认值
        ringColor = mTypedArray.getColor(R.styleable.RingProgressBar_ringColor, Color.parseColor("#7C859D"));
        ringProgressColor = mTypedArray.getColor(R.styleable.RingProgressBar_ringProgressColor, Color.parseColor("#FC5638"));
        textColor = mTypedArray.getColor(R.styleable.RingProgressBar_textColor, Color.parseColor("#FFFFFF"));
        textSize = mTypedArray.getDimension(R.styleable.RingProgressBar_textSize, 12);
        ringWidth = mTypedArray.getDimension(R.styleable.RingProgressBar_ringWidth, 5);

        max = mTypedArray.getInteger(R.styleable.RingProgressBar_max, 100);
        textIsShow = mTypedArray.getBoolean(R.styleable.RingProgressBar_textIsShow, true);
        style = mTypedArray.getInt(R.styleable.RingProgressBar_style,STROKE);
        // Only type STROKE changes the colours: it replaces both colours with the other's default,
        // whatever the attributes gave. The same swap is applied again in setType.
        type = mTypedArray.getInt(R.styleable.RingProgressBar_type, FILL);
        if (type == STROKE) {
            ringColor = Color.parseColor("#FC5638");
            ringProgressColor = Color.parseColor("#7C859D");
        }

        mTypedArray.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both centre coordinates come from the width, so the ring sits in the vertical middle
        // only when the view is as tall as it is wide; the radius is pulled in by half the stroke
        // width so the stroke stays inside the view.
        centre = getWidth()/2; //获取圆心的x坐标
        radius = (int) (centre - ringWidth/2); //圆环的半径
        drawCircle(canvas);
        drawTextContent(canvas);
        // With max at 0 or below, only the ring and the text are drawn; this avoids dividing by
        // max in the progress code.
        if (max <= 0) {
            return;
        }
        drawProgress(canvas);
        // The angle is worked out in long integer arithmetic and then lowered by 90 degrees so
        // that 0 points to the top. For example, progress 25 of 100 gives 360*25/100 - 90 = 0,
        // which puts the dot at three o'clock.
        drawPoint(canvas,360*progress / max - 90);
    }
    private void drawPoint(Canvas canvas, float angle) {
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.WHITE);
        // This is the standard circle point formula with degrees converted to radians; the point
        // is computed relative to the centre and shifted by centre when drawn.
        float x = (float) (radius * Math.cos(angle * Math.PI / 180));// 根据进度计算要画的点的x坐标
        float y = (float) (radius * Math.sin(angle * Math.PI / 180));// 根据进度计算要画的点的y坐标
        canvas.drawPoint(x + centre, y + centre, paint);// 画出进度点
    }

    private Point calPoint(float angle) {
        int x = (int) (radius * Math.cos(angle * Math.PI / 180));
        int y = (int) (radius * Math.sin(angle * Math.PI / 180));
        return new Point(x + centre, y + centre);
    }

    /**
     * 画圆圈
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        paint.setColor(ringColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(ringWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环
    }

    public void setDrawText(String drawText) {
        mDrawText = drawText;
        postInvalidate();
    }

    public void setType(int type) {
        this.type = type;
        if (this.type == STROKE) {
            ringColor = Color.parseColor("#FC5638");
            ringProgressColor = Color.parseColor("#7C859D");
        }
        invalidate();
    }
    /**
     * 画字
     * @param canvas
     */
    private void drawTextContent(Canvas canvas) {
        // A null text skips drawing; an empty string is still measured and drawn, but shows
        // nothing.
        if (mDrawText != null) {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT); //设置字体
            float textWidth = paint.measureText(mDrawText);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            // The ascent is negative, so this baseline puts the middle of the text's height on the
            // centre line.
            float y = centre - (paint.descent() - paint.ascent()) / 2 - paint.ascent();
            canvas.drawText(mDrawText, centre - textWidth / 2, y, paint);  //画出文字
        }
    }

    /**
     * 画进度
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        paint.setStrokeWidth(ringWidth); //设置圆环的宽度
        paint.setColor(ringProgressColor);  //设置进度的颜色

        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限
        // 内圆形
        RectF oval2 = new RectF(centre - radius + ringWidth + padding,
                centre - radius + ringWidth + padding, centre + radius
                - ringWidth - padding, centre + radius - ringWidth
                - padding);
        // STROKE draws a round-capped arc along the ring itself. FILL draws a wedge from the
        // centre inside oval2, which is inset by the ring width plus padding, and draws nothing
        // while progress is 0. Any other style draws no progress.
        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND); //设置圆环的结束形式
                // 根据进度画圆弧
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                if (progress != 0)
                    canvas.drawArc(oval2, -90, 360 * progress / max, true, paint);
                break;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // wrap_content arrives as AT_MOST and uses the 100 dp fallback; EXACTLY and UNSPECIFIED
        // take the size given in the spec.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = result;
        } else {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = result;
        } else {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        padding = dp2px(5);
    }
    public synchronized long getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     * @param max
     */
    public synchronized void setMax(long max) {
        // Zero is accepted, and onDraw then skips the progress arc and the dot.
        if(max < 0){
            throw new IllegalArgumentException("The max progress of 0");
        }
        this.max = max;
    }
    public synchronized long getProgress() {
        return progress;
    }
    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     * @param progress
     */
    public synchronized void setProgress(long progress) {
        if(progress < 0){
            throw new IllegalArgumentException("The progress of 0");
        }
        // Values above max are clamped to max, so the check below always passes and each accepted
        // call stores the value and asks for a redraw that may come from any thread.
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getRingColor() {
        return ringColor;
    }

    /**
     * This setter and the other colour and size setters do not invalidate, so a change only
     * appears on the next redraw.
     */
    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public void setRingProgressColor(int ringProgressColor) {
        this.ringProgressColor = ringProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8 px.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }
}
