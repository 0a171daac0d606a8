/*
 * Draws a thin horizontal line whose length is a percentage of the view width, with a label such
 * as "50%已跟" at its end. setPresent or setData stores the percentage and schedules a redraw.
 * onDraw draws nothing below 10, and onMeasure sizes the view to the label height plus the gap and
 * the line thickness.
 */
package com.lormevio.lottery.shendan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;

public class BuyProgressBar extends View {
	private int mTextSize;

	private Paint mPaint;
	private Rect rect;
	private int mWidth;
	private int mProgressWidth;
	private int mProgressHight;
	private int mColor;
	private int distence;//文字与进度条的间隙
	private int toLeft;
	/**
	 * Both setters keep this between 10 and 100 when they redraw, but setData can leave a lower
	 * value, and onDraw then draws nothing.
	 */
	private   float present = 0f;//百分比(0~100)

	private Context mContext;
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("###");

	private int mTotalMoney, mBuyMoney;
	public BuyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rect = new Rect();
		init(context);
	}

	public BuyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		rect = new Rect();
		init(context);
	}

	public BuyProgressBar(Context context) {
		super(context);
		rect = new Rect();
		init(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
	}
	private void init(Context context) {
		mTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_sp_size);// sp转化成px
		mColor = context.getResources().getColor(
				R.color.shendan_progress);
		mProgressHight = Utility.dip2px(context,0.5f);
		distence = Utility.dip2px(context,2.0f);
		mPaint = new Paint();
		mPaint.setStrokeWidth(mProgressHight);
		mPaint.setAntiAlias(true);
		mPaint.setColor(mColor);
		mPaint.setTextSize(mTextSize);
		// The sample label only fixes the text height, which onMeasure uses for the view height
		// and onDraw uses for the line's y position.
		mPaint.getTextBounds("99%已跟", 0, "99%已跟".length(), rect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int height = mProgressHight + rect.height()+distence;
		setMeasuredDimension(widthSize, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (present<10){
			return;
		}
		// With mWidth 400 and present 50, the line runs 200 px; mWidth comes from onSizeChanged,
		// so it stays 0 until the first layout.
		mProgressWidth = (int) (mWidth * (present * 0.01f));
		canvas.drawLine(0, rect.height()+distence, mProgressWidth, rect.height()+distence, mPaint);

		String text = DECIMAL_FORMAT.format(present) +"%已跟";
		// A fresh Rect measures the real label, so the field rect keeps the sample height used for
		// layout.
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// The label starts at the line's end, but it is pulled left so it never runs past the
		// right edge.
		if (mProgressWidth + rect.width() >mWidth){
			toLeft = mWidth - rect.width();
		}else {
			toLeft = mProgressWidth;
		}
		// Places the vertical centre of the glyphs at half the label's measured height, which
		// keeps the text above the line.
		float baseY = rect.height()/2 - (mPaint.ascent() + mPaint.descent()) / 2f;
		canvas.drawText(text, toLeft,baseY , mPaint);
	}

	/**
	 * @param present 0~100
     */
	public void setPresent(int present){
		// Values under 10 are ignored entirely, leaving the previous percentage and skipping the
		// redraw.
		if (present>100){
			this.present = 100 ;
			postInvalidate();
		}else if(present>=10){
			this.present = present;
			postInvalidate();
		}

	}

	/**
	 * @param totalMoney 神单总金额
	 * @param buyMoney 跟单所用金额
     */
	public void setData(int totalMoney,int buyMoney){
		if(buyMoney <= 0){//跟单所用金额小于等于0不画
			return;
		}
		// totalMoney 100 and buyMoney 500 give 500*100/1000 = 50. totalMoney 0 gives Infinity, which
		// the cap turns into 100.
		present = (buyMoney*100f)/(totalMoney*10f);
		// The cap runs before the threshold check, so a value below 10 is still stored even though
		// no redraw is requested.
		if (present>100f){
			present =100f;
		}
		if (present<10f){
			return;
		}
		postInvalidate();
	}

}
