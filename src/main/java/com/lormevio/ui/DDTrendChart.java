/*
 * updateData stores the rows, sets the red and blue counts from the gid and clears the picks. If
 * the view already has a size, it records all pictures through initChart. drawXTop, drawY and
 * drawContent share the column layout that columns(), rowTop() and number() compute. onClick maps
 * a tap on the strip to a column, toggles that number in mReds or mBlues, re-records the strip and
 * reports both sets. The shared mPaint is restyled at the start of each drawing method.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.lormevio.data.TrendData;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Trend chart of the two-colour lotteries: one column per red number, then one per blue number
 * (33 + 16, or 35 + 12 for gid "50"). Each draw row holds the omission counts of getRed() and
 * getBlue(), "0" marking a drawn number; the last four rows are the statistics rows. The blue
 * balls are joined by a line, and the bottom strip picks red and blue numbers.
 */
public class DDTrendChart extends ATrendChart {

    /** Called with the chart's own sets of 0-based red and blue indices after a change. */
    public interface ISelectedChangeListener {
        /**
         * Receives mReds and mBlues themselves rather than copies.
         */
        void onSelectedChange(TreeSet<Integer> reds, TreeSet<Integer> blues);
    }

    /**
     * The last rows of the data are the statistics rows, and all rows before them are draw rows.
     */
    private static final int STAT_ROWS = 4;

    /**
     * Picks are stored as 0-based indices within their colour: red 1 is 0 in mReds, and blue 1 is
     * 0 in mBlues.
     */
    private final ArrayList<TrendData> mTrendData = new ArrayList<TrendData>();
    private final TreeSet<Integer> mReds = new TreeSet<Integer>();
    private final TreeSet<Integer> mBlues = new TreeSet<Integer>();
    private ISelectedChangeListener mSelectedChangeListener;
    private int mRedCount = 33;
    private int mBlueCount = 16;
    private boolean mDrawLine = true;
    private boolean mShowYilou = true;

    public DDTrendChart(Context context, LottoTrendView trendView) {
        super(context, trendView);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Allows zooming in up to 1.3 times.
        mScaleRange = new float[]{0f, 1.3f};
    }

    public void setSelectedChangeListener(ISelectedChangeListener listener) {
        mSelectedChangeListener = listener;
    }

    /** Replaces the rows; fewer rows than the statistics rows are ignored. */
    public void updateData(String gid, ArrayList<TrendData> data) {
        if (data == null || data.size() < STAT_ROWS) {
            return;
        }
        // Only gid "50" switches to 35 red and 12 blue columns; any other gid, null included,
        // gives 33 and 16.
        boolean dlt = "50".equals(gid);
        mRedCount = dlt ? 35 : 33;
        mBlueCount = dlt ? 12 : 16;
        mTrendData.clear();
        mTrendData.addAll(data);
        // Picks are cleared because the column counts may have changed with the gid.
        mReds.clear();
        mBlues.clear();
        // Without a laid-out view, the pictures stay as they were until initChart is called again.
        if (mTrendView != null && mTrendView.getWidth() > 0) {
            initChart(mTrendView.getContext(), mTrendView.getWidth(), mTrendView.getHeight(),
                    mTrendView.getScale());
            mTrendView.setNowY(-Float.MAX_VALUE);
        }
        // Listeners hear about the cleared picks even when nothing was picked before.
        notifySelected();
    }

    public void setDrawLine(boolean drawLine) {
        // The grid is re-recorded only when the flag actually changes.
        if (mDrawLine != drawLine) {
            mDrawLine = drawLine;
            redrawContent();
        }
    }

    public void setShowYilou(boolean showYilou) {
        if (mShowYilou != showYilou) {
            mShowYilou = showYilou;
            redrawContent();
        }
    }

    private void redrawContent() {
        // Only the grid picture is re-recorded; the header, issue column and strip stay as they
        // are. Until a successful initChart there is nothing to redraw.
        if (mInitOk) {
            drawContent();
            mTrendView.invalidate();
        }
    }

    @Override
    public void initChart(Context context, int width, int height, float scale) {
        // Returning here leaves mInitOk untouched, so an unsized view or too few rows records
        // nothing.
        if (width == 0 || height == 0 || mTrendData.size() < STAT_ROWS) {
            return;
        }
        super.initChart(context, width, height, scale);
    }

    private int columns() {
        return mRedCount + mBlueCount;
    }

    private int drawRows() {
        return mTrendData.size() - STAT_ROWS;
    }

    /** Top of row i: the statistics rows sit below a band of mDivHeight. */
    private int rowTop(int i) {
        // With a row height of 40, a gap of 10 and 24 rows (20 draw rows), rowTop(19) is 760 and
        // rowTop(20) is 810. contentHeight() is then rowTop(24) = 970.
        return i * mYItemHeight + (i >= drawRows() ? mDivHeight : 0);
    }

