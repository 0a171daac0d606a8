/*
 * Draws a three-column chart of the award, full and bill counts over an inflated layout that must
 * contain the three label views and a container view. setData clamps the counts and clears the
 * cached coordinate arrays. Each onDraw then calls getPoints to rebuild the bar, dot, dash-line
 * and label positions from the current child layout, and drawPath links the dots with shallow arcs
 * built by calcArc. A zero coordinate in dots or lines means that column has no bar, and both
 * getPoints and the drawing code branch on it. Bitmaps are decoded when inflation finishes,
 * released on detach and decoded again on reattach.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * <pre>
 * 中奖预期图
 * 使用前，必须给给 tv_award,tv_full,tv_bill定义id
 * 三个文本框的id必须是唯一的
 * </pre>
 */
public class FaqirenGraph extends RelativeLayout {
    private TextView tvAward;
    private TextView tvFull;
    private TextView tvBill;
    private View vContainer;

    private int full; //购买次数
    private int award;//中奖次数
    private int bill;// 账单次数

    private Bitmap bpDotAward;
    private Bitmap bpDotFull;
    private Bitmap bpDotBill;
    private Bitmap bpAwardTag;//中奖次数背景
    private Bitmap bpDashLine;//虚线

    /**
     * Dot centres as x,y pairs in award, full, bill order; an entry left at zero marks a column
     * with no bar.
     */
    private float[] dots;

    /**
     * Three segments of four floats each (top x, top y, bottom x, bottom y) for the award, full
     * and bill bars.
     */
    private float[] lines = new float[4 * 3];//各个线段的起始位置

    private float[] dashLine; //虚线的起始坐标，终点坐标

    /**
     * Four x,y pairs: the award tag bitmap's top-left corner, then the baselines of the award,
     * full and bill count labels.
     */
    private float[] texts;//各个文字的位置

    private Paint mPaint;
    private Rect mRect = new Rect();
    private RectF mRectf = new RectF();

    public FaqirenGraph(Context context) {
        this(context, null);
    }

