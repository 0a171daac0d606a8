/*
 * Draws a five-row standings table straight onto the canvas. The rows are a title row with a dot
 * and one line of text, a header row of nine column headings, and three data rows, each led by its
 * own label. Until setData() is called, every cell shows "-". setData() copies new values into the
 * three nine-slot arrays and posts a redraw, and onDraw() reads those arrays and the cached
 * resource values on each pass. One shared Paint is reconfigured step by step through onDraw(), so
 * the order of its setter calls decides the colour, size and alignment each piece of text gets.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.lottery.R;

public class ScoreCreditView extends View {

	
	private int mTeamNameSize;
	
	private int mContentSize;
	
	/**
	 * Height of each of the five rows; onMeasure() makes the view exactly five of these tall.
	 */
	private int mItemHeight;
	
	private int mLineHeight;
	
	/**
	 * X of the title dot's centre; the title text starts at twice this value.
	 */
	private int mTeamToLeft;
	
	private int mCircleSize;
	
	private int mTitleColor;
	
	private int mContentTitleColor;
	
	private int mLineColor;
	
	private int mTitleBgColor;
	
	private int mCotent1Color;
	
	private int mCotent2Color;
	
	/**
	 * Width of one of the ten columns, recomputed from getWidth() at the start of every onDraw().
	 */
	private int mItemWidth;

	
	private String mTeamName;
	
	private String mChart;
	
	private String mTotalCredit;
	
	/**
	 * Each of these data-row arrays holds nine cells, one per heading in mTitleInfo, and setData()
	 * overwrites them in place rather than replacing them.
	 */
	private String[] mAllInfo;
	
	private String[] mZhuInfo;
	
	private String[] mKeInfo;
	
	private String[] mTitleInfo;
	
	private Paint mPaint;
	
	/**
	 * True until the first setData() call, whatever that call's arrays contain.
	 */
	private boolean mIsEmpty;
	
	public ScoreCreditView(Context context) {
		super(context);
		init(context);
	}

	public ScoreCreditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScoreCreditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Reads every size and colour once, so onDraw() does no resource lookups; the placeholder
	 * arrays fix the cell count at nine.
	 */
	private void init(Context context){
		
		mIsEmpty=true;
		
		mTeamNameSize=context.getResources().getDimensionPixelSize(R.dimen.score_credit_title_size);
	
		mContentSize=context.getResources().getDimensionPixelSize(R.dimen.score_credit_content_size);
		
		mItemHeight=context.getResources().getDimensionPixelSize(R.dimen.score_credit_height_size);
		
		mLineHeight=context.getResources().getDimensionPixelSize(R.dimen.score_credit_divier_size);
		
		mTeamToLeft=context.getResources().getDimensionPixelSize(R.dimen.score_credit_toleft_size);
		
		mCircleSize=context.getResources().getDimensionPixelSize(R.dimen.score_credit_circle_size);
		
		mTitleColor=context.getResources().getColor(R.color.score_credit_title_color);
		
		mContentTitleColor=context.getResources().getColor(R.color.score_credit_title2_color);
		
		mLineColor=context.getResources().getColor(R.color.score_credit_didiver_color);
		
		mTitleBgColor=context.getResources().getColor(R.color.score_credit_titlebg_color);
		
		mCotent1Color=context.getResources().getColor(R.color.score_credit_contentbg_color);
		
		mCotent2Color=context.getResources().getColor(R.color.score_credit_contentbg2_color);
	
		mItemWidth=0;
		
		mTeamName="-";
		
		mChart="-";
		
		mTotalCredit="-";
		
		mAllInfo=new String[]{"-","-","-","-","-","-","-","-","-"};

		mZhuInfo=new String[]{"-","-","-","-","-","-","-","-","-"};
		
		mKeInfo=new String[]{"-","-","-","-","-","-","-","-","-"};
		
		// Nine headings for columns one to nine; column zero of the header row is left blank.
		mTitleInfo=new String[]{"赛","胜","平","负","进","失","净","积分","排名"};
		
		mPaint=new Paint();
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height ignores the parent's constraint and is always five rows; width is taken from the
		// spec size as given.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight*5);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		// Ten equal columns, one label column plus nine value columns: a 1080 px width gives 108
		// px each, and value i spans (i+1)*108 to (i+2)*108; any remainder of the division stays
		// to the right of the last column.
		mItemWidth=getWidth()/10;
		
		// Row backgrounds: the title and header rows share one colour, and the three data rows
		// alternate between two colours.
		mPaint.setColor(mTitleBgColor);
		mPaint.setAntiAlias(true);
		
		canvas.drawRect(0,0,getWidth(),mItemHeight,mPaint);
		
		
		mPaint.setColor(mTitleBgColor);
		mPaint.setAntiAlias(true);
		
		canvas.drawRect(0,mItemHeight,getWidth(),mItemHeight*2,mPaint);
		
		mPaint.setColor(mCotent1Color);
		mPaint.setAntiAlias(true);
		
		canvas.drawRect(0,mItemHeight*2,getWidth(),mItemHeight*3,mPaint);
		
		mPaint.setColor(mCotent2Color);
		mPaint.setAntiAlias(true);
		
		canvas.drawRect(0,mItemHeight*3,getWidth(),mItemHeight*4,mPaint);
		
		mPaint.setColor(mCotent1Color);
		mPaint.setAntiAlias(true);
		
		canvas.drawRect(0,mItemHeight*4,getWidth(),mItemHeight*5,mPaint);
		
		
		// reset() clears the fill settings and anti-aliasing too, which is why anti-aliasing is
		// set again here.
		mPaint.reset();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mLineHeight);
		mPaint.setColor(mLineColor);
		mPaint.setAntiAlias(true);
		
		// Five lines, one at the top edge of each row; none is drawn along the bottom edge of the
		// last row.
		for(int i=0;i<5;i++){
			canvas.drawLine(0,mItemHeight*i,getWidth(),mItemHeight*i,mPaint);
		}
		
		mPaint.setColor(mTitleColor);
		mPaint.setStyle(Paint.Style.FILL);
		
		// The dot sits 2 px below the title row's vertical centre.
		canvas.drawCircle(mTeamToLeft, mItemHeight/2+2, mCircleSize, mPaint);

		mPaint.reset();
		mPaint.setStrokeWidth(0);
		mPaint.setColor(mTitleColor);
		mPaint.setTextSize(mTeamNameSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setAntiAlias(true);
		// The title text is left-aligned from mTeamToLeft*2 and centred vertically in the first
		// row.
		setTextCenterVer(mTeamName+"  联赛排名"+mChart+"  总积分"+mTotalCredit,false,mTeamToLeft*2,0,getWidth(),mItemHeight,mPaint,canvas);
		
		// Data-row text keeps the title colour set above; only the size changes.
		mPaint.setTextSize(mContentSize);
		setTextCenterVer("全部",true,0,mItemHeight*2,mItemWidth,mItemHeight*3,mPaint,canvas);
		for(int i=0;i<mAllInfo.length;i++){
			setTextCenterVer(mAllInfo[i],true,(i+1)*mItemWidth,mItemHeight*2,(i+2)*mItemWidth,mItemHeight*3,mPaint,canvas);
		}
		
		mPaint.setTextSize(mContentSize);
		setTextCenterVer("主场",true,0,mItemHeight*3,mItemWidth,mItemHeight*4,mPaint,canvas);
		for(int i=0;i<mZhuInfo.length;i++){
			setTextCenterVer(mZhuInfo[i],true,(i+1)*mItemWidth,mItemHeight*3,(i+2)*mItemWidth,mItemHeight*4,mPaint,canvas);
		}
		
		mPaint.setTextSize(mContentSize);
		setTextCenterVer("客场",true,0,mItemHeight*4,mItemWidth,mItemHeight*5,mPaint,canvas);
		for(int i=0;i<mKeInfo.length;i++){
			setTextCenterVer(mKeInfo[i],true,(i+1)*mItemWidth,mItemHeight*4,(i+2)*mItemWidth,mItemHeight*5,mPaint,canvas);
		}
		
		// The header row is drawn last in its own colour, and the size is still mContentSize from
		// above.
		mPaint.setColor(mContentTitleColor);
		
		for(int i=0;i<mTitleInfo.length;i++){
			setTextCenterVer(mTitleInfo[i],true,(i+1)*mItemWidth,mItemHeight*1,(i+2)*mItemWidth,mItemHeight*2,mPaint,canvas);
		}	
		
		mPaint.setColor(mTitleColor);
		
	}

	//根据字体的FontMetrics计算出使文字在矩形内垂直居中的baseline，isCenterHor决定水平居中还是左对齐
	private void setTextCenterVer(String text,boolean isCenterHor,int left,int top,int right,int bottom,Paint paint,Canvas canvas){
		Rect rec=new Rect(left,top,right,bottom);
		Paint.FontMetricsInt fn=paint.getFontMetricsInt();
		// Example: top 100, bottom 160, fn.top -40, fn.bottom 10 gives a text height of 50,
		// padding (60-50)/2 = 5, and baseline 100+5+40 = 145.
		int baseline = rec.top + ((rec.bottom - rec.top)-(fn.bottom-fn.top))/2 -fn.top;
		// The alignment stays set on the shared Paint after this call, which is why every call
		// sets it explicitly.
		if(isCenterHor){
			paint.setTextAlign(Paint.Align.CENTER);
			int centerX = rec.centerX();
			canvas.drawText(text, centerX, baseline, paint);
		}else{
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(text, rec.left, baseline, paint);
		}
	}
	
	/**
	 * 设置数据
	 */
	public void setData(String teamName,String chart,String totalCredit,String[] allScore,String[] zhuScore,String[] keScore){
		mTeamName=teamName;
		mChart=chart;
		mTotalCredit=totalCredit;
		// The loop length comes from allScore. With nine entries, every slot is replaced. If
		// zhuScore or keScore is shorter, or allScore is longer than nine, the exception is
		// swallowed and copying stops at that index, so later slots keep their old values.
		try{
			for(int i=0;i<allScore.length;i++){
				mAllInfo[i]=allScore[i];
				mZhuInfo[i]=zhuScore[i];
				mKeInfo[i]=keScore[i];
			}
		}catch(Exception e){
		
		}
		
		// Set even when the copy above stopped early or allScore was null.
		mIsEmpty=false;
		
		// postInvalidate() lets this be called off the UI thread; onDraw() then picks up the new
		// values.
		postInvalidate();
		
	}


	public boolean isEmptyData(){
		return mIsEmpty;
	}
}