    private int contentHeight() {
        return rowTop(mTrendData.size());
    }

    private String[] cells(TrendData row) {
        // Red values come first, then blue, so cell n lines up with column n. Cells beyond
        // columns() are ignored when drawing.
        String values = row.getRed() + "," + row.getBlue();
        return values.split(",");
    }

    @Override
    protected void drawXTop() {
        int width = columns() * mXItemWidth;
        Canvas canvas = mPicXTop.beginRecording(width, mXItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCXTitleBg);
        mRect.set(0, 0, width, mXItemHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setTextSize(mXTextSize);
        for (int n = 0; n < columns(); n++) {
            mRect.set(n * mXItemWidth, 0, (n + 1) * mXItemWidth, mXItemHeight);
            mPaint.setColor(mCDiv);
            canvas.drawLine(mRect.left, 0, mRect.left, mXItemHeight, mPaint);
            // Red column labels are white on the title background, and blue ones use the blue ball
            // colour.
            mPaint.setColor(n < mRedCount ? Color.WHITE : mCBallBlue);
            drawText2Rect(number(n), canvas, mRect, mPaint);
        }
        mPicXTop.endRecording();
    }

    /** Two-digit label of column n, counting the blue numbers from 1 again. */
    private String number(int n) {
        // With 33 reds, n = 10 gives "11", and n = 33 gives blue "01".
        int value = n < mRedCount ? n + 1 : n - mRedCount + 1;
        return value > 9 ? String.valueOf(value) : "0" + value;
    }

    @Override
    protected void drawY() {
        Canvas canvas = mPicY.beginRecording(mYItemWidth, contentHeight());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mYTextSize);
        for (int i = 0; i < mTrendData.size(); i++) {
            TrendData row = mTrendData.get(i);
            mRect.set(0, rowTop(i), mYItemWidth, rowTop(i) + mYItemHeight);
            String label;
            int bg;
            int fg;
            // The four statistics types get fixed labels and colours. Any other row is a draw row
            // labelled by its pid, with a background that alternates by row index.
            if ("dis".equals(row.getType())) {
                label = "出现次数";
                bg = Color.WHITE;
                fg = mCApCount;
            } else if ("avg".equals(row.getType())) {
                label = "平均遗漏";
                bg = mCAvgYilouBg;
                fg = mCAvgYilou;
            } else if ("mmv".equals(row.getType())) {
                label = "最大遗漏";
                bg = Color.WHITE;
                fg = mCMaxYilou;
            } else if ("mlv".equals(row.getType())) {
                label = "最大连出";
                bg = mCLianchuBg;
                fg = mCLianchu;
            } else {
                label = row.getPid();
                bg = i % 2 == 0 ? mCOddY : mCEvenY;
                fg = mCYText;
            }
            mPaint.setColor(bg);
            canvas.drawRect(mRect, mPaint);
            mPaint.setColor(fg);
            drawText2Rect(label, canvas, mRect, mPaint);
        }
        mPicY.endRecording();
    }

