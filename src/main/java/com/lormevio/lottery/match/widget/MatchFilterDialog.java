/*
 * Lets the user pick one of three options in each of three filter groups and reports the choice
 * through MatchFilterCallback. Each group's selection is an index from 0 to 2, held in SAISHI_POS,
 * CHANGDI_POS and COUNT_POS. A click updates the index, then refreshSelected repaints every option
 * so that only the selected one in each group shows the highlight colors. showFilter seeds the
 * indices before showing; the right button passes them to the callback and dismisses, and the left
 * button dismisses without calling it.
 */
package com.lormevio.lottery.match.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class MatchFilterDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private View rootView;
	private TextView mSsAllView;
	private TextView mSsThisView;
	private TextView mSsOtherView;
	
	private TextView mCdAllView;
	private TextView mCdZhuView;
	private TextView mCdKeView;
	
	private TextView mCount6view;
	private TextView mCount20View;
	private TextView mCount30View;
	
	/**
	 * All three start at 0, so the first option of each group is highlighted after construction
	 * until showFilter sets other values.
	 */
	private int SAISHI_POS = 0;
	private int CHANGDI_POS = 0;
	private int COUNT_POS = 0;
	
	private int selectBg = Color.parseColor("#FC5638");
	private int selectTextColor = Color.parseColor("#FFFFFF");
	private int nomalBg = Color.parseColor("#FFFFFF");
	private int nomalTextColor = Color.parseColor("#525252");
	private MatchFilterCallback callback;
	public MatchFilterDialog(@NonNull Context context, MatchFilterCallback callback) {
		super(context, R.style.TwoButtonDialog);
		this.context = context;
		rootView = inflaterContentView();
		setContentView(rootView, getLayoutParams());
		this.callback = callback;
		setCanceledOnTouchOutside(false);
		initView(rootView);
	}
	
	private void initView(View rootView){
		mSsAllView = (TextView)rootView.findViewById(R.id.saishi_all);
		mSsThisView = (TextView)rootView.findViewById(R.id.saishi_this);
		mSsOtherView = (TextView)rootView.findViewById(R.id.saishi_other);
		mSsAllView.setOnClickListener(this);
		mSsThisView.setOnClickListener(this);
		mSsOtherView.setOnClickListener(this);
		
		mCdAllView = (TextView)rootView.findViewById(R.id.changdi_all);
		mCdZhuView = (TextView)rootView.findViewById(R.id.changdi_zhu);
		mCdKeView = (TextView)rootView.findViewById(R.id.changdi_ke);
		mCdAllView.setOnClickListener(this);
		mCdZhuView.setOnClickListener(this);
		mCdKeView.setOnClickListener(this);
		
		mCount6view = (TextView)rootView.findViewById(R.id.match_count_6);
		mCount20View = (TextView)rootView.findViewById(R.id.match_count_20);
		mCount30View = (TextView)rootView.findViewById(R.id.match_count_30);
		mCount6view.setOnClickListener(this);
		mCount20View.setOnClickListener(this);
		mCount30View.setOnClickListener(this);
		// The two buttons share the same onClick as the options; their cases close the dialog
		// instead of changing an index.
		rootView.findViewById(R.id.dialog_double_button_left).setOnClickListener(this);
		rootView.findViewById(R.id.dialog_double_button_right).setOnClickListener(this);
		
		refreshSelected();
	}
	
	private ViewGroup.LayoutParams getLayoutParams() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(display.getWidth()*0.78f), ViewGroup.LayoutParams.WRAP_CONTENT);
		return params;
	}
	private View inflaterContentView() {
		View view = LayoutInflater.from(context).inflate(R.layout.football_analyse_filter_dialog, null, false);
		return view;
	}
	
	/**
	 * An option is painted as selected only when its group index equals its position, so an index
	 * outside 0 to 2 leaves every option in that group unselected.
	 */
	private void refreshSelected(){
		if (SAISHI_POS == 0) {
			mSsAllView.setTextColor(selectTextColor);
			mSsAllView.setBackgroundColor(selectBg);
		}else {
			mSsAllView.setTextColor(nomalTextColor);
			mSsAllView.setBackgroundColor(nomalBg);
		}
		if (SAISHI_POS == 1) {
			mSsThisView.setTextColor(selectTextColor);
			mSsThisView.setBackgroundColor(selectBg);
		}else {
			mSsThisView.setTextColor(nomalTextColor);
			mSsThisView.setBackgroundColor(nomalBg);
		}
		if (SAISHI_POS == 2) {
			mSsOtherView.setTextColor(selectTextColor);
			mSsOtherView.setBackgroundColor(selectBg);
		}else {
			mSsOtherView.setTextColor(nomalTextColor);
			mSsOtherView.setBackgroundColor(nomalBg);
		}
		if (CHANGDI_POS == 0) {
			mCdAllView.setTextColor(selectTextColor);
			mCdAllView.setBackgroundColor(selectBg);
		}else {
			mCdAllView.setTextColor(nomalTextColor);
			mCdAllView.setBackgroundColor(nomalBg);
		}
		if (CHANGDI_POS == 1) {
			mCdZhuView.setTextColor(selectTextColor);
			mCdZhuView.setBackgroundColor(selectBg);
		}else {
			mCdZhuView.setTextColor(nomalTextColor);
			mCdZhuView.setBackgroundColor(nomalBg);
		}
		if (CHANGDI_POS == 2) {
			mCdKeView.setTextColor(selectTextColor);
			mCdKeView.setBackgroundColor(selectBg);
		}else {
			mCdKeView.setTextColor(nomalTextColor);
			mCdKeView.setBackgroundColor(nomalBg);
		}
		if (COUNT_POS == 0) {
			mCount6view.setTextColor(selectTextColor);
			mCount6view.setBackgroundColor(selectBg);
		}else {
			mCount6view.setTextColor(nomalTextColor);
			mCount6view.setBackgroundColor(nomalBg);
		}
		if (COUNT_POS == 1) {
			mCount20View.setTextColor(selectTextColor);
			mCount20View.setBackgroundColor(selectBg);
		}else {
			mCount20View.setTextColor(nomalTextColor);
			mCount20View.setBackgroundColor(nomalBg);
		}
		if (COUNT_POS == 2) {
			mCount30View.setTextColor(selectTextColor);
			mCount30View.setBackgroundColor(selectBg);
		}else {
			mCount30View.setTextColor(nomalTextColor);
			mCount30View.setBackgroundColor(nomalBg);
		}
	}
	
	/**
	 * The indices passed here overwrite any selection left from an earlier use, because the fields
	 * keep their values across dismiss.
	 */
	public void showFilter(int saishiPoi, int changdiPoi, int countPoi){
		SAISHI_POS = saishiPoi;
		CHANGDI_POS = changdiPoi;
		COUNT_POS = countPoi;
		refreshSelected();
		show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saishi_all:
			SAISHI_POS = 0;
			break;
		case R.id.saishi_this:
			SAISHI_POS = 1;
			break;
		case R.id.saishi_other:
			SAISHI_POS = 2;
			break;
		case R.id.changdi_all:
			CHANGDI_POS = 0;
			break;
		case R.id.changdi_zhu:
			CHANGDI_POS = 1;
			break;
		case R.id.changdi_ke:
			CHANGDI_POS = 2;
			break;
		case R.id.match_count_6:
			COUNT_POS = 0;
			break;
		case R.id.match_count_20:
			COUNT_POS = 1;
			break;
		case R.id.match_count_30:
			COUNT_POS = 2;
			break;
		// Cancelling does not restore the indices; the changed values stay in the fields until the
		// next showFilter call.
		case R.id.dialog_double_button_left:
			dismiss();
			break;
		case R.id.dialog_double_button_right:
			// A null callback is allowed; the dialog then just closes.
			if (callback != null) {
				callback.selectCallback(SAISHI_POS, CHANGDI_POS, COUNT_POS);
			}
			dismiss();
			break;
		default:
			break;
		}
		// Runs after every click, including the button cases that have already dismissed, so the
		// views stay in step with the fields.
		refreshSelected();
	}
	
	/**
	 * Receives the three indices in group order, each from 0 to 2, when the right button is
	 * pressed.
	 */
	public interface MatchFilterCallback{
		void selectCallback(int saishiPos, int changdiPos, int countPos);
	}
}
