/*
 * GridView that measures itself tall enough to lay out every item at once and, when enabled,
 * strokes grid lines over its children. Every constructor calls initPaint, which sets up the
 * one-pixel paint, the reused path and a gesture detector whose close gesture finishes the hosting
 * Activity.
 */
package com.lormevio.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

import com.lormevio.interfaces.CloseInterface;
import com.lormevio.listener.CloseGestureListener;
import com.lormevio.lottery.R;

/**
 * 能展开的GridView,即所有 GridView 的Item 按原大小一次性排列完
 */
public class ExpandGridView extends GridView implements CloseInterface{


	private boolean mDrawLine=true;
	private Paint mPaintLine;
	private Path mPathLine;
	private float lineWidth;

	private GestureDetector mGestureDetector;


	public ExpandGridView(Context context)
	{
		super(context);
		initPaint(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint(context);

	}
 
	public ExpandGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public void setNeedDrawLine(boolean drawLine){
		this.mDrawLine=drawLine;
	}

	private void initPaint(Context context){
		lineWidth=1;
		mPaintLine=new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintLine.setStyle(Paint.Style.STROKE);
		mPaintLine.setColor(getContext().getResources().getColor(R.color.expand_grid_line_color));
		mPaintLine.setStrokeWidth(lineWidth);
		mPathLine=new Path();
		mGestureDetector = new GestureDetector(context, new CloseGestureListener(context, this));
		setPadding(1,0,1,0);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST with a huge size lets the grid take the full height of all rows. The size is
		// shifted right by two because MeasureSpec keeps the mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	/**
	 * Lines are drawn after super.draw so they sit on top of the children.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(mDrawLine){
			int count=getChildCount();
			if(count>0){
				drawEdge(canvas,count);
			}
		}
	}

	private void drawEdge(Canvas canvas,int count){
		//计算每行GridView分几列
		int itemWidth=getChildAt(0).getWidth();
		if(itemWidth>0) {
			// Example: a 1000 px view with 250 px items and 10 children gives 4 columns and
			// ceil(10/4)=3 rows.
			int numCol = getWidth() / itemWidth;
			int numRow = (int) Math.ceil(count / (double) numCol);
			// With one row, the lines span only the items present, e.g. 3 items × 250 = 750. With
			// more rows, they span the first row's full extent.
			int width = itemWidth * count;
			if (numRow > 1) {
				width = getChildAt(numCol - 1).getRight() - getChildAt(0).getLeft();
			}
			mPathLine.reset();
			mPathLine.moveTo(0, getChildAt(0).getTop());
			mPathLine.lineTo(width, getChildAt(0).getTop());
			// Assumes equal row heights: a first child with top 0 and bottom 200 puts the bottom
			// edge of three rows at 600.
			mPathLine.moveTo(0, getChildAt(0).getBottom() * numRow - getChildAt(0).getTop());
			mPathLine.lineTo(width, getChildAt(0).getBottom() * numRow - getChildAt(0).getTop());

			for (int i = 0; i < numRow - 1; i++) {

				int bottom = getChildAt(i * numCol).getBottom();
				mPathLine.moveTo(0, bottom);
				mPathLine.lineTo(width, bottom);
			}

			for (int i = 0; i < numCol + 1; i++) {
				int left = i * itemWidth;
				mPathLine.moveTo(left, 0);
				mPathLine.lineTo(left, getBottom() - getTop());
			}

			canvas.drawPath(mPathLine, mPaintLine);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, and the GridView's own result is returned.
		mGestureDetector.onTouchEvent(event);
		onTag();
		return super.onTouchEvent(event);
	}

	/**
	 * The view's context must be an Activity, or the cast fails.
	 */
	@Override
	public void onCloseGesture() {
		((Activity) getContext()).finish();
	}

	private void onTag() {
	}

}
