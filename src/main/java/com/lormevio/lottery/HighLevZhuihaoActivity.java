/*
 * Lets the user set up a chase plan over several draws and hands it on to GeneralZhuihaoActivity.
 * onCreate reads the launch extras, registers a receiver that finishes the screen on a close
 * broadcast, reads a single-multiple bonus from the first local record and starts a request for
 * the list of draws that can still be bought. initView binds the views, fills default texts and
 * only then attaches text watchers, which keep mTotalQi, mMinBei and the shared mInput1..3 clamped
 * and in step with the fields. The four modes share those input fields, so switching mode or
 * resetting re-reads the active mode's fields before confirmFangan packs everything into Intent
 * extras.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.NearlyPidRequest;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * 系统方案追号界面
 */
public class HighLevZhuihaoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Tag used when logging the failure to unregister the close receiver in onDestroy.
	 */
	private static final String TAG = "HighLevZhuihaoActivity";
	private static final boolean DEBUG = false;
	
	/**
	 * Keys under which confirmFangan stores the plan in the Intent it starts, next to the
	 * forwarded launch extras.
	 */
	public static final String HIGHLEV_PID = "key_highlev_pid";
	public static final String HIGHLEV_TOTALQI = "key_highlev_totalqi";
	public static final String HIGHLEV_MINBEI = "key_highlev_minbei";
	public static final String HIGHLEV_DEVIDEQI = "key_highlev_devideqi";
	public static final String HIGHLEV_YINGLI1 = "key_highlev_yingli1";
	public static final String HIGHLEV_YINGLI2 = "key_highlev_yingli2";
	public static final String HIGHLEV_ISLILV = "key_highlev_islilv";
	
	/**
	 * Broadcast action that CloseReceiver answers by finishing this activity.
	 */
	public static final String COLOSE_ACTION = "com.lormevio.ACTION.COLOSE_ACTION";
	
	/**
	 * Upper limit that the watchers of the profit fields clamp to, by rewriting the text.
	 */
	private static final int MAX_BONUS  = 999999;		//最大奖金
	/**
	 * Upper limit for the total draw count, enforced by the watcher on mTotalQiView.
	 */
	private static final int MAX_QI_SHU	= 155;			// 最大期数
	/**
	 * Fallback for mode 1 in refreshCheckType when its field holds no parsable number.
	 */
	private static final int DEFAULT_BONUS = 50;		//默认的奖金
	
	/**
	 * The four plan modes. In confirmFangan, type1 and type3 send one profit value for the whole
	 * plan, while type2 and type4 send a split point plus two profits; type3 and type4 also set
	 * the HIGHLEV_ISLILV flag to true.
	 */
	private enum CheckType {
		type1, type2, type3, type4
	};
	/**
	 * Currently selected mode; starts as type1 and is changed only by the four checkbox buttons.
	 */
	private CheckType mCheckType;
	
	private String mLotteryType;				//彩种
	/**
	 * Launch extras, read in onCreate and forwarded whole to the next activity.
	 */
	private Bundle mBundle;
	private TextView mTitleView;						//页面标题
	private ImageView mType1Checkbtn;							//选项1
	private ImageView mType2Checkbtn;							//选项2
	private ImageView mType3Checkbtn;							//选项3
	private ImageView mType4Checkbtn;							//选项4
	private EditText mType1Input1;
	private EditText mType2Input1;
	private EditText mType2Input2;
	private EditText mType2Input3;
	private EditText mType3Input1;
	private EditText mType4Input1;
	private EditText mType4Input2;
	private EditText mType4Input3;
	private EditText mStartQiView;		// 起始期样式
	private EditText mTotalQiView;		// 总期数样式
	private EditText mMinBeiView;		// 最小倍数样式

	private ProgressDialog mProgressDialog;	// 请求等待圈圈
	
	/**
	 * Set to 0 when the record's text is empty or not a number.
	 */
	private int mPerJiangjin;			// 单倍奖金, 取自本地投注记录
	private int mMaxQi;					// 最多可投注期数
	/**
	 * The 500 is overwritten in onCreate by the "touzhu_max_bei" extra, which gives 0 when absent;
	 * the min-multiple watcher treats 0 as no upper limit.
	 */
	private int mMaxBei = 500;			// 最大倍数限制
	
	/**
	 * Index into mQiList; confirmFangan sends mQiList.get(mDelayQi) as the start draw.
	 */
	private int mDelayQi;	//起始期在期号列表中的位置
	/**
	 * Written by the watchers on mTotalQiView and mMinBeiView, which keep both at 1 or more.
	 */
	private int mTotalQi;	//总期数
	private int mMinBei;	//最小倍数
	
	/**
	 * Shared by every mode, so their meaning depends on mCheckType. In type2 and type4, mInput1 is
	 * the split point, capped at mTotalQi, and mInput2 and mInput3 are the two profit values.
	 */
	private int mInput1;	//选项输入1
	private int mInput2;	//选项输入2
	private int mInput3;	//选项输入3
	
	private NearlyPidRequest getPidThread;	// 获取期数的线程
	/**
	 * Replaced as a whole by the list that arrives in mHandler; it stays empty until then.
	 */
	private ArrayList<String> mQiList = new ArrayList<String>();		// 可投注期数列表
	
	private CloseReceiver mCloaseReceiver = new CloseReceiver();		//关闭接收器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_high_lev_zhuihao);
		
		// Holds "key_type", "touzhu_max_qi" and "touzhu_max_bei", and is later passed on
		// unchanged.
		mBundle = getIntent().getExtras();
	     
	      // Registered here and unregistered in onDestroy, so another screen can close this one
	      // with a COLOSE_ACTION broadcast.
	      IntentFilter intentFilter = new IntentFilter();
	      intentFilter.addAction(COLOSE_ACTION);
	      registerReceiver(mCloaseReceiver, intentFilter);
	      
		// The lottery type selects both the local records and the request URL in bindingPid.
		mLotteryType = mBundle.getString("key_type");
        
		// 从本地记录里获取单倍奖金值
        LotteryRecord record = LotteryRecordControl.getInstance(this).getRecords(mLotteryType).get(0);
        // The first record returned for this lottery type supplies the bonus text.
        String perjiangjinStr = record.getBlue1();
		if (TextUtils.isEmpty(perjiangjinStr)) {
			mPerJiangjin = 0;
		} else {
			try {
				mPerJiangjin = Integer.valueOf(perjiangjinStr);
			} catch (Exception e) {
				mPerJiangjin = 0;
			}
		}
		// Bundle.getInt gives 0 for a missing key.
		mMaxQi = mBundle.getInt("touzhu_max_qi");
		mMaxBei = mBundle.getInt("touzhu_max_bei");
		
		mProgressDialog = Utility.createProgressDialog(this);
        // The request is started before initView binds mStartQiView. This works because mHandler
        // is tied to the main thread's looper, so its reply is handled only after onCreate has
        // returned.
        bindingPid();
		
		// These values match the texts that resetAllValue writes. initView attaches the watchers
		// only after that reset, so the reset does not update the fields themselves.
		mCheckType = CheckType.type1;
		
		mDelayQi = 0;
		mTotalQi = 10;
		mMinBei = 1;
        
        initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog's window does not outlive the activity.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the failure is logged and not rethrown.
		try{
			if(mCloaseReceiver!=null){
				unregisterReceiver(mCloaseReceiver);
			}
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}



	/**
	 * 初始化视图
	 */
	private void initView() {

		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		// The header also acts as the back button: onClick finishes the activity when it is
		// tapped.
		mTitleView.setText("追号计划");
		mTitleView.setOnClickListener(this);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

		mStartQiView = (EditText) findViewById(R.id.zhuihao_startqi_input);
		mTotalQiView = (EditText) findViewById(R.id.zhuihao_totalqi_input);
		mMinBeiView = (EditText) findViewById(R.id.zhuihao_minbei_input);
		
		mType1Input1 = (EditText) findViewById(R.id.zhuihao_type1_input1);

		mType2Input1 = (EditText) findViewById(R.id.zhuihao_type2_input1);
		mType2Input2 = (EditText) findViewById(R.id.zhuihao_type2_input2);
		mType2Input3 = (EditText) findViewById(R.id.zhuihao_type2_input3);

		mType3Input1 = (EditText) findViewById(R.id.zhuihao_type3_input1);
		
		mType4Input1 = (EditText) findViewById(R.id.zhuihao_type4_input1);
		mType4Input2 = (EditText) findViewById(R.id.zhuihao_type4_input2);
		mType4Input3 = (EditText) findViewById(R.id.zhuihao_type4_input3);
		
		((ImageView) findViewById(R.id.zhuihao_startqi_minus)).setOnClickListener(this);;
		((ImageView) findViewById(R.id.zhuihao_startqi_add)).setOnClickListener(this);
		((ImageView) findViewById(R.id.zhuihao_totalqi_minus)).setOnClickListener(this);
		((ImageView) findViewById(R.id.zhuihao_totalqi_add)).setOnClickListener(this);
		((ImageView) findViewById(R.id.zhuihao_minbei_minus)).setOnClickListener(this);
		((ImageView) findViewById(R.id.zhuihao_minbei_add)).setOnClickListener(this);
		
        mType1Checkbtn = (ImageView) findViewById(R.id.zhuihao_type1_checkbox_btn);
		mType2Checkbtn = (ImageView) findViewById(R.id.zhuihao_type2_checkbox_btn);
		mType3Checkbtn = (ImageView) findViewById(R.id.zhuihao_type3_checkbox_btn);
		mType4Checkbtn = (ImageView) findViewById(R.id.zhuihao_type4_checkbox_btn);
        
        mType1Checkbtn.setOnClickListener(this);
		mType2Checkbtn.setOnClickListener(this);
		mType3Checkbtn.setOnClickListener(this);
		mType4Checkbtn.setOnClickListener(this);
        
		// The start draw cannot be typed; it changes only through the +/- buttons, which step
		// mDelayQi through mQiList.
		mStartQiView.setEnabled(false);
		
		((Button) findViewById(R.id.highlev_zhuihao_reset_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.highlev_zhuihao_confirm)).setOnClickListener(this);
		
		// Order matters. Defaults are written first, refreshCheckType loads mode 1's value into
		// mInput1, and only then are watchers attached, so later edits and resets go through the
		// clamping watchers.
		resetAllValue();
		refreshCheckType();
		
		setInputChanged();
	}


	/**
	 * 选择模式改变时界面刷新
	 */
	private void refreshCheckType() {
		// Each case marks one checkbox, enables only that mode's fields and re-reads them into
		// mInput1..3. The re-read is needed because the inputs are shared and may still hold
		// another mode's values.
		switch(mCheckType) {
		case type1: {
			mType1Checkbtn.setImageResource(R.drawable.check_checked);
			mType2Checkbtn.setImageResource(R.drawable.check_normal);
			mType3Checkbtn.setImageResource(R.drawable.check_normal);
			mType4Checkbtn.setImageResource(R.drawable.check_normal);
			
			mType1Input1.setEnabled(true);
			
			mType2Input1.setEnabled(false);
			mType2Input2.setEnabled(false);
			mType2Input3.setEnabled(false);
			
			mType3Input1.setEnabled(false);
			
			mType4Input1.setEnabled(false);
			mType4Input2.setEnabled(false);
			mType4Input3.setEnabled(false);
			// An empty field throws NumberFormatException too, so here empty becomes 50 rather
			// than the 1 used elsewhere. Once watchers are attached, the setText also runs mode
			// 1's watcher, which sets mInput1 to 50 again.
			try {
				mInput1 = Integer.valueOf(mType1Input1.getEditableText().toString());
			} catch (NumberFormatException e) {
				mInput1 = DEFAULT_BONUS;
				mType1Input1.setText(String.valueOf(DEFAULT_BONUS));
			}
			break;
		}
		case type2: {
			mType1Checkbtn.setImageResource(R.drawable.check_normal);
			mType2Checkbtn.setImageResource(R.drawable.check_checked);
			mType3Checkbtn.setImageResource(R.drawable.check_normal);
			mType4Checkbtn.setImageResource(R.drawable.check_normal);
			
			mType1Input1.setEnabled(false);
			
			mType2Input1.setEnabled(true);
			mType2Input2.setEnabled(true);
			mType2Input3.setEnabled(true);
			
			mType3Input1.setEnabled(false);
			
			mType4Input1.setEnabled(false);
			mType4Input2.setEnabled(false);
			mType4Input3.setEnabled(false);
			
			// parseInput gives 1 for an empty field, matching the watchers.
			mInput1 = parseInput(mType2Input1);
			mInput2 = parseInput(mType2Input2);
			mInput3 = parseInput(mType2Input3);
			break;
		}
		case type3: {
			mType1Checkbtn.setImageResource(R.drawable.check_normal);
			mType2Checkbtn.setImageResource(R.drawable.check_normal);
			mType3Checkbtn.setImageResource(R.drawable.check_checked);
			mType4Checkbtn.setImageResource(R.drawable.check_normal);
			
			mType1Input1.setEnabled(false);
			
			mType2Input1.setEnabled(false);
			mType2Input2.setEnabled(false);
			mType2Input3.setEnabled(false);
			
			mType3Input1.setEnabled(true);
			
			mType4Input1.setEnabled(false);
			mType4Input2.setEnabled(false);
			mType4Input3.setEnabled(false);
			
			mInput1 = parseInput(mType3Input1);
			
			break;
		}
		case type4: {
			mType1Checkbtn.setImageResource(R.drawable.check_normal);
			mType2Checkbtn.setImageResource(R.drawable.check_normal);
			mType3Checkbtn.setImageResource(R.drawable.check_normal);
			mType4Checkbtn.setImageResource(R.drawable.check_checked);
			
			mType1Input1.setEnabled(false);
			
			mType2Input1.setEnabled(false);
			mType2Input2.setEnabled(false);
			mType2Input3.setEnabled(false);
			
			mType3Input1.setEnabled(false);
			
			mType4Input1.setEnabled(true);
			mType4Input2.setEnabled(true);
			mType4Input3.setEnabled(true);
			
			mInput1 = parseInput(mType4Input1);
			mInput2 = parseInput(mType4Input2);
			mInput3 = parseInput(mType4Input3);
			
			break;
		}
		}
	}


	/**
	 * An empty field counts as 1, the same as in the input watchers.
	 */
	private int parseInput(EditText input) {
		String text = input.getEditableText().toString();
		return TextUtils.isEmpty(text) ? 1 : Integer.valueOf(text);
	}


	/**
	 * 把所有的值重置
	 */
	private void resetAllValue() {
		// 起始期
		mDelayQi = 0;
		// "-" marks that no draw list has arrived yet; the start +/- buttons check for it and do
		// nothing.
		if (mQiList.size() > 0) {
			mStartQiView.setText(mQiList.get(0));
		} else {
			mStartQiView.setText("-");
		}
		// When the watchers are attached, each setText here also runs its watcher. Because every
		// mode's fields are written, mInput1..3 end up holding mode 4's values, which is why the
		// reset button calls refreshCheckType right after.
		mTotalQiView.setText("10");
		mMinBeiView.setText("1");
		
		mType1Input1.setText("50");

		mType2Input1.setText("5");
		mType2Input2.setText("50");
		mType2Input3.setText("50");

		mType3Input1.setText("50");

		mType4Input1.setText("5");
		mType4Input2.setText("50");
		mType4Input3.setText("50");
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.zhuihao_startqi_minus:
			if (!mStartQiView.getEditableText().toString().equals("-")) {
				// Steps one draw back. The text changes only when the new index is in range;
				// otherwise the index is clamped and the text stays. For example, at index 0,
				// pressing minus gives -1, which is set back to 0.
				mDelayQi--;

				if (mDelayQi < 0) {
					mDelayQi = 0;
				} else if (mDelayQi > mQiList.size() - 1) {
					mDelayQi = mQiList.size() - 1;
				} else {
					mStartQiView.setText(mQiList.get(mDelayQi));
				}
			}
			break;
			
		case R.id.zhuihao_startqi_add:
			if (!mStartQiView.getEditableText().toString().equals("-")) {
				// Same as minus, one step forward. With 3 draws at index 2, the index becomes 3,
				// is clamped back to 2 and the text is unchanged.
				mDelayQi++;

				if (mDelayQi < 0) {
					mDelayQi = 0;
				} else if (mDelayQi > mQiList.size() - 1) {
					mDelayQi = mQiList.size() - 1;
				} else {
					mStartQiView.setText(mQiList.get(mDelayQi));
				}
			}
			break;
			
		case R.id.zhuihao_totalqi_minus:
			String totalQiStr = mTotalQiView.getEditableText().toString();
			// An empty field becomes "1"; the early return skips the parse below.
			if (TextUtils.isEmpty(totalQiStr)) {
				mTotalQiView.setText("1");
				return;
			}
			// Decrements without going below 1, so "1" stays "1". The new text goes through the
			// watcher, which updates mTotalQi.
			long totalQiCount = Integer.valueOf(totalQiStr);
			if (totalQiCount - 1 < 1) {
				mTotalQiView.setText("1");
			} else {
				mTotalQiView.setText(String.valueOf(totalQiCount - 1));
			}
			break;
			
		case R.id.zhuihao_totalqi_add:
			totalQiStr = mTotalQiView.getEditableText().toString();
			if (TextUtils.isEmpty(totalQiStr)) {
				mTotalQiView.setText("1");
				return;
			}
			totalQiCount = Integer.valueOf(totalQiStr);
			// No upper check here; the watcher clamps it. For example, "155" becomes "156", which
			// the watcher rewrites to "155".
			mTotalQiView.setText(String.valueOf(totalQiCount + 1));
			break;
			
		case R.id.zhuihao_minbei_minus:
			String minBeiStr = mMinBeiView.getEditableText().toString();
			if (TextUtils.isEmpty(minBeiStr)) {
				mMinBeiView.setText("1");
				return;
			}
			// Same floor of 1 as the total count; the watcher updates mMinBei.
			long minBeiCount = Integer.valueOf(minBeiStr);
			if (minBeiCount - 1 < 1) {
				mMinBeiView.setText("1");
			} else {
				mMinBeiView.setText(String.valueOf(minBeiCount - 1));
			}
			break;
			
		case R.id.zhuihao_minbei_add:
			minBeiStr = mMinBeiView.getEditableText().toString();
			if (TextUtils.isEmpty(minBeiStr)) {
				mMinBeiView.setText("1");
				return;
			}
			minBeiCount = Integer.valueOf(minBeiStr);
			// The upper limit mMaxBei is applied by the min-multiple watcher, not here.
			mMinBeiView.setText(String.valueOf(minBeiCount + 1));
			break;
			
		case R.id.zhuihao_type1_checkbox_btn:
			// Each checkbox only changes the mode and refreshes; field texts are kept, so
			// switching back restores earlier entries.
			mCheckType = CheckType.type1;
			refreshCheckType();
			break;
		case R.id.zhuihao_type2_checkbox_btn:
			mCheckType = CheckType.type2;
			refreshCheckType();
			break;
		case R.id.zhuihao_type3_checkbox_btn:
			mCheckType = CheckType.type3;
			refreshCheckType();
			break;
		case R.id.zhuihao_type4_checkbox_btn:
			mCheckType = CheckType.type4;
			refreshCheckType();
			break;
		case R.id.highlev_zhuihao_reset_btn:
			// The selected mode is kept; only the texts are reset, then re-read for that mode.
			resetAllValue();
			refreshCheckType();
			break;
		case R.id.highlev_zhuihao_confirm:
			confirmFangan();
			break;
		case R.id.commen_header_back:
			finish();
			break;
		}
	}


	/**
	 * 确定方案，跳转到追号页面
	 */
	private void confirmFangan() {
		// The original launch extras are forwarded with the plan values added on top.
		Intent intent = new Intent(this, GeneralZhuihaoActivity.class);
		intent.putExtras(mBundle);
		// Without a loaded draw list, the start draw is sent as an empty string.
		if (mQiList.size() < 1) {
			intent.putExtra(HIGHLEV_PID, "");
		} else {
			intent.putExtra(HIGHLEV_PID, mQiList.get(mDelayQi));
		}
		// These are the watcher-maintained values, not re-parsed text.
		intent.putExtra(HIGHLEV_TOTALQI, mTotalQi);
		intent.putExtra(HIGHLEV_MINBEI, mMinBei);
		
		switch(mCheckType) {
		// type1 and type3 set the split point to the total count and send the same profit twice,
		// so the plan has one phase. type2 and type4 send the user's split point and two separate
		// profits.
		case type1: {
			intent.putExtra(HIGHLEV_DEVIDEQI, mTotalQi);
			intent.putExtra(HIGHLEV_YINGLI1, mInput1);
			intent.putExtra(HIGHLEV_YINGLI2, mInput1);
			intent.putExtra(HIGHLEV_ISLILV, false);
			break;
		}
		case type2: {
			intent.putExtra(HIGHLEV_DEVIDEQI, mInput1);
			intent.putExtra(HIGHLEV_YINGLI1, mInput2);
			intent.putExtra(HIGHLEV_YINGLI2, mInput3);
			intent.putExtra(HIGHLEV_ISLILV, false);
			break;
		}
		case type3: {
			intent.putExtra(HIGHLEV_DEVIDEQI, mTotalQi);
			intent.putExtra(HIGHLEV_YINGLI1, mInput1);
			intent.putExtra(HIGHLEV_YINGLI2, mInput1);
			intent.putExtra(HIGHLEV_ISLILV, true);
			break;
		}
		case type4: {
			intent.putExtra(HIGHLEV_DEVIDEQI, mInput1);
			intent.putExtra(HIGHLEV_YINGLI1, mInput2);
			intent.putExtra(HIGHLEV_YINGLI2, mInput3);
			intent.putExtra(HIGHLEV_ISLILV, true);
			break;
		}
		}
		// FLAG_ACTIVITY_NEW_TASK is set on the Intent before starting the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	/**
	 * 输入框里面内容变化后，更新数据
	 */
	private void setInputChanged() {
		// All watchers act in afterTextChanged. A clamp that calls setText runs the same watcher
		// again with the clamped text, which then takes the in-range branch.
		mTotalQiView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String totalqiStr = s.toString();
				// An empty field counts as 1 but is left empty, so the user can keep typing.
				if (TextUtils.isEmpty(totalqiStr)) {
					mTotalQi = 1;
				} else {
					// A literal "0" is rewritten to "1"; the rewrite re-enters this watcher and
					// sets 1 again.
					if (totalqiStr.equals("0")) {
						mTotalQi = 1;
						mTotalQiView.setText("1");
					} else {
						int totalQiCount = Integer.valueOf(totalqiStr);
						// For example, typing "200" rewrites the field to "155" and stores 155.
						if (totalQiCount > MAX_QI_SHU) {
							mTotalQiView.setText(String.valueOf(MAX_QI_SHU));
							mTotalQi = MAX_QI_SHU;
						} else {
							mTotalQi = totalQiCount;
						}
					}
				}
			}
		});

		mMinBeiView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String minBeiStr = s.toString();
				if (TextUtils.isEmpty(minBeiStr)) {
					mMinBei = 1;
				} else {
					if (minBeiStr.equals("0")) {
						mMinBei = 1;
						mMinBeiView.setText("1");
					} else {
						int minBeiCount = Integer.valueOf(minBeiStr);
						// When mMaxBei is 0, no upper limit is applied.
						if (mMaxBei != 0 && minBeiCount > mMaxBei) {
							mMinBeiView.setText(String.valueOf(mMaxBei));
							mMinBei = mMaxBei;
						} else {
							mMinBei = minBeiCount;
						}
					}
				}
			}
		});
		
		mType1Input1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				// Empty counts as 1. Larger values are clamped to MAX_BONUS by rewriting the text,
				// the same rule as the other profit fields.
				if (TextUtils.isEmpty(inputStr)) {
					mInput1 = 1;
				} else {
					int inputCount = Integer.valueOf(inputStr);
					if (inputCount > MAX_BONUS) {
						mType1Input1.setText(String.valueOf(MAX_BONUS));
						mInput1 = MAX_BONUS;
					} else {
						mInput1 = inputCount;
					}
				}
			}
		});
		
		mType2Input1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				if (TextUtils.isEmpty(inputStr)) {
					mInput1 = 1;
				} else {
					int inputCount = Integer.valueOf(inputStr);
					// The split point is capped at the total count at the moment of typing. For
					// example, with 10 draws, entering 12 rewrites the field to "10".
					if (inputCount > mTotalQi) {
						mType2Input1.setText(String.valueOf(mTotalQi));
						mInput1 = mTotalQi;
					} else {
						mInput1 = inputCount;
					}
				}
			}
		});
		
		// The first profit field of mode 2, clamped to MAX_BONUS.
		mType2Input2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				if (TextUtils.isEmpty(inputStr)) {
					mInput2 = 1;
				} else {
					int inputCount = Integer.valueOf(inputStr);
					if (inputCount > MAX_BONUS) {
						mType2Input2.setText(String.valueOf(MAX_BONUS));
						mInput2 = MAX_BONUS;
					} else {
						mInput2 = inputCount;
					}
				}
			}
		});
		
		// The second profit field of mode 2, same clamp.
		mType2Input3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				if (TextUtils.isEmpty(inputStr)) {
					mInput3 = 1;
				} else {
					int inputCount = Integer.valueOf(inputStr);
					if (inputCount > MAX_BONUS) {
						mType2Input3.setText(String.valueOf(MAX_BONUS));
						mInput3 = MAX_BONUS;
					} else {
						mInput3 = inputCount;
					}
				}
			}
		});
		
		// Mode 3's single profit field writes the same shared mInput1 that mode 1 uses.
		mType3Input1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				if (TextUtils.isEmpty(inputStr)) {
					mInput1 = 1;
				} else {
					int inputCount = Integer.valueOf(inputStr);
					if (inputCount > MAX_BONUS) {
						mType3Input1.setText(String.valueOf(MAX_BONUS));
						mInput1 = MAX_BONUS;
					} else {
						mInput1 = inputCount;
					}
				}
			}
		});
		
		// Mode 4's split point, capped at mTotalQi just like mode 2's.
		mType4Input1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				if (TextUtils.isEmpty(inputStr)) {
					mInput1 = 1;
				} else {
					int inputCount = Integer.valueOf(inputStr);
					if (inputCount > mTotalQi) {
						mType4Input1.setText(String.valueOf(mTotalQi));
						mInput1 = mTotalQi;
					} else {
						mInput1 = inputCount;
					}
				}
			}
		});
		
		// The first profit field of mode 4, clamped to MAX_BONUS.
		mType4Input2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				if (TextUtils.isEmpty(inputStr)) {
					mInput2 = 1;
				} else {
					int inputCount = Integer.valueOf(inputStr);
					if (inputCount > MAX_BONUS) {
						mType4Input2.setText(String.valueOf(MAX_BONUS));
						mInput2 = MAX_BONUS;
					} else {
						mInput2 = inputCount;
					}
				}
			}
		});
		
		// The second profit field of mode 4, same clamp.
		mType4Input3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				if (TextUtils.isEmpty(inputStr)) {
					mInput3 = 1;
				} else {
					int inputCount = Integer.valueOf(inputStr);
					if (inputCount > MAX_BONUS) {
						mType4Input3.setText(String.valueOf(MAX_BONUS));
						mInput3 = MAX_BONUS;
					} else {
						mInput3 = inputCount;
					}
				}
			}
		});
		
	}


	/**
	 * 获取可投注的期号列表
	 */
	private void bindingPid() {
		String lotteryType = mLotteryType;
        // A new request starts only when none is running. An idle one that reports needsAuth is
        // cancelled and replaced.
        if (getPidThread == null || !getPidThread.isRunning()) {
            if (getPidThread != null && getPidThread.needsAuth()) {
                getPidThread.cancel();
                getPidThread = null;
            }
            // The URL is the configured base with the lottery type appended; the result comes back
            // through mHandler.
            String url = AppConfig.getInstance(this).getQsale5Url() + lotteryType;
            getPidThread  = new NearlyPidRequest(this, mHandler, url);
            getPidThread.register2();
        }
	}


    /**
     * Receives the request's result on the main thread and fills mQiList and the start draw field.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Returns early, without touching any views, when isStop() reports true.
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			case 2:	// 请求失败
				mProgressDialog.dismiss();
				showToast("网络异常，请稍后重试");
				break;
			case 8:	// 期号列表返回
				mProgressDialog.dismiss();
				// The received list replaces mQiList, and the first draw is shown, or "-" when the
				// list is empty.
				mQiList = (ArrayList<String>) msg.obj;
				if (mQiList.size() > 0) {
					mStartQiView.setText(mQiList.get(0));
				} else {
					mStartQiView.setText("-");
				}
				break;
			}
		}
	};
	
	/**
	  * 关闭接收器
	  */
	    class CloseReceiver extends BroadcastReceiver{
	  	@Override
	  	public void onReceive(Context context, Intent intent) {
	  		// A null intent is ignored; a matching action finishes this activity.
	  		if(intent!=null){
	  			if(intent.getAction().equals(COLOSE_ACTION)){
	  				finish();
	  			}
	  		}
	  	}
	    }
}
