/*
 * Custom view that draws five right-aligned value labels, five horizontal grid lines and three
 * coloured polylines. The polylines take their heights from Math.random, so each redraw shows new
 * lines. Style attributes are read once in init and used to build the line and label paints.
 * onDraw fixes the right edge stopX and draws the labels. It then draws the grid, whose call also
 * sets the left edge startX, and finally the polylines, which read both edges, so drawXAxis must
 * run before drawLine.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;
import com.lormevio.match.utils.ChartLabelFormat;
import com.lormevio.utils.Utility;

public class LineChartView extends View {
    protected float lineWidth;
    protected int lineColor;

    protected float xTextSize;
    protected int xTextColor;

    protected float yTextSize;
    protected int yTextColor;

    protected float spaceHeight;

    /**
     * Recomputed on every draw by drawXAxis from the label width; stays 0 until the first draw.
     */
    private int startX;//起始x坐标
    private int stopX;//终点x坐标
    private TextPaint yTextPaint;
    private TextPaint xTextPaint;//刻度值画笔
    private Paint linePaint;//线画笔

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

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.LineChartView, defStyle, 0);

        // Attributes are read by position 0 to 6 within the LineChartView styleable. Missing ones
        // fall back to 0, except the line colour, which falls back to a colour resource, and
        // spaceHeight, which falls back to 20.
        lineWidth = typedArray.getDimension(
                0,
                0);
        lineColor = typedArray.getColor(
                1,
                ContextCompat.getColor(getContext(), R.color.default_linechart_line_color)
        );

        xTextSize = typedArray.getDimension(
                2,
                0
        );

        xTextColor = typedArray.getColor(
                3,
                0
        );

        yTextSize = typedArray.getDimension(
                4,
                0
        );

        yTextColor = typedArray.getColor(
                5,
                0
        );

        spaceHeight = typedArray.getDimension(
                6,
                20
        );
        // The TypedArray must be recycled once reading is done; nothing reads it after this point.
        typedArray.recycle();

        // Set up the paints
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Paints are built from the fields as they stand at this moment, so later changes to these
     * fields reach the drawing only if this method runs again.
     */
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
        // Right edge: the view width minus Utility.dip2px(context, 17), mirroring the 17 margin
        // used on the left.
        stopX = getWidth() - Utility.dip2px(getContext(), 17);

        drawYAxisText(canvas);

        drawXAxis(canvas);

        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        Path zsPath = new Path();
        Path pjPath = new Path();
        Path ksPath = new Path();
        // All three paths start at startX, 10 px above the bottom edge.
        zsPath.moveTo(startX, getHeight() - 10);
        pjPath.moveTo(startX, getHeight() - 10);
        ksPath.moveTo(startX, getHeight() - 10);

        // 100 points are spread evenly: x = startX + (stopX - startX) / 99 * i. So i = 0 lands on
        // startX and i = 99 on stopX; for example, startX 100 and stopX 595 give a 5 px step.
        for (int i = 0; i < 100; i++) {
            zsPath.lineTo(startX + (stopX - startX) / 99f * i, getYPosition(i));
            pjPath.lineTo(startX + (stopX - startX) / 99f * i, getYPosition(i));
            ksPath.lineTo(startX + (stopX - startX) / 99f * i, getYPosition(i));
        }

        // The shared linePaint is recoloured for each path and reset to lineColor afterwards, so
        // the grid on the next draw keeps the attribute colour.
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.default_linechart_zs_color));
        canvas.drawPath(zsPath, linePaint);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.default_linechart_pj_color));
        canvas.drawPath(pjPath, linePaint);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.default_linechart_ks_color));
        canvas.drawPath(ksPath, linePaint);
        linePaint.setColor(lineColor);
    }

    /**
     * Returns a random value below (height - 50) / 100 * (100 - i), so the spread shrinks toward
     * the right. With height 550, i = 0 gives [0, 500), i = 50 gives [0, 250) and i = 99 gives [0,
     * 5).
     */
    private float getYPosition(int i) {
        return (float) ((getHeight() - 50) / 100f * Math.random() * (100 - i));
    }

    private void drawXAxis(Canvas canvas) {
        float maxTextY = Utility.dip2px(getContext(), 17);
        float maxTextWidth = xTextPaint.measureText("100.00");
        // Left edge = the 17 margin + the width of the widest label "100.00" + a further 5 gap, so
        // the grid starts just right of the label column drawn by drawYAxisText.
        float lineStartX = maxTextY + maxTextWidth + Utility.dip2px(getContext(), 5);
        startX = (int) lineStartX;

        String text = "80.00";
        // Half of the sample label's measured height, which places each grid line halfway between
        // its row top and the label baseline used in drawYAxisText.
        float baseY = Utility.measureTextHeight(xTextPaint, text) / 2f;
        for (int i = 0; i < 5; i++) {
            // getHeight() / 5 is integer division; with a height of 503 the step is 100, giving
            // lines at 0, 100, 200, 300 and 400, each plus baseY.
            canvas.drawLine(lineStartX, getHeight() / 5 * i + baseY, stopX, getHeight() / 5 * i + baseY, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private void drawYAxisText(Canvas canvas) {
        // Right alignment makes each label end at baseX. The alignment stays set on xTextPaint,
        // but measureText in drawXAxis does not depend on it.
        xTextPaint.setTextAlign(Paint.Align.RIGHT);
        float maxTextY = Utility.dip2px(getContext(), 17);
        float baseX = maxTextY + xTextPaint.measureText("100.00");
        for (int i = 0; i < 5; i++) {
            // Rows top to bottom receive 100, 80, 60, 40 and 20, formatted by ChartLabelFormat.
            String text100 = ChartLabelFormat.format(100f - (100f / 5) * i);
            canvas.drawText(text100, baseX, Utility.measureTextHeight(xTextPaint, "80") + (getHeight() / 5 * i), xTextPaint);
        }
    }

}
