/*
 * Draws a trend chart as six recorded pictures, each clipped to its own box, and scrolls and zooms
 * them from touch gestures. Pinches go to a ScaleGestureDetector, and drags and taps to a
 * GestureDetector. Both only change mScale, mNowX or mNowY and then call refreshPos, which clamps
 * the offsets and asks for a redraw. onDraw places every picture from that shared state. The chart
 * must be initialised at the view's size, in setChart or onSizeChanged, before it draws.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an ATrendChart: the header row and the issue column stay in place while the grid
 * scrolls under them in both directions, the picking strip stays at the bottom and scrolls
 * sideways with the grid. A pinch zooms within the chart's mScaleRange, but never below filling
 * the view's width; a tap goes to the chart's onClick.
 */
public class LottoTrendView extends View {

    private ATrendChart mChart;
    private float mScale = 1f;
    /** Offsets of the grid from its resting place; 0 or less. */
    private float mNowX;
    private float mNowY;
    private final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public LottoTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last position minus the new one, so subtracting it makes the
                // grid follow the finger.
                mNowX -= distanceX;
                mNowY -= distanceY;
                refreshPos();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Passes the grid's current top-left in view coordinates, the view size and the
                // scale; the tap counts as handled only when the chart returns true.
                return mChart != null && mChart.mInitOk
                        && mChart.onClick(e, leftWidth() + mNowX, topHeight() + mNowY, getWidth(),
                        getHeight(), mScale);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(mScale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setChart(ATrendChart chart) {
        mChart = chart;
        // Before the first layout the width is 0, so onSizeChanged initialises the chart once a
        // size is known.
        if (getWidth() > 0) {
            chart.initChart(getContext(), getWidth(), getHeight(), mScale);
        }
    }

    public float getScale() {
        return mScale;
    }

    /** Zooms to scale, kept within the chart's range and never below filling the width. */
    public void setScale(float scale) {
        mScale = Math.max(minScale(), Math.min(scale, maxScale()));
        refreshPos();
    }

    public void setNowY(float y) {
        mNowY = y;
        refreshPos();
    }

    /** Keeps the grid's offsets within its scrollable range and redraws. */
    public void refreshPos() {
        if (mChart != null) {
            // maxX is the furthest left the grid may go: width 1000, left column 100 and scaled
            // grid 1500 give -600, so mNowX stays within [-600, 0]. When the grid is narrower than
            // the space, min(0, maxX) is 0 and the grid cannot move.
            float maxX = getWidth() - leftWidth() - gridWidth() * mScale;
            // The same bound vertically, where the bottom strip also takes space.
            float maxY = getHeight() - topHeight() - bottomHeight() - mChart.mPicContent.getHeight() * mScale;
            mNowX = Math.max(Math.min(0, maxX), Math.min(0, mNowX));
            mNowY = Math.max(Math.min(0, maxY), Math.min(0, mNowY));
        }
        postInvalidate();
    }

    private float maxScale() {
        return mChart == null ? 1f : mChart.mScaleRange[1];
    }

    private float minScale() {
        if (mChart == null) {
            return 1f;
        }
        // This is the scale at which the Y column plus the grid exactly fill the width; width 1080
        // over 900 + 180 gives 1.0. A zero total gives 0, so the chart's lower bound applies, and
        // capping with maxScale keeps the minimum from exceeding the maximum.
        float fill = gridWidth() + mChart.mPicY.getWidth() == 0 ? 0
                : getWidth() / (float) (gridWidth() + mChart.mPicY.getWidth());
        return Math.min(maxScale(), Math.max(mChart.mScaleRange[0], fill));
    }

    private int gridWidth() {
        return Math.max(mChart.mPicXTop.getWidth(), mChart.mPicContent.getWidth());
    }

    private float leftWidth() {
        return mChart.mPicY.getWidth() * mScale;
    }

    private float topHeight() {
        return mChart.mPicXTop.getHeight() * mScale;
    }

    private float bottomHeight() {
        return mChart.mPicXBottom.getHeight() * mScale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mChart != null && w > 0 && h > 0) {
            mChart.initChart(getContext(), w, h, mScale);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Skipped during a pinch, so two fingers do not also scroll the grid; returning true keeps
        // the rest of the gesture coming here.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mChart == null || !mChart.mInitOk) {
            return;
        }
        float left = leftWidth();
        float top = topHeight();
        float bottom = getHeight() - bottomHeight();
        int w = getWidth();
        drawPicture(canvas, mChart.mPicContent, left, top, w, bottom, left + mNowX, top + mNowY);
        drawPicture(canvas, mChart.mPicY, 0, top, left, bottom, 0, top + mNowY);
        drawPicture(canvas, mChart.mPicXTop, left, 0, w, top, left + mNowX, 0);
        drawPicture(canvas, mChart.mPicLeftTop, 0, 0, left, top, 0, 0);
        drawPicture(canvas, mChart.mPicXBottom, left, bottom, w, getHeight(), left + mNowX, bottom);
        drawPicture(canvas, mChart.mPicLeftBottom, 0, bottom, left, getHeight(), 0, bottom);

        CharSequence leftTime = mChart.getKuaiPingLeftTime();
        if (leftTime != null) {
            mTimePaint.setTextSize(mChart.mLeftTimeTextSize);
            mTimePaint.setColor(mChart.mCXbottomTextRed);
            // Centred across the view, with the baseline raised by the descent so the text ends at
            // the top of the bottom strip.
            canvas.drawText(leftTime.toString(), w / 2f, bottom - mTimePaint.descent(), mTimePaint);
        }
    }

    /** Draws picture scaled with its origin at (x, y), clipped to the given box. */
    private void drawPicture(Canvas canvas, Picture picture, float clipLeft, float clipTop,
            float clipRight, float clipBottom, float x, float y) {
        if (picture.getWidth() == 0 || picture.getHeight() == 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        // Translating before scaling keeps x and y in view pixels while only the picture's own
        // units are scaled.
        canvas.translate(x, y);
        canvas.scale(mScale, mScale);
        canvas.drawPicture(picture);
        canvas.restore();
    }
}
