/*
 * Drives a five-position pick screen in which each position is a ten-ball grid. It keeps a running
 * bet count and price, a sliding list of past results, and the current issue with its deadline.
 * onCreate builds the five LotteryBallAdapter instances and the shared result list. onCreateView
 * binds those adapters to grids, wires the buttons and, when a network is available, starts
 * DoGetLotteryHistoryTask, whose replies reach mHandler and fill the omission data, the result
 * list and the issue fields. Ball toggles, shake picks, clears and restored selections all call
 * calcDcLotteryNum, which keeps mZhushu current for the confirm button to check; onResume
 * registers the shake listener and onPause releases it.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.DialogInterface;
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
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

public class P5_BuyCenterFragment extends BaseFragment implements
		View.OnClickListener, LotteryBallAdapter.BallChange {
	private static final boolean DEBUG = false;
	private static final String TAG = "P5_BuyCenterFragment";
	/**
	 * Delay constant, in milliseconds (15 000).
	 */
	private static final int TIME_DELAY = 15 * 1000;
	/**
	 * SharedPreferences key that holds the shake on/off switch between sessions.
	 */
	private static final String SHAKE_KEY = "shake_key";
	private SlidingUpPanelLayout mSlidingLayout;
	private InnerGridView mRed1BallView;
	private InnerGridView mRed2BallView;
	private InnerGridView mRed3BallView;
	private InnerGridView mRed4BallView;
	private InnerGridView mRed5BallView;

	private LotteryBallAdapter mRed1BallAdapter;
	private LotteryBallAdapter mRed2BallAdapter;
	private LotteryBallAdapter mRed3BallAdapter;
	private LotteryBallAdapter mRed4BallAdapter;
	private LotteryBallAdapter mRed5BallAdapter;

	private ShakeListener mShakeListener;
	private TextView mTotalPrice;
	private ImageButton mShakeSwitch;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private boolean mIsShakeOn;

	/**
	 * Number of bets for the current selection: the product of the selected-ball counts of the
	 * five positions, refreshed by calcDcLotteryNum.
	 */
	private int mZhushu;
	private Vibrator mVirate;

	/**
	 * Static, so the results are shared by every instance. onCreate replaces the list
	 * with a new empty one.
	 */
	private static ArrayList<LotteryFlagData> mLotteryResults;
	private DcInnerAdapter mInnerAdapter;

	/**
	 * Omission numbers for the five positions, one Integer per ball. They start as empty arrays of
	 * ten in onCreate and are replaced when message 61 arrives.
	 */
	private Integer[] mYilouStar5wan;
	private Integer[] mYilouStar5qian;
	private Integer[] mYilouStar5bai;
	private Integer[] mYilouStar5shi;
	private Integer[] mYilouStar5ge;

	private RelativeLayout mInnerNetErrorLayout;
	private ListView mInnerList;
	private View mInnerListHeader;
	private ProgressBar mInnerProgressBar;
	private TextView mInnterHintText;
	private TextView mCurrentPidTextView;
	private TextView mCurrentEndTime;

	/**
	 * Deadline text of the current issue, stored by dealTopData and parsed with the time_fortmat
	 * pattern in showTopPidData.
	 */
	private String mEndtiem;

	private ImageView mBottomArrowView;

	/**
	 * Background fetch task. doGetData keeps at most one running and replaces a finished one.
	 */
	private DoGetLotteryHistoryTask mDoGetPidHisThread;
	private String mLotteryType;
	private ImageView rightBtn;
	/**
	 * Issue state string from PidData; showTopPidData maps the values 5 to 10 to icons on
	 * rightBtn.
	 */
	private String mTouzhuState;
	private String mFullPid;
	private long mStartTime;
	/**
	 * Extra value from PidData, forwarded to TouzhuActivity as MAX_ZHUIHAO_QI.
	 */
	private String mMaxQi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences scoped to the host activity; the editor is kept so each shake toggle can
		// commit at once.
		mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		// All five positions use the same setup: ten balls, up to ten selected, ball type 1, with
		// omission display enabled.
		mRed1BallAdapter = new LotteryBallAdapter(this.getActivity(),
				10, 0,
				P5_BuyCenterFragment.this);
		mRed2BallAdapter = new LotteryBallAdapter(this.getActivity(),
				10, 0,
				P5_BuyCenterFragment.this);
		mRed3BallAdapter = new LotteryBallAdapter(this.getActivity(),
				10, 0,
				P5_BuyCenterFragment.this);
		mRed4BallAdapter = new LotteryBallAdapter(this.getActivity(),
				10, 0,
				P5_BuyCenterFragment.this);
		mRed5BallAdapter = new LotteryBallAdapter(this.getActivity(),
				10, 0,
				P5_BuyCenterFragment.this);

		mRed1BallAdapter.setDisYilou();
		mRed2BallAdapter.setDisYilou();
		mRed3BallAdapter.setDisYilou();
		mRed4BallAdapter.setDisYilou();
		mRed5BallAdapter.setDisYilou();

		mRed1BallAdapter
				.setMaxBallSelCount(10);
		mRed2BallAdapter
				.setMaxBallSelCount(10);
		mRed3BallAdapter
				.setMaxBallSelCount(10);
		mRed4BallAdapter
				.setMaxBallSelCount(10);
		mRed5BallAdapter
				.setMaxBallSelCount(10);

		mRed1BallAdapter.setBallType(1);
		mRed2BallAdapter.setBallType(1);
		mRed3BallAdapter.setBallType(1);
		mRed4BallAdapter.setBallType(1);
		mRed5BallAdapter.setBallType(1);

		mYilouStar5wan = new Integer[10];
		mYilouStar5qian = new Integer[10];
		mYilouStar5bai = new Integer[10];
		mYilouStar5shi = new Integer[10];
		mYilouStar5ge = new Integer[10];
		mLotteryType = "52";
		// onCreate runs before onCreateView, so the DcInnerAdapter built in initInnerData is given
		// this new list; the handler later fills the same list in place.
		mLotteryResults = new ArrayList<LotteryFlagData>();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// isAdded is checked before and after super.handleMessage, so a reply that arrives
			// after the fragment is removed touches no views.
			if (isAdded()) {
				super.handleMessage(msg);
				if (isAdded()) {
					switch (msg.what) {

					// omission data loaded
					case 61:
						if (msg.obj != null) {
							Integer[][] yilouData = (Integer[][]) msg.obj;
							dealYilouData(yilouData);
						}
						break;

					// result list failed to load
					case 2:
						showDataLoadFailed();
						break;

					// result list loaded
					case 176:
						if (isAdded() && !isDetached()) {
							// The list is cleared and refilled in place rather than replaced,
							// because mInnerAdapter holds this same list object and
							// notifyDataSetChanged would not see a new one.
							mLotteryResults.clear();
							showInnerLotteryResult();
							@SuppressWarnings("unchecked")
							ArrayList<LotteryFlagData> tmp = (ArrayList<LotteryFlagData>) msg.obj;
							mLotteryResults.addAll(tmp);
							if (mLotteryResults != null
									&& mLotteryResults.size() > 0) {
								// Reverses the received order, then scrolls to the last row, so
								// the entry that arrived first ends up at the bottom in view.
								Collections.reverse(mLotteryResults);
								// Shows the issue fields last stored by message 23; if none has
								// arrived yet, they are still null.
								showTopPidData();
								mInnerList.setSelection(mLotteryResults.size() - 1);
							} else {
								showDataLoadFailed();
							}
							mInnerAdapter.notifyDataSetChanged();
							// Pushes the omission arrays to the adapters again after the list
							// refresh.
							updateArrange5Yilou();
						}
						break;

					// current issue info loaded
					case 23:
						if (msg.obj != null) {
							PidData pidData = (PidData) msg.obj;
							dealTopData(pidData);
						}
						break;

					default:
						break;
					}
				}
			}
		}
	};

	private void dealYilouData(Integer[][] yilouData) {
		// Only a reply of exactly five arrays is taken. Index 0 goes to the first grid and index 4
		// to the fifth; any other length keeps the previous arrays.
		if (yilouData != null && yilouData.length == 5) {
			mYilouStar5wan = yilouData[0];
			mYilouStar5qian = yilouData[1];
			mYilouStar5bai = yilouData[2];
			mYilouStar5shi = yilouData[3];
			mYilouStar5ge = yilouData[4];
			updateArrange5Yilou();
		}
	}

	private void showTopPidData() {

		mCurrentPidTextView.setText(Arrange5Activity.mCurrentPid);
		// If parsing fails, time stays 0 and the label shows the epoch instant in MM-dd HH:mm.
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		try {
			time = sdf.parse(mEndtiem).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdff = new SimpleDateFormat("MM-dd HH:mm");
		String endtime = sdff.format(new Date(time));
		mCurrentEndTime.setText(endtime);

		// The click listener captures final copies, so a later dealTopData does not change what an
		// earlier-built listener sends.
		final String tempState = mTouzhuState;
		final String lotteryType = mLotteryType;
		final String fullPid = mFullPid;
		final String pidDis = Arrange5Activity.mCurrentPid;

		// Hidden first, so an empty state, or a state outside 5 to 10, leaves the button hidden.
		rightBtn.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(tempState)) {
			switch (Integer.valueOf(tempState)) {
			case 5:
				rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 6:
				rightBtn.setImageResource(R.drawable.ic_unknown_active);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 7:
				rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 8:
				rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 9:
				rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 10:
				rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			default:
				rightBtn.setVisibility(View.GONE);
				break;
			}
		}

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickStatistics.record(getActivity(), "180", "5");
				Intent intent = new Intent(getActivity(),
						ZhongjiangInfoActivity.class);
				intent.putExtra("key_zhongjianginfo_type", lotteryType);
				intent.putExtra("key_zhongjianginfo_pid", fullPid);
				intent.putExtra("key_zhongjianginfo_piddis", pidDis);
				intent.putExtra("key_zhongjianginfo_code", "");
				intent.putExtra("key_zhongjianginfo_state", tempState);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});

	}

	private void dealTopData(PidData pidData) {
		try {
			// Each field is assigned in turn, so an exception part way through leaves the later
			// fields at their old values and only logs.
			mMaxQi = pidData.getExtra();
			int length = pidData.getPid().length();
			// Keeps the last three characters of the pid for display. For example, "19087" becomes
			// "087期"; a pid shorter than three characters, such as "45", is kept whole because
			// index is clamped to 0.
			int pidlength = 3;
			int index = length - pidlength < 0 ? 0 : (length - pidlength);
			Arrange5Activity.mCurrentPid = pidData.getPid().substring(index,
					length)
					+ "期";
			mEndtiem = pidData.getEndTime();
			Arrange5Activity.mCurrentPool = pidData.getPool();
			mFullPid = pidData.getPid();
			mTouzhuState = pidData.getState();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.p5_buycenter, null);

		rightBtn = (ImageView) rootView.findViewById(R.id.ef_outer_rightbtn);

		mTotalPrice = (TextView) rootView.findViewById(R.id.p5_total_price);

		mBottomArrowView = (ImageView) rootView
				.findViewById(R.id.ef_head_out_bottom);
		mBottomArrowView.setOnClickListener(this);
		mShakeListener = new ShakeListener(getActivity());
		mVirate = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		// initInnerData may start the fetch, which posts replies that touch views found in
		// initSlidingView, so the sliding views are looked up first.
		initSlidingView(rootView);
		initInnerData(rootView);
		initSelectBallArea(rootView, 0);
		initButton(rootView);
		// When the screen is opened to edit a stored bet, the saved selection is restored after
		// the views exist.
		if (Arrange5Activity.isFromTozhu) {
			handleIntent(rootView);
		}
		return rootView;
	}

	private void initSlidingView(View rootView) {
		mSlidingLayout = (SlidingUpPanelLayout) rootView
				.findViewById(R.id.sliding_layout);
		// The pane starts expanded; the bottom arrow in onClick toggles it afterwards.
		mSlidingLayout.expandPane();
		mCurrentPidTextView = (TextView) rootView.findViewById(R.id.ef_inner_pid);
		mCurrentEndTime = (TextView) rootView.findViewById(R.id.ef_outer_time);
		TextView commitPidEndTime = (TextView) rootView
				.findViewById(R.id.ef_endtiem_tip);
		commitPidEndTime.setText("截止");
	}

	private void initInnerData(View rootView) {

		mInnerNetErrorLayout = (RelativeLayout) rootView
				.findViewById(R.id.net_error_layout);
		mInnerList = (ListView) rootView
				.findViewById(R.id.dc_buycenter_inner_list);
		mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(),
				mLotteryResults, false, mLotteryType);
		rootView.findViewById(R.id.net_error_settings).setOnClickListener(this);
		mInnerList.setAdapter(mInnerAdapter);
		mInnerListHeader = rootView.findViewById(R.id.dc_inner_list_header);
		mInnerListHeader.setVisibility(View.GONE);

		mInnterHintText = (TextView) rootView.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) rootView
				.findViewById(R.id.dc_inner_progress);

		// With a network, the list is shown and, if no results are held yet, a loading header with
		// a progress bar appears while doGetData runs; without one, the error layout replaces the
		// list.
		if (Utility.isNetworkAvailable(getActivity())) {
			showInnerLotteryResult();
			if (mLotteryResults.size() <= 0) {
				mInnerListHeader.setVisibility(View.VISIBLE);
				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading));
				}
				doGetData();
			} else {
				mInnerListHeader.setVisibility(View.GONE);
			}
		} else {
			showInnerNetError();
		}
	}

	public void showInnerNetError() {
		mInnerNetErrorLayout.setVisibility(View.VISIBLE);
		mInnerList.setVisibility(View.GONE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerShakeListener();
		// onCreateView may already have started a fetch with the list still empty; doGetData
		// returns early while that task is running, so two fetches do not overlap.
		if (mLotteryResults != null && mLotteryResults.size() == 0) {
			doGetData();
		} else {
			// With results already held, such as on returning to the screen, only the list and
			// issue header are refreshed.
			showInnerLotteryResult();
			showTopPidData();
		}
	}

	private void registerShakeListener() {
		mShakeListener.registerListener();
		// The listener object is replaced on every resume, because onPause releases the
		// ShakeListener.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// 处于最外部的面板才允许摇一摇
				if (Arrange5Activity.getCurrentPosition() == 0 && mIsShakeOn) {
					mVirate.vibrate(getResources().getInteger(
							R.integer.shake_vibrate_time));
					randomGenData();
				}
			}
		});
	}

	/**
	 * Replaces every position's selection with a set from PriceUtil.randomNumberSet(10, 1), then
	 * recomputes the count and price. It is used both by shake and by confirm when nothing is
	 * selected.
	 */
	private void randomGenData() {
		TreeSet<Integer> red1Set = new TreeSet<Integer>();
		TreeSet<Integer> red2Set = new TreeSet<Integer>();
		TreeSet<Integer> red3Set = new TreeSet<Integer>();
		TreeSet<Integer> red4Set = new TreeSet<Integer>();
		TreeSet<Integer> red5Set = new TreeSet<Integer>();

		red1Set = PriceUtil.randomNumberSet(10,
				1);
		mRed1BallAdapter.setSelectBall(red1Set);
		mRed1BallAdapter.notifyDataSetChanged();

		red2Set = PriceUtil.randomNumberSet(10,
				1);
		mRed2BallAdapter.setSelectBall(red2Set);
		mRed2BallAdapter.notifyDataSetChanged();

		red3Set = PriceUtil.randomNumberSet(10,
				1);
		mRed3BallAdapter.setSelectBall(red3Set);
		mRed3BallAdapter.notifyDataSetChanged();

		red4Set = PriceUtil.randomNumberSet(10,
				1);
		mRed4BallAdapter.setSelectBall(red4Set);
		mRed4BallAdapter.notifyDataSetChanged();

		red5Set = PriceUtil.randomNumberSet(10,
				1);
		mRed5BallAdapter.setSelectBall(red5Set);
		mRed5BallAdapter.notifyDataSetChanged();

		calcDcLotteryNum();

	}

	@Override
	public void onPause() {
		super.onPause();
		mShakeListener.unregisterListener();
		mShakeListener.release();
	}

	void initSelectBallArea(View fragmentView, int ballState) {

		mRed1BallView = (InnerGridView) fragmentView
				.findViewById(R.id.p5_redball_area1);
		mRed1BallView.setAdapter(mRed1BallAdapter);

		mRed2BallView = (InnerGridView) fragmentView
				.findViewById(R.id.p5_redball_area2);
		mRed2BallView.setAdapter(mRed2BallAdapter);

		mRed3BallView = (InnerGridView) fragmentView
				.findViewById(R.id.p5_redball_area3);
		mRed3BallView.setAdapter(mRed3BallAdapter);

		mRed4BallView = (InnerGridView) fragmentView
				.findViewById(R.id.p5_redball_area4);
		mRed4BallView.setAdapter(mRed4BallAdapter);

		mRed5BallView = (InnerGridView) fragmentView
				.findViewById(R.id.p5_redball_area5);
		mRed5BallView.setAdapter(mRed5BallAdapter);

		// Applies whatever omission arrays are held now, which are the empty defaults until
		// message 61 arrives.
		updateArrange5Yilou();
	}

	void initButton(View fragmentView) {
		mShakeSwitch = (ImageButton) fragmentView
				.findViewById(R.id.p5_shake_switch);
		// The shake switch defaults to on when no preference has been saved.
		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
		refreshShakeSwitch();
		mShakeSwitch.setOnClickListener(this);

		fragmentView.findViewById(R.id.p5_clear_btn).setOnClickListener(this);
		fragmentView.findViewById(R.id.p5_confirm_btn).setOnClickListener(this);
	}

	/**
	 * 更新投注注数与价格
	 */
	void calcDcLotteryNum() {
		// The bet count is the product of the per-position counts. For example, 2, 1, 1, 1 and 3
		// selected balls give 6 bets and a price of 12; any empty position makes it 0.
		int red1ballCount = mRed1BallAdapter.getSelectBall().size();
		int red2ballCount = mRed2BallAdapter.getSelectBall().size();
		int red3ballCount = mRed3BallAdapter.getSelectBall().size();
		int red4ballCount = mRed4BallAdapter.getSelectBall().size();
		int red5ballCount = mRed5BallAdapter.getSelectBall().size();
		int zhushu = red1ballCount * red2ballCount * red3ballCount
				* red4ballCount * red5ballCount;
		mZhushu = zhushu;

		String priceMsg = getResources().getString(R.string.price_msg);
		// The price passed to the format is two per bet.
		priceMsg = String.format(priceMsg, mZhushu, mZhushu * 2);

		// The positions of the three marker characters bound the colored spans: the first span
		// runs from just after the first marker up to the second, and the second span from just
		// after the second up to the third.
		int gongIndex = priceMsg.indexOf("共");
		int zhuIndex = priceMsg.indexOf("注");
		int yuanIndex = priceMsg.indexOf("元");
		int[] indexArray = new int[] { gongIndex, zhuIndex, yuanIndex };
		for (int i = 0; i < indexArray.length; i++) {
			// A missing marker gives -1 from indexOf and is clamped to 0, so setSpan gets no
			// negative index.
			if (indexArray[i] < 0) {
				indexArray[i] = 0;
			}
		}
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(priceMsg);
		ssbuilder.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bottom_price_num)), indexArray[0] + 1, indexArray[1],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssbuilder.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bottom_price_num)), indexArray[1] + 1, indexArray[2],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mTotalPrice.setText(ssbuilder);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p5_shake_switch:
			ClickStatistics.record(getActivity(), "180", "2");
			// The toggle is committed at once, so the choice survives recreation and is read back
			// in initButton.
			mIsShakeOn = !mIsShakeOn;
			mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
			mEditor.commit();
			refreshShakeSwitch();
			break;
		case R.id.p5_clear_btn:
			ClickStatistics.record(getActivity(), "180", "6");
			mRed1BallAdapter.getSelectBall().clear();
			mRed2BallAdapter.getSelectBall().clear();
			mRed3BallAdapter.getSelectBall().clear();
			mRed4BallAdapter.getSelectBall().clear();
			mRed5BallAdapter.getSelectBall().clear();
			// Each grid is redrawn and the count is recomputed, which sets mZhushu to 0.
			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			mRed3BallAdapter.notifyDataSetChanged();
			mRed4BallAdapter.notifyDataSetChanged();
			mRed5BallAdapter.notifyDataSetChanged();
			calcDcLotteryNum();
			break;
		case R.id.p5_confirm_btn:
			// With nothing selected, confirm picks at random instead of failing. If some positions
			// have balls but at least one is empty, the product is 0 and the toast asks for at
			// least one bet.
			if (mZhushu <= 0 && isSelectedBallEmpty()) {
				ClickStatistics.record(getActivity(), "180", "3");
				randomGenData();
			} else if (mZhushu == 0) {
				showToast(R.string.touzhu_error_atleast_one);
			} else if (mZhushu > 10000) {
				touzhuFailedDialog("提示", "单个方案不超过10000注!");
			} else {
				ClickStatistics.record(getActivity(), "180", "4");
				StringBuilder red1BallCodes = new StringBuilder();
				StringBuilder red2BallCodes = new StringBuilder();
				StringBuilder red3BallCodes = new StringBuilder();
				StringBuilder red4BallCodes = new StringBuilder();
				StringBuilder red5BallCodes = new StringBuilder();
				for (Integer eachCode : mRed1BallAdapter.getSelectBall()) {
					red1BallCodes.append(eachCode);
					red1BallCodes.append(" ");
				}
				for (Integer eachCode : mRed2BallAdapter.getSelectBall()) {
					red2BallCodes.append(eachCode);
					red2BallCodes.append(" ");
				}
				for (Integer eachCode : mRed3BallAdapter.getSelectBall()) {
					red3BallCodes.append(eachCode);
					red3BallCodes.append(" ");
				}
				for (Integer eachCode : mRed4BallAdapter.getSelectBall()) {
					red4BallCodes.append(eachCode);
					red4BallCodes.append(" ");
				}
				for (Integer eachCode : mRed5BallAdapter.getSelectBall()) {
					red5BallCodes.append(eachCode);
					red5BallCodes.append(" ");
				}
				LotteryRecord record = new LotteryRecord();
				record.setGid(mLotteryType);
				record.setPlayType("pailie5");
				// Each position's digits are joined without spaces and the positions are separated
				// by single spaces. For example, {1,3}, {5}, {0}, {2} and {9} become "13 5 0 2 9",
				// the format handleIntent splits back apart.
				record.setRed1(red1BallCodes.toString().trim()
						.replaceAll(" ", "")
						+ " "
						+ red2BallCodes.toString().trim().replaceAll(" ", "")
						+ " "
						+ red3BallCodes.toString().trim().replaceAll(" ", "")
						+ " "
						+ red4BallCodes.toString().trim().replaceAll(" ", "")
						+ " "
						+ red5BallCodes.toString().trim().replaceAll(" ", ""));
				record.setZhushu(mZhushu);
				// The issue is set only when message 23 has supplied a full pid.
				if (!TextUtils.isEmpty(mFullPid)) {
					record.setIssue(mFullPid);
				}
				// When editing an existing record, it is overwritten by id; otherwise a new row is
				// inserted.
				if (Arrange5Activity.isFromTozhu && Arrange5Activity.mOldId != -1) {
					LotteryRecordControl.getInstance(getActivity())
							.updateRecord(Arrange5Activity.mOldId, record);
				} else {
					LotteryRecordControl.getInstance(getActivity())
							.insertRecord(record);
				}

				Intent intent = new Intent(getActivity(), TouzhuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("from_home_page", false);
				bundle.putString("key_type", mLotteryType);
				bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);
				bundle.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				// Finishes this screen after handing off to TouzhuActivity with the lottery type
				// and MAX_ZHUIHAO_QI value.
				getActivity().finish();
			}
			break;
		case R.id.net_error_settings:
			ClickStatistics.record(getActivity(), "180", "1");
			Utility.openNetworkSettings(getActivity());
			break;
		case R.id.ef_head_out_bottom:
			// The bottom arrow toggles the sliding pane between expanded and collapsed.
			if (mSlidingLayout.isExpanded()) {
				mSlidingLayout.collapsePane();
			} else {
				mSlidingLayout.expandPane();
			}
		}
	}

	/**
	 * True only when all five positions are empty; confirm uses it to tell "nothing picked" from
	 * "a position left empty".
	 */
	private Boolean isSelectedBallEmpty() {
		return (mRed1BallAdapter.getSelectBall().size() == 0
				&& mRed2BallAdapter.getSelectBall().size() == 0
				&& mRed3BallAdapter.getSelectBall().size() == 0
				&& mRed4BallAdapter.getSelectBall().size() == 0 && mRed5BallAdapter
				.getSelectBall().size() == 0);
	}

	private void refreshShakeSwitch() {
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}

	}

	public void netChangedCallBack(boolean netIsOk) {

	}

	public void showInnerLotteryResult() {
		mInnerNetErrorLayout.setVisibility(View.GONE);
		mInnerList.setVisibility(View.VISIBLE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	public void showDataLoadFailed() {
		// With a network, the header stays visible with the progress bar hidden; without one, the
		// error layout is shown. Either way, the hint and pid labels show the failure text.
		if (Utility.isNetworkAvailable(getActivity())) {
			mInnerListHeader.setVisibility(View.VISIBLE);
			mInnerProgressBar.setVisibility(View.GONE);
		} else {
			mInnerListHeader.setVisibility(View.GONE);
			showInnerNetError();
		}
		mInnterHintText.setText(getString(R.string.data_load_faild));
		mCurrentPidTextView.setText(getString(R.string.data_load_faild));
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void handleIntent(View rootview) {
		// Posted to the root view, so it runs on the UI thread after onCreateView has returned and
		// the adapters are bound to their grids.
		rootview.post(new Runnable() {

			@Override
			public void run() {
				String red = Arrange5Activity.mRed;
				if (!TextUtils.isEmpty(red)) {
					// Expects the space-separated format written on confirm and fills the
					// positions from last to first, turning each character into one ball number.
					String redBalls[] = red.split(" ");
					// An empty part ends the restore early: earlier positions stay unset and
					// calcDcLotteryNum at the end is skipped.
					if (redBalls[4] == null || redBalls[4].equals(""))
						return;

					char[] w = redBalls[4].toCharArray();
					TreeSet<Integer> treeInt = new TreeSet<Integer>();
					for (int i = 0; i < w.length; i++) {
						if (!TextUtils.isEmpty(String.valueOf(w[i]))) {
							treeInt.add(Integer.valueOf(String.valueOf(w[i])));
						}
					}

					mRed5BallAdapter.setSelectBall(treeInt);
					mRed5BallAdapter.notifyDataSetChanged();

					treeInt.clear();
					if (redBalls[3] == null || redBalls[3].equals(""))
						return;

					char[] c = redBalls[3].toCharArray();
					for (int i = 0; i < c.length; i++) {
						if (!TextUtils.isEmpty(String.valueOf(c[i]))) {
							treeInt.add(Integer.valueOf(String.valueOf(c[i])));
						}
					}

					mRed4BallAdapter.setSelectBall(treeInt);
					mRed4BallAdapter.notifyDataSetChanged();

					treeInt.clear();
					if (redBalls[2] == null || redBalls[2].equals(""))
						return;

					char[] t = redBalls[2].toCharArray();
					for (int i = 0; i < t.length; i++) {
						if (!TextUtils.isEmpty(String.valueOf(t[i]))) {
							treeInt.add(Integer.valueOf(String.valueOf(t[i])));
						}
					}

					mRed3BallAdapter.setSelectBall(treeInt);
					mRed3BallAdapter.notifyDataSetChanged();

					treeInt.clear();
					if (redBalls[1] == null || redBalls[1].equals(""))
						return;

					char[] s = redBalls[1].toCharArray();
					for (int i = 0; i < s.length; i++) {
						if (!TextUtils.isEmpty(String.valueOf(s[i]))) {
							treeInt.add(Integer.valueOf(String.valueOf(s[i])));
						}
					}

					mRed2BallAdapter.setSelectBall(treeInt);
					mRed2BallAdapter.notifyDataSetChanged();

					treeInt.clear();
					if (redBalls[0] == null || redBalls[0].equals(""))
						return;

					char[] h = redBalls[0].toCharArray();
					for (int i = 0; i < h.length; i++) {
						if (!TextUtils.isEmpty(String.valueOf(h[i]))) {
							treeInt.add(Integer.valueOf(String.valueOf(h[i])));
						}
					}

					mRed1BallAdapter.setSelectBall(treeInt);
					mRed1BallAdapter.notifyDataSetChanged();

				}
				// Recomputes the count and price for the restored selection, or for the empty one
				// when Arrange5Activity.mRed is empty.
				calcDcLotteryNum();
			}
		});
	}

	@Override
	public void ballchangecallback(int adapterId, Boolean isred, Boolean status) {
		// Every ball toggle in any of the five grids refreshes the bet count and price, whichever
		// adapter or status is reported.
		calcDcLotteryNum();
	}

	void updateArrange5Yilou() {

		// Position order matches dealYilouData: the first grid takes the first array and the fifth
		// grid takes the fifth.
		mRed1BallAdapter.setYilouNum(mYilouStar5wan);
		mRed2BallAdapter.setYilouNum(mYilouStar5qian);
		mRed3BallAdapter.setYilouNum(mYilouStar5bai);
		mRed4BallAdapter.setYilouNum(mYilouStar5shi);
		mRed5BallAdapter.setYilouNum(mYilouStar5ge);

		mRed1BallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mRed3BallAdapter.notifyDataSetChanged();
		mRed4BallAdapter.notifyDataSetChanged();
		mRed5BallAdapter.notifyDataSetChanged();
	}

	/**
	 * Informational dialog whose single button only dismisses it.
	 */
	private void touzhuFailedDialog(String title, String message) {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void doGetData() {
		// A running task is left alone, so repeated calls from initInnerData and onResume do not
		// start a second fetch.
		if (mDoGetPidHisThread != null && mDoGetPidHisThread.isRunning()) {
			return;
		}

		// A task that was started but is no longer running is stopped before a new one replaces
		// it.
		if (mDoGetPidHisThread != null && mDoGetPidHisThread.isStarted()) {
			mDoGetPidHisThread.stopTask();
		}
		mDoGetPidHisThread = null;
		String url = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
		// mHandler is passed to the task; its cases above handle the result messages.
		mDoGetPidHisThread = new DoGetLotteryHistoryTask(this.getActivity(),
				mHandler, url, "52", 0, 0);
		mDoGetPidHisThread.register2();
	}
}
