/*
 * Builds a scrollable trend table from a list of TrendData rows by recording separate Pictures for
 * the corner, the top header, the left issue column, the main grid and a bottom selection strip,
 * choosing columns and widths from the current analyse type and play type. updateData and
 * setAnalyseType store that state and rerun initChart, which rebuilds the hezhi polyline in
 * mPathPoint before handing over to ATrendChart; the draw overrides then record into their own
 * pictures. The last four rows of the list are statistic rows, drawn below a divider band, while
 * the rows before them are data rows. All drawing shares one Paint and one Rect, so every step
 * sets colour, style and bounds before use. Taps on the bottom strip toggle zero-based indices in
 * mSelects and report the set to the registered listener.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lormevio.data.TrendData;
import com.lormevio.lottery.KuaiThreeTrendActivity;
import com.lormevio.lottery.KuaiThreeTrendActivity.PlayType;
import com.lormevio.lottery.R;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Fills the pictures, paint, colours and item sizes inherited from ATrendChart (mPicXTop, mPicY,
 * mPicContent, mPicXBottom, mPicLeftTop, mPicLeftBottom, mXItemWidth and so on), following
 * mAnalyseType for the header, left column and grid, and mPlayType for the bottom strip.
 */
public class KuaiThreeTrendChart extends ATrendChart {
    private final static String TAG = "KuaiThreeTrendChart";
    /**
     * Count of trailing statistic rows in mTrendData, which are drawn below the divider band.
     * updateData rejects shorter lists, so the list holds either zero rows or at least four.
     */
    private static final int MIN_ROW_NUM = 4;
    private static final boolean DEBUG = false;
    final int mDefBallCount = 10;
    /**
     * Number of hezhi columns; the header labels zero-based column i as i + 3, so column 0 reads 3
     * and column 15 reads 18.
     */
    private static final int HEZHI_NUM = 16;
    private static final int JB_ITEM_NUM = 3;
    private static final int JB_BALL_NUM = 6;

    final int mMaxSignleNum = 9;
    /**
     * Upper bound of the zoom range that initChart passes to the base class as {0, 1.3}.
     */
    final float mDefMaxScale = 1.3f;
    /**
     * Left-column width used instead of mYItemWidth in hezhi mode by drawXHezhi, drawYHezhi and
     * drawLeftBottom, so the corner, issue column and bottom-left cell stay the same width.
     */
    protected int mYItemWidthHezhi;

    /**
     * Chart-owned list of rows; updateData clears it and adds the caller's elements, so later
     * changes to the caller's list do not reach it, though the TrendData objects themselves are
     * shared.
     */
    private ArrayList<TrendData> mTrendData = new ArrayList<TrendData>(0);
    /**
     * Play type; chooses the bottom strip's labels, the bottom-left label and the number of
     * tappable cells in onClick.
     */
    private PlayType mPlayType;
    /**
     * Analyse type; chooses the header, left column and grid layout, and whether initPathPoint
     * builds a path.
     */
    private KuaiThreeTrendActivity.AnalyseType mAnalyseType;
    /**
     * When true, the hezhi and 2BT/2TH grids stroke mPathPoint; toggled through setDrawLine.
     */
    private boolean mDrawLine = true;
    /**
     * When false, non-zero cells of data rows are left blank instead of showing their value; hits
     * and statistic rows are drawn either way.
     */
    private boolean mShowYilou = true;
    /**
     * Polyline through the hit cell of each data row, filled by initPathPoint in hezhi mode and
     * reset whenever the data or analyse type changes.
     */
    private Path mPathPoint = new Path();
    /**
     * Fill colours for hit squares in the first three columns of the four-column STH grid; the
     * fourth column uses mCBallRed.
     */
    protected int m3THColor;
    protected int m3BTHColor;
    protected int m2THColor;

    private Context mContext;
    private int mMulNumTextSize;
    /**
     * Height of each selection box in the six-box bottom strip.
     */
    protected int mSelectHeight;
    /**
     * Gap between selection boxes, also used as their top offset in drawXBottom3TH.
     */
    protected int mSelectDiv;
    /**
     * Column width of the four-column STH header and grid.
     */
    protected int mXItemWidth3TH;
    /**
     * Left margin of the boxes in drawXBottom3TH and the top offset of the cells in the hezhi
     * strip.
     */
    private int mBottomMargin;
    /**
     * It is also the left offset of every data column in the 2BT, 2TH and STH headers and grids.
     */
    protected int mX3THcode;//开奖号一栏的宽度
    protected int mSelectMargin;
    /**
     * Column width of the six-column 2TH header and grid.
     */
    protected int mXItemWidth2TH;

    /**
     * Labels of the six bottom-strip boxes for santonghaodanxuan; index k in mSelects stands for
     * STH_SELECT[k].
     */
    public static final String[] STH_SELECT = new String[]{"111", "222", "333", "444", "555", "666",};
    /**
     * Bottom-strip labels for sanbutonghao; six entries, matching the six-box width in
     * drawXBottom3TH and the limit in onClick.
     */
    public static final String[] SBTH_SELECT = new String[]{"1", "2", "3", "4", "5", "6"};
    /**
     * Bottom-strip labels for erbutonghao, also six entries.
     */
    public static final String[] ETH_SELECT = new String[]{"1", "2", "3", "4", "5", "6"};
    /**
     * Four header and hit labels for the STH grid; a row's form values are read against these by
     * index.
     */
    public static final String[] STH_ITEM = new String[]{"三同号", "三不同", "二同号", "二不同",};
    /**
     * Six header and hit labels for the 2TH grid, one per mXItemWidth2TH column.
     */
    public static final String[] ETH_ITEM = new String[]{"11", "22", "33", "44", "55", "66",};
    /**
     * Fifteen header and hit labels for the 2BT grid: every pair of distinct digits 1 to 6 in
     * ascending order, grouped by first digit, so a data row's form needs at least fifteen values.
     */
    public static final String[] EBT_ITEM = new String[]{
            "12", "13", "14", "15", "16",
            "23", "24", "25", "26",
            "34", "35", "36",
            "45", "46",
            "56",
    };

    private SelectedChangeListener mSelecedChangeListener;
    //选择改变时调用
    private SelectedChangeListener mOnSelectedChangeListener;
    /**
     * Sorted zero-based indices of selected bottom-strip cells; onClick toggles entries,
     * updateData clears them, and getSelects and the listener receive this same set rather than a
     * copy.
     */
    private TreeSet<Integer> mSelects = new TreeSet<Integer>();
    /**
     * Scratch bounds shared by all drawing helpers and reset before each cell, band or label is
     * drawn.
     */
    private Rect mRect = new Rect();
    //位选选中的球宽度
    private int bxWidth;

    /**
     * Reads the chart's sizes and colours from dimension and colour resources after the base
     * constructor has run.
     */
    public KuaiThreeTrendChart(Context context, LottoTrendView trendView) {
        super(context, trendView);
        // Centre alignment makes Paint.drawText treat its x as the horizontal centre of the text.
        mPaint.setTextAlign(Paint.Align.CENTER);

        mContext = context;
        Resources resource = context.getResources();
        mYItemWidthHezhi = resource.getDimensionPixelSize(R.dimen.trend_y_item_width_k3_hezhi);
        mYItemWidth = resource.getDimensionPixelSize(R.dimen.trend_y_item_width_kuai3);
        mMulNumTextSize = resource.getDimensionPixelSize(R.dimen.trend_mulnum_text_size);
        mSelectHeight = resource.getDimensionPixelSize(R.dimen.trend_select_text_height);
        mSelectDiv = resource.getDimensionPixelSize(R.dimen.trend_select_text_div);
        mXItemWidth3TH = resource.getDimensionPixelSize(R.dimen.trend_sth_item_name_width);
        mX3THcode = resource.getDimensionPixelSize(R.dimen.trend_sth_code_name_width);
        mSelectMargin = 0;
        mXItemWidth2TH = resource.getDimensionPixelSize(R.dimen.trend_x_2th_item_width);
        m3THColor = resource.getColor(R.color.trend_3th);
        m3BTHColor = resource.getColor(R.color.trend_3bth);
        m2THColor = resource.getColor(R.color.trend_2th);
        mBottomMargin = resource.getDimensionPixelSize(R.dimen.trend_bottom_select_margin);


    }

    /**
     * Rebuilds the chart for the given view size and scale; does nothing when either dimension is
     * zero or the list holds fewer than four rows, so earlier recordings stay in place.
     */
    @Override
    public void initChart(Context context, int with, int height, float scale) {
        if (with == 0
                || height == 0
                || mTrendData == null
                || mTrendData.size() < MIN_ROW_NUM) return;
        mScaleRange = new float[]{0, mDefMaxScale};

        // The hezhi path is rebuilt from the current rows and analyse type before the base setup
        // continues, so content recorded from here on strokes the new path.
        initPathPoint();
        super.initChart(context, with, height, scale);
        // Sets the view's vertical position to minus the recorded left-column height; skipped when
        // there is no view or no left-column picture.
        if (mTrendView != null && mPicY != null) {
            mTrendView.setNowY(-mPicY.getHeight());
        }
    }

