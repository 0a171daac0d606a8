/*
 * A LinearLayout that inflates progressbar_dingdan_state and shows a three-segment progress line,
 * with point images between the segments and captions below them. setStateProgressInfo fills the
 * segments and points from a state of 1 to 3 and a progress value. setChupiaoTime parses the same
 * two strings to decide whether the time block under the middle point is shown. The point images
 * start as the empty drawable during construction, and the start and success labels switch texts
 * when the user level is 1 or more.
 */
package com.lormevio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;

@SuppressLint("NewApi")
public class StateProgressView extends LinearLayout {

	private RelativeLayout mContainer;
	private TextView mMidState1View,mMidState2View,mMidState3View;//底部中间的text文本信息
	private ImageView mState2Point,mState3Point,mState4Point;//进度条上的对应的进度小球图片
	private ProgressBar mState1Porgress,mState2Porgress,mState3Porgress;//每条进度条
	
	private TextView mStartTime;//发起时间
	private ImageView mStartTimeTriangle;//三角
	
	private LinearLayout mChupiaoLayout;//中间结点的下方 出票时间
	private TextView mKaijingTimeView;//中间点的下方 开奖时间
	private TextView mChupiaoView;//中间点的下方出票时间
	private TextView mStartView;// 发起
	private TextView mSuccessView;//进度右侧方的“成功”
	
	/**
	 * These defaults are applied by initView, which runs inside every constructor and so before
	 * any setDrawableId call.
	 */
	private int mEmptyDrawableId=R.drawable.smile_gray;
	private int mFullDrawableId=R.drawable.smile_orange;
	
	/**
	 * Images already shown keep their drawable; only the next setStateProgressInfo call uses the
	 * new full id.
	 */
	public void setDrawableId(int empty,int full){
		mEmptyDrawableId=empty;
		mFullDrawableId=full;
		
	}
	/**
	 * With null, the triangle and text keep their visibility as it was. An empty string still
	 * makes both visible, with empty text.
	 */
	public void setStartTime(String time){
		//设置发起时间
		if(time!=null){
			mStartTimeTriangle.setVisibility(View.VISIBLE);
			mStartTime.setVisibility(View.VISIBLE);
			mStartTime.setText(time);
		}
	}
	public StateProgressView(Context context) {
		super(context);
		initView(context);
	}

	public StateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public StateProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Shared by all three constructors. The layout is inflated without a parent and then added
	 * with MATCH_PARENT params, so it fills this view.
	 */
	private void initView(Context context){	
		RelativeLayout.LayoutParams l=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mContainer =(RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.progressbar_dingdan_state, null);
		addView(mContainer,l);
		
		mMidState1View=(TextView)mContainer.findViewById(R.id.middle_state1_info);
		mMidState2View=(TextView)mContainer.findViewById(R.id.middle_state2_info);
		mMidState3View=(TextView)mContainer.findViewById(R.id.middle_state3_info);

		mState2Point=(ImageView)mContainer.findViewById(R.id.state2_point);
		mState3Point=(ImageView)mContainer.findViewById(R.id.state3_point);
		mState4Point=(ImageView)mContainer.findViewById(R.id.state4_point);

		mState2Point.setImageResource(mEmptyDrawableId);
		mState3Point.setImageResource(mEmptyDrawableId);
		mState4Point.setImageResource(mEmptyDrawableId);

		mState1Porgress=(ProgressBar)mContainer.findViewById(R.id.state1_progress);
		mState2Porgress=(ProgressBar)mContainer.findViewById(R.id.state2_progress);
		mState3Porgress=(ProgressBar)mContainer.findViewById(R.id.state3_progress);
		mChupiaoLayout = (LinearLayout)mContainer.findViewById(R.id.ll_chupiao);
		mChupiaoView=(TextView)mContainer.findViewById(R.id.chupiao_time);
		mKaijingTimeView=(TextView)mContainer.findViewById(R.id.state_time);
		mStartTime=(TextView)mContainer.findViewById(R.id.start_time);
		mStartTimeTriangle=(ImageView)mContainer.findViewById(R.id.startTimeTriangle);
		mStartView = (TextView)mContainer.findViewById(com.lormevio.match.R.id.start);
		mSuccessView = (TextView)mContainer.findViewById(R.id.success);
		// The level is read once, at construction, so a later level change does not relabel an
		// existing view.
		int level=AppConfig.getInstance(getContext()).getUserLevel();
		updateUIByUserLevel(level);
	}
	
	/**
	 * Below level 1, the texts from the layout stay as they are.
	 */
	private void updateUIByUserLevel(int level){
		if(level>=1){
			mStartView.setText(R.string.startappointment);
			mSuccessView.setText(R.string.appointmentsuccess);
		}
	}
	
