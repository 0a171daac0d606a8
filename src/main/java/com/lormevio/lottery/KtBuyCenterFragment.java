/*
 * Runs the bet-selection screen for a three-number lottery whose numbers run from 1 to 6. It keeps
 * one set of picked numbers per play type and shows the grids for the current play type. It turns
 * the picks into a bet count, a price at 2 per bet, and a bonus-and-profit line. A one-second task
 * on a thread pool posts message 3 to mHandler, which counts down the betting and draw deadlines
 * and fetches again through DoGetLotteryHistoryTask when either reaches zero. The same handler
 * takes the fetch results (messages 176, 2, 23, 61 and 62). Confirming writes LotteryRecord rows
 * and opens TouzhuActivity, while shaking, or confirming with nothing picked, makes a random pick
 * instead.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.DcInnerAdapter;
import com.lormevio.adapters.LotteryKuai3SimpleAdapter;
import com.lormevio.adapters.LotteryKuaiThreeAdapter;
import com.lormevio.adapters.SimpleGridAdapter;
import com.lormevio.data.KuaiThreeBetInfo;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.PidKpData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.interfaces.BallSeletCallback;
import com.lormevio.interfaces.Kuai3BallSelectCallback;
import com.lormevio.listener.ShakeListener;
import com.lormevio.net.DoGetLotteryHistoryTask;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 快三购彩大厅fragment
 */

