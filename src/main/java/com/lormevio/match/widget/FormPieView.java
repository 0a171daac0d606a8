/*
 * Draws a donut chart of trade volumes with leader lines and percentage labels. updateData turns a
 * list of IFormData into PieSlice entries, each holding its share of the total volume, then either
 * animates or jumps straight to the final frame. A single progress value from 0 to 720 drives
 * draw. The first 360 sweeps the arcs clockwise from the top, and the second 360 grows each
 * slice's leader line and fades in its labels. findPosition computes the leader anchors once per
 * data set, the first time the ring is complete, and later frames reuse them.
 */
package com.lormevio.match.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lormevio.match.R;
import com.lormevio.match.interfaces.IFormData;
import com.lormevio.match.utils.DisplayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FormPieView extends View {

    private final static int MAX_DATA_COUNT = 12;
    private int mValueTextSize;
    private int mImageTextSize;
    private int mImageSize;
    private float mTextPadding;
    private int mValueTextColor;
    private int mPercentTextSize;
    private int mPercentTextColor;

    /**
     * 0 to 360 sweeps the arcs and 360 to 720 draws the labels. It starts from the chartProgress
     * attribute until startAnim or endAnim overwrites it.
     */
    private float mChartProgress = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 270° is 12 o'clock in Android's clockwise-from-3-o'clock angles.
     */
    private float mStartAngle = 270;
    private RectF mRectF = new RectF();
    private int mDefaultColor;
    /**
     * Two fixed decimals, so a share of 0.3 prints as "30.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * PieChart View 的中心位置
     */
    private int centerX;
    /**
     * Both are refreshed at the start of every draw and read by drawText to decide whether a label
     * extends left or right.
     */
    private int centerY;
    /**
     * 是否绘制成交量文字
     */
    private boolean isPaintTradeVolume = true;
    private int paddinghorizationLine;
    private float mChartSizePercent;// 外半径占控件尺寸的比例
    private float mChartStrokePercent;// 描边宽度占控件尺寸的比例
    /**
     * Replaced wholesale on each update; list order is the clockwise drawing order from
     * mStartAngle.
     */
    private ArrayList<PieSlice> mData = new ArrayList<>();
    public int addNum = 0;

    public FormPieView(Context context) {
        super(context);
        init(context, null);
    }

    public FormPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public FormPieView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormPieView);
        mImageSize = a.getDimensionPixelSize(R.styleable.FormPieView_imageSize, 50);
        mImageTextSize = a.getDimensionPixelSize(R.styleable.FormPieView_imageTextSize, 20);
        mPercentTextSize = a.getDimensionPixelSize(R.styleable.FormPieView_percentTextSize, 28);
        mValueTextSize = a.getDimensionPixelSize(R.styleable.FormPieView_valueTextSize, 24);
        mValueTextColor = a.getColor(R.styleable.FormPieView_valueTextColor, ContextCompat.getColor(this.getContext(),R.color.opps_item_origin_textcolor));
        mPercentTextColor = a.getColor(R.styleable.FormPieView_percentTextColor, Color.BLACK);
        mChartSizePercent = a.getFloat(R.styleable.FormPieView_chartPercent, 0.52f);
        mChartStrokePercent = a.getFloat(R.styleable.FormPieView_chartStrokePercent, 0.029333333f);
        mChartProgress = a.getFloat(R.styleable.FormPieView_chartProgress, 100);
        paddinghorizationLine = a.getDimensionPixelOffset(R.styleable.FormPieView_paddinghorizationLine, 10);
        mTextPadding = DisplayUtils.dp2px(context, 8);
        //回收
        a.recycle();

        // Used only for the placeholder ring drawn when the view has no size.
        mDefaultColor = 0xFF5B80C4;

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mImageTextSize);

    }

    /**
     * The flag both chooses animation and controls whether drawText prints the volume label.
     */
    public void updateData(List<IFormData> formDatas, boolean isPaintTradeVolume) {
        this.isPaintTradeVolume = isPaintTradeVolume;
        readPieDataFromFormData(isPaintTradeVolume, formDatas);
    }

    private void readPieDataFromFormData(boolean isPaintTradeVolume, List<IFormData> formDatas) {
        // Sorting and swapping act on the caller's list in place. The swap needs at least three
        // items, or it throws IndexOutOfBoundsException. Example: volumes 60, 10, 30 sort to 10,
        // 30, 60, then swap to 10, 60, 30, which is the order drawn clockwise from the top.
        int currentItemCount = formDatas.size();
        ArrayList<PieSlice> dataLists = new ArrayList<PieSlice>(currentItemCount);
        double allTradeVolume = 0;
        for (IFormData formData : formDatas) {
            allTradeVolume += formData.getTradeVolume();
        }
        Collections.sort(formDatas, new TradeVolumeComparator()); // 按成交量升序
        Collections.swap(formDatas, 1, 2);// 对调第 2、3 项
        for (int i = 0; i < currentItemCount; i++) {
            IFormData item = formDatas.get(i);
            // Example for volumes 10, 30 and 60: the fractions are 0.1, 0.3 and 0.6, which give
            // 36°, 108° and 216°. If every volume is zero, each fraction is 0, so no arc is
            // drawn.
            float fraction = allTradeVolume > 0 ? (float) (item.getTradeVolume() / allTradeVolume) : 0;
            int color = item.getColorInt();
            // The share serves as both the angle fraction and the displayed percentValue; the
            // label is the volume turned into a string. New slices have null points, which makes
            // draw call findPosition again.
            dataLists.add(new PieSlice(color, fraction, fraction, item.getTradeVolume() + ""));
        }
        mData.clear();
        mData.addAll(dataLists);
        if (isPaintTradeVolume) {
            this.startAnim();
        } else {
            // endAnim sets progress to 720, so the next frame shows the full ring, full leader
            // lines and opaque text.
            this.endAnim();
            this.invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // we tune the variables
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The smaller side sets the scale. Example for 300×200 with defaults: size 200, outer edge
        // 104, stroke about 5.87, arc radius about 101.07.
        final int size = getWidth() > getHeight() ? getHeight() : getWidth();
        final float chartPercent = size * mChartSizePercent;// 最外边
        final float strokePercent = size * mChartStrokePercent;// 边框
        final float strokeWidth = strokePercent;
        final float radius = chartPercent - strokeWidth / 2;
        // A view with no size gets only a placeholder ring in mDefaultColor.
        if (getWidth() <= 0 || getHeight() <= 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mDefaultColor);
            mPaint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(centerX, centerY, radius, mPaint);
            return;
        }
        if (mChartProgress <= 0) {
            return;
        }
        mRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float startAngle = mStartAngle;
        // Example: at progress 180, a slice with fraction 0.3 sweeps 54°. Beyond 360 the ring
        // stays full.
        float realProgress = Math.min(360, mChartProgress);// 扇形最多画满 360°
        for (int i = 0, size1 = mData.size(); i < size1; i++) {
            PieSlice slice = mData.get(i);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(slice.color);
            mPaint.setStrokeWidth(strokeWidth);
            float drawAngle = realProgress * slice.fraction;
            if (drawAngle > 0) {
                canvas.drawArc(mRectF, startAngle, drawAngle + 1, false, mPaint); // +1是为了修复，画扇形的时候，会出现一点个边
            }
            // findPosition fills every slice at once, so the null check succeeds only for the
            // first slice after new data arrives.
            if (realProgress >= 360) {
                // 扇形画满后计算引线位置
                if (slice.startPoint == null) {
                    findPosition(mStartAngle, mRectF.centerX(), mRectF.centerY(),
                            mRectF.width() / 2 + strokeWidth / 2);
                }
                // Maps 360 to 720 onto 0 to 1; for example, 540 gives 0.5.
                drawText(canvas, mPaint, slice, (mChartProgress - 360) / 360);
            }
            // 下一段扇形的起始角度
            startAngle += drawAngle;
        }

    }

    /**
     * The animator is created once and runs 0 → 360 → 720 linearly over 700 ms, about 350 ms per
     * phase. A reused animator is ended before it restarts from 0.
     */
    public void startAnim() {
        mChartProgress = 0;
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 360, 360 * 2).setDuration(700);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setAnimProgress((float) animation.getAnimatedValue());
                }
            });
        } else {
            mAnimator.end();
        }
        mAnimator.start();
        this.postInvalidate();
    }

    public void endAnim() {
        if (mAnimator != null)
            if (mAnimator.isRunning()) {
                mAnimator.end();
            }
        mChartProgress = 360 * 2;
    }

    ValueAnimator mAnimator;

    /**
     * postInvalidate lets this be called from a non-UI thread as well as from the animator.
     */
    public void setAnimProgress(@FloatRange(from = 0.0, to = 360 * 2) float progress) {
        this.mChartProgress = progress;
        this.postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Below 0.5 only the diagonal segment grows. From 0.5 to 1 the diagonal is complete, a
     * horizontal tail grows outward and the text fades in.
     */
    private void drawText(Canvas canvas, Paint paint, PieSlice slice,
                          float progress) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(slice.color);
        paint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 1));
        String percent = decimalFormat.format(slice.percentValue * 100);
        percent = percent + "%";
        paint.setTextSize(mImageTextSize);
        String label = slice.label;

        float lineOffset = DisplayUtils.dp2px(getContext(), 22);
        /** 在画靠边线的和文字的时候
         * 00-0.5
         * 0.5-1
         * 分别处理，减少代码重复
         * 第一段
         */
        if (progress <= 0.5f) {
            // Example: progress 0.25 gives factor 0.5, so the line reaches halfway from startPoint
            // to labelPoint.
            float factor = 2 * progress;
            float secondPointX = slice.startPoint.x
                    + (slice.labelPoint.x - slice.startPoint.x) * factor;
            float secondPointY = slice.startPoint.y + (slice.labelPoint.y - slice.startPoint.y) * factor;
            // 第一段，从圆上的点按进度画向折点
            canvas
                    .drawLine(slice.startPoint.x, slice.startPoint.y, secondPointX, secondPointY, paint);
            return;
        }
        /**第二段
         * 画满第一段斜线，按进度画水平线并淡入文字
         */
        float factor = 2 * progress - 1;
        // Example: progress 0.75 gives factor 0.5, an 11 dp horizontal tail and alpha 127.
        canvas.drawLine(slice.startPoint.x, slice.startPoint.y, slice.labelPoint.x, slice.labelPoint.y,
                paint);
        float dx = lineOffset * factor;
        float x2, y2 = slice.labelPoint.y;
        // Slices left of centre extend their tail leftward, and the others extend it rightward.
        if (slice.startPoint.x < centerX) {
            // left
            x2 = slice.labelPoint.x - dx;
        } else {
            // right
            x2 = slice.labelPoint.x + dx;
        }
        // 水平线
        canvas.drawLine(slice.labelPoint.x, slice.labelPoint.y, x2, y2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha((int) (255 * factor));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(mPercentTextSize);
        // On the left, the text starts one "99.99%" width before the tail end, so left labels
        // share a fixed offset whatever their actual text. On the right, it starts at the tail
        // end.
        float textPaddingLeft = x2 < centerX ? x2 - paint.measureText("99.99%") : x2;
        // Half the text height below the line centres the percent vertically on the tail.
        canvas.drawText(percent, textPaddingLeft, y2 + DisplayUtils.getTextHeight(paint, percent) / 2, paint);
        paint.setColor(mValueTextColor);
        paint.setTextSize(mValueTextSize);
        // 百分比下方显示成交量
        if (isPaintTradeVolume) {
            // The volume label sits two text heights below the tail.
            canvas.drawText(label, textPaddingLeft, y2 + DisplayUtils.getTextHeight(paint, percent) * 2, paint);
        }
        // Restores full opacity on the shared mPaint.
        paint.setAlpha(255);
    }

    /**
     * Each anchor sits at a slice's mid-angle on the ring's outer edge. Example with start 270,
     * fraction 0.1, centre (150,150) and radius 100: 288° gives about (180, 54), the right-top
     * case.
     */
    private void findPosition(float startAngle, float centerX, float centerY, float radius) {
        //首先用startPoint 找出，左右
        for (int i = 0, size = mData.size(); i < size; i++) {
            PieSlice slice = mData.get(i);
            float offsetAngle = startAngle + slice.fraction * 360 / 2;
            double radian = Math.toRadians(offsetAngle);
            slice.startPoint = new Point((int) (centerX + radius * Math.cos(radian)),
                    (int) (centerY + radius * Math.sin(radian)));
            float lineOffset = DisplayUtils.dp2px(getContext(), 8);
            // labelPoint moves 8 dp outward on both axes, in the direction of the anchor's
            // quadrant.
            if (slice.startPoint.y < centerY) {
                if (slice.startPoint.x < centerX) {
                    // left top
                    slice.labelPoint = new Point((int) (slice.startPoint.x - lineOffset),
                            (int) (slice.startPoint.y - lineOffset));
                } else {
                    // right top
                    slice.labelPoint = new Point((int) (slice.startPoint.x + lineOffset),
                            (int) (slice.startPoint.y - lineOffset));
                }
            } else {
                if (slice.startPoint.x < centerX) {
                    // left bottom
                    slice.labelPoint = new Point((int) (slice.startPoint.x - lineOffset),
                            (int) (slice.startPoint.y + lineOffset));
                } else {
                    // right bottom
                    slice.labelPoint = new Point((int) (slice.startPoint.x + lineOffset),
                            (int) (slice.startPoint.y + lineOffset));
                }
            }
            // 获取标签以及百分比，算出文字宽度，防止超出控件
            String fromSchool = slice.label;
            // Used only to estimate label width. Example: fraction 0.346 gives (int)(35.1) = 35,
            // hence "35%".
            String percent = (int) (slice.fraction * 100 + .5f) + "%";
            mPaint.setTextSize(mImageTextSize);
            float schoolTextWidth = mPaint.measureText(fromSchool + " " + percent);
            schoolTextWidth += mTextPadding;
            // Keeps the estimated text inside the view. Example: width 300, text width 80 and x =
            // 260 gives 340 > 300, so x becomes 220.
            if ((slice.labelPoint.x - schoolTextWidth) < 0) {
                slice.labelPoint.x = (int) (schoolTextWidth);
            } else if ((slice.labelPoint.x + schoolTextWidth) > getWidth()) {
                slice.labelPoint.x = (int) (getWidth() - schoolTextWidth);
            }
            // The anchor angle advances by the exact share, without the extra degree that draw
            // adds to each arc.
            startAngle = startAngle + slice.fraction * 360;
        }

    }

    /**
     * fraction and percentValue both receive the same share. Until findPosition runs, both points
     * are null.
     */
    private static class PieSlice {
        final int color;
        final float fraction;//percent to 360
        private String label;
        private Point labelPoint;
        private Point startPoint;
        private float percentValue;

        public PieSlice(int color, float fraction, float percentValue, String label) {
            super();
            this.color = color;
            this.fraction = fraction;
            this.label = label;
            this.percentValue = percentValue;
        }
    }

    /**
     * Orders by ascending volume, returning 1, 0 or −1.
     */
    public class TradeVolumeComparator implements Comparator<IFormData> {
        @Override
        public int compare(IFormData lhs, IFormData rhs) {
            return compareTradeVolume(lhs, rhs);
        }

        public int compareTradeVolume(IFormData lhs, IFormData rhs) {
            return lhs.getTradeVolume() > rhs.getTradeVolume() ? 1 : lhs.getTradeVolume() == rhs.getTradeVolume() ? 0 : -1;
        }
    }
}
