/*
 * Draws three line series from a list of entries: the volumetotal of each entry's getSheng(),
 * getPing() and getFu() values, over horizontal grid lines, with value labels on the left and the
 * first and last times along the bottom. updateData stores the list and requests a redraw. Each
 * onDraw then recomputes the horizontal bounds and the shared maxValue before it draws in this
 * order: labels, grid, then the three paths. maxValue sets the vertical scale for the labels, the
 * grid start and getYPosition. Colours and sizes are read once from XML attributes in init and
 * baked into the paints.
 */
package com.lormevio.match.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.match.R;
import com.lormevio.match.data.BifaData;
import com.lormevio.match.utils.ChartLabelFormat;
import com.lormevio.match.utils.ChartUtils;

import java.util.Collections;
import java.util.List;

public class LineChartView extends View {

    /**
     * Set only by updateData and kept by reference; onDraw draws nothing while it is null or
     * empty.
     */
    private List<BifaData.DateBean.ListBean> listBeen;

    private TextPaint yTextPaint;
    private TextPaint xTextPaint;

    private Paint linePaint;

    /**
     * Right bound of the plotted points, recomputed on every draw as the width minus 17dp.
     */
    private int stopX;
    private int startX;
    private double minValue;
    /**
     * Top of the vertical scale, set by calcValue; it stays 0 until the first calcValue that gets
     * past its guard.
     */
    private int maxValue;

    protected float lineWidth;
    protected int lineColor;

    protected float xTextSize;
    protected int xTextColor;

    protected float yTextSize;
    protected int yTextColor;

    protected float spaceHeight;

    public LineChartView(Context context) {
        super(context);
        init(null, 0);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * With null attrs, as from the one-argument constructor, obtainStyledAttributes yields only
     * the defaults passed here.
     */
    private void init(AttributeSet attrs, int defStyle) {

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.LineChartView, defStyle, 0);
        lineWidth = a.getDimension(R.styleable.LineChartView_lineWidth, 0);
        lineColor = a.getColor(R.styleable.LineChartView_lineColor, ContextCompat.getColor(getContext(), R.color.default_linechart_line_color));

        xTextSize = a.getDimension(R.styleable.LineChartView_XTextSize, 0f);
        xTextColor = a.getColor(R.styleable.LineChartView_XTextColor, 0x000000);

        yTextSize = a.getDimension(R.styleable.LineChartView_YTextSize, 0f);
        yTextColor = a.getColor(R.styleable.LineChartView_YTextColor, 0x000000);

        spaceHeight = a.getDimension(R.styleable.LineChartView_spaceHeight, 20);

        // All reads must come before recycle, because the TypedArray must not be used after it.
        a.recycle();
        startX = ChartUtils.dpToPx(getContext(), 17);

        // The paints capture the values just read, so this must follow them; later changes to the
        // protected fields reach the paints only if they are rebuilt.
        invalidateTextPaintAndMeasurements();

    }


