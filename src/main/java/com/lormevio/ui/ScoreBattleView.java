/*
 * Draws a two-column table from up to three sections of paired strings: mHSF with mGSF, then mHTB
 * with mGTB, then mHST with mGST. The first array of each pair fills the left half and the second
 * fills the right. updateData copies the arrays, pads each pair to equal length, counts the rows
 * and asks for a new layout and redraw. onMeasure sets the height from that row count. onDraw
 * draws the grid, then walks the rows and maps each row index to a section heading or an entry.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;

public class ScoreBattleView extends View {
    public static final String TAG = "ScoreBattleView";
    private static final boolean DEBUG = false;
    private Paint mPaint;
    private Context mContext;

    private int mLineColor;
    private int mHTitleColor;
    private int mGTitleColor;
    private int mContentColor;
    private int mTitleSize;
    private int mContentSize;
    private int mLineSize;
    private int mItemHeight;
    /**
     * Rows to draw: each non-empty section adds its entry count plus one heading row. It is 0
     * until updateData runs, and then nothing is drawn and the height is 0.
     */
    private int mTotalLine;

    // 一列球队名字的和球员首发信息
    private String[] mHSF;
    private String[] mGSF;
    // 替补信息
    private String[] mHTB;
    private String[] mGTB;
    // 伤停信息
    private String[] mHST;
    private String[] mGST;

    public ScoreBattleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScoreBattleView(Context context) {
        super(context);
        init(context);
    }

    public ScoreBattleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setWillNotDraw(false);
        // Starting with empty arrays lets onDraw and the counting in updateData read lengths
        // before any data arrives.
        mHSF = new String[]{};
        mGSF = new String[]{};
        mHTB = new String[]{};
        mGTB = new String[]{};
        mHST = new String[]{};
        mGST = new String[]{};
        Resources resource = context.getResources();
        mHTitleColor = resource.getColor(R.color.score_player_zhu_color);
        mGTitleColor = resource.getColor(R.color.score_player_ke_color);
        mContentColor = resource.getColor(R.color.score_tongji_item_color);
        mLineColor = resource.getColor(R.color.action_player_divider);
        mTitleSize = resource.getDimensionPixelSize(R.dimen.score_player_title_size);
        mContentSize = resource.getDimensionPixelSize(R.dimen.score_player_name_size);
        mItemHeight = resource.getDimensionPixelSize(R.dimen.score_player_height_size);
        mLineSize = resource.getDimensionPixelSize(R.dimen.score_credit_divier_size);
        mTotalLine = 0;
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each row is measured as mItemHeight plus mLineSize, so 18 rows at 40 and 1 give a height
        // of 738.
        setMeasuredDimension(width, mTotalLine * (mItemHeight + mLineSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotalLine >= 1) {
            mPaint.setColor(mLineColor);
            mPaint.setStyle(Style.STROKE);
            mPaint.setStrokeWidth(mLineSize);
            mPaint.setColor(mLineColor);
            mPaint.setAntiAlias(true);
            // Draws mTotalLine + 1 horizontal lines, spaced mItemHeight apart: one above every row
            // and one below the last.
            for (int i = 0; i < mTotalLine + 1; ++i) {
                canvas.drawLine(0, mItemHeight * i, getWidth(), mItemHeight * i, mPaint);
            }
            // A vertical divider down the middle separates the left and right columns.
            canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, mTotalLine * (mItemHeight + mLineSize), mPaint);
            // Clears the stroke style and width used for the grid before any text is drawn.
            mPaint.reset();
            mPaint.setStrokeWidth(0);

            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setAntiAlias(true);
            // An empty section has no title row either, so it counts as -1 here.
            int hsfLength = mHSF.length > 0 ? mHSF.length : -1;
            int htbLength = mHTB.length > 0 ? mHTB.length : -1;
            for (int i = 0; i < mTotalLine; ++i) {
                String leftString = "";
                String rightString = "";
                boolean isTitle = false;
                // Example with 11, 5 and 2 entries: rows 0 to 11 form the first section, with row
                // 0 as its heading and row i showing mHSF[i - 1].
                if (i < hsfLength + 1) {
                    if (i == 0) {
                        isTitle = true;
                        leftString = "首发阵容";
                        rightString = "首发阵容";
                    } else {
                        leftString = mHSF[i - 1];
                        rightString = mGSF[i - 1];
                    }
                } else if (i < hsfLength + htbLength + 2) {
                    // In the example, row 12 is this heading and rows 13 to 17 show mHTB[0] to
                    // mHTB[4]. If the first section is empty, hsfLength is -1, so the heading
                    // lands on row 0 and row i shows mHTB[i - 1].
                    if (hsfLength + 1 == i) {
                        isTitle = true;
                        leftString = "替补阵容";
                        rightString = "替补阵容";
                    } else {
                        leftString = mHTB[i - hsfLength - 2];
                        rightString = mGTB[i - hsfLength - 2];
                    }
                } else {
                    if (hsfLength + htbLength + 2 == i) {
                        isTitle = true;
                        leftString = "伤停阵容";
                        rightString = "伤停阵容";
                    } else {
                        // In the example, the heading is row 18 and rows 19 and 20 show mHST[0]
                        // and mHST[1], for 21 rows in all.
                        leftString = mHST[i - hsfLength - htbLength - 3];
                        rightString = mGST[i - hsfLength - htbLength - 3];
                    }
                }
                if (isTitle) {
                    // Headings use mTitleSize. The left heading is painted in mGTitleColor and the
                    // right heading in mHTitleColor.
                    mPaint.setColor(mGTitleColor);
                    mPaint.setTextSize(mTitleSize);
                } else {
                    // Entries go through getAlignString, which also turns the null padding from
                    // updateData into an empty string.
                    leftString = getAlignString(leftString);
                    rightString = getAlignString(rightString);
                    mPaint.setColor(mContentColor);
                    mPaint.setTextSize(mContentSize);
                }
                setTextCenterVer(leftString, false, 0, i * mItemHeight, getWidth() / 2, mItemHeight * (i + 1), mPaint,
                        canvas);
                if (isTitle) {
                    mPaint.setColor(mHTitleColor);
                }
                setTextCenterVer(rightString, false, getWidth() / 2, i * mItemHeight, getWidth(), (i + 1)
                        * mItemHeight, mPaint, canvas);
            }
        }
    }

    private void setTextCenterVer(String string, boolean isCenterHorizontally, int left, int top, int right, int bottom,
            Paint paint, Canvas canvas) {
        Rect rect = new Rect(left, top, right, bottom);
        // 计算baseline
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = rect.top
                + ((rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
        if (isCenterHorizontally) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(string, rect.centerX(), baseline, paint);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(string, rect.left, baseline, paint);
        }
    }

    /**
     * Reformats an entry of the form number-dash-text. It removes spaces, splits on the dash,
     * gives a one-character first piece a leading zero and joins the first two pieces with a
     * space, so "7-abc" becomes "07 abc". Null or empty input yields "", and so does a dash with
     * nothing after it, as in "7-". Pieces after the second are dropped, and input without a dash
     * is returned unchanged.
     */
    private String getAlignString(String orig) {
        String dest = "";
        if (TextUtils.isEmpty(orig)) {
            dest = "";
        } else {
            if (orig.contains("-")) {
                String[] arr = orig.replaceAll(" ", "").split("\\-");
                if (arr.length > 1) {
                    String left = arr[0];
                    if (left.length() == 1) {
                        left = "0" + left;
                    }
                    dest = left + " " + arr[1];
                }
            } else {
                dest = orig;
            }
        }
        return dest;
    }

    public void updateData(String[] hsf, String[] gsf, String[] htb, String[] gtb, String[] hst, String[] gst) {
        // An exception part way through, such as from a null argument, leaves the sections not yet
        // copied with their previous contents, while the row count below is still recomputed.
        try {
            // Each pair is sized to its longer array, so the shorter side is padded with null
            // entries that are drawn as blanks.
            int arrLength = Math.max(hsf.length, gsf.length);
            mHSF = new String[arrLength];
            mGSF = new String[arrLength];
            String[] lef = hsf;
            String[] rin = gsf;
            System.arraycopy(lef, 0, mHSF, 0, lef.length);
            System.arraycopy(rin, 0, mGSF, 0, rin.length);

            arrLength = Math.max(htb.length, gtb.length);
            mHTB = new String[arrLength];
            mGTB = new String[arrLength];
            lef = htb;
            rin = gtb;
            System.arraycopy(lef, 0, mHTB, 0, lef.length);
            System.arraycopy(rin, 0, mGTB, 0, rin.length);

            arrLength = Math.max(hst.length, gst.length);
            mHST = new String[arrLength];
            mGST = new String[arrLength];
            lef = hst;
            rin = gst;
            System.arraycopy(lef, 0, mHST, 0, lef.length);
            System.arraycopy(rin, 0, mGST, 0, rin.length);
        } catch (Exception e) {
        }
        // Example: 11 entries in the first section, 5 in the second and none in the third give 12
        // + 6 = 18 rows.
        mTotalLine = 0;
        if (mHSF.length > 0) {
            mTotalLine = mHSF.length;
            ++mTotalLine;
        }
        if (mHTB.length > 0) {
            mTotalLine += mHTB.length;
            ++mTotalLine;
        }
        if (mHST.length > 0) {
            mTotalLine += mHST.length;
            ++mTotalLine;
        }
        // measure runs onMeasure at once so the measured height reflects the new row count.
        // requestLayout then has the parent apply it, and postInvalidate queues the redraw.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mTotalLine
                * (mItemHeight + mLineSize), MeasureSpec.AT_MOST));
        requestLayout();
        postInvalidate();
    }
}
