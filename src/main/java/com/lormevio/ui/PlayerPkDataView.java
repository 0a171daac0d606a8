/*
 * Draws a one-row header bar: a background rectangle in mTitleBgColor across the full width, then
 * labels laid out in a fixed first column of mFirstItem pixels and equal columns sharing the rest.
 * onMeasure fixes the height at mItemHeight and takes whatever width the parent offers. setData
 * stores the text color and a copy of the labels and schedules a redraw. onDraw recomputes the
 * column width from the current view width on every frame before it draws.
 */
package com.lormevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;

public class PlayerPkDataView extends View {
    public static final String TAG = "PlayerPkDataView";
    static final boolean DEBUG = false;
    
    private Paint mPaint;
    private int mContentSize ;    
    private int mItemHeight;
    /**
     * Width of each column after the first. It starts at 0 and is set in onDraw only when there
     * are at least two labels.
     */
    private int mItemWidth;
    /**
     * Fixed pixel width reserved for the first label's column.
     */
    private int mFirstItem;
    private int mLineColor;
    private int mLineHeight;
    private int mTitleBgColor;
    private int mTitleColor;
    private int mMargeLen;
    private String[] mTitleInfo;

    public PlayerPkDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PlayerPkDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerPkDataView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Resources resource = context.getResources();
        mContentSize = resource.getDimensionPixelSize(R.dimen.score_player_name_size);
        mItemHeight  = resource.getDimensionPixelSize(R.dimen.speaker_image_size);
        mItemWidth  = 0;
        mFirstItem = resource.getDimensionPixelSize(R.dimen.basket_ht_match_width);
        mLineColor = resource.getColor(R.color.action_title_divider);
        mLineHeight = resource.getDimensionPixelSize(R.dimen.fb_detail_divider_size);
        mTitleBgColor = resource.getColor(R.color.basket_playerpk_bg);
        mPaint = new Paint();
        mMargeLen = resource.getDimensionPixelSize(R.dimen.spin_item_title_size);
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {         
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, so the view is always exactly one item tall.
        setMeasuredDimension(width, mItemHeight);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTitleInfo != null && mTitleInfo.length > 1) {
            // Example: width 720, mFirstItem 200, mMargeLen 20 and five labels give (720 - 200 -
            // 20) / 4 = 125 pixels per remaining column. Integer division drops any remainder.
            mItemWidth = (getWidth() - mFirstItem - mMargeLen)/ (mTitleInfo.length -1);
        }
        mPaint.setColor(mTitleBgColor);
        mPaint.setAntiAlias(true);
        canvas.drawRect(0, 0, getWidth(), mItemHeight, mPaint);
        // The paint is reset between the two passes so the background fill color does not carry
        // over to the text.
        mPaint.reset();  
        mPaint.setStrokeWidth(0);
        mPaint.setColor(mTitleColor);
        mPaint.setTextSize(mContentSize);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setAntiAlias(true);
        if (mTitleInfo != null && mTitleInfo.length > 0) {
            for (int i = 0; i <mTitleInfo.length; ++ i) {                
                if (i == 0) {
                    // The first label starts mMargeLen in from the left edge.
                    setTextCenterVer(mTitleInfo[0], false,  mMargeLen, 0,  mFirstItem, mItemHeight, mPaint, canvas);
                } else {
                    // Label i starts after the first column, i - 1 further columns and the margin.
                    // With the numbers above, labels 1 and 2 start at x = 220 and 345.
                    setTextCenterVer(mTitleInfo[i], false, mMargeLen + mFirstItem+ mItemWidth * (i -1), 0,  mFirstItem + mItemWidth * i, mItemHeight, mPaint, canvas);
                }
            }
        } 
    }
    
    public void setData(int titleColor,  String[] titleInfo) {
        mTitleColor = titleColor;
        int index = 0;
        // titleInfo must be non-null, because its length is read before the try block.
        mTitleInfo = new String[titleInfo.length];
        try{
            for (String title : titleInfo) {
                 mTitleInfo[index] = title;
                 ++index;
            }
        }catch(Exception e) {
        }
        postInvalidate();
    }
    
    private void setTextCenterVer(String string, boolean isCenterHorizontally, int left, int top, int right, int bottom,
            Paint paint, Canvas canvas) {
        Rect rect = new Rect(left, top, right, bottom);
        // 计算baseline
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The baseline puts the middle of the font's top-to-bottom box at the middle of the rect,
        // so the text sits vertically centered in the bar.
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

}
