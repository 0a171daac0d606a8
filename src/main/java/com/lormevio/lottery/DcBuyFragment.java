/*
 * Drives the pick-and-bet screen for a lottery with 33 red and 16 blue balls, in three play modes
 * (common, dantuo, spinmatrix). Each mode keeps its own saved selection sets, and switching modes
 * or pausing copies the adapters' live selection into the old mode's sets before loading the new
 * one. A history task and a history-query thread post results to one Handler, which fills the draw
 * list, the top issue info and the yilou arrays. Every selection change goes through
 * calcDcLotteryNum, which sets the bet count and price and starts the history query. Confirming
 * saves a LotteryRecord and opens TouzhuActivity, with issue data shared through static fields of
 * DoubleChromosphereActivity.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lormevio.ui.SpinMatixMenu;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.HistoryUtil;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Serves as the click listener for its own buttons, as the BallChange callback for all three ball
 * adapters, and as the receiver of the spin-matrix menu's chosen bet type.
 */
public class DcBuyFragment extends BaseFragment implements OnClickListener,
		LotteryBallAdapter.BallChange, SpinMatixMenu.SpinMatrixIntf {

	private static final String TAG = "DcBuyFragment";
	private static final boolean DEBUG = false;

	// 历史期号数据
	private static ArrayList<LotteryFlagData> mLotteryResults;
	/**
	 * These are the host activity's own preferences, from getPreferences, and they store the shake
	 * and yilou switch states under SHAKE_KEY and YILOU_KEY.
	 */
	private SharedPreferences mSharedPreferences;
	private Editor mEditor;

	private View mInnerListHeader;
	private ListView mInnerList;
	private DcInnerAdapter mInnerAdapter;
	private ProgressBar mInnerProgressBar;
	private RelativeLayout mInnerNetErrorLayout;

	/**
	 * These ball counts size the adapters, the random picks, the yilou arrays and the history
	 * download request.
	 */
	private static final int RED_BALL_COUNT = 33;
	private static final int BLUE_BALL_COUNT = 16;
	/**
	 * onResume uses this delay to refetch the history only if the list is still empty and more
	 * than 15 seconds have passed since mStartTime.
	 */
	private static final int TIME_DELAY = 15 * 1000;
	private static final String SHAKE_KEY = "shake_key";
	private static final String YILOU_KEY = "yilou_key";

	private TextView mInnterHintText;
	private InnerGridView mRedBallView;
	private InnerGridView mRed2BallView;
	private InnerGridView mBuleBallView;

	/**
	 * The pool multiple computed in showTopPidData, passed to TouzhuActivity as key_getall.
	 */
	private int mGetAllBei;
	private long mStartTime;
	/**
	 * Taken from PidData.getExtra in dealTopData and forwarded as MAX_ZHUIHAO_QI.
	 */
	private String mMaxQi;
	private ImageButton mShakeSwitch;
	private TextView mHistoryView;
	private ImageView mBottomArrowView;
	private boolean mIsShakeOn;
	private TextView mTotalPrice;
	private ImageButton mYilouSwitch;
	/**
	 * The bet count from the last calcDcLotteryNum run; the confirm button checks it and common
	 * and dantuo records store it.
	 */
	private int mZhushu;
	/**
	 * Half of the count reported by the spin-matrix menu, which is stored as the record's count in
	 * spinmatrix mode.
	 */
	private int mSpinZhushu;
	private ShakeListener mShakeListener;
	private Vibrator mVirate;
	private SpinMatixMenu mSpinMatixMenu;
	/**
	 * Whether yilou numbers are shown; it is loaded in initButton with a default of true and
	 * toggled by the yilou button.
	 */
	private boolean mbDisRemainNum;
	/**
	 * Written into the record's red2 field in spinmatrix mode; it keeps "S6E5" until
	 * spinMatrixCallBack replaces it.
	 */
	private String mSpinTouzhuType;

	// 双色球相关组件
	private LotteryBallAdapter mRedBallAdapter;
	private LotteryBallAdapter mRed2BallAdapter;
	private LotteryBallAdapter mBlueBallAdapter;
	/**
	 * Saved selections, one group per mode: putong for common, pin for spinmatrix, dantuo (two red
	 * sets) for dantuo; the adapters show only the current mode's group.
	 */
	private TreeSet<Integer> mPutongRedBall;
	private TreeSet<Integer> mPutongBlueBall;
	private TreeSet<Integer> mPinRedBall;
	private TreeSet<Integer> mPinBlueBall;
	private TreeSet<Integer> mDantuoRedBall;

	private TreeSet<Integer> mDantuoRedBall2;
	private TreeSet<Integer> mDantuoBlueBall;

	// top area
	private TextView mCurrentPidTextView;
	private TextView mEndTimeTextView;
	private TextView mCurrentPoolTextView;
	private TextView mGetAllTextView;
	private LinearLayout mTopTimeInfo;
	// 右侧开奖状态图标
	private ImageView rightBtn;

	// tips
	private RelativeLayout mPutongTitleBar;
	private TextView mRedTipInfo;

	/**
	 * Filled with nulls until dealYilouData swaps in new arrays, so updateYilou must hand the new
	 * references back to the adapters.
	 */
	private Integer[] mRedYilouNum;
	private Integer[] mBlueYilouNum;

	// sliding up panel
	private SlidingUpPanelLayout mSlidingLayout;

	public static enum DCPLAYTYPE {
		common, dantuo, spinmatrix
	};

	/**
	 * Starts as common; setPlayType and handleIntent change it, and many branches read it to
	 * decide which sets to save or load.
	 */
	private DCPLAYTYPE mPlayType = DCPLAYTYPE.common;
	private DoGetLotteryHistoryTask mDoGetPidHisThread;

	private RelativeLayout mDantuoRed1;
	private RelativeLayout mDantuoRed2;
	/**
	 * At most one history query is tracked; calcMaxHistory interrupts the running one before
	 * starting a new one.
	 */
	HistoryUtil.HistoryQueryThread mCalcMaxThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The sets must exist here, before onCreateView passes them to the adapters.
		super.onCreate(savedInstanceState);

		mSharedPreferences = getActivity().getPreferences(Activity.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		mPutongRedBall = new TreeSet<Integer>();
		mPutongBlueBall = new TreeSet<Integer>();
		mPinRedBall = new TreeSet<Integer>();
		mPinBlueBall = new TreeSet<Integer>();
		mDantuoRedBall = new TreeSet<Integer>();
		mDantuoRedBall2 = new TreeSet<Integer>();
		mDantuoBlueBall = new TreeSet<Integer>();
		// The list adapter built in initInnerData wraps this list object, so later updates fill it
		// in place with clear and addAll instead of assigning a new list.
		mLotteryResults = new ArrayList<LotteryFlagData>();

		// Sized 33 and 16; the red array is shared by both red adapters.
		mRedYilouNum = new Integer[RED_BALL_COUNT];
		mBlueYilouNum = new Integer[BLUE_BALL_COUNT];

		mSpinZhushu = 0;
		mSpinTouzhuType = "S6E5";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Order matters below: the adapters must be built before their limits and selections are
		// set, initButton needs them for the yilou display, and handleIntent comes last.
		View view = inflater.inflate(R.layout.dc_buycenter, null);

		// top area
		rightBtn = (ImageView) view.findViewById(R.id.dc_outer_rightbtn);
		mTopTimeInfo = (LinearLayout) view.findViewById(R.id.dc_time_and_total);

		// init tips views
		mPutongTitleBar = (RelativeLayout) view.findViewById(R.id.dc_title_bar);
		mRedTipInfo = (TextView) view.findViewById(R.id.dc_title_msg);
		mDantuoRed1 = (RelativeLayout) view.findViewById(R.id.dc_danma);
		mDantuoRed2 = (RelativeLayout) view.findViewById(R.id.dc_tuoma);

		// 初始化总价钱的控件
		mTotalPrice = (TextView) view.findViewById(R.id.dc_total_price);

		// 摇一摇
		mShakeListener = new ShakeListener(getActivity());
		mVirate = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);

		mBottomArrowView = (ImageView) view.findViewById(R.id.dc_head_out_bottom);
		mSpinMatixMenu = new SpinMatixMenu(getActivity(), this);

		mBottomArrowView.setOnClickListener(this);
		mHistoryView = (TextView) view.findViewById(R.id.win_history);
		mHistoryView.setOnClickListener(this);

		initSlidingView(view);
		initInnerData(view);

		// 初始化选择球
		initSelectBallArea(view);

		// 按玩法设置最多可选球数
		if (DCPLAYTYPE.dantuo == mPlayType) {
			mRedBallAdapter.setMaxBallSelCount(5);
			mRed2BallAdapter.setMaxBallSelCount(RED_BALL_COUNT - 1);
			mBlueBallAdapter.setMaxBallSelCount(16);
		} else if (DCPLAYTYPE.common == mPlayType) {
			mRedBallAdapter.setMaxBallSelCount(33);
			mBlueBallAdapter.setMaxBallSelCount(16);
		} else {
			mRedBallAdapter.setMaxBallSelCount(33);
			mBlueBallAdapter.setMaxBallSelCount(16);
		}

		// Sets the tip bar and the visible selection for the initial mode before the buttons read
		// their saved switches.
		refreshTipInfoByType(mPlayType);
		refreshAdapterByPlayType();

		initButton(view);

		handleIntent(view);
		return view;
	}

	private void initSlidingView(View view) {
		// The panel starts expanded; the arrow button toggles it in onClick.
		mSlidingLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
		mSlidingLayout.expandPane();
		mCurrentPidTextView = (TextView) view.findViewById(R.id.dc_inner_pid);
		mEndTimeTextView = (TextView) view.findViewById(R.id.dc_outer_time);
		mCurrentPoolTextView = (TextView) view.findViewById(R.id.dc_total_money);
		mGetAllTextView = (TextView) view.findViewById(R.id.dc_getall);
	}

	private void initInnerData(View view) {
		// 初始化列表的内容
		mInnerNetErrorLayout = (RelativeLayout) view.findViewById(R.id.net_error_layout);
		mInnerList = (ListView) view.findViewById(R.id.dc_buycenter_inner_list);
		// The adapter reads the shared mLotteryResults list, so notifyDataSetChanged after an
		// in-place fill redraws the new data.
		mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(), mLotteryResults,
				true, "01");
		view.findViewById(R.id.net_error_settings).setOnClickListener(this);
		mInnerList.setAdapter(mInnerAdapter);

		mInnerListHeader = view.findViewById(R.id.dc_inner_list_header);
		mInnterHintText = (TextView) view.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) view.findViewById(R.id.dc_inner_progress);
		// 异步请求数据
		if (Utility.isNetworkAvailable(getActivity())) {
			showInnerLotteryResult();
			if (mLotteryResults.size() <= 0) {
				mInnerListHeader.setVisibility(View.VISIBLE);
				// The spinner and the loading hint are switched on only when the spinner is
				// hidden.
				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading));
				}
				mStartTime = System.currentTimeMillis();
				doGetData();
			} else {
				hideDataLoadFailed();
			}
		} else {
			showInnerNetError();
		}
	}

	// 异步获取历史开奖数据
	private void doGetData() {
		// 异步请求数据
		if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {
			// A download is started only if none is running; a finished task whose needsAuth
			// returns true gets onComplete before it is dropped.
			if (mDoGetPidHisThread != null && mDoGetPidHisThread.needsAuth()) {
				mDoGetPidHisThread.onComplete();
			}
			mDoGetPidHisThread = null;
			String lotteryInfoUrl = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();
			// The task posts its results to mHandler: issue info, the draw history, yilou arrays
			// or a failure message.
			mDoGetPidHisThread = new DoGetLotteryHistoryTask(getActivity(), mHandler,
					lotteryInfoUrl, "01", RED_BALL_COUNT, BLUE_BALL_COUNT);
			mDoGetPidHisThread.register2();
		}
	}

	// 显示网络不好界面
	public void showInnerNetError() {
		mInnerNetErrorLayout.setVisibility(View.VISIBLE);
		mInnerList.setVisibility(View.GONE);
		hideDataLoadFailed();
	}

	private void dealYilouData(Integer[][] args) {
		// Accepts only exactly two arrays, red first and blue second; any other shape is ignored.
		if (args == null || args.length != 2)
			return;
		mRedYilouNum = args[0];
		mBlueYilouNum = args[1];
		updateYilou();
	}

	private void dealTopData(PidData data) {
		try {
			// Keeps only the last three characters of the issue id plus 期. For example "1234056"
			// becomes "056期", and an id shorter than three characters is kept whole. Any
			// exception, such as a null id, is logged and skips the remaining assignments.
			mMaxQi = data.getExtra();
			int pidLength = data.getPid().length();
			int pidStart = pidLength - 3;
			pidStart = pidStart < 0 ? 0 : pidStart;
			DoubleChromosphereActivity.mCurrentPid = data.getPid().substring(pidStart, pidLength)
					+ "期";
			DoubleChromosphereActivity.mCurrentPEndTime = data.getEndTime();
			DoubleChromosphereActivity.mCurrentPool = data.getPool();
			DoubleChromosphereActivity.mCurrentFullPid = data.getPid();
			DoubleChromosphereActivity.mCurrentState = data.getState();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	// 显示Top的数据
	private void showTopPidData() {
		// Reads the issue, end time, pool and state that dealTopData stored in
		// DoubleChromosphereActivity's static fields.
		mTopTimeInfo.setVisibility(View.VISIBLE);
		final String state = DoubleChromosphereActivity.mCurrentState;
		final String fullPid = DoubleChromosphereActivity.mCurrentFullPid;
		final String pid = DoubleChromosphereActivity.mCurrentPid;
		mCurrentPidTextView.setText(DoubleChromosphereActivity.mCurrentPid);

		// If parsing fails, time stays 0 and the epoch instant is shown as the end time.
		long time = 0;
		SimpleDateFormat formats = new SimpleDateFormat(getString(R.string.time_fortmat));
		Date date;
		try {
			date = formats.parse(DoubleChromosphereActivity.mCurrentPEndTime);
			time = date.getTime();
		} catch (ParseException e) {
			Log.e(TAG, e.toString());
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String endTimeText = sdf.format(new Date(time));
		SpannableStringBuilder style = new SpannableStringBuilder(endTimeText);
		// Characters 6 to 11 of "MM-dd HH:mm" are the time part, so "03-14 20:30" colours "20:30".
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ent_time_color)), 6,
				11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mEndTimeTextView.setText(style);
		if (!TextUtils.isEmpty(DoubleChromosphereActivity.mCurrentPool)) {
			// The pool must be numeric text, since Double.valueOf throws on other text; the value
			// is rounded up before use.
			long money = (long) Math.ceil(Double
					.valueOf(DoubleChromosphereActivity.mCurrentPool));
			// The cast applies after the long division, so this is whole-number division by
			// 5,000,000 plus one. For example, a pool of "12345678.5" rounds up to 12345679, and
			// 12345679 / 5000000 + 1 = 3.
			mGetAllBei = (int) (money / 5000000 + 1);
			// Groups thousands, so 12345679 is shown as "12,345,679元".
			DecimalFormat df = new DecimalFormat("###,###,###");
			mCurrentPoolTextView.setText(df.format(money) + "元");
			mGetAllTextView.setText(mGetAllBei + "倍投掏空奖池");
		}
		// The icon starts hidden and is shown only for states 5 to 10; an empty state keeps it
		// hidden, and Integer.valueOf requires numeric state text.
		rightBtn.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(state)) {
			switch (Integer.valueOf(state)) {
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
		// The listener captures state, fullPid and pid as they were when this method ran.
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickStatistics.record(getActivity(), "60", "10");
				Intent intent = new Intent(getActivity(), ZhongjiangInfoActivity.class);
				intent.putExtra("key_zhongjianginfo_type", "01");
				intent.putExtra("key_zhongjianginfo_pid", fullPid);
				intent.putExtra("key_zhongjianginfo_piddis", pid);
				intent.putExtra("key_zhongjianginfo_code", "");
				intent.putExtra("key_zhongjianginfo_state", state);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});
	}

	public void setPlayType(DCPLAYTYPE type) {
		// Does nothing if the mode is unchanged. The show methods run before mPlayType is updated
		// because they read the old mode to decide where to save the current selection.
		if (mPlayType != type) {
			if (DCPLAYTYPE.dantuo == type) {
				showDanTuoViews();
			} else if (DCPLAYTYPE.common == type) {
				showCommonView(true);
			} else {
				showCommonView(false);
			}
			mPlayType = type;
			// 刷新提示信息
			refreshTipInfoByType(mPlayType);
		}
	}

	private void showDanTuoViews() {
		if (mbDisRemainNum) {
			mRedBallAdapter.changeDisRemainNum();
			mBlueBallAdapter.changeDisRemainNum();
		}

		// mPlayType still holds the old mode here, so the live selection is saved into that mode's
		// sets.
		if (DCPLAYTYPE.spinmatrix == mPlayType) {
			mPinRedBall.clear();
			mPinRedBall.addAll(mRedBallAdapter.getSelectBall());
			mPinBlueBall.clear();
			mPinBlueBall.addAll(mBlueBallAdapter.getSelectBall());
		} else {
			mPutongRedBall.clear();
			mPutongRedBall.addAll(mRedBallAdapter.getSelectBall());
			mPutongBlueBall.clear();
			mPutongBlueBall.addAll(mBlueBallAdapter.getSelectBall());
		}
		mRedBallAdapter.setSelectBall(mDantuoRedBall);
		mRed2BallAdapter.setSelectBall(mDantuoRedBall2);
		mBlueBallAdapter.setSelectBall(mDantuoBlueBall);

		// The dan grid allows 5 balls and the tuo grid 32.
		mRedBallAdapter.setMaxBallSelCount(5);
		mRed2BallAdapter.setMaxBallSelCount(32);
		mBlueBallAdapter.setMaxBallSelCount(16);

		mRedBallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mBlueBallAdapter.notifyDataSetChanged();

		mRed2BallView.setVisibility(View.VISIBLE);
		// Recounts so the price and history line match the restored dantuo selection.
		calcDcLotteryNum();
	}

	/**
	 * When isPutong is true the common sets are loaded; when false the spinmatrix sets are loaded.
	 * Either way the limits go back to 33 and 16 and the second red grid is hidden.
	 */
	private void showCommonView(boolean isPutong) { // 显示普通模式的界面
		if (mbDisRemainNum) {
			mRedBallAdapter.setDisYilou();
			mBlueBallAdapter.setDisYilou();
		} else {
			mRedBallAdapter.dismissYilou();
			mBlueBallAdapter.dismissYilou();
		}
		// Saves the live selection into whichever mode is being left, including dantuo's second
		// red grid.
		if (DCPLAYTYPE.dantuo == mPlayType) {
			mDantuoRedBall.clear();
			mDantuoRedBall.addAll(mRedBallAdapter.getSelectBall());
			mDantuoRedBall2.clear();
			mDantuoRedBall2.addAll(mRed2BallAdapter.getSelectBall());
			mDantuoBlueBall.clear();
			mDantuoBlueBall.addAll(mBlueBallAdapter.getSelectBall());
		} else if (DCPLAYTYPE.common == mPlayType) {
			mPutongRedBall.clear();
			mPutongRedBall.addAll(mRedBallAdapter.getSelectBall());
			mPutongBlueBall.clear();
			mPutongBlueBall.addAll(mBlueBallAdapter.getSelectBall());
		} else if (DCPLAYTYPE.spinmatrix == mPlayType) {
			mPinRedBall.clear();
			mPinRedBall.addAll(mRedBallAdapter.getSelectBall());
			mPinBlueBall.clear();
			mPinBlueBall.addAll(mBlueBallAdapter.getSelectBall());
		}

		if (isPutong) { // 切换为普通模式
			mRedBallAdapter.setSelectBall(mPutongRedBall);
			mBlueBallAdapter.setSelectBall(mPutongBlueBall);
			mRedBallAdapter.setMaxBallSelCount(RED_BALL_COUNT);
			mBlueBallAdapter.setMaxBallSelCount(BLUE_BALL_COUNT);
		} else {
			mRedBallAdapter.setSelectBall(mPinRedBall);
			mBlueBallAdapter.setSelectBall(mPinBlueBall);
			mRedBallAdapter.setMaxBallSelCount(RED_BALL_COUNT);
			mBlueBallAdapter.setMaxBallSelCount(BLUE_BALL_COUNT);
		}
		mRedBallAdapter.notifyDataSetChanged();
		mBlueBallAdapter.notifyDataSetChanged();
		mRed2BallView.setVisibility(View.GONE);
		calcDcLotteryNum();
	}

	private void refreshTipInfoByType(DCPLAYTYPE type) {
		// dantuo shows the two dan/tuo labels instead of the title bar; the other two modes show
		// the title bar with their own hint text.
		if (DCPLAYTYPE.dantuo == type) {
			mPutongTitleBar.setVisibility(View.GONE);
			mDantuoRed1.setVisibility(View.VISIBLE);
			mDantuoRed2.setVisibility(View.VISIBLE);
		} else if (DCPLAYTYPE.common == type) {
			mPutongTitleBar.setVisibility(View.VISIBLE);
			mDantuoRed1.setVisibility(View.GONE);
			mDantuoRed2.setVisibility(View.GONE);
			mRedTipInfo.setText(getString(R.string.dc_hint));
		} else {
			mPutongTitleBar.setVisibility(View.VISIBLE);
			mDantuoRed1.setVisibility(View.GONE);
			mDantuoRed2.setVisibility(View.GONE);
			mRedTipInfo.setText(getString(R.string.dcspin_hint));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shake listener is registered on every resume because onPause unregisters and
		// releases it.
		registerShakeListener();
		// An empty list triggers a refetch only after TIME_DELAY; otherwise the list and top info
		// are redrawn from data already held.
		if (mLotteryResults != null && mLotteryResults.size() == 0) {
			if (System.currentTimeMillis() - mStartTime > TIME_DELAY) {
				doGetData();
			}
		} else {
			showInnerLotteryResult();
			showTopPidData();
		}
	}

	private void registerShakeListener() {
		mShakeListener.registerListener();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {

				// A shake is ignored in dantuo mode, when the host's current position is not 0, or
				// when the shake switch is off.
				if (DCPLAYTYPE.dantuo == mPlayType)
					return;
				if (DoubleChromosphereActivity.getCurrentPosition() != 0)
					return;
				if (!mIsShakeOn) {
					return;
				}

				mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
				// common mode picks 6 reds and spinmatrix picks 7, each with 1 blue.
				if (DCPLAYTYPE.common == mPlayType) {
					randomGenData(6);
				} else {
					randomGenData(7);
				}
				ClickStatistics.record(getActivity(), "60", "12");
			}
		});
	}

	private void randomGenData(int num) {
		// The random sets replace the adapters' selection, and the mode's saved sets get them on
		// the next mode switch or pause.
		TreeSet<Integer> redBalls = PriceUtil.randomUniqueNumbers(RED_BALL_COUNT, num);
		TreeSet<Integer> blueBalls = PriceUtil.randomUniqueNumbers(BLUE_BALL_COUNT, 1);
		mRedBallAdapter.setSelectBall(redBalls);
		mBlueBallAdapter.setSelectBall(blueBalls);
		mRedBallAdapter.startAnimation();
		mBlueBallAdapter.startAnimation();
		mRedBallAdapter.notifyDataSetChanged();
		mBlueBallAdapter.notifyDataSetChanged();
		calcDcLotteryNum();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the live selection into the current mode's sets so that later restores through
		// refreshAdapterByPlayType or the show methods bring it back.
		mShakeListener.unregisterListener();
		mShakeListener.release();

		if (DCPLAYTYPE.dantuo == mPlayType) {
			mDantuoRedBall.clear();
			mDantuoRedBall.addAll(mRedBallAdapter.getSelectBall());
			mDantuoRedBall2.clear();
			mDantuoRedBall2.addAll(mRed2BallAdapter.getSelectBall());
			mDantuoBlueBall.clear();
			mDantuoBlueBall.addAll(mBlueBallAdapter.getSelectBall());
		} else if (DCPLAYTYPE.common == mPlayType) {
			mPutongRedBall.clear();
			mPutongRedBall.addAll(mRedBallAdapter.getSelectBall());
			mPutongBlueBall.clear();
			mPutongBlueBall.addAll(mBlueBallAdapter.getSelectBall());
		} else {
			mPinRedBall.clear();
			mPinRedBall.addAll(mRedBallAdapter.getSelectBall());
			mPinBlueBall.clear();
			mPinBlueBall.addAll(mBlueBallAdapter.getSelectBall());
		}
	}

	void initSelectBallArea(View view) {
		// Both red adapters are built over 33 balls with a third argument of 0, and the blue
		// adapter over 16 with 1; all three report back through this fragment.
		mRedBallAdapter = new LotteryBallAdapter(getActivity(), RED_BALL_COUNT, 0, this);
		mRed2BallAdapter = new LotteryBallAdapter(getActivity(), RED_BALL_COUNT, 0, this);
		mBlueBallAdapter = new LotteryBallAdapter(getActivity(), BLUE_BALL_COUNT, 1, this);

		mRedBallView = (InnerGridView) view.findViewById(R.id.dc_redball_area);
		mRedBallAdapter.setYilouNum(mRedYilouNum);
		mRedBallView.setAdapter(mRedBallAdapter);

		mRed2BallView = (InnerGridView) view.findViewById(R.id.dc_redball_area2);
		mRed2BallAdapter.setYilouNum(mRedYilouNum);
		mRed2BallView.setAdapter(mRed2BallAdapter);

		mBuleBallView = (InnerGridView) view.findViewById(R.id.dc_blueball_area);
		mBlueBallAdapter.setYilouNum(mBlueYilouNum);
		mBuleBallView.setAdapter(mBlueBallAdapter);
	}

	private void refreshAdapterByPlayType() {
		// The spinmatrix branch leaves the second red grid's visibility as the layout set it.
		if (DCPLAYTYPE.dantuo == mPlayType) {
			mRed2BallView.setVisibility(View.VISIBLE);
			mRedBallAdapter.setSelectBall(mDantuoRedBall);
			mRed2BallAdapter.setSelectBall(mDantuoRedBall2);
			mBlueBallAdapter.setSelectBall(mDantuoBlueBall);
			mRed2BallAdapter.notifyDataSetChanged();
		} else if (DCPLAYTYPE.common == mPlayType) {
			mRed2BallView.setVisibility(View.GONE);
			mRedBallAdapter.setSelectBall(mPutongRedBall);
			mBlueBallAdapter.setSelectBall(mPutongBlueBall);
		} else {
			mRedBallAdapter.setSelectBall(mPinRedBall);
			mBlueBallAdapter.setSelectBall(mPinBlueBall);
		}
		mRedBallAdapter.notifyDataSetChanged();
		mBlueBallAdapter.notifyDataSetChanged();
	}

	void initButton(View view) {
		mShakeSwitch = (ImageButton) view.findViewById(R.id.dc_shake_switch);
		// Both switches default to true when nothing has been saved yet.
		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
		mbDisRemainNum = mSharedPreferences.getBoolean(YILOU_KEY, true);
		refreshShakeSwitch();

		mYilouSwitch = (ImageButton) view.findViewById(R.id.dc_remain_btn);

		mYilouSwitch.setOnClickListener(this);
		mShakeSwitch.setOnClickListener(this);
		view.findViewById(R.id.dc_clear_btn).setOnClickListener(this);
		view.findViewById(R.id.dc_confirm_btn).setOnClickListener(this);

		if (mbDisRemainNum) {
			mYilouSwitch.setImageResource(R.drawable.ic_yilou_on);
			mRedBallAdapter.setDisYilou();
			mBlueBallAdapter.setDisYilou();
		} else {
			mYilouSwitch.setImageResource(R.drawable.ic_yilou_off);
			mRedBallAdapter.dismissYilou();
			mBlueBallAdapter.dismissYilou();
		}
	}

	// 计算注数
	void calcDcLotteryNum() {
		// Returns early if the fragment is not attached or the adapters are not built, since
		// adapter callbacks and the posted handleIntent can call it. dantuo counts only with at
		// least one blue and fewer than 6 dan reds, using dantuoComboCount; the other modes need
		// at least one blue and use combinationTimes.
		if (!isAdded())
			return;

		if (mRedBallAdapter == null || mBlueBallAdapter == null || mRed2BallAdapter == null)
			return;

		int redSize = mRedBallAdapter.getSelectBall().size();
		int blueSize = mBlueBallAdapter.getSelectBall().size();
		int red2Size = mRed2BallAdapter.getSelectBall().size();
		int sum = 0;
		if (DCPLAYTYPE.dantuo == mPlayType) {
			if (blueSize > 0 && redSize < 6) {
				sum = PriceUtil.dantuoComboCount(redSize, red2Size, blueSize);
			}
		} else {
			if (blueSize > 0) {
				sum = PriceUtil.combinationTimes(redSize, blueSize);
			}
		}

		String priceStr = getResources().getString(R.string.price_msg);
		mZhushu = sum;
		// The price is two per bet, so a count of 7 shows 14.
		priceStr = String.format(priceStr, sum, sum * 2);

		// Colours the count between 共 and 注 and the price between 注 and 元, with any missing
		// character's index set to 0. For example "共7注 14元" gives indexes 0, 2 and 6, so the
		// coloured ranges are [1,2) and [3,6).
		int[] indexs1 = { priceStr.indexOf("共"), priceStr.indexOf("注"), priceStr.indexOf("元") };
		if (indexs1[0] < 0) {
			indexs1[0] = 0;
		}
		if (indexs1[1] < 0) {
			indexs1[1] = 0;
		}
		if (indexs1[2] < 0) {
			indexs1[2] = 0;
		}

		SpannableStringBuilder style = new SpannableStringBuilder(priceStr);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
				indexs1[0] + 1, indexs1[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
				indexs1[1] + 1, indexs1[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTotalPrice.setText(style);
		// 计算历史中奖信息
		calcMaxHistory(mRedBallAdapter.getSelectBall(), mBlueBallAdapter.getSelectBall(),
				mRed2BallAdapter.getSelectBall());
	}

	/**
	 * In dantuo the second red grid is passed as the third argument; otherwise null is passed. A
	 * null code hides the history line, and a non-null one shows "查询中..." until the thread's
	 * result reaches mHandler.
	 */
	private void calcMaxHistory(AbstractCollection<Integer> mDCRed1,
			AbstractCollection<Integer> mDCBlue, AbstractCollection<Integer> mDCRed2) {
		if (mCalcMaxThread != null && mCalcMaxThread.isRunning()) {
			mCalcMaxThread.interrupt();
			mCalcMaxThread = null;
		}
		if (getActivity() == null || isDetached())
			return;
		AbstractCollection<Integer> mDan = null;
		if (DCPLAYTYPE.dantuo == mPlayType) {
			mDan = mDCRed2;
		}
		String code = HistoryUtil.formatNumberSelection(mDCRed1, mDCBlue, mDan);
		if (code != null) {
			mHistoryView.setVisibility(View.VISIBLE);
			mHistoryView.setText("查询中...");

			mCalcMaxThread = new HistoryUtil.HistoryQueryThread(getActivity(),
					Arrays.asList(new String[] { code }), mHandler, true);
			mCalcMaxThread.start();
		} else {
			mHistoryView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_confirm_btn:
			// With nothing picked in common mode, confirm fills a random 6 red plus 1 blue instead
			// of showing an error.
			if (mZhushu <= 0 && mRedBallAdapter.getSelectBall().size() == 0
					&& mRed2BallAdapter.getSelectBall().size() == 0
					&& mBlueBallAdapter.getSelectBall().size() == 0
					&& DCPLAYTYPE.dantuo != mPlayType && DCPLAYTYPE.spinmatrix != mPlayType) {
				ClickStatistics.record(getActivity(), "60", "7");
				randomGenData(6);
			} else if (mZhushu == 0) {
				showToast(R.string.touzhu_error_atleast_one);
			} else if (DCPLAYTYPE.spinmatrix == mPlayType
					&& mRedBallAdapter.getSelectBall().size() < 7) {
				showToast(R.string.touzhu_error_spin_atleast_one);
			} else if (DCPLAYTYPE.spinmatrix == mPlayType) {
				// The menu reports its choice back through spinMatrixCallBack, which then calls
				// gotoTouzhu.
				mSpinMatixMenu.setData(mZhushu, mRedBallAdapter.getSelectBall().size(),
						mBlueBallAdapter.getSelectBall().size());
				mSpinMatixMenu.showMenu();
			} else {
				gotoTouzhu();
			}
			break;
		case R.id.dc_remain_btn:
			ClickStatistics.record(getActivity(), "60", "9");
			// commit writes the preference synchronously before the icon and the adapters are
			// updated.
			mbDisRemainNum = !mbDisRemainNum;
			mEditor.putBoolean(YILOU_KEY, mbDisRemainNum);
			mEditor.commit();

			if (mbDisRemainNum) {
				mYilouSwitch.setImageResource(R.drawable.ic_yilou_on);
			} else {
				mYilouSwitch.setImageResource(R.drawable.ic_yilou_off);
			}
			mRedBallAdapter.changeDisRemainNum();
			mRedBallAdapter.notifyDataSetChanged();
			mBlueBallAdapter.changeDisRemainNum();
			mBlueBallAdapter.notifyDataSetChanged();
			break;
		case R.id.dc_shake_switch:
			ClickStatistics.record(getActivity(), "60", "5");
			mIsShakeOn = !mIsShakeOn;
			mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
			mEditor.commit();
			refreshShakeSwitch();
			break;
		case R.id.dc_clear_btn:
			ClickStatistics.record(getActivity(), "60", "6");
			// Clears both the mode's saved sets and the adapters' live sets, then recounts so the
			// price and history line reset.
			mTotalPrice.setText(null);
			if (DCPLAYTYPE.dantuo == mPlayType) {
				mDantuoRedBall.clear();
				mDantuoRedBall2.clear();
				mDantuoBlueBall.clear();
				mRedBallAdapter.getSelectBall().clear();
				mRed2BallAdapter.getSelectBall().clear();
				mBlueBallAdapter.getSelectBall().clear();
				mRedBallAdapter.notifyDataSetChanged();
				mRed2BallAdapter.notifyDataSetChanged();
				mBlueBallAdapter.notifyDataSetChanged();
			} else {
				if (DCPLAYTYPE.spinmatrix == mPlayType) {
					mPinRedBall.clear();
					mPinBlueBall.clear();
				} else {
					mPutongRedBall.clear();
					mPutongBlueBall.clear();
				}
				mRedBallAdapter.getSelectBall().clear();
				mBlueBallAdapter.getSelectBall().clear();
				mRedBallAdapter.notifyDataSetChanged();
				mBlueBallAdapter.notifyDataSetChanged();
			}
			calcDcLotteryNum();
			break;
		case R.id.net_error_settings:
			ClickStatistics.record(getActivity(), "60", "4");
			Utility.openNetworkSettings(getActivity());
			break;
		case R.id.win_history:
			// Builds the same code as calcMaxHistory and opens the detail screen only when a code
			// can be formed.
			AbstractCollection<Integer> mDan = null;
			if (DCPLAYTYPE.dantuo == mPlayType) {
				mDan = mRed2BallAdapter.getSelectBall();
			}
			String code = HistoryUtil.formatNumberSelection(mRedBallAdapter.getSelectBall(),
					mBlueBallAdapter.getSelectBall(), mDan);
			if (code != null) {
				ArrayList<String> codes = new ArrayList<String>(1);
				codes.add(code);
				Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
				intent.putExtra("TYPE_CODES", codes);
				intent.putExtra("TYPE_ZHUSHU", mZhushu);
				startActivity(intent);
			}
			break;
		case R.id.dc_head_out_bottom:
			if (mSlidingLayout.isExpanded()) {
				mSlidingLayout.collapsePane();
			} else {
				mSlidingLayout.expandPane();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void spinMatrixCallBack(String touzhuType, int zhushu) {
		// Integer halving, so 28 becomes 14 and 29 also becomes 14.
		mSpinZhushu = zhushu / 2;
		mSpinTouzhuType = touzhuType;
		gotoTouzhu();
	}

	private void gotoTouzhu() {
		ClickStatistics.record(getActivity(), "60", "8");
		// Each number is zero-padded to two digits and followed by a space, so {3, 12, 25} becomes
		// "03 12 25 " and then trim removes the trailing space for red1 and blue1.
		StringBuilder red = new StringBuilder();
		StringBuilder red2 = new StringBuilder();
		StringBuilder blue = new StringBuilder();
		for (Integer n : mRedBallAdapter.getSelectBall()) {
			if (n < 10) {
				red.append("0");
			}
			red.append(n).append(" ");
		}
		for (Integer n : mRed2BallAdapter.getSelectBall()) {
			if (n < 10) {
				red2.append("0");
			}
			red2.append(n).append(" ");
		}
		for (Integer n : mBlueBallAdapter.getSelectBall()) {
			if (n < 10) {
				blue.append("0");
			}
			blue.append(n).append(" ");
		}
		LotteryRecord lr = new LotteryRecord();
		lr.setGid("01");
		if (DCPLAYTYPE.dantuo == mPlayType) {
			lr.setPlayType("dantuo");
			lr.setZhushu(mZhushu);
			lr.setRed2(red2.toString());
		} else if (DCPLAYTYPE.common == mPlayType) {
			lr.setPlayType("putong");
			lr.setZhushu(mZhushu);
		} else {
			// spinmatrix stores the enum name as the play type, the halved spin count and the
			// chosen bet type in the red2 field.
			lr.setPlayType(DCPLAYTYPE.spinmatrix.name());
			lr.setZhushu(mSpinZhushu);
			lr.setRed2(mSpinTouzhuType);
		}
		lr.setRed1(red.toString().trim());
		lr.setBlue1(blue.toString().trim());

		// 设置期号
		if (!TextUtils.isEmpty(DoubleChromosphereActivity.mCurrentFullPid)) {
			lr.setIssue(DoubleChromosphereActivity.mCurrentFullPid);
		}

		// 从投注页返回时更新原有记录
		if (DoubleChromosphereActivity.isFromTozhu && DoubleChromosphereActivity.mOldId != -1) {
			if (DCPLAYTYPE.spinmatrix == mPlayType) {
				ArrayList<LotteryRecord> mList = new ArrayList<LotteryRecord>();
				mList.clear();
				mList.add(lr);
				LotteryRecordControl.getInstance(getActivity()).replaceRecords("01",
						mList);
			} else {
				LotteryRecordControl.getInstance(getActivity()).updateRecord(
						DoubleChromosphereActivity.mOldId, lr);
			}
		} else {
			if (DCPLAYTYPE.spinmatrix == mPlayType) {
				ArrayList<LotteryRecord> mList = new ArrayList<LotteryRecord>();
				mList.clear();
				mList.add(lr);
				LotteryRecordControl.getInstance(getActivity()).replaceRecords("01",
						mList);
			} else {
				LotteryRecordControl.getInstance(getActivity()).insertRecord(lr);
			}
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("from_home_page", true);
		bundle.putString("key_type", "01");
		bundle.putInt("key_getall", mGetAllBei);
		bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);
		// After starting the bet page the host activity is finished, so this screen does not
		// remain on the back stack.
		bundle.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
		Intent intent = new Intent(getActivity(), TouzhuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	private void refreshShakeSwitch() {
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}
	}

	public void netChangedCallBack(boolean connected) {
	}

	public void showInnerLotteryResult() {
		mInnerNetErrorLayout.setVisibility(View.GONE);
		mInnerList.setVisibility(View.VISIBLE);
		hideDataLoadFailed();
	}

	public void hideDataLoadFailed() {
		// Only the header row is hidden; the list's own visibility is untouched.
		mInnerListHeader.setVisibility(View.GONE);
	}

	public void showDataLoadFailed() {
		// Hides the top info; with a network the header stays visible with the spinner removed,
		// and without one the network-error layout replaces the list.
		mTopTimeInfo.setVisibility(View.GONE);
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

	public void handleIntent(View root) {
		// Posting runs the restore on the UI thread after the view is attached. It reads the
		// numbers and play type that DoubleChromosphereActivity keeps in static fields.
		root.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(DoubleChromosphereActivity.mRed)
						&& TextUtils.isEmpty(DoubleChromosphereActivity.mBlue)) {
					// 无任何号码，不做处理
				} else if (DoubleChromosphereActivity.mPlay != null
						&& DoubleChromosphereActivity.mPlay.equals("dantuo")) { // 是否进入胆托
					// showDanTuoViews runs while mPlayType still holds the old mode, so the
					// current picks are saved there before the dantuo sets are loaded.
					showDanTuoViews();
					mPlayType = DCPLAYTYPE.dantuo;
					refreshTipInfoByType(mPlayType);
					String red1 = DoubleChromosphereActivity.mRed;
					// Numbers are space-separated; empty pieces from repeated spaces are skipped,
					// and Integer.valueOf turns "05" into 5.
					String[] Red1 = red1.split(" ");
					TreeSet<Integer> mTemp = new TreeSet<Integer>();
					for (int i = 0; i < Red1.length; i++) {
						if (!TextUtils.isEmpty(Red1[i])) {
							mTemp.add(Integer.valueOf(Red1[i]));
						}
					}
					mRedBallAdapter.setSelectBall(mTemp);
					mRedBallAdapter.notifyDataSetChanged();

					if (!TextUtils.isEmpty(DoubleChromosphereActivity.mRed2)) {
						red1 = DoubleChromosphereActivity.mRed2;
						Red1 = red1.split(" ");
						mTemp = new TreeSet<Integer>();
						for (int i = 0; i < Red1.length; i++) {
							if (!TextUtils.isEmpty(Red1[i])) {
								mTemp.add(Integer.valueOf(Red1[i]));
							}
						}
						mRed2BallAdapter.setSelectBall(mTemp);
						mRed2BallAdapter.notifyDataSetChanged();
					}

					if (!TextUtils.isEmpty(DoubleChromosphereActivity.mBlue)) {
						red1 = DoubleChromosphereActivity.mBlue;
						Red1 = red1.split(" ");
						mTemp = new TreeSet<Integer>();
						for (int i = 0; i < Red1.length; i++) {
							if (!TextUtils.isEmpty(Red1[i])) {
								mTemp.add(Integer.valueOf(Red1[i]));
							}
						}
						mBlueBallAdapter.setSelectBall(mTemp);
						mBlueBallAdapter.notifyDataSetChanged();
					}
				} else {
					if (DoubleChromosphereActivity.mPlay != null
							&& DoubleChromosphereActivity.mPlay
									.equals(DCPLAYTYPE.spinmatrix.name())) {
						// Only the exact enum name "spinmatrix" selects that mode; any other
						// value, including null, falls back to common.
						mPlayType = DCPLAYTYPE.spinmatrix;
					} else {
						mPlayType = DCPLAYTYPE.common;
					}

					String red1 = DoubleChromosphereActivity.mRed;
					String blue1 = DoubleChromosphereActivity.mBlue;
					if (!TextUtils.isEmpty(red1)) {
						String[] Red1 = red1.split(" ");
						TreeSet<Integer> mTemp = new TreeSet<Integer>();
						for (int i = 0; i < Red1.length; i++) {
							if (!TextUtils.isEmpty(Red1[i])) {
								mTemp.add(Integer.valueOf(Red1[i]));
								Log.e(TAG, Red1[i]);
							}
						}
						if (mRed2BallAdapter != null) {
							mRedBallAdapter.setSelectBall(mTemp);
							mRedBallAdapter.notifyDataSetChanged();
						}
					}

					if (!TextUtils.isEmpty(blue1)) {
						String[] Red1 = blue1.split(" ");
						TreeSet<Integer> mTemp = new TreeSet<Integer>();
						for (int i = 0; i < Red1.length; i++) {
							if (!TextUtils.isEmpty(Red1[i])) {
								mTemp.add(Integer.valueOf(Red1[i]));
								Log.e(TAG, Red1[i]);
							}
						}
						if (mBlueBallAdapter != null) {
							mBlueBallAdapter.setSelectBall(mTemp);
							mBlueBallAdapter.notifyDataSetChanged();
						}
					}
				}
				// Recounts in every branch, including when no numbers were passed.
				calcDcLotteryNum();
			}
		});
	}

	// 更新遗漏数据
	private void updateYilou() {
		// The arrays are set again because dealYilouData replaces the references the adapters
		// held. The second red adapter is not updated here.
		mRedBallAdapter.setYilouNum(mRedYilouNum);
		mBlueBallAdapter.setYilouNum(mBlueYilouNum);
		mRedBallAdapter.notifyDataSetChanged();
		mBlueBallAdapter.notifyDataSetChanged();
	}

	@Override
	public void ballchangecallback(int type, Boolean isSelect, Boolean isConflic) {
		// 胆托模式下选中冲突号码时，清除另一区的同号
		if (isSelect) {
			if (DCPLAYTYPE.dantuo == mPlayType && isConflic) {
				mRedBallAdapter.clearConflicNum(type);
				mRedBallAdapter.notifyDataSetChanged();

				mRed2BallAdapter.clearConflicNum(type);
				mRed2BallAdapter.notifyDataSetChanged();
			}
		} else {
			calcDcLotteryNum();
		}
	}

	/**
	 * The handler is built without a looper argument, so it uses the looper of the thread that
	 * creates the fragment. The isAdded checks drop messages that arrive after the fragment is
	 * detached.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded())
				return;
			super.handleMessage(msg);
			if (!isAdded())
				return;
			switch (msg.what) {
			case 112: { // 历史中奖查询结果
				// Expects a list of strings and shows the first one; any other payload hides the
				// history line.
				if (msg.obj != null && msg.obj instanceof List<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<String> list = (ArrayList<String>) msg.obj;
					mHistoryView.setText(list.get(0));
				} else {
					mHistoryView.setVisibility(View.GONE);
				}
				break;
			}
			case 23: { // 当前期号信息
				if (msg.obj != null) {
					PidData data = (PidData) msg.obj;
					dealTopData(data);
				}
				break;
			}
			case 176: { // 历史开奖数据
				if (!isAdded())
					return;
				// 异步获取数据的处理
				mLotteryResults.clear();
				showInnerLotteryResult();
				if (msg.obj != null) {
					mLotteryResults.addAll((ArrayList<LotteryFlagData>) msg.obj);
					if (mLotteryResults != null && mLotteryResults.size() > 0) {
						Collections.reverse(mLotteryResults);
						showTopPidData();
						mInnerList.setSelection(mLotteryResults.size() - 1);
						updateYilou();
					} else {
						showDataLoadFailed();
					}
					mInnerAdapter.notifyDataSetChanged();
				}
				break;
			}
			case 2: // 加载失败
				showDataLoadFailed();
				break;
			// The payload must be an Integer[][] of red and blue arrays, which dealYilouData
			// checks for length 2.
			case 8: // 遗漏数据
				if (msg.obj != null) {
					Integer[][] args = (Integer[][]) msg.obj;
					dealYilouData(args);
				}
				break;
			default:
				break;
			}
		}
	};
}