    public FaqirenGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaqirenGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw by default; clearing this flag lets the chart drawing run.
        setWillNotDraw(false);
    }

    {
        dots = new float[2 * 3];
        dashLine = new float[4];
        texts = new float[8];
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvAward = (TextView) findViewById(R.id.tv_award);
        tvFull = (TextView) findViewById(R.id.tv_full);
        tvBill = (TextView) findViewById(R.id.tv_bill);
        vContainer = findViewById(R.id.ll_container);

        // Inflation fails at once when any label is missing, since every position computed in
        // getPoints reads these views.
        if (tvAward == null || tvFull == null || tvBill == null)
            throw new NullPointerException("id :tv_award,tv_full,tv_bill 不可为空！");


        decodeBitmaps();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        // 12 dp scaled by the screen density plus 0.5; at density 2.0 this gives a 24.5 px text
        // size.
        float textsize = getResources().getDisplayMetrics().density * 12 + 0.5f;
        mPaint.setTextSize(textsize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A recycled award dot means onDetachedFromWindow has run, so all five bitmaps are decoded
        // again. If layout already happened, onSizeChanged may not fire again, so the fresh dash
        // line is rescaled to the padded width here.
        if (bpDotAward.isRecycled()) {
            decodeBitmaps();
            if (getWidth() > 0)
                bpDashLine = Bitmap.createScaledBitmap(bpDashLine, getWidth() - getPaddingLeft() - getPaddingRight(), bpDashLine.getHeight(), true);
        }
    }

    /**
     * Decodes the three dot bitmaps, the award tag and the unscaled dash line; the dash line is
     * scaled to the view width separately.
     */
    private void decodeBitmaps() {
        bpDotAward = BitmapFactory.decodeResource(getResources(), R.drawable.ic_faqiren_doc_yello);
        bpDotFull = BitmapFactory.decodeResource(getResources(), R.drawable.ic_faqiren_doc_green);
        bpDotBill = BitmapFactory.decodeResource(getResources(), R.drawable.ic_faqiren_doc_blue);
        bpAwardTag = BitmapFactory.decodeResource(getResources(), R.drawable.ic_faqiren_aw_tag);
        bpDashLine = BitmapFactory.decodeResource(getResources(), R.drawable.ic_faqiren_dash);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Bitmaps are released on detach and decoded again in onAttachedToWindow when this view
        // is attached again.
        bpDotAward.recycle();
        bpDotFull.recycle();
        bpDotBill.recycle();
        bpAwardTag.recycle();
        bpDashLine.recycle();
        super.onDetachedFromWindow();
    }

    /**
     * 图形中的数据初始化函数
     *
     * @param award 中奖次数
     * @param full  购买次数
     * @param bill  账单次数
     */
    public void setData(int award, int full, int bill) {
        this.bill = bill;
        // Counts are clamped so bill >= full >= award: setData(5, 8, 6) stores bill 6, full 6,
        // award 5. Bars are scaled against the bill bar, so neither of the others can be taller
        // than it.
        this.full = full > bill ? bill : full;
        this.award = award > this.full ? this.full : award;

        //重置坐标数组
        dots = new float[2 * 3];
        // Together with the new dots array, these zero-filled arrays are needed because getPoints
        // writes only the entries of columns with a non-zero height, and zero is read as "no bar".
        // Values left over from earlier data would otherwise draw a stale column.
        lines = new float[4 * 3];
        dashLine = new float[4];
        texts = new float[8];
        invalidate();
    }

    private void getPoints() {
        // The bill bar's height is the view height minus two label heights, one dot and a 10px
        // margin; the other bars scale linearly against it. With height 300, label 40 and dot 20,
        // the bill bar is 190, and full 3 of bill 6 gives 95.
        float billHeight = bill == 0 ? 0 : getHeight() - tvBill.getHeight() * 2 - bpDotBill.getHeight() - 10;
        float fullHeight = bill == 0 ? 0 : full == 0 ? 0 : full * billHeight / bill;
        float awardHeight = bill == 0 ? 0 : (award == 0) ? 0 : award * billHeight / bill;

        if (awardHeight != 0) {
            // Each bar stands at its label's horizontal centre plus the left padding and rises
            // from 5px above the container's top by its height. Its dot centre sits 3px plus half
            // a dot above the bar top.
            lines[2] = tvAward.getLeft() + tvAward.getWidth() / 2f + getPaddingLeft();
            lines[3] = vContainer.getTop() - 5;
            lines[0] = lines[2];
            lines[1] = lines[3] - awardHeight;

            dots[0] = lines[0];
            dots[1] = lines[1] - 3 - bpDotAward.getHeight() / 2f;
        }

        if (fullHeight != 0) {
            lines[6] = tvFull.getLeft() + tvFull.getWidth() / 2f + getPaddingLeft();
            lines[7] = vContainer.getTop() - 5;
            lines[4] = lines[6];
            lines[5] = lines[7] - fullHeight;

            dots[2] = lines[4];
            dots[3] = lines[5] - 3 - bpDotFull.getHeight() / 2f;
        }

        if (billHeight != 0) {
            lines[10] = tvBill.getLeft() + tvBill.getWidth() / 2f + getPaddingLeft();
            lines[11] = vContainer.getTop() - 5;
            lines[8] = lines[10];
            lines[9] = lines[11] - billHeight;

            dots[4] = lines[8];
            dots[5] = lines[9] - 3 - bpDotBill.getHeight() / 2f;
        }

        // The dash line spans the padded content width 1px above the container. drawPath also uses
        // its left end and y as the start of the first arc.
        dashLine[0] = getPaddingLeft();
        dashLine[1] = vContainer.getTop() - 1;
        dashLine[2] = getWidth() - getPaddingRight();
        dashLine[3] = vContainer.getTop() - 1;


        // With no award bar (lines[0] still zero), the tag rests just above the container under
        // the award label's centre; otherwise it sits above the award dot, centred on the bar.
        if (lines[0] == 0) {
            texts[0] = tvAward.getLeft() + tvAward.getWidth() / 2f - bpAwardTag.getWidth() / 2f + getPaddingLeft();
            texts[1] = vContainer.getTop() - 8 - bpAwardTag.getHeight();
        } else {
            texts[0] = lines[2] - bpAwardTag.getWidth() / 2f;
            texts[1] = lines[1] - 6 - bpDotAward.getHeight() - bpAwardTag.getHeight();
        }

        String text = award + "次";
        mPaint.getTextBounds(text, 0, text.length(), mRect);
        // The count text is centred horizontally in the tag, with its baseline 2px plus the text
        // height below the tag's top.
        texts[2] = texts[0] + bpAwardTag.getWidth() / 2f - (mRect.width() / 2);
        texts[3] = texts[1] + 2f + mRect.height();

        //如果中奖次数>= 2位数,适当扩大背景
        if (mRect.width() > bpAwardTag.getWidth() - 6) {
            // When the text is wider than the tag minus 6px, the tag becomes a bitmap exactly 6px
            // wider than the text and is repositioned using that width. The widened bitmap stays
            // in the field, so later draws start from it.
            bpAwardTag = Bitmap.createScaledBitmap(bpAwardTag, mRect.width() + 6, bpAwardTag.getHeight(), true);
            if (lines[0] == 0) {
                texts[0] = tvAward.getLeft() + tvAward.getWidth() / 2f - bpAwardTag.getWidth() / 2f + getPaddingLeft();
                texts[1] = vContainer.getTop() - 5 - bpAwardTag.getHeight();
            } else {
                texts[0] = lines[2] - bpAwardTag.getWidth() / 2f;
                texts[1] = lines[1] - 6 - bpDotAward.getHeight() - bpAwardTag.getHeight();
            }
        }

        text = full + "次";
        mPaint.getTextBounds(text, 0, text.length(), mRect);
        // With no full dot, the label is centred on the column 20px above the container. Otherwise
        // its right edge ends one dot width left of the bar centre, with the baseline 8px above
        // the dot centre.
        if (dots[3] == 0) {
            texts[4] = tvFull.getLeft() + tvFull.getWidth() / 2f + getPaddingLeft() - mRect.width() / 2;
            texts[5] = vContainer.getTop() - 20;
        } else {
            texts[4] = tvFull.getLeft() + tvFull.getWidth() / 2f + getPaddingLeft() - mRect.width() - bpDotFull.getWidth();
            texts[5] = dots[3] - 8;
        }

        text = bill + "次";
        mPaint.getTextBounds(text, 0, text.length(), mRect);
        // The bill label follows the same rule, keyed on the bill dot's y.
        if (dots[5] == 0) {
            texts[6] = tvBill.getLeft() + tvBill.getWidth() / 2f + getPaddingLeft() - mRect.width() / 2;
            texts[7] = vContainer.getTop() - 20;
        } else {
            texts[6] = tvBill.getLeft() + tvBill.getWidth() / 2f + getPaddingLeft() - mRect.width() - bpDotBill.getWidth();
            texts[7] = dots[5] - 8;
        }

    }

    /**
     * 求 两点间 以"<"的弧线半径,返回圆心，半径以及弧起始角度，扫过角度
     */
    private float[] calcArc(float X1, float Y1, float X2, float Y2) {
        // Returns centre x, centre y, radius, start angle and sweep (degrees) for drawArc. The
        // radius is five times the chord length d. h is the distance from the chord midpoint to
        // the centre, applied along the unit perpendicular (-(Y2-Y1), X2-X1)/d.
        float result[] = new float[5];
        double d = Math.sqrt((double) (X2 - X1) * (X2 - X1) + (double) (Y2 - Y1) * (Y2 - Y1));   //点1点2之间的距离  // 5->k越大弧越圆滑
        double r = 5 * d;           //弧的半径

        double h = Math.sqrt(r * r - d * d / 4f);//点1点2连线到圆心的距离
        result[0] = (float) ((X1 + X2) / 2.0 + (-h * (Y2 - Y1)) / d);
        result[1] = (float) ((Y1 + Y2) / 2.0 + (h * (X2 - X1)) / d);

        result[2] = (float) r;

        // The sweep is 2*asin(d/2r) = 2*asin(0.1), about 11.48 degrees whatever d is. For (0,0) to
        // (10,0): d 10, r 50, h about 49.75, centre (5, 49.75). The start is 270 - 5.74 = 264.26,
        // so the arc runs from 264.26 to 275.74 over the top of the circle, through both points.
        result[3] = (float) (270 - Math.toDegrees(Math.asin((result[0] - X1) / r)));
        result[4] = (float) Math.toDegrees(Math.asin(d / 2f / r) * 2); //求扫过的角度
        return result;
    }

    private void drawPath(Canvas canvas) {
        // Arcs chain from left to right: dash-line start to award dot, award dot to full dot, then
        // full dot to bill dot. When the previous dot is missing, that column's base point on the
        // dash line takes its place.
        if (dots[0] != 0) {
            float[] offset = calcArc(dashLine[0], dashLine[1], dots[0], dots[1]);
            mRectf.set(offset[0] - offset[2], offset[1] - offset[2], offset[0] + offset[2], offset[1] + offset[2]);
            canvas.drawArc(mRectf, offset[3], offset[4], false, mPaint);
        }

        if (dots[2] != 0) {
            float[] offset;

            if (dots[0] == 0)
                offset = calcArc(tvAward.getLeft() + tvAward.getWidth() / 2f + getPaddingLeft(), dashLine[1], dots[2], dots[3]);
            else
                offset = calcArc(dots[0], dots[1], dots[2], dots[3]);

            mRectf.set(offset[0] - offset[2], offset[1] - offset[2], offset[0] + offset[2], offset[1] + offset[2]);
            canvas.drawArc(mRectf, offset[3], offset[4], false, mPaint);
        }

        if (dots[4] != 0) {
            float[] offset;

            if (dots[2] == 0)
                offset = calcArc(tvFull.getLeft() + tvFull.getWidth() / 2f + getPaddingLeft(), dashLine[1], dots[4], dots[5]);
            else
                offset = calcArc(dots[2], dots[3], dots[4], dots[5]);

            mRectf.set(offset[0] - offset[2], offset[1] - offset[2], offset[0] + offset[2], offset[1] + offset[2]);
            // The bill arc sweeps 4 extra degrees, carrying it a little past the bill dot.
            canvas.drawArc(mRectf, offset[3], offset[4] + 4, false, mPaint);
        }

    }

    /**
     * On each size change the current dash bitmap is rescaled to the new width minus the
     * horizontal padding.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //调整虚线的宽度
        bpDashLine = Bitmap.createScaledBitmap(bpDashLine, w - getPaddingLeft() - getPaddingRight(), bpDashLine.getHeight(), true);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Positions are recomputed on every draw because they depend on the children's current
        // layout and on bitmap sizes, including a tag widened earlier.
        getPoints();

        mPaint.setStrokeWidth(2);
        // The dash line and the arcs use a 2px stroke in white at alpha 0x4C.
        mPaint.setColor(0x4CFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);

        //画虚线
        canvas.drawBitmap(bpDashLine, dashLine[0], dashLine[1], mPaint);

        //画线
        drawPath(canvas);

        // Fill style and opaque white are used for the tag bitmap and the three count labels.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        //画中奖次数的背景
        canvas.drawBitmap(bpAwardTag, texts[0], texts[1], mPaint);

        canvas.drawText(award + "次", texts[2], texts[3], mPaint);
        canvas.drawText(full + "次", texts[4], texts[5], mPaint);
        canvas.drawText(bill + "次", texts[6], texts[7], mPaint);

        //画中奖次数的线
        if (lines[0] != 0) {
            // Bars and dots are drawn last so they cover the arcs. The stroke width falls 4, 2, 1
            // from award to bill, each bar takes its label's text colour, and each dot bitmap is
            // centred on its stored coordinates.
            mPaint.setStrokeWidth(4);
            mPaint.setColor(tvAward.getCurrentTextColor());
            canvas.drawLine(lines[0], lines[1], lines[2], lines[3], mPaint);
            canvas.drawBitmap(bpDotAward, dots[0] - bpDotAward.getWidth() / 2, dots[1] - bpDotAward.getHeight() / 2, mPaint);
        }

        //画全包次数的线
        if (lines[4] != 0) {
            mPaint.setStrokeWidth(2);
            mPaint.setColor(tvFull.getCurrentTextColor());
            canvas.drawLine(lines[4], lines[5], lines[6], lines[7], mPaint);
            canvas.drawBitmap(bpDotFull, dots[2] - bpDotFull.getWidth() / 2, dots[3] - bpDotFull.getHeight() / 2, mPaint);
        }

        //画账单次数的线
        if (lines[8] != 0) {
            mPaint.setStrokeWidth(1);
            mPaint.setColor(tvBill.getCurrentTextColor());
            canvas.drawLine(lines[8], lines[9], lines[10], lines[11], mPaint);
            canvas.drawBitmap(bpDotBill, dots[4] - bpDotBill.getWidth() / 2, dots[5] - bpDotBill.getHeight() / 2, mPaint);
        }

        super.onDraw(canvas);
    }
}
