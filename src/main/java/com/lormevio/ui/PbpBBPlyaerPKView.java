/*
 * Draws a horizontal bar comparing two values as a left part and a right part whose widths follow
 * the two numbers. setCompareNum parses both strings into mLnum and mRnum, where -1 means missing,
 * and schedules a redraw. onDraw picks a case from those two values, using the height saved in
 * onSizeChanged and the side colors chosen by setType. setType only changes colors and requests no
 * redraw.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class PbpBBPlyaerPKView extends View {
    public static final String TAG = "PbpBBPlyaerPKView";
    private Paint mPaint;
    /**
     * Bar height in pixels. onSizeChanged replaces it with the view height, so 6 applies only
     * before the first size change.
     */
    private int mHight = 6;
    private int mWhiteColor;
    private int unColor = Color.parseColor("#bbbbbb");
    private Path mLpath, mRpath, mPath;
    /**
     * -1 marks a missing value. It is also the state before setCompareNum is called, so a fresh
     * view draws the gray empty bar.
     */
    private float mLnum = -1, mRnum = -1;
    private int mLcolor, mWcolor;
    /**
     * Width in pixels of the gap between the two parts; init replaces 7 with 2dp converted to
     * pixels.
     */
    private int TOWLINEDES = 7;
    private int type = 0;
    static final boolean DEBUG = false;

    public PbpBBPlyaerPKView(Context context) {
        super(context);
        init(context);
    }

    public PbpBBPlyaerPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PbpBBPlyaerPKView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // type is 0 here, so a new view has the left side blue and the right side red until
        // setType(1) swaps them.
        setType(type);
        mWhiteColor = context.getResources().getColor(R.color.basket_playerpk_bg);
        TOWLINEDES = Utility.dip2px(context, 2.0F);
        mPaint = new Paint();
        mLpath = new Path();
        mRpath = new Path();
        mPath = new Path();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When both values are missing, two gray halves are drawn with the gap in the middle.
        // Integer division sets the edges: width 201 with a 5 px gap puts the left part's end at
        // 98 and the right part's start at 102.
        if (mRnum == -1 && mLnum == -1) { //无数据
            mLpath.reset();
            mRpath.reset();
            mPaint.setColor(unColor);
            mLpath.moveTo(0, 0);
            mLpath.lineTo(0, mHight);
            mLpath.lineTo(getWidth() / 2 - TOWLINEDES / 2, mHight);
            mLpath.lineTo(getWidth() / 2 - TOWLINEDES / 2, 0);
            mLpath.close();
            canvas.drawPath(mLpath, mPaint);

            mPaint.setColor(unColor);
            mRpath.moveTo(getWidth(), 0);
            mRpath.lineTo(getWidth(), mHight);
            mRpath.lineTo(getWidth() / 2 + TOWLINEDES / 2, mHight);
            mRpath.lineTo(getWidth() / 2 + TOWLINEDES / 2, 0);
            mRpath.close();
            canvas.drawPath(mRpath, mPaint);
            return;
        }
        // 有数据等情况
        mLpath.reset();
        mRpath.reset();
        mPath.reset();
        // The full-width background is drawn first, so a case below that draws nothing still shows
        // it, for example left -1 with right 0.
        mPaint.setColor(mWhiteColor);
        mPath.moveTo(0, 0);
        mPath.lineTo(0, mHight);
        mPath.lineTo(getWidth(), mHight);
        mPath.lineTo(getWidth(), 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // Equal values, including both 0, draw two equal halves instead of a proportional split.
        if (mRnum == mLnum) {
            mPaint.setColor(mLcolor);
            mLpath.moveTo(0, 0);
            mLpath.lineTo(0, mHight);
            mLpath.lineTo(getWidth() / 2 - TOWLINEDES / 2, mHight);
            mLpath.lineTo(getWidth() / 2 - TOWLINEDES / 2, 0);
            mLpath.close();
            canvas.drawPath(mLpath, mPaint);

            mPaint.setColor(mWcolor);
            mRpath.moveTo(getWidth(), 0);
            mRpath.lineTo(getWidth(), mHight);
            mRpath.lineTo(getWidth() / 2 + TOWLINEDES / 2, mHight);
            mRpath.lineTo(getWidth() / 2 + TOWLINEDES / 2, 0);
            mRpath.close();
            canvas.drawPath(mRpath, mPaint);
            return;
        }

        // When one side is positive and the other is 0 or missing, that side's color fills the
        // whole width.
        if (mLnum > 0 && (mRnum == 0 || mRnum == -1)) {
            mPaint.setColor(mLcolor);
            mLpath.moveTo(0, 0);
            mLpath.lineTo(0, mHight);
            mLpath.lineTo(getWidth(), mHight);
            mLpath.lineTo(getWidth(), 0);
            mLpath.close();
            canvas.drawPath(mLpath, mPaint);
        } else if ((mLnum == 0 || mLnum == -1) && mRnum > 0) {
            mPaint.setColor(mWcolor);
            mPaint.setStyle(Paint.Style.FILL);
            mRpath.moveTo(getWidth(), 0);
            mRpath.lineTo(getWidth(), mHight);
            mRpath.lineTo(0, mHight);
            mRpath.lineTo(0, 0);
            mRpath.close();
            canvas.drawPath(mRpath, mPaint);
        } else if (mLnum > 0 && mRnum > 0) {
            float sum = mLnum + mRnum;
            float lpx = mLnum / sum * getWidth();
            mPaint.setColor(mLcolor);
            mLpath.moveTo(0, 0);
            mLpath.lineTo(0, mHight);
            mLpath.lineTo(lpx - TOWLINEDES / 2, mHight);
            mLpath.lineTo(lpx - TOWLINEDES / 2, 0);
            mLpath.close();
            canvas.drawPath(mLpath, mPaint);

            mPaint.setColor(mWcolor);
            mRpath.moveTo(getWidth(), 0);
            mRpath.lineTo(getWidth(), mHight);
            mRpath.lineTo(lpx + TOWLINEDES / 2, mHight);
            mRpath.lineTo(lpx + TOWLINEDES / 2, 0);
            mRpath.close();
            canvas.drawPath(mRpath, mPaint);
        }
    }

    /**
     * type 1 makes the left side red and the right side blue; any other value makes the left blue
     * and the right red. The change shows on the next redraw.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            mLcolor = Color.parseColor("#DD4A4A");
            mWcolor = Color.parseColor("#3465A6");
        } else {
            mWcolor = Color.parseColor("#DD4A4A");
            mLcolor = Color.parseColor("#3465A6");
        }
    }

    /**
     * postInvalidate requests a redraw and may be called from a thread other than the UI thread.
     */
    public void setCompareNum(String left, String right) {
        mLnum = changeToFloat(left);
        mRnum = changeToFloat(right);
        postInvalidate();
    }

    /**
     * Null or empty text gives -1 (missing), while text that fails to parse gives 0, which onDraw
     * treats differently from missing. A trailing percent sign or the fixed unit suffix is removed
     * first, so "45%" gives 45.0.
     */
    private float changeToFloat(String str) {
        float ret = 0;
        if (TextUtils.isEmpty(str)) {
            ret = -1;
        } else if (str.endsWith("%")) {
            String value = str.split("%")[0];
            try {
                ret = Float.parseFloat(value);
            } catch (NumberFormatException ignore) {
            }
        } else if (str.endsWith("万英镑")) {
            String value = str.replace("万英镑", "");
            try {
                ret = Float.parseFloat(value);
            } catch (NumberFormatException ignore) {
            }
        } else {
            try {
                ret = Float.parseFloat(str);
            } catch (NumberFormatException ignore) {
            }
        }
        return ret;
    }

}
