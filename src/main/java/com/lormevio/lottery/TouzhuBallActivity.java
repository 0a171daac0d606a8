/*
 * Drives the confirm-bet screen for football (type 0) and basketball (type 1) match bets. It shows
 * the matches picked on the buy page, lets the user choose pass styles (串关) and a multiple, and
 * computes bet count, price and a theoretical bonus range before handing off to payment, joint
 * purchase, bonus optimization or saving. onCreate must run dealIntent, initViews, initQiShuBeiShu
 * and initData in that order, because each step reads fields the earlier one fills. Most changes
 * end in setGuoGuan, which submits the shared runnable to a single-thread executor; that runnable
 * parses the bet code and posts message 0 to mHandler. Selected matches live in static collections
 * of FbBuycenterFragment and BBFragment, and pass-popup positions are shared through static fields
 * here and in GuoguanStylePopuWindow.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvatia.plugin.BasketballDxfParser;
import com.jalvatia.plugin.BasketballMixedParser;
import com.jalvatia.plugin.BasketballRfsfParser;
import com.jalvatia.plugin.BasketballSfParser;
import com.jalvatia.plugin.BqcCodeParser;
import com.jalvatia.plugin.CbfCodeParser;
import com.jalvatia.plugin.FootballMixedParser;
import com.jalvatia.plugin.FootballSpfParser;
import com.jalvatia.plugin.JqsTicketParser2;
import com.jalvatia.plugin.RqspfTicketParser;
import com.jalvatia.plugin.SfcCodeParser;
import com.jalvatia.plugin.bet2.Bet;
import com.jalvatia.plugin.betcode.Ticket;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.model.BetOrder;
import com.lormevio.adapters.AbstractTouzhuAdapter;
import com.lormevio.adapters.BasketBallDXFTouzhuAdapter;
import com.lormevio.adapters.BasketBallHtTouzhuAdapter;
import com.lormevio.adapters.BasketBallSFCTouzhuAdapter;
import com.lormevio.adapters.BasketBallTouzhuAdapter;
import com.lormevio.adapters.FB2X1TouzhuAdapter;
import com.lormevio.adapters.FBBqcTouzhuAdapter;
import com.lormevio.adapters.FBTotalGoalTouzhuAdapter;
import com.lormevio.adapters.FootBallGuoguanAdapter;
import com.lormevio.adapters.FootBallTouzhuAdapter;
import com.lormevio.adapters.FootBallTouzhuHTAdapter;
import com.lormevio.adapters.FootballBifenTouzhuAdapter;
import com.lormevio.data.BeiShuLimit;
import com.lormevio.data.CallResult;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.LotteryLookup;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.DoTouzhuRunnable;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.GuoguanStylePopuWindow;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.BetUrlBuilder;
import com.lormevio.utils.FootballTicketUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.LotterySaleUtil;
import com.lormevio.utils.OrderUtil;
import com.lormevio.utils.Utility;
import com.lormevio.utils.PriceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 竞彩投注确认页
 */