    @Override
    protected void drawContent() {
        int width = columns() * mXItemWidth;
        Canvas canvas = mPicContent.beginRecording(width, contentHeight());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mCTextSize);
        Path blueLine = new Path();
        for (int i = 0; i < mTrendData.size(); i++) {
            // Statistics rows always have a white background, while draw rows alternate between
            // white and mCOddContent.
            boolean stat = i >= drawRows();
            int top = rowTop(i);
            mPaint.setColor(stat || i % 2 == 0 ? Color.WHITE : mCOddContent);
            mRect.set(0, top, width, top + mYItemHeight);
            canvas.drawRect(mRect, mPaint);
            String[] cells = cells(mTrendData.get(i));
            // Rows with fewer cells than columns leave the remaining cells blank.
            for (int n = 0; n < cells.length && n < columns(); n++) {
                mRect.set(n * mXItemWidth, top, (n + 1) * mXItemWidth, top + mYItemHeight);
                if (stat) {
                    // Statistics values are always written, whatever mShowYilou says.
                    mPaint.setColor(mCYText);
                    drawText2Rect(cells[n], canvas, mRect, mPaint);
                } else if ("0".equals(cells[n])) {
                    mPaint.setColor(n < mRedCount ? mCBallRed : mCBallBlue);
                    canvas.drawCircle(mRect.exactCenterX(), mRect.exactCenterY(), mDefBallSize, mPaint);
                    mPaint.setColor(Color.WHITE);
                    drawText2Rect(number(n), canvas, mRect, mPaint);
                    // Each blue ball is joined to the previous one in row order, top to bottom.
                    // The first one found only starts the path.
                    if (n >= mRedCount) {
                        if (blueLine.isEmpty()) {
                            blueLine.moveTo(mRect.exactCenterX(), mRect.exactCenterY());
                        } else {
                            blueLine.lineTo(mRect.exactCenterX(), mRect.exactCenterY());
                        }
                    }
                } else if (mShowYilou) {
                    mPaint.setColor(mCYilou);
                    drawText2Rect(cells[n], canvas, mRect, mPaint);
                }
            }
        }
        // Grid lines are drawn after the cells, so they lie on top of the row backgrounds and
        // balls.
        mPaint.setColor(mCDiv);
        for (int n = 0; n <= columns(); n++) {
            canvas.drawLine(n * mXItemWidth, 0, n * mXItemWidth, contentHeight(), mPaint);
        }
        // Horizontal lines are drawn at every row top plus the bottom edge; the line at
        // rowTop(drawRows()) lies below the gap before the statistics rows.
        for (int i = 0; i <= mTrendData.size(); i++) {
            canvas.drawLine(0, rowTop(i), width, rowTop(i), mPaint);
        }
        if (mDrawLine) {
            // The line is drawn last, over the balls. The style goes back to FILL afterwards
            // because mPaint is shared.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mCLine);
            canvas.drawPath(blueLine, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        mPicContent.endRecording();
    }

    @Override
    protected void drawLeftTop() {
        // The corner takes its height from the header picture, which is why initChart records
        // drawXTop first.
        Canvas canvas = mPicLeftTop.beginRecording(mYItemWidth, mPicXTop.getHeight());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCQihaoText);
        mRect.set(0, 0, mYItemWidth, mPicXTop.getHeight());
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mLcTextSize);
        drawText2Rect("期号", canvas, mRect, mPaint);
        mPicLeftTop.endRecording();
    }

    @Override
    protected void drawXBottom() {
        int width = columns() * mXItemWidth;
        Canvas canvas = mPicXBottom.beginRecording(width, mXItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mRect.set(0, 0, width, mXItemHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setTextSize(mXTextSize);
        for (int n = 0; n < columns(); n++) {
            mRect.set(n * mXItemWidth, 0, (n + 1) * mXItemWidth, mXItemHeight);
            boolean red = n < mRedCount;
            // The strip uses the same 0-based indices as the sets. Picked numbers get a filled
            // ball with white text, and the others an outlined circle with coloured text.
            boolean selected = red ? mReds.contains(n) : mBlues.contains(n - mRedCount);
            int color = red ? mCBallSelectedRed : mCBallBlue;
            if (selected) {
                mPaint.setColor(color);
                canvas.drawCircle(mRect.exactCenterX(), mRect.exactCenterY(), mDefBallSize, mPaint);
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mCBallSelectedStroke);
                canvas.drawCircle(mRect.exactCenterX(), mRect.exactCenterY(), mDefBallSize, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(color);
            }
            drawText2Rect(number(n), canvas, mRect, mPaint);
        }
        mPicXBottom.endRecording();
    }

    @Override
    protected void drawLeftBottom() {
        Canvas canvas = mPicLeftBottom.beginRecording(mYItemWidth, mXItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mRect.set(0, 0, mYItemWidth, mXItemHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mLcTextSize);
        drawText2Rect("预选", canvas, mRect, mPaint);
        mPicLeftBottom.endRecording();
    }

    @Override
    protected CharSequence getKuaiPingLeftTime() {
        // This chart shows no time above the strip.
        return null;
    }

    /** A tap on the strip picks or drops the number under it. */
    @Override
    public boolean onClick(MotionEvent event, float scrollToX, float scrollToY, int chartWith,
            int chartHeight, float scale) {
        // A tap counts only while the strip is shown, inside its scaled height at the bottom and
        // right of the issue column. For chartHeight 800, a strip 60 high and scale 1, that means
        // y >= 740.
        if (!mShowYuXuanQi || event.getY() < chartHeight - mPicXBottom.getHeight() * scale
                || event.getX() < mPicY.getWidth() * scale) {
            return false;
        }
        // Column under the tap, relative to the grid's left edge. For scrollToX 100, x 260, width
        // 40 and scale 1, this gives n = 4, which is red "05".
        int n = (int) ((event.getX() - scrollToX) / (mXItemWidth * scale));
        if (n < 0 || n >= columns()) {
            return false;
        }
        TreeSet<Integer> set = n < mRedCount ? mReds : mBlues;
        int index = n < mRedCount ? n : n - mRedCount;
        // The number is toggled: remove returns false when it was absent, and then it is added.
        if (!set.remove(index)) {
            set.add(index);
        }
        // Only the strip picture is re-recorded, since the picks appear nowhere else.
        drawXBottom();
        mTrendView.postInvalidate();
        notifySelected();
        return true;
    }

    private void notifySelected() {
        if (mSelectedChangeListener != null) {
            // Called after updateData and after every strip tap.
            mSelectedChangeListener.onSelectedChange(mReds, mBlues);
        }
    }
}
