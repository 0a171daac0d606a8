/*
 * Draws a single row of text labels, one per fixed-width column, with no background. setData
 * stores the label color and a copy of the labels, then schedules a redraw. onDraw walks the
 * labels and hands each one to setTextCenterVer, which places it left-aligned at its column's left
 * edge and vertically centered in a band mItemHeight tall. Every constructor calls init, which
 * reads all sizes from dimension resources once.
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

public class PlayerCountDataView extends View {
    public static final String TAG = "PlayerCountDataView";
    static final boolean DEBUG = false;
    
    private Paint mPaint;
    private int mContentSize ;    
    private int mItemHeight;
    private int mItemWidth;
    private int mTitleBgColor;
    private int mTitleColor;
    private int mMargeLen;
    /**
     * Copy of the labels passed to setData; it is null until setData runs, and onDraw draws
     * nothing while it is null or empty.
     */
    private String[] mTitleInfo;

    public PlayerCountDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PlayerCountDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerCountDataView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Resources resource = context.getResources();
        mContentSize = resource.getDimensionPixelSize(R.dimen.score_player_name_size);
        mItemHeight  = resource.getDimensionPixelSize(R.dimen.speaker_image_size);
        mItemWidth  = resource.getDimensionPixelSize(R.dimen.speaker_image_size);
        mTitleBgColor = resource.getColor(R.color.basket_playerpk_bg);
        mPaint = new Paint();
        mMargeLen = resource.getDimensionPixelSize(R.dimen.spin_all_itemspace_size);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);      
        // reset clears state left from a previous frame before the text attributes are applied.
        mPaint.reset();  
        mPaint.setStrokeWidth(0);
        mPaint.setColor(mTitleColor);
        mPaint.setTextSize(mContentSize);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setAntiAlias(true);
        if (mTitleInfo != null && mTitleInfo.length > 0) {
            for (int i = 0; i <mTitleInfo.length; ++ i) {                
               // Column i starts at mMargeLen + mItemWidth * i, so with mMargeLen 10 and
               // mItemWidth 60 the labels start at x = 10, 70 and 130. Only the left edge matters
               // because horizontal centering is off.
               setTextCenterVer(mTitleInfo[i], false, mMargeLen+ mItemWidth * i, 0,  mItemWidth * i, mItemHeight, mPaint, canvas);
            }
        } 
    }
    
    public void setData(int titleColor,  String[] titleInfo) {
        mTitleColor = titleColor;
        int index = 0;
        // titleInfo must be non-null, because its length is read outside the try block.
        mTitleInfo = new String[titleInfo.length];
        try{
        for (String title : titleInfo) {
             mTitleInfo[index] = title;
             ++index;
        }
        } catch(Exception e) {
        }
        // postInvalidate may be called from any thread; it queues onDraw on the UI thread.
        postInvalidate();
    }
    
    private void setTextCenterVer(String string, boolean isCenterHorizontally, int left, int top, int right, int bottom,
            Paint paint, Canvas canvas) {
        Rect rect = new Rect(left, top, right, bottom);
        // 计算baseline
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the font's top-to-bottom box in the rect. With height 100, top -30 and bottom 8,
        // (100 - 8 - 30) / 2 + 30 = 61, so the text spans rect.top + 31 to rect.top + 69, around
        // the middle at 50.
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