public class TouzhuBallActivity extends BaseActivity implements View.OnClickListener,
        FootBallGuoguanAdapter.ChoiceClick, FootBallTouzhuAdapter.TouzhuBallCallBack,
        GuoguanStylePopuWindow.GuoguanStyleChange {
	private static final String TAG = "TouzhuBallActivity";

	private static final boolean DEBUG = false;
	/**
	 * These limits are static and not final. initBeiShu overwrites them from the database row, so
	 * values set while one screen was open carry over to the next instance until they are
	 * overwritten again. The multiple watcher, dealBeforConfirm and the preset buttons all read
	 * them.
	 */
	private static int MAX_BEI_SHU = 99999;
	private static int MIN_BEI_SHU = 5;
	private static int DEFAULT_BEI_SHU = 5;

	/**
	 * Lottery codes currently marked off sale, loaded once in onCreate. Before starting a pay or
	 * joint-buy status check, onClick refuses to go on when this list contains mLotteryType.
	 */
	private ArrayList<String> mOffsaleData;

	private LinearLayout mBeishuChoiceView;
	private Button mMatchAdd;
	private ProgressBar mProgressbar;
	private ListView mList;
	private ExpandableListView mGuoguanList;
	private TextView mGuoguan;
	private ImageView mGuoguanTrig;
	private TextView mTouzhuTotalPrice;
	private TextView mTouzhuTotalZhu, mMuitliHint;
	private Button mTouzhuBtn, mBonusOptimize;
	private TextView mHemai, mBeishu1, mBeishu2, mBeishu3, mBeishu4;
	private TextView mTitleView;
	private TextView mAwardMoney;
	private ProgressDialog mProgressDialog;
	private AbstractTouzhuAdapter mTouzhuAdapter;

	/** 投注注码 */
	private String touzhuCode;
	/** 彩种编号 */
	private String mLotteryType;
	private String mGyjGid;
	/** 投注的总价 */
	private int mPrice;
	/** 投注倍数 */
	private int mBeishu = MIN_BEI_SHU;
	/**
	 * Set by showGuoguan. onBackPressed reads it together with the popup's own isShowing to decide
	 * whether back is swallowed.
	 */
	private boolean mGuoguanShowing = false;
	/**
	 * setGuoguanText sets this to true when mSelectedGuoguan differs from the default "1串1". It
	 * gates price computation in setGuoGuan and every submit path: pay, joint buy, save and
	 * optimization.
	 */
	private boolean mGuoguanSet = false;
	private EditText mBeishuView;
	private GuoguanStylePopuWindow mGuoguanStylePopuWindow;
	/**
	 * The pass text converted for the parsers. For example "2串1,3串1" becomes "2*1,3*1" and "单关"
	 * becomes "1*1". It is then appended to touzhuCode after a "|".
	 */
	private String choice;
	/**
	 * Screen Y of the joint-buy button at the first layout pass. Later passes compare against it
	 * to detect the keyboard pushing the bar up.
	 */
	private float mHemaiBtnYLocation = 0;
	private Executor mExecutor;
	/**
	 * Latest computation task. It is a Thread object, but it is handed to mExecutor as a Runnable,
	 * so the executor's worker runs its run method.
	 */
	private Thread computeThread;
	/**
	 * 0 for football and 1 for basketball. The value is chosen in dealIntent and initFootball, and
	 * nearly every branch below switches on it.
	 */
	private int type = 0;

	final int mCenterDegress = 180;
	final int mFinalDegress = 360;
	final int mAniDuration = 500;

	// 过关方式
	private static final String DEFAULT_GUOGUAN = "1串1";
	/**
	 * Comma-separated pass keys such as "2串1,3串1". It stays at "1串1" when nothing is chosen, which
	 * setGuoguanText treats as not set.
	 */
	private String mSelectedGuoguan = DEFAULT_GUOGUAN;
	private static final String[] GUOGUAN_FREE = { "自由过关", "多串过关" };
	/**
	 * Indices of the chosen free-pass entries, passed to GuoguanStylePopuWindow.show. Because the
	 * list is static, onDestroy clears it so the next screen does not inherit old picks.
	 */
	public static ArrayList<Integer> mFreePositions = new ArrayList<Integer>();
	/**
	 * Index of the chosen multi-pass entry in the popup, with -1 meaning none. It is reset to -1
	 * whenever the pass data is rebuilt.
	 */
	public static int mMultiPosition = -1;

	// 竞彩篮球串关匹配关系 2-8串
	private static final String[][] JCLQ_GUOGUAN = {
	        { "2串1", "3串1" },
	        { "2串1", "3串1", "4串1" },
	        { "2串1", "3串1", "4串1", "5串1" },
	        { "2串1", "3串1", "4串1", "5串1", "6串1" },
	        { "2串1", "3串1", "4串1", "5串1", "6串1", "7串1" },
	        { "2串1", "3串1", "4串1", "5串1", "6串1", "7串1", "8串1" } };

	// 竞彩足球串关匹配方式 3-8串
	private static final String[][] JCZQ_GUOGUAN_BF = {
	        { "单关", "2串1", "3串1" },
	        { "单关", "2串1", "3串1", "4串1" },
	        { "单关", "2串1", "3串1", "4串1", "5串1" },
	        { "单关", "2串1", "3串1", "4串1", "5串1", "6串1" },
	        { "单关", "2串1", "3串1", "4串1", "5串1", "6串1", "7串1" },
	        { "单关", "2串1", "3串1", "4串1", "5串1", "6串1", "7串1", "8串1" } };

	// 竞彩足球过关的多串组合 3-8串
	private static final String[][] JCZQ_DUOCHUAN = {
	        { "3串3", "3串4" },
	        { "3串3", "3串4", "4串4", "4串5", "4串6", "4串11" },
	        { "3串3", "3串4", "4串4", "4串5", "4串6", "4串11", "5串5", "5串6", "5串10", "5串16",
	                "5串20", "5串26" },
	        { "3串3", "3串4", "4串4", "4串5", "4串6", "4串11", "5串5", "5串6", "5串10", "5串16",
	                "5串20", "5串26", "6串6", "6串7", "6串15", "6串20", "6串22", "6串35", "6串42",
	                "6串50", "6串57" },
	        { "3串3", "3串4", "4串4", "4串5", "4串6", "4串11", "5串5", "5串6", "5串10", "5串16",
	                "5串20", "5串26", "6串6", "6串7", "6串15", "6串20", "6串22", "6串35", "6串42",
	                "6串50", "6串57", "7串7", "7串8", "7串21", "7串35", "7串120" },
	        { "3串3", "3串4", "4串4", "4串5", "4串6", "4串11", "5串5", "5串6", "5串10", "5串16",
	                "5串20", "5串26", "6串6", "6串7", "6串15", "6串20", "6串22", "6串35", "6串42",
	                "6串50", "6串57", "7串7", "7串8", "7串21", "7串35", "7串120", "8串8", "8串9",
	                "8串28", "8串56", "8串70", "8串247" } };

	// 比分选项
	private static final String[] WIN_ITEMS = { "1:0", "2:0", "2:1", "3:0", "3:1",
	        "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "9:0" };
	/**
	 * WIN_ITEMS, PING_ITEMS and LOSE_ITEMS are joined in that order in calMostAward to map a score
	 * pick to its slot in the comma-separated correct-score odds. WIN has 13 entries, so "0:0"
	 * lands at index 13 and "0:1" at index 18.
	 */
	private static final String[] PING_ITEMS = { "0:0", "1:1", "2:2", "3:3", "9:9" };
	private static final String[] LOSE_ITEMS = { "0:1", "0:2", "1:2", "0:3", "1:3",
	        "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "0:9" };
	/** 半全场投注编号 */
	public static final String[] BQC_TOUZHU = new String[] { "3-3", "3-1", "3-0",
	        "1-3", "1-1", "1-0", "0-3", "0-1", "0-0" };

	/**
	 * Set only by initFootball for position 6. When true, checkIsAllDanGuanData leaves its
	 * football result false, the flag goes to the optimization page, and getReqCodeByType passes
	 * it into the bet URL.
	 */
	private boolean is2X1 = false;
	/**
	 * Upper bound on pass size for the score, half-full-time and basketball point-margin plays. It
	 * also applies to mixed plays that contain those options.
	 */
	private static final int MAX_SFC_MATCH_COUNT = 4;

	/**
	 * Result of the last successful parse. Together with lists it is left unchanged when a parse
	 * throws, so the labels keep the previous figures.
	 */
	private BetOrder gcc;
	private List<Object> lists;
	/**
	 * Runs on the main thread. what 0 carries the bonus text from the background calculators, 2
	 * and 9 end a save request, and 139 carries a CallResult that resumes the pay or joint-buy
	 * flow.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String[] results = null;

			switch (msg.what) {
			case 0:

				// Hides the progress bar that setGuoGuan shows for more than 6 matches. While that
				// bar is visible, pay and joint buy are refused.
				mProgressbar.setVisibility(View.GONE);
				// obj is "min~max", a single max, or "--" when calMostAward fails. It is kept in
				// mTempMinMoney, where gotoTouzhu and getReqCodeByType take the part before "~" as
				// the minimum bonus.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					String artemp = msg.obj.toString().trim();
					mTempMinMoney = artemp;
					String sb = "理论奖金：" + artemp;

					// Only the amount after the label is colored. For "理论奖金：12.50~340.00" the span
					// starts right after "：".
					int start = sb.indexOf("理论奖金：")
					        + "理论奖金：".length();
					SpannableStringBuilder builder = new SpannableStringBuilder(
					        sb);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
					        getResources()
					                .getColor(R.color.football_selected_num));
					builder.setSpan(redSpan, start, sb.length(),
					        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					mAwardMoney.setText(builder);
				} else {
					mAwardMoney.setText(R.string.touzhu_zhongjiang);

				}
				// 设置总的投注价格
				StringBuilder priceBuilder = new StringBuilder();
				priceBuilder.append("合计 ");
				// Price and bet count are refreshed with the bonus because both depend on mPrice
				// from the same run. For example, mPrice 12 with mBeishu 5 shows "合计 60 元" and
				// "共6注".
				priceBuilder.append(mPrice * mBeishu);
				priceBuilder.append(" 元");
				String sb = priceBuilder.toString();
				// The colored span covers only the number between "合计 " and " 元".
				int start = sb.indexOf("合计 ") + "合计 ".length();
				int end = sb.indexOf(" 元");
				SpannableString styledText = new SpannableString(sb);
				styledText.setSpan(new ForegroundColorSpan(
				        Color.parseColor("#f34649")), start, end,
				        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTouzhuTotalPrice.setText(styledText);

				StringBuilder zhuBuilder = new StringBuilder();
				zhuBuilder.append("共");
				zhuBuilder.append(mPrice / 2);
				zhuBuilder.append("注");
				mTouzhuTotalZhu.setText(zhuBuilder.toString());

				break;
			case 2:

				// The dialog comes from saveOrder. It is dismissed and nulled so a later save
				// creates a fresh one.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				String text = "保存订单失败";
				showToast(text);

				break;
			case 9:

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// A save result holds [0] the status, with "0" meaning saved; [1] the order id
				// for the detail page; [2] the server message (DoTouzhuRunnable adds a 4th slot).
				results = (String[]) msg.obj;
				// A reply with fewer than 3 slots is ignored silently, apart from the dialog
				// already being closed.
				if (results != null && results.length >= 3) {
					if ("0".equals(results[0])) {
						String successStr = "保存成功";
						showToast(successStr);
						String hid = results[1];
						Intent intent = new Intent();
						intent.setClass(TouzhuBallActivity.this,
						        DingDanFBDetailActivity.class);
						intent.putExtra("key_detail_gid", mLotteryType);
						intent.putExtra("key_detail_hid", hid);
						startActivity(intent);
						// Broadcasting ACTION also reaches this screen's own CloseReceiver, which
						// finishes it and flags both buy fragments as changed. The user center is
						// told to reload as well.
						sendBroadcast(new Intent(ACTION));
						UserCenterFragment.needRefresh = true;
					} else {
						String errorMsg = results[2];
						if (TextUtils.isEmpty(errorMsg)) {
							errorMsg = "保存订单失败";
						}
						showToast(errorMsg);
					}
				}
				break;
			case 139:
				hideLoadingProgress();
				if (msg.obj instanceof CallResult) {
					CallResult result = (CallResult) msg.obj;
					// Only code 0 with resultType 0 continues. Any other combination shows the
					// server message, and the user stays on this page.
					if (result.code == 0) {
						if (result.resultType == 0) {
							// mStatusCheckType was set in onClick just before the request was
							// sent, so it tells which button started the check.
							switch (mStatusCheckType) {
							case TouZhu:
								gotoTouzhu();
								break;
							case Hemai:
								gotoHemai();
								break;
							}
						} else {
							showToast(result.message);
						}
					} else {
						showToast(result.message);
					}
				}
				break;
			default:
				break;
			}
		}

	};
	/** 总价格 */
	public static final String KEY_MONEY = "money";
	public static final String KEY_LOTTERY_TYPE = "lottery_type";
	public static final String KEY_BEISHU = "beishu";

	/**
	 * Despite the name, the value stored under this key is the bet count times the multiple
	 * (mPrice / 2 * mBeishu).
	 */
	public static final String KEY_ZHUSHU = "mPrice";
	public static final String KEY_BALL_TYPE = "ball_type";
	public static final String KEY_TOUZHUCODE = "touzhucode";
	public static final String KEY_CHUANG = "chuan";
	public static final String KEY_MATCH_ITEMS = "matchids";

	/**
	 * The call order matters. dealIntent sets type, positions and mLotteryType; initViews reads
	 * type for the title and button text; initQiShuBeiShu needs mBeishuView and the play position;
	 * initData builds the adapter and starts the first computation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
		        R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu_ball);
		// The off-sale list is read once here. A sale status that changes while the screen is open
		// is not seen.
		mOffsaleData = LotteryOffsaleControl.getInstance(this).buildLotteryDescSql();
		dealIntent(getIntent());
		initViews();
		initQiShuBeiShu();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dealIntent(getIntent());
	}

	/**
	 * Chooses the ball type, play position, lottery code and the isDanGuan flag from the intent
	 * extra and the static state of the buy fragments. A null intent is treated as football.
	 */
	private void dealIntent(Intent intent) {
		if (intent == null) {
			initFootball();

		} else if (LOTTERY_TYPE_BASKETBALL.equals(intent
		        .getStringExtra(LOTTERY_TYPE))) {
			// 是否所有的赛事都开售单关
			mIsAllchouseHasDanguan = intent.getBooleanExtra(
			        LOTTERY_ALL_DANGUAN_SALE, false);
			type = 1;
			// Basketball position 5 is folded into 4, so both share the mixed adapter and lottery
			// code "71". isDanGuan below still tells them apart through BBFragment.POS.
			mLqPos = BBFragment.POS == 5 ? 4 : BBFragment.POS;
			switch (mLqPos) {
			case 0:
				mLotteryType = "94";
				break;
			case 1:
				mLotteryType = "95";
				break;
			case 2:
				mLotteryType = "97";
				break;
			case 3:
				mLotteryType = "96";
				break;
			case 4:
			case 5:
				mLotteryType = "71";
				break;
			default:
				break;
			}
		} else if (LOTTERY_TYPE_GYJ.equals(intent.getStringExtra(
		        LOTTERY_TYPE))) {
			// The GYJ entry is not handled on this screen, so it is closed.
			finish();

		} else {
			// 是否所有的赛事都开售单关
			mIsAllchouseHasDanguan = intent.getBooleanExtra(
			        LOTTERY_ALL_DANGUAN_SALE, false);
			initFootball();

		}
		// For football, single-only mode holds when the buy page is on the single tab, or when it
		// is on the pass tab with no multi-pass position. For basketball it holds only when the
		// buy page was on position 5.
		if (type == 0) {
			if (FbBuycenterFragment.sDanguanType == 0) {
				isDanGuan = (FbBuycenterFragment.sDuochuanPos == -1);
			} else {
				isDanGuan = true;
			}
		} else if (type == 1) {
			isDanGuan = BBFragment.POS == 5;
		}
	}

	BeiShuLimit mLotteryBeiShu;

	/**
	 * Looks up the multiple limits for the current play. Basketball uses lottery code "71" and
	 * football uses "70", filtered by abbreviation, limit type "BS" and play code from
	 * initPlayType. Every matching row calls initBeiShu, so the last match in the list sets the
	 * limits. If the table is missing, the static defaults stay.
	 */
	private void initQiShuBeiShu() {
		LotteryQiShuBeiShuControl qiShuDataBase = LotteryQiShuBeiShuControl.getInstance(this);
		boolean isExit = qiShuDataBase.buildDebunkSql();
		String lotteryCode = null;
		if (LOTTERY_TYPE_BASKETBALL.equals(getIntent().getStringExtra(
		        LOTTERY_TYPE))) {
			lotteryCode = "71";
		} else {
			lotteryCode = "70";
		}
		if (isExit) {
			String brief = qiShuDataBase.getLotteryAbbr(lotteryCode);
			String lotteryType = qiShuDataBase.getPlayCode(lotteryCode,
			        initPlayType());
			ArrayList<BeiShuLimit> items = qiShuDataBase.queryItems(
			        lotteryCode, lotteryType, "BS");
			if (items != null && items.size() != 0) {
				Iterator<BeiShuLimit> iter = items.iterator();
				while (iter.hasNext()) {
					BeiShuLimit bean = iter.next();
					if (brief.equals(bean.getBrief())
					        && "BS".equals(bean.getLimitType())
					        && lotteryType.equals(bean.getPlayCode())) {
						mLotteryBeiShu = bean;
						Logger2.debug(TAG, lotteryCode + "-" + "玩法：" + lotteryType
						        + "," + "倍数限制:" + bean.toString());
						initBeiShu();
					}
				}
			}
		}
	}

	/**
	 * Maps the current basketball or football position to the play code used by the limits table.
	 * For example, football position 3 gives "zjq" and any unknown position falls back to "ht".
	 */
	private String initPlayType() {

		String playType;
		if (getIntent() != null
		        && LOTTERY_TYPE_BASKETBALL.equals(getIntent().getStringExtra(
		                LOTTERY_TYPE))) {
			switch (mLqPos) {
			case 0:
				playType = "sf";
				break;
			case 1:
				playType = "rfsf";
				break;
			case 2:
				playType = "dxf";
				break;
			case 3:
				playType = "sfc";
				break;
			case 4:
				playType = "ht";
				break;
			case 5:
				playType = "ht";
				break;
			default:
				playType = "ht";
				break;
			}
		} else {
			switch (mZqPos) {
			case 0:
				playType = "spf";
				break;
			case 1:
				playType = "rqspf";
				break;
			case 2:
				playType = "bf";
				break;
			case 3:
				playType = "zjq";
				break;
			case 4:
				playType = "bqc";
				break;
			case 5:
				playType = "ht";
				break;
			case 6:
				playType = "txo";
				break;
			default:
				playType = "ht";
				break;
			}
		}
		return playType;
	}

	/**
	 * Parses min, default and max in that order. If one of them fails to parse, the values parsed
	 * before it stay and the text is left as is. For VIP users, min and default are forced to 1
	 * after parsing, while max keeps the row value.
	 */
	private void initBeiShu() {
		if (mLotteryBeiShu != null) {
			mLotteryBeiShu.getMinValue();
			try {
				// 最小倍数
				MIN_BEI_SHU = Integer
				        .parseInt(mLotteryBeiShu.getMinValue());
				// 默认倍数
				DEFAULT_BEI_SHU = Integer.parseInt(mLotteryBeiShu.getDefaultValue());
				// 最大倍数
				MAX_BEI_SHU = Integer.parseInt(mLotteryBeiShu.getMaxValue());
				if (AppConfig.getInstance(getApplicationContext()).isVipLevel()) {
					DEFAULT_BEI_SHU = 1;
					MIN_BEI_SHU = 1;
				}

				// Setting the text fires the TextWatcher, which stores the value into mBeishu and
				// recomputes the price.
				mBeishuView.setText(String.valueOf(DEFAULT_BEI_SHU));
				mBeishuView.setSelection(mBeishuView.length());

			} catch (NumberFormatException e) {
				Logger2.info(TAG, " 彩种的限制倍数 错误！");
			}
		}
	}

	private boolean isDanGuan = false;

	/**
	 * Picks the football play position from the buy page. With sDanguanType 0 it takes
	 * sDuochuanPos, or sJCZQDanguanPos when that is -1; with 1 it takes sDanguanPos. Positions 5
	 * and 6 share code "70", and 6 also marks the 2-choose-1 play.
	 */
	private void initFootball() {
		type = 0;
		if (FbBuycenterFragment.sDanguanType == 0) {
			mZqPos = FbBuycenterFragment.sDuochuanPos == -1 ? FbBuycenterFragment.sJCZQDanguanPos
			        : FbBuycenterFragment.sDuochuanPos;
		} else if (FbBuycenterFragment.sDanguanType == 1) {
			mZqPos = FbBuycenterFragment.sDanguanPos;
		}
		switch (mZqPos) {
		case 0:
			mLotteryType = "72";
			break;
		case 1:
			mLotteryType = "90";
			break;
		case 2:
			mLotteryType = "91";
			break;
		case 3:
			mLotteryType = "93";
			break;
		case 4:
			mLotteryType = "92";
			break;
		case 5:
			mLotteryType = "70";
			break;
		case 6:
			mLotteryType = "70";
			is2X1 = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the views and listeners. It reads type, so it must run after dealIntent.
	 */
	private void initViews() {

		mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
		mTouzhuBtn.setOnClickListener(this);
		mBeishuChoiceView = (LinearLayout) findViewById(R.id.beishu);
		mHemai = (TextView) findViewById(R.id.touzhu_hemai_btn);
		mHemai.setOnClickListener(this);
		// The first layout pass stores the baseline Y. Later passes show the preset-multiple row
		// only when the button has risen by 200 px or more. For example, a baseline of 1800 and a
		// current Y of 1100 differ by 700, so the row is shown.
		mHemai.getViewTreeObserver().addOnGlobalLayoutListener(
		        new ViewTreeObserver.OnGlobalLayoutListener() {

			        @Override
			        public void onGlobalLayout() {
				        final int[] screenLocation = new int[2];
				        mHemai.getLocationOnScreen(screenLocation);
				        final int yLocation = screenLocation[1];
				        if (mHemaiBtnYLocation == 0) {
					        mHemaiBtnYLocation = yLocation;
				        } else {
					        // 按钮上移较多时（软键盘弹出）才显示倍数选择
					        if (mHemaiBtnYLocation - yLocation < 200.0F) {
						        mBeishuChoiceView.setVisibility(View.GONE);
					        } else {
						        mBeishuChoiceView.setVisibility(View.VISIBLE);
					        }
				        }
			        }
		        });
		mMatchAdd = (Button) findViewById(R.id.match_add);
		mMatchAdd.setOnClickListener(this);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
		mMuitliHint = (TextView) findViewById(R.id.multiguoguan);
		mBeishu1 = (TextView) findViewById(R.id.beishu1);
		mBeishu2 = (TextView) findViewById(R.id.beishu2);
		mBeishu3 = (TextView) findViewById(R.id.beishu3);
		mBeishu4 = (TextView) findViewById(R.id.beishu4);
		mBeishu1.setOnClickListener(this);
		mBeishu2.setOnClickListener(this);
		mBeishu3.setOnClickListener(this);
		mBeishu4.setOnClickListener(this);
		mBeishuView = (EditText) findViewById(R.id.touzhu_edit_bei);
		// Uses whatever MIN_BEI_SHU holds at this point, which is 5 unless an earlier screen
		// changed the static. initBeiShu may replace the text afterwards.
		mBeishuView.setText(String.valueOf(MIN_BEI_SHU));
		mBeishuView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBeishuChoiceView.setVisibility(View.VISIBLE);
				} else {
					mBeishuChoiceView.setVisibility(View.GONE);
				}
			}
		});
		mBeishuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBeishuChoiceView.setVisibility(View.VISIBLE);
			}
		});

		// The label shows the count from the buy page's static list. matchCountChange updates it
		// later from the adapter.
		switch (type) {
		case 0:
			mMatchAdd.setText("添加赛事(已选" + FbBuycenterFragment.mSelectedMatches.size() + "场)");
			break;
		case 1:
			mMatchAdd.setText("添加赛事(已选" + BBFragment.SELECTED_MATCHES.size() + "场)");
			break;
		default:
			break;
		}

		mAwardMoney = (TextView) findViewById(R.id.touzhu_ball_award);
		mTouzhuTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);
		mTouzhuTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);
		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		mTitleView.setOnClickListener(this);
		switch (type) {
		case 0:
			mTitleView.setText(getString(R.string.touzhu_football_title));
			break;
		case 1:
			mTitleView.setText(getString(R.string.touzhu_jclq_title));
			break;
		default:
			break;
		}
		TextView label_right = (TextView) findViewById(R.id.label_right);
		label_right.setVisibility(View.GONE);

		mList = (ListView) findViewById(R.id.match_list);
		// Two footers are added: the image first and then the agreement row. The agreement title
		// opens TouzhuXieyiActivity through onClick.
		View footerView = getLayoutInflater().inflate(
		        R.layout.touzhu_xieyi_checkbox, mList, false);
		ImageView mTouzhuFooter = (ImageView) getLayoutInflater()
		        .inflate(R.layout.touzhuball_footer, mList, false);
		mList.addFooterView(mTouzhuFooter);
		View btn = footerView.findViewById(R.id.touzhu_xieyi_title);
		btn.setOnClickListener(this);
		mList.addFooterView(footerView);
		mGuoguan = (TextView) findViewById(R.id.touzhu_edit_qi);
		mGuoguanTrig = (ImageView) findViewById(R.id.iv_touzhu_edit_qi);
		View mGuoguanTrigLayout = findViewById(R.id.rl_touzhu_edit_qi);
		mGuoguanTrigLayout.setOnClickListener(this);
		mGuoguanTrig.setOnClickListener(this);
		mGuoguan.setOnClickListener(this);

		mBonusOptimize = (Button) findViewById(R.id.touzhu_jiangjinyouhua_btn);
		mBonusOptimize.setOnClickListener(this);
		// Kept invisible until the first background computation calls
		// updateBonusOptimizeButtonVisibility on the UI thread.
		mBonusOptimize.setVisibility(View.INVISIBLE);

		mBeishuView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
				// Strips one leading zero, so "05" becomes "5". The setText call re-enters the
				// watcher with the shorter text.
				if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.length() > 1) {
					CharSequence c = s.toString().subSequence(1,
					        s.toString().length());
					mBeishuView.setText(c);
					mBeishuView.setSelection(mBeishuView.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or non-numeric text parses to 0, which then becomes mBeishu, so the totals
				// show 0. A value below the minimum only shows a toast and is still used, for
				// example 3 when the minimum is 5; dealBeforConfirm blocks it at pay time. A value
				// above the maximum is replaced and the method returns, and the re-entered watcher
				// then stores the clamped value.
				int backNum = 0;
				try {
					backNum = Integer.valueOf(s.toString());
				} catch (NumberFormatException ume) {
				}
				if ("0".equals(s.toString().trim())) {
					mBeishuView.setText(String.valueOf(MIN_BEI_SHU));
					mBeishuView.setSelection(mBeishuView.length());
					backNum = MIN_BEI_SHU;
				} else if (backNum != 0 && backNum < MIN_BEI_SHU) {
					showToast("最小输入" + MIN_BEI_SHU + "倍");
				} else if (backNum > MAX_BEI_SHU) {
					mBeishuView.setText(String.valueOf(MAX_BEI_SHU));
					mBeishuView.setSelection(mBeishuView.length());
					showToast("最大投注" + MAX_BEI_SHU + "倍");
					return;
				}

				mBeishu = backNum;
				setGuoGuan();
			}
		});
		// 更新UI by 用户等级
		int level = AppConfig.getInstance(this).getUserLevel();
		updateUIByUserLevel(level);
	}

	/**
	 * 更新UI by 用户等级
	 */
	private void updateUIByUserLevel(int level) {

		// Level 1 or higher switches the confirm button to the appointment label and lets
		// OrderUtil rewrite the title.
		if (level >= 1) {
			mTouzhuBtn.setText(R.string.makeappointment);
			OrderUtil.replaceBetLabel(mTitleView);
		} else {
			mTouzhuBtn.setText(R.string.touzhu_confirm);
		}
	}

	/**
	 * Styles the placeholder from its first "(" to the end in 10 dp text with the pressed pass
	 * color. If there is no "(", the text comes back unstyled.
	 */
	private SpannableString getEmptyGuoguanText() {

		String text = getResources().getString(R.string.guoguanfangshi);
		SpannableString styledText = new SpannableString(text);
		int first = text.indexOf("(");
		if (first != -1) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					getResources().getColor(R.color.guoguan_color_pressed));
			AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(10, true);
			styledText.setSpan(textSize, first, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(redSpan, first, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return styledText;
	}

	/***
	 * 设置过关方式的文字
	 */
	private void setGuoguanText() {
		// This is where mGuoguanSet is set. Code that changes mSelectedGuoguan without calling
		// this method leaves the flag and the visible text unchanged.
		if (DEFAULT_GUOGUAN.equals(mSelectedGuoguan)) {
			mGuoguan.setSingleLine(false);
			mGuoguan.setText(getEmptyGuoguanText());
			mGuoguanSet = false;
		} else {
			mGuoguan.setSingleLine(true);
			mGuoguan.setText(mSelectedGuoguan);
			mGuoguanSet = true;
		}
		Logger2.debug(TAG, "mGuoguanSet=" + mGuoguanSet);
		Logger2.debug(TAG, "mSelectedGuoguan=" + mSelectedGuoguan);
	}

	/**
	 * mZqPos starts at 0 and mLqPos at -1. Only the position for the current ball type is assigned
	 * in dealIntent or initFootball.
	 */
	private int mZqPos, mLqPos = -1;

	/**
	 * Builds the adapter and pass popup from the match count, picks a starting pass style, starts
	 * the first computation and registers the close receiver.
	 */
	private void initData() {

		// A single worker runs the bonus computations one at a time, in submission order.
		mExecutor = Executors.newSingleThreadExecutor(Executors
		        .defaultThreadFactory());
		// The adapter does not exist yet, so the check reads the buy fragment's static lists
		// instead of the adapter.
		boolean isAllKaishouDanGuan = checkIsAllDanGuanData(false);
		switch (type) {
		case 0:
			int matchCount = FbBuycenterFragment.mSelectedMatches.size();
			// With no match selected, the page opens the main screen, finishes and returns before
			// the receiver is registered.
			if (matchCount == 0) {
				showToast("数据不正确，请重新选择比赛");
				Intent intent = new Intent();
				intent.setClass(TouzhuBallActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				return;
			} else if (matchCount == 1) {
				if (isAllKaishouDanGuan) {
					mSelectedGuoguan = "单关";
					mFreePositions.add(0);
					setGuoguanText();
				}
			} else if (matchCount == 2) {
				if (isAllKaishouDanGuan) {
					mSelectedGuoguan = "单关";
					mFreePositions.add(0);
				} else {
					mSelectedGuoguan = "2串1";
					mFreePositions.add(0);
				}
				setGuoguanText();
			} else {
				if (isAllKaishouDanGuan) {
					mSelectedGuoguan = "单关";
					mFreePositions.add(0);
				} else {
					mSelectedGuoguan = "2串1";
					mFreePositions.add(0);
				}
				setGuoguanText();
			}

			// Each football position has its own adapter over the same static match list and
			// selection map. Position 5 also receives the single-only flag computed the same way
			// as isDanGuan.
			switch (mZqPos) {
			case 0:
			case 1:
				mTouzhuAdapter = new FootBallTouzhuAdapter(
				        getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
				        FbBuycenterFragment.mSeletcedMatchIds, this);
				break;
			case 2:
				mTouzhuAdapter = new FootballBifenTouzhuAdapter(
				        getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
				        FbBuycenterFragment.mSeletcedMatchIds, this);
				break;
			case 3:
				mTouzhuAdapter = new FBTotalGoalTouzhuAdapter(
				        getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
				        FbBuycenterFragment.mSeletcedMatchIds, this);
				break;
			case 4:
				mTouzhuAdapter = new FBBqcTouzhuAdapter(
				        getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
				        FbBuycenterFragment.mSeletcedMatchIds, this);
				break;
			case 5:
				boolean isDanguan = FbBuycenterFragment.sDanguanType == 0 ? FbBuycenterFragment.sDuochuanPos == -1
				        : true;
				mTouzhuAdapter = new FootBallTouzhuHTAdapter(
				        getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
				        FbBuycenterFragment.mSeletcedMatchIds, this, isDanguan);
				break;
			case 6:
				mTouzhuAdapter = new FB2X1TouzhuAdapter(
				        getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
				        FbBuycenterFragment.mSeletcedMatchIds, this);
				break;
			default:
				break;
			}
			// 设置选中的可以是单关的条数
			mTouzhuAdapter.setDanSize(mSelectedGuoguan);
			mList.setAdapter(mTouzhuAdapter);
			// 设置保存好的位置
			if (mTouzhuAdapter.getSelectedMatches() == 1) {
				if (isAllKaishouDanGuan) {
					mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
					        this, new String[] { "单关" }, new String[0], this);
				} else {
					mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
					        this, new String[0], new String[0], this);
				}
			} else if (mTouzhuAdapter.getSelectedMatches() == 2) {
				if (isAllKaishouDanGuan) {
					if (isDanGuan) {
						mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
						        this, new String[] { "单关" }, new String[0], this);
					} else {
						mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
						        this, new String[] { "单关", "2串1" }, new String[0], this);
					}
				} else {
					mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
					        this, new String[] { "2串1" }, new String[0], this);
				}
			} else {
				// Three or more matches: the count is capped at 8, then at 4 for score and
				// half-full-time, then at 6 or 4 for mixed plays with only total goals or with
				// those options, and at 6 for total goals. It is finally raised to at least 3 for
				// the row index. For example, 10 score matches become 4, which uses row 1.
				matchCount = FbBuycenterFragment.mSelectedMatches.size();
				if (matchCount == 0) {
					showToast("数据不正确，请重新选择比赛");
					Intent intent = new Intent();
					intent.setClass(TouzhuBallActivity.this, MainActivity.class);
					startActivity(intent);
					return;
				} else if (matchCount > 8) {// 足球最多8串
					matchCount = 8;
				}
				if (type == 0 && ((mZqPos == 2) || (mZqPos == 4)) && (matchCount > MAX_SFC_MATCH_COUNT)) {
					matchCount = MAX_SFC_MATCH_COUNT;
				}
				if ((mZqPos == 5)) {
					if ((FbBuycenterFragment.mContainsOnlyZjq) && matchCount > 6) {
						matchCount = 6;
					} else if (FbBuycenterFragment.mContainsBBZ && matchCount > 4) {
						matchCount = 4;
					}
				}
				if ((type == 0) && (mZqPos == 3) && (matchCount > 6)) {
					matchCount = 6;
				}
				if (matchCount < 3) {
					matchCount = 3;
				}

				if (isAllKaishouDanGuan) {
					if (isDanGuan) {
						mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
						        this, new String[] { "单关" }, new String[0], this);
					} else {
						mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
						        this, JCZQ_GUOGUAN_BF[matchCount - 3],
						        JCZQ_DUOCHUAN[matchCount - 3], this);
					}
				} else {
					mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
					        this, JCLQ_GUOGUAN[matchCount - 3],
					        JCZQ_DUOCHUAN[matchCount - 3], this);
				}
			}
			break;
		// Basketball follows the same steps as football, except that the pass text is always
		// refreshed and there is no raise to 3. A count of 1 or 2 never reaches the row lookup.
		case 1:
			matchCount = BBFragment.SELECTED_MATCHES.size();
			if (matchCount == 1) {
				if (isAllKaishouDanGuan) {
					mSelectedGuoguan = "单关";
					mFreePositions.add(0);
				}
			} else if (matchCount == 2) {
				if (isAllKaishouDanGuan) {
					mSelectedGuoguan = "单关";
				} else {
					mSelectedGuoguan = "2串1";
				}
				mFreePositions.add(0);
			} else {
				if (isAllKaishouDanGuan) {
					mSelectedGuoguan = "单关";

				} else {
					mSelectedGuoguan = "2串1";
				}
				mFreePositions.add(0);
			}
			setGuoguanText();
			switch (mLqPos) {
			case 0:
			case 1:
				mTouzhuAdapter = new BasketBallTouzhuAdapter(
				        getLayoutInflater(), BBFragment.SELECTED_MATCHES,
				        BBFragment.SELECTED_MATCHES_ID, this);
				break;
			case 2:
				mTouzhuAdapter = new BasketBallDXFTouzhuAdapter(
				        getLayoutInflater(), BBFragment.SELECTED_MATCHES,
				        BBFragment.SELECTED_MATCHES_ID, this);
				break;
			case 3:
				mTouzhuAdapter = new BasketBallSFCTouzhuAdapter(
				        getLayoutInflater(), BBFragment.SELECTED_MATCHES,
				        BBFragment.SELECTED_MATCHES_ID, this);
				break;
			case 4:
				boolean isDanguan = BBFragment.POS == 5;
				mTouzhuAdapter = new BasketBallHtTouzhuAdapter(
				        getLayoutInflater(), BBFragment.SELECTED_MATCHES,
				        BBFragment.SELECTED_MATCHES_ID, this, isDanguan);
				break;
			case 5:
				mTouzhuAdapter = new BasketBallHtTouzhuAdapter(
				        getLayoutInflater(), BBFragment.SELECTED_MATCHES,
				        BBFragment.SELECTED_MATCHES_ID, this, true);
				break;
			default:
				break;
			}

			mTouzhuAdapter.setDanSize(mSelectedGuoguan);
			mList.setAdapter(mTouzhuAdapter);
			// 设置保存好的位置
			if (mTouzhuAdapter.getSelectedMatches() == 1) {
				if (isAllKaishouDanGuan) {
					mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
					        this, new String[] { "单关" }, new String[0], this);
				} else {
					mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
					        this, new String[0], new String[0], this);
				}
			} else if (mTouzhuAdapter.getSelectedMatches() == 2) {
				if (isAllKaishouDanGuan) {
					if (isDanGuan) {
						mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
						        this, new String[] { "单关" }, new String[0], this);
					} else {
						mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
						        this, new String[] { "单关", "2串1" }, new String[0], this);
					}
				} else {
					mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
					        this, new String[] { "2串1" }, new String[0], this);
				}
			} else {
				matchCount = BBFragment.SELECTED_MATCHES.size();
				if (matchCount == 0) {
					showToast("数据不正确，请重新选择比赛");
					Intent intent = new Intent();
					intent.setClass(TouzhuBallActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					return;
				} else if (matchCount > 8) {// 篮球最多8串
					matchCount = 8;
				}
				// The point-margin play, and mixed plays that contain it, are capped at 4 matches.
				if (type == 1 && mLqPos == 3) {
					if (matchCount > MAX_SFC_MATCH_COUNT) {
						matchCount = MAX_SFC_MATCH_COUNT;
					}
				} else if (BBFragment.isHtContainSfc
				        && mLqPos == 4) {
					if (matchCount > MAX_SFC_MATCH_COUNT) {
						matchCount = MAX_SFC_MATCH_COUNT;
					}
				}
				if (isAllKaishouDanGuan) {
					if (isDanGuan) {
						mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
						        this, new String[] { "单关" }, new String[0], this);
					} else {
						mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
						        this, JCZQ_GUOGUAN_BF[matchCount - 3],
						        JCZQ_DUOCHUAN[matchCount - 3], this);
					}
				} else {
					mGuoguanStylePopuWindow = new GuoguanStylePopuWindow(
					        this, JCLQ_GUOGUAN[matchCount - 3],
					        JCZQ_DUOCHUAN[matchCount - 3], this);
				}
			}
			break;
		default:
			break;
		}
		// Starts the first computation. The receiver is registered only after every early return
		// above has been passed.
		setGuoGuan();
		IntentFilter closefilter = new IntentFilter();
		closefilter.addAction(ACTION);
		closefilter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
		registerReceiver(mCloaseReceiver, closefilter);
	}

	/**
	 * Checks the request in this order: pass chosen, more than one bet, no banker marker "$" in
	 * the code, total at most 1,000,000, between 1 and 6 matches, and a pass style whose last key
	 * ends in "串1" unless "单关" is present. The pass counts are then sent with the multiple, bet
	 * count, code and type to BonusOptimizeActivity.
	 */
	private void dealWithBonusOptimize() {
		if (!mGuoguanSet) {
			showToast("请选择过关方式");
			showGuoguan();
		} else {
			// Named as a multiple, but this holds the bet count, mPrice / 2. Exactly one bet
			// cannot be optimized.
			int beiShu = mPrice / 2;
			// 投注总额超过100万的不支持
			int total = mPrice;
			if (beiShu == 1) {
				showToast(getString(R.string.touzhu_min_youhua_zhushi));
			} else if (touzhuCode.contains("$")) {
				showToast(getString(R.string.youhua_dan_limit));
			} else if (total > 1000000) {
				showToast("最大投注金额不能超过100万");
			} else if (mTouzhuAdapter.getSelectedMatches() < 1) {
				showToast(getString(R.string.touzhu_atleaset));
			} else if (mTouzhuAdapter.getSelectedMatches() > 6) {
				showToast(getString(R.string.touzhu_limit_youhua));
			} else {
				String guoguanString = mGuoguan.getText().toString();
				if (guoguanString != null && guoguanString.length() >= 2) {
					int[] chuans = null;
					if (!guoguanString.contains(",")) {
						chuans = new int[1];
						if ("单关".equals(guoguanString)) {
							chuans[0] = 1;
						} else {
							// The leading digit of each key is its match count, and "单关" counts as
							// 1. For example, "2串1,3串1" gives {2, 3}.
							int chuan = Integer.parseInt(guoguanString
							        .substring(0, 1));
							chuans[0] = chuan;
						}
					} else {
						String[] guoguans = guoguanString.split(",");
						chuans = new int[guoguans.length];
						for (int i = 0; i < guoguans.length; i++) {
							if ("单关".equals(guoguans[i])) {
								chuans[i] = 1;
							} else {
								chuans[i] = Integer.parseInt(guoguans[i]
								        .substring(0, 1));
							}
						}
					}
					// Only the final two characters of the whole text are checked. "2串1,3串1"
					// passes, while "3串3" is rejected.
					if (!"串1".equals(guoguanString.substring(guoguanString
					        .length() - 2))
					        && !guoguanString.contains("单关")) {
						showToast(getString(R.string.touzhu_limit_guoguan));
					} else {
						// Syncs the adapter's selection into the static lists first, so the
						// emptiness check below sees the current picks.
						updateData();
						// 判断是否存在
						if (FbBuycenterFragment.mSelectedMatches.size() == 0
						        && BBFragment.SELECTED_MATCHES.size() == 0) {
							showToast("无法进行奖金优化");
						} else {
							Intent intent = new Intent();
							intent.putExtra(TouzhuBallActivity.KEY_CHUANG,
							        chuans);
							intent.putExtra(TouzhuBallActivity.KEY_BEISHU,
							        mBeishu);
							// The value under the bet-count key is bets times multiple. For
							// example, mPrice 12 with mBeishu 5 sends 30.
							intent.putExtra(TouzhuBallActivity.KEY_ZHUSHU,
							        mPrice / 2 * mBeishu);
							intent.putExtra(TouzhuBallActivity.KEY_LOTTERY_TYPE,
							        mLotteryType);
							intent.putExtra(TouzhuBallActivity.KEY_BALL_TYPE,
							        String.valueOf(type));
							intent.putExtra(KEY_TOUZHUCODE, touzhuCode);
							intent.putExtra(KEY_IS_2X1, is2X1);
							intent.setClass(this, BonusOptimizeActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		}
	}

	public static final String KEY_IS_2X1 = "is2x1";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_right: {
			saveOrder();
			break;
		}
		case R.id.touzhu_edit_qi:
		case R.id.iv_touzhu_edit_qi:// 点击图片切换过关方式
		case R.id.rl_touzhu_edit_qi: { // 设置过关方式
			// Opens the pass popup after recording the click in both analytics helpers.
			if (type != 2) {
				AnalyticsHelper.onEvent(this, "10015");
				ClickStatistics.record(getApplicationContext(), "40", "4");
				showGuoguan();
			}
			break;
		}
		case R.id.beishu1: {
			// The preset multiples go through setText, so the TextWatcher applies the limits and
			// recomputes the price.
			mBeishuView.setText(String.valueOf(5));
		}
			break;
		case R.id.beishu2: {
			mBeishuView.setText(String.valueOf(10));
		}
			break;
		case R.id.beishu3: {
			mBeishuView.setText(String.valueOf(20));
		}
			break;
		case R.id.beishu4: {
			mBeishuView.setText(String.valueOf(50));
		}
			break;
		// The steps run in this order: at least one match, a lone match must sell single, pass
		// set, multiple accepted by dealBeforConfirm, network up, no computation in progress, and
		// not off sale. Only then is the status check sent with "3"; mHandler case 139 later calls
		// gotoTouzhu.
		case R.id.touzhu_confirm: {// 投注
			ClickStatistics.record(getApplicationContext(), "40", "1");
			if (type == 1) {
				AnalyticsHelper.onEvent(this, "lancai_touzhuqueding_yuyue");
			}
			boolean isAllKaishouDanGuan = checkIsAllDanGuanData(true);
			if (mTouzhuAdapter.getSelectedMatches() < 1) {
				showToast(getString(R.string.touzhu_atleasetone));
			} else if (mTouzhuAdapter.getSelectedMatches() == 1
			        && !isAllKaishouDanGuan) {
				showToast(getString(R.string.touzhu_atleasetone));
			} else {
				if (!mGuoguanSet) {
					showToast("请选择过关方式");
					showGuoguan();
				} else {
					if (!dealBeforConfirm()) {
						if (!Utility.isNetworkAvailable(this)) {
							showToast(getString(R.string.network_not_connected));
						} else if (mProgressbar.isShown()) {
							showToast("请稍等，正在计算注数");
						} else {
							if (mOffsaleData != null
							        && !TextUtils.isEmpty(mLotteryType)
							        && mOffsaleData.contains(mLotteryType)) {
								showToast(getString(R.string.lottery_offsale_hint));
								return;
							} else {
								mStatusCheckType = StatusCheckType.TouZhu;
								OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "3");
								showLoadingProgress();
							}
						}

					}
				}
			}
			break;
		}
		case R.id.touzhu_hemai_btn: {// 合买

			// Joint buy requires a stored app id. Without one, the login screen opens and nothing
			// else runs.
			if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
				showToast(getString(R.string.login_first));
				Intent intent = new Intent(TouzhuBallActivity.this, NewLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StartActvitiyWithAnim(intent);
				return;
			}

			ClickStatistics.record(getApplicationContext(), "40", "0");
			// Football score and basketball point-margin plays allow a single match here. Every
			// other play needs at least 2.
			if (type == 0 && 2 == mZqPos ||
			        (type == 1 && 3 == mLqPos)) {
				if (mTouzhuAdapter.getSelectedMatches() < 1) {
					showToast(getString(R.string.touzhu_atleasetone));
					break;
				}
			} else if (mTouzhuAdapter.getSelectedMatches() < 2) {
				showToast(getString(R.string.touzhu_atleaset));
				break;
			}
			if (!mGuoguanSet) {
				showToast("请选择过关方式");
				showGuoguan();
			} else {
				if (!Utility.isNetworkAvailable(this)) {
					showToast(getString(R.string.network_not_connected));
				} else if (mProgressbar.isShown()) {
					showToast("请稍等，正在计算注数");
				} else {
					if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)
					        && mOffsaleData.contains(mLotteryType)) {
						showToast(getString(R.string.lottery_offsale_hint));
						return;
					} else {
						mStatusCheckType = StatusCheckType.Hemai;
						// Joint buy sends its status check with "1". Case 139 in mHandler then
						// calls gotoHemai.
						OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "1");
						showLoadingProgress();
					}
				}
			}

			break;
		}
		// Copies the adapter's current matches and picks back to the buy page, marks the selection
		// as changed by the user, and closes this screen so more matches can be added.
		case R.id.match_add: {

			ClickStatistics.record(getApplicationContext(), "40", "2");
			switch (type) {
			case 0:
				FbBuycenterFragment.mSelectedMatches.clear();
				FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
				FbBuycenterFragment.mSeletcedMatchIds.clear();
				FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
				FbBuycenterFragment.isMatchChanedByUser = true;
				break;
			case 1:
				AnalyticsHelper.onEvent(this, "lancai_touzhuqueding_tianjiasaishi");
				BBFragment.SELECTED_MATCHES.clear();
				BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
				BBFragment.SELECTED_MATCHES_ID.clear();
				BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
				BBFragment.isMatchChanedByUser = true;
				break;
			default:
				break;
			}
			finish();
			break;
		}
		case R.id.touzhu_jiangjinyouhua_btn: {
			if (!mGuoguanSet) {
				showToast("请选择过关方式");
				showGuoguan();
			} else {
				dealWithBonusOptimize();
			}

			break;
		}
		// Opens the agreement page with the URL taken from AppConfig's recharge channel setting.
		case R.id.touzhu_xieyi_title: {

			ClickStatistics.record(getApplicationContext(), "40", "3");

			Intent intent = new Intent(TouzhuBallActivity.this, TouzhuXieyiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", AppConfig.getInstance(this).getRechargeChannelUrl());
			startActivity(intent);
			break;
		}
		// The header back action saves the selection back to the buy page the same way the
		// add-match action does, then closes the screen.
		case R.id.commen_header_back: {

			ClickStatistics.record(getApplicationContext(), "40", "5");

			switch (type) {
			case 0:
				FbBuycenterFragment.mSelectedMatches.clear();
				FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
				FbBuycenterFragment.mSeletcedMatchIds.clear();
				FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
				FbBuycenterFragment.isMatchChanedByUser = true;
				break;
			case 1:
				BBFragment.SELECTED_MATCHES.clear();
				BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
				BBFragment.SELECTED_MATCHES_ID.clear();
				BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
				BBFragment.isMatchChanedByUser = true;
				break;
			default:
				break;
			}
			finish();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * 在投注之前的数据处理
	 * */
	private boolean dealBeforConfirm() {
		boolean isBigger = false;
		if (TextUtils.isEmpty(mBeishuView.getText())
				|| "0".equals(mBeishuView.getText().toString())) {
			isBigger = true;
		} else {
			if (Integer.valueOf(mBeishuView.getText().toString()) < MIN_BEI_SHU)
				isBigger = true;
		}
		if (isBigger) {
			showToast("亲，最少输入" + MIN_BEI_SHU);
			mBeishuView.setText(String.valueOf(MIN_BEI_SHU));
			mBeishuView.setSelection(mBeishuView.length());
			return true;
		}
		return false;
	}

	/**
	 * Builds the payment intent from the current code, pass text, multiple, total and bet count.
	 * It only starts an activity when a bonus text exists; without one, it just logs. The minimum
	 * bonus is the part before "~", so "12.50~340.00" sends "12.50". Without a stored token, it
	 * goes to login with source 20 instead of DingDanActivity.
	 */
	private void gotoTouzhu() {

		boolean needToLogin = false;
		Intent intent = new Intent();
		if (type == 0 && 6 == mZqPos) {
			intent.putExtra("JINGCAI_TYPE_IS2X1", true);
		} else {
			intent.putExtra("JINGCAI_TYPE_IS2X1", false);
		}
		if (type == 1) {
			intent.putExtra(LOTTERY_TYPE_BASKETBALL, true);
		}
		intent.putExtra("key_is_jingcai", true);
		intent.putExtra("jingcai_play_info", mGuoguan.getText().toString());
		intent.putExtra("jingcai_touzhu_info", touzhuCode);
		intent.putExtra("key_type", mLotteryType);
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
		intent.putExtra("touzhu_total_price", mBeishu * mPrice);
		intent.putExtra("touzhu_total_zhu", mPrice / 2);
		intent.putExtra("key_dingdan_title", "自购-支付");
		intent.putExtra("touzhu_zhuijia", false);
		intent.putExtra("touzhu_total_qi", 1);
		if (TextUtils.isEmpty(mTempMinMoney)) {
			Logger2.debug(TAG, "未获取到当前奖金");
		} else {
			if (mTempMinMoney.contains("~")) {
				String minMoney = mTempMinMoney.substring(0,
				        mTempMinMoney.indexOf("~"));
				intent.putExtra("dingdan_min_range", minMoney);
				Logger2.debug(TAG, "最小理论奖金" + minMoney);
			} else {
				intent.putExtra("dingdan_min_range", mTempMinMoney);
				Logger2.debug(TAG, "最小理论奖金" + mTempMinMoney);
			}

			if (mLotteryType.equals("98")) {
				intent.putExtra("LOTTERY_PID", mGyjGid);
			}

			intent.putExtra("TOUZHU_MONEY_RANGE", mMaxRange);
			intent.putExtra("key_dingdan_source", 20);
			Logger2.debug(TAG, "min money: " + mTempMinMoney + ", max money: "
			        + mMaxRange);

			if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
				intent.setClass(this, DingDanActivity.class);
			} else {
				showToast(getString(R.string.login_first));
				needToLogin = true;
				intent.putExtra("login_source", 20);
				intent.setClass(this, NewLoginActivity.class);
			}
			if (needToLogin) {
				StartActvitiyWithAnim(intent);
			} else {
				startActivity(intent);
			}
		}
	}

	/**
	 * 合买
	 */
	private void gotoHemai() {
		Intent intent = new Intent(this, CreateHemaiActivity.class);
		if (type == 0 && 6 == mZqPos) {
			intent.putExtra("JINGCAI_TYPE_IS2X1", true);
		} else {
			intent.putExtra("JINGCAI_TYPE_IS2X1", false);
		}

		intent.putExtra("key_is_jingcai", true);
		// 过关方式
		intent.putExtra("jingcai_play_info", mGuoguan.getText().toString());
		intent.putExtra("jingcai_touzhu_info", touzhuCode); // 投注注码
		intent.putExtra("key_type", mLotteryType); // 彩种
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu)); // 倍数
		intent.putExtra("touzhu_total_price", mBeishu * mPrice); // 总金额
		intent.putExtra("touzhu_total_zhu", mPrice / 2); // 注数
		intent.putExtra("key_dingdan_title", "合买-支付");
		intent.putExtra("touzhu_zhuijia", false); // 追加
		intent.putExtra("touzhu_total_qi", 1); // 期数
		intent.putExtra("key_dingdan_source", 22);
		startActivity(intent);
	}

	/**
	 * 保存方案：提交到服务器保存，并提示保存结果
	 * */
	private void saveOrder() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接");
		} else if (!AppConfig.getInstance(this).isAtlBound()) {
			gotoLogin();
		} else if (!mGuoguanSet) {
			showToast("请选择过关方式");
			showGuoguan();
		} else {

			mProgressDialog = Utility.showProgressDialog(this);

			new DoTouzhuRunnable(this, mHandler, null, getReqCodeByType(mLotteryType), false,
					false, false)
					.register2();

		}
	}


	/**
	 * Returns "" when no code has been built yet. Otherwise "=" is replaced with "_" in the code,
	 * the minimum bonus is taken as in gotoTouzhu, and the standard bet URL is built from the
	 * current fields. Its "upay=0" is then switched to "upay=1".
	 */
	String getReqCodeByType(String type) {
		String reqCode = "";
		if (TextUtils.isEmpty(touzhuCode)) {
			reqCode = "";
		} else {

			String tempTouzhuCode = touzhuCode.replaceAll("=", "_");
			String mMinMoney = null;
			if (TextUtils.isEmpty(mTempMinMoney)) {
				Logger2.debug(TAG, "未获取到当前奖金");
			} else {
				if (mTempMinMoney.contains("~")) {
					mMinMoney = mTempMinMoney.substring(0,
					        mTempMinMoney.indexOf("~"));
					Logger2.debug(TAG, "最小理论奖金" + mMinMoney);
				} else {
					mMinMoney = mTempMinMoney;
					Logger2.debug(TAG, "最小理论奖金" + mTempMinMoney);
				}

			}

			reqCode = BetUrlBuilder.buildStandardBetUrl(
				this,
			     mLotteryType, "", String.valueOf(mBeishu), tempTouzhuCode,
			            mPrice * mBeishu, false, "", "", 0, 0, 0, 0, 0, null,
			            is2X1, mMaxRange, mMinMoney).replace("upay=0", "upay=1");
		}
		return reqCode;
	}

	/**
	 * Lets the user choose between opening the login screen and cancelling. Either button
	 * dismisses the dialog first.
	 */
	private void gotoLogin() {
		PopTextDialog.Builder builder = null;
		builder = new PopTextDialog.Builder(this);
		builder.setTitle("温馨提示").setShowClose(true);
		builder.setMessage(getString(R.string.saveorder_gotologin));

		builder.setPositiveButton(getString(R.string.login),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(TouzhuBallActivity.this,
								NewLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						StartActvitiyWithAnim(intent);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * 根据过关方式刷新注数和理论奖金
	 * */
	private void setGuoGuan() {
		if (!mGuoguanSet) {
			mAwardMoney.setText(getString(R.string.touzhu_zhongjiang));
			mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
			mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
		} else {
			switch (type) {
			case 0:
			case 1:
				mHemai.setVisibility(View.VISIBLE);
				mAwardMoney.setVisibility(View.VISIBLE);
				mGuoguan.setVisibility(View.VISIBLE);
				// Asks the older task to stop before a new one is queued behind it, and drops the
				// reference.
				if (null != computeThread && computeThread.isAlive()) {
					computeThread.interrupt();
					computeThread = null;
				}
				if (mTouzhuAdapter != null) {
					if (mTouzhuAdapter.getSelectedMatches() > 6) {
						// 比赛较多时计算耗时，先显示进度
						mProgressbar.setVisibility(View.VISIBLE);
						mAwardMoney.setText(getString(R.string.touzhu_zhongjiang));
						mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
						mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
					} else if (mTouzhuAdapter.getSelectedMatches() < 1) {
						mAwardMoney.setText(getString(R.string.touzhu_zhongjiang));
						mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
						mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
						break;
					} else if (mTouzhuAdapter.getSelectedMatches() < 2
					        && !checkIsAllDanGuanData(true)) {
						mAwardMoney.setText(getString(R.string.touzhu_zhongjiang));
						mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
						mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
						break;
					}
				}
				computeThread = null;
				computeThread = new Thread(runnable);
				computeThread.setName("ThreadForcastMoney");
				mExecutor.execute(computeThread);
				break;
			default:
				break;
			}
		}
	}

	/***
	 * 显示过关界面
	 */
	public void switchGuoguan() {
		showGuoguan();
	}

	private void showGuoguan() {
		// The keyboard is hidden first, so the layout listener collapses the preset row before the
		// popup appears.
		Utility.hideSoftInput(this, mBeishuView);
		mGuoguanStylePopuWindow.show(mFreePositions, mMultiPosition);
		mGuoguanShowing = true;
	}

	/**
	 * Rebuilds the popup options for the adapter's current count, resets the choice to the default
	 * for that count, and returns the largest usable pass size. It returns 0 when there are too
	 * few matches. For example, 5 half-full-time matches that are not all-single are capped to 4,
	 * use row 1 of both tables, select "2串1" and return 4.
	 */
	private int resetGuoguanData() {
		int size = 0;
		if (mTouzhuAdapter != null && mGuoguanStylePopuWindow != null) {
			boolean hasDanguanData = checkIsAllDanGuanData(true);
			size = mTouzhuAdapter.getSelectedMatches();
			if (hasDanguanData) {
				if (size < 1) {
					// 清空状态
					mFreePositions.clear();
					mMultiPosition = -1;
					mSelectedGuoguan = "1串1";
					mGuoguanStylePopuWindow.resetData(new String[] {}, new String[] {},
							mFreePositions, mMultiPosition);
					showToast(getString(R.string.touzhu_atleasetone));
					return 0;
				}
			} else if (size < 2) {
				// 清空状态
				mFreePositions.clear();
				mMultiPosition = -1;
				mSelectedGuoguan = "1串1";
				mGuoguanStylePopuWindow.resetData(new String[] {}, new String[] {},
						mFreePositions, mMultiPosition);
				showToast(getString(R.string.touzhu_atleaset));
				return 0;
			}
			if (mTouzhuAdapter.getSelectedMatches() == 1) {

				if (hasDanguanData) {
					// 清空状态
					mFreePositions.clear();
					mSelectedGuoguan = "单关";
					mFreePositions.add(0);
					mMultiPosition = -1;
					mGuoguanStylePopuWindow.resetData(new String[] { "单关" },
							new String[] {}, mFreePositions, mMultiPosition);
					size = 1;
				} else {
					size = 0;
				}
			} else if (mTouzhuAdapter.getSelectedMatches() == 2) {
				if (hasDanguanData) {
					// 清空状态
					mFreePositions.clear();
					mMultiPosition = -1;
					mSelectedGuoguan = "单关";
					mFreePositions.add(0);
					if (isDanGuan) {
						mGuoguanStylePopuWindow.resetData(new String[] { "单关" },
								new String[] {}, mFreePositions, mMultiPosition);
					} else {
						mGuoguanStylePopuWindow.resetData(new String[] { "单关", "2串1" },
								new String[] {}, mFreePositions, mMultiPosition);
					}
					size = 2;
				} else {
					// 清空状态
					mFreePositions.clear();
					mMultiPosition = -1;
					mSelectedGuoguan = "2串1";
					mFreePositions.add(0);
					mGuoguanStylePopuWindow.resetData(new String[] { "2串1" },
							new String[] {}, mFreePositions, mMultiPosition);
					size = 2;
				}

			} else {

				// The same caps as in initData. Because the count here is already at least 3, the
				// row index size - 3 stays within 0 to 5.
				size = size > 8 ? 8 : size;
				if (type == 0 && mZqPos == 3 && size > 6) {
					size = 6;
				}
				if (type == 0 && mZqPos == 4 && size > MAX_SFC_MATCH_COUNT) {
					size = MAX_SFC_MATCH_COUNT;
				}
				if (type == 1 && mLqPos == 3
				        && size > MAX_SFC_MATCH_COUNT ||
				        (BBFragment.isHtContainSfc
				        && mLqPos == 4 && size > MAX_SFC_MATCH_COUNT)
				        || type == 0 && mZqPos == 2
				        && size > MAX_SFC_MATCH_COUNT
				        || (mZqPos == 5 && FbBuycenterFragment.mContainsBBZ && size > MAX_SFC_MATCH_COUNT)) {
					size = MAX_SFC_MATCH_COUNT;
				}
				if (type == 0 && mZqPos == 5 && FbBuycenterFragment.mContainsOnlyZjq
				        && size > 6) {
					size = 6;
				}
				if (hasDanguanData) {
					// 清空状态
					mFreePositions.clear();
					mMultiPosition = -1;
					mSelectedGuoguan = "单关";
					mFreePositions.add(0);
					if (isDanGuan) {
						mGuoguanStylePopuWindow.resetData(new String[] { "单关" },
								new String[] {}, mFreePositions, mMultiPosition);
					} else {
						mGuoguanStylePopuWindow.resetData(JCZQ_GUOGUAN_BF[size - 3],
								JCZQ_DUOCHUAN[size - 3], mFreePositions, mMultiPosition);
					}
				} else {
					// 清空状态
					mFreePositions.clear();
					mMultiPosition = -1;
					mSelectedGuoguan = "2串1";
					mFreePositions.add(0);
					mGuoguanStylePopuWindow.resetData(JCLQ_GUOGUAN[size - 3],
							JCZQ_DUOCHUAN[size - 3], mFreePositions, mMultiPosition);
				}
			}

		}
		return size;

	}

	private boolean mIsAllchouseHasDanguan = false;

	/***
	 * 检查所选比赛是否都开售单关；isAdapter 为 true 时使用投注列表中的比赛数据
	 */
	private boolean checkIsAllDanGuanData(boolean isAdapter) {
		boolean isAllKaishouDanGuan = false;
		if (!isAdapter) {
			if (type == 0) {
				boolean[] saleDanGuan = null;
				boolean[] isAllKaishouDanGuans = null;
				boolean isMixture = mZqPos == 5;
				saleDanGuan = new boolean[FbBuycenterFragment.mSelectedMatches.size()];
				isAllKaishouDanGuans = new boolean[FbBuycenterFragment.mSelectedMatches.size()];
				int ii = 0;
				Iterator<LotteryFootBall> iterFootBall = FbBuycenterFragment.mSelectedMatches
				        .iterator();
				while (iterFootBall.hasNext()) {
					saleDanGuan[ii] = true;
					isAllKaishouDanGuans[ii] = true;
					LotteryFootBall mdata = iterFootBall.next();
					String selectedNums = FbBuycenterFragment.mSeletcedMatchIds
					        .get(mdata.getItemid());
					String isal = mdata.getIsale();
					if (!TextUtils.isEmpty(isal)
					        && !TextUtils.isEmpty(selectedNums)) {
						if (isMixture) {
							saleDanGuan[ii] = LotterySaleUtil.isSelectionValid(isal, selectedNums);
						}
						isAllKaishouDanGuans[ii] = LotterySaleUtil.isSaleMatch(isal, mZqPos, false, true);
					}
					ii++;
				}
				if (!is2X1) {
					boolean saleDanGuanTemp = isBooleanArrayContainFalse(saleDanGuan);
					boolean isAllKaishouDanGuanTemp = isBooleanArrayContainFalse(isAllKaishouDanGuans);
					Logger2.info(TAG, "saleDanGuan:" + saleDanGuanTemp + ", isAllKaishouDanGuan:"
							+ isAllKaishouDanGuanTemp + ", 是否是混合：" + isMixture);
					// 混合投注根据具体的玩法判断设置过关方式列表
					isAllKaishouDanGuan = isMixture ? saleDanGuanTemp : isAllKaishouDanGuanTemp;
				}
			} else if (type == 1) {
				// 判断是否 HH
				boolean isHH = mLqPos == 4;
				boolean[] isBBAllDanGuanSale = new boolean[BBFragment.SELECTED_MATCHES
				        .size()];
				boolean[] isBBHHAllDanGuanSale = new boolean[BBFragment.SELECTED_MATCHES
				        .size()];
				Iterator<LotteryFootBall> iterSelectedMatches = BBFragment.SELECTED_MATCHES
				        .iterator();
				int l = 0;
				while (iterSelectedMatches.hasNext()) {
					isBBAllDanGuanSale[l] = true;
					isBBHHAllDanGuanSale[l] = true;// 混合投注
					LotteryFootBall mdata = iterSelectedMatches.next();
					String selectedNums = BBFragment.SELECTED_MATCHES_ID
					        .get(mdata.getItemid());
					if (!TextUtils.isEmpty(mdata.getIsale())
					        && !TextUtils.isEmpty(selectedNums)) {
						if (isHH) {
							isBBHHAllDanGuanSale[l] = LotterySaleUtil.isSpecialValid(
							        mdata.getIsale(), selectedNums);
						}
						isBBAllDanGuanSale[l] = LotterySaleUtil.isSaleMatch(mdata.getIsale(), mLqPos, true, true);
					}
					l++;
				}
				boolean isBBAllDanGuanSaleTemp = isBooleanArrayContainFalse(isBBAllDanGuanSale);
				boolean isBBHHAllDanGuanSaleTemp = isBooleanArrayContainFalse(isBBHHAllDanGuanSale);
				Logger2.info(TAG, "isBBAllDanGuanSale:" + isBBAllDanGuanSaleTemp
				        + ", isBBHHAllDanGuanSale:" + isBBHHAllDanGuanSaleTemp + ", 是否是混合："
				        + isHH);
				// 混合投注根据具体的玩法判断设置过关方式列表
				isAllKaishouDanGuan = isHH ? isBBHHAllDanGuanSaleTemp : isBBAllDanGuanSaleTemp;
			}

		} else {
			// With isAdapter true, the adapter's list is used, so matches removed on this screen
			// are already excluded. Ids are trimmed before the lookup, which the other branch does
			// not do.
			boolean[] isAllKaishouDanGuans = new boolean[mTouzhuAdapter.getSelectMes()
			        .size()];
			boolean[] saleDanGuan = new boolean[mTouzhuAdapter.getSelectMes().size()];
			boolean isMixture = mZqPos == 5;
			boolean isBBHunHe = mLqPos == 4;
			int kk = 0;
			Iterator<LotteryFootBall> iter = mTouzhuAdapter.getSelectMes().iterator();
			while (iter.hasNext()) {
				LotteryFootBall mdata = iter.next();
				String selectedNums = mTouzhuAdapter.getSelectedIds().get(mdata.getItemid().trim());
				if (type == 0) {
					saleDanGuan[kk] = true;
					isAllKaishouDanGuans[kk] = true;
					if (!TextUtils.isEmpty(mdata.getIsale()) && !TextUtils.isEmpty(selectedNums)) {
						if (isMixture) {
							saleDanGuan[kk] = LotterySaleUtil.isSelectionValid(mdata.getIsale(), selectedNums);
						}
						isAllKaishouDanGuans[kk] = LotterySaleUtil.isSaleMatch(mdata.getIsale(), mZqPos, false, true);

					}
					kk++;
				} else if (type == 1) {

					saleDanGuan[kk] = true;
					isAllKaishouDanGuans[kk] = true;
					if (!TextUtils.isEmpty(mdata.getIsale()) && !TextUtils.isEmpty(selectedNums)) {
						if (isBBHunHe) {
							saleDanGuan[kk] = LotterySaleUtil.isSpecialValid(
							        mdata.getIsale(), selectedNums);
						}
						isAllKaishouDanGuans[kk] = LotterySaleUtil.isSaleMatch(mdata.getIsale(), mLqPos, true, true);
					}
					kk++;
				}
			}

			boolean saleDanGuanTemp = isBooleanArrayContainFalse(saleDanGuan);
			boolean isAllKaishouDanGuanTemp = isBooleanArrayContainFalse(isAllKaishouDanGuans);
			Logger2.info(TAG, "saleDanGuan:" + saleDanGuanTemp + ", isAllKaishouDanGuan:"
					+ isAllKaishouDanGuanTemp + ", 是否是混合：" + (type == 0 ? isMixture : isBBHunHe));
			if (type == 0) {
				if (!is2X1) {
					isAllKaishouDanGuan = isMixture ? saleDanGuanTemp : isAllKaishouDanGuanTemp;
				}
			} else if (type == 1) {
				isAllKaishouDanGuan = isBBHunHe ? saleDanGuanTemp : isAllKaishouDanGuanTemp;
			}
		}
		return isAllKaishouDanGuan;
	}

	/***
	 * 刷新多串过关的提示
	 * 
	 * @param view
	 * @param info
	 */
	private void refreshMuitliGuoguanHint(TextView view, String info) {
		if (view != null && !TextUtils.isEmpty(info) && !TextUtils.isEmpty(info)) {
			mMuitliHint.setText(info);
		}
	}

	/**
	 * Stores the picked style, tells the adapter, refreshes the text and recomputes. posType 0
	 * hides the multi-pass hint, and posType 1 shows the combo formula from LotteryLookup for the
	 * picked key.
	 */
	@Override
	public void choiceCallBack(int posType, int position, String content) {

		mSelectedGuoguan = content;
		mTouzhuAdapter.setDanSize(content);// 设置单关
		setGuoguanText();
		setGuoGuan();
		switch (posType) {
		case 0:
			if (mMuitliHint != null) {
				mMuitliHint.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (mMuitliHint != null && mMuitliHint.getVisibility() != View.VISIBLE) {
				mMuitliHint.setVisibility(View.VISIBLE);
			}
			refreshMuitliGuoguanHint(mMuitliHint,
			        LotteryLookup.getComboFormula(content));
			break;
		default:
			break;
		}
	}

	/***
	 * 比赛数变化时重置过关方式
	 */
	@Override
	public void matchCountChange(int matchCount, int pos) {
		Logger2.debug("balltest", "MatchCountChange:" + matchCount);
		updateData();
		mMatchAdd.setText("添加赛事(已选" + matchCount + "场)");
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);

		String oldGuoguan = mSelectedGuoguan;
		Logger2.debug("balltest", "old guoguan=" + mSelectedGuoguan);
		int maxCount = resetGuoguanData();
		// The count is capped at the largest pass size the popup now offers.
		if (matchCount > maxCount) {
			matchCount = maxCount;
		}

		if (matchCount < pos && !DEFAULT_GUOGUAN.equals(mSelectedGuoguan)) {
			String[] guoguans = mSelectedGuoguan.split(",");
			List<String> tempList = new ArrayList<String>();
			for (String gg : guoguans) {
				// A key stays when its leading count fits the remaining matches, and "单关" stays
				// when at least one match remains. A key with no "串" makes the method return at
				// once, skipping the toast and the refresh below.
				if (gg.equals("单关") && matchCount >= 1) {
					tempList.add(gg);
				} else {
					int index = gg.indexOf("串");
					if (index == -1) {
						return;
					}
					String countText = gg.substring(0, index);
					try {
						int n = Integer.parseInt(countText);
						if (n <= matchCount) {
							tempList.add(gg);
						}
					} catch (NumberFormatException e) {
						Logger2.debug("balltest", e.toString());
					}
				}
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tempList.size(); i++) {
				String guoguan = tempList.get(i);
				if (i == 0) {
					sb.append(guoguan);
				} else {
					sb.append("," + guoguan);
				}
			}
			String newGuoguan = sb.toString();
			// If no key survives, the style falls back to the unset default, so mGuoguanSet turns
			// false and placeholders show.
			if (newGuoguan.length() > 0) {
				mSelectedGuoguan = newGuoguan;
			} else {
				mSelectedGuoguan = DEFAULT_GUOGUAN;
			}
			Logger2.debug("balltest", "new guoguan=" + mSelectedGuoguan);
		}

		if (!oldGuoguan.equals(mSelectedGuoguan)) {
			showToast("过关方式已发生变化");
		}

		setGuoguanText();
		setGuoGuan();
	}

	/***
	 * 把投注列表中的比赛和选项同步回购买页
	 */
	public void updateData() {
		switch (type) {
		case 0:
			FbBuycenterFragment.mSelectedMatches.clear();
			FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
			FbBuycenterFragment.mSeletcedMatchIds.clear();
			FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
			FbBuycenterFragment.isMatchChanedByUser = true;
			break;
		case 1:
			BBFragment.SELECTED_MATCHES.clear();
			BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
			BBFragment.SELECTED_MATCHES_ID.clear();
			BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
			BBFragment.isMatchChanedByUser = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Formatted maximum bonus for the current multiple, set by both calculators. It is sent as the
	 * money range to payment and into the saved bet URL.
	 */
	private String mMaxRange;

	/**
	 * 刷新奖金优化按钮显示状态
	 */
	private void updateBonusOptimizeButtonVisibility() {
		if ("91".equals(mLotteryType)
				|| "92".equals(mLotteryType)
				|| "93".equals(mLotteryType)
				|| FbBuycenterFragment.mContainsBBZ
				|| FbBuycenterFragment.mContainsOnlyZjq
				|| (type == 0
						&& 6 == mZqPos)) {
			mBonusOptimize.setVisibility(View.VISIBLE);
		} else {
			mBonusOptimize.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the text and the adapter only. No recomputation starts here, so the price waits for
	 * the next setGuoGuan call.
	 */
	@Override
	public void changeMuitliChuan(String content) {
		Logger2.debug(TAG, "changeMuitliChuan value" + content);
		if (!TextUtils.isEmpty(content)) {
			mSelectedGuoguan = content;
			setGuoguanText();
			mTouzhuAdapter.setDanSize(content);
		}
	}

	/**
	 * 在后台计算注数和理论奖金
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Priority 10 is Android's background level, so the computation yields to the UI
			// thread.
			android.os.Process.setThreadPriority(10);
			touzhuCode = FootballTicketUtil.buildTicketString(type, mZqPos, mTouzhuAdapter);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateBonusOptimizeButtonVisibility();
				}
			});

			choice = mGuoguan.getText().toString().replaceAll("串", "*").replaceAll("单关", "1*1");
			touzhuCode += "|" + choice;
			// 注码格式错误时沿用之前的计算结果
			switch (type) {
			case 0: {
				switch (mZqPos) {
				case 0: {
					FootballSpfParser spf = new FootballSpfParser();
					try {
						gcc = spf.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 1: {
					RqspfTicketParser rqspf = new RqspfTicketParser();
					try {
						gcc = rqspf.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 2: {
					CbfCodeParser cbf = new CbfCodeParser();
					try {
						gcc = cbf.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 3: {
					JqsTicketParser2 jqs = new JqsTicketParser2();
					try {
						gcc = jqs.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 4: {
					BqcCodeParser bqc = new BqcCodeParser();
					try {
						gcc = bqc.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 5:
				case 6: {
					FootballMixedParser hh = new FootballMixedParser();
					try {
						hh.setSingleAllowed(checkIsAllDanGuanData(true));
						gcc = hh.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				default:
					break;
				}
				break;
			}
			case 1: {

				switch (mLqPos) {
				case 0: {
					BasketballSfParser sf = new BasketballSfParser();
					try {
						gcc = sf.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 1: {

					BasketballRfsfParser rfsf = new BasketballRfsfParser();
					try {
						gcc = rfsf.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 2: {
					BasketballDxfParser dxf = new BasketballDxfParser();
					try {
						gcc = dxf.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 3: {
					SfcCodeParser sfc = new SfcCodeParser();
					try {
						gcc = sfc.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				case 4: {
					BasketballMixedParser hh = new BasketballMixedParser();
					try {
						hh.setSingleAllowed(checkIsAllDanGuanData(true));
						gcc = hh.parse(touzhuCode);
						mPrice = gcc.getMoney();
						lists = gcc.getTickets();
					} catch (CodeFormatException e) {
					}
					break;
				}
				default:
					break;
				}
				break;
			}
			default:
				break;
			}
			// Football mixed and 2-choose-1 codes whose last pass key ends in "*1" use the per-SP
			// calculator fed by the adapter. Everything else goes through the parsed tickets. For
			// example, "...|2*1,3*1" uses calHtReward and "...|3*4" uses calMostAward.
			if (type == 0 && (mZqPos == 5 || mZqPos == 6) && touzhuCode.endsWith("*1")) {
				calHtReward();
			} else {
				calMostAward();
			}
		}
	};

	/**
	 * On cancel, the popup's static selection is refilled from this screen's saved positions so it
	 * redraws the last confirmed choice.
	 */
	@Override
	public void doCancel() {
		GuoguanStylePopuWindow newGuogua = mGuoguanStylePopuWindow;
		GuoguanStylePopuWindow.mMultiPosition = mMultiPosition;
		GuoguanStylePopuWindow.mFreePositions.addAll(mFreePositions);
		newGuogua.notifyDataSetChanged();
	}

	/**
	 * Copies the popup's static selection into this screen's statics, so showGuoguan can pass it
	 * back next time, and then recomputes for the new style.
	 */
	@Override
	public void doConfirm(int freePos, int multiPos, String content) {
		Logger2.debug(TAG, "GuoguanStylePopuWindow:" + freePos);
		Logger2.debug(TAG, "GuoguanStylePopuWindow:" + multiPos);
		Logger2.debug(TAG, "GuoguanStylePopuWindow:" + content);
		mMultiPosition = GuoguanStylePopuWindow.mMultiPosition;
		mFreePositions.clear();
		mFreePositions.addAll(GuoguanStylePopuWindow.mFreePositions);
		mSelectedGuoguan = content;
		mTouzhuAdapter.setDanSize(content);// 设置单关
		setGuoguanText();
		setGuoGuan();
	}

	/**
	 * A banker toggle in the adapter changes the code, so the price is recomputed.
	 */
	@Override
	public void onDanSet() {
		setGuoGuan();
	}

	@Override
	public void onContentChange() {

		Logger2.debug(TAG, "onContentChange ====== ");
		// 拿到所有的变化数据进行过关计算
		updateData();
		setGuoGuan();
	}

	@Override
	public void onBackPressed() {

		// Back is ignored while mGuoguanShowing is set and the popup shows.
		if (mGuoguanShowing && mGuoguanStylePopuWindow.isShowing()) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Registered at the end of initData. onDestroy unregisters it inside a try because initData
	 * can return before registering it.
	 */
	private CloseReceiver mCloaseReceiver = new CloseReceiver();
	public static final String ACTION = "com.lormevio.lottery.closeactivity";
	public static final String LOTTERY_TYPE = "LOTTERY_TYPE";
	public static final String LOTTERY_TYPE_BASKETBALL = "LOTTERY_TYPE_BASKETBALL";
	public static final String LOTTERY_TYPE_GYJ = "LOTTERY_TYPE_GYJ";
	public static final String LOTTERY_ALL_DANGUAN_SALE = "LOTTERY_ALL_DANGUAN_SALE";
	public static final String LOTTERY_MSG = "LOTTERY_MSG";

	public static boolean Need_Refresh_Guoguan = false;

	/**
	 * ACTION flags both buy fragments as changed and closes this screen. A level-change broadcast
	 * relabels the confirm button from its extra, which defaults to level 0.
	 */
	class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION.equals(action)) {
				FbBuycenterFragment.isMatchChaned = true;
				BBFragment.isMatchChaned = true;
				finish();
			} else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
				int UserLevel = intent.getIntExtra("KEY_USER_LEVEL", 0);
				updateUIByUserLevel(UserLevel);
			}
		}
	}

	/**
	 * Clears the static pass positions, unregisters the receiver and stops a running computation,
	 * so the next screen starts clean.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFreePositions.clear();
		mMultiPosition = -1;

		try {
			if (null != mCloaseReceiver) {
				unregisterReceiver(mCloaseReceiver);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		if (null != computeThread) {
			if (computeThread.isAlive()) {
				computeThread.interrupt();
				computeThread = null;
			}
		}
	}

	/**
	 * A hardware back key release saves the adapter's selection back to the buy page before the
	 * default handling runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (type) {
			case 0:
				FbBuycenterFragment.mSelectedMatches.clear();
				FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
				FbBuycenterFragment.mSeletcedMatchIds.clear();
				FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
				FbBuycenterFragment.isMatchChanedByUser = true;
				break;
			case 1:
				BBFragment.SELECTED_MATCHES.clear();
				BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
				BBFragment.SELECTED_MATCHES_ID.clear();
				BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
				BBFragment.isMatchChanedByUser = true;
				break;
			default:
				break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	private enum StatusCheckType {
		Hemai, TouZhu,
	}

	private StatusCheckType mStatusCheckType;

	/**
	 * SP lists copied from the adapter on each calHtReward run: max and min for non-banker
	 * matches, and the banker matches' own max and min lists.
	 */
	ArrayList<Float> maxSp = new ArrayList<Float>();
	ArrayList<Float> minSp = new ArrayList<Float>();
	ArrayList<Float> maxDanSp = new ArrayList<Float>();
	ArrayList<Float> minDanSp = new ArrayList<Float>();

	/**
	 * Accumulators for calHtReward. The maximum is summed over combos, the minimum is the lowest
	 * single combo, and the banker products start at 1 so an empty banker list leaves them
	 * neutral.
	 */
	double mMaxMoney = 0.0;
	double mMinMoney = Double.MAX_VALUE;
	String mTempMinMoney = null;
	double mMaxDanMoney = 1.0;
	double mMinDanMoney = 1.0;
	int mDanSize = 0;
	/**
	 * Two decimals for the bonus text. For example, 153.0 formats as "153.00".
	 */
	DecimalFormat df = new DecimalFormat("#.00");

	private String printList(ArrayList<Float> data) {
		StringBuilder builder = new StringBuilder();
		Iterator<Float> iter = data.iterator();
		while (iter.hasNext()) {
			Float temp = iter.next();
			builder.append(temp + ",");
		}
		return builder.toString();
	}

	/***
	 * 计算混合过关模式的 最大可能奖金和最小可能奖金
	 */

	private synchronized void calHtReward() {
		mMaxMoney = 0.0;
		mMinMoney = Double.MAX_VALUE;
		mMaxDanMoney = 1.0;
		mMinDanMoney = 1.0;
		String temp = touzhuCode.substring(touzhuCode.lastIndexOf("|") + 1);
		String chuan[] = temp.split(",");
		int chuanArrays[] = new int[chuan.length];
		for (int i = 0; i < chuan.length; i++) {
			String value = chuan[i].replace("*", "");
			chuanArrays[i] = Integer.parseInt(value);
		}
		maxSp = mTouzhuAdapter.getMaxSps();
		minSp = mTouzhuAdapter.getMinSpsWithOutDan();
		maxDanSp = mTouzhuAdapter.getDanMaxSps();
		minDanSp = mTouzhuAdapter.getDanMinSps();
		ArrayList<String> danguan = mTouzhuAdapter.getDanData();
		Iterator<Float> iterMaxDan = maxDanSp.iterator();
		Iterator<Float> iterMinDan = minDanSp.iterator();
		while (iterMaxDan.hasNext()) {
			mMaxDanMoney *= iterMaxDan.next().floatValue();
		}
		while (iterMinDan.hasNext()) {
			mMinDanMoney *= iterMinDan.next().floatValue();
		}
		// Banker count. calReward subtracts it so the combo size only counts non-banker matches.
		mDanSize = danguan.size();
		int allSize = mTouzhuAdapter.getSelectedMatches();
		int size = chuanArrays.length;
		// Each key expands into calls for k-match parts. The second argument is a
		// PriceUtil.combination count over the remaining matches and scales both ends. For example,
		// 3串4 with 3 matches calls calReward(2, C(1,1)=1) and then calReward(3).
		for (int i = 0; i < size; i++) {
			switch (chuanArrays[i]) {
			case 11: {
				calReward(1);
				break;
			}
			case 21: {
				calReward(2);
				break;
			}
			case 33: {
				calReward(2, PriceUtil.combination(allSize - 2, 1));
				break;
			}
			case 31: {
				calReward(3);
				break;
			}
			case 34: {
				calReward(2, PriceUtil.combination(allSize - 2, 1));
				calReward(3);
				break;
			}

			case 41: {
				calReward(4);
				break;
			}
			case 44: {
				calReward(3, PriceUtil.combination(allSize - 3, 1));
				break;
			}
			case 45: {
				calReward(3, PriceUtil.combination(allSize - 3, 1));
				calReward(4);
				break;
			}

			case 46: {
				calReward(2, PriceUtil.combination(allSize - 2, 2));
				break;
			}
			case 411: {
				calReward(2, PriceUtil.combination(allSize - 2, 2));
				calReward(3, PriceUtil.combination(allSize - 3, 1));
				calReward(4);
				break;
			}

			case 51: {
				calReward(5);
				break;
			}
			case 56: {
				calReward(4, PriceUtil.combination(allSize - 4, 1));
				calReward(5);
				break;
			}

			case 55: {
				calReward(4, PriceUtil.combination(allSize - 4, 1));
				break;
			}
			case 510: {
				calReward(2, PriceUtil.combination(allSize - 2, 3));
				break;
			}
			case 520: {
				calReward(2, PriceUtil.combination(allSize - 2, 3));
				calReward(3, PriceUtil.combination(allSize - 3, 2));
				break;
			}
			case 516: {
				calReward(3, PriceUtil.combination(allSize - 3, 2));
				calReward(4, PriceUtil.combination(allSize - 4, 1));
				calReward(5);
				break;
			}
			case 526: {
				calReward(2, PriceUtil.combination(allSize - 2, 3));
				calReward(3, PriceUtil.combination(allSize - 3, 2));
				calReward(4, PriceUtil.combination(allSize - 4, 1));
				calReward(5);
				break;
			}
			case 66: {
				calReward(5, PriceUtil.combination(allSize - 5, 1));
				break;
			}
			case 67: {
				calReward(5, PriceUtil.combination(allSize - 5, 1));
				calReward(6);
				break;
			}
			case 61: {
				calReward(6);
				break;
			}
			case 620: {
				calReward(3, PriceUtil.combination(allSize - 3, 3));
				break;
			}
			case 635: {
				calReward(2, PriceUtil.combination(allSize - 2, 4));
				calReward(3, PriceUtil.combination(allSize - 3, 3));
				break;
			}
			case 642: {
				calReward(3, PriceUtil.combination(allSize - 3, 3));
				calReward(4, PriceUtil.combination(allSize - 4, 2));
				calReward(5, PriceUtil.combination(allSize - 5, 1));
				calReward(6);
				break;
			}
			case 657: {
				calReward(2, PriceUtil.combination(allSize - 2, 4));
				calReward(3, PriceUtil.combination(allSize - 3, 3));
				calReward(4, PriceUtil.combination(allSize - 4, 2));
				calReward(5, PriceUtil.combination(allSize - 5, 1));
				calReward(6);
				break;
			}
			case 650: {
				calReward(2, PriceUtil.combination(allSize - 2, 4));
				calReward(3, PriceUtil.combination(allSize - 3, 3));
				calReward(4, PriceUtil.combination(allSize - 4, 2));
				break;
			}
			case 622: {
				calReward(4, PriceUtil.combination(allSize - 4, 2));
				calReward(5, PriceUtil.combination(allSize - 5, 1));
				calReward(6);
				break;
			}
			case 615: {
				calReward(2, PriceUtil.combination(allSize - 2, 4));
				break;
			}
			case 77: {
				calReward(6, PriceUtil.combination(allSize - 6, 1));
				break;
			}
			case 78: {
				calReward(6, PriceUtil.combination(allSize - 6, 1));
				calReward(7);
				break;
			}
			case 71: {
				calReward(7);
				break;
			}
			case 721: {
				calReward(5, PriceUtil.combination(allSize - 5, 2));
				break;
			}
			case 88: {
				calReward(7, PriceUtil.combination(allSize - 7, 1));
				break;
			}
			case 89: {
				calReward(7, PriceUtil.combination(allSize - 7, 1));
				calReward(8);
				break;
			}
			case 81: {
				calReward(8);
				break;
			}
			case 870: {
				calReward(4, PriceUtil.combination(allSize - 4, 4));
				break;
			}
			case 856: {
				calReward(5, PriceUtil.combination(allSize - 5, 3));
				break;
			}
			case 828: {
				calReward(6, PriceUtil.combination(allSize - 6, 2));
				break;
			}
			case 735: {
				calReward(4, PriceUtil.combination(allSize - 4, 3));
				break;
			}
			case 7120: {
				calReward(2, PriceUtil.combination(allSize - 2, 5));
				calReward(3, PriceUtil.combination(allSize - 3, 4));
				calReward(4, PriceUtil.combination(allSize - 4, 3));
				calReward(5, PriceUtil.combination(allSize - 5, 2));
				calReward(6, PriceUtil.combination(allSize - 6, 1));
				calReward(7);
				break;
			}
			case 8247: {
				calReward(2, PriceUtil.combination(allSize - 2, 6));
				calReward(3, PriceUtil.combination(allSize - 3, 5));
				calReward(4, PriceUtil.combination(allSize - 4, 4));
				calReward(5, PriceUtil.combination(allSize - 5, 3));
				calReward(6, PriceUtil.combination(allSize - 6, 2));
				calReward(7, PriceUtil.combination(allSize - 7, 1));
				calReward(8);
				break;
			}
			default:
				break;
			}
		}
		Message msg = Message.obtain();
		msg.what = 0;
		mMaxRange = df.format(mMaxMoney * 2 * mBeishu);
		if (mMinMoney != Float.MAX_VALUE) {
			msg.obj = df.format(mMinMoney * 2 * mBeishu) + "~" + mMaxRange;
		} else {
			msg.obj = "" + mMaxRange;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * 累加 n 串 1 的奖金
	 * 
	 * @param n
	 *            串关场次
	 */

	private void calReward(int n) {
		mMaxMoney += mMaxDanMoney * Utility.combinationSpSum(maxSp, n - mDanSize);
		double temp = mMinDanMoney * Utility.calMinBonus(minSp, n - mDanSize);
		if (mMinMoney > temp) {
			mMinMoney = temp;
		}
	}

	/**
	 * Same as calReward(n), with both the added maximum and the candidate minimum multiplied by m,
	 * the number of larger combos each part appears in.
	 */
	private void calReward(int n, int m) {
		mMaxMoney = mMaxDanMoney * Utility.combinationSpSum(maxSp, n - mDanSize) * m + mMaxMoney;
		double temp = mMinDanMoney * Utility.calMinBonus(minSp, n - mDanSize) * m;
		if (mMinMoney > temp) {
			mMinMoney = temp;
		}
	}

	/**
	 * 计算最多奖金，最少奖金
	 */

	private void calMostAward() {
		if (lists != null) {
			double mostAward = 0.0;
			double leastAward = Float.MAX_VALUE;
			try {
				HashMap<String, LotteryFootBall> selectData = mTouzhuAdapter.getSelectedMatchMap();
				Iterator<Object> iter = lists.iterator();
				while (iter.hasNext()) {
					Object item = iter.next();
					String[] tickets = null;
					switch (type) {
					case 0: {
						String ticketText = ((Bet) item).describe();
						tickets = ticketText.split(";");
						break;
					}
					case 1: {
						String ticketText = ((Ticket) item).formatTicket();
						tickets = ticketText.split(";");
						break;
					}
					default:
						break;
					}
					for (int k = 0; k < tickets.length; k++) {
						double subLeat = Double.MAX_VALUE;
						double subList = 0.0;
						String ticket = tickets[k];
						// The items sit between the first and last "|", and the pass key follows
						// the last "|". For example, "SPF|001=3/1,002=0|2*1" gives items
						// "001=3/1,002=0" and key "21".
						String contents = ticket.substring(ticket.indexOf("|") + 1, ticket.lastIndexOf("|"));
						String[] itemsData = contents.split(",");
						String chuan = ticket.substring(ticket.lastIndexOf("|") + 1).replace("*", "").trim();
						ArrayList<Float> maxSps = new ArrayList<Float>();
						ArrayList<Float> minSps = new ArrayList<Float>();
						for (int i = 0; i < itemsData.length; i++) {
							// 可能多个玩法选项
							String playType = null;
							String content = itemsData[i];
							String id;
							String secondCate;
							if (type == 1 && mLqPos == 4
							        || (type == 0 && mZqPos == 5)
							        || (type == 0 && mZqPos == 6)) {
								// Mixed items carry their play after ">". With two "=", the id is
								// before the first "=", the play runs from ">" to the last "=" and
								// the picks follow it. Otherwise, the id is before ">". For
								// example, "001>SPF=3/1" gives id 001, play SPF and picks "3/1".
								if (content.indexOf("=") != content.lastIndexOf("=")) {
									id = content.substring(0, content.indexOf("="));
									playType = content.substring(
									        content.indexOf(">") + 1,
									        content.lastIndexOf("="));
									secondCate = content.substring(
									        content.lastIndexOf("=") + 1,
									        content.length());
								} else {

									id = content.substring(0, content.indexOf(">"));
									playType = content.substring(
									        content.indexOf(">") + 1,
									        content.indexOf("="));
									secondCate = content.substring(
									        content.indexOf("=") + 1,
									        content.length());

								}

							} else {
								// Single-play items are "id=picks", and the play code comes from
								// the current position rather than from the item.
								id = content.substring(0, content.indexOf("="));
								secondCate = content.substring(
								        content.indexOf("=") + 1,
								        content.length());
								String strType = ticket.substring(0, ticket.indexOf("|"));
								if (!strType.equals("CBF")
								        && !strType.equals("JQS") && !strType.equals("BQC")
								        && (!FbBuycenterFragment.mContainsBBZ
								                || !FbBuycenterFragment.mContainsOnlyZjq)
								        && type != 1
								        && (mLqPos != 4 || mLqPos != 3)) {
									secondCate = secondCate.replace("/", "").trim();
								}
								switch (type) {
								case 0:
									switch (mZqPos) {
									case 0:
										playType = "SPF";
										break;
									case 1:
										playType = "RQSPF";
										break;
									case 2:
										playType = "CBF";
										break;
									case 3:
										playType = "JQS";
										break;
									case 4:
										playType = "BQC";
										break;
									default:
										playType = "";
										break;
									}
									break;
								case 1:
									switch (mLqPos) {
									case 0:
										playType = "SF";
										break;
									case 1:
										playType = "RFSF";
										break;
									case 2:
										playType = "DXF";
										break;
									case 3:
										playType = "SFC";
										break;
									default:
										playType = "";
										break;
									}
									break;
								default:
									playType = "";
									break;
								}

							}
							LotteryFootBall selectGame = selectData.get(id);
							switch (type) {
							case 0:
								// The odds string is win,draw,lose, with pick "3" at index 0, "1"
								// at 1 and "0" at 2. With two picks, the SPs are ordered into min
								// and max; with all three, the smallest and largest are taken. For
								// example, odds "1.50,3.20,5.00" and picks "30" give min 1.50 and
								// max 5.00.
								if (playType.equals("SPF")) {
									String spf = selectGame.getSpf();
									String[] spfs = spf.split(",");
									float maxSpfSp = 1;
									float minSpfSp = 1;
									if (secondCate.contains("/")) {
										secondCate = secondCate.replaceAll("/", "");
									}
									switch (secondCate.length()) {
									case 1:
										if (secondCate.equals("3")) {
											minSpfSp = Float.parseFloat(spfs[0]);
										} else if (secondCate.equals("1")) {
											minSpfSp = Float.parseFloat(spfs[1]);
										} else if (secondCate.equals("0")) {
											minSpfSp = Float.parseFloat(spfs[2]);
										}
										maxSpfSp = minSpfSp;
										break;
									case 2: {
										String first = secondCate.charAt(0) + "";
										String second = secondCate.charAt(1) + "";
										switch (Integer.valueOf(first.trim())) {
										case 3:
											minSpfSp = Float.parseFloat(spfs[0]);
											break;
										case 1:
											minSpfSp = Float.parseFloat(spfs[1]);
											break;
										case 0:
											minSpfSp = Float.parseFloat(spfs[2]);
											break;
										}
										maxSpfSp = -1;
										switch (Integer.valueOf(second.trim())) {
										case 3:
											maxSpfSp = Float.parseFloat(spfs[0]);
											break;
										case 1:
											maxSpfSp = Float.parseFloat(spfs[1]);
											break;
										case 0:
											maxSpfSp = Float.parseFloat(spfs[2]);
											break;
										}

										if (!(minSpfSp < maxSpfSp)) {
											float temp = maxSpfSp;
											maxSpfSp = minSpfSp;
											minSpfSp = temp;
										}
										break;
									}
									case 3: {
										float fir = Float.parseFloat(spfs[0]);
										float sec = Float.parseFloat(spfs[1]);
										float thi = Float.parseFloat(spfs[2]);
										if (fir < sec) {
											minSpfSp = fir < thi ? fir : thi;
											maxSpfSp = sec < thi ? thi : sec;
										} else {
											minSpfSp = sec < thi ? sec : thi;
											maxSpfSp = fir < thi ? thi : fir;
										}
										break;
									}
									default:
										break;
									}
									maxSps.add(maxSpfSp);
									minSps.add(minSpfSp);
								} else if (playType.equals("RQSPF")) {
									String spf = selectGame.getRqspf();
									String[] spfs = spf.split(",");
									float maxSpfSp = 1;
									float minSpfSp = 1;
									if (secondCate.contains("/")) {
										secondCate = secondCate.replaceAll("/", "");
									}
									switch (secondCate.length()) {
									case 1:
										if (secondCate.equals("3")) {
											minSpfSp = Float.parseFloat(spfs[0]);
										} else if (secondCate.equals("0")) {
											minSpfSp = Float.parseFloat(spfs[2]);
										} else if (secondCate.equals("1")) {
											minSpfSp = Float.parseFloat(spfs[1]);
										}
										maxSpfSp = minSpfSp;
										break;
									case 2: {
										String first = secondCate.charAt(0) + "";
										String second = secondCate.charAt(1) + "";
										switch (Integer.valueOf(first.trim())) {
										case 3:
											minSpfSp = Float.parseFloat(spfs[0]);
											break;
										case 1:
											minSpfSp = Float.parseFloat(spfs[1]);
											break;
										case 0:
											minSpfSp = Float.parseFloat(spfs[2]);
											break;
										}
										maxSpfSp = -1;
										switch (Integer.valueOf(second.trim())) {
										case 3:
											maxSpfSp = Float.parseFloat(spfs[0]);
											break;
										case 1:
											maxSpfSp = Float.parseFloat(spfs[1]);
											break;
										case 0:
											maxSpfSp = Float.parseFloat(spfs[2]);
											break;
										}
										if (!(minSpfSp < maxSpfSp)) {
											float temp = maxSpfSp;
											maxSpfSp = minSpfSp;
											minSpfSp = temp;
										}
										break;
									}
									case 3: {
										float fir = Float.parseFloat(spfs[0]);
										float sec = Float.parseFloat(spfs[1]);
										float thi = Float.parseFloat(spfs[2]);
										if (fir < sec) {
											minSpfSp = fir < thi ? fir : thi;
											maxSpfSp = sec < thi ? thi : sec;
										} else {
											minSpfSp = sec < thi ? sec : thi;
											maxSpfSp = fir < thi ? thi : fir;
										}
										break;
									}
									default:
										break;
									}
									maxSps.add(maxSpfSp);
									minSps.add(minSpfSp);
								} else if (playType.equals("CBF")) {
									String result2 = content.substring(
									        content.lastIndexOf("=") + 1,
									        content.length());
									String cbf = selectGame.getCbf();
									String[] cbfs = cbf.split(",");
									ArrayList<String> cbfData = new ArrayList<String>();
									String[] multye = result2.split("\\/");
									cbfData.addAll(Arrays.asList(WIN_ITEMS));
									cbfData.addAll(Arrays.asList(PING_ITEMS));
									cbfData.addAll(Arrays.asList(LOSE_ITEMS));
									float maxCbfSp = 1;
									float minCbfSp = 1;
									for (int j = 0; j < multye.length; j++) {
										float cbfSpf = Float.valueOf(cbfs[cbfData.indexOf(multye[j])]);
										if (j == 0) {
											minCbfSp = cbfSpf;
										}
										if (maxCbfSp < cbfSpf) {
											maxCbfSp = cbfSpf;
										}
										if (minCbfSp > cbfSpf) {
											minCbfSp = cbfSpf;
										}
									}
									maxSps.add(maxCbfSp);
									minSps.add(minCbfSp);
								} else if (playType.equals("JQS")) {
									String result2 = content.substring(
									        content.indexOf("=") + 1, content.length());
									String spf = selectGame.getJqs();
									String[] spfs = spf.split(",");
									String[] multye = result2.split("\\/");
									float maxJqsSp = 1;
									float minJqsSp = 1;
									for (int j = 0; j < multye.length; j++) {
										float cbfSpf = Float.valueOf(spfs[Integer
										        .valueOf(multye[j])]);
										if (j == 0) {
											minJqsSp = cbfSpf;
										}
										if (maxJqsSp < cbfSpf) {
											maxJqsSp = cbfSpf;
										}
										if (minJqsSp > cbfSpf) {
											minJqsSp = cbfSpf;
										}
									}
									maxSps.add(maxJqsSp);
									minSps.add(minJqsSp);
								} else if (playType.equals("BQC")) {
									String result2 = content.substring(
									        content.indexOf("=") + 1, content.length());
									String cbf = selectGame.getBqc();
									String[] cbfs = cbf.split(",");
									String[] multye = result2.split("\\/");
									float maxBqcSp = 1;
									float minBqcSp = 1;
									for (int j = 0; j < multye.length; j++) {
										float cbfSpf = Float.valueOf(cbfs[Arrays
										        .asList(BQC_TOUZHU).indexOf(multye[j])]);
										if (j == 0) {
											minBqcSp = cbfSpf;
										}
										if (maxBqcSp < cbfSpf) {
											maxBqcSp = cbfSpf;
										}
										if (minBqcSp > cbfSpf) {
											minBqcSp = cbfSpf;
										}
									}
									maxSps.add(maxBqcSp);
									minSps.add(minBqcSp);
								}
								break;
							case 1:
								// Over/under odds come from getHtn, with "3" at index 0 and "0" at
								// index 1. Any longer pick string takes both and orders them.
								if (playType.equals("DXF")) {
									String spf = selectGame.getHtn();
									String[] spfs = spf.split(",");
									float maxDxfSp = 1;
									float minDxfSp = 1;
									switch (secondCate.length()) {
									case 1:
										if (secondCate.equals("3")) {
											minDxfSp = maxDxfSp = Float.parseFloat(spfs[0]);
										} else if (secondCate.equals("0")) {
											minDxfSp = maxDxfSp = Float.parseFloat(spfs[1]);
										}
										break;
									default:
										minDxfSp = Float.parseFloat(spfs[0]);
										maxDxfSp = Float.parseFloat(spfs[1]);
										if (!(minDxfSp < maxDxfSp)) {
											float temp = minDxfSp;
											minDxfSp = maxDxfSp;
											maxDxfSp = temp;
										}
										break;
									}

									maxSps.add(maxDxfSp);
									minSps.add(minDxfSp);
								}
								// For basketball win/lose, "3" reads index 1 and "0" reads index
								// 0, the reverse of the over/under order. Two picks take both
								// entries and order them.
								if (playType.equals("SF")) {
									String spf = selectGame.getSpf();
									String[] spfs = spf.split(",");
									float maxSfSp = 1;
									float minSfSp = 1;
									switch (secondCate.length()) {
									case 1:
										if (secondCate.equals("3")) {
											minSfSp = maxSfSp = Float.parseFloat(spfs[1]);
										} else if (secondCate.equals("0")) {
											minSfSp = maxSfSp = Float.parseFloat(spfs[0]);
										}
										break;
									default:
										minSfSp = Float.parseFloat(spfs[0]);
										maxSfSp = Float.parseFloat(spfs[1]);
										if (!(minSfSp < maxSfSp)) {
											float temp = minSfSp;
											minSfSp = maxSfSp;
											maxSfSp = temp;
										}
										break;
									}
									maxSps.add(maxSfSp);
									minSps.add(minSfSp);
								} else if (playType.equals("RFSF")) {
									String spf = selectGame.getRqspf();
									String[] spfs = spf.split(",");
									float maxRfsfSp = 1;
									float minRfsfSp = 1;
									switch (secondCate.length()) {
									case 1:
										if (secondCate.equals("3")) {
											minRfsfSp = maxRfsfSp = Float.parseFloat(spfs[1]);
										} else if (secondCate.equals("0")) {
											minRfsfSp = maxRfsfSp = Float.parseFloat(spfs[0]);
										}
										break;
									default:
										minRfsfSp = Float.parseFloat(spfs[0]);
										maxRfsfSp = Float.parseFloat(spfs[1]);
										if (!(minRfsfSp < maxRfsfSp)) {
											float temp = minRfsfSp;
											minRfsfSp = maxRfsfSp;
											maxRfsfSp = temp;
										}
										break;
									}
									maxSps.add(maxRfsfSp);
									minSps.add(minRfsfSp);
								} else if (playType.equals("SFC")) {
									float maxSfcSp = Float.MIN_VALUE, minSfcSp = Float.MAX_VALUE;
									float sp = 0;
									String[] tempsp = secondCate.split("/");
									String[] sfcs = selectGame.getGm().split(",");
									if (tempsp != null && sfcs != null && 12 == sfcs.length) {
										for (int loop = 0; loop < tempsp.length; loop++) {
											switch (Integer.valueOf("" + tempsp[loop].charAt(0))) {
											case 0:
												sp = Float.valueOf(sfcs[Integer
												        .valueOf("" + tempsp[loop].charAt(1))
												        - 1 + 6]);
												if (sp > maxSfcSp) {
													maxSfcSp = sp;
												}
												if (sp < minSfcSp) {
													minSfcSp = sp;
												}
												break;
											case 1:
												sp = Float.valueOf(sfcs[Integer
												        .valueOf("" + tempsp[loop].charAt(1))
												        - 1]);
												if (sp > maxSfcSp) {
													maxSfcSp = sp;
												}
												if (sp < minSfcSp) {
													minSfcSp = sp;
												}
												break;
											}
										}
									}

									maxSps.add(maxSfcSp);
									minSps.add(minSfcSp);
								}
								break;
							default:
								break;
							}
						}

						// A single N串1 key sums the SP products over size-N combos. A multi key
						// sums over each part size it contains, and takes its minimum from the
						// smallest size. For example, 3串4 adds sizes 2 and 3 and takes the minimum
						// from size 2. When calMinBonus reports Double.MAX_VALUE, subLeat stays at
						// MAX_VALUE and does not lower the overall minimum.
						switch (Integer.parseInt(chuan)) {
						case 11: {
							subList = Utility.combinationSpSum(maxSps, 1);
							subLeat = Utility.calMinBonus(minSps, 1);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 21: {
							subList = Utility.combinationSpSum(maxSps, 2);
							subLeat = Utility.calMinBonus(minSps, 2);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 31: {
							subList = Utility.combinationSpSum(maxSps, 3);
							subLeat = Utility.calMinBonus(minSps, 3);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 33: {
							subList = Utility.combinationSpSum(maxSps, 2);
							subLeat = Utility.calMinBonus(minSps, 2);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 34: {
							subList = Utility.combinationSpSum(maxSps, 2) + Utility.combinationSpSum(maxSps, 3);
							double temp = Utility.calMinBonus(minSps, 2);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 41: {
							subList = Utility.combinationSpSum(maxSps, 4);
							subLeat = Utility.calMinBonus(minSps, 4);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 44: {
							subList = Utility.combinationSpSum(maxSps, 3);
							subLeat = Utility.calMinBonus(minSps, 3);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 45: {
							subList = Utility.combinationSpSum(maxSps, 3) + Utility.combinationSpSum(maxSps, 4);
							double temp = Utility.calMinBonus(minSps, 3);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 46: {
							subList = Utility.combinationSpSum(maxSps, 2);
							subLeat = Utility.calMinBonus(minSps, 2);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 51: {
							subList = Utility.combinationSpSum(maxSps, 5);
							subLeat = Utility.calMinBonus(minSps, 5);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 55: {
							subList = Utility.combinationSpSum(maxSps, 4);
							subLeat = Utility.calMinBonus(minSps, 4);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 56: {
							subList = Utility.combinationSpSum(maxSps, 4) + Utility.combinationSpSum(maxSps, 5);
							double temp = Utility.calMinBonus(minSps, 4);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 61: {
							subList = Utility.combinationSpSum(maxSps, 6);
							subLeat = Utility.calMinBonus(minSps, 6);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 66: {
							subList = Utility.combinationSpSum(maxSps, 5);
							subLeat = Utility.calMinBonus(minSps, 5);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 67: {
							subList = Utility.combinationSpSum(maxSps, 5) + Utility.combinationSpSum(maxSps, 6);
							double temp = Utility.calMinBonus(minSps, 5);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 71: {
							subList = Utility.combinationSpSum(maxSps, 7);
							subLeat = Utility.calMinBonus(minSps, 7);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 77: {
							subList = Utility.combinationSpSum(maxSps, 6);
							subLeat = Utility.calMinBonus(minSps, 6);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 78: {
							subList = Utility.combinationSpSum(maxSps, 6) + Utility.combinationSpSum(maxSps, 7);
							double temp = Utility.calMinBonus(minSps, 6);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 81: {
							subList = Utility.combinationSpSum(maxSps, 8);
							subLeat = Utility.calMinBonus(minSps, 8);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 88: {
							subList = Utility.combinationSpSum(maxSps, 7);
							subLeat = Utility.calMinBonus(minSps, 7);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 89: {
							subList = Utility.combinationSpSum(maxSps, 7) + Utility.combinationSpSum(maxSps, 8);
							double temp = Utility.calMinBonus(minSps, 7);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 411: {
							subList = Utility.combinationSpSum(maxSps, 2) + Utility.combinationSpSum(maxSps, 3)
							        + Utility.combinationSpSum(maxSps, 4);
							double temp = Utility.calMinBonus(minSps, 2);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 510: {
							subList = Utility.combinationSpSum(maxSps, 2);
							subLeat = Utility.calMinBonus(minSps, 2);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 520: {
							subList = Utility.combinationSpSum(maxSps, 2) + Utility.combinationSpSum(maxSps, 3);
							double temp = Utility.calMinBonus(minSps, 2);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 516: {
							subList = Utility.combinationSpSum(maxSps, 3) + Utility.combinationSpSum(maxSps, 4)
							        + Utility.combinationSpSum(maxSps, 5);
							double temp = Utility.calMinBonus(minSps, 3);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}

						case 526: {
							subList = Utility.combinationSpSum(maxSps, 2) + Utility.combinationSpSum(maxSps, 3)
							        + Utility.combinationSpSum(maxSps, 4) + Utility.combinationSpSum(maxSps, 5);
							double temp = Utility.calMinBonus(minSps, 2);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 620: {
							subList = Utility.combinationSpSum(maxSps, 3);
							subLeat = Utility.calMinBonus(minSps, 3);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 635: {
							subList = Utility.combinationSpSum(maxSps, 2) + Utility.combinationSpSum(maxSps, 3);
							double temp = Utility.calMinBonus(minSps, 2);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 642: {
							subList = Utility.combinationSpSum(maxSps, 3) + Utility.combinationSpSum(maxSps, 4)
							        + Utility.combinationSpSum(maxSps, 5) + Utility.combinationSpSum(maxSps, 6);
							double temp = Utility.calMinBonus(minSps, 3);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 650: {
							subList = Utility.combinationSpSum(maxSps, 2) + Utility.combinationSpSum(maxSps, 3)
							        + Utility.combinationSpSum(maxSps, 4);
							double temp = Utility.calMinBonus(minSps, 2);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 622: {
							subList = Utility.combinationSpSum(maxSps, 4) + Utility.combinationSpSum(maxSps, 5)
							        + Utility.combinationSpSum(maxSps, 6);
							double temp = Utility.calMinBonus(minSps, 4);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 657: {
							subList = Utility.combinationSpSum(maxSps, 3) + Utility.combinationSpSum(maxSps, 4)
							        + Utility.combinationSpSum(maxSps, 5) + Utility.combinationSpSum(maxSps, 6)
							        + Utility.combinationSpSum(maxSps, 2);
							subLeat = Utility.calMinBonus(minSps, 2);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 721: {
							subList = Utility.combinationSpSum(maxSps, 5);
							subLeat = Utility.calMinBonus(minSps, 5);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 735: {
							subList = Utility.combinationSpSum(maxSps, 4);
							subLeat = Utility.calMinBonus(minSps, 4);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 828: {
							subList = Utility.combinationSpSum(maxSps, 6);
							subLeat = Utility.calMinBonus(minSps, 6);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 856: {
							subList = Utility.combinationSpSum(maxSps, 5);
							subLeat = Utility.calMinBonus(minSps, 5);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 870: {
							subList = Utility.combinationSpSum(maxSps, 4);
							subLeat = Utility.calMinBonus(minSps, 4);
							if (subLeat == Double.MAX_VALUE) {
								subLeat = Double.MAX_VALUE;
							}
							break;
						}
						case 7120: {
							subList = Utility.combinationSpSum(maxSps, 3) + Utility.combinationSpSum(maxSps, 4)
							        + Utility.combinationSpSum(maxSps, 5) + Utility.combinationSpSum(maxSps, 6)
							        + Utility.combinationSpSum(maxSps, 2) + Utility.combinationSpSum(maxSps, 7);
							double temp = Utility.calMinBonus(minSps, 2);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						case 8247: {
							subList = Utility.combinationSpSum(maxSps, 2) + Utility.combinationSpSum(maxSps, 3)
							        + Utility.combinationSpSum(maxSps, 4) + Utility.combinationSpSum(maxSps, 5)
							        + Utility.combinationSpSum(maxSps, 6) + Utility.combinationSpSum(maxSps, 7)
							        + Utility.combinationSpSum(maxSps, 8);
							double temp = Utility.calMinBonus(minSps, 2);
							if (temp != Double.MAX_VALUE) {
								subLeat = temp;
							}
							break;
						}
						default:
							break;
						}
						// The maximum adds up across all sub-tickets, while the minimum is the
						// single smallest sub-ticket value.
						mostAward += subList;
						if (leastAward > subLeat) {
							leastAward = subLeat;
						}
					}
				}
				// Both ends are scaled by 2 per bet and by the multiple. For example, mostAward
				// 30.6 with multiple 2 gives "122.40", and leastAward 2.1 gives "8.40~122.40".
				DecimalFormat df = new DecimalFormat("#.00");
				Message msg = Message.obtain();
				msg.what = 0;
				mMaxRange = df.format(mostAward * 2 * mBeishu);
				if (leastAward != Float.MAX_VALUE) {
					msg.obj = df.format(2 * leastAward * mBeishu) + "~" + mMaxRange;
				} else {
					msg.obj = "" + mMaxRange;
				}
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = "--";
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 数组中没有 false 时返回 true
	 */
	private boolean isBooleanArrayContainFalse(boolean[] arrays) {
		// An empty array returns true, so checkIsAllDanGuanData reports all-single for an empty
		// selection.
		boolean  hasFalse = false;
		for (int i = 0; i < arrays.length; i++) {
			if (!arrays[i]) {
				return hasFalse;
			}
		}
		return true;
	}
}