	/**
	 * Any parse failure, including a null string or a bad progress value after a valid state,
	 * resets to state 1 with progress 0. For example, ("2", "x") is drawn as state 1 in progress.
	 */
	public void setStateProgressInfo(String state,String progress,String info){
		int s=1,pr=0;
		try{
			s=Integer.valueOf(state);
			pr=Integer.valueOf(progress);
		}catch(Exception e){
			s=1;
		}
		// For state s, earlier segments are set to 100. Progress under 100 puts segment s at 50
		// and shows only caption s with info, while 100 or more fills segment s and turns point
		// s+1 full. For example, ("2", "100") gives segments 100/100/0 with points 2 and 3 full.
		// Points are only ever switched to full, so a later lower state leaves them full, and any
		// s outside 1 to 3 changes nothing.
		switch(s){
		case 1:
			if(pr<100){
				mMidState1View.setVisibility(View.VISIBLE);
				mMidState2View.setVisibility(View.INVISIBLE);
				mMidState3View.setVisibility(View.INVISIBLE);
				mMidState1View.setText(info);
				mState1Porgress.setProgress(50);
				mState2Porgress.setProgress(0);
				mState3Porgress.setProgress(0);
			}else{
				mMidState1View.setVisibility(View.INVISIBLE);
				mMidState2View.setVisibility(View.INVISIBLE);
				mMidState3View.setVisibility(View.INVISIBLE);
				mState2Point.setImageResource(mFullDrawableId);
				mState1Porgress.setProgress(100);
				mState2Porgress.setProgress(0);
				mState3Porgress.setProgress(0);
			}
			break;
		case 2:
			if(pr<100){
				mMidState1View.setVisibility(View.INVISIBLE);
				mMidState2View.setVisibility(View.VISIBLE);
				mMidState3View.setVisibility(View.INVISIBLE);
				mState2Point.setImageResource(mFullDrawableId);
				mMidState2View.setText(info);
				mState1Porgress.setProgress(100);
				mState2Porgress.setProgress(50);
				mState3Porgress.setProgress(0);
			}else{
				mMidState1View.setVisibility(View.INVISIBLE);
				mMidState2View.setVisibility(View.INVISIBLE);
				mMidState3View.setVisibility(View.INVISIBLE);
				mState2Point.setImageResource(mFullDrawableId);
				mState3Point.setImageResource(mFullDrawableId);
				mState1Porgress.setProgress(100);
				mState2Porgress.setProgress(100);
				mState3Porgress.setProgress(0);
			}
			break;
		case 3:
			if(pr<100){
				mMidState1View.setVisibility(View.INVISIBLE);
				mMidState2View.setVisibility(View.INVISIBLE);
				mMidState3View.setVisibility(View.VISIBLE);
				mState2Point.setImageResource(mFullDrawableId);
				mState3Point.setImageResource(mFullDrawableId);
				mMidState3View.setText(info);
				mState1Porgress.setProgress(100);
				mState2Porgress.setProgress(100);
				mState3Porgress.setProgress(50);
			}else{
				mMidState1View.setVisibility(View.INVISIBLE);
				mMidState2View.setVisibility(View.INVISIBLE);
				mMidState3View.setVisibility(View.INVISIBLE);
				mState2Point.setImageResource(mFullDrawableId);
				mState3Point.setImageResource(mFullDrawableId);
				mState4Point.setImageResource(mFullDrawableId);
				mState1Porgress.setProgress(100);
				mState2Porgress.setProgress(100);
				mState3Porgress.setProgress(100);
			}
			break;
		default: 
			break;
		}
	}
	
	/**
	 * GONE collapses the space that the time view takes, unlike INVISIBLE.
	 */
	public void hidKaijiangTime(){
		mKaijingTimeView.setVisibility(View.GONE);
	}
	
	public void displayKaijiangTime(){
		mKaijingTimeView.setVisibility(View.VISIBLE);
	}
	
	public void setKaijiangTime(String time){
		//设置中间点下方的开奖时间
		mKaijingTimeView.setText(time);
	}
	
	/**
	 * An empty or null time hides the block whatever the state. States 1 and 2 show it only when
	 * info is empty or progress is at least 100, state 3 always shows it, and other states hide
	 * it. A parse failure falls back to state 1 with progress 0, so the time then shows only when
	 * info is empty.
	 */
	public void setChupiaoTime(String state,String progress,String info,String time){
		int s=1,pr=0;
		try{
			s=Integer.valueOf(state);
			pr=Integer.valueOf(progress);
		}catch(Exception e){
			s=1;
		}
		if(TextUtils.isEmpty(time)){
			mChupiaoLayout.setVisibility(GONE);
			return;
		}
		switch(s){
		case 1:
		case 2:
			if(TextUtils.isEmpty(info)||pr>=100){
				mChupiaoLayout.setVisibility(VISIBLE);
				// 设置中间点下方的出票时间
				mChupiaoView.setText(time);
			}else{
				mChupiaoLayout.setVisibility(GONE);
			}
			break;
		case 3:
			mChupiaoLayout.setVisibility(VISIBLE);
			// 设置中间点下方的出票时间
			mChupiaoView.setText(time);
			break;
		default: 
			mChupiaoLayout.setVisibility(GONE);
			break;
		}
		
	}
}
