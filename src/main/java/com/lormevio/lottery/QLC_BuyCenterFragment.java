/*
 * A ticket picker for a game whose balls are numbered up to 30. The user chooses balls in a grid,
 * shakes the phone, or presses confirm with nothing picked to get a random set of seven, and the
 * bottom bar shows the bet count and price. While the view is built it requests the draw history
 * through DoGetLotteryHistoryTask. Replies come as messages on mHandler, which fills the sliding
 * history list, copies the current issue into static fields of QiLeCaiLotteryActivity and gives
 * the per-ball mRedYilouNum values to the ball adapter. Confirming saves or updates a
 * LotteryRecord and opens TouzhuActivity; calcDcLotteryNum must run after every selection change
 * so mZhushu stays current.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.DcInnerAdapter;
import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.PidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.net.DoGetLotteryHistoryTask;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

public class QLC_BuyCenterFragment extends BaseFragment implements View.OnClickListener,
		LotteryBallAdapter.BallChange {

	/**
	 * Milliseconds that must pass since mStartTime before onResume fetches again while the history
	 * list is still empty: a resume 10000 ms after the fetch started sends nothing, and one after
	 * 20000 ms sends a new request.
	 */
	private static final int	TIME_DELAY				= 15000;

	private final static String	TAG						= "QLC_BuyCenterFragment";

	private LotteryBallAdapter	mRedBallAdapter;

	private ShakeListener		mShakeListener;

	private Vibrator			mVirate;

	private TextView			mTotalPrice;

	private SharedPreferences	mSharedPreferences;

	private SharedPreferences.Editor mEditor;

	private final static String	SHAKE_KEY				= "shake_key";

	/**
	 * Copy of the adapter's selection, taken in onPause; the clear button empties it along with
	 * the selection.
	 */
	private TreeSet<Integer>	mPutongRedBall;
	
	private SlidingUpPanelLayout	mSlidingLayout;

	private TextView			mCurrentPidTextView;

	private TextView			mEndTimeTextView;

	private ImageView			mBottomArrowView;

	private ListView			mInnerList;

	/**
	 * Static, so every instance of this fragment shares the adapter and the result list: onCreate
	 * replaces the list, and initInnerData replaces the adapter.
	 */
	private static DcInnerAdapter		mInnerAdapter;

	private static ArrayList< LotteryFlagData >		mLotteryResults;

	private TextView			mInnterHintText;

	private ProgressBar			mInnerProgressBar;

	private View				mInnerListHeader;

	private RelativeLayout		mInnerNetErrorLayout;

	private ImageButton			mShakeSwitch;

	private boolean				mIsShakeOn;

	/**
	 * Bet count from the last calcDcLotteryNum run; the confirm button trusts it, so the selection
	 * must not change without a recount.
	 */
	private int					mZhushu;

	private View				rootView;

	/**
	 * Set only when initInnerData starts a fetch; fetches started from onResume leave it
	 * unchanged.
	 */
	private long				mStartTime;

	/**
	 * One entry per ball, 30 in all, null until message 8 replaces the array with the first row of
	 * its data.
	 */
	private Integer[]			mRedYilouNum;

	private DoGetLotteryHistoryTask mDoGetPidHisThread;

	private InnerGridView mRedBallView;

	/**
	 * The current issue's extra value, passed on as MAX_ZHUIHAO_QI; it stays null until message 23
	 * has been handled.
	 */
	private String 				mMaxQi;

	private ImageView mRightBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPreferences = getActivity().getPreferences(0);
		mEditor = mSharedPreferences.edit();
		// The grid has 30 balls; onCreateView later caps the selection at 15.
		mRedBallAdapter = new LotteryBallAdapter(getActivity(), 30, 0, this);
		mPutongRedBall = new TreeSet<Integer>();
		mLotteryResults = new ArrayList< LotteryFlagData >();
		mRedYilouNum = new Integer[30];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the existing view only while it is still attached to a parent
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
			// The view is detached from its old parent first so the caller can attach it again,
			// because Android rejects adding a view that already has a parent.
			return rootView;
		}
		
		// A cached view with no parent is not reused: a new layout is inflated and every view
		// field is bound again.
		rootView = inflater.inflate(R.layout.qlc_buycenter, null);
		mRightBtn = (ImageView) rootView.findViewById(R.id.dc_outer_rightbtn);
		mTotalPrice = (TextView) rootView.findViewById(R.id.dc_total_price);

		mShakeListener = new ShakeListener(getActivity());
		mVirate = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mBottomArrowView = (ImageView)rootView.findViewById( R.id.dc_head_out_bottom );
		mBottomArrowView.setOnClickListener(this);

		initSlidingView(rootView);

		initInnerData( rootView );

		mRedBallAdapter.setMaxBallSelCount(15);
		initSelectBallArea(rootView, 0);

		initButton(rootView);

		// Coming back from the bet screen restores the saved numbers into the grid.
		if(QiLeCaiLotteryActivity.isFromTozhu){
			handleIntent(rootView);
		}
		return rootView;
	}

	void initButton(View rootView) {
		mShakeSwitch = (ImageButton) rootView.findViewById(R.id.dc_shake_switch);
		// Defaults to on when nothing has been saved; the value sits in the activity's private
		// preferences, so it survives restarts.
		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
		refreshShakeSwitch();
		mShakeSwitch.setOnClickListener(this);

		rootView.findViewById(R.id.dc_clear_btn).setOnClickListener(this);
		rootView.findViewById(R.id.dc_confirm_btn).setOnClickListener(this);
	}

	private void refreshShakeSwitch() {
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}
	}

	void initSelectBallArea(View rootView, int maxselect) {
		mRedBallView = (InnerGridView) rootView.findViewById(R.id.dc_redball_area);
		mRedBallAdapter.setYilouNum(mRedYilouNum);
		mRedBallView.setAdapter(mRedBallAdapter);
	}

	private void initSlidingView(View rootView) {

		mSlidingLayout = (SlidingUpPanelLayout) rootView.findViewById( R.id.sliding_layout );

		// The panel starts expanded, so the history list is visible at first.
		mSlidingLayout.expandPane();

		mCurrentPidTextView = (TextView)rootView.findViewById( R.id.dc_inner_pid );
		mEndTimeTextView = (TextView)rootView.findViewById( R.id.dc_outer_time );
	}

	private void initInnerData( View parent )
	{
		mInnerNetErrorLayout = (RelativeLayout) parent.findViewById( R.id.net_error_layout );

		mInnerList = (ListView)parent.findViewById( R.id.dc_buycenter_inner_list );
		// "07" is the game id used here for the request, the saved record and the prize screen.
		mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(), mLotteryResults,
				false, "07");
		parent.findViewById(R.id.net_error_settings).setOnClickListener(
				this);

		mInnerList.setAdapter(mInnerAdapter);
		mInnerListHeader = parent.findViewById( R.id.dc_inner_list_header );

		mInnterHintText = (TextView)parent.findViewById( R.id.dc_inner_hint );
		mInnerProgressBar = (ProgressBar)parent.findViewById( R.id.dc_inner_progress );

		// With no network the error panel is shown and nothing is requested; with a network a
		// fetch starts only if the list is still empty.
		if ( Utility.isNetworkAvailable(getActivity()) ) {
			showInnerLotteryResult();
			// The list can already hold results when the same fragment rebuilds its view, and in
			// that case no new request is made.
			if ( mLotteryResults.size() <= 0 ) {
				mInnerListHeader.setVisibility(View.VISIBLE);
				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading));
				}
				mStartTime = System.currentTimeMillis();
				doGetData();
			} else {
				mInnerListHeader.setVisibility(View.GONE);
			}
		} else {
			showInnerNetError();
		}
	}

	public void showInnerLotteryResult(){
		mInnerNetErrorLayout.setVisibility( View.GONE );
		mInnerList.setVisibility( View.VISIBLE );
		mInnerListHeader.setVisibility( View.GONE );

	}
	
	public void handleIntent(View rootView) {
		// Posted so the selection is applied after onCreateView returns. The field holds
		// space-separated numbers such as "03 11 27"; "03" becomes 3, and empty tokens from
		// doubled spaces are skipped.
		rootView.post(new Runnable() {

			@Override
			public void run() {
				String s = QiLeCaiLotteryActivity.mRed;
				if (!TextUtils.isEmpty(s)) {
					String[] splits = s.split(" ");
					TreeSet<Integer> red = new TreeSet<Integer>();
					for (int i = 0; i < splits.length; i++) {
						if (!TextUtils.isEmpty(splits[i])) {
							red.add(Integer.valueOf(splits[i]));
							Log.e(TAG, splits[i] + "");
						}
					}

					mRedBallAdapter.setSelectBall(red);
					mRedBallAdapter.notifyDataSetChanged();
				}
				// Runs even when the saved string is empty, so the price bar then shows zero bets.
				calcDcLotteryNum();
			}
		});
	}

	public void showInnerNetError(){
		mInnerNetErrorLayout.setVisibility( View.VISIBLE );
		mInnerList.setVisibility( View.GONE );
		mInnerListHeader.setVisibility( View.GONE );
	}

	/**
	 * Messages arrive on the main thread. The isAdded checks drop replies that come after the
	 * fragment is detached, when getString and getResources would fail. Code 23 carries the
	 * current issue, 2 a failure, 8 the per-ball arrays and 176 the history list.
	 */
	private Handler mHandler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
				case 23: {
					if (msg.obj != null) {
						dealTopData( (PidData) msg.obj );
					}
				}
					break;
				case 2: {
					showDataLoadFailed();
				}
					break;
				case 8:
					if (msg.obj != null) {
						dealYilouData((Integer[][]) msg.obj);
					}
					break;
				case 176: {
					if (!isAdded()) {
						return;
					}
					mLotteryResults.clear();

					showInnerLotteryResult();
					if ( null != msg.obj )
					{
						mLotteryResults.addAll(( ArrayList< LotteryFlagData >) msg.obj);
					}

					if ( null != mLotteryResults && mLotteryResults.size() > 0 ) {
						// After the reversal the list runs opposite to the delivered order, and
						// setSelection scrolls to the last row, which is the first item delivered.
						Collections.reverse( mLotteryResults );
						// Reads the static issue fields that message 23 fills, so the header is
						// only complete once that message has been handled.
						showTopPidData();
						mInnerList.setSelection( mLotteryResults.size() -1 );
						updateYilou();
					} else {
						showDataLoadFailed();
					}

					mInnerAdapter.notifyDataSetChanged();
				}
					break;
			}
		}
	};

	private void dealYilouData(Integer[][] yilouData) {
		// Exactly two rows are expected; only the first is used.
		if (yilouData == null || yilouData.length != 2) {
			return;
		}
		mRedYilouNum = yilouData[0];
		updateYilou();
	}

	private void dealTopData( PidData topData )
	{
		try {
			String maxzhuihaoqi = topData.getExtra();
			this.mMaxQi = maxzhuihaoqi;
			
			String pid = topData.getPid();
			int totalLen = pid.length();
			// Keeps the last three characters of the issue id, so "1234567" shows as "567期";
			// shorter ids are kept whole.
			int startIndex = totalLen - 3;
			if ( startIndex < 0 ) {
				startIndex = 0;
			}

			QiLeCaiLotteryActivity.mCurrentPid = pid.substring( startIndex, totalLen );
			QiLeCaiLotteryActivity.mCurrentPid += "期";
			QiLeCaiLotteryActivity.mCurrentPEndTime = topData.getEndTime();
			QiLeCaiLotteryActivity.mCurrentPool = topData.getPool();
			QiLeCaiLotteryActivity.mCurrentFullPid = topData.getPid();
			QiLeCaiLotteryActivity.mCurrentState = topData.getState();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private void showTopPidData()
	{
		mCurrentPidTextView.setText( QiLeCaiLotteryActivity.mCurrentPid );

		SimpleDateFormat sim = new SimpleDateFormat(getString(R.string.time_fortmat));
		long date = 0;
		try {
			// If parsing fails, date stays 0 and the label shows the epoch in the device's time
			// zone.
			date = sim.parse(QiLeCaiLotteryActivity.mCurrentPEndTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		sim = new SimpleDateFormat("MM-dd HH:mm");
		String endTime = sim.format(new Date(date));

		SpannableStringBuilder style = new SpannableStringBuilder(endTime);
		// In "MM-dd HH:mm" index 5 is the space, so the span from 6 to 11 colors only the hour and
		// minute.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ent_time_color)), 6, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mEndTimeTextView.setText(style);
		
		final String state = QiLeCaiLotteryActivity.mCurrentState;

		final String fullPid = QiLeCaiLotteryActivity.mCurrentFullPid;
		final String pid1 = QiLeCaiLotteryActivity.mCurrentPid;
		
		// Hidden first; states 5 to 10 each show their own icon, while an empty state or any other
		// number leaves the button hidden.
		mRightBtn.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(state)) {
			switch (Integer.valueOf(state)) {
			case 5:
				mRightBtn.setImageResource(R.drawable.ic_unknown_cancle);
				mRightBtn.setVisibility(View.VISIBLE);
				break;
			case 6:
				mRightBtn.setImageResource(R.drawable.ic_unknown_active);
				mRightBtn.setVisibility(View.VISIBLE);
				break;
			case 7:
				mRightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
				mRightBtn.setVisibility(View.VISIBLE);
				break;
			case 8:
				mRightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
				mRightBtn.setVisibility(View.VISIBLE);
				break;
			case 9:
				mRightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
				mRightBtn.setVisibility(View.VISIBLE);
				break;
			case 10:
				mRightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
				mRightBtn.setVisibility(View.VISIBLE);
				break;
			default:
				mRightBtn.setVisibility(View.GONE);
				break;
			}
		}

		// The listener captures the values read during this call, so it only sees a newer issue
		// after showTopPidData runs again.
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickStatistics.record(getActivity(), "160", "5");
				Intent intent = new Intent(getActivity(), ZhongjiangInfoActivity.class);
				intent.putExtra("key_zhongjianginfo_type", "07");
				intent.putExtra("key_zhongjianginfo_pid", fullPid);
				intent.putExtra("key_zhongjianginfo_piddis", pid1);
				intent.putExtra("key_zhongjianginfo_code", "");
				intent.putExtra("key_zhongjianginfo_state", state);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});
	}

	private void updateYilou() {
		mRedBallAdapter.setYilouNum(mRedYilouNum);
		mRedBallAdapter.setDisYilou();
		mRedBallAdapter.notifyDataSetChanged();
	}

	public void showDataLoadFailed()
	{
		// With a network the header stays up with the failure text and no spinner; without one the
		// error panel replaces the list.
		if ( Utility.isNetworkAvailable(getActivity()) ) {
			mInnerListHeader.setVisibility( View.VISIBLE );
			mInnerProgressBar.setVisibility( View.GONE );
		} else {
			mInnerListHeader.setVisibility(View.GONE);
			showInnerNetError();
		}

		mInnterHintText.setText( getString( R.string.data_load_faild) );
		mCurrentPidTextView.setText( getString( R.string.data_load_faild) );
	}

	@Override
	public void ballchangecallback(int ballid, Boolean havaZhuihao, Boolean isFromAdapter) {
		calcDcLotteryNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_clear_btn:
		{
			ClickStatistics.record(getActivity(), "160", "1");
			mTotalPrice.setText(null);
			mPutongRedBall.clear();
			mRedBallAdapter.getSelectBall().clear();
			mRedBallAdapter.notifyDataSetChanged();
			// Rewrites the price bar that setText(null) just blanked, now showing zero bets.
			calcDcLotteryNum();
		}
		break;
		case R.id.dc_shake_switch:
		{
			ClickStatistics.record(getActivity(), "160", "2");
			mIsShakeOn = !mIsShakeOn;
			mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
			// commit writes synchronously, and initButton reads the saved value back the next time
			// the view is built.
			mEditor.commit();
			refreshShakeSwitch();
		}
		break;
		case R.id.dc_head_out_bottom:
		{
			if(mSlidingLayout.isExpanded()){
				mSlidingLayout.collapsePane();
			}else{
				mSlidingLayout.expandPane();
			}
		}
		break;
		case R.id.dc_confirm_btn:
		{
			// An empty selection with no bets means a random pick. A selection that still yields
			// zero bets shows an error instead of saving.
			if(mZhushu<=0&&mRedBallAdapter.getSelectBall().size()==0){
				ClickStatistics.record(getActivity(), "160", "3");
				randomGenData();
			}else{
				if (mZhushu == 0) {
					showToast(R.string.touzhu_error_atleast_one);
				}else{
					ClickStatistics.record(getActivity(), "160", "4");
					StringBuilder result = new StringBuilder();
					for (Integer lottoNum : mRedBallAdapter.getSelectBall()) {
						// Numbers below 10 get a leading zero, so 3, 11 and 27 become "03 11 27"
						// after trim, the same form handleIntent parses.
						if(lottoNum<10){
							result.append("0");
						}
						result.append(lottoNum);
						result.append(" ");
					}

					LotteryRecord lottoRecord = new LotteryRecord();
					lottoRecord.setGid("07");
					lottoRecord.setPlayType("qilecai");

					lottoRecord.setRed1(result.toString().trim());
					lottoRecord.setZhushu(mZhushu);
					if(!TextUtils.isEmpty(QiLeCaiLotteryActivity.mCurrentFullPid)){
						lottoRecord.setIssue(QiLeCaiLotteryActivity.mCurrentFullPid);
					}
					// Coming back from the bet screen with a known record id updates that record;
					// otherwise a new one is inserted.
					if(QiLeCaiLotteryActivity.isFromTozhu&&QiLeCaiLotteryActivity.mOldId!=-1){
						LotteryRecordControl.getInstance(getActivity()).updateRecord(QiLeCaiLotteryActivity.mOldId, lottoRecord);
					}else{
						LotteryRecordControl.getInstance(getActivity()).insertRecord(lottoRecord);
					}


					Bundle extras = new Bundle();
					extras.putBoolean("from_home_page", true);
					extras.putString("key_type", "07");
					extras.putString("MAX_ZHUIHAO_QI", mMaxQi);//追号最多可追的期数
					extras.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
					Intent intent = new Intent(getActivity(), TouzhuActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(extras);
					getActivity().startActivity(intent);
					// Finishing the host activity means going back from TouzhuActivity does not
					// return to this picker.
					getActivity().finish();
				}
			}
		}
		break;
		case R.id.net_error_settings:
		{
			ClickStatistics.record(getActivity(), "160", "7");
			Utility.openNetworkSettings(getActivity());
		}
		break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is static, so it is cleared only if this fragment's list still uses it; an
		// adapter set by another instance is kept.
		if (mInnerList != null && mInnerList.getAdapter() == mInnerAdapter) {
			mInnerAdapter = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		registerShakeListener();

		// With no network at creation mStartTime is still 0, so the first resume fetches at once;
		// if results already exist the list and header are redrawn instead.
		if ( null != mLotteryResults && mLotteryResults.size() == 0 )
		{
			if ( System.currentTimeMillis() - mStartTime > TIME_DELAY ) {
				doGetData();
			}
		} else {
			showInnerLotteryResult();
			showTopPidData();
		}
	}

	private void doGetData() {
		// A new task starts only when none is running; a finished task that needs auth gets
		// onComplete before it is dropped.
		if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {
			if (mDoGetPidHisThread != null && mDoGetPidHisThread.needsAuth()) {
				mDoGetPidHisThread.onComplete();
			}
			mDoGetPidHisThread = null;
			String url = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
			mDoGetPidHisThread = new DoGetLotteryHistoryTask(
					getActivity(), mHandler, url, "07", 30,0);

			mDoGetPidHisThread.register2();
		}
	}

	private void registerShakeListener()
	{
		mShakeListener.registerListener();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Shakes count only while the activity is on page 0 and the switch is on; each
				// shake vibrates and replaces the selection with a random one.
				if (QiLeCaiLotteryActivity.getCurrentPosition() == 0) {
					if(mIsShakeOn){
						mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
						ClickStatistics.record(getActivity(), "160", "6");
						randomGenData();
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listener is released on every pause and registered again in onResume, so shakes are
		// ignored while paused.
		mShakeListener.unregisterListener();
		mShakeListener.release();

		mPutongRedBall.clear();
		mPutongRedBall.addAll( mRedBallAdapter.getSelectBall() );
	}

	private void randomGenData() {
		// Seven distinct numbers bounded by 30, replacing whatever was selected.
		TreeSet<Integer> red = PriceUtil.randomUniqueNumbers(30, 7);
		mRedBallAdapter.setSelectBall(red);
		mRedBallAdapter.notifyDataSetChanged();
		calcDcLotteryNum();
	}

	public void netChangedCallBack(boolean isConnect){

	}

	void calcDcLotteryNum() {
		int zhushu;
		int redSize = mRedBallAdapter.getSelectBall().size();
		// lotto7Count turns the number of selected balls into a bet count, and the price is 2 per
		// bet, so 5 bets show a price of 10.
		zhushu = PriceUtil.lotto7Count(redSize);
		System.out.println("一共有多少注 === " + zhushu);
		String zhushuInfo = getResources().getString(R.string.price_msg);
		mZhushu = zhushu;
		zhushuInfo = String.format(zhushuInfo, zhushu, zhushu * 2);
		// The spans color the text between "共" and "注" and between "注" and "元"; a missing marker
		// is clamped to 0, so a string without "共" starts the first span at index 1.
		int index[] = { zhushuInfo.indexOf("共"), zhushuInfo.indexOf("注"),
				zhushuInfo.indexOf("元") };
		if (index[0] < 0) {
			index[0] = 0;
		}
		if (index[1] < 0) {
			index[1] = 0;
		}
		if (index[2] < 0) {
			index[2] = 0;
		}
		SpannableStringBuilder style = new SpannableStringBuilder(zhushuInfo);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.bottom_price_num)), index[0] + 1, index[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.bottom_price_num)), index[1] + 1, index[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTotalPrice.setText(style);
	}
}
