/*
 * Draws two columns of text rows: the left column from the first array given to updateData and the
 * right from the second. Horizontal dividers and a vertical centre line separate the cells.
 * updateData copies the arrays, sets the row count and forces a new measure, layout and redraw.
 * onMeasure derives the height from that row count, and onDraw draws the lines, then the text.
 * Entries such as "7-Name" are reformatted by getAlignString into a zero-padded number followed by
 * the text before they are drawn.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lormevio.lottery.R;

public class LineupView extends View {
    public static final String TAG = "LineupView";
    /**
     * Only gates the Log calls.
     */
    private boolean DEBUG = false;

    private Context   mContext;
    private String[]  mHSF;
    private String[]  mGSF;
    private int       mTitleSize;
    private int       mContentSize;

    private int       mHTitleColor;
    private int       mGTitleColor;
    private int       mContentColor;

    private Paint     mPaint;

    /**
     * Number of entries plus one, or 0 when there are none; it sets both the measured height and
     * the number of horizontal lines.
     */
    private int       mTotalLine;       // 行数
    private int       mItemHeight;
    private int       mLineColor;       // 横线的颜色
    private int       mLineSize;

    public LineupView(Context context) {
        super(context);
        init(context);
    }

    public LineupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Clears the will-not-draw flag so that onDraw is called.
        setWillNotDraw(false);

        // Empty arrays let onDraw find zero rows before the first updateData.
        mHSF = new String[0];
        mGSF = new String[0];

        mHTitleColor = context.getResources().getColor(R.color.score_player_zhu_color);
        mGTitleColor = context.getResources().getColor(R.color.score_player_ke_color);
        mContentColor = context.getResources().getColor(R.color.score_tongji_item_color);

        mLineColor = context.getResources().getColor(R.color.action_player_divider);

        mTitleSize = context.getResources().getDimensionPixelSize(R.dimen.score_player_title_size);
        mContentSize = context.getResources().getDimensionPixelSize(R.dimen.score_player_name_size);
        mItemHeight = context.getResources().getDimensionPixelSize(R.dimen.score_player_height_size);

        mLineSize = context.getResources().getDimensionPixelSize(R.dimen.score_credit_divier_size);

        mTotalLine = 0;

        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (DEBUG) {
            Log.d(TAG, "start onMeasure");
        }

        // Width takes the spec's size whatever its mode. Height ignores the spec: 3 entries give
        // mTotalLine 4 and a height of 4 × (mItemHeight + mLineSize).
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = mTotalLine * (mItemHeight + mLineSize);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (DEBUG) {
            Log.d(TAG, "start draw");
        }

        super.onDraw(canvas);

        // Nothing is drawn until updateData has supplied at least one entry.
        if(mTotalLine < 1){
            return;
        }

        if (DEBUG) {
            Log.d(TAG, "mTotalLine=" + mTotalLine);
        }

        // 画横线
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineSize);

        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);

        // Lines sit at y = i × mItemHeight, starting at the top edge; the vertical line below
        // spans the full measured height.
        for(int i=0; i < mTotalLine; i++){
            canvas.drawLine(0, i*mItemHeight, this.getWidth(), i*mItemHeight, mPaint);
        }

        // 画竖线
        canvas.drawLine(this.getWidth() / 2, 0, this.getWidth() / 2, mTotalLine*(mItemHeight+mLineSize), mPaint);

        // 画文字
        mPaint.reset();

        // After reset the paint no longer carries the stroke style, width and colour used for the
        // lines.
        mPaint.setStrokeWidth(0);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setAntiAlias(true);

        // updateData gives both arrays the same length, so mGSF[i] stays in range. Padding entries
        // are null, and getAlignString turns them into "".
        int count = mHSF.length;

        for (int i = 0; i < count; i++) {

            String hstr = mHSF[i];
            String gstr = mGSF[i];

            String hstrs = this.getAlignString(hstr);
            String gstrs = this.getAlignString(gstr);

            mPaint.setColor(mContentColor);
            mPaint.setTextSize(mContentSize);
            // Row i spans i × mItemHeight to (i + 1) × mItemHeight, with the left half holding the
            // first column and the right half the second.
            setTextCenterVer(hstrs, false, 0, i * mItemHeight, this.getWidth() / 2, (i + 1) * mItemHeight, mPaint, canvas);
            setTextCenterVer(gstrs, false, this.getWidth() / 2, i * mItemHeight, this.getWidth(), (i + 1) * mItemHeight, mPaint, canvas);

        }
    }

    /**
     * 直接在固定的矩形区域内完成垂直居中的绘制
     */
    private void setTextCenterVer(String text, boolean center, int l, int t, int r, int b, Paint paint, Canvas c) {
        Rect rect = new Rect(l, t, r, b);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The baseline centres the glyph box between top and bottom. For a rect from 0 to 60 with
        // fontMetrics top -30 and bottom 8, (60 - 8 - 30) / 2 = 11, so the baseline is 41 and the
        // text spans 11 to 49.
        int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        if(center) {
            // 居中显示
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, rect.centerX(), baseline, paint);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            c.drawText(text, rect.left, baseline, paint);
        }
    }

    /**
     * Empty or null input gives "", and text without "-" is returned unchanged. Otherwise spaces
     * are removed and only the first two dash-separated parts are kept, with a one-character first
     * part padded with "0". So "7 - Lee" gives "07 Lee", "1-2-3" gives "01 2", and "7-" gives ""
     * because the split leaves a single part.
     */
    private String getAlignString(String str){

        String ret = "";

        if(TextUtils.isEmpty(str)){
            str = "";
        }
        else if(str.contains("-")){
            str = str.replaceAll(" ", "");
            String[] lots_str = str.split("\\-");
            if(lots_str.length > 1){
                String lot1 = lots_str[0];
                if(lot1.length() == 1){
                    lot1 = "0" + lot1;
                }
                ret = lot1 + " " + lots_str[1];
            }
            str = ret;
        }

        return str;
    }

    public void updateData(String[] hsf, String[] gsf){

        try{
            // Both copies get the longer length, with the shorter side padded by nulls. A null
            // argument throws at Math.max before any field changes; the exception is caught, and
            // the previous arrays stay in use.
            int maxLength = Math.max(hsf.length, gsf.length);
            mHSF = new String[maxLength];
            mGSF = new String[maxLength];

            System.arraycopy(hsf, 0, mHSF, 0, hsf.length);
            System.arraycopy(gsf, 0, mGSF, 0, gsf.length);

        }catch(Exception e){
            if (DEBUG) {
                Log.d(TAG, "exception" + e.getStackTrace());
            }
        }

        if(DEBUG) {
            Log.d(TAG, "update mHSF=" + mHSF.length);
            Log.d(TAG, "update mGSF=" + mGSF.length);
        }

        // Two entries give 3 lines: one divider per row plus one more.
        mTotalLine = 0;
        if(mHSF.length > 0){
            mTotalLine = mHSF.length;
            mTotalLine++;
        }

        if(DEBUG) {
            Log.d(TAG, "width = " + this.getWidth());
            Log.d(TAG, "height = " + mTotalLine*(mItemHeight+mLineSize));
        }

        // Measures immediately against the current width. requestLayout then asks the parent for a
        // new layout, and postInvalidate schedules the redraw, which may be requested from any
        // thread.
        this.measure(
                View.MeasureSpec.makeMeasureSpec(this.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mTotalLine*(mItemHeight+mLineSize), View.MeasureSpec.AT_MOST)
        );

        requestLayout();
        postInvalidate();
    }
}
