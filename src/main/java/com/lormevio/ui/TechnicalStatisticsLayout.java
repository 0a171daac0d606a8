/*
 * A RelativeLayout that draws paired horizontal bars for nine rows of values on either side of a
 * center TextView. The left bar grows leftward from the center view's left edge, and the right bar
 * grows rightward from its right edge. onFinishInflate collects the 9x2 row TextViews, and setData
 * stores the values and invalidates. onDraw then draws gray tracks and colored bars sized by each
 * side's share of the row total, and writes the numbers into the TextViews.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;
import com.lormevio.utils.Logger2;

public class TechnicalStatisticsLayout extends RelativeLayout{
    private Paint mPaint = new Paint();
    private int paddingHeight;
    private int maxScore;
    private float zdleft , kdright;
    private TextView centerTextView;
    private static final int ALPLA = 0xC8;
    
    private TextView[][] tvs = null;
    private Integer[][] values = null;
    private String TAG = "TechnicalStatisticsLayout";
    
    private int mMinWidth = 0;
    private static final int MIN_WIDTH = 25;    
    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and without it
     * no bars would appear.
     */
    public TechnicalStatisticsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(ALPLA);
        mMinWidth = Utility.dip2px(context, MIN_WIDTH);
        setWillNotDraw(false);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(tvs == null){
            tvs = new TextView[][]{
                                    {(TextView) findViewById(R.id.zd_kongqiu),(TextView) findViewById(R.id.kd_kongqiu)},
                                    {(TextView) findViewById(R.id.zd_shemen),(TextView) findViewById(R.id.kd_shemen)} ,
                                    {(TextView) findViewById(R.id.zd_shezheng),(TextView) findViewById(R.id.kd_shezheng)} ,
                                    {(TextView) findViewById(R.id.zd_fangui),(TextView) findViewById(R.id.kd_fangui)},
                                    {(TextView) findViewById(R.id.zd_jiaoqiu),(TextView) findViewById(R.id.kd_jiaoqiu)} ,
                                    {(TextView) findViewById(R.id.zd_yuewei),(TextView) findViewById(R.id.kd_yuewei)} ,
                                    {(TextView) findViewById(R.id.zd_hongpai),(TextView) findViewById(R.id.kd_hongpai)} ,
                                    {(TextView) findViewById(R.id.zd_huangpai),(TextView) findViewById(R.id.kd_huangpai)} ,
                                    {(TextView) findViewById(R.id.zd_jiuqiu),(TextView) findViewById(R.id.kd_jiuqiu)}
                                };
        }
        
        // The left and right edges of this view anchor every bar.
        centerTextView = (TextView) findViewById(R.id.kongqiu);
    }
    
    /**
     * <p> 功  能: 设置数据绘制图形
     */
    public void setData(Integer[][] data){
        values = data;
        maxScore = 0;
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                if(maxScore < values[i][j]){
                    maxScore = values[i][j];
                }
            }
        }
        
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(values != null){
            zdleft = centerTextView.getLeft();
            kdright = centerTextView.getRight();
            zdleft = centerTextView.getLeft();
            kdright = centerTextView.getRight();
            Logger2.debug(TAG, "onDraw: ");
            
            // A single maximum length is used for every row and both sides: the span from
            // tvs[0][0]'s left edge, plus a 30dp inset and its left padding, up to the center
            // view's left edge.
            float mMaxWidth = zdleft - tvs[0][0].getLeft() - Utility.dip2px(getContext(), 30) - tvs[0][0].getPaddingLeft();
            for (int i = 0; i < values.length; i++) {
                Integer[] score = values[i];//score[0]主队分  score[1]客队分
                
                mPaint.setColor(Color.parseColor("#EFEFF4"));
                
                // A 10dp inset at the top and bottom makes each bar thinner than its row.
                paddingHeight = Utility.dip2px(getContext(), 10); 
                canvas.drawRect(tvs[i][0].getLeft() + Utility.dip2px(getContext(), 30),              //左边
                                tvs[i][0].getTop() + paddingHeight, //上边                      
                                zdleft,                              //右边                    
                                tvs[i][0].getBottom() - paddingHeight,  //下边
                                mPaint); 
                
                // The float total makes the ratios fractional instead of truncated. With values 6
                // and 2, the total is 8, so the left bar is 0.75 and the right bar 0.25 of
                // mMaxWidth. A 0–0 row uses a divisor of 1, and both zero checks skip the colored
                // bars, leaving only the gray tracks.
                float scoreZD = score[0] + score[1];//得分总数
                scoreZD = scoreZD > 0 ? scoreZD : 1;
                
                if(score[0] != 0){
                    mPaint.setColor(Color.parseColor("#FFDD4A4A"));  
                    canvas.drawRect(zdleft - score[0]/scoreZD * mMaxWidth, //左边
                                    tvs[i][0].getTop() + paddingHeight, //上边                      
                                    zdleft,                              //右边                    
                                    tvs[i][0].getBottom() - paddingHeight,  //下边                      
                                    mPaint);  
                }
               
                
                mPaint.setColor(Color.parseColor("#EFEFF4"));   
                // The right track stops 30dp short of the right TextView's edge, mirroring the
                // left inset.
                canvas.drawRect(kdright, //左边
                                tvs[i][1].getTop() + paddingHeight, //上边                      
                                tvs[i][1].getRight() - Utility.dip2px(getContext(), 30),               //右边                    
                                tvs[i][1].getBottom() - paddingHeight,   //下边                      
                                mPaint);
                if(score[1] != 0){
                    mPaint.setColor(Color.parseColor("#FF3465A6"));  
                    canvas.drawRect(kdright,                                                                   //左边
                                    tvs[i][1].getTop() + paddingHeight,                                     //上边                      
                                    kdright + (score[1]/scoreZD) * mMaxWidth,     //右边                    
                                    tvs[i][1].getBottom() - paddingHeight,                                  //下边                      
                                    mPaint);
                }
                   
                // The numbers are rewritten on each draw pass, so the labels follow the latest
                // setData.
                tvs[i][0].setText(String.valueOf(values[i][0]));
                tvs[i][1].setText(String.valueOf(values[i][1]));
            }
        }
        
    }
}