    private void invalidateTextPaintAndMeasurements() {

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        xTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        xTextPaint.setAntiAlias(true);
        xTextPaint.setColor(xTextColor);
        xTextPaint.setTextSize(xTextSize);


        yTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        yTextPaint.setAntiAlias(true);
        yTextPaint.setTextSize(yTextSize);
        yTextPaint.setColor(yTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed here because getWidth() is 0 until layout, and the width can change between
        // draws.
        stopX = getWidth() - ChartUtils.dpToPx(getContext(), 17);
        startX = ChartUtils.dpToPx(getContext(), 17);
        if (listBeen != null && listBeen.size() > 0) {
            // Must run before any drawing, since the labels, grid and point positions all read
            // maxValue.
            calcValue(listBeen);
            //两个轴的文字
            drawYAxisText(canvas);
            drawXAxisText(canvas);
            //网格线
            drawXAxis(canvas);
            //三条线
            drawLine(canvas);
        }
    }


    //检测出最大的值
    private void calcValue(List<BifaData.DateBean.ListBean> mList) {
        // On this early return, maxValue keeps whatever the previous draw left, which is 0 on the
        // first draw.
        if (mList == null || mList.size() == 0 || mList.get(0) == null || mList.get(0).getFu() == null) {
            return;
        }
        // Seeded with the first fu value; later entries whose series are null are skipped rather
        // than dereferenced.
        double maxV = mList.get(0).getFu().getVolumetotal();
        for (BifaData.DateBean.ListBean q : mList) {
            if (q.getSheng() != null && maxV < q.getSheng().getVolumetotal()) {
                maxV = q.getSheng().getVolumetotal();
            }
            if (q.getPing() != null && maxV < q.getPing().getVolumetotal()) {
                maxV = q.getPing().getVolumetotal();
            }
            if (q.getFu() != null && maxV < q.getFu().getVolumetotal()) {
                maxV = q.getFu().getVolumetotal();
            }
            // Runs on every pass, so the last pass sets it from the overall maximum; for example,
            // a max of 1000 gives ceil(1000 × 1.1f), which is 1101 because the float 1.1f is
            // slightly above 1.1.
            maxValue = (int) Math.ceil(maxV * 1.1f);
        }
    }

    //在x轴显示时间
    private void drawXAxisText(Canvas canvas) {
        xTextPaint.setTextAlign(Paint.Align.LEFT);


        // Times are in seconds and are scaled to milliseconds; the first and last entries must
        // have a non-null getSheng().
        String startTime = ChartUtils.formatTime(listBeen.get(0).getSheng().getTime() * 1000L);
        String endTime = ChartUtils.formatTime(listBeen.get(listBeen.size() - 1).getSheng().getTime() * 1000L);

        //左边时间
        canvas.drawText(startTime, ChartUtils.dpToPx(getContext(), 17f), getHeight() - ChartUtils.dpToPx(getContext(), 10f), xTextPaint);

        //右边时间
        xTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned, so the text ends 17dp from the right edge, on the same 10dp-above-bottom
        // baseline as the start time.
        canvas.drawText(endTime, getWidth() - ChartUtils.dpToPx(getContext(), 17f), getHeight() - ChartUtils.dpToPx(getContext(), 10f), xTextPaint);
    }


    /**
     * Reverses the caller's list in place and keeps that same list, so the caller sees the new
     * order; passing the same list twice restores its order, and a null list throws.
     */
    public void updateData(List<BifaData.DateBean.ListBean> list) {
        Collections.reverse(list);
        this.listBeen = list;
        invalidate();
    }

    //画三条线
    private void drawLine(Canvas canvas) {
        // Each path starts at the bottom of the content area at startX, so the first segment rises
        // from the baseline to the first point.
        Path shengPath = new Path();
        Path pingPath = new Path();
        Path fuPath = new Path();

        shengPath.moveTo(startX, getContentHeight());
        pingPath.moveTo(startX, getContentHeight());
        fuPath.moveTo(startX, getContentHeight());

        int size = listBeen.size();

        // The points span startX to stopX: with startX 50, stopX 350 and 3 entries, x is 50, 200
        // and 350. A single entry sits at startX.
        float padding = ( stopX - startX) / (float) Math.max(size - 1, 1);

        for (int i = 0; i < size; i++) {
            float x = i * padding + startX;
            // Unlike calcValue, this reads all three series with no null check, so every entry
            // must have sheng, ping and fu set.
            shengPath.lineTo(x, getYPosition(listBeen.get(i).getSheng().getVolumetotal()));
            pingPath.lineTo(x, getYPosition(listBeen.get(i).getPing().getVolumetotal()));
            fuPath.lineTo(x, getYPosition(listBeen.get(i).getFu().getVolumetotal()));
        }
        // The shared paint is recoloured for each series and reset to lineColor afterwards,
        // because the next frame's grid is drawn with it before the lines.
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.default_linechart_zs_color));
        canvas.drawPath(shengPath, linePaint);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.default_linechart_pj_color));
        canvas.drawPath(pingPath, linePaint);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.default_linechart_ks_color));
        canvas.drawPath(fuPath, linePaint);
        linePaint.setColor(lineColor);
    }

    /**
     * The top margin is half of ChartUtils.measureText(yTextPaint, "17800"), and values map
     * linearly from there down to getContentHeight(). For example, with a margin of 10, content
     * height 210, maxValue 1100 and value 550: 10 + 200 × 0.5 = 110. A maxValue of 0 puts every
     * point on the bottom line.
     */
    private float getYPosition(double value) {
        return (float) (ChartUtils.measureText(yTextPaint, "17800") / 2 +
                (getContentHeight() - ChartUtils.measureText(yTextPaint, "17800") / 2) * (maxValue == 0 ? 1 : 1 - value / maxValue));
    }

    //绘制五条横线
    private void drawXAxis(Canvas canvas) {

        // The upper grid lines start after the width of maxValue's digits plus 17dp and 5dp,
        // leaving room for the labels.
        float startX1 = ChartUtils.dpToPx(getContext(), 17) + xTextPaint.measureText(String.valueOf(maxValue));
        float startX2 = ChartUtils.dpToPx(getContext(), 5) + startX1;
        float baseLineHeight = ChartUtils.measureText(xTextPaint, "80.00") / 2f;
        // Five lines a quarter of the content height apart; with an offset of 8 and a content
        // height of 200 they fall at y 8, 58, 108, 158 and 208. The last line spans from 17dp
        // across the full width.
        for (int index = 0; index < 5; index++) {
            if (index < 4) {
                canvas.drawLine(startX2, baseLineHeight + (getContentHeight() / 4f) * index, stopX, baseLineHeight +(getContentHeight() / 4f) * index, linePaint);
            } else {
                canvas.drawLine(ChartUtils.dpToPx(getContext(), 17), baseLineHeight + (getContentHeight() / 4f) * index, stopX, baseLineHeight + (getContentHeight() / 4f) * index, linePaint);
            }

        }
    }

    /**
     * The bottom 30dp is left for the time labels.
     */
    private float getContentHeight() {
        return getHeight() - ChartUtils.dpToPx(getContext(), 30);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //绘制左边的四个值
    private void drawYAxisText(Canvas canvas) {

        // The value labels are drawn with xTextPaint; yTextPaint is used only for measuring in
        // getYPosition.
        xTextPaint.setTextAlign(Paint.Align.LEFT);
        float startX = ChartUtils.dpToPx(getContext(), 17);

        // Four labels count down from maxValue in quarter steps, with no zero label; maxValue 1101
        // gives 1101, 825.75, 550.5 and 275.25 before formatting.
        for (int index = 0; index < 4; index++) {
            double value = maxValue / 4.0f;
            double text = maxValue - value * index;

            // Values of 10000 or more are divided by 10000, formatted to one place and given the 万
            // suffix; 12000 becomes ChartLabelFormat.format(1.2, 1) + "万".
            if (text >= 10000) {
                canvas.drawText(ChartLabelFormat.format( text / 10000, 1) + "万", startX, ChartUtils.measureText(xTextPaint, "80") + (getContentHeight() / 4f) * index, xTextPaint);
            } else {
                canvas.drawText(ChartLabelFormat.format(text, 0), startX, ChartUtils.measureText(xTextPaint, "80") + (getContentHeight() / 4f) * index, xTextPaint);
            }
        }
    }
}