public class KtBuyCenterFragment extends BaseFragment implements View.OnClickListener
		,BallSeletCallback,Kuai3BallSelectCallback {

	private static final String TAG = "KT_BuyCenterFragment";

	private static final boolean DEBUG = false;
	/**
	 * Milliseconds per countdown tick; it also scales the 20-second grace added to the draw time
	 * in updateEndTime and handleKaiJiangQiData.
	 */
	private static final long ONE_SEC = 1000L;
	/**
	 * Marks a bonus range such as "8~24"; updateBonus splits on it, while the span code elsewhere
	 * matches the same literal "~".
	 */
	private static final String BONUS_SEPARATOR = "~";
	private ImageView mBottomArrowView;

	/**
	 * Created in onCreate to run the one-second countdown task, then shut down and set to null in
	 * onDestroy.
	 */
	private ScheduledThreadPoolExecutor stpe;
	private Timer mTimer;

	/**
	 * Smallest and largest sum of three numbers from 1 to 6; HEZHI_MIN is also the offset that
	 * turns a sum into a grid position, so sum 10 is position 7.
	 */
	private static final int HEZHI_MIN = 3;
	private static final int HEZHI_MAX = 18;

	/**
	 * One award per triple in LotteryConstants.tripleDigitSelections; it feeds the grid labels,
	 * and its first entry is the fixed santonghaodanxuan bonus in calcDcLotteryNum.
	 */
	private static final int[] KUAI_TONGHAO_AWARDS = {240, 240, 240, 240, 240,240};
	/**
	 * Awards for sums 3 to 18 in the same order as HEZHI_NAMES, symmetric about 10 and 11: index 0
	 * is sum 3 with 240, and index 7 is sum 10 with 9.
	 */
	private static final int[] HEZHI_AWARDS = {240, 80, 40, 25, 16, 12, 10, 9
	,9,10,12,16,25,40,80,240};
	/**
	 * The four runs shown in the sanlianhaotongxuan grid; confirm stores all four together as one
	 * bet.
	 */
	private static final String [] KUAI_SAN_LIANHAO = {"123","234","345","456"} ;
	private static final String [] HEZHI_NAMES = {"3","4","5","6","7","8","9",
		"10","11","12","13","14","15","16","17","18"};

	/**
	 * Each set caches the picks of one play type so they survive a switch of play type or a pause.
	 * saveSelectBallDataByType fills them and refreshSelectBall hands them back to the adapters.
	 * As TreeSet<String> they order by text, so "10" sorts before "3".
	 */
	private TreeSet<String> mHezhi;
	private TreeSet<String> mSantonghao;
	private TreeSet<String> mSanbutonghao;
	private TreeSet<String> mErtongHao3;
	private TreeSet<String> mErtongHao2;
	private TreeSet<String> mErbutongHao;
	private TreeSet<String> mErtongHaoSingle;

	/**
	 * mRed1BallAdapter serves both hezhi and santonghaodanxuan, switched by resetData. The three
	 * simple adapters are built with the flags 1, 0 and 2 and share the digit, pair and starred
	 * label arrays from LotteryConstants.
	 */
	private LotteryKuaiThreeAdapter mRed1BallAdapter;
	private LotteryKuai3SimpleAdapter mKuai3SimpleAdapter;
	private LotteryKuai3SimpleAdapter mKuai3Simple2Adapter;
	private LotteryKuai3SimpleAdapter mKuai3Simple3Adapter;
	private SimpleGridAdapter mKuai3BottomGridAdapter;
	private SimpleGridAdapter mKuai3BottomSanbuGridAdapter;

	/**
	 * Milliseconds until betting closes, counted from server time; updateEndTime sets it and each
	 * handler tick subtracts ONE_SEC.
	 */
	private long mEndTime;
	/**
	 * Static, so every instance shares it. onCreate replaces it with a new empty list, which
	 * DcInnerAdapter is given, and message 176 refills it with every history entry except the one
	 * kept in mSimpleData.
	 */
	private static ArrayList<LotteryFlagData> mLotteryResults;
	/**
	 * Placeholder deadline text; while the end-time view shows exactly this, the countdown does
	 * not swap it for the closed-betting text.
	 */
	private static final String DEFAULT_TIME_FORMAT = "--:-- 后截止";

	private DcInnerAdapter mInnerAdapter;

	private InnerGridView mRed1BallView;
	private InnerGridView mRed2BallView;
	private InnerGridView mRed3BallView;
	private InnerGridView mErTonghao3;

	private ListView mInnerList;

	private RelativeLayout mSRwlayout;

	private TextView mInnterHintText;
	private ProgressBar mInnerProgressBar;
	private View mInnerListHeader;

	/**
	 * At most one fetch runs at a time, because doGetData checks isRunning before creating another
	 * task.
	 */
	private DoGetLotteryHistoryTask mDoGetPidHisThread;
	/**
	 * Activity-private preferences that hold only the shake switch under SHAKE_KEY.
	 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private TextView mYingliInfo;
	private TextView mBallAreaInfo;

	private LinearLayout mKuai3BottomHint;
	private TextView mKuai3BottomHintLfet;
	private TextView mKuai3BottomHintLeftTwo;
	private TextView mSameYilou;
	private TextView mErTongFushiHint;

	private TextView mSqTextView;
	private TextView mKaijiangView;
	private RelativeLayout mCurrentLayoutView;
	private TextView mCurrentPidTextView;
	private TextView mCurrentEndTime;

	private RelativeLayout mkUAI3ErtonghaoHint;
	private RelativeLayout mKuai3ErtonghaoTop;

	private ImageButton mShakeSwitch;
	private SlidingUpPanelLayout mSlidingLayout;

	private RelativeLayout mBottomInfo;
	private LinearLayout mKaiLayout;
	private TextView mTvKaiView;
	private ImageView mRightButtom;
	private ProgressBar mKaiJiangBar;
	private ImageView mLoadMoreView;

	/**
	 * Miss counts per grid. onCreate sizes them (16 for sums, 6 for the others) so
	 * refreshSelectBall can read element 0 before data arrives; dealYilouData later replaces each
	 * array whole.
	 */
	private Integer [] mYilouHezhi;
	private Integer  [] mYilou3SameZhi;
	private Integer  [] mYilou3SameTong;
	private Integer  [] mYilou2Same;
	private Integer  [] mYilouDigit;
	private Integer  [] mYilou3Lian;

	private boolean mIsShakeOn;//摇一摇开关
	private static final String SHAKE_KEY = "shake_key";
	private ShakeListener mShakeListener;
	private Vibrator mVirate;

	private long mKaijiangTime;
	private TimerTask task;

	/**
	 * Whole-grid picks for santonghaotongxuan and sanlianhaotongxuan; these two flags, not a set,
	 * carry the pick for those plays.
	 */
	private boolean isKuai3TongTong = false;
	private boolean isKuai3SanBuTong = false;
	/**
	 * True while a real draw countdown is shown. handleKaiJiangQiData clears it once the draw time
	 * has passed with no result, and then ticks show the waiting text instead of a duration.
	 */
	private boolean isCount = true;
	private TextView mTotalPrice;

	/**
	 * Copied from KuaiThreeActivity in onCreate and changed afterwards only through setPlayType.
	 */
	private  KuaiThreeActivity.KtPlayTypeDetail mPlayType;
	/**
	 * Bet count and bonus text from the last calcDcLotteryNum call; confirm reads both when
	 * building records.
	 */
	private int mZhushu;
	private String mJiangjin;
	/**
	 * Set from the current-issue message and passed to TouzhuActivity as MAX_ZHUIHAO_QI.
	 */
	private String mMaxQi;
	private String mLotteryType;//彩种名称
	/**
	 * Full issue id and bet state of the current issue, set by dealTopData; mFullPid becomes the
	 * issue of every record written.
	 */
	private String mFullPid;
	private String mTouzhuState;
	/**
	 * Lets the branch for draws more than 40 s overdue run only once per fragment instance.
	 */
	private boolean isLoadMore = true;
	private ImageView rightBtn;
	/**
	 * Newest history entry, shown in the last-draw row; it is kept so setPlayType can redraw it,
	 * since the hezhi sum shown depends on the play type.
	 */
	private LotteryFlagData mSimpleData;
	/**
	 * Bonus add-on info from message 62. Until it arrives it is null, so isAwardsEmpty is true and
	 * no add-on is shown.
	 */
	private KuaiThreeBetInfo mAwards;
	/**
	 * Ensures dealUpdateOrInsert updates the edited row at most once per fragment instance.
	 */
	private boolean mOldRecordUpdated = false;

	/**
	 * Sets up everything that needs no views: preferences, the hezhi adapter, the selection
	 * caches, the miss arrays and the result list. It then starts the countdown with no initial
	 * delay, so the first tick may come before onCreateView has run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		mRed1BallAdapter = new LotteryKuaiThreeAdapter(getActivity(),HEZHI_NAMES
				,HEZHI_AWARDS,this);

		mHezhi = new TreeSet<>();
		mSantonghao = new TreeSet<>();
		mSanbutonghao = new TreeSet<>();
		mErbutongHao = new TreeSet<>();
		mErtongHao3 = new TreeSet<>();
		mErtongHao2 = new TreeSet<>();
		mErtongHaoSingle = new TreeSet<>();

		mPlayType = KuaiThreeActivity.mPlayType;
		mLotteryType = KuaiThreeActivity.mLotteryType;

		mYilouHezhi = new Integer [16];
		mYilou3SameZhi = new Integer [6];
		mYilou3SameTong = new Integer [6];
		mYilou2Same = new Integer [6];
		mYilouDigit = new Integer [6];
		mYilou3Lian = new Integer [6];

		mLotteryResults = new ArrayList<>();

		mEndTime = 0;
		mKaijiangTime = 0;

		// 每秒发送一次倒计时消息
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on a pool thread and only posts message 3 to mHandler. A partial wake lock
				// is held while posting and is released in finally even if posting throws.
				PowerManager.WakeLock wl = null;
				try {
					PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
					wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KT_BuyCenterFragment");
					wl.acquire();
					Message message =  mHandler.obtainMessage(3);
					mHandler.sendMessage(message);
				}finally {
					if (wl != null) {
						wl.release();
					}
				}
			}
		};

		// scheduleWithFixedDelay measures the 1 s from the end of one run to the start of the
		// next. Real ticks can therefore drift late, while the handler still subtracts a flat
		// ONE_SEC per tick.
		if (stpe == null){
			stpe = new ScheduledThreadPoolExecutor(3);
		}
		stpe.scheduleWithFixedDelay(task, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Wires views in an order the later calls depend on. The simple and grid adapters are built
	 * before initSelectBallArea binds them, and refreshSelectBall runs only after every view it
	 * touches has been found. handleIntent restores an existing bet only when the activity was
	 * opened from the bet page.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		Logger2.info(TAG,"onCreateView");
		View v = inflater.inflate(R.layout.kt_buycenter, null);

		rightBtn = (ImageView) v.findViewById(R.id.ef_outer_rightbtn);
		mTotalPrice =(TextView) v.findViewById(R.id.ef_total_price);

		mKuai3BottomHint = (LinearLayout) v.findViewById(R.id.kuai3_bottom_hint);
		mKuai3BottomHintLfet = (TextView) v.findViewById(R.id.kuai3_bottom_hint_left);
		mKuai3BottomHintLeftTwo = (TextView) v.findViewById(R.id.kuai3_bottom_hint_lefttwo);

		mKuai3BottomGridAdapter = new SimpleGridAdapter(getActivity(),LotteryConstants.tripleDigitSelections);
		mKuai3BottomSanbuGridAdapter = new SimpleGridAdapter(getActivity(),KUAI_SAN_LIANHAO);
		mKuai3SimpleAdapter = new LotteryKuai3SimpleAdapter(getActivity(), LotteryConstants.digitSelections,
				1,this);
		mKuai3Simple2Adapter = new LotteryKuai3SimpleAdapter(getActivity(),LotteryConstants.doubleDigitSelections,
				0,this);
		mKuai3Simple3Adapter = new LotteryKuai3SimpleAdapter(getActivity(),LotteryConstants.starredSelections,
				2,this);

		mSameYilou = (TextView) v.findViewById(R.id.kuai3_yilou_same);

		mBottomInfo = (RelativeLayout) v.findViewById(R.id.ef_bottom_tip_info);
		mYingliInfo = (TextView) v.findViewById(R.id.ef_yingli_info);
		mBallAreaInfo = (TextView) v.findViewById(R.id.ef_title_msg1);


		// Created here but registered only in onResume and unregistered in onPause.
		mShakeListener = new ShakeListener(getActivity());
		mVirate = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

		mBottomArrowView = (ImageView) v.findViewById(R.id.ef_head_out_bottom);
		mBottomArrowView.setOnClickListener(this);

		mSRwlayout = (RelativeLayout) v.findViewById(R.id.next_qi);
		mSqTextView = (TextView) v.findViewById(R.id.dc_inner_pid);
		mKaijiangView = (TextView) v.findViewById(R.id.dc_inner_redball);
		mKaiLayout = (LinearLayout) v.findViewById(R.id.jishi_linear);
		mTvKaiView = (TextView) v.findViewById(R.id.tv_kaijiang_view);
		mRightButtom =(ImageView) v.findViewById(R.id.dc_inner_rightbtn);
		mCurrentLayoutView = (RelativeLayout) v.findViewById(R.id.ef_head_out_content);

		mLoadMoreView = (ImageView) v.findViewById(R.id.dc_reload_view);
		mKaiJiangBar = (ProgressBar) v.findViewById(R.id.tuxingProgress);

		initSlidingView(v);
		initInnerData(v);
		initSelectBallArea(v,0);
		refreshSelectBall(mPlayType);
		initButton(v);

		if (KuaiThreeActivity.isFromTozhu){
			handleIntent(v);
		}
		return v;
	}


	/**
	 * The panel starts expanded; the arrow handled in onClick toggles it.
	 */
	private void initSlidingView(View v) {
		mSlidingLayout = (SlidingUpPanelLayout) v.findViewById(R.id.sliding_layout);
		mSlidingLayout.expandPane();
		mCurrentPidTextView = (TextView) v.findViewById(R.id.ef_inner_pid);
		mCurrentEndTime = (TextView) v.findViewById(R.id.ef_outer_time);
	}

	/**
	 * Binds the history list to the shared mLotteryResults and sets the first header state. With
	 * network and no data it shows the loading hint, with data it hides the header, and without
	 * network it shows the retry prompt.
	 */
	private void initInnerData(View v) {

		mInnerList = (ListView) v.findViewById(R.id.ef_buycenter_inner_list);

		mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(),
				mLotteryResults, false, mLotteryType);

		mInnerAdapter.setPaly(mPlayType.name());
		mInnerList.setAdapter(mInnerAdapter);

		mInnerListHeader = v.findViewById(R.id.dc_inner_list_header);

		mInnerListHeader.setVisibility(View.GONE);

		mInnterHintText = (TextView) v.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) v.findViewById(R.id.dc_inner_progress);

		// The header becomes clickable only in showDataLoadFailed; onClick disables it again while
		// a retry loads.
		mInnerListHeader.setEnabled(false);
		mInnerListHeader.setOnClickListener(this);

		if (Utility.isNetworkAvailable(getActivity())) {
			// showInnerLotteryResult hides the header, so the branch below shows it again when
			// there is nothing to list yet.
			showInnerLotteryResult();
			if (mLotteryResults.size() <= 0) {
				mInnerListHeader.setVisibility(View.VISIBLE);
				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading_rep));
				}

			}else {
				mInnerListHeader.setVisibility(View.GONE);
			}
		}else {
			showDataLoadFailed();
		}
	}



	/**
	 * shutdownNow interrupts a running tick and drops queued ones; nulling stpe makes a later
	 * onCreate on this instance build a new pool.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			stpe.shutdownNow();
			stpe = null;
		}catch (Exception e){
			Logger2.error(TAG,e.toString());
		}
	}

	/**
	 * Registers shake detection each time the fragment shows. With no history yet it fetches;
	 * otherwise it redraws the list and the current-issue header from stored data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger2.debug(TAG, "onResume");

		registerShakeListener();

		if (mLotteryResults != null && mLotteryResults.size() == 0) {
			doGetData();
		}else {
			showInnerLotteryResult();
			showTopPidData();
		}

	}

	/**
	 * Starts a history fetch unless one is already running. The task is given mHandler, so its
	 * results come back through the message cases handled there.
	 */
	private void doGetData() {
		// Also called from handler ticks and the retry header, so it returns when the fragment is
		// not attached.
		if (!isAdded()){
			return;
		}

		if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {

			// A finished task that needs auth gets onComplete before it is replaced.
			if (null != mDoGetPidHisThread && mDoGetPidHisThread.needsAuth()) {
				mDoGetPidHisThread.onComplete();
			}

			mDoGetPidHisThread = null;
			String url = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
			mDoGetPidHisThread = new DoGetLotteryHistoryTask(getActivity(),
					mHandler, url, mLotteryType,0,0);

			mDoGetPidHisThread.register2();
		}
	}

	/**
	 * The callback acts only on the activity's first page and only while the shake switch is on.
	 * It vibrates for shake_vibrate_time, makes a random pick and records the click.
	 */
	private void registerShakeListener() {

		Logger2.debug(TAG, "registerShakeListener");

		mShakeListener.registerListener();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				Logger2.debug(TAG, "on shake");
				if (KuaiThreeActivity.getCurrentPosition() == 0 && mIsShakeOn) {
					mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
					randomGenData();
					ClickStatistics.record(getActivity(), "100", "8");
				}
			}
		});
	}

	/**
	 * Replaces the current play type's picks with one random valid pick. Each case clears its set
	 * first, so only the random pick remains.
	 */
	private void randomGenData() {

		int i,j,k,c1,c2;
		switch (mPlayType){
			case hezhi:
				mHezhi.clear();
				// Example: k = 10 adds "10" to mHezhi and marks grid position 10 - 3 = 7.
				k = PriceUtil.randomInRange(HEZHI_MIN,HEZHI_MAX);
				mRed1BallAdapter.setSelectBall(mHezhi);
				mHezhi.add(k+"");
				mRed1BallAdapter.addClicked(k+"",k - HEZHI_MIN);
				mRed1BallAdapter.notifyDataSetChanged();
				calcDcLotteryNum();
				break;

			case santonghaodanxuan:
				mSantonghao.clear();
				// i is 1-based, hence the - 1 when indexing the six triples.
				i = PriceUtil.randomInRange(1,6);
				mSantonghao.add(LotteryConstants.tripleDigitSelections[i -1 ]);
				mRed1BallAdapter.setSelectBall(mSantonghao);
				mRed1BallAdapter.notifyDataSetChanged();
				calcDcLotteryNum();
				break;

			case sanbutonghao:
				mSanbutonghao.clear();
				k = PriceUtil.randomInRange(1,6);
				// c1 excludes k, and c2 excludes both k and c1, so the three numbers are distinct.
				c1 = PriceUtil.randomInRangeExcept(1,6,k);
				c2 = PriceUtil.randomInRangeExceptTwo(1,6,k,c1);

				mSanbutonghao.add(LotteryConstants.digitSelections[k -1 ]);
				mSanbutonghao.add(LotteryConstants.digitSelections[c1 -1 ]);
				mSanbutonghao.add(LotteryConstants.digitSelections[c2 -1 ]);

				mKuai3SimpleAdapter.setSelectBall(mSanbutonghao);
				mKuai3SimpleAdapter.notifyDataSetChanged();
				break;

			case ertonghaodanxuan:
				// i and j are 0-based. j is drawn excluding i's 1-based position, so the pair and
				// the single come from different positions.
				i = PriceUtil.randomInRange(1,6) - 1;
				j = PriceUtil.randomInRangeExcept(1,6,i + 1) - 1;

				mErtongHaoSingle.clear();
				mErtongHaoSingle.add(LotteryConstants.digitSelections[j]);

				mErtongHao2.clear();
				mErtongHao2.add(LotteryConstants.doubleDigitSelections[i]);

				mKuai3Simple2Adapter.setSelectBall(mErtongHao2);
				mKuai3SimpleAdapter.setSelectBall(mErtongHaoSingle);

				mKuai3SimpleAdapter.notifyDataSetChanged();
				mKuai3Simple2Adapter.notifyDataSetChanged();
				break;

			case erbutonghao:
				mErbutongHao.clear();
				k = PriceUtil.randomInRange(1,6);
				c1 = PriceUtil.randomInRangeExcept(1,6,k);

				mErbutongHao.add(LotteryConstants.digitSelections[k -1 ]);
				mErbutongHao.add(LotteryConstants.digitSelections[c1 -1 ]);

				mKuai3SimpleAdapter.setSelectBall(mErbutongHao);
				mKuai3SimpleAdapter.notifyDataSetChanged();
				break;

			case ertonghaofuxuan:
				mErtongHao3.clear();
				k = PriceUtil.randomInRange(1,6);
				mErtongHao3.add(LotteryConstants.starredSelections[k - 1]);
				mKuai3Simple3Adapter.setSelectBall(mErtongHao3);
				mKuai3Simple3Adapter.notifyDataSetChanged();
				break;

			// A tongxuan play has one fixed bet, so setting its flag and highlighting the grid is
			// the whole pick.
			case santonghaotongxuan:
				isKuai3TongTong = true;
				refreshSanTongTongxuan(true,KuaiThreeActivity.KtPlayTypeDetail.santonghaotongxuan);
				break;

			case sanlianhaotongxuan:
				isKuai3SanBuTong = true;
				mKuai3BottomSanbuGridAdapter.setSelected(true);
				mKuai3BottomSanbuGridAdapter.notifyDataSetChanged();
				refreshSanTongTongxuan(true,KuaiThreeActivity.KtPlayTypeDetail.sanlianhaotongxuan);
				break;

			default:
				break;
		}

		// Runs for every play type, so cases without their own call still update the count and
		// price.
		calcDcLotteryNum();

	}

	/**
	 * Stops shake detection while hidden and caches the current picks so refreshSelectBall can
	 * hand them back later.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mShakeListener.unregisterListener();
		mShakeListener.release();
		Logger2.debug(TAG, "onPause");
		//缓存当前玩法的选号数据
		saveSelectBallDataByType(mPlayType);
	}

	/**
	 * Finds the pick grids and binds default adapters; refreshSelectBall later rebinds
	 * mRed2BallView and mRed3BallView and sets their columns per play type.
	 */
	void initSelectBallArea(View v, int flag) {
		mRed1BallView = (InnerGridView) v.findViewById(R.id.ef_redball_area1);
		mRed1BallView.setAdapter(mRed1BallAdapter);

		mRed2BallView = (InnerGridView) v.findViewById(R.id.ef_redball_area2);
		mRed2BallView.setAdapter(mKuai3SimpleAdapter);

		mKuai3ErtonghaoTop = (RelativeLayout) v.findViewById(R.id.kt_ertonghao_hint_top);
		mkUAI3ErtonghaoHint = (RelativeLayout) v.findViewById(R.id.kt_ertonghao_hint);

		mRed3BallView = (InnerGridView) v.findViewById(R.id.kuai3_bottom_ball);

		mErTonghao3 = (InnerGridView) v.findViewById(R.id.kuai3_ertonghao3);
		mErTonghao3.setNumColumns(6);
		mErTonghao3.setAdapter(mKuai3Simple3Adapter);

		mErTongFushiHint = (TextView) v.findViewById(R.id.kuai3_ertonghao3_hint);
	}

	/**
	 * Reads the shake switch, which is on if it was never saved, before drawing its icon; all
	 * three buttons route to onClick.
	 */
	void initButton(View v) {
		final View clear = v.findViewById(R.id.ef_clear_btn);
		final View confirm = v.findViewById(R.id.ef_confirm_btn);

		mShakeSwitch = (ImageButton) v.findViewById(R.id.ef_shake_switch);

		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);//默认为打开
		refreshShakeSwitch();
		mShakeSwitch.setOnClickListener(this);
		clear.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	//jiangjing 可能是范围，比如二不同号的奖金就是 8~24
	void calcDcLotteryNum() {

		// Derives the bet count and bonus text for the current play type from the adapters'
		// selections and stores them in mZhushu and mJiangjin. It shows or hides the bonus line
		// and renders the price at 2 per bet.
		int count = 0;
		String jiangjing = "";

		switch (mPlayType){
			case hezhi:
				count = mRed1BallAdapter.getSelectBall().size();
				jiangjing = mRed1BallAdapter.getJiangjin();
				break;

			case santonghaodanxuan:
				count = mRed1BallAdapter.getSelectBall().size();
				// santonghaodanxuan uses a fixed bonus from the first triple award; each picked
				// triple counts as one bet.
				jiangjing = KUAI_TONGHAO_AWARDS[0]+"";
				break;

			case sanbutonghao:
				// Each three-number combination of the picked numbers is one bet, counted by
				// PriceUtil.combinations3 from the number of picks.
				count = PriceUtil.combinations3(mKuai3SimpleAdapter.getSelectBall().size());
				jiangjing = "40";
				break;

			case ertonghaodanxuan:
				// Each pair goes with each single, so the count is the two row sizes multiplied
				// through PriceUtil.multiplyPositive.
				count = PriceUtil.multiplyPositive(mKuai3Simple2Adapter.getSelectBall().size()
						, mKuai3SimpleAdapter.getSelectBall().size());
				jiangjing = "80";
				break;

			case erbutonghao:
				int count1 = mKuai3SimpleAdapter.getSelectBall().size();
				count = PriceUtil.combinations2(count1);
				// With more than two numbers picked the bonus is shown as the range 8~24, which
				// updateBonus splits on "~"; otherwise it is the single value 8.
				jiangjing = count1 > 2 ? "8~24" : "8";
				break;

			case ertonghaofuxuan:
				count = mKuai3Simple3Adapter.getSelectBall().size();
				jiangjing = "15";
				break;

			case santonghaotongxuan:
				jiangjing = "40";
				// Counts as one bet only while the grid is toggled on.
				count = isKuai3TongTong ? 1 : 0;
				break;

			// With the grid off, count stays 0 and jiangjing empty, so the bonus line is hidden
			// below.
			case sanlianhaotongxuan:
				if(isKuai3SanBuTong){
					count = 1;
					jiangjing = "10";
				}
				break;

			default:
				break;
		}


		final String priceFormat = getResources().getString(R.string.price_msg);

		mZhushu = count;
		mJiangjin = jiangjing;

		// updateBonus is skipped at zero bets, so it never parses the empty jiangjing left by the
		// tongxuan case.
		if (mZhushu > 0) {
			mBottomInfo.setVisibility(View.VISIBLE);
			updateBonus(mJiangjin,mZhushu);
		}else {
			mBottomInfo.setVisibility(View.GONE);
		}

		// Example: 3 bets give count 3 and price 6; the two spans then colour the text between 共
		// and 注 and between 注 and 元.
		String priceDesc = String.format(priceFormat, count, count * 2);

		int indexs[] = new int[3];
		indexs[0] = priceDesc.indexOf("共");
		indexs[1] = priceDesc.indexOf("注");
		indexs[2] = priceDesc.indexOf("元");

		// A missing marker becomes 0 so setSpan gets a valid index instead of -1.
		if (indexs[0] < 0)
			indexs[0] = 0;
		if (indexs[1] < 0)
			indexs[1] = 0;
		if (indexs[2] < 0)
			indexs[2] = 0;
		SpannableStringBuilder ssb = new SpannableStringBuilder(priceDesc);
		final ForegroundColorSpan fcs = new ForegroundColorSpan(
				getResources().getColor((R.color.bottom_price_num)));
		ssb.setSpan(fcs, indexs[0] + 1, indexs[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(
						getResources().getColor((R.color.bottom_price_num))), indexs[1] + 1,
				indexs[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mTotalPrice.setText(ssb);
	}

	/**
	 * Builds the "bonus, profit" line. Each base bonus gets the add-on price2 once per whole
	 * multiple of origin it holds (integer division), and profit is that minus count * 2. Example
	 * with origin 8, price2 2, jiangjing "8~24" and 3 bets: price 6; left side 8 + 8/8*2 = 10 with
	 * profit 4; right side 24 + 24/8*2 = 30 with profit 24. This shows "10~30" and "4~24".
	 */
	private void updateBonus(String jiangjing,int count) {

		int price = count * 2;
		int profitLost;

		int origin = 0;
		// hezhi has no single base bonus, so origin stays 0 here. Each hezhi branch below divides
		// by the bonus itself instead, which always gives bonus + price2.
		if (mPlayType != KuaiThreeActivity.KtPlayTypeDetail.hezhi){
			origin = Integer.parseInt(mPlayType.getBonus());
		}

		// price2 is the add-on for this play type; it is 0 when there is no add-on info or the
		// value is empty.
		String priceString = getAwards(mPlayType);
		int price2 = 0;
		if (!TextUtils.isEmpty(priceString))
			price2 = Integer.parseInt(priceString);


		String finalBonus;
		String totalBonus;

		if (jiangjing.contains(BONUS_SEPARATOR)) {

			String[] bonusSplit = jiangjing.split(BONUS_SEPARATOR);
			int bonusLeft = 0;
			int bonusRight = 0;
			int profitLeft = 0;
			int profitRight = 0;

			if (bonusSplit.length >= 1 && !TextUtils.isEmpty(bonusSplit[0])) {
				int bonus1 = Integer.parseInt(bonusSplit[0].trim());
				if (mPlayType == KuaiThreeActivity.KtPlayTypeDetail.hezhi){
					origin  = bonus1;
				}
				bonusLeft = bonus1 + bonus1 / origin * price2;
				profitLeft = bonusLeft - price;
			}
			if (bonusSplit.length >= 2 && !TextUtils.isEmpty(bonusSplit[1])) {
				int bonus2 = Integer.parseInt(bonusSplit[1].trim());
				bonusRight = bonus2 + price2 * (bonus2 / (mPlayType == KuaiThreeActivity.KtPlayTypeDetail.hezhi
						? bonus2 : origin));
				profitRight = bonusRight - price;
			}
			totalBonus = bonusLeft + BONUS_SEPARATOR + bonusRight;
			finalBonus = profitLeft + BONUS_SEPARATOR + profitRight;

		} else {
			int bonus = Integer.parseInt(jiangjing);
			bonus = bonus + bonus / (mPlayType == KuaiThreeActivity.KtPlayTypeDetail.hezhi ? bonus
					: origin ) * price2;
			profitLost = bonus - price;
			totalBonus = String.valueOf(bonus);
			finalBonus = String.valueOf(profitLost);
		}
		if (TextUtils.isEmpty(finalBonus)) {
			finalBonus = "0";
		}

		String jiangjinInfoTemplate = getResources().getString(R.string.kuai3_jiangjin_info);

		// i and j are the lengths of the fixed text before the bonus and between bonus and profit.
		// The span offsets assume kuai3_jiangjin_info is laid out that way and ends with exactly
		// one character after the profit.
		String namejiangjin = "若中奖，理论奖金";
		String namelirun = "元，盈利";

		int i = namejiangjin.length();
		int j = namelirun.length();

		String text = String.format(jiangjinInfoTemplate, totalBonus, finalBonus);
		Spannable ssb = new SpannableString(text);

		// For a range the two bonus numbers are styled on their own, so the "~" between them keeps
		// the template style.
		if (totalBonus.contains("~")){
			String syp[] =  totalBonus.split("~");
			TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1);
			ssb.setSpan(tas, i, i + syp[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1);
			ssb.setSpan(tas, i + "~".length() + syp[0].length()
					, totalBonus.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1);
			ssb.setSpan(tas, i, totalBonus.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (finalBonus.contains("~")){
			String syp[] =  finalBonus.split("~");

			// A side whose text contains "-" is a loss and gets style 2, otherwise style 1; each
			// side of a range is checked on its own.
			if (syp[0].contains("-")){
				TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_2);
				ssb.setSpan(tas, i + j + totalBonus.length(), totalBonus.length()
						+ (i + j) + syp[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1);
				ssb.setSpan(tas, i + j + totalBonus.length(), totalBonus.length()
						+ (i + j) + syp[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (syp[1].contains("-")){
				TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_2);
				// The right-hand profit is measured back from the end; text.length() - 1 skips the
				// last template character.
				ssb.setSpan(tas, text.length() - 1 - syp[1].length(), text.length() - 1
						, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}else{
				TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1);
				ssb.setSpan(tas, text.length() - 1 - syp[1].length(), text.length() - 1
						, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}else{
			if (finalBonus.contains("-")){
				TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_2);
				ssb.setSpan(tas, text.length() - 1 - finalBonus.length(), text.length() - 1
						, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1);
				ssb.setSpan(tas, text.length() - 1 - finalBonus.length(), text.length() - 1
						, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}


		mYingliInfo.setText(ssb);

	}

	/**
	 * Handles the panel arrow, the retry header, the shake switch, clear and confirm; any other id
	 * does nothing.
	 */
	@Override

	public void onClick(View v) {

		switch (v.getId()){
			case R.id.ef_head_out_bottom:
				if (mSlidingLayout.isExpanded()){
					mSlidingLayout.collapsePane();
				}else{
					mSlidingLayout.expandPane();
				}
				break;

			case R.id.dc_inner_list_header:
				// Disabled while loading so repeated taps don't start more loads;
				// showDataLoadFailed enables it again.
				mInnerListHeader.setEnabled(false);
				mLoadMoreView.setVisibility(View.GONE);
				mInnerProgressBar.setVisibility(View.VISIBLE);
				mInnterHintText.setTextColor(getResources().getColor(R.color.black));
				mInnterHintText.setText(getString(R.string.data_loading_rep));
				doGetData();

				break;

			case R.id.ef_shake_switch:
				ClickStatistics.record(getActivity(), "100", "3");
				mIsShakeOn = !mIsShakeOn; //开关总是反向操作
				// commit writes synchronously, so the switch is saved before the icon changes.
				mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
				mEditor.commit();
				refreshShakeSwitch();
				break;

			// Clears only the current play type's picks and resets its adapter, then recalculates
			// so the price line drops to zero.
			case R.id.ef_clear_btn:
				ClickStatistics.record(getActivity(), "100", "4");
				switch (mPlayType){
					case hezhi:
						mHezhi.clear();
						mRed1BallAdapter.setSelectBall(mHezhi);
						mRed1BallAdapter.notifyDataSetChanged();
						break;

					case santonghaodanxuan:
						mSantonghao.clear();
						mRed1BallAdapter.setSelectBall(mSantonghao);
						mRed1BallAdapter.notifyDataSetChanged();
						break;

					case sanbutonghao:
						mSanbutonghao.clear();
						mKuai3SimpleAdapter.setSelectBall(mSanbutonghao);
						mKuai3SimpleAdapter.notifyDataSetChanged();
						break;

					case ertonghaodanxuan:
						mErtongHaoSingle.clear();
						mErtongHao2.clear();
						mKuai3Simple2Adapter.setSelectBall(mErtongHao2);
						mKuai3SimpleAdapter.setSelectBall(mErtongHaoSingle);
						mKuai3SimpleAdapter.notifyDataSetChanged();
						mKuai3Simple2Adapter.notifyDataSetChanged();
						break;

					case erbutonghao:
						mErbutongHao.clear();
						mKuai3SimpleAdapter.setSelectBall(mErbutongHao);
						mKuai3SimpleAdapter.notifyDataSetChanged();
						break;

					case ertonghaofuxuan:
						mErtongHao3.clear();
						mKuai3Simple3Adapter.setSelectBall(mErtongHao3);
						mKuai3Simple3Adapter.notifyDataSetChanged();
						break;

					// Also clears the triple single picks held through mRed1BallAdapter before
					// turning the grid off.
					case santonghaotongxuan:
						mSantonghao.clear();
						mRed1BallAdapter.setSelectBall(mSantonghao);
						mRed1BallAdapter.notifyDataSetChanged();
						isKuai3TongTong = false;
						refreshSanTongTongxuan(false,KuaiThreeActivity.KtPlayTypeDetail.santonghaotongxuan);
						break;

					case sanlianhaotongxuan:
						isKuai3SanBuTong = false;
						mKuai3BottomSanbuGridAdapter.setSelected(false);
						mKuai3BottomSanbuGridAdapter.notifyDataSetChanged();
						break;

					default:
						break;
				}

				calcDcLotteryNum();

				break;

			case R.id.ef_confirm_btn:
				Logger2.error(TAG,"点击确认键");
				// With a pick it goes on to the bet page. With no bets and no picks it makes a
				// random pick instead. A partial pick that yields zero bets, such as only one row
				// of ertonghaodanxuan, just shows the toast.
				if (mZhushu > 0 || !isSelectedBallEmpty()) {
					if (mZhushu == 0){
						showToast(R.string.touzhu_error_atleast_one);
						return;
					}
					ClickStatistics.record(getActivity(), "100", "6");
					LotteryRecord record = new LotteryRecord();
					record.setGid(mLotteryType);
					record.setBlue1(mJiangjin);
					record.setZhushu(mZhushu);

					StringBuilder sb = new StringBuilder();

					switch (mPlayType){
						case hezhi:
							record.setPlayType("hezhi");
							sb.delete(0,sb.length());
							TreeSet<String> selectBall = mRed1BallAdapter.getSelectBall();
							// 和值 3 和 18 按三同号单选 111、666 单独保存
							StringBuilder sb1= new StringBuilder();
							// Example: picks {3, 10, 18} with mZhushu 3 end as a santonghaodanxuan
							// record "111 666" with 2 bets and a hezhi record "10" with 1 bet. The
							// removals act on the set that getSelectBall returned.
							if (selectBall.contains("3")){
								selectBall.remove("3");
								mZhushu--;
								sb1.append("111");
								sb1.append(" ");
							}

							if (selectBall.contains("18")){
								selectBall.remove("18");
								mZhushu--;
								sb1.append("666");
							}

							String trim = sb1.toString().trim();
							if (!TextUtils.isEmpty(trim)){
								LotteryRecord record1 = new LotteryRecord();
								record1.setGid(mLotteryType);

								record1.setPlayType("santonghaodanxuan");
								record1.setBlue1("240");
								record1.setRed1(trim);
								record1.setZhushu(trim.split(" ").length);
								dealUpdateOrInsert(record1);
							}

							// The set orders by text ("10" before "3"), so the values are parsed
							// and sorted as numbers before being joined with spaces.
							int size1 = selectBall.size();
							// The hezhi record is written only when a sum other than 3 or 18
							// remains; picking only those two yields just the triple record.
							if (size1 != 0){
								int []temp = new int[size1];
								int index = 0;
								for (String s : mRed1BallAdapter.getSelectBall()) {
									if (!TextUtils.isEmpty(s)){
										temp[index] = Integer.valueOf(s);
									}else{
										temp[index] = 0;
									}
									index++;
								}

								Arrays.sort(temp);

								for (int i = 0 ; i < temp.length ; i++){
									sb.append(temp[i]);
									if (i != temp.length - 1){
										sb.append(" ");
									}
								}

								record.setRed1(sb.toString());
								record.setZhushu(mZhushu);
								record.setBlue1(mJiangjin);
								dealUpdateOrInsert(record);
							}

							break;

						case santonghaodanxuan:
							record.setPlayType("santonghaodanxuan");
							sb.delete(0,sb.length());

							// Stored with a trailing space; handleIntent splits on spaces, and
							// String.split drops the trailing empty piece.
							for (String s : mRed1BallAdapter.getSelectBall()) {
								sb.append(s);
								sb.append(" ");
							}

							record.setRed1(sb.toString());
							dealUpdateOrInsert(record);
							break;

						case sanbutonghao:
							record.setPlayType("sanbutonghao");
							sb.delete(0,sb.length());

							for (String s : mKuai3SimpleAdapter.getSelectBall()) {
								sb.append(s);
								sb.append(" ");
							}

							record.setRed1(sb.toString());
							dealUpdateOrInsert(record);
							break;

						case ertonghaodanxuan:
							record.setPlayType("ertonghaodanxuan");
							sb.delete(0,sb.length());
							int size = mKuai3Simple2Adapter.getSelectBall().size();
							int pairIndex = 0;
							for (String s : mKuai3Simple2Adapter.getSelectBall()) {
								sb.append(s);
								if (pairIndex < size - 1){
									sb.append(" ");
								}
								pairIndex++;
							}

							// The format is "pairs|singles", each side separated by spaces;
							// handleIntent splits on "|" to restore both rows.
							sb.append("|");
							int size2 = mKuai3SimpleAdapter.getSelectBall().size();
							int singleIndex = 0;
							for (String s : mKuai3SimpleAdapter.getSelectBall()) {
								sb.append(s);
								if (singleIndex < size2 - 1){
									sb.append(" ");
								}
								singleIndex++;
							}

							record.setRed1(sb.toString());
							dealUpdateOrInsert(record);

							break;

						case erbutonghao:
							sb.delete(0,sb.length());
							int size3 = mKuai3SimpleAdapter.getSelectBall().size();
							int ballIndex = 0;
							for (String s : mKuai3SimpleAdapter.getSelectBall()) {
								sb.append(s);
								if (ballIndex < size3 - 1){
									sb.append(" ");
								}
								ballIndex++;
							}

							record.setPlayType("erbutonghao");
							record.setRed1(sb.toString());
							dealUpdateOrInsert(record);
							break;

						case ertonghaofuxuan:
							sb.delete(0,sb.length());

							for (String s : mKuai3Simple3Adapter.getSelectBall()) {
								sb.append(s).append(" ");
							}

							record.setPlayType("ertonghaofuxuan");
							record.setRed1(sb.toString());
							// red2 tags this record. For the two tongxuan plays red2 repeats the
							// full list, and handleIntent compares against that exact text to
							// restore the grid state.
							record.setRed2("ertongfuxuan");

							dealUpdateOrInsert(record);
							break;

						case santonghaotongxuan:

							record.setPlayType("santonghaotongxuan");

							record.setRed1("111 222 333 444 555 666");
							record.setRed2("111 222 333 444 555 666");
							dealUpdateOrInsert(record);
							break;

						case sanlianhaotongxuan:
							record.setPlayType("sanlianhaotongxuan");
							record.setRed1("123 234 345 456");
							record.setRed2("123 234 345 456");
							dealUpdateOrInsert(record);
							break;

						default:
							break;
					}

					// The bet page is asked to fetch the current issue again, and this screen
					// finishes so the bet page takes its place.
					Bundle bundle1 = new Bundle();
					bundle1.putBoolean("from_home_page", false);
					bundle1.putString("key_type", mLotteryType);// 彩种名
					bundle1.putString("key_play_type",mPlayType.name());
					bundle1.putString("MAX_ZHUIHAO_QI", mMaxQi);
					bundle1.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID,true);
					Intent intent = new Intent(getActivity(), TouzhuActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle1);
					getActivity().startActivity(intent);
					getActivity().finish();

				}

				else {
					randomGenData();
					ClickStatistics.record(getActivity(), "100", "5");
				}

			default:
				break;
		}
	}

	private void dealUpdateOrInsert(@NonNull LotteryRecord record){

		// Records get the full current issue only after dealTopData has set it; before that they
		// are stored without it.
		if (!TextUtils.isEmpty(mFullPid)){
			record.setIssue(mFullPid);
		}
		Logger2.verbose(TAG,"更新数据库："+record.toString());

		// When editing an entry from the bet page with a known row id, that row is updated;
		// otherwise a new row is inserted. Only the first record written updates that row; any
		// further record in the same confirm is inserted.
		if (KuaiThreeActivity.isFromTozhu && KuaiThreeActivity.mOldId != -1 && !mOldRecordUpdated){
			mOldRecordUpdated = true;
			LotteryRecordControl.getInstance(getActivity()).updateRecord(KuaiThreeActivity.mOldId,record);
		}else{
			LotteryRecordControl.getInstance(getActivity()).insertRecord(record);
		}
	}

	/**
	 * Draws a whole-grid pick on or off by setting mRed3BallView's background and the selected
	 * flag of the grid adapter for the given play type. It leaves isKuai3TongTong and
	 * isKuai3SanBuTong alone; callers set those themselves.
	 */
	private void refreshSanTongTongxuan(boolean mIsTongxuan, KuaiThreeActivity.KtPlayTypeDetail type) {

		if (mIsTongxuan){
			mRed3BallView.setBackgroundResource(R.drawable.kuai_san_item_selected);
		}else {
			mRed3BallView.setBackgroundResource(R.drawable.kuai_san_item_normal);
		}

		switch (type){
			case santonghaotongxuan:
				if(mIsTongxuan){
					mKuai3BottomGridAdapter.setSelected(true);
				}else {
					mKuai3BottomGridAdapter.setSelected(false);
				}
				mKuai3BottomGridAdapter.notifyDataSetChanged();
				break;

			case sanlianhaotongxuan:
				if (mIsTongxuan){
					mKuai3BottomSanbuGridAdapter.setSelected(true);
				}else {
					mKuai3BottomSanbuGridAdapter.setSelected(false);
				}
				mKuai3BottomSanbuGridAdapter.notifyDataSetChanged();
				break;

			default:
				break;
		}
	}


	/**
	 * For the number plays it reports whether the adapters hold no picks; ertonghaodanxuan counts
	 * as picked when either row has something. Confirm uses it to choose between moving on and a
	 * random pick.
	 */
	private boolean isSelectedBallEmpty(){

		boolean isEmpty = false;
		switch (mPlayType){
			case hezhi:
				if (mRed1BallAdapter.getSelectBall().size() != 0){
					isEmpty = false;
				}else {
					isEmpty = true;
				}

				break;

			case santonghaodanxuan:
				if (mRed1BallAdapter.getSelectBall().size() != 0){
					isEmpty = false;
				}else {
					isEmpty = true;
				}
				break;

			case sanbutonghao:
				if (mKuai3SimpleAdapter.getSelectBall().size() != 0 ){
					isEmpty = false;
				}else {
					isEmpty = true;
				}
				break;

			case ertonghaodanxuan:
				if (mKuai3Simple2Adapter.getSelectBall().size() != 0 || mKuai3SimpleAdapter.getSelectBall().size() != 0){
					isEmpty = false;
				}else {
					isEmpty = true;
				}
				break;

			case erbutonghao:
				if (mKuai3SimpleAdapter.getSelectBall().size() != 0 ){
					isEmpty = false;
				}else {
					isEmpty = true;
				}
				break;

			case ertonghaofuxuan:
				if (mKuai3Simple3Adapter.getSelectBall().size() != 0){
					isEmpty = false;
				}else {
					isEmpty = true;
				}
				break;

			case santonghaotongxuan:
				isEmpty = isKuai3TongTong;
				break;

			case sanlianhaotongxuan:
				isEmpty = isKuai3SanBuTong;
				break;
			default:
				isEmpty = false;
				break;
		}
		return isEmpty;
	}

	private void refreshShakeSwitch() {
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}
	}

	public void netChangedCallBack(boolean isAvailable) {

		Logger2.debug(TAG, "CAPUTER network changed:" + isAvailable);
	}

	/** The new network type (-1 without a connection). */
	public void netChangedCallBack(int netType) {
		netChangedCallBack(netType != -1);
	}

	/**
	 * Shows the history list and hides the loading or retry header above it.
	 */
	public void showInnerLotteryResult() {
		mInnerList.setVisibility(View.VISIBLE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	public void showInnerNetError() {
		mInnerListHeader.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing until the header view has been found. After that it turns the header into a
	 * tappable retry prompt and hides the last-draw and current-issue rows.
	 */
	public void showDataLoadFailed() {
		if (mInnerListHeader != null) {
			mInnerListHeader.setVisibility(View.VISIBLE);
			mInnerListHeader.setEnabled(true);
			mInnerProgressBar.setVisibility(View.GONE);
			mInnterHintText.setTextColor(getResources().getColor(R.color.ent_time_color));
			mInnterHintText.setText(getString(R.string.data_load_faild_reload));
			mLoadMoreView.setVisibility(View.VISIBLE);
			mSRwlayout.setVisibility(View.GONE);
			mCurrentLayoutView.setVisibility(View.GONE);
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Restores an existing bet from the activity's static mRed and mRed2 into the current play
	 * type's cache, reading the same formats confirm writes. Posting to the view runs the work
	 * after onCreateView has returned and the view is attached.
	 */
	public void handleIntent(View v) {
		Logger2.debug(TAG,"handleIntent");
		v.post(new Runnable(){
			@Override
			public void run() {

				Logger2.debug(TAG,"普通玩法 mPlayType="+String.valueOf(mPlayType));

				String red = KuaiThreeActivity.mRed;
				String mRed2 = KuaiThreeActivity.mRed2;
				String mBlue = KuaiThreeActivity.mBlue;

				Logger2.error(TAG,"red="+red);
				Logger2.error(TAG,"mRed2="+mRed2);
				Logger2.error(TAG,"blue="+mBlue);

				switch (mPlayType){
					case hezhi:
						if (!TextUtils.isEmpty(red)){

							mHezhi.clear();
							String []split = red.split(" ");
							for (int i = 0; i < split.length; i++) {
								mHezhi.add(split[i]);
								// Grid position is the sum minus 3, matching the order of
								// HEZHI_NAMES.
								mRed1BallAdapter.addClicked(split[i],Integer.valueOf(split[i])-3);
							}
							mRed1BallAdapter.setSelectBall(mHezhi);
							mRed1BallAdapter.notifyDataSetChanged();
						}

						break;

					case santonghaotongxuan:
						// Only the exact full list turns the grid on; any other red2 leaves the
						// flag as it was.
						if (!TextUtils.isEmpty(mRed2)){
							if (mRed2.equals("111 222 333 444 555 666")){
								isKuai3TongTong = true;
								refreshSanTongTongxuan(isKuai3TongTong,KuaiThreeActivity.KtPlayTypeDetail.santonghaotongxuan);
							}
						}
						// 继续按三同号单选恢复号码

					case santonghaodanxuan:
						if (!TextUtils.isEmpty(red)){

							mSantonghao.clear();
							String []split = red.split(" ");
							for (int i = 0; i < split.length; i++) {
								mSantonghao.add(split[i]);
							}
							mRed1BallAdapter.setSelectBall(mSantonghao);
							mRed1BallAdapter.notifyDataSetChanged();
						}

						break;

					case sanbutonghao:
						if (!TextUtils.isEmpty(red)){

							mSanbutonghao.clear();
							String []split = red.split(" ");
							for (int i = 0; i < split.length; i++) {
								mSanbutonghao.add(split[i]);
							}
							mKuai3SimpleAdapter.setSelectBall(mSanbutonghao);
							mKuai3SimpleAdapter.notifyDataSetChanged();
						}

						break;

					case ertonghaodanxuan:
						if (!TextUtils.isEmpty(red)){

							mErtongHao2.clear();
							mErtongHaoSingle.clear();

							String []redSplit = red.trim().split("\\|");

							// Without a "|" the text is not in the pairs|singles form, and the
							// method returns without recalculating the price.
							if (redSplit.length >= 2){
								String[] split1 = redSplit[0].split(" ");
								for (int i =0 ; i < split1.length;i++){
									mErtongHao2.add(split1[i]);
								}

								String []split2 = redSplit[1].split(" ");

								for (int i = 0; i < split2.length; i++) {
									mErtongHaoSingle.add(split2[i]);
								}

								mKuai3SimpleAdapter.setSelectBall(mErtongHaoSingle);
								mKuai3Simple2Adapter.setSelectBall(mErtongHao2);
								mKuai3SimpleAdapter.notifyDataSetChanged();
								mKuai3Simple2Adapter.notifyDataSetChanged();
							}else{
								return;
							}
						}

						break;

					case erbutonghao:
						if (!TextUtils.isEmpty(red)){
							mErbutongHao.clear();

							String []split = red.trim().split(" ");
							for (int i = 0; i < split.length; i++) {
								mErbutongHao.add(split[i]);
							}
							mKuai3SimpleAdapter.setSelectBall(mErbutongHao);
							mKuai3SimpleAdapter.notifyDataSetChanged();
						}

						break;

					case ertonghaofuxuan:
						if (!TextUtils.isEmpty(red)){

							mErtongHao3.clear();
							String []split = red.split(" ");
							for (int i = 0; i < split.length; i++) {
								mErtongHao3.add(split[i]);
							}
							mKuai3Simple3Adapter.setSelectBall(mErtongHao3);
							mKuai3Simple3Adapter.notifyDataSetChanged();
						}

						break;

					case sanlianhaotongxuan:
						if (!TextUtils.isEmpty(mRed2)){
							if (mRed2.equals("123 234 345 456")){
								isKuai3SanBuTong = true;
								refreshSanTongTongxuan(isKuai3SanBuTong,KuaiThreeActivity.KtPlayTypeDetail.sanlianhaotongxuan);
							}
						}else{
							break;
						}
						break;
				}
				// Recalculates so the count and price match the restored picks.
				calcDcLotteryNum();
			}
		});
	}

	/**
	 * Ignores null and the type already shown. Otherwise it caches the old type's picks, switches,
	 * and redraws the last draw, whose hezhi sum depends on the type. It then rebuilds the pick
	 * area.
	 */
	public void setPlayType(KuaiThreeActivity.KtPlayTypeDetail type){

		if (mPlayType != null && mPlayType != type && type != null){

			//缓存当前玩法的选号数据
			saveSelectBallDataByType(mPlayType);
			mPlayType = type;
			mInnerAdapter.setPaly(mPlayType.name());
			handleKaiJiangQiData(mSimpleData);
			refreshSelectBall(type);
			mInnerAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * 变换玩法时 缓存选号数据
	 * @param type 缓存的数据对应玩法
	 */
	private void saveSelectBallDataByType(KuaiThreeActivity.KtPlayTypeDetail type) {
		// Copies the adapter selection for the type into its cache set. Tongxuan plays keep their
		// state in flags, so the default branch skips them.
		switch (type){
			case hezhi:
				mHezhi.clear();
				mHezhi.addAll(mRed1BallAdapter.getSelectBall());
				break;

			case santonghaodanxuan:
				mSantonghao.clear();
				mSantonghao.addAll(mRed1BallAdapter.getSelectBall());
				break;

			case sanbutonghao:
				mSanbutonghao.clear();
				mSanbutonghao.addAll(mKuai3SimpleAdapter.getSelectBall());
				break;

			case ertonghaodanxuan:
				mErtongHao2.clear();
				mErtongHao2.addAll(mKuai3Simple2Adapter.getSelectBall());
				mErtongHaoSingle.clear();
				mErtongHaoSingle.addAll(mKuai3SimpleAdapter.getSelectBall());
				break;

			case erbutonghao:
				mErbutongHao.clear();
				mErbutongHao.addAll(mKuai3SimpleAdapter.getSelectBall());
				break;

			case ertonghaofuxuan:
				mErtongHao3.clear();
				mErtongHao3.addAll(mKuai3Simple3Adapter.getSelectBall());
				break;

			default:
				break;
		}
	}

	/**
	 * Pushes the miss counts for a play type into the adapters that show them. santonghaodanxuan
	 * falls through into santonghaotongxuan, which sets the same array again. ertonghaodanxuan
	 * uses mYilou2Same for both rows, and sanlianhaotongxuan shows its count in mSameYilou from
	 * refreshSelectBall.
	 */
	private void refreshYiLou(KuaiThreeActivity.KtPlayTypeDetail type){

		switch (type){
			case hezhi:
				if (mYilouHezhi.length > 0) {
					mRed1BallAdapter.setYilouNum(mYilouHezhi);
					mRed1BallAdapter.notifyDataSetChanged();
				}
				break;

			case santonghaodanxuan:
				if (mYilou3SameZhi.length > 0){
					mRed1BallAdapter.setYilouNum(mYilou3SameZhi);
					mRed1BallAdapter.notifyDataSetChanged();
				}

			case santonghaotongxuan:
				if (mYilou3SameZhi.length > 0){
					mRed1BallAdapter.setYilouNum(mYilou3SameZhi);
					mRed1BallAdapter.notifyDataSetChanged();
				}

				break;

			case sanbutonghao:
				if (mYilouDigit.length > 0){
					mKuai3SimpleAdapter.setYilouNum(mYilouDigit);
					mKuai3SimpleAdapter.notifyDataSetChanged();
				}

				break;

			case ertonghaodanxuan:
				if (mYilou2Same.length > 0){

					mKuai3Simple2Adapter.setYilouNum(mYilou2Same);
					mKuai3Simple2Adapter.notifyDataSetChanged();

					mKuai3SimpleAdapter.setYilouNum(mYilou2Same);
					mKuai3SimpleAdapter.notifyDataSetChanged();
				}

				break;

			case erbutonghao:
				if (mYilouDigit.length > 0){
					mKuai3SimpleAdapter.setYilouNum(mYilouDigit);
					mKuai3SimpleAdapter.notifyDataSetChanged();
				}

				break;

			case ertonghaofuxuan:
				if (mYilouDigit.length > 0){
					mKuai3Simple3Adapter.setYilouNum(mYilouDigit);
					mKuai3Simple3Adapter.notifyDataSetChanged();
				}

				break;

			case sanlianhaotongxuan:
				break;

			default:
				break;
		}
	}

	/**
	 * Rebuilds the pick area for a play type: miss counts, the hint with its bonus and any add-on,
	 * which grids show with their columns and adapters, and the cached picks. It ends with a price
	 * recalculation. Each case hides the grids the other cases show, so switching in any order
	 * leaves one consistent layout.
	 */
	private void refreshSelectBall(KuaiThreeActivity.KtPlayTypeDetail detail){

		Spannable prize = null;
		String priceString = "";

		refreshYiLou(detail);

		priceString = getAwards(detail);
		// A missing or zero add-on becomes empty, so getAwardSpannable adds no length for it.
		if (isAwardsEmpty(priceString)){
			priceString = "";
		}

		switch (detail){
			case hezhi:
				String hint;

				if (isAwardsEmpty(priceString)){
					hint = getFormat(R.string.kuai3_hint_hezhi,"9~240");
					prize = getAwardSpannable("9~240",priceString,hint);
				}else{
					hint = getFormat(R.string.kuai3_hint_hezhi_awards,"9"
							, priceString,"240"
							, priceString);
					// With an add-on P the styled text is "9+P~240+P", which getAwardSpannable
					// splits at "~" into two styled blocks.
					prize = getAwardSpannable(String.format("%1$s+%2$s~%3$s+%4$s"
							,"9",priceString,"240",priceString),priceString,hint);
				}

				//positive
				mBallAreaInfo.setVisibility(View.VISIBLE);
				mSameYilou.setVisibility(View.GONE);
				// resetData switches the shared adapter back to sums; santonghaodanxuan switches
				// it to the six triples.
				mRed1BallAdapter.resetData(HEZHI_NAMES, HEZHI_AWARDS);
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed1BallView.removeAllViewsInLayout();
				// Column width is given in dp and scaled by screen density: 72 dp for sums,
				// against 98 dp for triples.
				mRed1BallView.setColumnWidth((int)(72*getResources().getDisplayMetrics().density));

				//negative
				refreshErTongFushi(View.GONE);
				refreshErtonghao(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mKuai3BottomHint.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mErTonghao3.setVisibility(View.GONE);

				if (mHezhi.size() > 0){
					mRed1BallAdapter.setSelectBall(mHezhi);
				}
				break;

			case santonghaodanxuan:
				//negative
				refreshErTongFushi(View.GONE);
				refreshErtonghao(View.GONE);
				hint = isAwardsEmpty(priceString) ? getFormat(R.string.kuai3_santonghao,"240")
						: getFormat(R.string.kuai3_santonghao_awards,"240",priceString);
				prize = getAwardSpannable("240", priceString,hint);

				mBallAreaInfo.setVisibility(View.VISIBLE);
				mKuai3BottomHint.setVisibility(View.GONE);
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mSameYilou.setVisibility(View.GONE);
				mErTonghao3.setVisibility(View.GONE);
				mRed1BallView.setColumnWidth((int)(98 * getResources().getDisplayMetrics().density));
				mRed1BallAdapter.resetData(LotteryConstants.tripleDigitSelections,KUAI_TONGHAO_AWARDS);

				if (mYilou3SameZhi.length > 0){
					mRed1BallAdapter.setYilouNum(mYilou3SameZhi);
				}
				if (mSantonghao.size() > 0){
					mRed1BallAdapter.setSelectBall(mSantonghao);
				}
				break;

			case sanbutonghao:
				//negative
				refreshErTongFushi(View.GONE);
				refreshErtonghao(View.GONE);
				hint = isAwardsEmpty(priceString) ? getFormat(R.string.kuai3_bottom_hint_sanbu,"40")
						: getFormat(R.string.kuai3_bottom_hint_sanbu_awards,"40",priceString);
				prize = getAwardSpannable("40",priceString,hint);
				mBallAreaInfo.setVisibility(View.VISIBLE);
				mKuai3BottomHint.setVisibility(View.GONE);
				mKuai3SimpleAdapter.setSelectBall(mSanbutonghao);
				mRed1BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mErTonghao3.setVisibility(View.GONE);
				mRed2BallView.removeAllViewsInLayout();
				mRed2BallView.setVisibility(View.VISIBLE);
				mSameYilou.setVisibility(View.GONE);
				mRed2BallView.setNumColumns(3);
				mRed2BallView.setAdapter(mKuai3SimpleAdapter);
				break;

			case ertonghaodanxuan:

				refreshErTongFushi(View.GONE);
				refreshErtonghao(View.VISIBLE);

				mBallAreaInfo.setVisibility(View.VISIBLE);
				hint = isAwardsEmpty(priceString) ? getFormat(R.string.kuai3_bottom_hint_ertong,"80")
						: getFormat(R.string.kuai3_bottom_hint_ertong_awards,"80", priceString);

				prize = getAwardSpannable("80", priceString
						,hint);

				mKuai3SimpleAdapter.setSelectBall(mErtongHaoSingle);
				mKuai3Simple2Adapter.setSelectBall(mErtongHao2);
				mSameYilou.setVisibility(View.GONE);

				mRed1BallView.setVisibility(View.GONE);
				mKuai3BottomHint.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setBackgroundResource(0);
				mRed2BallView.removeAllViewsInLayout();
				mRed2BallView.setNumColumns(3);
				mRed2BallView.setAdapter(mKuai3Simple2Adapter);

				mRed3BallView.setVisibility(View.VISIBLE);
				mRed3BallView.setBackgroundResource(0);
				mRed3BallView.removeAllViewsInLayout();
				mRed3BallView.setNumColumns(3);
				mRed3BallView.setAdapter(mKuai3SimpleAdapter);

				break;

			case erbutonghao:
				hint = isAwardsEmpty(priceString) ? getFormat(R.string.kuai3_bottom_hint_erbu,"8")
						: getFormat(R.string.kuai3_bottom_hint_erbu_awards,"8",priceString);
				prize = getAwardSpannable("8"
						, priceString,hint);
				mBallAreaInfo.setVisibility(View.VISIBLE);


				//negative
				refreshErTongFushi(View.GONE);
				refreshErtonghao(View.GONE);

				mSameYilou.setVisibility(View.GONE);
				mKuai3SimpleAdapter.setSelectBall(mErbutongHao);
				mKuai3BottomHint.setVisibility(View.GONE);
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.VISIBLE);
				mRed3BallView.setVisibility(View.GONE);
				mErTonghao3.setVisibility(View.GONE);

				mRed2BallView.removeAllViewsInLayout();
				mRed2BallView.setAdapter(mKuai3SimpleAdapter);
				mRed2BallView.setNumColumns(3);
				break;

			case ertonghaofuxuan:
				refreshErTongFushi(View.VISIBLE);
				refreshErtonghao(View.GONE);

				hint = isAwardsEmpty(priceString) ? getFormat(R.string.kuai3_bottom_hint_ertong_fushi,"15")
						: getFormat(R.string.kuai3_bottom_hint_ertong_fushi_awards,"15",priceString);

				prize = getAwardSpannable("15"
						, priceString,hint);

				mBallAreaInfo.setVisibility(View.VISIBLE);
				mKuai3Simple3Adapter.setSelectBall(mErtongHao3);
				mKuai3BottomHint.setVisibility(View.GONE);

				mSameYilou.setVisibility(View.GONE);
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mErTonghao3.setVisibility(View.VISIBLE);
				mErTonghao3.removeAllViewsInLayout();

				mErTonghao3.setBackgroundResource(0);
				mErTonghao3.setNumColumns(3);
				mErTonghao3.setAdapter(mKuai3Simple3Adapter);
				break;

			case santonghaotongxuan:
				//negative
				refreshErTongFushi(View.GONE);
				refreshErtonghao(View.GONE);

				hint = isAwardsEmpty(priceString) ? getFormat(R.string.kuai3_bottom_hint_lefttwo,"40")
						: getFormat(R.string.kuai3_bottom_hint_lefttwo_awards,"40",priceString);
				prize = getAwardSpannable("40"
						, priceString,hint);

				mBallAreaInfo.setVisibility(View.VISIBLE);
				mSameYilou.setVisibility(View.VISIBLE);
				// Element 0 is null until miss data arrives, so "--" is shown meanwhile.
				if (mYilou3SameTong[0] != null){
					mSameYilou.setText(mYilou3SameTong[0].toString());
				}else {
					mSameYilou.setText("--");
				}

				mKuai3BottomHint.setVisibility(View.GONE);
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mErTonghao3.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.VISIBLE);
				mRed3BallView.removeAllViewsInLayout();
				mRed3BallView.setNumColumns(6);
				mRed3BallView.setAdapter(mKuai3BottomGridAdapter);

				refreshSanTongTongxuan(isKuai3TongTong,KuaiThreeActivity.KtPlayTypeDetail.santonghaotongxuan);

				// Tapping any cell toggles the whole grid as one bet. The listener is replaced
				// each time this case runs, and sanlianhaotongxuan sets its own listener on the
				// same grid.
				mRed3BallView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Logger2.debug(TAG,"tongxuan mRed3BallView click");
						refreshSanTongTongxuan(!isKuai3TongTong,KuaiThreeActivity.KtPlayTypeDetail.santonghaotongxuan);
						isKuai3TongTong = ! isKuai3TongTong;
						calcDcLotteryNum();
					}
				});

				break;

			case sanlianhaotongxuan:

				//negative
				refreshErTongFushi(View.GONE);
				refreshErtonghao(View.GONE);

				hint = isAwardsEmpty(priceString) ? getFormat(R.string.kuai3_bottom_hint_sanlian_hint,"10")
						: getFormat(R.string.kuai3_bottom_hint_sanlian_hint_awards,"10",priceString);

				prize = getAwardSpannable("10"
						, priceString,hint);

				mBallAreaInfo.setVisibility(View.VISIBLE);
				mKuai3BottomHint.setVisibility(View.GONE);
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mErTonghao3.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.VISIBLE);

				mRed3BallView.removeAllViewsInLayout();
				mRed3BallView.setNumColumns(4);
				mRed3BallView.setBackgroundResource(R.drawable.lottery_kuai3_bottom_hint_bg);
				mRed3BallView.setAdapter(mKuai3BottomSanbuGridAdapter);


				refreshSanTongTongxuan(isKuai3SanBuTong,KuaiThreeActivity.KtPlayTypeDetail.sanlianhaotongxuan);

				mSameYilou.setVisibility(View.VISIBLE);
				if (mYilou3Lian[0] != null){
					mSameYilou.setText(mYilou3Lian[0].toString());
				}else {
					mSameYilou.setText("--");
				}

				mRed3BallView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Logger2.debug(TAG,"tongxuan mRed3BallView click");
						refreshSanTongTongxuan(!isKuai3SanBuTong,KuaiThreeActivity.KtPlayTypeDetail.sanlianhaotongxuan);
						isKuai3SanBuTong = ! isKuai3SanBuTong;
						calcDcLotteryNum();
					}
				});

				break;
			default:
				break;
		}

		mBallAreaInfo.setText(prize);
		calcDcLotteryNum();
	}

	/**
	 * True without add-on info, or when the add-on text is empty or "0".
	 */
	private boolean isAwardsEmpty(String priceString) {
		return mAwards == null || TextUtils.isEmpty(priceString) || "0".equals(priceString);
	}

	private String getFormat(@StringRes int resId, Object ... strings){
		return String.format(getResources().getString(resId), strings);
	}

	/**
	 * Styles the prize inside hint by counting back from its end, which assumes hint ends with one
	 * character after the prize text. For "9~240" the first span starts prize.length() + 1 from
	 * the end and covers "9", and the second covers "240". Without "~" the span covers prize, the
	 * add-on and one separator; prize "40" with add-on "5" covers the four characters before the
	 * last.
	 */
	@NonNull
	private Spannable getAwardSpannable(String prize, String priceString, String hint) {

		Spannable prize1 = new SpannableString(hint);
		if (prize.contains("~")){
			String block[] = prize.split("~");
			TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1);
			prize1.setSpan(tas,hint.length() - 1 - prize.length()
					,hint.length() -1 - prize.length() + block[0].length()
					, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			prize1.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1)
					,hint.length() -1 - block[1].length()
					,hint.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}else {

			prize1.setSpan(new TextAppearanceSpan(getContext(), R.style.awards_profit_stype_1)
					, hint.length() - 1 - prize.length() - priceString.length() - (!TextUtils.isEmpty(priceString) ? 1 : 0),
					hint.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return prize1;
	}

	/**
	 * Maps each play type to one KuaiThreeBetInfo getter and returns null without info.
	 * updateBonus and refreshSelectBall both read the add-on through this mapping, so a change
	 * here changes both.
	 */
	private String getAwards(KuaiThreeActivity.KtPlayTypeDetail detail) {
		String priceString = null;
		if (mAwards != null){
			switch (detail){
				case hezhi:
					priceString = mAwards.getThreeOfAKind();
					break;

				case santonghaodanxuan:
					priceString = mAwards.getSumNumber();
					break;

				case sanbutonghao:
					priceString = mAwards.getPairNumber();
					break;

				case ertonghaodanxuan:
					priceString = mAwards.getStraightNumbers();
					break;

				case erbutonghao:
					priceString = mAwards.getSumRange();
					break;

				case ertonghaofuxuan:
					priceString = mAwards.getTwoOfAKind();
					break;

				case santonghaotongxuan:
					priceString = mAwards.getOddEvenType();
					break;

				case sanlianhaotongxuan:
					priceString = mAwards.getBigSmallType();
					break;

				default:
					break;
			}
		}

		return priceString;
	}

	/**
	 * Turns the server's current time and the two deadlines into milliseconds remaining. Example:
	 * server 10:00:00, end 10:04:30 and draw 10:05:00 give 270000 and 300000 + 20000 = 320000; the
	 * extra 20 s applies only to a future draw. If a parse throws ParseException, that value and
	 * those after it stay 0.
	 */
	void updateEndTime(String serverTime,String endTime,String kaijiangTime
			){

		if (null != serverTime && null != endTime && null != kaijiangTime) {

			long endt = 0,kjt = 0,st = 0;
			SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));

			try {
				st = DateUtils.parseCstDateToMillis(serverTime);
				Date pt = sdf.parse(endTime);
				endt = pt.getTime();
				Date kt = sdf.parse(kaijiangTime);
				kjt = kt.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			mEndTime = endt - st;
			mKaijiangTime = kjt - st;

			if (mKaijiangTime > 0){
				mKaijiangTime += 20 * ONE_SEC;
			}
		}
	}

	/**
	 * 选号变化回调（BallSeletCallback）
	 */
	@Override
	public void ballchangecallback(String text, Boolean isselected) {
		// Any pick change recalculates the bet count and price at once.
		calcDcLotteryNum();
	}

	/**
	 * 快三选号变化回调（Kuai3BallSelectCallback），二同号玩法中清除两排之间冲突的号码
	 */
	@Override
	public void ballchangecallback(int text, int isselected) {
		// In the two ertonghao plays the same number may not sit in both rows. When one row
		// changes, clearConflicNum removes the matching number from the other row.
		if (mPlayType == KuaiThreeActivity.KtPlayTypeDetail.ertonghaodanxuan
				|| mPlayType == KuaiThreeActivity.KtPlayTypeDetail.ertonghaofuxuan){
			if (isselected == 0){
				Logger2.debug(TAG,"第二排 解决冲突");
				mKuai3SimpleAdapter.clearConflicNum(text);
			}

			if (isselected == 1){
				Logger2.debug(TAG,"第一排 解决冲突");
				mKuai3Simple2Adapter.clearConflicNum(text);
			}
		}
		calcDcLotteryNum();
	}


	/**
	 * Receives both the countdown ticks and the fetch results. Every message is dropped once the
	 * fragment is no longer added, so a late tick or result after detaching never touches the
	 * views.
	 */
	private Handler mHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (!isAdded()){
				return;
			}

			switch (msg.what) {

				case 176: // MSG_NOTIFY_UPDATE

					Logger2.debug(TAG, "receive msg:MSG_NOTIFY_UPDATE");
					if (!isAdded() || isDetached()){
						return;
					}
					mLotteryResults.clear();
					showInnerLotteryResult();

					// After reversing, the last entry becomes mSimpleData for the last-draw row
					// and is removed, so the list shows only the remaining history.
					mLotteryResults.addAll((ArrayList<LotteryFlagData>)msg.obj);

					if (mLotteryResults == null || 0 == mLotteryResults.size()) {

						showDataLoadFailed();

					}else{

						Collections.reverse(mLotteryResults);
						showTopPidData();

						mSimpleData = mLotteryResults.get(mLotteryResults.size() - 1);
						mLotteryResults.remove(mLotteryResults.size() - 1);
						handleKaiJiangQiData(mSimpleData);
					}

					mInnerAdapter.notifyDataSetChanged();

					break;

				case 2: // MSG_EXCEPTION
					Logger2.debug(TAG, "receive MSG_EXCEPTION");
					showDataLoadFailed();
					break;

				case 23: // 当前期信息
					Object object = msg.obj;
					if (object != null) {
						PidKpData pidKpData = (PidKpData) object;
						dealTopData(pidKpData);
					}
					break;

				case 61: // 遗漏数据

					Object obj = msg.obj;
					if (obj != null){
						dealYilouData((Integer[][])obj);
					}
					break;

				case 62: // 加奖信息

					Object object1 = msg.obj;
					// Add-on info triggers a full rebuild so the hints and bonus lines include it,
					// and the play-type values are passed on to the activity.
					if (object1 != null && object1 instanceof KuaiThreeBetInfo){
						mAwards  = (KuaiThreeBetInfo) object1;
						refreshSelectBall(mPlayType);

						FragmentActivity activity = getActivity();
						if (activity != null && activity instanceof KuaiThreeActivity){
							((KuaiThreeActivity)activity).updateAwards(mAwards.getPlayTypeValues());
						}

					}
					break;

				case 3: // 每秒倒计时
					if (!isAdded() || isDetached()){
						return;
					}
					// Both offsets fall by one tick. Example: mKaijiangTime at 1500 drops to 500
					// and enters the draw window below.
					mEndTime = mEndTime - ONE_SEC;
					mKaijiangTime = mKaijiangTime - ONE_SEC;

					// Within one second either side of the draw time, a fetch is requested on each
					// tick, and isCount chooses between the drawing spinner and the waiting text.
					// At -1000 ms or less the ticks stop updating the draw row until
					// handleKaiJiangQiData resets the offset.
					if (mKaijiangTime < 1000 && mKaijiangTime > -1000){
						if (isCount) {
							mKaijiangView.setTextColor(getResources().getColor(R.color.date_color));
							mKaijiangView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
							mKaijiangView.setText("正在开奖");
							mKaiJiangBar.setVisibility(View.VISIBLE);
							mKaiLayout.setVisibility(View.GONE);
							mTvKaiView.setText("");
						}else {
							mKaijiangView.setText("");
							mKaiJiangBar.setVisibility(View.GONE);
							mKaiLayout.setVisibility(View.VISIBLE);
							mTvKaiView.setText("等待开奖");
						}
						doGetData();
					}else if (mKaijiangTime >= 1000){
						mKaiLayout.setVisibility(View.VISIBLE);
						mKaijiangView.setText("");
						mKaiJiangBar.setVisibility(View.GONE);
						if (isCount) {
							mTvKaiView.setText(DateUtils.formatDuration(mKaijiangTime) + " 后开奖");
						}else {
							mTvKaiView.setText("等待开奖");
						}
					}

					// The same ±1 s window applies to the close of betting; the fetch here loads
					// the next issue and its deadlines.
					if (mEndTime < 1000 && mEndTime > -1000){
						if (!DEFAULT_TIME_FORMAT.equals(mCurrentEndTime.getText())){
							mCurrentEndTime.setText("截止投注");
						}
						doGetData();
					} else {
						mCurrentEndTime.setText(DateUtils.formatDuration(mEndTime)
								+ " 后截止");
					}

					break;

				default:
					break;
			}
		}

	};

	/**
	 * Shows the current issue, its deadline and a state icon. States 5 to 10 have icons, any other
	 * number hides the button, and a non-numeric state makes Integer.valueOf throw. The click
	 * listener captures this call's state, type and issue, so later changes reach it only when
	 * this method runs again.
	 */
	private void showTopPidData(){

		mCurrentLayoutView.setVisibility(View.VISIBLE);

		if (mEndTime < 1000){
			if (!DEFAULT_TIME_FORMAT.equals(mCurrentEndTime.getText())){
				mCurrentEndTime.setText("截止投注");
			}
		} else {
			mCurrentEndTime.setText(DateUtils.formatDuration(mEndTime)
					+ " 后截止");
		}

		mCurrentPidTextView.setText(KuaiThreeActivity.mCurrentPid);

		final String state = mTouzhuState;
		final String mType = mLotteryType;
		final String pid = mFullPid;
		final String mtip = KuaiThreeActivity.mCurrentPid;

		rightBtn.setVisibility(View.GONE);

		// 按投注状态显示对应的中奖信息图标
		if (!TextUtils.isEmpty(state)) {

			int resId = 0;

			switch (Integer.valueOf(state)){

				case 5:
					resId= R.drawable.ic_unknown_cancle;
					rightBtn.setImageResource(resId);
					rightBtn.setVisibility(View.VISIBLE);
					break;

				case 6:
					resId= R.drawable.ic_unknown_active;
					rightBtn.setImageResource(resId);
					rightBtn.setVisibility(View.VISIBLE);
					break;

				case 7:
					resId = R.drawable.ic_lotteryweizhong_cancle;
					rightBtn.setImageResource(resId);
					rightBtn.setVisibility(View.VISIBLE);
					break;

				case 8:
					resId = R.drawable.ic_lotteryzhong_cancle;
					rightBtn.setImageResource(resId);
					rightBtn.setVisibility(View.VISIBLE);
					break;

				case 9:
					resId = R.drawable.ic_lotteryweizhong_active;
					rightBtn.setImageResource(resId);
					rightBtn.setVisibility(View.VISIBLE);
					break;

				case 10:
					resId = R.drawable.ic_lotteryzhong_active;
					rightBtn.setImageResource(resId);
					rightBtn.setVisibility(View.VISIBLE);
					break;

				default:
					rightBtn.setVisibility(View.GONE);
					break;
			}
		}


		rightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ClickStatistics.record(getActivity(), "100", "7");
				Intent intent = new Intent(getActivity(),ZhongjiangInfoActivity.class);
				intent.putExtra("key_zhongjianginfo_type",mType);
				intent.putExtra("key_zhongjianginfo_pid",pid);
				intent.putExtra("key_zhongjianginfo_piddis",mtip);
				intent.putExtra("key_zhongjianginfo_code","");
				intent.putExtra("key_zhongjianginfo_state",state);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});

	}


	/**
	 * Fills the last-draw row from the newest history entry. A code with more than one
	 * comma-separated part is a finished draw and is shown with two spaces between numbers, plus
	 * the sum for hezhi; for example "1,3,5" gives "1  3  5   和值:9". Anything else is a pending
	 * draw.
	 */
	private void handleKaiJiangQiData(final LotteryFlagData simpleData){

		if (simpleData == null){
			return;
		}

		mSRwlayout.setVisibility(View.VISIBLE);
		final String pid = simpleData.getPid();
		mSqTextView.setText(""+pid);

		final StringBuilder mCuthanFormat = new StringBuilder();
		String temp = "";

		if (!TextUtils.isEmpty(simpleData.getCode())){
			String[] each = simpleData.getCode().split(",");
			if (each.length > 1){
				for (int i = 0; i < each.length;i++){
					if (i != each.length -1 ){
						mCuthanFormat.append(each[i]);
						mCuthanFormat.append("  ");
					}else {
						mCuthanFormat.append(each[i]);
					}
				}

				if (!TextUtils.isEmpty(mPlayType.name()) && "hezhi".equals(mPlayType.name())){
					int hezhi = 0;
					try {
						for (int i = 0; i < each.length; i++) {
							// A non-numeric part ends the summing, and a total of 0 means no sum
							// is shown.
							int temp1 = Integer.parseInt(each[i]);
							hezhi += temp1;
						}
					}catch (Exception e){
						Logger2.error(TAG,e.toString());
					}

					if (hezhi != 0){
						mCuthanFormat.append("   和值:"+hezhi);
					}
				}

				mKaiLayout.setVisibility(View.GONE);
				mKaijiangView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				mKaijiangView.setTextColor(getResources().getColor(R.color.kaijiang_text));
				mKaijiangView.setText(mCuthanFormat.toString());
				mKaiJiangBar.setVisibility(View.GONE);

			}else {
				// A future draw shows its countdown. Up to 40 s overdue restarts a 20 s wait and
				// switches the ticks to the waiting text. More than 40 s overdue does the same,
				// but only while isLoadMore is still true. Offsets from 0 to 999 ms fall to the
				// plain waiting text.
				if (mKaijiangTime >= 1000){
					temp = DateUtils.formatDuration(mKaijiangTime);
					mKaiLayout.setVisibility(View.VISIBLE);
					mKaijiangView.setText("");
					mKaiJiangBar.setVisibility(View.GONE);
					mTvKaiView.setText(temp + " 后开奖");
					isCount = true;
				}else if (mKaijiangTime < 0 && mKaijiangTime > -40000) {
					mKaijiangTime = 20 * ONE_SEC;
					mKaiLayout.setVisibility(View.VISIBLE);
					mTvKaiView.setText("等待开奖");
					mKaijiangView.setText("");
					mKaiJiangBar.setVisibility(View.GONE);
					isLoadMore = false;
					isCount = false;
				}else if (mKaijiangTime < -40000 && isLoadMore){
					mKaijiangTime = 20 * ONE_SEC;
					mKaiLayout.setVisibility(View.VISIBLE);
					mTvKaiView.setText("等待开奖");
					mKaijiangView.setText("");
					mKaiJiangBar.setVisibility(View.GONE);
					isLoadMore = false;
					isCount = false;
				}else {
					mKaiLayout.setVisibility(View.VISIBLE);
					mTvKaiView.setText("等待开奖");
					mKaijiangView.setText("");
					mKaiJiangBar.setVisibility(View.GONE);
				}
			}
		}

		// The state comes from getExtraA and the issue passed on comes from getExtraC; both feed
		// the same icon mapping and detail page as showTopPidData.
		final String state = simpleData.getExtraA();
		final String mType = mLotteryType;
		final String pidTip = simpleData.getExtraC();
		final String mtip = simpleData.getPid();


		mRightButtom.setVisibility(View.GONE);

		// 按投注状态显示对应的中奖信息图标
		if (!TextUtils.isEmpty(state)) {

			int resId = 0;

			switch (Integer.valueOf(state)){

				case 5:
					resId= R.drawable.ic_unknown_cancle;
					mRightButtom.setImageResource(resId);
					mRightButtom.setVisibility(View.VISIBLE);
					break;

				case 6:
					resId= R.drawable.ic_unknown_active;
					mRightButtom.setImageResource(resId);
					mRightButtom.setVisibility(View.VISIBLE);
					break;

				case 7:
					resId = R.drawable.ic_lotteryweizhong_cancle;
					mRightButtom.setImageResource(resId);
					mRightButtom.setVisibility(View.VISIBLE);
					break;

				case 8:
					resId = R.drawable.ic_lotteryzhong_cancle;
					mRightButtom.setImageResource(resId);
					mRightButtom.setVisibility(View.VISIBLE);
					break;

				case 9:
					resId = R.drawable.ic_lotteryweizhong_active;
					mRightButtom.setImageResource(resId);
					mRightButtom.setVisibility(View.VISIBLE);
					break;

				case 10:
					resId = R.drawable.ic_lotteryzhong_active;
					mRightButtom.setImageResource(resId);
					mRightButtom.setVisibility(View.VISIBLE);
					break;

				default:
					mRightButtom.setVisibility(View.GONE);
					break;
			}
		}

		mRightButtom.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ClickStatistics.record(getActivity(), "80", "4");
				Intent intent = new Intent(getActivity(),ZhongjiangInfoActivity.class);
				intent.putExtra("key_zhongjianginfo_type",mType);
				intent.putExtra("key_zhongjianginfo_pid",pidTip);
				intent.putExtra("key_zhongjianginfo_piddis",mtip);
				intent.putExtra("key_zhongjianginfo_code",simpleData.getCode());
				intent.putExtra("key_zhongjianginfo_state",state);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Stores the current issue. The display id is the last three characters plus 期, so "1234567"
	 * becomes "567期" and shorter ids are used whole. Deadlines go through updateEndTime, then the
	 * state and full id are stored. An exception is logged and skips the remaining assignments,
	 * keeping the earlier state and full id.
	 */
	private void dealTopData(PidKpData pidKpData){

		try {

			mMaxQi = pidKpData.getExtra();

			int length = pidKpData.getPid().length();
			int start = length - 3;
			if (start < 0){
				start = 0;
			}

			mCurrentLayoutView.setVisibility(View.VISIBLE);
			KuaiThreeActivity.mCurrentPid = pidKpData.getPid().substring(start,length)+"期";
			updateEndTime(pidKpData.getServerTime(),pidKpData.getEndTime()
					,pidKpData.getKjTime());

			mTouzhuState = pidKpData.getState();
			mFullPid = pidKpData.getPid();

		}catch (Exception e){
			Logger2.error(TAG,e.toString());
		}

	}


	/**
	 * Accepts only six rows, in this order: sums, triple singles, triple all, pairs, numbers,
	 * runs; anything else is ignored. The rows are held as given, and the current play type's
	 * grids are refreshed.
	 */
	private void dealYilouData(Integer[][]yilou){
		if (yilou != null && yilou.length == 6){
			mYilouHezhi = yilou[0];
			mYilou3SameZhi = yilou[1];
			mYilou3SameTong = yilou[2];
			mYilou2Same = yilou[3];
			mYilouDigit = yilou[4];
			mYilou3Lian = yilou[5];
			refreshYiLou(mPlayType);
		}
	}


	/**
	 * The compound-pair hint is hidden whatever the argument; only the grid follows visible, and
	 * it is set only when it differs.
	 */
	private void refreshErTongFushi(int visible){
		mErTongFushiHint.setVisibility(View.GONE);
		if (mErTonghao3.getVisibility() != visible){
			mErTonghao3.setVisibility(visible);
		}
	}

	/**
	 * Both ertonghao hint rows switch together, keyed on the top row's current visibility.
	 */
	private void refreshErtonghao(int visible){
		if (mKuai3ErtonghaoTop.getVisibility() != visible){
			mKuai3ErtonghaoTop.setVisibility(visible);
			mkUAI3ErtonghaoHint.setVisibility(visible);
		}
	}
}