    /**
     * Records the top-left corner, whose width follows the left column: mYItemWidthHezhi in hezhi
     * mode, mYItemWidth otherwise. Both helpers begin the recording that is ended here.
     */
    @Override
    public void drawLeftTop() {
        if (mAnalyseType == KuaiThreeTrendActivity.AnalyseType.hezhi) drawXHezhi();
        else drawXLottery();
        mPicLeftTop.endRecording();
    }

    /**
     * Corner for non-hezhi modes: a filled cell with the issue label. Its height is read from the
     * recorded top header, so drawXTop should have run first or the cell is zero-high.
     */
    private void drawXLottery() {
        int height = mPicXTop.getHeight();
        Canvas canvas = mPicLeftTop.beginRecording(mYItemWidth, height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCQihaoText);
        mRect.set(0, 0, mYItemWidth, height);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mLcTextSize);
        drawText2Rect("期号", canvas, mRect, mPaint);
    }

    /**
     * Same as drawXLottery but at the wider hezhi left-column width.
     */
    private void drawXHezhi() {
        int height = mPicXTop.getHeight();
        Canvas canvas = mPicLeftTop.beginRecording(mYItemWidthHezhi, height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCQihaoText);
        mRect.set(0, 0, mYItemWidthHezhi, height);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(mLcTextSize);
        drawText2Rect("期号", canvas, mRect, mPaint);
    }

    /**
     * Records the top header for the current analyse type; the four STH-style types share the
     * four-column header and the two ertonghao types the six-column one. mAnalyseType must be set,
     * since switching on a null enum throws NullPointerException.
     */
    @Override
    public void drawXTop() {
        Logger2.log(TAG, "drawXTop");
        mPaint.setTextSize(mCTextSize);
        switch (mAnalyseType) {
            case lottery:
                drawXTopLottery();
                break;
            case hezhi:
                drawXTopHeZhi();
                break;
            case santonghaodanxuan:
            case santonghaotongxuan:
            case sanbutonghao:
                drawXTopSTH();
                break;
            case erbutonghao:
                drawXTop2BT();
                break;
            case ertonghaodanxuan:
            case ertonghaofuxuan:
                drawXTop2TH();
                break;
            case sanlianhaotongxuan:
                drawXTopSTH();
                break;
        }

        mPicXTop.endRecording();
    }

    /**
     * Header for erbutonghao: a code column of mX3THcode followed by fifteen pair columns. Example
     * with mX3THcode 120 and mXItemWidth 40: width 120 + 15 * 40 = 720, and column i spans 120 +
     * 40i to 160 + 40i.
     */
    private void drawXTop2BT() {
        Logger2.log(TAG, "drawXTop2BT");
        int columns = EBT_ITEM.length;
        int width = mX3THcode + columns * mXItemWidth;
        Canvas canvas = mPicXTop.beginRecording(width, mXItemHeight);
        mRect.set(0, 0, width, mXItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCXTitleBg);
        canvas.drawRect(mRect, mPaint);

        mPaint.setTextSize(mXTextSize);

        mPaint.setColor(mCDiv);
        // Divider at the right edge of the code column; the loop below draws the same line again
        // for i = 0.
        canvas.drawLine(mX3THcode, 0, mX3THcode, mXItemHeight, mPaint);

        mPaint.setColor(Color.WHITE);
        mRect.set(0, 0, mX3THcode, mXItemHeight);
        mPaint.setColor(Color.WHITE);
        drawText2Rect("开奖号", canvas, mRect, mPaint);

        // Each pass draws the column's left divider, then centres its pair label in the column.
        for (int i = 0; i < columns; i++) {
            int x = mXItemWidth * i;
            mPaint.setColor(mCDiv);
            canvas.drawLine(x + mX3THcode, 0, x + mX3THcode, mXItemHeight, mPaint);
            mRect.set(x
                    + mX3THcode, 0, x
                    + mX3THcode + mXItemWidth, mXItemHeight);
            mPaint.setColor(Color.WHITE);
            drawText2Rect(EBT_ITEM[i], canvas, mRect, mPaint);
        }
    }

    /**
     * Header for the ertonghao types: code column plus six columns of mXItemWidth2TH labelled from
     * ETH_ITEM, laid out the same way as drawXTop2BT.
     */
    private void drawXTop2TH() {
        Logger2.log(TAG, "drawXTop2TH");
        int columns = ETH_ITEM.length;
        int width = mX3THcode + columns * mXItemWidth2TH;
        Canvas canvas = mPicXTop.beginRecording(width, mXItemHeight);
        mRect.set(0, 0, width, mXItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCXTitleBg);
        canvas.drawRect(mRect, mPaint);

        mPaint.setTextSize(mXTextSize);

        mPaint.setColor(mCDiv);
        canvas.drawLine(mX3THcode, 0, mX3THcode, mXItemHeight, mPaint);

        mPaint.setColor(Color.WHITE);
        mRect.set(0, 0, mX3THcode, mXItemHeight);
        mPaint.setColor(Color.WHITE);
        drawText2Rect("开奖号", canvas, mRect, mPaint);

        for (int i = 0; i < columns; i++) {
            int x = mXItemWidth2TH * i;
            mPaint.setColor(mCDiv);
            canvas.drawLine(x + mX3THcode, 0, x + mX3THcode, mXItemHeight, mPaint);
            mRect.set(x
                    + mX3THcode, 0, x
                    + mX3THcode + mXItemWidth2TH, mXItemHeight);
            mPaint.setColor(Color.WHITE);
            drawText2Rect(ETH_ITEM[i], canvas, mRect, mPaint);
        }
    }

    /**
     * Header for the STH-style types: code column plus four columns of mXItemWidth3TH labelled
     * from STH_ITEM; drawContent3TH uses the same offsets.
     */
    private void drawXTopSTH() {
        Logger2.log(TAG, "drawXTopSTH");
        int columns = STH_ITEM.length;
        int width = mX3THcode + columns * mXItemWidth3TH;
        Canvas canvas = mPicXTop.beginRecording(width, mXItemHeight);
        mRect.set(0, 0, width, mXItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCXTitleBg);
        canvas.drawRect(mRect, mPaint);

        mPaint.setTextSize(mXTextSize);

        mPaint.setColor(mCDiv);
        canvas.drawLine(mX3THcode, 0, mX3THcode, mXItemHeight, mPaint);

        mPaint.setColor(Color.WHITE);
        mRect.set(0, 0, mX3THcode, mXItemHeight);
        mPaint.setColor(Color.WHITE);
        drawText2Rect("开奖号", canvas, mRect, mPaint);

        for (int i = 0; i < columns; i++) {
            int x = mXItemWidth3TH * i;
            mPaint.setColor(mCDiv);
            canvas.drawLine(x + mX3THcode, 0, x + mX3THcode, mXItemHeight, mPaint);
            mRect.set(x
                    + mX3THcode, 0, x
                    + mX3THcode + mXItemWidth3TH, mXItemHeight);
            mPaint.setColor(Color.WHITE);
            drawText2Rect(STH_ITEM[i], canvas, mRect, mPaint);
        }
    }

    /**
     * Hezhi header: sixteen mXItemWidth columns starting at x = 0, with no code column, each with
     * a left divider.
     */
    private void drawXTopHeZhi() {
        int columns = HEZHI_NUM;
        int width = columns * mXItemWidth;
        Canvas canvas = mPicXTop.beginRecording(width, mXItemHeight);
        mRect.set(0, 0, width, mXItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCXTitleBg);
        canvas.drawRect(mRect, mPaint);

        mPaint.setTextSize(mXTextSize);

        for (int i = 0; i < columns; i++) {
            int x = mXItemWidth * i;
            mPaint.setColor(mCDiv);
            canvas.drawLine(x, 0, x, mXItemHeight, mPaint);
            mRect.set(x, 0, x + mXItemWidth, mXItemHeight);
            mPaint.setColor(Color.WHITE);
            // Integer addition happens before the string concatenation, so i = 0 yields "3" and i
            // = 15 yields "18".
            drawText2Rect(i + 3 + "", canvas, mRect, mPaint);
        }
    }

    /**
     * Lottery header: three name columns of mXItemNameWidth for the code, sum and space values,
     * then six number columns. With mXItemNameWidth 60 and mXItemWidth 40 the width is 180 + 240 =
     * 420.
     */
    private void drawXTopLottery() {
        int columns = 6;
        int x = mXItemNameWidth;
        int nameWidth = mXItemNameWidth * 3;
        int width = nameWidth + columns * mXItemWidth;
        Canvas canvas = mPicXTop.beginRecording(width, mXItemHeight);
        mRect.set(0, 0, width, mXItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCXTitleBg);
        canvas.drawRect(mRect, mPaint);

        mPaint.setTextSize(mXTextSize);

        //绘制名称的分隔线
        for (int i = 1; i <= 3; i++) {
            // Dividers at the right edges of the three name columns, x = 60, 120 and 180 in the
            // example.
            int xx = x * i;
            mPaint.setColor(mCDiv);
            canvas.drawLine(xx, 0, xx, mXItemHeight, mPaint);
        }


        mPaint.setTextSize(mXTextSize);
        mPaint.setColor(Color.WHITE);
        mRect.set(0, 0, x, mXItemHeight);
        drawText2Rect("开奖号", canvas, mRect, mPaint);
        mRect.set(x, 0, x * 2, mXItemHeight);
        drawText2Rect("和值", canvas, mRect, mPaint);
        mRect.set(x * 2, 0, x * 3, mXItemHeight);
        drawText2Rect("跨度", canvas, mRect, mPaint);

        // Column i (1 to 6) spans nameWidth + (i - 1) * w to nameWidth + i * w with its divider on
        // the right edge; "0" + i gives the labels 01 to 06.
        for (int i = 1; i <= columns; i++) {
            x = mXItemWidth * i;
            mPaint.setColor(mCDiv);
            canvas.drawLine(nameWidth + x, 0, nameWidth + x, mXItemHeight, mPaint);
            mRect.set(nameWidth + x - mXItemWidth, 0, nameWidth + x, mXItemHeight);
            mPaint.setColor(Color.WHITE);
            drawText2Rect("0" + i, canvas, mRect, mPaint);
        }

    }

    /**
     * Records the left issue column; every analyse type except hezhi uses drawYLottery at
     * mYItemWidth, and hezhi uses drawYHezhi at the wider width.
     */
    @Override
    public void drawY() {
        switch (mAnalyseType) {
            case lottery:
                drawYLottery();
                break;
            case hezhi:
                drawYHezhi();
                break;
            case santonghaodanxuan:
            case santonghaotongxuan:
            case sanbutonghao:
            case erbutonghao:
            case ertonghaodanxuan:
            case ertonghaofuxuan:
            case sanlianhaotongxuan:
                drawYLottery();
                break;
        }

        mPicY.endRecording();
    }

    /**
     * Left column: one cell per row plus a divider band of mDivHeight before the first statistic
     * row, which is why the picture is mDivHeight taller than the rows.
     */
    private void drawYLottery() {
        int rowCounts = mTrendData.size();
        int height = rowCounts * mYItemHeight + mDivHeight;
        Canvas canvas = mPicY.beginRecording(mYItemWidth, height);

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < rowCounts; i++) {
            int y = i * mYItemHeight;
            // At index size - 4 the band is painted white with lines at its top and bottom, then
            // this row's cell is moved below it. Example with 10 rows and mYItemHeight 40: the
            // band starts at y = 240 and row 6 is drawn from 240 + mDivHeight.
            if (i == rowCounts - MIN_ROW_NUM) {
                mRect.set(0, i * mYItemHeight, mYItemWidth, i * mYItemHeight + mDivHeight);
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(mRect, mPaint);
                mPaint.setColor(mCDiv);
                canvas.drawLine(0, y, mYItemWidth, y, mPaint);
                canvas.drawLine(0, mDivHeight + y - 1, mYItemWidth + mXItemWidth * 6, mDivHeight
                        + y - 1, mPaint);
                mRect.set(0, mDivHeight + y, mYItemWidth, mYItemHeight + y + mDivHeight);
            } else {
                // Rows after the band keep the same mDivHeight shift; rows before it sit at i *
                // mYItemHeight.
                if (i > rowCounts - MIN_ROW_NUM) {
                    mRect.set(0, mDivHeight + y, mYItemWidth, mYItemHeight + y + mDivHeight);
                } else mRect.set(0, y, mYItemWidth, mYItemHeight + y);
            }
            String pid;
            // The row's type picks its label and colours; getType must not return null because
            // equals is called on its result.
            String type = mTrendData.get(i).getType();
            if (type.equals("row")) {
                // Data rows show the pid without its first four characters, so a pid needs at
                // least four characters or substring throws; the background alternates by index
                // parity.
                pid = mTrendData.get(i).getPid().substring(4);
                if (i % 2 == 0) {
                    mPaint.setColor(mCOddY);
                } else mPaint.setColor(mCEvenY);
                canvas.drawRect(mRect, mPaint);
                mPaint.setColor(mCYText);
            } else if (type.equals("dis")) {
                // The statistic types dis, avg, mmv and mlv get fixed labels with their own
                // background and text colours; any other type is labelled "??" with no background
                // fill.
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
            mPaint.setTextSize(mYTextSize);
            drawText2Rect(pid, canvas, mRect, mPaint);
        }
    }

    /**
     * Variant of drawYLottery whose band, statistic cells and lower divider extend mXItemNameWidth
     * further right, while data-row cells stay mYItemWidth wide.
     */
    private void drawYXingtai() {
        int rowCounts = mTrendData.size();
        int height = rowCounts * mYItemHeight + mDivHeight;
        Canvas canvas = mPicY.beginRecording(mYItemWidth, height);

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < rowCounts; i++) {
            int y = i * mYItemHeight;
            if (i == rowCounts - MIN_ROW_NUM) {
                mRect.set(0, i * mYItemHeight, mYItemWidth + mXItemNameWidth, i * mYItemHeight
                        + mDivHeight);
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(mRect, mPaint);
                mPaint.setColor(mCDiv);
                canvas.drawLine(0, y, mYItemWidth, y, mPaint);
                canvas.drawLine(0, mDivHeight + y - 1, mYItemWidth + mXItemNameWidth + mXItemWidth,
                        mDivHeight + y - 1, mPaint);
                mRect.set(0, mDivHeight + y, mYItemWidth + mXItemNameWidth, mYItemHeight + y +
                        mDivHeight);
            } else {
                if (i > rowCounts - MIN_ROW_NUM) {
                    mRect.set(0, mDivHeight + y, mYItemWidth + mXItemNameWidth, mYItemHeight + y +
                            mDivHeight);
                } else mRect.set(0, y, mYItemWidth, mYItemHeight + y);
            }
            String pid;
            String type = mTrendData.get(i).getType();
            if (type.equals("row")) {
                pid = mTrendData.get(i).getPid().substring(4);
                if (i % 2 == 0) {
                    mPaint.setColor(mCOddY);
                } else mPaint.setColor(mCEvenY);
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
            mPaint.setTextSize(mYTextSize);
            drawText2Rect(pid, canvas, mRect, mPaint);
        }
    }

    /**
     * Hezhi left column: the same row, band and label logic as drawYLottery at mYItemWidthHezhi.
     */
    private void drawYHezhi() {
        int rowCounts = mTrendData.size();
        int height = rowCounts * mYItemHeight + mDivHeight;
        Canvas canvas = mPicY.beginRecording(mYItemWidthHezhi, height);

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < rowCounts; i++) {
            int y = i * mYItemHeight;
            if (i == rowCounts - MIN_ROW_NUM) {
                mRect.set(0, i * mYItemHeight, mYItemWidthHezhi, i * mYItemHeight + mDivHeight);
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(mRect, mPaint);
                mPaint.setColor(mCDiv);
                canvas.drawLine(0, y, mYItemWidthHezhi, y, mPaint);
                canvas.drawLine(0, mDivHeight + y - 1, mYItemWidthHezhi + mXItemWidth * 6,
                        mDivHeight + y - 1, mPaint);
                mRect.set(0, mDivHeight + y, mYItemWidthHezhi, mYItemHeight + y + mDivHeight);
            } else {
                if (i > rowCounts - MIN_ROW_NUM) {
                    mRect.set(0, mDivHeight + y, mYItemWidthHezhi, mYItemHeight + y + mDivHeight);
                } else mRect.set(0, y, mYItemWidthHezhi, mYItemHeight + y);
            }
            String pid;
            String type = mTrendData.get(i).getType();
            if (type.equals("row")) {
                pid = mTrendData.get(i).getPid().substring(4);
                if (i % 2 == 0) {
                    mPaint.setColor(mCOddY);
                } else mPaint.setColor(mCEvenY);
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
            mPaint.setTextSize(mYTextSize);
            drawText2Rect(pid, canvas, mRect, mPaint);
        }
    }

    /**
     * Records the bottom selection strip. Lottery mode and the four non-selectable play types get
     * an empty 0 x 0 picture, which leaves onClick no strip area to accept taps in.
     */
    @Override
    protected void drawXBottom() {
        Logger2.log(TAG, "drawXBottom");
        //这些类型不绘制投注区
        if (mAnalyseType == KuaiThreeTrendActivity.AnalyseType.lottery
                || mPlayType == PlayType.ertonghaofuxuan
                || mPlayType == PlayType.ertonghaodanxuan
                || mPlayType == PlayType.sanlianhaotongxuan
                || mPlayType == PlayType.santonghaotongxuan) {
            mPicXBottom.beginRecording(0, 0);
        } else {
            // Hezhi gets the sixteen-ball strip; santonghaodanxuan, sanbutonghao and erbutonghao
            // share the six-box strip with different labels.
            switch (mPlayType) {
                case hezhi:
                    drawXBottomHezhi();
                    break;
                case santonghaodanxuan:
                    drawXBottom3TH();
                    break;
                case sanbutonghao:
                    drawXBottom3TH();
                    break;
                case erbutonghao:
                    drawXBottom3TH();
                    break;
            }

            mPicXBottom.endRecording();
        }

    }

    /**
     * Hezhi strip: sixteen cells of mXItemWidth, each with a circle that is filled when selected
     * and outlined otherwise. Sets bxWidth to mXItemWidth so onClick maps a tap to cell x /
     * mXItemWidth.
     */
    private void drawXBottomHezhi() {
        int columns = 16;
        int width = columns * mXItemWidth;
        int height = mXItemHeight;
        bxWidth = mXItemWidth;
        Canvas canvas = mPicXBottom.beginRecording(width, height);
        mRect.set(0, 0, width, height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mRect, mPaint);

        mPaint.setColor(mCDiv);
        // Thin line near the top edge that separates the strip from the grid above.
        canvas.drawLine(0, 2, width, 2, mPaint);
        mPaint.setTextSize(mXTextSize);

        for (int i = 1; i <= 16; i++) {
            // Cells start mBottomMargin below the top; cell i (1-based) covers (i - 1) * w to i *
            // w.
            mRect.set((i - 1) * mXItemWidth, mBottomMargin, i * mXItemWidth, height);
            // Selection indices are zero-based, so cell i checks i - 1.
            if (mSelects.contains(i - 1)) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mCBallSelectedRed);
                canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize, mPaint);
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mCBallSelectedStroke);
                canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize, mPaint);
                mPaint.setColor(mCXbottomTextRed);
                mPaint.setStyle(Paint.Style.FILL);
            }
            // Label i + 2 runs 3 to 18, so selection index k stands for the same value as header
            // column k, which shows k + 3.
            drawText2Rect(i + 2 + "", canvas, mRect, mPaint);
        }
        mPicXBottom.endRecording();
    }

    /**
     * Six-box strip for santonghaodanxuan (the default labels), sanbutonghao and erbutonghao. Sets
     * bxWidth to mXItemWidth + mSelectDiv, the distance between box starts, for onClick's index
     * calculation.
     */
    private void drawXBottom3TH() {
        Logger2.log(TAG, "drawXBottom3TH");
        int columns = STH_SELECT.length;
        String[] tids = STH_SELECT;
        switch (mPlayType) {
            case sanbutonghao:
                columns = SBTH_SELECT.length;
                tids = SBTH_SELECT;
                break;
            case erbutonghao:
                columns = ETH_SELECT.length;
                tids = ETH_SELECT;
                break;
        }
        // Width covers six boxes, six gaps and the left margin. Example with w 40, mSelectDiv 10
        // and mBottomMargin 20: 240 + 60 + 20 = 320.
        int width = columns * mXItemWidth + mSelectDiv * 6 + mBottomMargin;
        int height = mXItemHeight;
        int mSelectedHeight = mSelectDiv;
        bxWidth = mXItemWidth + mSelectDiv;
        Canvas canvas = mPicXBottom.beginRecording(width, height);
        mRect.set(0, 0, width, height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mRect, mPaint);

        for (int i = 1; i <= columns; i++) {
            // Selected boxes are filled with white text and others are outlined with coloured
            // text; both branches use the same bounds.
            if (mSelects.contains(i - 1)) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mCBallSelectedRed);
                // Box i spans margin + (i - 1) * (w + div) to margin + i * w + (i - 1) * div, so
                // it is w wide. In the example box 1 is 20 to 60, box 2 is 70 to 110 and box 6 is
                // 270 to 310; vertically it runs from mSelectDiv to mSelectDiv + mSelectHeight.
                mRect.set((i - 1) * (mXItemWidth + mSelectDiv) + mBottomMargin, mSelectedHeight,
                        mBottomMargin + i * mXItemWidth + (i - 1) * mSelectDiv, mSelectHeight +
                                mSelectedHeight);
                canvas.drawRect(mRect, mPaint);
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mCBallSelectedStroke);
                mRect.set((i - 1) * (mXItemWidth + mSelectDiv) + mBottomMargin, mSelectedHeight,
                        mBottomMargin + i * mXItemWidth + (i - 1) * mSelectDiv, mSelectHeight +
                                mSelectedHeight);
                canvas.drawRect(mRect, mPaint);
                mPaint.setColor(mCXbottomTextRed);
                mPaint.setStyle(Paint.Style.FILL);
            }
            drawText2Rect(tids[i - 1], canvas, mRect, mPaint);
        }
    }

    /**
     * Records the bottom-left cell beside the strip, replaced by an empty picture in the same
     * cases as drawXBottom; its width matches the left column for the current analyse type.
     */
    @Override
    protected void drawLeftBottom() {
        Logger2.log(TAG, "drawLeftBottom");
        //这些类型不绘制投注区
        if (mAnalyseType == KuaiThreeTrendActivity.AnalyseType.lottery
                || mPlayType == PlayType.ertonghaodanxuan
                || mPlayType == PlayType.ertonghaofuxuan
                || mPlayType == PlayType.sanlianhaotongxuan
                || mPlayType == PlayType.santonghaotongxuan) {
            mPicLeftBottom.beginRecording(0, 0);
        } else {
            int height = mXItemHeight;
            int width = mYItemWidth;
            // Hezhi mode uses the wider width so this cell lines up with the issue column above
            // it.
            if (mAnalyseType == KuaiThreeTrendActivity.AnalyseType.hezhi) width = mYItemWidthHezhi;
            Canvas canvas = mPicLeftBottom.beginRecording(width, height);
            // Label per play type; play types not listed leave it null.
            String code = null;
            switch (mPlayType) {
                case hezhi:
                    code = "和值";
                    break;
                case santonghaodanxuan:
                    code = "三同号";
                    break;
                case sanbutonghao:
                    code = "三不同";
                    break;
                case erbutonghao:
                    code = "二不同";
                    break;
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            mRect.set(0, 0, width, height);
            canvas.drawRect(mRect, mPaint);
            mPaint.setColor(mCDiv);
            canvas.drawLine(0, 2, width, 2, mPaint);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(mLcTextSize);
            mRect.set(0, 0, width, mXItemHeight);
            drawText2Rect(code, canvas, mRect, mPaint);
            mPicLeftBottom.endRecording();
        }
    }

    /**
     * Records the main grid when there is data; an empty list skips both the drawing and
     * endRecording. The STH-style types share drawContent3TH and the ertonghao types
     * drawContent2TH.
     */
    @Override
    protected void drawContent() {
        Logger2.log(TAG, "drawLeftBottom");
        if (mTrendData.size() > 0) {
            switch (mAnalyseType) {
                case lottery:
                    drawContentLottery();
                    break;
                case hezhi:
                    drawContentHezhi();
                    break;
                case santonghaodanxuan:
                case santonghaotongxuan:
                    drawContent3TH();
                    break;
                case sanbutonghao:
                    drawContent3TH();
                    break;
                case erbutonghao:
                    drawContent2BT();
                    break;
                case ertonghaodanxuan:
                case ertonghaofuxuan:
                    drawContent2TH();
                    break;
                case sanlianhaotongxuan:
                    drawContent3TH();
                    break;
            }
            mPicContent.endRecording();
        }
    }

    /**
     * Erbutonghao grid: code column plus fifteen pair columns, where a data row's form supplies
     * one value per pair and "0" marks a hit. Layers go backgrounds, vertical dividers, band,
     * path, then cell contents, so later layers cover earlier ones.
     */
    private void drawContent2BT() {
        Logger2.log(TAG, "drawLeftBottom");
        int columns = EBT_ITEM.length;
        int contentWidth = mX3THcode + mXItemWidth * columns;
        //content高度包括分割线的高度
        int contentHeight = mYItemHeight * mTrendData.size() + mDivHeight;
        // The picture height uses mYItemHeight per row while the rows below are stepped by
        // mXItemHeight, so the layout lines up when these two sizes are equal.
        Canvas canvas = mPicContent.beginRecording(contentWidth, contentHeight);
        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        int rowNum = mTrendData.size();
        // The i == rowNum pass draws nothing; data rows alternate white and mCOddContent with a
        // top line, and statistic rows are shifted down by mDivHeight.
        for (int i = 0; i <= rowNum; i++) {
            int y = i * mXItemHeight;
            if (i != rowNum) {
                if (i < rowNum - MIN_ROW_NUM) {
                    mRect.set(0, y, contentWidth, y + mXItemHeight);
                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else mPaint.setColor(mCOddContent);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, y, contentWidth, y, mPaint);
                } else {
                    mRect.set(0, mDivHeight + y, contentWidth, mXItemHeight + y + mDivHeight);
                    // Statistic backgrounds go by position: the second row gets mCAvgYilouBg and
                    // the last mCLianchuBg, matching the left column's type colours when the four
                    // rows come in the order dis, avg, mmv, mlv.
                    if (i == rowNum - MIN_ROW_NUM + 1) mPaint.setColor(mCAvgYilouBg);
                    else if (i == rowNum - 1) mPaint.setColor(mCLianchuBg);
                    else mPaint.setColor(Color.WHITE);
                    canvas.drawRect(mRect, mPaint);
                }
            }
        }
        int rowCount = mTrendData.size();
        int totalHeight = mTrendData.size() * mXItemWidth;
        //绘制数据格子的竖线，必须在背景后
        for (int i = 0; i <= 1; i++) {
            // Lines at the left edge and at the right edge of the code column.
            int x = mX3THcode * i;
            mRect.set(x, 0, x + mX3THcode, totalHeight);
            mPaint.setColor(mCDiv);
            canvas.drawLine(x, 0, x, totalHeight, mPaint);
        }
        // Right edge of each pair column, offset by the code column.
        for (int i = 1; i <= columns; i++) {
            int x = mXItemWidth * i;
            mRect.set(x + mX3THcode, 0, x + mX3THcode + mXItemWidth, totalHeight);
            mPaint.setColor(mCDiv);
            canvas.drawLine(x + mX3THcode, 0, x + mX3THcode, totalHeight, mPaint);
        }
        //选号下面的间隔线
        int y = (rowCount - MIN_ROW_NUM) * mXItemHeight;
        // Divider band at (rows - 4) * mXItemHeight, painted over the backgrounds with lines on
        // both edges to match the band in the left column.
        mPaint.setColor(Color.WHITE);
        mRect.set(0, y, contentWidth, y + mDivHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(mCDiv);
        canvas.drawLine(0, y, contentWidth, y, mPaint);
        canvas.drawLine(0, y + mDivHeight - 1, contentWidth, y + mDivHeight - 1, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // mPathPoint is filled only while mAnalyseType is hezhi, so in this mode the stroke adds
        // nothing.
        if (mDrawLine) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mCBallRed);
            canvas.drawPath(mPathPoint, mPaint);
        }

        // Data rows only, indices 0 to size - 5; the statistic rows follow in their own loop.
        for (int i = 0; i < rowCount - MIN_ROW_NUM; i++) {

            TrendData oneLine = mTrendData.get(i);
            String code = oneLine.getCodes();
            // The comma-split form values line up with EBT_ITEM by index, fifteen cells per row.
            String[] data = oneLine.getForm().split(",");

            int y1 = i * mXItemHeight;
            if (i >= rowCount - MIN_ROW_NUM) y1 += mDivHeight;
            /**
             * 画奖号
             */
            mRect.set(0, y1, mX3THcode, y1 + mXItemHeight);

            mPaint.setColor(mCBallRed);
            drawText2Rect(code, canvas, mRect, mPaint);
            for (int j = 0; j < columns; j++) {
                mRect.set(mXItemWidth * j + mX3THcode, y1, mXItemWidth * (j + 1) + mX3THcode, y1 +
                        mXItemHeight);
                if ("row".equals(oneLine.getType())) {
                    // "0" means the pair hit this row: a filled circle with the pair label. Other
                    // values are printed in mCYilou while mShowYilou is on.
                    if (data[j].equals("0")) {
                        //绘制实心圆
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(mCBallRed);
                        canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize,
                                mPaint);
                        mPaint.setColor(Color.WHITE);
                        drawText2Rect(EBT_ITEM[j], canvas, mRect, mPaint);
                    } else {
                        if (mShowYilou) {
                            mPaint.setColor(mCYilou);
                            drawText2Rect(data[j], canvas, mRect, mPaint);
                        }
                    }
                } else {
                    // Rows whose type is not "row" print the raw value in black.
                    mPaint.setColor(Color.BLACK);
                    drawText2Rect(data[j], canvas, mRect, mPaint);
                }
            }
        }

        // Statistic rows: a dash in the code column, then the comma-split num values one per pair
        // column, each at i * mYItemHeight + mDivHeight below the band.
        for (int i = mTrendData.size() - MIN_ROW_NUM; i < mTrendData.size(); i++) {
            String[] data = mTrendData.get(i).getNum().split(",");
            mPaint.setTextSize(mYTextSize);
            mPaint.setColor(Color.BLACK);
            mRect.set(0, i * mYItemHeight + mDivHeight, mX3THcode, i * mYItemHeight + mXItemHeight + mDivHeight);
            drawText2Rect("-", canvas, mRect, mPaint);


            for (int j = 0; j < data.length; j++) {
                int x = mX3THcode + mXItemWidth * j;
                int x1 = x + mXItemWidth;
                int y1 = i * mYItemHeight;
                mRect.set(x, y1 + mDivHeight, x1, y1 + mXItemHeight + mDivHeight);
                drawText2Rect(data[j], canvas, mRect, mPaint);
            }
        }

    }

    /**
     * Ertonghao grid: like drawContent2BT but with six ETH_ITEM columns of mXItemWidth2TH; here
     * the path is stroked before the band, which changes nothing because the path is empty outside
     * hezhi mode.
     */
    private void drawContent2TH() {
        Logger2.log(TAG, "drawContent2TH");

        int columns = ETH_ITEM.length;
        int contentWidth = mX3THcode + mXItemWidth2TH * columns;
        //content高度包括分割线的高度
        int contentHeight = mYItemHeight * mTrendData.size() + mDivHeight;
        Canvas canvas = mPicContent.beginRecording(contentWidth, contentHeight);
        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        int rowNum = mTrendData.size();
        for (int i = 0; i <= rowNum; i++) {
            int y = i * mXItemHeight;
            if (i != rowNum) {
                if (i < rowNum - MIN_ROW_NUM) {
                    mRect.set(0, y, contentWidth, y + mXItemHeight);
                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else mPaint.setColor(mCOddContent);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, y, contentWidth, y, mPaint);
                } else {
                    mRect.set(0, mDivHeight + y, contentWidth, mXItemHeight + y + mDivHeight);
                    if (i == rowNum - MIN_ROW_NUM + 1) mPaint.setColor(mCAvgYilouBg);
                    else if (i == rowNum - 1) mPaint.setColor(mCLianchuBg);
                    else mPaint.setColor(Color.WHITE);
                    canvas.drawRect(mRect, mPaint);
                }
            }
        }
        int rowCount = mTrendData.size();
        int totalHeight = mTrendData.size() * mXItemWidth;
        //绘制数据格子的竖线，必须在背景后
        for (int i = 0; i <= 1; i++) {
            int x = mX3THcode * i;
            mRect.set(x, 0, x + mX3THcode, totalHeight);
            mPaint.setColor(mCDiv);
            canvas.drawLine(x, 0, x, totalHeight, mPaint);
        }
        for (int i = 1; i <= columns; i++) {
            int x = mXItemWidth2TH * i;
            mRect.set(x + mX3THcode, 0, x + mX3THcode + mXItemWidth2TH, totalHeight);
            mPaint.setColor(mCDiv);
            canvas.drawLine(x + mX3THcode, 0, x + mX3THcode, totalHeight, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawLine) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mCBallRed);
            canvas.drawPath(mPathPoint, mPaint);
        }
        //选号下面的间隔线
        int y = (rowCount - MIN_ROW_NUM) * mXItemHeight;
        mPaint.setColor(Color.WHITE);
        mRect.set(0, y, contentWidth, y + mDivHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(mCDiv);
        canvas.drawLine(0, y, contentWidth, y, mPaint);
        canvas.drawLine(0, y + mDivHeight - 1, contentWidth, y + mDivHeight - 1, mPaint);

        for (int i = 0; i < rowCount - MIN_ROW_NUM; i++) {

            TrendData oneLine = mTrendData.get(i);
            String code = oneLine.getCodes();
            // Form values map to ETH_ITEM by index, so a data row's form needs at least six
            // values.
            String[] data = oneLine.getForm().split(",");

            int y1 = i * mXItemHeight;
            if (i >= rowCount - MIN_ROW_NUM) y1 += mDivHeight;
            /**
             * 画奖号
             */
            mRect.set(0, y1, mX3THcode, y1 + mXItemHeight);

            mPaint.setColor(mCBallRed);
            drawText2Rect(code, canvas, mRect, mPaint);
            for (int j = 0; j < columns; j++) {
                mRect.set(mXItemWidth2TH * j + mX3THcode, y1, mXItemWidth2TH * (j + 1) + mX3THcode,
                        y1 + mXItemHeight);
                if ("row".equals(oneLine.getType())) {
                    if (data[j].equals("0")) {
                        //绘制实心圆
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(mCBallRed);
                        canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize,
                                mPaint);
                        mPaint.setColor(Color.WHITE);
                        drawText2Rect(ETH_ITEM[j], canvas, mRect, mPaint);
                    } else {
                        if (mShowYilou) {
                            mPaint.setColor(mCYilou);
                            drawText2Rect(data[j], canvas, mRect, mPaint);
                        }
                    }
                } else {
                    mPaint.setColor(Color.BLACK);
                    drawText2Rect(data[j], canvas, mRect, mPaint);
                }
            }
        }

        // Statistic rows laid out on the 2TH column widths after the code column.
        for (int i = mTrendData.size() - MIN_ROW_NUM; i < mTrendData.size(); i++) {
            String[] data = mTrendData.get(i).getNum().split(",");
            mPaint.setTextSize(mYTextSize);
            mPaint.setColor(Color.BLACK);
            mRect.set(0, i * mYItemHeight + mDivHeight, mX3THcode, i * mYItemHeight + mXItemHeight + mDivHeight);
            drawText2Rect("-", canvas, mRect, mPaint);


            for (int j = 0; j < data.length; j++) {
                int x = mX3THcode + mXItemWidth2TH * j;
                int x1 = x + mXItemWidth2TH;
                int y1 = i * mYItemHeight;
                mRect.set(x, y1 + mDivHeight, x1, y1 + mXItemHeight + mDivHeight);
                drawText2Rect(data[j], canvas, mRect, mPaint);
            }
        }
    }

    /**
     * STH-style grid for four analyse types: code column plus four columns of mXItemWidth3TH. Hits
     * are drawn as filled squares coloured per column instead of circles, and no path is stroked.
     */
    private void drawContent3TH() {
        Logger2.log(TAG, "drawContent3TH");
        int columns = STH_ITEM.length;
        int contentWidth = mX3THcode + mXItemWidth3TH * columns;
        //content高度包括分割线的高度
        int contentHeight = mYItemHeight * mTrendData.size() + mDivHeight;
        Canvas canvas = mPicContent.beginRecording(contentWidth, contentHeight);
        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        int rowNum = mTrendData.size();
        for (int i = 0; i <= rowNum; i++) {
            int y = i * mXItemHeight;
            if (i != rowNum) {
                if (i < rowNum - MIN_ROW_NUM) {
                    mRect.set(0, y, contentWidth, y + mXItemHeight);
                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else mPaint.setColor(mCOddContent);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, y, contentWidth, y, mPaint);
                } else {
                    mRect.set(0, mDivHeight + y, contentWidth, mXItemHeight + y + mDivHeight);
                    if (i == rowNum - MIN_ROW_NUM + 1) mPaint.setColor(mCAvgYilouBg);
                    else if (i == rowNum - 1) mPaint.setColor(mCLianchuBg);
                    else mPaint.setColor(Color.WHITE);
                    canvas.drawRect(mRect, mPaint);
                }
            }
        }
        int rowCount = mTrendData.size();
        int totalHeight = mTrendData.size() * mXItemWidth;
        //绘制数据格子的竖线，必须在背景后
        for (int i = 0; i <= 1; i++) {
            int x = mX3THcode * i;
            mRect.set(x, 0, x + mX3THcode, totalHeight);
            mPaint.setColor(mCDiv);
            canvas.drawLine(x, 0, x, totalHeight, mPaint);
        }
        for (int i = 1; i <= columns; i++) {
            int x = mXItemWidth3TH * i;
            mRect.set(x + mX3THcode, 0, x + mX3THcode + mXItemWidth3TH, totalHeight);
            mPaint.setColor(mCDiv);
            canvas.drawLine(x + mX3THcode, 0, x + mX3THcode, totalHeight, mPaint);
        }
        //选号下面的间隔线
        int y = (rowCount - MIN_ROW_NUM) * mXItemHeight;
        mPaint.setColor(Color.WHITE);
        mRect.set(0, y, contentWidth, y + mDivHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(mCDiv);
        canvas.drawLine(0, y, contentWidth, y, mPaint);
        canvas.drawLine(0, y + mDivHeight - 1, contentWidth, y + mDivHeight - 1, mPaint);

        mPaint.setStyle(Paint.Style.FILL);

        // Data rows only; cells follow the form's own length, so a form is expected to hold four
        // values matching STH_ITEM.
        for (int i = 0; i < rowCount - MIN_ROW_NUM; i++) {

            TrendData oneLine = mTrendData.get(i);
            String code = oneLine.getCodes();
            String[] data = oneLine.getForm().split(",");

            int y1 = i * mXItemHeight;
            if (i >= rowCount - MIN_ROW_NUM) y1 += mDivHeight;
            /**
             * 画奖号
             */
            mRect.set(0, y1, mX3THcode, y1 + mXItemHeight);

            mPaint.setColor(mCBallRed);
            drawText2Rect(code, canvas, mRect, mPaint);
            for (int j = 0; j < data.length; j++) {
                mRect.set(mXItemWidth3TH * j + mX3THcode, y1, mXItemWidth3TH * (j + 1) + mX3THcode,
                        y1 + mXItemHeight);
                if ("row".equals(oneLine.getType())) {
                    // Column 0 uses m3THColor, 1 m3BTHColor, 2 m2THColor and any other mCBallRed.
                    if (data[j].equals("0")) {
                        //按类型着色的实心方块
                        if (j == 0) mPaint.setColor(m3THColor);
                        else if (j == 1) mPaint.setColor(m3BTHColor);
                        else if (j == 2) mPaint.setColor(m2THColor);
                        else mPaint.setColor(mCBallRed);


                        // The square fills the whole cell before the white label is drawn on it.
                        canvas.drawRect(mRect, mPaint);
                        mPaint.setColor(Color.WHITE);
                        drawText2Rect(STH_ITEM[j], canvas, mRect, mPaint);
                    } else {
                        if (mShowYilou) {
                            mPaint.setColor(mCYilou);
                            drawText2Rect(data[j], canvas, mRect, mPaint);
                        }
                    }
                } else {
                    mPaint.setColor(Color.BLACK);
                    drawText2Rect(data[j], canvas, mRect, mPaint);
                }
            }
        }


        // Statistic rows: the dash cell spans mXItemWidth3TH from the left edge, while the values
        // start after the code column.
        for (int i = mTrendData.size() - MIN_ROW_NUM; i < mTrendData.size(); i++) {
            String[] data = mTrendData.get(i).getNum().split(",");
            mPaint.setTextSize(mYTextSize);
            mPaint.setColor(Color.BLACK);
            mRect.set(0, i * mYItemHeight + mDivHeight, mXItemWidth3TH, i * mYItemHeight + mXItemHeight + mDivHeight);
            drawText2Rect("-", canvas, mRect, mPaint);


            for (int j = 0; j < data.length; j++) {
                int x = mX3THcode + mXItemWidth3TH * j;
                int x1 = x + mXItemWidth3TH;
                int y1 = i * mYItemHeight;
                mRect.set(x, y1 + mDivHeight, x1, y1 + mXItemHeight + mDivHeight);
                drawText2Rect(data[j], canvas, mRect, mPaint);
            }
        }
    }

    /**
     * Hezhi grid: sixteen columns starting at x = 0 with no separate code column; hit cells show
     * the value 3 + j, matching the header.
     */
    private void drawContentHezhi() {
        int columns = HEZHI_NUM;
        int contentWidth = mXItemNameWidth + mXItemWidth * columns;
        //content高度包括分割线的高度
        int contentHeight = mYItemHeight * mTrendData.size() + mDivHeight;
        Canvas canvas = mPicContent.beginRecording(contentWidth, contentHeight);
        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        int rowNum = mTrendData.size();
        for (int i = 0; i <= rowNum; i++) {
            int y = i * mXItemHeight;
            if (i != rowNum) {
                if (i < rowNum - MIN_ROW_NUM) {
                    mRect.set(0, y, contentWidth, y + mXItemHeight);
                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else mPaint.setColor(mCOddContent);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, y, contentWidth, y, mPaint);
                } else {
                    mRect.set(0, mDivHeight + y, contentWidth, mXItemHeight + y + mDivHeight);
                    if (i == rowNum - MIN_ROW_NUM + 1) mPaint.setColor(mCAvgYilouBg);
                    else if (i == rowNum - 1) mPaint.setColor(mCLianchuBg);
                    else mPaint.setColor(Color.WHITE);
                    canvas.drawRect(mRect, mPaint);
                }
            }
        }
        int rowCount = mTrendData.size();
        int totalHeight = mTrendData.size() * mXItemWidth;
        //绘制数据格子的竖线，必须在背景后
        for (int i = 0; i <= columns; i++) {
            int x = mXItemWidth * i;
            mRect.set(x, 0, x + mDivWidth, totalHeight);
            mPaint.setColor(mCDiv);
            canvas.drawLine(x, 0, x, totalHeight, mPaint);
        }
        // The path is stroked before the band and the balls, so the filled circles sit on top of
        // its vertices.
        if (mDrawLine) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mCBallRed);
            canvas.drawPath(mPathPoint, mPaint);
        }
        //选号下面的间隔线
        int y = (rowCount - MIN_ROW_NUM) * mXItemHeight;
        mPaint.setColor(Color.WHITE);
        mRect.set(0, y, contentWidth, y + mDivHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(mCDiv);
        canvas.drawLine(0, y, contentWidth, y, mPaint);
        canvas.drawLine(0, y + mDivHeight - 1, contentWidth, y + mDivHeight - 1, mPaint);

        int rows = mTrendData.size();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < rows - MIN_ROW_NUM; i++) {

            TrendData oneLine = mTrendData.get(i);
            String code = oneLine.getCodes();
            String[] data = oneLine.getForm().split(",");

            int y1 = i * mXItemHeight;
            if (i >= rows - MIN_ROW_NUM) y1 += mDivHeight;
            /**
             * 画奖号
             */
            mRect.set(0, y1, mXItemWidth, y1 + mXItemHeight);

            mPaint.setColor(mCYilou);
            drawText2Rect(code, canvas, mRect, mPaint);
            for (int j = 0; j < data.length; j++) {
                mRect.set(mXItemWidth * j, y1, mXItemWidth * (j + 1), y1 + mXItemHeight);
                if ("row".equals(oneLine.getType())) {
                    // "0" marks the hit: a mCBallRed circle labelled 3 + j, centred on the same
                    // cell centre that initPathPoint uses, so the line passes through it.
                    if (data[j].equals("0")) {
                        //绘制实心圆
                        mPaint.setColor(mCBallRed);
                        canvas.drawCircle(mRect.exactCenterX(), mRect.centerY(), mDefBallSize,
                                mPaint);
                        mPaint.setColor(Color.WHITE);
                        drawText2Rect((3 + j) + "", canvas, mRect, mPaint);
                    } else {
                        if (mShowYilou) {
                            mPaint.setColor(mCYilou);
                            drawText2Rect(data[j], canvas, mRect, mPaint);
                        }
                    }
                } else {
                    mPaint.setColor(Color.BLACK);
                    drawText2Rect(data[j], canvas, mRect, mPaint);
                }
            }
        }
        // Statistic rows: values start at x = 0 with no dash column.
        for (int i = mTrendData.size() - MIN_ROW_NUM; i < mTrendData.size(); i++) {
            String[] data = mTrendData.get(i).getNum().split(",");
            mPaint.setTextSize(mYTextSize);
            mPaint.setColor(Color.BLACK);
            for (int j = 0; j < data.length; j++) {
                int x = mXItemWidth * j;
                int x1 = x + mXItemWidth;
                int y1 = i * mYItemHeight;
                mRect.set(x, y1 + mDivHeight, x1, y1 + mXItemHeight + mDivHeight);
                drawText2Rect(data[j], canvas, mRect, mPaint);
            }
        }
    }

    /**
     * Lottery grid: code, sum and space text columns, then six number columns; hits show the digit
     * j + 1, and a multiple badge may be added from the row's times.
     */
    private void drawContentLottery() {
        Logger2.log(TAG, "drawContentLottery");
        int columns = 6;
        int contentWidth = mXItemNameWidth * 3 + mXItemWidth * columns;
        //content高度包括分割线的高度
        int contentHeight = mYItemHeight * mTrendData.size() + mDivHeight;
        Canvas canvas = mPicContent.beginRecording(contentWidth, contentHeight);
        mPaint.setTextSize(mCTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        int rowNum = mTrendData.size();


        for (int i = 0; i <= rowNum; i++) {
            int y = i * mXItemHeight;
            if (i != rowNum) {
                if (i < rowNum - MIN_ROW_NUM) {
                    mRect.set(0, y, contentWidth, y + mXItemHeight);
                    if (i % 2 == 0) {
                        mPaint.setColor(Color.WHITE);
                    } else mPaint.setColor(mCOddContent);
                    canvas.drawRect(mRect, mPaint);
                    mPaint.setColor(mCDiv);
                    canvas.drawLine(0, y, contentWidth, y, mPaint);
                } else {
                    mRect.set(0, mDivHeight + y, contentWidth, mXItemHeight + y + mDivHeight);
                    if (i == rowNum - MIN_ROW_NUM + 1) mPaint.setColor(mCAvgYilouBg);
                    else if (i == rowNum - 1) mPaint.setColor(mCLianchuBg);
                    else mPaint.setColor(Color.WHITE);
                    canvas.drawRect(mRect, mPaint);
                }
            }
        }
        /**
         * 画分栏
         */
        int baseY = (mTrendData.size() - MIN_ROW_NUM) * mXItemWidth;
        int hezhiTop = mTrendData.size() * mXItemWidth;
        // Dividers at 0 and at the right edges of the three text columns, then at the right edge
        // of each number column.
        for (int i = 0; i <= 3; i++) {
            int x = mXItemNameWidth * i;
            mPaint.setColor(mCDiv);
            canvas.drawLine(x, 0, x, hezhiTop, mPaint);
        }
        for (int i = 1; i <= columns; i++) {
            int x = mXItemNameWidth * 3 + mXItemWidth * i;
            mPaint.setColor(mCDiv);
            canvas.drawLine(x, 0, x, hezhiTop, mPaint);
        }
        /**
         * 选号下面的间隔线
         */
        int y = (rowNum - MIN_ROW_NUM) * mXItemHeight;
        mPaint.setColor(Color.WHITE);
        mRect.set(0, y, contentWidth, y + mDivHeight);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(mCDiv);
        canvas.drawLine(0, y, contentWidth, y, mPaint);
        canvas.drawLine(0, y + mDivHeight - 1, contentWidth, y + mDivHeight - 1, mPaint);


        /**
         * 开奖行
         */
        for (int i = 0; i < rowNum - MIN_ROW_NUM; i++) {
            // Data rows only; the three text columns show the row's codes, sum and space.
            int top = i * mYItemHeight;

            String sc = mTrendData.get(i).getCodes();
            mRect.set(0, top, mXItemNameWidth, top + mYItemHeight);
            mPaint.setColor(mCBallRed);
            mPaint.setTextSize(mCTextSize);
            drawText2Rect(sc, canvas, mRect, mPaint);

            String sum = mTrendData.get(i).getSum();
            mRect.set(mXItemNameWidth, top, mXItemNameWidth * 2,
                    top + mYItemHeight);
            mPaint.setColor(mCYText);
            mPaint.setTextSize(mCTextSize);
            drawText2Rect(sum, canvas, mRect, mPaint);

            String space = mTrendData.get(i).getSpace();
            mRect.set(mXItemNameWidth * 2, top, mXItemNameWidth * 3,
                    top + mYItemHeight);
            mPaint.setColor(mCYText);
            mPaint.setTextSize(mCTextSize);
            drawText2Rect(space, canvas, mRect, mPaint);

            /**
             * 画乘倍
             */
            String[] data = mTrendData.get(i).getNum().split(",");
            // Parses "index,multiple" from getMultiPosValue; -1 for both means no badge.
            // Non-numeric parts make Integer.valueOf throw NumberFormatException.
            String timesPos = getMultiPosValue(mTrendData.get(i));
            int mulPos = -1;
            int multimes = -1;
            if (timesPos != null) {
                String[] result = timesPos.split(",");
                mulPos = Integer.valueOf(result[0]);
                multimes = Integer.valueOf(result[1]);
            }
            for (int j = 0; j < data.length; j++) {
                int x = mXItemNameWidth * 3 + mXItemWidth * j;
                int x1 = x + mXItemWidth;
                mRect.set(x, top, x1, top + mXItemHeight);
                // Hit: filled circle labelled j + 1. If this column is the multiple's index, a
                // small badge is added in the cell's top-right quarter.
                if (data[j].equals("0")) {
                    //绘制实心圆
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mCBallRed);
                    canvas.drawCircle(mRect.centerX(), mRect.centerY(), mDefBallSize, mPaint);
                    mPaint.setColor(Color.WHITE);
                    drawText2Rect((j + 1) + "", canvas, mRect, mPaint);
                    //画投注的乘倍数值
                    if (multimes > 0 && j == mulPos) {
                        // Badge bounds run from the cell's centre x to its right edge and from its
                        // top to its centre y; a white disc with an mCDiv outline, radius half
                        // that height, holds the multiple, then the text size is restored.
                        // Example: times "1,0,5,0,0,0" gives "2,5", so column 2, labelled 3,
                        // carries 5 when its value is "0".
                        mRect.set(mRect.centerX(), mRect.top, mRect.right,
                                mRect.centerY());
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(mRect.centerX(), mRect.centerY(), mRect.height() / 2,
                                mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(mCDiv);
                        canvas.drawCircle(mRect.centerX(), mRect.centerY(), mRect.height() / 2,
                                mPaint);
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setTextSize(mMulNumTextSize);
                        mPaint.setColor(mCBallRed);
                        drawText2Rect(multimes + "", canvas, mRect, mPaint);
                        mPaint.setTextSize(mCTextSize);
                    }
                } else {
                    if (mShowYilou) {
                        mPaint.setColor(mCYilou);
                        drawText2Rect(data[j], canvas, mRect, mPaint);
                    }
                }
            }
        }
        /**
         * 统计行
         */
        for (int i = mTrendData.size() - MIN_ROW_NUM; i < mTrendData.size(); i++) {
            // Statistic rows: dashes in the three text columns, then the num values under the
            // number columns.
            String[] data = mTrendData.get(i).getNum().split(",");
            mPaint.setTextSize(mYTextSize);
            mPaint.setColor(Color.BLACK);
            for (int j = 0; j < 3; j++) {
                int x = mXItemNameWidth * j;
                mRect.set(x, i * mYItemHeight + mDivHeight, x + mXItemNameWidth, i * mYItemHeight + mXItemHeight + mDivHeight);
                drawText2Rect("-", canvas, mRect, mPaint);
            }
            for (int j = 0; j < data.length; j++) {
                int x = mXItemNameWidth * 3 + mXItemWidth * j;
                int x1 = x + mXItemWidth;
                int y1 = i * mYItemHeight;
                mRect.set(x, y1 + mDivHeight, x1, y1 + mXItemHeight + mDivHeight);
                drawText2Rect(data[j], canvas, mRect, mPaint);
            }
        }
    }

    /**
     * Stores the one listener that onClick and updateData notify; a later call replaces it, and
     * null turns notification off.
     */
    public void setOnSelectedChangeListener(SelectedChangeListener onSelectedChangeListener) {
        mOnSelectedChangeListener = onSelectedChangeListener;
    }

    /**
     * Returns null; this chart supplies no such text.
     */
    @Override
    protected CharSequence getKuaiPingLeftTime() {
        return null;
    }

    /**
     * 获得投注乘倍位置
     */
    private String getMultiPosValue(TrendData td) {
        // Returns the first times entry other than "0" and "1" as "index,multiple", or null when
        // every entry is 0 or 1. Example: "1,1,3" gives "2,3". getTimes must not return null.
        String timesPositon;
        String[] data = td.getTimes().split(",");
        for (int i = 0; i < data.length; i++) {
            if (!data[i].equals("0") && !data[i].equals("1")) {
                //index,multiple
                //位置，乘倍数
                timesPositon = i + "," + data[i];
                return timesPositon;
            }
        }
        return null;
    }

    public void setDrawLine(boolean drawLine) {
        // Redraws only when the flag changes: re-records the content picture with the new setting,
        // then invalidates the view.
        boolean change = mDrawLine != drawLine;
        if (change) {
            mDrawLine = drawLine;
            if (mTrendData != null) drawContent();
            if (mTrendView != null) mTrendView.invalidate();
        }
    }

    /**
     * Same change check and redraw as setDrawLine, for showing non-hit values.
     */
    public void setShowYilou(boolean showYilou) {
        Logger2.log(TAG, "setShowYilou");
        boolean change = mShowYilou != showYilou;
        if (change) {
            mShowYilou = showYilou;
            if (mTrendData != null) drawContent();
            if (mTrendView != null) mTrendView.invalidate();
        }
    }

    /**
     * Replaces the rows and both types. Lists shorter than four rows are ignored, keeping the old
     * data, selection and types. Otherwise the selection is cleared, the chart re-initialised when
     * a view is attached, and the listener called with the now empty set.
     */
    public void updateData(ArrayList<TrendData> data, PlayType order,
                           KuaiThreeTrendActivity.AnalyseType mAnalyseType) {
        Logger2.log(TAG, "updateData");
        Logger2.debug(TAG, "updateData data.size()=" + data.size());
        Logger2.debug(TAG, "mPlayType=" + order);
        if (data == null || data.size() < MIN_ROW_NUM) return;
        mTrendData.clear();
        // Types are stored before initChart so initPathPoint and the draw steps see the new mode.
        this.mAnalyseType = mAnalyseType;
        this.mPlayType = order;
        // Copies the element references into the chart's own list.
        mTrendData.addAll(data);
        mSelects.clear();

        // Reset here as well, so the path is empty if initChart returns early or there is no view.
        mPathPoint.reset();
        if (mTrendView != null) {
            initChart(mTrendView.getContext(), mTrendView.getWidth(), mTrendView.getHeight(),
                    mTrendView.getScale());
            mTrendView.refreshPos();
        }
        // Notified even when no view is attached.
        if (mOnSelectedChangeListener != null) {
            mOnSelectedChangeListener.onSelectedChange(mSelects);
        }
    }

    private void scaleToMin() {
        mTrendView.setScale(1f);
    }

    /**
     * Handles a tap on the bottom strip by toggling the tapped cell in mSelects. Returns false for
     * taps above the strip, over the left column or beyond the play type's cell count, and true
     * after a toggle.
     */
    @Override
    public boolean onClick(MotionEvent event, float scrollToX, float scrollToY, int chartWith, int
            chartHeight, float scale) {
        Logger2.log(TAG, "onClick");
        // The strip occupies the last mPicXBottom height * scale pixels of the chart; taps above
        // that are not handled.
        if (event.getY() < chartHeight - mPicXBottom.getHeight() * scale) return false;
        if (event.getX() < mPicY.getWidth() * scale) return false;
        // Index = (x - scrollToX) / (bxWidth * scale), truncated toward zero. Example: bxWidth 50,
        // scale 1.2 and x - scrollToX = 130 give 130 / 60 = 2.16, index 2. bxWidth comes from the
        // last recorded strip and is 0 before one has been drawn.
        int item = (int) ((event.getX() - scrollToX) / (bxWidth * scale));
        // Cell limit: 16 for hezhi, six for the three selectable types, 0 for the non-selectable
        // types so that every tap is rejected, and 6 for play types not listed.
        int max = 6;
        switch (mPlayType) {
            case hezhi:
                max = 16;
                break;
            case santonghaodanxuan:
                max = STH_SELECT.length;
                break;
            case sanbutonghao:
                max = SBTH_SELECT.length;
                break;
            case sanlianhaotongxuan:
                max = 0;
                break;
            case erbutonghao:
                max = ETH_SELECT.length;
                break;
            case ertonghaodanxuan:
            case ertonghaofuxuan:
                max = 0;
                break;
            case santonghaotongxuan:
                max = 0;
                break;
        }
        if (item >= max) return false;
        // The TreeSet keeps indices sorted; a second tap on a cell removes it.
        if (mSelects.contains(item)) {
            mSelects.remove(item);
        } else {
            mSelects.add(item);
        }
        // The strip is re-recorded only when mShowYuXuanQi is set; otherwise the selection changes
        // while the strip picture stays as it was.
        if (mShowYuXuanQi) {
            drawXBottom();
        }
        mTrendView.postInvalidate();
        // The listener receives the live set, so it has to copy it if it needs a snapshot.
        if (mOnSelectedChangeListener != null) {
            mOnSelectedChangeListener.onSelectedChange(mSelects);
        }
        return true;
    }

    /**
     * Switches the analyse type; on a change the path is reset and the chart re-initialised when
     * the view has a width. The selection is kept.
     */
    public void setAnalyseType(KuaiThreeTrendActivity.AnalyseType analyseType) {
        Logger2.log(TAG, "setAnalyseType");
        boolean change = mAnalyseType != analyseType;
        if (change) {
            mAnalyseType = analyseType;
            mPathPoint.reset();
            if (mTrendView != null && mTrendView.getWidth() > 0) {
                initChart(mTrendView.getContext(), mTrendView.getWidth(), mTrendView.getHeight(),
                        mTrendView.getScale());
            }
        }
    }

    /**
     * In hezhi mode, joins the centre of the first "0" cell of each data row into mPathPoint,
     * moving to row 0's point and drawing lines to the rest. Other modes leave the path untouched.
     */
    private void initPathPoint() {
        Logger2.log(TAG, "initPathPoint");
        if (mAnalyseType == KuaiThreeTrendActivity.AnalyseType.hezhi) {
            mPathPoint.reset();
            int lineNum = mTrendData.size() - MIN_ROW_NUM;

            String[] data;
            int pathX, pathY;
            for (int row = 0; row < lineNum; row++) {
                // getTrendData returns null for a missing form, so a data row needs a form for
                // data.length to be read.
                data = getTrendData(mTrendData.get(row));

                for (int col = 0; col < data.length; col++) {
                    if (data[col].equals("0")) {
                        // Cell centre: w * (col + 0.5) by h * (row + 0.5), truncated to int.
                        // Example with w 40 and h 40: row 2, col 5 gives (220, 100).
                        pathX = (int) (mXItemWidth * (col + 0.5f));
                        pathY = (int) (mXItemHeight * (row + 0.5f));
                        // Only row 0 starts with moveTo; if row 0 has no "0", the first lineTo
                        // begins at the path's current point, which for a freshly reset path is
                        // (0, 0).
                        if (row == 0) {
                            mPathPoint.moveTo(pathX, pathY);
                        } else {
                            mPathPoint.lineTo(pathX, pathY);
                        }
                        // Stops at the first hit, so a row with several "0" values adds one
                        // vertex.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Splits a row's form on commas, returning null for a null row or form. String.split drops
     * trailing empty strings, so "0,3," yields two values.
     */
    private String[] getTrendData(TrendData tendData) {
        Logger2.log(TAG, "getTrendData");
        if (tendData == null) {
            return null;
        }
        String money = tendData.getForm();
        if (money == null) {
            return null;
        }
        return money.split(",");
    }


    /**
     * Callback for selection changes; the set passed is mSelects itself.
     */
    public interface SelectedChangeListener {
        void onSelectedChange(TreeSet<Integer> selected);
    }

    /**
     * Returns the live selection set; changes made through it show up the next time the strip is
     * recorded and are not reported to the listener.
     */
    public TreeSet<Integer> getSelects() {
        return mSelects;
    }
}
