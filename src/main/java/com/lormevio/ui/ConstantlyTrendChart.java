/*
 * Draws a digit-lottery trend chart as a set of recorded pictures inherited from ATrendChart: a
 * column header, a row-label column, a numbered bottom row, two corner cells and the main grid.
 * updateData copies the rows and the play and analyse types, then initChart builds the hit
 * polyline and hands off to the base class; the setters record only the parts they change again.
 * Each row is a comma-separated string picked by getTrendData, where "0" marks a hit and any other
 * value is a miss count. The last mStatCount rows are statistics drawn below a divider strip.
 * drawXTop may rewrite mFormWidth, mRatioWidth and mXItemWidth, and the content and bottom-row
 * drawers read those widths, so the header must be recorded first.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

import com.lormevio.data.TrendData;
import com.lormevio.lottery.ConstantlyActivity;
import com.lormevio.lottery.LotteryTrendConstantlyActivity;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class ConstantlyTrendChart extends ATrendChart {

    private static final String TAG = "ConstantlyTrendChart";
    private static final boolean DEBUG = false;
    // 是否绘制走势图连线
    private boolean mDrawLine = true;
    // 是否显示遗漏
    private boolean mShowYilou = true;

    /**
     * Filled only by updateData as a copy of the caller's list. It starts empty, so every drawer
     * that guards on mStatCount returns early until real data arrives.
     */
    private ArrayList<TrendData> mTrendData = new ArrayList<TrendData>(0);

    /**
     * Scratch rectangle shared by every drawing step; each step sets it before drawing, so no
     * value carries over between cells.
     */
    private Rect mRect = new Rect();
    /**
     * Radius in pixels of the ball circles drawn in the bottom row and for hit cells in the ball
     * grids.
     */
    final int mDefBallSize = 9;
    final int mDanShuangBallSize = 8;
    final int mHezhiBallSize = 18;

    /**
     * Together with mAnalyseType, picks the header layout, the data field read per row and the
     * column count.
     */
    private ConstantlyActivity.CSPlayType mPlayType;
    private LotteryTrendConstantlyActivity.AnalyseType mAnalyseType;
    // 分析一位数的位置，从个位0到万位4，默认-1为不分析一位数
    private int mNumPos = -1;
    /**
     * Written by updateLeftTime, which then asks the view to redraw.
     */
    private CharSequence mNextPidLeftTime;
    /**
     * drawXBottom fills the ball of each column index found here and outlines the rest.
     */
    private TreeSet<Integer> mSelects = new TreeSet<Integer>();
    private int mTimeHeight;
    /**
     * Polyline through the centre of each history row's hit cell, in grid coordinates.
     * initPathPoint builds it and the ball drawers stroke it when mDrawLine is set.
     */
    private Path mPathPoint = new Path();

    /**
     * Number of trailing statistic rows, and also the fewest rows the chart will accept.
     */
    final int mStatCount = 4;

    /**
     * Upper bound of mScaleRange; the lower bound is 0, which is what scaleToMin sets.
     */
    final float mDefMaxScale = 1.3f;
    /**
     * Cell width of the bottom ball row, worked out in drawXBottom so the row matches the header
     * width.
     */
    private int bxWidth;

    // 形态边宽度
    private int mFormWidth;
    // 形态内宽度
    private int mRatioWidth;

    /**
     * Set only by the three-star odd/even header branch, to twice the header row height.
     */
    private int mXTopHeight;

    /**
     * Centred text alignment applies to every label this chart draws. The three dimensions read
     * here are defaults; drawXTop overwrites mFormWidth and mRatioWidth for the form-style
     * layouts.
     */
    public ConstantlyTrendChart(Context ctx, LottoTrendView lottoTrendView) {
        super(ctx, lottoTrendView);
        mPaint.setTextAlign(Align.CENTER);

        Resources resources = ctx.getResources();
        mRatioWidth = resources.getDimensionPixelSize(R.dimen.trend_ratio_width);
        mTimeHeight = resources.getDimensionPixelSize(R.dimen.trend_time_height);
        mFormWidth = resources.getDimensionPixelSize(R.dimen.trend_form_width);
    }

    /**
     * A null list, or one with fewer than mStatCount rows, is ignored and the previous data stays.
     * Otherwise the rows are copied, so later changes to the caller's list don't reach the chart,
     * although the TrendData objects are shared. The chart is rebuilt and zoomed out only once the
     * view has a width; before layout only the state is stored.
     */
    public void updateData(ArrayList<TrendData> trend, ConstantlyActivity.CSPlayType playtype,
                           LotteryTrendConstantlyActivity.AnalyseType mAType, int position) {

        if (trend == null || trend.size() < mStatCount)
            return;

        mTrendData.clear();
        mAnalyseType = mAType;
        mTrendData.addAll(trend);
        mPlayType = playtype;
        mNumPos = position;

        if (mTrendView != null && mTrendView.getWidth() > 0) {
            initChart(mTrendView.getContext(), mTrendView.getWidth(), mTrendView.getHeight(), mTrendView.getScale());
            scaleToMin();
        }
    }

    /**
     * The position is stored before either redraw path, so getTrendData reads the new digit. When
     * the type is unchanged, oneNum is active and the play type is one of the five single-position
     * types, only the digit position changed. The header and row labels stay valid, so only the
     * path, the grid and the bottom-left label, which names the position, are recorded again. Any
     * other change rebuilds the whole chart.
     */
    public void setAnalyseType(LotteryTrendConstantlyActivity.AnalyseType atype, int position) {

        boolean isChanged = true;
        if (mAnalyseType == atype) {
            isChanged = false;
        }
        mAnalyseType = atype;
        mNumPos = position;

        if (mTrendView != null && mTrendView.getWidth() > 0) {
            if ((!isChanged) && mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oneNum &&
                    (mPlayType == ConstantlyActivity.CSPlayType.star1zhixuan
                            || mPlayType == ConstantlyActivity.CSPlayType.star2zhixuan
                            || mPlayType == ConstantlyActivity.CSPlayType.star3zhixuan
                            || mPlayType == ConstantlyActivity.CSPlayType.star5zhixuan
                            || mPlayType == ConstantlyActivity.CSPlayType.star5tongxuan)) {

                initPathPoint();
                drawContent();
                if (mShowYuXuanQi) {
                    drawLeftBottom();
                }
                // 重置scale
                scaleToMin();
            } else {
                initChart(mTrendView.getContext(), mTrendView.getWidth(), mTrendView.getHeight(), mTrendView.getScale());
                scaleToMin();
            }
        }
    }

    /**
     * Zero is the lower bound set in mScaleRange by initChart, so this zooms fully out.
     */
    private void scaleToMin() {
        mTrendView.setScale(0f);
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void updateLeftTime(CharSequence time) {
        mNextPidLeftTime = time;
        if (mTrendView != null) {
            mTrendView.postInvalidate();
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it records the grid again, which decides
     * whether to stroke mPathPoint, and then redraws. invalidate must run on the UI thread.
     */
    public void setDrawLine(boolean drawline) {
        boolean changed = mDrawLine != drawline;
        if (changed) {
            mDrawLine = drawline;
            if (mTrendData != null) {
                drawContent();
            }
            if (mTrendView != null) {
                mTrendView.invalidate();
            }
        }
    }

    /**
     * Works like setDrawLine. The miss counts are left out of the grid picture when the flag is
     * off, so the grid has to be recorded again.
     */
    public void setShowYilou(boolean showyilou) {
        boolean changed = mShowYilou != showyilou;
        if (changed) {
            mShowYilou = showyilou;
            if (mTrendData != null) {
                drawContent();
            }
            if (mTrendView != null) {
                mTrendView.invalidate();
            }
        }
    }

    /**
     * Returns early until the view has a size and there are enough rows. The path is built before
     * the base class runs, using mXItemWidth and mXItemHeight as they stand at that moment.
     * Afterwards the view's Y position is set to minus the height of the row-label picture.
     */
    @Override
    public void initChart(Context ctx, int curPosX, int height, float scale) {
        if (curPosX == 0 || height == 0 || mTrendData == null || mTrendData.size() < mStatCount)
            return;
        mScaleRange = new float[]{(0f), mDefMaxScale};

        initPathPoint();
        super.initChart(ctx, curPosX, height, scale);

        if (mTrendView != null) {
            if (mPicY != null) {
                mTrendView.setNowY(-mPicY.getHeight());
            }
        }
    }

    /**
     * Used only for oneNum and sumNum. For each history row it takes the first cell equal to "0"
     * and adds a point at that cell's centre. Example: with mXItemWidth 40 and mXItemHeight 30, a
     * hit in column 3 of row 2 gives (140, 75). Row 0 starts the path and later rows extend it. A
     * row with no "0" adds no point, and the statistic rows are skipped, so no divider offset is
     * needed.
     */
    private void initPathPoint() {
        mPathPoint.reset();

        if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oneNum || mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.sumNum) {
            int count = mTrendData.size() - mStatCount;
            for (int i = 0; i < count; i++) {
                TrendData trendData = mTrendData.get(i);
                String[] ballStrs = getTrendData(trendData);
                for (int n = 0; n < ballStrs.length; n++) {
                    if (ballStrs[n].equals("0")) {
                        int x = (int) ((n + 0.5f) * mXItemWidth);
                        int y = (int) (mXItemHeight * (i + 0.5f));
                        if (i == 0) {
                            mPathPoint.moveTo(x, y);
                        } else {
                            mPathPoint.lineTo(x, y);
                        }
                        break;
                    }
                }

            }
        }
    }

    /**
     * Picks the comma-separated field for the current analyse type and splits it. Example: "3,0,1"
     * gives ["3","0","1"], with the hit in column 1. For oneNum, positions 0 to 4 select getOne to
     * getFive and any other position leaves the string null. star2zuxuanhezhi always reads
     * getBlue. xingtai2 joins blue before red, and oddeven joins bss before oes, so the left half
     * of the cells comes from the first field. The result is null when trendData or the chosen
     * field is null.
     */
    private String[] getTrendData(TrendData trendData) {
        String[] ballStrs = null;
        if (trendData != null) {
            String bstr = null;

            if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oneNum) {
                switch (mNumPos) {
                    case 0:
                        bstr = trendData.getOne();
                        break;
                    case 1:
                        bstr = trendData.getTwo();
                        break;
                    case 2:
                        bstr = trendData.getThree();
                        break;
                    case 3:
                        bstr = trendData.getFour();
                        break;
                    case 4:
                        bstr = trendData.getFive();
                        break;
                }
                if (mPlayType == ConstantlyActivity.CSPlayType.star2zuxuanhezhi) {
                    bstr = trendData.getBlue();
                }
            } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.sumNum) {
                bstr = trendData.getRed();
            } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai1) {
                bstr = trendData.getRed();
            } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai2) {
                bstr = trendData.getBlue() + "," + trendData.getRed();
            } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oddeven) {
                bstr = trendData.getBss() + "," + trendData.getOes();
            } else {
                bstr = trendData.getBalls();
            }
            if (bstr != null) {
                ballStrs = bstr.split(",");
            }
        }
        return ballStrs;
    }


    /**
     * Records the header picture with a title row over a sub-header row, each mXItemHeight tall.
     * Every branch widens its cells to fill the view width left of the row-label column, and
     * writes the cell width it used back into fields that the content drawers read.
     */
    @Override
    public void drawXTop() {
        mPaint.setTextSize(mCTextSize);

        Resources resources = mTrendView.getContext().getResources();

        float density = resources.getDisplayMetrics().density;

        // Eight cells of 40dp each. Example: a 720 px view with a 120 px label column leaves 600.
        // At density 2, 8 × 80 = 640 is not below 600, so 80 stays; at density 1.5, 8 × 60 = 480,
        // so each cell becomes 600 / 8 = 75. mRatioWidth is set equal so drawOddevenContent's
        // width, 2 form plus 6 ratio cells, matches 8 × mFormWidth.
        if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oddeven && mPlayType == ConstantlyActivity.CSPlayType.star2zuxuan) {
            String[] share = getHeaderStr();

            mFormWidth = dp2px(density, 40);

            if (mFormWidth * share.length < mTrendView.getWidth() - mYItemWidth ){
                mFormWidth = (mTrendView.getWidth() - mYItemWidth) / share.length;
            }

            mRatioWidth = mFormWidth;

            int picHeight = mXItemHeight * 2;
            int picWidth = mFormWidth * share.length;

            Canvas canvas = mPicXTop.beginRecording(picWidth, picHeight);
            mRect.set(0, 0, picWidth, picHeight);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCXTitleBg);
            canvas.drawRect(mRect, mPaint);

            mPaint.setColor(mCDiv);
            // The vertical line runs the full height and splits the big/small group from the
            // odd/even group; the horizontal line separates the title row from the sub-header row.
            canvas.drawLine(picWidth / 2, 0, picWidth / 2, picHeight, mPaint);
            canvas.drawLine(0, picHeight / 2, picWidth, picHeight / 2, mPaint);

            mPaint.setColor(Color.WHITE);
            mRect.set(0, 0, picWidth / 2, mXItemHeight);
            drawText2Rect("大小比 (大数≥5)", canvas, mRect, mPaint);

            mRect.set(picWidth / 2, 0, picWidth, mXItemHeight);
            drawText2Rect("奇偶比", canvas, mRect, mPaint);


            // Cell n covers n × mFormWidth to (n + 1) × mFormWidth. A divider is drawn at each
            // right edge except the last one, which is the picture's edge.
            for (int n = 0; n < share.length; n++) {

                int left = mFormWidth * (n + 1);
                mRect.set(left - mFormWidth, mXItemHeight, left, picHeight);

                mPaint.setColor(Color.WHITE);
                drawText2Rect(share[n], canvas, mRect, mPaint);

                if (n != share.length - 1) {
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(left, mXItemHeight, left, picHeight, mPaint);
                }
            }
        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oddeven && (mPlayType == ConstantlyActivity.CSPlayType.star3zu3 || mPlayType == ConstantlyActivity.CSPlayType.star3zu6)) {
            String[] share = getHeaderStr();


            mFormWidth = dp2px(density, 56);
            mRatioWidth = dp2px(density, 36);

            int width = mFormWidth * 2 + mRatioWidth * (share.length - 2);
            mXTopHeight = mXItemHeight * 2;


            int height = mXTopHeight;

            if (width < mTrendView.getWidth() - mYItemWidth){
                width = mTrendView.getWidth() - mYItemWidth;
                mRatioWidth = (int) ((width - mFormWidth*2)/(share.length-2f));
            }

            Canvas canvas = mPicXTop.beginRecording(width, height);
            mRect.set(0, 0, width, height);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCXTitleBg);
            canvas.drawRect(mRect, mPaint);

            mPaint.setColor(mCDiv);
            // The centre line covers only the title row; in the lower row the group boundary comes
            // from the last divider of the first label loop.
            canvas.drawLine(width / 2, 0, width / 2, height / 2, mPaint);
            canvas.drawLine(0, height / 2, width, height / 2, mPaint);

            mPaint.setColor(Color.WHITE);
            mRect.set(0, 0, width / 2, mXItemHeight);
            drawText2Rect("大小比 (大数≥5)", canvas, mRect, mPaint);

            mRect.set(width / 2, 0, width, mXItemHeight);
            drawText2Rect("奇偶比", canvas, mRect, mPaint);


            mRect.set(0, mXItemHeight, mFormWidth, height);
            drawText2Rect("形态", canvas, mRect, mPaint);


            // n runs from 1 to 4 and draws the ratio labels share[1] to share[4]. Each cell ends
            // at mFormWidth + mRatioWidth × n.
            for (int n = 1; n < share.length / 2; n++) {

                int left = mFormWidth + mRatioWidth * n;
                mRect.set(left - mRatioWidth, mXItemHeight, left, height);

                mPaint.setColor(Color.WHITE);
                drawText2Rect(share[n], canvas, mRect, mPaint);
                mPaint.setColor(mCDiv);
                canvas.drawLine(left, mXItemHeight, left, height, mPaint);
            }


            mPaint.setColor(Color.WHITE);
            mRect.set(width / 2, mXItemHeight, width / 2 + mFormWidth, height);
            drawText2Rect("形态", canvas, mRect, mPaint);

            // The second group reuses share[1] to share[4], which hold the same text as share[6]
            // to share[9], shifted right by half the picture width.
            for (int n = 1; n < share.length / 2; n++) {

                int left = width / 2 + mFormWidth + mRatioWidth * n;
                mRect.set(left - mRatioWidth, mXItemHeight, left, height);

                mPaint.setColor(Color.WHITE);
                drawText2Rect(share[n], canvas, mRect, mPaint);
                mPaint.setColor(mCDiv);
                canvas.drawLine(left, mXItemHeight, left, height, mPaint);
            }

        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.danshuang) {
            String[] share = getHeaderStr();


            mFormWidth = mXItemWidth;

            if (mFormWidth * share.length < mTrendView.getWidth() - mYItemWidth ){
                mFormWidth = (mTrendView.getWidth() - mYItemWidth) / share.length;
            }


            int picHeight = mXItemHeight * 2;
            int picWidth = mFormWidth * share.length;

            Canvas canvas = mPicXTop.beginRecording(picWidth, picHeight);
            mRect.set(0, 0, picWidth, picHeight);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCXTitleBg);
            canvas.drawRect(mRect, mPaint);

            mPaint.setColor(mCDiv);
            canvas.drawLine(picWidth / 2, 0, picWidth / 2, picHeight / 2, mPaint);
            canvas.drawLine(0, picHeight / 2, picWidth, picHeight / 2, mPaint);

            mPaint.setColor(Color.WHITE);
            mRect.set(0, 0, picWidth / 2, mXItemHeight);
            drawText2Rect("十位", canvas, mRect, mPaint);

            mRect.set(picWidth / 2, 0, picWidth, mXItemHeight);
            drawText2Rect("个位", canvas, mRect, mPaint);


            for (int n = 0; n < share.length; n++) {

                int left = mFormWidth * (n + 1);
                mRect.set(left - mFormWidth, mXItemHeight, left, picHeight);

                mPaint.setColor(Color.WHITE);
                drawText2Rect(share[n], canvas, mRect, mPaint);

                if (n != share.length - 1) {
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(left, mXItemHeight, left, picHeight, mPaint);
                }
            }

        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai1) {
            String[] share = getHeaderStr();

            mFormWidth = mXItemWidth;

            if (mFormWidth * share.length < mTrendView.getWidth() - mYItemWidth ){
                mFormWidth = (mTrendView.getWidth() - mYItemWidth) / share.length;
            }

            int picHeight = mXItemHeight * 2;
            int picWidth = mFormWidth * share.length;

            Canvas canvas = mPicXTop.beginRecording(picWidth, picHeight);
            mRect.set(0, 0, picWidth, picHeight);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCXTitleBg);
            canvas.drawRect(mRect, mPaint);

            mPaint.setColor(mCDiv);
            canvas.drawLine(0, picHeight / 2, picWidth, picHeight / 2, mPaint);

            mPaint.setColor(Color.WHITE);
            mRect.set(0, 0, picWidth, mXItemHeight);
            drawText2Rect("个位形态", canvas, mRect, mPaint);


            for (int n = 0; n < share.length; n++) {

                int left = mFormWidth * (n + 1);
                mRect.set(left - mFormWidth, mXItemHeight, left, picHeight);

                mPaint.setColor(Color.WHITE);
                drawText2Rect(share[n], canvas, mRect, mPaint);

                if (n != share.length - 1) {
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(left, mXItemHeight, left, picHeight, mPaint);
                }
            }

        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai2) {

            String[] share = getHeaderStr();


            mFormWidth = mXItemWidth;

            if (mFormWidth * share.length < mTrendView.getWidth() - mYItemWidth ){
                mFormWidth = (mTrendView.getWidth() - mYItemWidth) / share.length;
            }

            int picHeight = mXItemHeight * 2;
            int picWidth = mFormWidth * share.length;

            Canvas canvas = mPicXTop.beginRecording(picWidth, picHeight);
            mRect.set(0, 0, picWidth, picHeight);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCXTitleBg);
            canvas.drawRect(mRect, mPaint);

            mPaint.setColor(mCDiv);
            canvas.drawLine(picWidth / 2, 0, picWidth / 2, picHeight, mPaint);
            canvas.drawLine(0, picHeight / 2, picWidth, picHeight / 2, mPaint);

            mPaint.setColor(Color.WHITE);
            mRect.set(0, 0, picWidth / 2, mXItemHeight);
            drawText2Rect("十位形态", canvas, mRect, mPaint);

            mRect.set(picWidth / 2, 0, picWidth, mXItemHeight);
            drawText2Rect("个位形态", canvas, mRect, mPaint);


            for (int n = 0; n < share.length; n++) {

                int left = mFormWidth * (n + 1);
                mRect.set(left - mFormWidth, mXItemHeight, left, picHeight);

                mPaint.setColor(Color.WHITE);
                drawText2Rect(share[n], canvas, mRect, mPaint);

                if (n != share.length - 1) {
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(left, mXItemHeight, left, picHeight, mPaint);
                }
            }

        } else {
            int ballCount = 9;
            if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.sumNum) {
                ballCount = 18;
            }
            int height = mXItemHeight * 2;
            int width = mXItemWidth * ballCount;

            if (width < mTrendView.getWidth() - mYItemWidth) {
                width = mTrendView.getWidth() - mYItemWidth;
                mXItemWidth = width / ballCount;
            }

            Canvas canvas = mPicXTop.beginRecording(width, height);
            mRect.set(0, 0, width, height);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCXTitleBg);
            canvas.drawRect(mRect, mPaint);

            mPaint.setTextSize(mLcTextSize);
            // The loop runs ballCount times, labelling columns from 0 upwards.
            for (int n = 0; n < ballCount; n++) {
                int left = (n + 1) * mXItemWidth;
                mPaint.setColor(mCDiv);
                canvas.drawLine(left, 0, left, height, mPaint);
                mRect.set(left - mXItemWidth, 0, left, height);
                mPaint.setColor(Color.WHITE);
                drawText2Rect(n + "", canvas, mRect, mPaint);
            }
        }
    }

    /**
     * The ball analyses (every type except oddeven, danshuang, xingtai1 and xingtai2) list all
     * rows, including the four statistics, plus a divider strip. The form analyses list only
     * history rows. Example with 34 rows: 34 labels and height mDivHeight + 34 × mYItemHeight,
     * compared with 30 labels and 30 × mYItemHeight.
     */
    @Override
    public void drawY() {
        if (mTrendData == null || mTrendData.size() < mStatCount)
            return;

        boolean drawOnly4 = mAnalyseType != LotteryTrendConstantlyActivity.AnalyseType.oddeven && mAnalyseType != LotteryTrendConstantlyActivity.AnalyseType.danshuang
                && mAnalyseType != LotteryTrendConstantlyActivity.AnalyseType.xingtai1 && mAnalyseType != LotteryTrendConstantlyActivity.AnalyseType.xingtai2;
        boolean isZhq = drawOnly4;

        int count = drawOnly4 ? mTrendData.size() : mTrendData.size() - mStatCount;
        int height = drawOnly4 ? mDivHeight + mYItemHeight * (count) : mYItemHeight * (count);

        Canvas canvas = mPicY.beginRecording(mYItemWidth, height);

        mPaint.setStyle(Paint.Style.FILL);
        for (int n = 0; n < count; n++) {

            int top = mYItemHeight * n;
            // At the first statistic row a white strip mDivHeight tall is drawn with lines on both
            // edges, and that row and every later one are pushed down by mDivHeight.
            if (isZhq && n == count - mStatCount) {
                mRect.set(0, mYItemHeight * n, mYItemWidth, mYItemHeight * n + mDivHeight);
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(mRect, mPaint);

                mPaint.setColor(mCDiv);
                canvas.drawLine(0, top, mYItemWidth, top, mPaint);

                canvas.drawLine(0, top + mDivHeight - 1, mYItemWidth, top + mDivHeight - 1, mPaint);

                mRect.set(0, mDivHeight + top, mYItemWidth, mYItemHeight + top + mDivHeight);

            } else if (isZhq && n > count - mStatCount) {
                mRect.set(0, mDivHeight + top, mYItemWidth, mYItemHeight + top + mDivHeight);
            } else {
                mRect.set(0, top, mYItemWidth, mYItemHeight + top);
            }

            String pid = null;

            // Form layouts label every row with its issue id and alternate the background by row
            // parity.
            if (!isZhq) {
                pid = mTrendData.get(n).getPid();
                if (n % 2 == 0) {
                    mPaint.setColor(mCOddY);
                } else {
                    mPaint.setColor(mCEvenY);
                }
                canvas.drawRect(mRect, mPaint);
                mPaint.setColor(mCYText);
            } else {
                // The row type picks the label and colours: "dis" is the appearance count, "avg"
                // the average miss, "mmv" the largest miss and "mlv" the longest consecutive run.
                // Any other type is shown as "??" with no background fill, keeping the last colour
                // set.
                String type = mTrendData.get(n).getType();
                if (type.equals("row")) {
                    pid = mTrendData.get(n).getPid();
                    if (n % 2 == 0) {
                        mPaint.setColor(mCOddY);
                    } else {
                        mPaint.setColor(mCEvenY);
                    }

                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCYText);
                } else if (type.equals("dis")) {
                    pid = "出现次数";
                    mPaint.setColor(Color.WHITE);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCApCount);
                } else if (type.equals("avg")) {
                    pid = "平均遗漏";
                    mPaint.setColor(mCAvgYilouBg);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCAvgYilou);
                } else if (type.equals("mmv")) {
                    pid = "最大遗漏";
                    mPaint.setColor(Color.WHITE);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCMaxYilou);
                } else if (type.equals("mlv")) {
                    pid = "最大连出";
                    mPaint.setColor(mCLianchuBg);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCLianchu);
                } else {
                    pid = "??";
                }


            }

            mPaint.setTextSize(mYTextSize);
            drawText2Rect(pid, canvas, mRect, mPaint);
        }
        mPicY.endRecording();
    }

    /**
     * Not drawn for xingtai2, or for oneNum under star2zuxuanhezhi. danshuang gets eight balls
     * labelled from getHeaderStr, sumNum gets 18 and every other type, oddeven and xingtai1
     * included, gets nine numbered balls.
     */
    @Override
    public void drawXBottom() {
        if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai2 || (mPlayType == ConstantlyActivity.CSPlayType.star2zuxuanhezhi && mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oneNum))
            return;
        int ballCount = 9;
        if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.sumNum) {
            ballCount = 18;
        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.danshuang) {
            ballCount = 8;
        }
        int width = mXItemWidth * ballCount;

        // Starts at mXItemWidth, shrinks to fit when the row would be wider than the header
        // picture and grows to fill the view otherwise. Example: danshuang with 60 px gives 480;
        // against a 600 px available width, bxWidth becomes 75. The width is then derived again
        // from bxWidth, so the remainder of the division is dropped.
        bxWidth = mXItemWidth;
        if (width > mPicXTop.getWidth()) {
            bxWidth = mPicXTop.getWidth() / ballCount;
        } else if (width < mTrendView.getWidth() - mYItemWidth) {
            bxWidth = (mTrendView.getWidth() - mYItemWidth) / ballCount;
        }

        width = bxWidth * ballCount;

        int height = mXItemHeight;

        Canvas canvas = mPicXBottom.beginRecording(width, height);

        mRect.set(0, 0, width, height);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mRect, mPaint);

        mPaint.setColor(mCDiv);
        canvas.drawLine(0, 2, width, 2, mPaint);

        mPaint.setTextSize(mXTextSize);
        for (int n = 0; n < ballCount; n++) {
            mRect.set(n * bxWidth, 0, (n + 1) * bxWidth, mXItemHeight);
            // Selected columns get a filled ball with white text. The others get an outline in the
            // stroke colour, then the style goes back to FILL so the label text is filled.
            if (mSelects.contains(n)) {
                mPaint.setStyle(Style.FILL);
                mPaint.setColor(mCBallSelectedRed);
                canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize, mPaint);

                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setStyle(Style.STROKE);

                mPaint.setColor(mCBallSelectedStroke);
                canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize, mPaint);
                mPaint.setColor(mCXbottomTextRed);
                mPaint.setStyle(Style.FILL);
            }

            if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.danshuang) {
                drawText2Rect(getHeaderStr()[n], canvas, mRect, mPaint);
            } else {
                drawText2Rect(n + "", canvas, mRect, mPaint);
            }
        }

        mPicXBottom.endRecording();
    }

    /**
     * Reads the header picture's height, so it has to be recorded after drawXTop for the corner to
     * line up with the header.
     */
    @Override
    public void drawLeftTop() {
        int height = mPicXTop.getHeight();
        Canvas canvas = mPicLeftTop.beginRecording(mYItemWidth, height);

        mPaint.setStyle(Style.FILL);

        mPaint.setColor(mCQihaoText);

        mRect.set(0, 0, mYItemWidth, height);
        canvas.drawRect(mRect, mPaint);

        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mLcTextSize);
        drawText2Rect("期号", canvas, mRect, mPaint);

        mPicLeftTop.endRecording();
    }

    /**
     * Adds the analysed digit on a new line for the five single-position play types: position 0 is
     * the units digit through 4 for the ten-thousands digit. Any other position, or another play
     * type, keeps the plain preselect label.
     */
    @Override
    public void drawLeftBottom() {

        Canvas canvas = mPicLeftBottom.beginRecording(mYItemWidth, mXItemHeight);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(Color.WHITE);

        mRect.set(0, 0, mYItemWidth, mXItemHeight);
        canvas.drawRect(mRect, mPaint);

        mPaint.setColor(mCDiv);
        canvas.drawLine(0, 2, mYItemWidth, 2, mPaint);

        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mLcTextSize);

        String label = "预选";
        if (mPlayType == ConstantlyActivity.CSPlayType.star1zhixuan || mPlayType == ConstantlyActivity.CSPlayType.star2zhixuan
                || mPlayType == ConstantlyActivity.CSPlayType.star3zhixuan || mPlayType == ConstantlyActivity.CSPlayType.star5zhixuan
                || mPlayType == ConstantlyActivity.CSPlayType.star5tongxuan
                ) {
            switch (mNumPos) {
                case 0:
                    label = label + "\n(个位)";
                    break;
                case 1:
                    label = label + "\n(十位)";
                    break;
                case 2:
                    label = label + "\n(百位)";
                    break;
                case 3:
                    label = label + "\n(千位)";
                    break;
                case 4:
                    label = label + "\n(万位)";
                    break;
            }
        }
        mRect.set(0, 0, mYItemWidth, mXItemHeight);
        drawText2Rect(label, canvas, mRect, mPaint);

        mPicLeftBottom.endRecording();
    }


    /**
     * Each helper starts recording mPicContent and this method ends it, so the helpers are only
     * called from here.
     */
    @Override
    public void drawContent() {
        if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai2 || mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai1 || mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.danshuang) {
            drawXingtaiContent();
        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oddeven) {
            drawOddevenContent();
        } else {
            if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.mulNum) {
                drawMulBallContent();
            } else {
                drawBallContent();
            }
        }

        mPicContent.endRecording();
    }

    /**
     * The picture height includes one divider strip. History rows alternate white and the odd
     * colour with a line along their top. The four statistic rows move down by mDivHeight, and the
     * second and fourth take the average-miss and consecutive-run backgrounds. Example with 34
     * rows: rows 0 to 29 are striped, 31 is average and 33 is consecutive.
     */
    private void drawBallContent() {
        final int totalLine = mTrendData.size();
        int ballCount = 9;
        if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.sumNum) {
            ballCount = 18;
        }
        int picWidth = mXItemWidth * ballCount;
        int picHeight = mYItemHeight * (mTrendData.size()) + mDivHeight;

        Canvas canvas = mPicContent.beginRecording(picWidth, picHeight);
        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Style.FILL);


        for (int i = 0; i <= totalLine; i++) {
            int top = i * mXItemHeight;

            if (i != totalLine) { // 最后一行不画了

                if (i < totalLine - mStatCount) {
                    mRect.set(0, top, picWidth, top + mXItemHeight);

                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else {
                        mPaint.setColor(mCOddContent);

                    }
                } else {
                    mRect.set(0, top + mDivHeight, picWidth, top + mDivHeight + mXItemHeight);

                    if (i == totalLine - 3) {
                        mPaint.setColor(mCAvgYilouBg);
                    } else if (i == totalLine - 1) {
                        mPaint.setColor(mCLianchuBg);
                    } else {
                        mPaint.setColor(Color.WHITE);
                    }

                }

                canvas.drawRect(mRect, mPaint);

                if (i < totalLine - mStatCount) {
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, top, picWidth, top, mPaint);
                }
            }
        }

        // 画line
        int height = mTrendData.size() * mXItemWidth;
        for (int i = 1; i <= ballCount; i++) {
            int left = i * mXItemWidth;

            mPaint.setColor(mCDiv);
            canvas.drawLine(left, 0, left, height, mPaint);
        }

        // The divider strip is painted after the column lines, so it covers them between history
        // and statistics.
        int top = (totalLine - mStatCount) * mXItemHeight;
        mPaint.setColor(Color.WHITE);
        mRect.set(0, top, picWidth, top + mDivHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(mCDiv);
        canvas.drawLine(0, top, picWidth, top, mPaint);
        canvas.drawLine(0, top + mDivHeight - 1, picWidth, top + mDivHeight - 1, mPaint);

        // The path is stroked before the cells so the hit balls sit on top of it.
        if (mDrawLine) {
            if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oneNum || mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.sumNum) {
                mPaint.setStyle(Style.STROKE);
                mPaint.setColor(mCBallRed);

                canvas.drawPath(mPathPoint, mPaint);
            }
        }

        // The statistic offset is chosen by index, not by type. Example: in a "row" row "2,0,5",
        // column 1 gets a red ball labelled 1, and columns 0 and 2 show the miss counts 2 and 5
        // when mShowYilou is set. Statistic rows print their values in black.
        int count = mTrendData.size();
        for (int i = 0; i < count; i++) {
            TrendData trendData = mTrendData.get(i);

            String[] ballStrs = getTrendData(trendData);
            top = mXItemHeight * i;
            if (i >= count - mStatCount) { // 最后4行统计
                top += mDivHeight;
            }
            for (int n = 0; n < ballStrs.length; n++) {
                mRect.set(n * mXItemWidth, top, mXItemWidth * (n + 1), top + mXItemHeight);
                if ("row".equals(trendData.getType())) {
                    if (ballStrs[n].equals("0")) {
                        mPaint.setStyle(Style.FILL);
                        mPaint.setColor(mCBallRed);
                        canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize, mPaint);
                        mPaint.setColor(Color.WHITE);
                        drawText2Rect(n + "", canvas, mRect, mPaint);
                    } else {
                        if (mShowYilou) {
                            mPaint.setColor(mCYilou);
                            drawText2Rect(ballStrs[n], canvas, mRect, mPaint);
                        }
                    }
                } else {
                    mPaint.setColor(Color.BLACK);
                    drawText2Rect(ballStrs[n], canvas, mRect, mPaint);
                }
            }
        }
    }
    /**
     * Uses the same layout and cell rules as drawBallContent, but always with nine columns, for
     * the mulNum type.
     */
    private void drawMulBallContent() {
        final int totalLine = mTrendData.size();
        int picWidth = mXItemWidth * 9;
        int picHeight = mYItemHeight * (mTrendData.size()) + mDivHeight;

        Canvas canvas = mPicContent.beginRecording(picWidth, picHeight);
        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Style.FILL);


        for (int i = 0; i <= totalLine; i++) {
            int top = i * mXItemHeight;

            if (i != totalLine) { // 最后一行不画了

                if (i < totalLine - mStatCount) {
                    mRect.set(0, top, picWidth, top + mXItemHeight);

                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else {
                        mPaint.setColor(mCOddContent);

                    }
                } else {
                    mRect.set(0, top + mDivHeight, picWidth, top + mDivHeight + mXItemHeight);

                    if (i == totalLine - 3) {
                        mPaint.setColor(mCAvgYilouBg);
                    } else if (i == totalLine - 1) {
                        mPaint.setColor(mCLianchuBg);
                    } else {
                        mPaint.setColor(Color.WHITE);
                    }

                }

                canvas.drawRect(mRect, mPaint);

                if (i < totalLine - mStatCount) {
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, top, picWidth, top, mPaint);
                }
            }
        }

        // 画line
        int height = mTrendData.size() * mXItemWidth;
        for (int i = 1; i <= 9; i++) {
            int left = i * mXItemWidth;

            mPaint.setColor(mCDiv);
            canvas.drawLine(left, 0, left, height, mPaint);
        }

        int top = (totalLine - mStatCount) * mXItemHeight;
        mPaint.setColor(Color.WHITE);
        mRect.set(0, top, picWidth, top + mDivHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(mCDiv);
        canvas.drawLine(0, top, picWidth, top, mPaint);
        canvas.drawLine(0, top + mDivHeight - 1, picWidth, top + mDivHeight - 1, mPaint);

        if (mDrawLine) {
            if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oneNum || mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.sumNum) {
                mPaint.setStyle(Style.STROKE);
                mPaint.setColor(mCBallRed);

                canvas.drawPath(mPathPoint, mPaint);
            }
        }

        int count = mTrendData.size();
        for (int i = 0; i < count; i++) {
            TrendData trendData = mTrendData.get(i);

            String[] ballStrs = getTrendData(trendData);
            top = mXItemHeight * i;
            if (i >= count - mStatCount) { // 最后4行统计
                top += mDivHeight;
            }
            for (int n = 0; n < ballStrs.length; n++) {
                mRect.set(n * mXItemWidth, top, mXItemWidth * (n + 1), top + mXItemHeight);
                if ("row".equals(trendData.getType())) {
                    if (ballStrs[n].equals("0")) {
                        mPaint.setStyle(Style.FILL);
                        mPaint.setColor(mCBallRed);
                        canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize, mPaint);
                        mPaint.setColor(Color.WHITE);
                        drawText2Rect(n + "", canvas, mRect, mPaint);
                    } else {
                        if (mShowYilou) {
                            mPaint.setColor(mCYilou);
                            drawText2Rect(ballStrs[n], canvas, mRect, mPaint);
                        }
                    }
                } else {
                    mPaint.setColor(Color.BLACK);
                    drawText2Rect(ballStrs[n], canvas, mRect, mPaint);
                }
            }
        }
    }

    /**
     * The picture holds only history rows. Each group is one pattern cell followed by ratio cells,
     * so cell i is the first pattern cell when i is 0 and the second when i is half the header
     * count. Example with eight cells of 75 px: cell 0 is 0 to 75, cell 1 is 75 to 150, cell 4 is
     * 300 to 375 and cell 5 is 375 to 450.
     */
    private void drawOddevenContent() {
        String[] share = getHeaderStr();

        final int totalLine = mTrendData.size() - mStatCount;

        int picWidth = mFormWidth * 2 + (share.length - 2) * mRatioWidth;
        int picHeight = mXItemHeight * totalLine;

        Canvas canvas = mPicContent.beginRecording(picWidth, picHeight);

        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Style.FILL);
        final int size = mTrendData.size();
        for (int i = 0; i <= size; i++) {
            int top = i * mXItemHeight;
            if (i != size) { // 最后一行不画了

                if (i < size - mStatCount) {
                    mRect.set(0, top, picWidth, top + mXItemHeight);

                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else {
                        mPaint.setColor(mCOddContent);
                    }
                } else {
                    mRect.set(0, top + mDivHeight, picWidth, top + mDivHeight + mXItemHeight);

                    if (i == size - 3) {
                        mPaint.setColor(mCAvgYilouBg);
                    } else if (i == size - 1) {
                        mPaint.setColor(mCLianchuBg);
                    } else {
                        mPaint.setColor(Color.WHITE);
                    }
                }

                canvas.drawRect(mRect, mPaint);

                if (i < size - mStatCount) {
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, top, picWidth, top, mPaint);
                }
            }
        }

        int left;
        int right;
        mPaint.setColor(mCDiv);

        for (int i = 1; i < share.length; i++) {
            if (i == 1) {
                left = mFormWidth;
            } else if (i == share.length / 2) {
                left = picWidth / 2 + mFormWidth;
            } else if (i < share.length / 2) {
                left = mFormWidth + mRatioWidth * i;
            } else {
                left = picWidth / 2 + mFormWidth + mRatioWidth * (i - share.length / 2);
            }
            canvas.drawLine(left, 0, left, picHeight, mPaint);
        }


        // Assumes the split row has no more cells than the header. A hit cell is filled red and
        // shows its header label; other cells show the miss count when mShowYilou is set.
        for (int n = 0; n < totalLine; n++) {
            TrendData trendData = mTrendData.get(n);

            String[] ballStrs = getTrendData(trendData);

            int top = mXItemHeight * n;

            int tsize = ballStrs.length;
            for (int i = 0; i < tsize; i++) {


                if (i == 0) {
                    left = 0;
                    right = mFormWidth;
                } else if (i == share.length / 2) {
                    left = picWidth / 2;
                    right = picWidth / 2 + mFormWidth;
                } else if (i < share.length / 2) {
                    left = mFormWidth + mRatioWidth * (i - 1);
                    right = mFormWidth + mRatioWidth * i;
                } else {
                    left = picWidth / 2 + mFormWidth + mRatioWidth * (i - share.length / 2 - 1);
                    right = picWidth / 2 + mFormWidth + mRatioWidth * (i - share.length / 2);
                }

                mRect.set(left, top, right, top + mXItemHeight);


                if (ballStrs[i].equals("0")) {
                    mPaint.setStyle(Style.FILL);
                    mPaint.setColor(mCBallRed);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(Color.WHITE);
                    drawText2Rect(share[i], canvas, mRect, mPaint);
                } else {
                    if (mShowYilou) {
                        mPaint.setColor(mCYilou);
                        drawText2Rect(ballStrs[i], canvas, mRect, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Also used for danshuang. All cells are mFormWidth wide, so cell i starts at i × mFormWidth
     * and column dividers fall on every multiple. Hit cells are filled red and show the header
     * label in place of a number.
     */
    private void drawXingtaiContent() {
        String[] share = getHeaderStr();

        final int totalLine = mTrendData.size() - mStatCount;

        int picWidth = mFormWidth * share.length;
        int picHeight = mXItemHeight * totalLine;

        Canvas canvas = mPicContent.beginRecording(picWidth, picHeight);


        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Style.FILL);
        final int size = mTrendData.size();
        for (int i = 0; i <= size; i++) {
            int top = i * mXItemHeight;
            if (i != size) { // 最后一行不画了

                if (i < size - mStatCount) {
                    mRect.set(0, top, picWidth, top + mXItemHeight);

                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else {
                        mPaint.setColor(mCOddContent);
                    }
                } else {
                    mRect.set(0, top + mDivHeight, picWidth, top + mDivHeight + mXItemHeight);

                    if (i == size - 3) {
                        mPaint.setColor(mCAvgYilouBg);
                    } else if (i == size - 1) {
                        mPaint.setColor(mCLianchuBg);
                    } else {
                        mPaint.setColor(Color.WHITE);
                    }
                }

                canvas.drawRect(mRect, mPaint);

                if (i < size - mStatCount) {
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, top, picWidth, top, mPaint);
                }
            }
        }

        mPaint.setColor(mCDiv);

        for (int i = 1; i < share.length; i++) {
            int left = mFormWidth * i;
            canvas.drawLine(left, 0, left, picHeight, mPaint);
        }


        for (int n = 0; n < totalLine; n++) {
            TrendData trendData = mTrendData.get(n);

            String[] ballStrs = getTrendData(trendData);

            int top = mXItemHeight * n;

            int tsize = ballStrs.length;
            for (int i = 0; i < tsize; i++) {
                int left = mFormWidth * i;
                mRect.set(left, top, left + mFormWidth, top + mXItemHeight);


                if (ballStrs[i].equals("0")) {
                    mPaint.setStyle(Style.FILL);
                    mPaint.setColor(mCBallRed);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(Color.WHITE);
                    drawText2Rect(share[i], canvas, mRect, mPaint);
                } else {
                    if (mShowYilou) {
                        mPaint.setColor(mCYilou);
                        drawText2Rect(ballStrs[i], canvas, mRect, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Returns the header labels for the form layouts: big/small, odd/even, prime/composite and the
     * count ratios. For any other type the array is empty, which ball layouts never index.
     */
    private String[] getHeaderStr() {
        String[] share = new String[]{};
        if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oddeven && mPlayType == ConstantlyActivity.CSPlayType.star2zuxuan) {
            share = new String[]{"形态", "0:2", "1:1", "2:0", "形态", "0:2", "1:1", "2:0"};
        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.oddeven && (mPlayType == ConstantlyActivity.CSPlayType.star3zu3 || mPlayType == ConstantlyActivity.CSPlayType.star3zu6)) {
            share = new String[]{"形态", "0:3", "1:2", "2:1", "3:0", "形态", "0:3", "1:2", "2:1", "3:0"};
        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.danshuang) {
            share = new String[]{"大", "小", "单", "双", "大", "小", "单", "双"};
        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai1) {
            share = new String[]{"大", "小", "奇", "偶", "质", "合"};
        } else if (mAnalyseType == LotteryTrendConstantlyActivity.AnalyseType.xingtai2) {
            share = new String[]{"大", "小", "奇", "偶", "质", "合", "大", "小", "奇", "偶", "质", "合"};
        }
        return share;
    }




    /**
     * Always returns null; the text stored by updateLeftTime is not returned here.
     */
    @Override
    protected CharSequence getKuaiPingLeftTime() {
        return null;
    }



}
