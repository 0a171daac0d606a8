/*
 * Runs the bet-picking screen for a three-card poker lottery. It shows the latest draw, a
 * countdown for the current period, a list of past draws, and a grid where the user picks
 * positions for the chosen play type. PullTask posts a request with gid 58, parses the XML reply
 * into draw rows, per-position values and current-period fields, and sends the rows to mHandler as
 * message 176. A Timer sends message 3 every second to tick the countdown, and each tick may start
 * a new pull. Selections are cached per play type, and confirming writes a LotteryRecord and opens
 * TouzhuActivity.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.adapters.PK3ResultAdapter;
import com.lormevio.adapters.PK3TouzhuAdapter;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.net.ApiRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for its own buttons and as the selection-change listener passed to
 * PK3TouzhuAdapter, so every change in the grid comes back through pk3NotifyClickChange.
 */
public class PK3BuyCenterFragment extends BaseFragment implements
		View.OnClickListener, PK3TouzhuAdapter.PK3ChangeListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "PK3BuyCenterFragment";

	private View rootView;
	private ListView mInnerResultListView;
	private View mInnerListHeader;
	private TextView mInnterHintText;
	private ProgressBar mInnerProgressBar;
	private RelativeLayout mInnerNetErrorLayout;
	private PK3ResultAdapter mInnerAdapter;
	private PullTask mPullThread;
	/**
	 * Static, so every instance shares it; initInnerData replaces it with a new empty list each
	 * time the view is built, and message 176 refills it.
	 */
	private static ArrayList<LotteryFlagData> mLotteryResults;
	public static final int MAXRESULTSIZE = 3;
	private static final int COLUM5 = 5;
	private static final int COLUM4 = 4;
	private static final int COLUM3 = 3;

	// 上拉框
	private SlidingUpPanelLayout mSlidingLayout;
	private TextView mLeftTimeView;
	/**
	 * Milliseconds left until the current period closes, measured against server time by
	 * updateEndTime and reduced by 1000 on each countdown tick.
	 */
	private long mEndTime = 0;
	/**
	 * Milliseconds until the draw plus KAIJIANGDELAY_TIME; when a tick brings it into the window
	 * just around zero, a pull starts to fetch the new result.
	 */
	private long mKaijiangTime = 0;
	/**
	 * Grid positions used by handleIntent to map card names back to indices: 10 sits at 9, and J,
	 * Q and K sit at 10, 11 and 12.
	 */
	private static final int INDEX9 = 9;
	private static final int INDEX10 = 10;
	private static final int INDEX11 = 11;
	private static final int INDEX12 = 12;
	private static final int INDEX3 = 3;
	/**
	 * Added to the draw time in updateEndTime, so the result pull fires 10 seconds after the
	 * scheduled draw time.
	 */
	public static final int KAIJIANGDELAY_TIME = 10000;

	// 任选
	private InnerGridView mRenxuanGridView;
	/**
	 * Grid labels for the renxuan play types; a selected position indexes into this array, so
	 * position 0 is A and position 12 is K.
	 */
	public static final String[] RENXUAN_TITLE = { "A", "2", "3", "4", "5",
			"6", "7", "8", "9", "10", "J", "Q", "K" };

	// 对子
	public static final String[] DUIZI_TITLE = { "A,A", "2,2", "3,3", "4,4",
			"5,5", "6,6", "7,7", "8,8", "9,9", "10,10", "J,J", "Q,Q", "K,K" };

	// 豹子
	public static final String[] BAOZI_TITLE = { "A,A,A", "2,2,2", "3,3,3",
			"4,4,4", "5,5,5", "6,6,6", "7,7,7", "8,8,8", "9,9,9", "10,10,10",
			"J,J,J", "Q,Q,Q", "K,K,K" };

	// 顺子
	public static final String[] SHUNZI_TITLE = { "A,2,3", "2,3,4", "3,4,5",
			"4,5,6", "5,6,7", "6,7,8", "7,8,9", "8,9,10", "9,10,J", "10,J,Q",
			"J,Q,K", "Q,K,A" };

	// 同花
	public static final String[] TONGHUA_TITLE = { "1", "2", "3", "4" };

	// 同花顺
	public static final String[] TONGHUASHUN_TITLE = { "1SHUN", "2SHUN",
			"3SHUN", "4SHUN" };

	/**
	 * Number of cards each renxuan type needs; refreshPrice passes it to
	 * PriceUtil.validCombination together with the selection size to get the bet count.
	 */
	private static final int COUNTRENXUAN1 = 1;
	private static final int COUNTRENXUAN2 = 2;
	private static final int COUNTRENXUAN3 = 3;
	private static final int COUNTRENXUAN4 = 4;
	private static final int COUNTRENXUAN5 = 5;
	private static final int COUNTRENXUAN6 = 6;
	/**
	 * Pool sizes for random picks: 12 straights, 13 ranks or pairs or triples, and 4 suits,
	 * matching the lengths of the title arrays.
	 */
	private static final int ALLCOUNTSHUNZI = 12;
	private static final int ALLCOUNTOTHER = 13;
	private static final int ALLCOUNTTONGHUA = 4;

	/**
	 * Prize per winning bet for each renxuan type; these match the amounts quoted in the tip texts
	 * set by setPlayType.
	 */
	private static final int JIANGJINRENXUAN1 = 5;
	private static final int JIANGJINRENXUAN2 = 33;
	private static final int JIANGJINRENXUAN3 = 116;
	private static final int JIANGJINRENXUAN4 = 46;
	private static final int JIANGJINRENXUAN5 = 22;
	private static final int JIANGJINRENXUAN6 = 12;

	/**
	 * Prize for a chosen pattern; the matching ...BAO constants below are the smaller prize for
	 * the all-inclusive bao option of the same play type.
	 */
	private static final int JIANGJINDUIZI = 88;
	private static final int JIANGJINBAOZI = 6400;
	private static final int JIANGJINSHUNZI = 400;
	private static final int JIANGJINTONGHUA = 90;
	private static final int JIANGJINTONGHUASHUN = 2150;
	private static final int JIANGJINDUIZIBAO = 7;
	private static final int JIANGJINBAOZIBAO = 500;
	private static final int JIANGJINSHUNZIBAO = 33;
	private static final int JIANGJINTONGHUABAO = 22;
	private static final int JIANGJINTONGHUASHUNBAO = 535;
	/**
	 * Prize text shown in the bottom bar and stored in the record, either a single amount such as
	 * "88" or a range such as "7~95".
	 */
	private String mJiangjin;
	/**
	 * Full period id from the rowc element; mCurrentPid holds only its last two characters for
	 * display.
	 */
	private String mFullPid; // 完整期号

	private Typeface mTypeface;

	private Timer mTimer;
	private TimerTask mTimerTask;
	private TextView mPrePidView;
	private TextView mCurrentPidView;
	private ImageView mPreKaijiangView;
	private View mPreResultMainView1;
	private ImageView mPreResultType1;
	private TextView mPreResultNum1;
	private View mPreResultMainView2;
	private ImageView mPreResultType2;
	private TextView mPreResultNum2;
	private View mPreResultMainView3;
	private ImageView mPreResultType3;
	private TextView mPreResultNum3;
	private LotteryFlagData mPreResult;
	/**
	 * Numeric state string from the rowc "tn" attribute; setZhongjiangTip turns it into the icon
	 * on the current-period button.
	 */
	private String mTouzhuState;

	private ImageView mCurrentKaijiangView;
	private String mCurrentPid = "--";

	private TextView mTipTitleView1;
	private TextView mTipView1;
	private TextView mTipTitleView2;
	private TextView mTipView2;

	// 摇一摇
	private ShakeListener mShakeListener;
	private Vibrator mVirate;

	// 底部栏
	private View mBottomView;

	// 投注区域
	private PK3TouzhuAdapter mTouzhuAdapter;
	private String mUrl;
	/**
	 * Per-position values from the rowp element, handed to the adapter with the titles;
	 * PullTask.parseBody fills them, and each list except mRenxuanYilou has its first value split
	 * off into a mBaoYilou... string.
	 */
	private ArrayList<String> mRenxuanYilou;
	private ArrayList<String> mDuiziYilou;
	private ArrayList<String> mBaoziYilou;
	private ArrayList<String> mShunziYilou;
	private ArrayList<String> mTonghuaYilou;
	private ArrayList<String> mTonghuashunYilou;

	/**
	 * Selections saved per play type by backUpPreSelected and restored by setPlayType, so
	 * switching types and back keeps the earlier picks.
	 */
	private ArrayList<String> mRenxuan1Back;
	private ArrayList<String> mRenxuan2Back;
	private ArrayList<String> mRenxuan3Back;
	private ArrayList<String> mRenxuan4Back;
	private ArrayList<String> mRenxuan5Back;
	private ArrayList<String> mRenxuan6Back;
	private ArrayList<String> mDuiziBack;
	private ArrayList<String> mBaoziBack;
	private ArrayList<String> mShunziBack;
	private ArrayList<String> mTonghuaBack;
	private ArrayList<String> mTonghuashunBack;
	/**
	 * Bao-option flags, "1" when on and "0" when off; each adds one bet and a smaller prize in
	 * refreshPrice and appends the bao marker in generatCode.
	 */
	private String mDuiziBaoBack;
	private String mBaoziBaoBack;
	private String mShunziBaoBack;
	private String mTonghuaBaoBack;
	private String mTonghuashunBaoBack;
	private TextView mBaoxuanView;
	private TextView mBaoYilou;
	// 包选图片
	private ImageView mBaoxuanOverView;
	private View mBaoxuanMainView;

	private TextView mYingliView;
	private TextView mZhushuView;
	/**
	 * Value of the rowc "periods" attribute, passed on to TouzhuActivity as MAX_ZHUIHAO_QI.
	 */
	private String mMaxQi;
	/**
	 * Bet count for the current selection as computed by refreshPrice; the displayed cost is twice
	 * this value.
	 */
	private int mZhushu;
	private HappyPoker3Activity.PK3PlayType mPlayType = HappyPoker3Activity.PK3PlayType.renxuan1;
	/**
	 * Caps the multiplier in the renxuan1 and renxuan2 prize ranges and sizes the index array used
	 * to colour the price text.
	 */
	private static final int PRICE_MAX_INDEX = 3;

	// 包选遗漏
	private String mBaoYilouDuizi = "-";
	/**
	 * These bao values start as "-" and are replaced when a rowp element carries the matching
	 * list; setPlayType shows the value that belongs to the active type.
	 */
	private String mBaoYilouBaozi = "-";
	private String mBaoYilouShunzi = "-";
	private String mBaoYilouTonghua = "-";
	private String mBaoYilouTonghuashun = "-";

	/**
	 * Sets up state that must outlive the view: the adapter, the per-type caches with their bao
	 * flags off, and a one-second Timer started with no delay, so countdown messages flow from the
	 * start.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Card-number font applied to the three result digits in initTipView.
		mTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/pocknum.ttf");

		// Request URL for PullTask, read once here and reused on every pull.
		mUrl = AppConfig.getInstance(getActivity()).getLotteryInfoUrl();

		mZhushu = 0;

		mTouzhuAdapter = new PK3TouzhuAdapter(getActivity(), this);

		// 遗漏数据
		mRenxuanYilou = new ArrayList<String>();
		mDuiziYilou = new ArrayList<String>();
		mBaoziYilou = new ArrayList<String>();
		mShunziYilou = new ArrayList<String>();
		mTonghuaYilou = new ArrayList<String>();
		mTonghuashunYilou = new ArrayList<String>();

		// 缓存选号
		mRenxuan1Back = new ArrayList<String>();
		mRenxuan2Back = new ArrayList<String>();
		mRenxuan3Back = new ArrayList<String>();
		mRenxuan4Back = new ArrayList<String>();
		mRenxuan5Back = new ArrayList<String>();
		mRenxuan6Back = new ArrayList<String>();
		mDuiziBack = new ArrayList<String>();
		mBaoziBack = new ArrayList<String>();
		mShunziBack = new ArrayList<String>();
		mTonghuaBack = new ArrayList<String>();
		mTonghuashunBack = new ArrayList<String>();

		// 初始化包选状态
		mDuiziBaoBack = "0";
		mBaoziBaoBack = "0";
		mShunziBaoBack = "0";
		mTonghuaBaoBack = "0";
		mTonghuashunBaoBack = "0";

		mEndTime = 0;
		mKaijiangTime = 0;
		// Runs on the Timer thread, so it only posts message 3 to mHandler; the partial wake lock
		// is held just while the message is being queued and is released in finally even if
		// posting fails.
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				PowerManager.WakeLock wakeLock = null;
				try {
					PowerManager pm = (PowerManager) getActivity()
							.getSystemService(Context.POWER_SERVICE);
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							TAG);
					wakeLock.acquire();

					Message msg = mHandler.obtainMessage(3);
					mHandler.sendMessage(msg);
				} finally {

					if (wakeLock != null) {
						wakeLock.release();
						wakeLock = null;
					}
				}
			}
		};

		// Fires every 1000 ms from now until onDestroy cancels it, so the countdown keeps ticking
		// while the fragment is paused.
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, 1000);

		// 注册摇一摇监听
		mShakeListener = new ShakeListener(getActivity());
		mVirate = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
	}

	/**
	 * 注册摇一摇监听
	 */
	private void registerShakeListener() {
		// Called from onResume and paired with stop and release in onPause, so shaking only counts
		// while the screen is in front.
		mShakeListener.start();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// Reacts only when the host activity's current page is 0, so a shake on another
				// page does not change this selection.
				if (HappyPoker3Activity.getCurrentPosition() == 0) {
					// 开启Vibrator
					mVirate.vibrate(getResources().getInteger(
							R.integer.shake_vibrate_time));
					// Records the shake as a click statistic before drawing a random selection
					// through randomGenData, the same path used when confirming with nothing
					// picked.
					ClickStatistics.record(getActivity(), "80", "10");
					randomGenData();
				}
			}

		});
	}

	/**
	 * Keeps one rootView per fragment instance. If the view is still attached to an old parent it
	 * is detached and returned as it is, without binding views again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The else branch also runs when rootView exists but has no parent, in which case the
		// layout is inflated and bound afresh.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);

		} else {
			rootView = inflater.inflate(R.layout.pk3_buycenter, null);

			mBottomView = rootView.findViewById(R.id.pk3_bottom_bar);
			mInnerResultListView = (ListView) rootView
					.findViewById(R.id.pk3_buycenter_inner_list);
			mRenxuanGridView = (InnerGridView) rootView
					.findViewById(R.id.pk3_renxuan_touzhuarea);
			mRenxuanGridView.setAdapter(mTouzhuAdapter);

			mBaoxuanView = (TextView) rootView
					.findViewById(R.id.pk3_touzhu_baoxuan);
			mBaoxuanMainView = rootView
					.findViewById(R.id.pk3_touzhu_baoxuan_main);
			mBaoxuanMainView.setOnClickListener(this);
			mBaoxuanOverView = (ImageView) rootView
					.findViewById(R.id.pk3_baoxuan_overlay);
			mZhushuView = (TextView) rootView
					.findViewById(R.id.pk3_total_price);
			mYingliView = (TextView) rootView
					.findViewById(R.id.pk3_yingli_info);
			rootView.findViewById(R.id.pk3_clear_btn).setOnClickListener(this);
			rootView.findViewById(R.id.pk3_confirm_btn)
					.setOnClickListener(this);

			mTipTitleView1 = (TextView) rootView
					.findViewById(R.id.pk3_tip_left_title1);
			mTipView1 = (TextView) rootView.findViewById(R.id.pk3_tip_msg1);

			mTipTitleView2 = (TextView) rootView
					.findViewById(R.id.pk3_tip_left_title2);
			mTipView2 = (TextView) rootView.findViewById(R.id.pk3_tip_msg2);

			mPreKaijiangView = (ImageView) rootView
					.findViewById(R.id.pk3_pre_kaijiang);
			mPreKaijiangView.setOnClickListener(this);
			mCurrentKaijiangView = (ImageView) rootView
					.findViewById(R.id.pk3_current_kaijiang);
			mCurrentKaijiangView.setOnClickListener(this);

			mBaoYilou = (TextView) rootView
					.findViewById(R.id.pk3_touzhu_baoxuan_yilou);

			// initInnerData may start a pull at once, and initTipView calls setTopInfo, so the
			// views they touch must be bound before these calls.
			initInnerData(rootView);
			initSlidingView(rootView);
			initTipView(rootView);

			// When the screen is opened to edit an existing bet, the saved code in
			// HappyPoker3Activity.mRed is parsed back into a selection.
			if (HappyPoker3Activity.isFromTozhu) {
				handleIntent(rootView);
			}
		}
		return rootView;
	}

	/**
	 * 初始化提示修改信息
	 */
	private void initTipView(View man) {
		// Binds the previous-result and current-period views, then draws the header from whatever
		// mPreResult already holds, which on first creation is null and gives the waiting state.
		mPrePidView = (TextView) man.findViewById(R.id.pk3_prepid);
		mPreResultMainView1 = man.findViewById(R.id.pk3_pre_mainnum1);
		mPreResultType1 = (ImageView) man.findViewById(R.id.pk3_pre_type1);
		mPreResultNum1 = (TextView) man.findViewById(R.id.pk3_pre_num1);
		mPreResultNum1.setTypeface(mTypeface);
		mPreResultMainView2 = man.findViewById(R.id.pk3_pre_mainnum2);
		mPreResultType2 = (ImageView) man.findViewById(R.id.pk3_pre_type2);
		mPreResultNum2 = (TextView) man.findViewById(R.id.pk3_pre_num2);
		mPreResultNum2.setTypeface(mTypeface);
		mPreResultMainView3 = man.findViewById(R.id.pk3_pre_mainnum3);
		mPreResultType3 = (ImageView) man.findViewById(R.id.pk3_pre_type3);
		mPreResultNum3 = (TextView) man.findViewById(R.id.pk3_pre_num3);
		mPreResultNum3.setTypeface(mTypeface);
		mCurrentPidView = (TextView) man.findViewById(R.id.pk3_currentpid);
		mLeftTimeView = (TextView) man.findViewById(R.id.pk3_current_lefttime);
		mLeftTimeView.setText("--:--");
		setTopInfo(mPreResult);
	}

	/**
	 * 设置顶部信息
	 */
	private void setTopInfo(LotteryFlagData lotteryResult) {
		// Defaults used while nothing has loaded; the current-period label shows "--" until a rowc
		// element sets mCurrentPid.
		String prePid = "第 -- 期正在加载";
		String currentPid = "第 " + mCurrentPid + " 期剩余时间";

		// Three header states: no data yet, a row with an empty code (draw pending), and a row
		// with a code, which is the only case that shows the suit icons and card numbers.
		if (lotteryResult == null) {
			// 开奖号码
			mPreResultMainView1.setBackgroundResource(R.drawable.pk_wait_kaijiang);
			mPreResultMainView2.setBackgroundResource(R.drawable.pk_wait_kaijiang);
			mPreResultMainView3.setBackgroundResource(R.drawable.pk_wait_kaijiang);
			mPreResultType1.setVisibility(View.GONE);
			mPreResultType2.setVisibility(View.GONE);
			mPreResultType3.setVisibility(View.GONE);
			mPreResultNum1.setVisibility(View.GONE);
			mPreResultNum2.setVisibility(View.GONE);
			mPreResultNum3.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(lotteryResult.getCode())) {
				prePid = "第 " + lotteryResult.getPid() + " 期正在开奖";
				// 开奖号码
				mPreResultMainView1.setBackgroundResource(R.drawable.pk_wait_kaijiang);
				mPreResultMainView2.setBackgroundResource(R.drawable.pk_wait_kaijiang);
				mPreResultMainView3.setBackgroundResource(R.drawable.pk_wait_kaijiang);
				mPreResultType1.setVisibility(View.GONE);
				mPreResultType2.setVisibility(View.GONE);
				mPreResultType3.setVisibility(View.GONE);
				mPreResultNum1.setVisibility(View.GONE);
				mPreResultNum2.setVisibility(View.GONE);
				mPreResultNum3.setVisibility(View.GONE);
			} else {
				prePid = "第 " + lotteryResult.getPid() + " 期开奖号码";
				// 开奖号码
				mPreResultMainView1.setBackgroundResource(R.drawable.pk_resultshow_bg_shape);
				mPreResultMainView2.setBackgroundResource(R.drawable.pk_resultshow_bg_shape);
				mPreResultMainView3.setBackgroundResource(R.drawable.pk_resultshow_bg_shape);
				mPreResultType1.setVisibility(View.VISIBLE);
				mPreResultType2.setVisibility(View.VISIBLE);
				mPreResultType3.setVisibility(View.VISIBLE);
				mPreResultNum1.setVisibility(View.VISIBLE);
				mPreResultNum2.setVisibility(View.VISIBLE);
				mPreResultNum3.setVisibility(View.VISIBLE);
				setResult(lotteryResult.getCode());
			}
			
			// Both win-state icons are refreshed only when a result row exists; with a null row
			// they keep their previous state.
			setZhongjiangTip(mPreKaijiangView, lotteryResult.getExtraA());
			setZhongjiangTip(mCurrentKaijiangView, mTouzhuState);
		}

		// setTopPidInfo colours the text between the two period marker characters, so both labels
		// must keep the "第 ... 期" shape built above.
		setTopPidInfo(mPrePidView, prePid);
		setTopPidInfo(mCurrentPidView, currentPid);
	}

	/** 设置期号信息 */
	private void setTopPidInfo(TextView view, String prefix) {
		// Colours the span from just after the first escaped marker to the second, for example "
		// 12 " in "第 12 期剩余时间". A label without either marker gives span bounds that setSpan may
		// reject.
		SpannableString ss = null;
		ss = new SpannableString(prefix);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.pk3_top_time_color)), prefix.indexOf("\u7b2c") + 1,
				prefix.indexOf("\u671f"),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		view.setText(ss);
	}

	/**
	 * Maps the numeric "tn" state to a win-status icon: 5 and 6 are pending, 7 and 9 not won, 8
	 * and 10 won, with the cancle or active drawable by value. Other numbers hide the view, and an
	 * empty state leaves it unchanged.
	 */
	private void setZhongjiangTip(ImageView view, String state) {
		if (!TextUtils.isEmpty(state)) {
			switch (Integer.valueOf(state)) {
			case 5:// 待开奖
				view.setImageResource(R.drawable.ic_unknown_cancle_pk3);
				view.setVisibility(View.VISIBLE);
				break;
			case 6:// 待开奖
				view.setImageResource(R.drawable.ic_unknown_active_pk3);
				view.setVisibility(View.VISIBLE);
				break;
			case 7:// 未中奖
				view.setImageResource(R.drawable.ic_lotteryweizhong_cancle_pk3);
				view.setVisibility(View.VISIBLE);
				break;
			case 8:// 已中奖
				view.setImageResource(R.drawable.ic_lotteryzhong_cancle_pk3);
				view.setVisibility(View.VISIBLE);
				break;
			case 9:// 未中奖
				view.setImageResource(R.drawable.ic_lotteryweizhong_active_pk3);
				view.setVisibility(View.VISIBLE);
				break;
			case 10:// 已中奖
				view.setImageResource(R.drawable.ic_lotteryzhong_active_pk3);
				view.setVisibility(View.VISIBLE);
				break;
			default:
				view.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * 设置开奖结果
	 */
	private void setResult(String result) {
		// Expects a comma-separated code of at least three cards, each a suit digit followed by a
		// two-digit rank. For example "105,213,311" shows spade 5, heart K and club J; fewer than
		// three parts leaves the previous display.
		if (!TextUtils.isEmpty(result)) {
			String[] resultArray = result.split(",");
			if (resultArray.length >= 3) {
				mPreResultType1.setImageResource(getTypeByCode(resultArray[0]
						.substring(0, 1)));
				mPreResultType2.setImageResource(getTypeByCode(resultArray[1]
						.substring(0, 1)));
				mPreResultType3.setImageResource(getTypeByCode(resultArray[2]
						.substring(0, 1)));

				mPreResultNum1.setText(getNumByCode(resultArray[0]
						.substring(1)));
				mPreResultNum2.setText(getNumByCode(resultArray[1]
						.substring(1)));
				mPreResultNum3.setText(getNumByCode(resultArray[2]
						.substring(1)));
			}
		}
	}

	/**
	 * 根据标志获取资源
	 */
	private int getTypeByCode(String code) {
		// Suit digit to small suit drawable: 1 spade, 2 heart, 3 club, 4 diamond; any other value
		// yields 0, which is passed to setImageResource as it is.
		int resid = 0;
		if ("1".equals(code)) {
			resid = R.drawable.pk_spade_small;
		} else if ("2".equals(code)) {
			resid = R.drawable.pk_heart_small;
		} else if ("3".equals(code)) {
			resid = R.drawable.pk_club_small;
		} else if ("4".equals(code)) {
			resid = R.drawable.pk_diomand_small;
		}
		return resid;
	}

	/**
	 * 获取数字
	 */
	private String getNumByCode(String code) {
		// Turns a two-digit rank into the card label, for example "01" to A and "13" to K.
		if ("01".equals(code)) {
			return "A";
		} else if ("11".equals(code)) {
			return "J";
		} else if ("12".equals(code)) {
			return "Q";
		} else if ("13".equals(code)) {
			return "K";
		} else if ("10".equals(code)) {
			return "10";
		} else {
			// Strips zeros for the remaining ranks, so "05" becomes "5".
			return code.replace("0", "");
		}
	}

	/**
	 * 刷新金额
	 */
	private void refreshPrice() {
		// Recomputes mZhushu and mJiangjin from the adapter's selection and the active play type,
		// then redraws both bottom-bar texts. It runs after every selection change, bao toggle,
		// clear, random pick and play-type switch.
		int size = mTouzhuAdapter.getSelectList().size();

		switch (mPlayType) {
		case renxuan1:
			// For renxuan1 and renxuan2 the range runs from one prize to the prize times at most
			// PRICE_MAX_INDEX. If mZhushu is 4 for renxuan1, the text is "5~15".
			mZhushu = PriceUtil.validCombination(size, COUNTRENXUAN1);
			if (mZhushu > 1) {
				mJiangjin = JIANGJINRENXUAN1 + "~" + JIANGJINRENXUAN1
						* Math.min(mZhushu, PRICE_MAX_INDEX);
			} else {
				mJiangjin = JIANGJINRENXUAN1 + "";
			}
			break;
		case renxuan2:
			mZhushu = PriceUtil.validCombination(size, COUNTRENXUAN2);
			if (mZhushu > 1) {
				mJiangjin = JIANGJINRENXUAN2 + "~" + JIANGJINRENXUAN2
						* Math.min(mZhushu, PRICE_MAX_INDEX);
			} else {
				mJiangjin = JIANGJINRENXUAN2 + "";
			}
			break;
		case renxuan3:
			mZhushu = PriceUtil.validCombination(size, COUNTRENXUAN3);
			// The upper bound uses the bet count for the remaining picks with one card fixed:
			// renxuan3XiaMaxZhushu bets each paying 116.
			int renxuan3XiaMaxZhushu = PriceUtil.validCombination(size - 1,
					COUNTRENXUAN3 - 1);
			PriceUtil.validCombination(size - COUNTRENXUAN3 + 1,
					COUNTRENXUAN3 - 2);
			if (mZhushu > 1) {
				mJiangjin = JIANGJINRENXUAN3 + "~" + JIANGJINRENXUAN3
						* renxuan3XiaMaxZhushu;
			} else {
				mJiangjin = JIANGJINRENXUAN3 + "";
			}
			break;
		case renxuan4:
			mZhushu = PriceUtil.validCombination(size, COUNTRENXUAN4);
			int renxuan4XiaMaxZhushu = PriceUtil.validCombination(size - 1,
					COUNTRENXUAN4 - 1);
			PriceUtil.validCombination(size - COUNTRENXUAN4 + 1,
					COUNTRENXUAN4 - 3);
			if (mZhushu > 1) {
				// Lower bound is (size minus 3) times 46 and upper bound is 46 times the count for
				// size minus 1 picking 3; with 5 picks the lower bound is 2 * 46 = 92.
				mJiangjin = (size - (COUNTRENXUAN4 - 1)) * JIANGJINRENXUAN4
						+ "~" + JIANGJINRENXUAN4 * renxuan4XiaMaxZhushu;
			} else {
				mJiangjin = JIANGJINRENXUAN4 + "";
			}
			break;
		case renxuan5:
			mZhushu = PriceUtil.validCombination(size, COUNTRENXUAN5);
			int renxuan5XiaMaxZhushu = PriceUtil.validCombination(size - 1,
					COUNTRENXUAN5 - 1);
			// For renxuan5 and renxuan6 the lower bound is the prize times the count for size
			// minus 3 picks choosing 2 or 3, and the upper bound uses size minus 1 choosing 4 or
			// 5.
			int renxuan5MinZhushu = PriceUtil.validCombination(size - 3,
					COUNTRENXUAN5 - 3);
			if (mZhushu > 1) {
				mJiangjin = JIANGJINRENXUAN5 * renxuan5MinZhushu + "~"
						+ JIANGJINRENXUAN5 * renxuan5XiaMaxZhushu;
			} else {
				mJiangjin = JIANGJINRENXUAN5 + "";
			}
			break;
		case renxuan6:
			mZhushu = PriceUtil.validCombination(size, COUNTRENXUAN6);
			int renxuan6XiaMaxZhushu = PriceUtil.validCombination(size - 1,
					COUNTRENXUAN6 - 1);
			int renxuan6MinZhushu = PriceUtil.validCombination(size - 3,
					COUNTRENXUAN6 - 3);
			if (mZhushu > 1) {
				mJiangjin = JIANGJINRENXUAN6 * renxuan6MinZhushu + "~"
						+ JIANGJINRENXUAN6 * renxuan6XiaMaxZhushu;
			} else {
				mJiangjin = JIANGJINRENXUAN6 + "";
			}
			break;
		case duizi:
			// Pattern play types count one bet per selected cell plus one when the bao flag is on.
			// With two pairs and bao on, mZhushu is 3 and the text is "7~95", from 7 alone or 7 +
			// 88.
			mZhushu = size;
			int tempDuiziJiangjin = (mZhushu > 0) ? JIANGJINDUIZI : 0;
			int tempDuiziJiangjinBao = 0;
			if ("1".equals(mDuiziBaoBack)) {
				mZhushu++;
				tempDuiziJiangjinBao = JIANGJINDUIZIBAO;
			}
			// With no cell picked and bao off, none of the branches assigns, so mJiangjin keeps
			// its earlier value; it is not shown because mZhushu is 0.
			if (tempDuiziJiangjin > 0 && tempDuiziJiangjinBao > 0) {
				mJiangjin = tempDuiziJiangjinBao + "~"
						+ (tempDuiziJiangjinBao + tempDuiziJiangjin);
			} else if (tempDuiziJiangjin > 0) {
				mJiangjin = tempDuiziJiangjin + "";
			} else if (tempDuiziJiangjinBao > 0) {
				mJiangjin = tempDuiziJiangjinBao + "";
			}
			break;
		case baozi:
			mZhushu = size;
			int tempBaoziJiangjin = (mZhushu > 0) ? JIANGJINBAOZI : 0;
			int tempBaoziJiangjinBao = 0;
			if ("1".equals(mBaoziBaoBack)) {
				mZhushu++;
				tempBaoziJiangjinBao = JIANGJINBAOZIBAO;
			}

			if (tempBaoziJiangjin > 0 && tempBaoziJiangjinBao > 0) {
				mJiangjin = tempBaoziJiangjinBao + "~"
						+ (tempBaoziJiangjinBao + tempBaoziJiangjin);
			} else if (tempBaoziJiangjin > 0) {
				mJiangjin = tempBaoziJiangjin + "";
			} else if (tempBaoziJiangjinBao > 0) {
				mJiangjin = tempBaoziJiangjinBao + "";
			}
			break;
		case shunzi:
			mZhushu = size;
			int tempShunziJiangjin = (mZhushu > 0) ? JIANGJINSHUNZI : 0;
			int tempShunziJiangjinBao = 0;
			if ("1".equals(mShunziBaoBack)) {
				mZhushu++;
				tempShunziJiangjinBao = JIANGJINSHUNZIBAO;
			}

			if (tempShunziJiangjin > 0 && tempShunziJiangjinBao > 0) {
				mJiangjin = tempShunziJiangjinBao + "~"
						+ (tempShunziJiangjinBao + tempShunziJiangjin);
			} else if (tempShunziJiangjin > 0) {
				mJiangjin = tempShunziJiangjin + "";
			} else if (tempShunziJiangjinBao > 0) {
				mJiangjin = tempShunziJiangjinBao + "";
			}
			break;
		case tonghua:
			mZhushu = size;
			int tempTonghuaJiangjin = (mZhushu > 0) ? JIANGJINTONGHUA : 0;
			int tempTonghuaJiangjinBao = 0;
			if ("1".equals(mTonghuaBaoBack)) {
				mZhushu++;
				tempTonghuaJiangjinBao = JIANGJINTONGHUABAO;
			}

			if (tempTonghuaJiangjin > 0 && tempTonghuaJiangjinBao > 0) {
				mJiangjin = tempTonghuaJiangjinBao + "~"
						+ (tempTonghuaJiangjinBao + tempTonghuaJiangjin);
			} else if (tempTonghuaJiangjin > 0) {
				mJiangjin = tempTonghuaJiangjin + "";
			} else if (tempTonghuaJiangjinBao > 0) {
				mJiangjin = tempTonghuaJiangjinBao + "";
			}
			break;
		case tonghuashun:
			mZhushu = size;
			int tempTonghuashunJiangjin = (mZhushu > 0) ? JIANGJINTONGHUASHUN
					: 0;
			int tempTonghuashunJiangjinBao = 0;
			if ("1".equals(mTonghuashunBaoBack)) {
				mZhushu++;
				tempTonghuashunJiangjinBao = JIANGJINTONGHUASHUNBAO;
			}

			if (tempTonghuashunJiangjin > 0 && tempTonghuashunJiangjinBao > 0) {
				mJiangjin = tempTonghuashunJiangjinBao + "~"
						+ (tempTonghuashunJiangjinBao + tempTonghuashunJiangjin);
			} else if (tempTonghuashunJiangjin > 0) {
				mJiangjin = tempTonghuashunJiangjin + "";
			} else if (tempTonghuashunJiangjinBao > 0) {
				mJiangjin = tempTonghuashunJiangjinBao + "";
			}
			break;
		}

		// The price_msg format takes the bet count and the cost, which is two per bet: 3 bets
		// gives 3 and 6.
		String pricemsg = getResources().getString(R.string.price_msg);

		if (mZhushu > 0) {
			mYingliView.setVisibility(View.VISIBLE);
			mYingliView.setText(String.format(getResources().getString(
					R.string.ef_jiangjin_info2)
					+ "", mJiangjin));
		} else {
			mYingliView.setVisibility(View.GONE);
		}

		// Locates three escaped marker characters in the formatted text so the two numbers between
		// them can be coloured; a missing marker is clamped to index 0.
		String pricemsgfinal = String.format(pricemsg, mZhushu, mZhushu * 2);
		int[] indexArray = new int[PRICE_MAX_INDEX];
		indexArray[0] = pricemsgfinal.indexOf("\u5171");
		indexArray[1] = pricemsgfinal.indexOf("\u6ce8");
		indexArray[2] = pricemsgfinal.indexOf("\u5143");

		indexArray[0] = (indexArray[0] < 0) ? 0 : indexArray[0];
		indexArray[1] = (indexArray[1] < 0) ? 0 : indexArray[1];
		indexArray[2] = (indexArray[2] < 0) ? 0 : indexArray[2];

		SpannableStringBuilder style = new SpannableStringBuilder(pricemsgfinal);
		// Colours from after the first marker up to the second (the bet count), then from after
		// the second up to the third (the cost).
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.bottom_price_num)), indexArray[0] + 1, indexArray[1],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.bottom_price_num)), indexArray[1] + 1, indexArray[2],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mZhushuView.setText(style);
	}

	/**
	 * Re-registers the shake listener released in onPause and starts a pull unless one is still
	 * running, so the data is fresh after returning to the screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		registerShakeListener();
		startPullThread();
	}

	/**
	 * Stops and releases the shake listener so shakes are ignored while the screen is hidden; the
	 * Timer keeps running.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mShakeListener.stop();
		mShakeListener.release();
	}

	/**
	 * Cancels the countdown Timer; any error is only logged so the rest of the teardown continues.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mTimer.cancel();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * The result-info intent is built for every click but only the two kaijiang cases start it;
	 * both pass play code 58 and the period id with a display label.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ZhongjiangInfoActivity.class);
		intent.putExtra("key_zhongjianginfo_type", "58");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (v.getId()) {
		case R.id.pk3_pre_kaijiang:// 前一期开奖
			// Uses the full period id kept in ExtraC, with the short pid and the row's "tn" state
			// for display.
			intent.putExtra("key_zhongjianginfo_pid", mPreResult.getExtraC());
			intent.putExtra("key_zhongjianginfo_piddis",
					mPreResult.getPid() + "期");
			intent.putExtra("key_zhongjianginfo_code", "");
			intent.putExtra("key_zhongjianginfo_state",
					mPreResult.getExtraA());
			getActivity().startActivity(intent);
			break;
		case R.id.pk3_current_kaijiang:// 当期注单信息
			intent.putExtra("key_zhongjianginfo_pid", mFullPid);
			intent.putExtra("key_zhongjianginfo_piddis", mCurrentPid + "期");
			intent.putExtra("key_zhongjianginfo_code", "");
			intent.putExtra("key_zhongjianginfo_state", mTouzhuState);
			getActivity().startActivity(intent);
			break;
		// Toggles the bao flag of the active pattern type and its overlay; renxuan types have no
		// bao and fall to default, and refreshPrice then adds or removes the extra bet.
		case R.id.pk3_touzhu_baoxuan_main:// 包选
			switch (mPlayType) {
			case duizi:
				if ("1".equals(mDuiziBaoBack)) {
					mDuiziBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				} else {
					mDuiziBaoBack = "1";
					mBaoxuanOverView.setVisibility(View.VISIBLE);
				}
				break;
			case baozi:
				if ("1".equals(mBaoziBaoBack)) {
					mBaoziBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				} else {
					mBaoziBaoBack = "1";
					mBaoxuanOverView.setVisibility(View.VISIBLE);
				}
				break;
			case shunzi:
				if ("1".equals(mShunziBaoBack)) {
					mShunziBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				} else {
					mShunziBaoBack = "1";
					mBaoxuanOverView.setVisibility(View.VISIBLE);
				}
				break;
			case tonghua:
				if ("1".equals(mTonghuaBaoBack)) {
					mTonghuaBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				} else {
					mTonghuaBaoBack = "1";
					mBaoxuanOverView.setVisibility(View.VISIBLE);
				}
				break;
			case tonghuashun:
				if ("1".equals(mTonghuashunBaoBack)) {
					mTonghuashunBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				} else {
					mTonghuashunBaoBack = "1";
					mBaoxuanOverView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

			// Runs for every type after the toggle, so the bar always matches the new flag.
			refreshPrice();
			break;
		// Clears the grid selection and turns off only the active type's bao flag; the caches of
		// other play types are left as they are.
		case R.id.pk3_clear_btn:// 清除
			mTouzhuAdapter.clearTouzhu();
			mTouzhuAdapter.notifyDataSetChanged();
			switch (mPlayType) {
			case duizi:
				if ("1".equals(mDuiziBaoBack)) {
					mDuiziBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				}
				break;
			case baozi:
				if ("1".equals(mBaoziBaoBack)) {
					mBaoziBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				}
				break;
			case shunzi:
				if ("1".equals(mShunziBaoBack)) {
					mShunziBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				}
				break;
			case tonghua:
				if ("1".equals(mTonghuaBaoBack)) {
					mTonghuaBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				}
				break;
			case tonghuashun:
				if ("1".equals(mTonghuashunBaoBack)) {
					mTonghuashunBaoBack = "0";
					mBaoxuanOverView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			refreshPrice();
			break;
		// confirmTouzhu either fills a random selection or saves the bet and leaves the screen.
		case R.id.pk3_confirm_btn:// 投注
			confirmTouzhu();
			break;
		case R.id.net_error_settings:// 网络设置
			Utility.openNetworkSettings(getActivity());
			break;

		default:
			break;
		}

	}

	/**
	 * 确认投注
	 */
	private void confirmTouzhu() {
		// With no bets and nothing picked, a random selection is made instead of saving, so the
		// first press only fills the grid.
		if (mZhushu < 1 && mTouzhuAdapter.getSelectList().size() < 1) {
			// 没有选号， 随机生成一注
			randomGenData();
		} else {

			// Reached when cells are picked but the count still gives no bet, such as too few
			// cards for the chosen renxuan type.
			if (mZhushu == 0) {
				showToast(R.string.touzhu_error_atleast_one);
			} else {
				// 保存购彩记录
				LotteryRecord lr = new LotteryRecord();
				// The record keeps play code 58, the play-type name and label, the prize text in
				// Blue1, the bet text from generatCode in Red1, and the count; the period is set
				// only when a rowc element has supplied it.
				lr.setGid("58");
				lr.setPlayType(mPlayType.name());
				lr.setPlaydes(mPlayType.getName());
				lr.setBlue1(mJiangjin);
				lr.setRed1(generatCode());
				lr.setZhushu(mZhushu);
				if (!TextUtils.isEmpty(mFullPid)) {
					lr.setIssue(mFullPid);
				}
				
				// When editing, the existing record with mOldId is overwritten instead of a new
				// one being added.
				if (HappyPoker3Activity.isFromTozhu
						&& HappyPoker3Activity.mOldId != -1) {
					LotteryRecordControl.getInstance(getActivity())
							.updateRecord(HappyPoker3Activity.mOldId, lr);
				} else {
					LotteryRecordControl.getInstance(getActivity())
							.insertRecord(lr);
				}

				// TouzhuActivity receives the play code and type and is asked to fetch the current
				// period; the host activity is then finished, so back does not return here.
				Bundle args = new Bundle();
				args.putBoolean("from_home_page", false);
				args.putString("key_type", "58");
				args.putString("key_play_type", mPlayType.name());
				args.putString("MAX_ZHUIHAO_QI", mMaxQi);
				args.putBoolean(TouzhuActivity.NEED_GET_CURRENT_PID, true);
				Intent intent = new Intent(getActivity(), TouzhuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(args);
				startActivity(intent);
				getActivity().finish();
			}
		}

	}

	/**
	 * 注号
	 */
	private String generatCode() {
		// Builds the bet text from the selected positions: space-separated cell labels without
		// commas, then the bao marker if its flag is on. For duizi positions 9 and 0 the result is
		// "AA 1010", and with bao "AA 1010 包选"; handleIntent parses this format back.
		StringBuilder sb = new StringBuilder();
		ArrayList<String> selectedList = mTouzhuAdapter.getSelectList();
		// Sorts the list returned by getSelectList numerically so "10" comes after "9"; a plain
		// string sort would place it before "2".
		Collections.sort(selectedList, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareValues((String) lhs, (String) rhs);
			}

			public int compareValues(String first, String second) {
				Integer firstI = Integer.valueOf(first);
				Integer secondI = Integer.valueOf(second);
				return firstI.compareTo(secondI);
			}
		});

		boolean isFirst = true;
		for (String position : selectedList) {
			// A position that is not a number falls back to 0, the first title of the active type.
			int pos = 0;
			try {
				pos = Integer.valueOf(position);
			} catch (Exception e) {
				pos = 0;
			}
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append(" ");
			}
			// Pattern types read their own title arrays; every renxuan type falls to default and
			// uses the rank labels.
			switch (mPlayType) {
			case duizi:
				sb.append(DUIZI_TITLE[pos].replaceAll(",", ""));
				break;
			case baozi:
				sb.append(BAOZI_TITLE[pos].replaceAll(",", ""));
				break;
			case shunzi:
				sb.append(SHUNZI_TITLE[pos].replaceAll(",", ""));
				break;
			case tonghua:
				// Tonghua titles 1 to 4 become the four suit names in the same order as
				// getTypeByCode; tonghuashun adds the straight suffix to the suit name.
				if ("1".equals(TONGHUA_TITLE[pos])) {
					sb.append("黑桃");
				} else if ("2".equals(TONGHUA_TITLE[pos])) {
					sb.append("红桃");
				} else if ("3".equals(TONGHUA_TITLE[pos])) {
					sb.append("梅花");
				} else {
					sb.append("方块");
				}
				break;
			case tonghuashun:
				if ("1SHUN".equals(TONGHUASHUN_TITLE[pos])) {
					sb.append("黑桃顺子");
				} else if ("2SHUN".equals(TONGHUASHUN_TITLE[pos])) {
					sb.append("红桃顺子");
				} else if ("3SHUN".equals(TONGHUASHUN_TITLE[pos])) {
					sb.append("梅花顺子");
				} else {
					sb.append("方块顺子");
				}
				break;
			default:
				sb.append(RENXUAN_TITLE[pos]);
				break;
			}
		}

		// The bao marker is appended after all cells and only for pattern types, so it is always
		// the last token.
		switch (mPlayType) {
		case duizi:
			if ("1".equals(mDuiziBaoBack)) {
				sb.append(" ");
				sb.append("包选");
			}
			break;
		case baozi:
			if ("1".equals(mBaoziBaoBack)) {
				sb.append(" ");
				sb.append("包选");
			}
			break;
		case shunzi:
			if ("1".equals(mShunziBaoBack)) {
				sb.append(" ");
				sb.append("包选");
			}
			break;
		case tonghua:
			if ("1".equals(mTonghuaBaoBack)) {
				sb.append(" ");
				sb.append("包选");
			}
			break;
		case tonghuashun:
			if ("1".equals(mTonghuashunBaoBack)) {
				sb.append(" ");
				sb.append("包选");
			}
			break;
		}

		return sb.toString();
	}

	/**
	 * 随机产生投注号码
	 */
	private void randomGenData() {

		// Draws a random selection of the size each type needs: n of 13 ranks for renxuan n, and
		// one cell for pattern types from a pool of 13, 12 or 4.
		ArrayList<String> randomPositions = null;
		switch (mPlayType) {
		case renxuan1:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTOTHER, 1);
			break;
		case renxuan2:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTOTHER, 2);
			break;
		case renxuan3:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTOTHER, 3);
			break;
		case renxuan4:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTOTHER, 4);
			break;
		case renxuan5:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTOTHER, 5);
			break;
		case renxuan6:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTOTHER, 6);
			break;
		case duizi:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTOTHER, 1);
			break;
		case baozi:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTOTHER, 1);
			break;
		case shunzi:
			randomPositions = PriceUtil.randomUniqueStrings(ALLCOUNTSHUNZI, 1);
			break;
		case tonghua:
			randomPositions = PriceUtil
					.randomUniqueStrings(ALLCOUNTTONGHUA, 1);
			break;
		case tonghuashun:
			randomPositions = PriceUtil
					.randomUniqueStrings(ALLCOUNTTONGHUA, 1);
			break;
		}

		// Replaces the grid's selection, redraws it and recounts the price; the bao flag is left
		// as it is.
		mTouzhuAdapter.refreshChooseList(randomPositions);
		mTouzhuAdapter.notifyDataSetChanged();
		refreshPrice();
	}

	/**
	 * 设置玩法
	 * 
	 * @param playType 玩法
	 */
	public void setPlayType(HappyPoker3Activity.PK3PlayType playType) {
		// Saves the outgoing type's picks before mPlayType changes; backUpPreSelected reads
		// mPlayType, so this call must come before the assignment.
		backUpPreSelected(mPlayType);
		mPlayType = playType;
		// Each case sets the column count, gives the adapter its titles, per-position values and
		// cached picks, shows or hides the bao row, and sets the tip texts.
		switch (mPlayType) {
		case renxuan1:
			mBaoxuanMainView.setVisibility(View.GONE);
			// Renxuan grids use 5 columns, straights 3, and the other patterns 4.
			mRenxuanGridView.setNumColumns(COLUM5);
			mTouzhuAdapter.resetData(Arrays.asList(RENXUAN_TITLE),
					mRenxuanYilou, mRenxuan1Back);
			setTipInfo(mTipView1, "至少选1个号码\n所选号码与开奖号码中任意一个相同即中奖5元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.GONE);
			mTipView2.setVisibility(View.GONE);
			mTipTitleView2.setVisibility(View.GONE);
			break;
		case renxuan2:
			mBaoxuanMainView.setVisibility(View.GONE);
			mRenxuanGridView.setNumColumns(COLUM5);
			mTouzhuAdapter.resetData(Arrays.asList(RENXUAN_TITLE),
					mRenxuanYilou, mRenxuan2Back);
			setTipInfo(mTipView1, "至少选2个号码\n所选号码至少命中开奖号中2个不同号码即中奖33元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.GONE);
			mTipView2.setVisibility(View.GONE);
			mTipTitleView2.setVisibility(View.GONE);
			break;
		case renxuan3:
			mBaoxuanMainView.setVisibility(View.GONE);
			mRenxuanGridView.setNumColumns(COLUM5);
			mTouzhuAdapter.resetData(Arrays.asList(RENXUAN_TITLE),
					mRenxuanYilou, mRenxuan3Back);
			setTipInfo(mTipView1, "至少选3个号码\n所选号码包括当期全部开奖号即中奖116元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.GONE);
			mTipView2.setVisibility(View.GONE);
			mTipTitleView2.setVisibility(View.GONE);
			break;
		case renxuan4:
			mBaoxuanMainView.setVisibility(View.GONE);
			mRenxuanGridView.setNumColumns(COLUM5);
			mTouzhuAdapter.resetData(Arrays.asList(RENXUAN_TITLE),
					mRenxuanYilou, mRenxuan4Back);
			setTipInfo(mTipView1, "至少选4个号码\n所选号码包括当期全部开奖号即中奖46元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.GONE);
			mTipView2.setVisibility(View.GONE);
			mTipTitleView2.setVisibility(View.GONE);
			break;
		case renxuan5:
			mBaoxuanMainView.setVisibility(View.GONE);
			mRenxuanGridView.setNumColumns(COLUM5);
			mTouzhuAdapter.resetData(Arrays.asList(RENXUAN_TITLE),
					mRenxuanYilou, mRenxuan5Back);
			setTipInfo(mTipView1, "至少选5个号码\n所选号码包括当期全部开奖号即中奖22元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.GONE);
			mTipView2.setVisibility(View.GONE);
			mTipTitleView2.setVisibility(View.GONE);
			break;
		case renxuan6:
			mBaoxuanMainView.setVisibility(View.GONE);
			mRenxuanGridView.setNumColumns(COLUM5);
			mTouzhuAdapter.resetData(Arrays.asList(RENXUAN_TITLE),
					mRenxuanYilou, mRenxuan6Back);
			setTipInfo(mTipView1, "至少选6个号码\n所选号码包括当期全部开奖号即中奖12元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.GONE);
			mTipView2.setVisibility(View.GONE);
			mTipTitleView2.setVisibility(View.GONE);
			break;
		case duizi:
			// Pattern types show the bao row, restore its overlay from the saved flag, and display
			// the split-off bao value for this type.
			mBaoxuanMainView.setVisibility(View.VISIBLE);
			if ("1".equals(mDuiziBaoBack)) {
				mBaoxuanOverView.setVisibility(View.VISIBLE);
			} else {
				mBaoxuanOverView.setVisibility(View.GONE);
			}
			mBaoxuanView.setText("对子包选");
			mRenxuanGridView.setNumColumns(COLUM4);
			mTouzhuAdapter
					.resetData(Arrays.asList(DUIZI_TITLE), mDuiziYilou, mDuiziBack);
			mBaoYilou.setText(mBaoYilouDuizi);
			setTipInfo(mTipView1, "与开奖号中的对子相同即中奖88元");
			setTipInfo(mTipView2, "开奖号中只出现2个同号即中奖7元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.VISIBLE);
			mTipView2.setVisibility(View.VISIBLE);
			mTipTitleView2.setVisibility(View.VISIBLE);
			break;
		case baozi:
			mBaoxuanMainView.setVisibility(View.VISIBLE);
			if ("1".equals(mBaoziBaoBack)) {
				mBaoxuanOverView.setVisibility(View.VISIBLE);
			} else {
				mBaoxuanOverView.setVisibility(View.GONE);
			}
			mBaoxuanView.setText("豹子包选");
			mRenxuanGridView.setNumColumns(COLUM4);
			mTouzhuAdapter
					.resetData(Arrays.asList(BAOZI_TITLE), mBaoziYilou, mBaoziBack);
			mBaoYilou.setText(mBaoYilouBaozi);
			setTipInfo(mTipView1, "所选豹子号与开奖号相同即中奖6400元");
			setTipInfo(mTipView2, "开奖号为三同号即中奖500元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.VISIBLE);
			mTipView2.setVisibility(View.VISIBLE);
			mTipTitleView2.setVisibility(View.VISIBLE);
			break;
		case shunzi:
			mBaoxuanMainView.setVisibility(View.VISIBLE);
			if ("1".equals(mShunziBaoBack)) {
				mBaoxuanOverView.setVisibility(View.VISIBLE);
			} else {
				mBaoxuanOverView.setVisibility(View.GONE);
			}
			mBaoxuanView.setText("顺子包选");
			mRenxuanGridView.setNumColumns(COLUM3);
			mTouzhuAdapter.resetData(Arrays.asList(SHUNZI_TITLE),
					mShunziYilou, mShunziBack);
			mBaoYilou.setText(mBaoYilouShunzi);
			setTipInfo(mTipView1, "所选顺子号与开奖号相同即中奖400元");
			setTipInfo(mTipView2, "开奖号码为三连号即中奖33元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.VISIBLE);
			mTipView2.setVisibility(View.VISIBLE);
			mTipTitleView2.setVisibility(View.VISIBLE);
			break;
		case tonghua:
			mBaoxuanMainView.setVisibility(View.VISIBLE);
			if ("1".equals(mTonghuaBaoBack)) {
				mBaoxuanOverView.setVisibility(View.VISIBLE);
			} else {
				mBaoxuanOverView.setVisibility(View.GONE);
			}
			mBaoxuanView.setText("同花包选");
			mRenxuanGridView.setNumColumns(COLUM4);
			mTouzhuAdapter.resetData(Arrays.asList(TONGHUA_TITLE),
					mTonghuaYilou, mTonghuaBack);
			mBaoYilou.setText(mBaoYilouTonghua);
			setTipInfo(mTipView1, "与开奖号花色都相同即中奖90元");
			setTipInfo(mTipView2, "开奖号为任意相同花色即中奖22元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.VISIBLE);
			mTipView2.setVisibility(View.VISIBLE);
			mTipTitleView2.setVisibility(View.VISIBLE);
			break;
		case tonghuashun:
			mBaoxuanMainView.setVisibility(View.VISIBLE);
			if ("1".equals(mTonghuashunBaoBack)) {
				mBaoxuanOverView.setVisibility(View.VISIBLE);
			} else {
				mBaoxuanOverView.setVisibility(View.GONE);
			}
			mBaoxuanView.setText("同花顺包选");
			mRenxuanGridView.setNumColumns(COLUM4);
			mTouzhuAdapter.resetData(Arrays.asList(TONGHUASHUN_TITLE),
					mTonghuashunYilou, mTonghuashunBack);
			mBaoYilou.setText(mBaoYilouTonghuashun);
			setTipInfo(mTipView1, "所选花色与顺子开奖号花色都相同即中奖2150元");
			setTipInfo(mTipView2, "开奖号为三连号且花色相同即中奖535元");

			mTipView1.setVisibility(View.VISIBLE);
			mTipTitleView1.setVisibility(View.VISIBLE);
			mTipView2.setVisibility(View.VISIBLE);
			mTipTitleView2.setVisibility(View.VISIBLE);
			break;
		}
		// Redraws the grid and recomputes the bar for the new type; message 176 also calls this
		// method with the current type to refresh values while keeping the selection.
		mTouzhuAdapter.notifyDataSetChanged();
		refreshPrice();
	}

	/**
	 * 设置tip显示信息
	 */
	private void setTipInfo(TextView view, String prefix) {
		// Colours from just after "中奖" to the end, so "...即中奖5元" highlights "5元"; without that
		// word indexOf gives -1 and the span starts at the second character.
		SpannableString ss = null;
		ss = new SpannableString(prefix);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.pk3_top_time_color)), prefix.indexOf("中奖") + 2,
				prefix.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		view.setText(ss);
	}

	/*
	 * 缓存临时选号
	 */
	private void backUpPreSelected(HappyPoker3Activity.PK3PlayType lastType) {

		// Copies the adapter's current selection into the cache of mPlayType, which is still the
		// previous type when called from setPlayType.
		if (mPlayType == null) {
			return;
		}

		switch (mPlayType) {
		case renxuan1:
			mRenxuan1Back.clear();
			mRenxuan1Back.addAll(mTouzhuAdapter.getSelectList());
			break;
		case renxuan2:
			mRenxuan2Back.clear();
			mRenxuan2Back.addAll(mTouzhuAdapter.getSelectList());
			break;
		case renxuan3:
			mRenxuan3Back.clear();
			mRenxuan3Back.addAll(mTouzhuAdapter.getSelectList());
			break;
		case renxuan4:
			mRenxuan4Back.clear();
			mRenxuan4Back.addAll(mTouzhuAdapter.getSelectList());
			break;
		case renxuan5:
			mRenxuan5Back.clear();
			mRenxuan5Back.addAll(mTouzhuAdapter.getSelectList());
			break;
		case renxuan6:
			mRenxuan6Back.clear();
			mRenxuan6Back.addAll(mTouzhuAdapter.getSelectList());
			break;
		case duizi:
			mDuiziBack.clear();
			mDuiziBack.addAll(mTouzhuAdapter.getSelectList());
			break;
		case baozi:
			mBaoziBack.clear();
			mBaoziBack.addAll(mTouzhuAdapter.getSelectList());
			break;
		case shunzi:
			mShunziBack.clear();
			mShunziBack.addAll(mTouzhuAdapter.getSelectList());
			break;
		case tonghua:
			mTonghuaBack.clear();
			mTonghuaBack.addAll(mTouzhuAdapter.getSelectList());
			break;
		case tonghuashun:
			mTonghuashunBack.clear();
			mTonghuashunBack.addAll(mTouzhuAdapter.getSelectList());
			break;
		}
	}

	public void netChangedCallBack(boolean isNetOk) {
	}

	/**
	 * Rebuilds a selection from a saved bet text such as "AA 1010 包选": each token maps to a grid
	 * index, the bao token sets that type's flag, and the adapter is refreshed. The work is posted
	 * to the view so it runs after the current layout pass.
	 */
	public void handleIntent(View view) {
		String red = HappyPoker3Activity.mRed;
		if (!TextUtils.isEmpty(red)) {
			// Tokens are split on single spaces, the separator generatCode writes.
			final String[] codeArray = red.split(" ");
			final ArrayList<String> selectedList = new ArrayList<String>();

			view.post(new Runnable() {

				@Override
				public void run() {

					switch (mPlayType) {
					case renxuan1:
					case renxuan2:
					case renxuan3:
					case renxuan4:
					case renxuan5:
					case renxuan6:
						// Rank labels map to their grid index: A to 0, J, Q and K to 10 to 12, and
						// a number n to n minus 1, so "7" becomes 6.
						for (String code : codeArray) {
							int index = 0;
							if ("A".equals(code)) {
								index = 0;
							} else if ("J".equals(code)) {
								index = INDEX10;
							} else if ("Q".equals(code)) {
								index = INDEX11;
							} else if ("K".equals(code)) {
								index = INDEX12;
							} else {
								index = Integer.valueOf(code) - 1;
							}
							selectedList.add(String.valueOf(index));
						}
						break;
					case duizi:
						for (String code : codeArray) {
							int index = 0;
							// Pattern tokens are matched on their first character; a leading "1"
							// can only start "1010", so it maps to index 9, and "77" maps to 6.
							if ("包选".equals(code)) {
								index = -1;
							} else if ("A".equals(code.substring(0, 1))) {
								index = 0;
							} else if ("J".equals(code.substring(0, 1))) {
								index = INDEX10;
							} else if ("Q".equals(code.substring(0, 1))) {
								index = INDEX11;
							} else if ("K".equals(code.substring(0, 1))) {
								index = INDEX12;
							} else if ("1".equals(code.substring(0, 1))) {
								index = INDEX9;
							} else {
								index = Integer.valueOf(code.substring(0, 1)) - 1;
							}

							if (-1 == index) {
								mDuiziBaoBack = "1";
							} else {
								selectedList.add(String.valueOf(index));
							}
						}

						if ("1".equals(mDuiziBaoBack)) {
							mBaoxuanOverView.setVisibility(View.VISIBLE);
						} else {
							mBaoxuanOverView.setVisibility(View.GONE);
						}
						break;
					case baozi:
						for (String code : codeArray) {
							int index = 0;
							if ("包选".equals(code)) {
								index = -1;
							} else if ("A".equals(code.substring(0, 1))) {
								index = 0;
							} else if ("J".equals(code.substring(0, 1))) {
								index = INDEX10;
							} else if ("Q".equals(code.substring(0, 1))) {
								index = INDEX11;
							} else if ("K".equals(code.substring(0, 1))) {
								index = INDEX12;
							} else if ("1".equals(code.substring(0, 1))) {
								index = INDEX9;
							} else {
								index = Integer.valueOf(code.substring(0, 1)) - 1;
							}

							if (-1 == index) {
								mBaoziBaoBack = "1";
							} else {
								selectedList.add(String.valueOf(index));
							}
						}
						if ("1".equals(mBaoziBaoBack)) {
							mBaoxuanOverView.setVisibility(View.VISIBLE);
						} else {
							mBaoxuanOverView.setVisibility(View.GONE);
						}
						break;
					case shunzi:
						for (String code : codeArray) {
							int index = 0;
							if ("包选".equals(code)) {
								index = -1;
							} else if ("A".equals(code.substring(0, 1))) {
								index = 0;
							} else if ("J".equals(code.substring(0, 1))) {
								index = INDEX10;
							} else if ("Q".equals(code.substring(0, 1))) {
								index = INDEX11;
							} else if ("1".equals(code.substring(0, 1))) {
								index = INDEX9;
							} else {
								index = Integer.valueOf(code.substring(0, 1)) - 1;
							}

							if (-1 == index) {
								mShunziBaoBack = "1";
							} else {
								selectedList.add(String.valueOf(index));
							}
						}
						if ("1".equals(mShunziBaoBack)) {
							mBaoxuanOverView.setVisibility(View.VISIBLE);
						} else {
							mBaoxuanOverView.setVisibility(View.GONE);
						}
						break;
					case tonghua:
						// Suit names map to 0 to 3 in the TONGHUA_TITLE order; any unrecognised
						// name falls to 3.
						for (String code : codeArray) {
							int index = 0;
							if ("包选".equals(code)) {
								index = -1;
							} else if ("黑桃".equals(code)) {
								index = 0;
							} else if ("红桃".equals(code)) {
								index = 1;
							} else if ("梅花".equals(code)) {
								index = 2;
							} else {
								index = 3;
							}

							if (-1 == index) {
								mTonghuaBaoBack = "1";
							} else {
								selectedList.add(String.valueOf(index));
							}
						}
						if ("1".equals(mTonghuaBaoBack)) {
							mBaoxuanOverView.setVisibility(View.VISIBLE);
						} else {
							mBaoxuanOverView.setVisibility(View.GONE);
						}
						break;
					case tonghuashun:
						for (String code : codeArray) {
							int index = 0;
							if ("包选".equals(code)) {
								index = -1;
							} else if ("黑桃顺子".equals(code)) {
								index = 0;
							} else if ("红桃顺子".equals(code)) {
								index = 1;
							} else if ("梅花顺子".equals(code)) {
								index = 2;
							} else {
								index = 3;
							}

							if (-1 == index) {
								mTonghuashunBaoBack = "1";
							} else {
								selectedList.add(String.valueOf(index));
							}
						}
						if ("1".equals(mTonghuashunBaoBack)) {
							mBaoxuanOverView.setVisibility(View.VISIBLE);
						} else {
							mBaoxuanOverView.setVisibility(View.GONE);
						}
						break;
					}

					// The rebuilt list replaces the adapter's selection and the price is
					// recomputed with any bao flag set above.
					mTouzhuAdapter.refreshChooseList(selectedList);
					mTouzhuAdapter.notifyDataSetChanged();
					refreshPrice();
				}
			});
		}
	}

	/**
	 * 启动获取期号线程
	 */
	private void startPullThread() {
		// 是否加载彩种期次信息
		if (mPullThread == null || !mPullThread.isRunning()) {
			// Starts a new PullTask only when none exists or the last one has finished, so the
			// repeated calls from countdown ticks do not stack requests.
			mPullThread = null;
			mPullThread = new PullTask(getActivity(), mHandler, mUrl);
			mPullThread.register2();
		}
	}

	/**
	 * 更新截至时间和开奖时间
	 */
	void updateEndTime(String serverDate, String end, String kaijiang) {
		// Converts the period close time and draw time into offsets from the server's clock, so
		// the device clock does not affect the countdown. If any value is null, nothing changes.
		if (serverDate != null && end != null && kaijiang != null) {
			long sysTime = 0;
			long endTime = 0;
			long kaiTime = 0;
			// end and kaijiang are parsed with the time_fortmat pattern, while serverDate goes
			// through DateUtils.parseCstDateToMillis; if a parse throws, the values not yet parsed
			// stay 0.
			SimpleDateFormat formatter = new SimpleDateFormat(
					getString(R.string.time_fortmat));
			try {
				sysTime = DateUtils.parseCstDateToMillis(serverDate);
				endTime = formatter.parse(end).getTime();
				kaiTime = formatter.parse(kaijiang).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// For example, a close time 90000 ms after server time gives mEndTime 90000, and a
			// draw 120000 ms after gives mKaijiangTime 130000 once the delay is added.
			mEndTime = endTime - sysTime;
			mKaijiangTime = kaiTime - sysTime;
			mKaijiangTime += KAIJIANGDELAY_TIME;
		}
	}

	/**
	 * 数据加载失败
	 */
	public void showDataLoadFailed() {
		// With a network, the header shows the failure text with its spinner hidden; without one,
		// the network-error layout is shown instead.
		if (Utility.isNetworkAvailable(getActivity())) {
			mInnerListHeader.setVisibility(View.VISIBLE);
			mInnerProgressBar.setVisibility(View.GONE);
		} else {
			mInnerListHeader.setVisibility(View.GONE);
			showInnerNetError();
		}
		mInnterHintText.setText(getString(R.string.data_load_faild));
	}

	/**
	 * 初始化SlidingPanel
	 */
	private void initSlidingView(View man) {
		// The results panel starts collapsed.
		mSlidingLayout = (SlidingUpPanelLayout) man
				.findViewById(R.id.sliding_layout);
		mSlidingLayout.collapsePane();
	}

	/**
	 * 初始化内部数据
	 */
	private void initInnerData(View man) {
		// Binds the past-results list and its header, hint and spinner, then either shows the
		// loading state and starts a pull or shows the network-error layout.
		mInnerNetErrorLayout = (RelativeLayout) man
				.findViewById(R.id.net_error_layout);
		mInnerResultListView = (ListView) man
				.findViewById(R.id.pk3_buycenter_inner_list);
		mInnerAdapter = new PK3ResultAdapter(getActivity());

		man.findViewById(R.id.net_error_settings).setOnClickListener(this);
		mInnerResultListView.setAdapter(mInnerAdapter);
		mInnerListHeader = man.findViewById(R.id.dc_inner_list_header);
		mInnerListHeader.setBackgroundResource(R.color.pk3_innerlist_bg_color);
		mInnerListHeader.setVisibility(View.GONE);
		mInnterHintText = (TextView) man.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) man.findViewById(R.id.dc_inner_progress);

		// Replaces the shared list, so right after this it is empty and the loading branch below
		// is the one taken.
		mLotteryResults = new ArrayList<LotteryFlagData>();
		// 是否联网
		if (Utility.isNetworkAvailable(getActivity())) {
			showInnerLotteryResult();
			// The spinner and hint are set only if the spinner was hidden, so an existing loading
			// state is not reset.
			if (mLotteryResults.size() <= 0) {
				mInnerListHeader.setVisibility(View.VISIBLE);
				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading));
				}
				startPullThread();
			} else {
				mInnerListHeader.setVisibility(View.GONE);
			}
		} else {
			showInnerNetError();
		}
	}

	/**
	 * 显示开奖结果
	 */
	public void showInnerLotteryResult() {
		// Shows the results list and hides both the error layout and the status header.
		mInnerNetErrorLayout.setVisibility(View.GONE);
		mInnerResultListView.setVisibility(View.VISIBLE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	/**
	 * 显示网络错误
	 */
	public void showInnerNetError() {
		// Shows the error layout, whose settings button is wired to onClick, and hides the list
		// and header.
		mInnerNetErrorLayout.setVisibility(View.VISIBLE);
		mInnerResultListView.setVisibility(View.GONE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	/**
	 * Request that fetches play code 58 data and parses its XML reply; results reach the fragment
	 * only through mHandler.
	 */
	class PullTask extends ApiRequest {

		public PullTask(Context context, Handler handler, String url) {
			super(context, handler, url);
		}

		/**
		 * Adds gid=58 to the base parameters and sends them URL-encoded as UTF-8.
		 */
		@Override
		protected HttpEntity buildEntity()
				throws UnsupportedEncodingException {
			List params = this.getParams();
			params.add(new BasicNameValuePair("gid", "58"));
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		/**
		 * Walks the XML after the base class has parsed it, reading three element kinds: row for
		 * past draws, rowp for per-position values, and rowc for the current period. It stops
		 * without sending anything if the fragment is no longer added.
		 */
		@Override
		protected void parseBody(XmlPullParser parser, String bodyType, String bodyCharset)
				throws XmlPullParserException, IOException {
			super.parseBody(parser, bodyType, bodyCharset);
			ArrayList<LotteryFlagData> results = new ArrayList<LotteryFlagData>();

			// Reads the event type and name on every step and advances with next until
			// END_DOCUMENT; only start tags are handled.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					LotteryFlagData lotteryResult;
					if ("row".equals(name)) {
						lotteryResult = new LotteryFlagData();
						if (!PK3BuyCenterFragment.this.isAdded()) {
							return;
						}

						// Keeps the last two characters of the period id for display, or the whole
						// id if it is shorter; "p" is read again for the substring and for ExtraC.
						int pStart = parser.getAttributeValue(null, "p")
								.length() - 2;
						if (pStart < 0) {
							pStart = 0;
						}
						
						lotteryResult.setPid(parser.getAttributeValue(
										null,
										"p").substring(pStart,
												parser.getAttributeValue(null, "p").length()));
						// An empty "c" marks a draw that has not produced a code yet, which
						// setTopInfo shows as pending.
						if (parser.getAttributeValue(null, "c").equals("")) {
							if (!PK3BuyCenterFragment.this.isAdded()) {
								return;
							}
							lotteryResult.setCode("");
						} else {
							lotteryResult.setCode(parser.getAttributeValue(null, "c"));
						}
						lotteryResult.setAtime(parser.getAttributeValue(null, "t"));
						// ExtraA keeps the row's "tn" state for the win icon, ExtraC the full
						// period id, and ExtraB the play code 58.
						lotteryResult.setExtraA(parser.getAttributeValue(null, "tn"));
						lotteryResult.setExtraC(parser.getAttributeValue(null, "p"));
						lotteryResult.setExtraB("58");
						results.add(lotteryResult);
					} else if ("rowp".equals(name)) {
						// Each attribute replaces its list only when present and non-empty, so a
						// missing attribute keeps the previous values.
						if (!PK3BuyCenterFragment.this.isAdded()) {
							return;
						}
						// m5 feeds the renxuan list as it is, with no bao value split off.
						String m5 = parser.getAttributeValue(null, "m5");
						if (!TextUtils.isEmpty(m5)) {
							mRenxuanYilou.clear();
							mRenxuanYilou.addAll(Arrays.asList(m5.split(",")));
						}

						// For m4 to m0 the first value becomes the bao value and the rest fill the
						// list: m4 duizi, m3 baozi, m2 shunzi, m1 tonghuashun, m0 tonghua. For
						// example "4,7,2" gives bao value "4" and list 7, 2.
						String m4 = parser.getAttributeValue(null, "m4");
						if (!TextUtils.isEmpty(m4)) {
							mDuiziYilou.clear();
							mDuiziYilou.addAll(Arrays.asList(m4.split(",")));

							if (mDuiziYilou.size() > 0) {
								mBaoYilouDuizi = mDuiziYilou.get(0);
								mDuiziYilou.remove(0);
							}
						}

						String m3 = parser.getAttributeValue(null, "m3");
						if (!TextUtils.isEmpty(m3)) {
							mBaoziYilou.clear();
							mBaoziYilou.addAll(Arrays.asList(m3.split(",")));

							if (mBaoziYilou.size() > 0) {
								mBaoYilouBaozi = mBaoziYilou.get(0);
								mBaoziYilou.remove(0);
							}
						}

						String m2 = parser.getAttributeValue(null, "m2");
						if (!TextUtils.isEmpty(m2)) {
							mShunziYilou.clear();
							mShunziYilou.addAll(Arrays.asList(m2.split(",")));
							if (mShunziYilou.size() > 0) {
								mBaoYilouShunzi = mShunziYilou.get(0);
								mShunziYilou.remove(0);
							}
						}

						String m1 = parser.getAttributeValue(null, "m1");
						if (!TextUtils.isEmpty(m1)) {
							mTonghuashunYilou.clear();
							mTonghuashunYilou.addAll(Arrays.asList(m1.split(",")));
							if (mTonghuashunYilou.size() > 0) {
								mBaoYilouTonghuashun = mTonghuashunYilou.get(0);
								mTonghuashunYilou.remove(0);
							}
						}

						String m0 = parser.getAttributeValue(null, "m0");
						if (!TextUtils.isEmpty(m0)) {
							mTonghuaYilou.clear();
							mTonghuaYilou.addAll(Arrays.asList(m0.split(",")));
							if (mTonghuaYilou.size() > 0) {
								mBaoYilouTonghua = mTonghuaYilou.get(0);
								mTonghuaYilou.remove(0);
							}
						}

					} else if ("rowc".equals(name)) {
						// Sets the short and full period ids, the countdown offsets, the win state
						// for the current period, and the maximum period count.
						if (!PK3BuyCenterFragment.this.isAdded()) {
							return;
						}
						int pStart = parser.getAttributeValue(null, "p")
								.length() - 2;
						if (pStart < 0) {
							pStart = 0;
						}
						mCurrentPid = (parser.getAttributeValue(null, "p")
								.substring(
										pStart,
										parser.getAttributeValue(null, "p")
												.length()));
						// Server time comes from the base request and "t" and "a" are the close
						// and draw times; all three must be non-null for updateEndTime to change
						// the countdown.
						updateEndTime(getServerTime(),
								parser.getAttributeValue(null, "t"),
								parser.getAttributeValue(null, "a"));
						mTouzhuState = parser.getAttributeValue(null, "tn");
						mFullPid = parser.getAttributeValue(null, "p");
						mMaxQi = parser.getAttributeValue(null, "periods");
					}
				}
			}

			// Sends the rows as message 176 even when empty; the handler then shows the
			// load-failed state.
			Message message = Message.obtain();
			message.what = 176;
			message.obj = results;
			PK3BuyCenterFragment.this.mHandler.sendMessage(message);
		}
	}

	/**
	 * 统一Handler
	 */
	private Handler mHandler = new Handler() {

		// Every message is dropped once the fragment is detached from its activity, since each
		// case touches views and resources.
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			// Message 3 is the one-second countdown tick, 176 carries the parsed rows, and 2
			// reports a failed load.
			switch (msg.what) {
			case 3: // 倒计时
				if (!isAdded() || isDetached()) {
					return;
				}
				// Both offsets drop by one second per tick, so they drift by any timer delay until
				// the next pull resets them.
				mEndTime -= 1000;
				mKaijiangTime -= 1000;
				// Pulls while mKaijiangTime is between -1000 and 999 ms, about one or two ticks
				// around the delayed draw time.
				if (mKaijiangTime < 1000 && mKaijiangTime > -1001) {
					startPullThread();
				}
				// Once the close time is under one second away, the label shows "--:--" and a pull
				// is tried on every tick until a new rowc element moves mEndTime forward.
				if (mEndTime < 1000) {
					mLeftTimeView.setText("--:--");
					startPullThread();
				} else {
					mLeftTimeView.setText(DateUtils.formatDuration(mEndTime));
				}
				break;
			case 176: // 开奖结果
				if (!isAdded() || isDetached()) {
					return;
				}
				// The first row is taken as the latest draw for the header; the remaining rows are
				// reversed so the oldest comes first, and the list is scrolled to the last row.
				mLotteryResults.clear();
				showInnerLotteryResult();
				mLotteryResults.addAll((ArrayList<LotteryFlagData>) msg.obj);
				if (mLotteryResults != null && mLotteryResults.size() > 0) {
					mPreResult = mLotteryResults.get(0);
					mLotteryResults.remove(0);
					Collections.reverse(mLotteryResults);
					mInnerResultListView.setSelection(mLotteryResults.size() - 1);
					mInnerAdapter.setListData(mLotteryResults);
					setTopInfo(mPreResult);
				} else {
					showDataLoadFailed();
				}
				// After the list is redrawn, the current play type is applied again so the newly
				// parsed per-position and bao values reach the grid with the selection kept.
				mInnerAdapter.notifyDataSetChanged();
				// 刷新遗漏尾随调用
				setPlayType(mPlayType);
				break;
			case 2: // 加载失败
				showDataLoadFailed();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called by PK3TouzhuAdapter when the user toggles a cell, so the bet count and prize text
	 * follow each tap.
	 */
	@Override
	public void pk3NotifyClickChange() {
		refreshPrice();
	}
}
