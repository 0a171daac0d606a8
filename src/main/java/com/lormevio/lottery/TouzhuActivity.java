/*
 * Shows the bet list for the lottery type passed in TOUZHU_TYPE and turns it into an order.
 * refreshPlayType loads that type's stored LotteryRecord rows from LotteryRecordControl into a
 * LotteryTouzhuAdapter. The user can add random or hand-picked selections, delete them and set the
 * qi and bei counts in two EditTexts, while refreshTotalPrice keeps the zhushu and price totals
 * current. Qi and bei limits come from LotteryQiShuBeiShuControl rows that match the last record's
 * play code. Each ordering button stores its action in mStatusCheckType and sends a sale-status
 * request through OrderUtil with mHandler; the reply then opens the order, hemai or zhuihao
 * screen. The adapter and record list are static, and most edits end with the same refresh of
 * footers, totals, limits and history.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.LotteryTouzhuAdapter;
import com.lormevio.data.BeiShuLimit;
import com.lormevio.data.CallResult;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.HistoryUtil;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import com.lormevio.utils.PriceUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Implements LotteryTouzhuAdapter.LotteryDelete so the adapter can call deleteCallBack after it
 * removes a row; the activity itself is passed to the adapter as that listener in onCreate.
 */
public class TouzhuActivity extends BaseActivity implements View.OnClickListener, LotteryTouzhuAdapter.LotteryDelete {
	private static final String TAG = "TouzhuActivity";
	/**
	 * The public string constants are Intent extra keys, read here or written for the screens this
	 * activity starts; an extra is only found under the exact same key string.
	 */
	public static final String LOTTERYTYPE = "LOTTERYTYPE";
	public static final String MINBEISHU = "MINBEISHU";
	public static final String MAXBEISHU = "MAXBEISHU";
	public static final String MINQISHU = "MINQISHU";
	public static final String MAXQISHU = "MAXQISHU";
	public static final String TOUZHUINFO = "TOUZHUINFO";
	public static final String MAX_ZHUIHAO_QI = "MAX_ZHUIHAO_QI";
	public static final String TOUZHU_CURRENT_QISHU = "TOUZHU_CURRENT_QISHU";
	public static final String TOUZHU_JINGCAI_GUOGUAN_INFO = "jingcai_play_info";
	public static final String TOUZHU_JINGCAI_TOUZHU_INFO = "jingcai_touzhu_info";
	public static final String TOUZHU_TYPE = "key_type";
	public static final String TOUZHU_ZHUSHU = "key_zhushu";
	public static final String TOUZHU_TOTAL_ZHU = "touzhu_total_zhu";
	public static final String TOUZHU_TOTAL_QI = "touzhu_total_qi";
	public static final String TOUZHU_TOTAL_BEI = "touzhu_total_bei";
	public static final String LOTTERY_TYPE_BASKETBALL = "LOTTERY_TYPE_BASKETBALL";
	public static final String TOUZHU_TOTAL_PRICE = "touzhu_total_price";
	public static final String TOUZHU_BLUEBALL = "key_blueball";
	public static final String TOUZHU_BLUEBALL2 = "key_blueball2";
	public static final String TOUZHU_RED_BALL = "key_redball";
	public static final String TOUZHU_RED_TUO = "key_redballtuo";
	public static final String TOUZHU_ISDANTUO = "key_isdantuo";
	public static final String TOUZHU_GETALL = "key_getall";
	public static final String ZHUIHAO_STARTQI = "key_zhuihao_startqi";
	public static final String TOUZHU_PLAY_TYPE = "key_play_type";
	public static final String TOUZHU_ZHUIJIA = "touzhu_zhuijia";
	public static final String FROM_TOUZHU_ID = "from_touzhu_ids";
	public static final String FROM_TOUZHU_ID2 = "from_touzhu_ids2";
	public static final String FROM_TOUZHU_PLAY = "from_touzhu_play";
	public static final String FROM_TOUZHU = "from_touzhu";
	public static final String FROM_HOME_PAGE = "from_home_page";
	public static final String TOUZHU_MAX_QI = "touzhu_max_qi";
	public static final String TOUZHU_MAX_BEI = "touzhu_max_bei";
	public static final String TOUZHU_MONEY_RANGE = "TOUZHU_MONEY_RANGE";
	public static final String TOUZHU_ZHONG_STOP = "touzhu_zhong_stop";
	public static final String TOUZHU_DINGDAN_TITLE = "touzhu_dingdan_title";
	/**
	 * Extra key read in onCreate and onNewIntent; when its value is true, initQiShuBeiShu takes
	 * mCurrentPid from the last stored record even if a pid is already set.
	 */
	public static String NEED_GET_CURRENT_PID = "NEED_GET_CURRENT_PID";

	public static final String ISJINGCAI = "key_is_jingcai";
	/**
	 * These three qi presets are used by the qishu1 to qishu3 buttons only for types "50" and
	 * "01"; QISHU_ONE_YEAR (155) is also the starting cap in mMaxZhuiqi.
	 */
	private static final int QISHU_ONE_WEEK = 3;
	private static final int QISHU_ONE_MONTH = 10;
	private static final int QISHU_ONE_YEAR = 155;

	/**
	 * Static, so one adapter and one list are shared by every instance of this activity and
	 * outlive it; onCreate replaces the adapter, and several methods reassign touzhuList from
	 * touzhuAdapter.getTouzhuList().
	 */
	private static LotteryTouzhuAdapter touzhuAdapter;
	private static ArrayList<LotteryRecord> touzhuList;

	/**
	 * Static play-type holders set by refreshPlayType for the current lottery group and read by
	 * the random generators and the add_one button; only the holder for the current group has a
	 * meaningful value.
	 */
	private static ElevenFiveActivity.PlayType m115PlayType;
	private static HappyPoker3Activity.PK3PlayType mPk3PlayType;
	private static ConstantlyActivity.CSPlayType mCSPlayType;
	private static ThreeDActivity.TDPlayType mTDPlayType;
	private static KuaiThreeActivity.KtPlayTypeDetail mKtType;
	private HistoryUtil.HistoryQueryThread mHistoryThread;
	private TextView mTouzhuTotalPrice;
	private TextView mTouzhuTotalZhu;
	private EditText mTouzhuEditQi;
	private EditText mTouzhuEditBei;
	private LinearLayout mQiShuChoice;
	private LinearLayout mBeiShuChoice;
	private TextView mQiShu3;
	private TextView mQiShu2;
	private TextView mQiShu1;
	private TextView mBeiShu4;
	private TextView mBeiShu3;
	private TextView mBeiShu2;
	private TextView mBeiShu1;
	private View mViewSpinView;
	private Button mJixuanBtn;
	private Button mZixuanBtn;
	private Button mHistoryBtn;
	private Button mConfirmBtn;
	private TextView mHeadTitle;
	private View mTopBarView;
	private View mTouzhuFooter;
	private ListView mTouzhuList;
	private View mKongzhiFooter;
	private View mXieyiFooter;

	private String mLotteryType;
	private String mCurrentPid;
	/**
	 * Mirrors of the bei and qi edit fields, written by their text watchers and read by
	 * refreshTotalPrice and the order intents; initView sets both to 1 before initEditText sets
	 * mBeiCount to mDefultBeishu.
	 */
	private int mBeiCount;
	private int mQiCount;
	/**
	 * Written only by refreshTotalPrice; the confirm, hemai and zhuihao paths read these instead
	 * of recounting the list.
	 */
	private int mtotalPrice;
	private int mtotalZhushu;
	/**
	 * Static flag toggled by the footer_zhuijia row; refreshTotalPrice uses a factor of 3 per zhu
	 * when it is set and 2 otherwise, and initView resets it to false for each new instance.
	 */
	private static boolean isZhuiJia;
	/**
	 * Upper bound that the qi watcher clamps to; it stays at QISHU_ONE_YEAR until initQiShu loads
	 * a QS limit row.
	 */
	private int mMaxZhuiqi = QISHU_ONE_YEAR;
	/**
	 * Zero means no bei cap in the bei watcher and in refreshPlayType; only initBeiShu replaces
	 * it.
	 */
	private int mMaxBeishu = 0;
	/**
	 * Bei lower bound and default; both start at 5 and are replaced by a BS limit row, or forced
	 * to 1 for VIP users in initBeiShu.
	 */
	private int mMinBeishu = 5;
	private int mDefultBeishu = 5;
	private int mMinQishu = 1;
	private int mDefultQishu = 1;
	/**
	 * Stays 0 unless a QS limit row is loaded, and is passed as TOUZHU_MAX_QI to both zhuihao
	 * screens.
	 */
	private int mMaxQi = 0;
	/**
	 * Taken from the TOUZHU_GETALL extra for types "50" and "01"; a non-zero value relabels
	 * beishu4 and becomes the bei that beishu4 sets.
	 */
	private int mGetAllBei;
	private boolean mIsFromHome;

	private boolean mNeedGetCurrentPid;
	private View mHighLevZhuihaoBtn;
	private View mGeneralZhuihaoBtn;
	private View mHemaiBtn;
	/**
	 * Chooses between gotozhinengzhuihao and gotoSmartZhuihao in the handler, and adds a
	 * one-record check on the highlev_zhuihao_btn click; refreshPlayType sets it true for several
	 * groups.
	 */
	private boolean isnewZhiNengZhuiHao = false;

	private LotteryRecordControl mLotteryRecordControl;
	private ImageView mCheckBtn;
	private TextView mCheckInfo;
	/**
	 * Sent as TOUZHU_ZHONG_STOP in gotoTouzhu; refreshPlayType sets it true for several groups,
	 * and the three checkbox views toggle it.
	 */
	private boolean isChecked;
	/**
	 * Receives OrderUtil and history-thread results on the thread that created it; after isStop()
	 * is true, every message is dropped so no dialog or screen is opened from a stopped activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			// Request failure: only the progress dialog is dismissed and a toast is shown, so the
			// pending mStatusCheckType action is not carried out.
			case 2:
				mProgressDialog.dismiss();
				showToast("网络异常，请稍后重试");
				Logger2.info(TAG, "receive MSG_EXCEPTION");
				break;
			case 112:
				// history results calculated by the history thread
				if ("01".equals(mLotteryType) && msg.obj != null && msg.obj instanceof ArrayList) {
					touzhuAdapter.updateHistory((ArrayList) msg.obj);
				}
				break;
			case 139:
				// result of the sale status check before ordering
				hideLoadingProgress();
				if (msg.obj instanceof CallResult) {
					CallResult call = (CallResult) msg.obj;
					// The action continues only when both code and resultType are 0; any other
					// value shows call.message and the user must tap again.
					if (call.code == 0) {
						if (call.resultType == 0) {
							// mStatusCheckType is read when the reply arrives, so it reflects the
							// most recent button that sent a request.
							switch (mStatusCheckType) {
							case Hemai:
								gotoHemai();
								break;
							case Zhuihao:
								gotoTouzhu();
								break;
							case TouZhu:
								// With qi text "1", binding() posts 176 and the order screen
								// opens; with "5", a second request with "2" is sent as Zhuihao,
								// and its reply reaches gotoTouzhu through the Zhuihao case.
								if ("1".equals(mTouzhuEditQi.getText().toString())) {
									binding();
									mProgressDialog.show();
								} else {
									mStatusCheckType = StatusCheckType.Zhuihao;
									OrderUtil.sendActivityRequest(TouzhuActivity.this, mHandler, mLotteryType, "2");
									showLoadingProgress();
								}
								break;
							case SmartZhuihao:
								// isnewZhiNengZhuiHao, set by refreshPlayType, decides which
								// zhuihao screen a successful SmartZhuihao check opens.
								if (TouzhuActivity.this.isnewZhiNengZhuiHao) {
									gotozhinengzhuihao();
								} else {
									gotoSmartZhuihao();
								}
								break;
							case GeneralZhuihao:
								gotoGeneralZhuihao();
								break;
							}
						} else {
							showToast(call.message);
						}
					} else {
						showToast(call.message);
					}
				}
				break;
			
			case 27:
				mProgressDialog.dismiss();
				showToast("没有获取到网络信息");
				break;
			// Posted only by binding(); it dismisses the dialog that the TouZhu branch showed and
			// then opens the order or login screen.
			case 176:
			{
				mProgressDialog.dismiss();
				gotoTouzhu();
			}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Registered in initReceiver for two actions and unregistered in onDestroy.
	 */
	private CloseReceiver mCloaseReceiver = new CloseReceiver();
	/**
	 * Screen Y of the qishu row recorded at the first layout pass; later passes compare against it
	 * to decide whether the choice rows are shown.
	 */
	private float mPriceInfoY;

	/**
	 * Lottery type codes loaded once in initView; confirm and both zhuihao buttons refuse to
	 * proceed when mLotteryType is in this list.
	 */
	private ArrayList<String> mOffsaleData;
	/**
	 * Latest QS and BS rows matched by initQiShuBeiShu; initQiShu and initBeiShu parse them into
	 * the min, default and max fields.
	 */
	private BeiShuLimit mLotteryQiShu;

	private BeiShuLimit mLotteryBeiShu;

	/**
	 * Builds the self-purchase order intent from the current totals and sends it to
	 * DingDanActivity, or to NewLoginActivity when no AtlAppId is stored.
	 */
	private void gotoTouzhu() {
		boolean isLgoin = false;
		Intent it = new Intent();
		it.putExtra(ISJINGCAI, false);
		it.putExtra(TOUZHU_TYPE, mLotteryType);
		it.putExtra(TOUZHU_TOTAL_QI, mQiCount);
		// The bei extra is a comma list with one entry per qi from getGeneralBei, for example qi 3
		// and bei 2 give "2,2,2".
		it.putExtra(TOUZHU_TOTAL_BEI, getGeneralBei(mQiCount, mBeiCount)); 
		if (!TextUtils.isEmpty(mCurrentPid)) {
			it.putExtra(TOUZHU_CURRENT_QISHU, mCurrentPid);
		}
		it.putExtra(TOUZHU_TOTAL_PRICE, mtotalPrice);
		it.putExtra(TOUZHU_TOTAL_ZHU, mtotalZhushu);
		it.putExtra(TOUZHU_ZHUIJIA, isZhuiJia);
		it.putExtra("key_dingdan_title", "自购-支付");
		it.putExtra(TOUZHU_ZHONG_STOP, isChecked);
		it.putExtra("key_dingdan_source", 20);
		Logger2.debug(TAG, "mlotteryType="+mLotteryType);
		// An empty AtlAppId is treated as not logged in; the same extras are then passed to the
		// login screen together with login_source 20.
		if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlAppId())) {
			it.setClass(TouzhuActivity.this, DingDanActivity.class);
		} else {
			isLgoin = true;
			Logger2.info(TAG, "receive msg:MSG_NOTIFY_UPDATE:not login");
			it.putExtra("login_source", 20);
			it.setClass(TouzhuActivity.this, NewLoginActivity.class);
		}
		if (isLgoin) {
			StartActvitiyWithAnim(it);
		} else {
			startActivity(it);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.info(TAG, "onCreate");
		this.setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu);
		initView();
		initEditText();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mIsFromHome = bundle.getBoolean(FROM_HOME_PAGE);
			refreshPlayType(bundle);
			mNeedGetCurrentPid = bundle.getBoolean(NEED_GET_CURRENT_PID);
		}
		refreshQiShuChoice(mLotteryType);
		// refreshGetAllNum calls mLotteryType.equals, so it needs mLotteryType from
		// refreshPlayType.
		refreshGetAllNum(getIntent());
		Logger2.info(TAG, "LOTTERY TYPE:" + mLotteryType);

		// Replaces the static adapter left by any earlier instance, so the list shown always
		// belongs to this activity.
		touzhuAdapter = new LotteryTouzhuAdapter(this, this, mLotteryType);
		initListFooter();
		// Footers are added in initListFooter before setAdapter, which older ListView versions
		// require.
		mTouzhuList.setAdapter(touzhuAdapter);
		initTouzhuList();
		initButton();
		updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
		initReceiver();
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.closeactivity");
		filter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
		registerReceiver(mCloaseReceiver, filter);
	}

	private void initView() {
		// The off-sale list is read once per creation; a change made while the screen is open is
		// not seen until it is recreated.
		mOffsaleData = LotteryOffsaleControl.getInstance(this).buildLotteryDescSql();
		mProgressDialog = Utility.createProgressDialog(TouzhuActivity.this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();
		// Inflated here so initListFooter can add it and refreshFooterView can later remove and
		// re-add the same view.
		mXieyiFooter = getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox, null);
		mHeadTitle = (TextView) findViewById(R.id.commen_header_back);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mHeadTitle.setOnClickListener(this);
		mTouzhuList = (ListView) findViewById(R.id.touzhu_result);
		mTouzhuTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);
		mTouzhuTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);
		mTouzhuEditQi = (EditText) findViewById(R.id.touzhu_edit_qi);
		mTouzhuEditBei = (EditText) findViewById(R.id.touzhu_edit_bei);
		mQiShuChoice = (LinearLayout) findViewById(R.id.touzhu_qishu);
		mQiShu1 = (TextView) findViewById(R.id.qishu1);
		mQiShu2 = (TextView) findViewById(R.id.qishu2);
		mQiShu3 = (TextView) findViewById(R.id.qishu3);
		mCheckBtn = (ImageView) findViewById(R.id.touzhu_qishu_checkbox);
		mBeiShuChoice = (LinearLayout) findViewById(R.id.touzhu_beishu);
		mBeiShu1 = (TextView) findViewById(R.id.beishu1);
		mBeiShu2 = (TextView) findViewById(R.id.beishu2);
		mBeiShu3 = (TextView) findViewById(R.id.beishu3);
		mBeiShu4 = (TextView) findViewById(R.id.beishu4);
		mQiShu1.setOnClickListener(this);
		mQiShu2.setOnClickListener(this);
		mQiShu3.setOnClickListener(this);
		mCheckBtn.setOnClickListener(this);
		mBeiShu1.setOnClickListener(this);
		mBeiShu2.setOnClickListener(this);
		mBeiShu3.setOnClickListener(this);
		mBeiShu4.setOnClickListener(this);
		// isZhuiJia is static, so it is reset here; otherwise a new screen would start with the
		// previous instance's zhuijia price factor.
		isZhuiJia = false;
		mConfirmBtn = (Button) findViewById(R.id.touzhu_confirm);
		mConfirmBtn.setOnClickListener(this);
		mGeneralZhuihaoBtn = findViewById(R.id.general_zhuihao_btn);
		mGeneralZhuihaoBtn.setOnClickListener(this);

		mHighLevZhuihaoBtn = findViewById(R.id.highlev_zhuihao_btn);
		mHighLevZhuihaoBtn.setOnClickListener(this);
		mHemaiBtn = findViewById(R.id.touzhu_hemai_btn);
		mHemaiBtn.setOnClickListener(this);
		mCheckInfo = (TextView) findViewById(R.id.touzhu_qishu_info);
		mCheckInfo.setOnClickListener(this);
		findViewById(R.id.touzhu_zhuihao_checkbox_ll).setOnClickListener(this);
		mTopBarView = findViewById(R.id.touzhu_title_bar);
		mViewSpinView = findViewById(R.id.touzhu_spin_matrix);
		mViewSpinView.setOnClickListener(this);
		mQiCount = 1;
		mBeiCount = 1;

	}

	/**
	 * Syncs the checkbox image with isChecked after refreshPlayType may have forced it to true.
	 */
	private void updateCheckState() {
		if (isChecked) {
			mCheckBtn.setImageResource(R.drawable.check_checked);
		} else {
			mCheckBtn.setImageResource(R.drawable.check_normal);
		}
	}

	/**
	 * Uses the last record in the adapter to pick mCurrentPid and the play code, then applies
	 * every matching BS and QS limit row; with an empty list, nothing changes and the previous
	 * limits stay.
	 */
	private void initQiShuBeiShu() {
		LotteryQiShuBeiShuControl control = LotteryQiShuBeiShuControl.getInstance(this);
		String gid = control.getLotteryAbbr(mLotteryType);
		boolean haveDebunkTable = control.buildDebunkSql();
		if (touzhuAdapter != null) {
			ArrayList<LotteryRecord> records = touzhuAdapter.getTouzhuList();
			if (records.size() != 0) {
				LotteryRecord record = records.get(records.size() - 1);
				// When NEED_GET_CURRENT_PID was true, the stored issue always replaces
				// mCurrentPid; otherwise it only fills an empty one.
				if (mNeedGetCurrentPid) {
					if (!TextUtils.isEmpty(record.getIssue())) {
						mCurrentPid = record.getIssue();
						Logger2.verbose(TAG, "得到保存的pid：" + mCurrentPid);
					}
				} else {
					if (TextUtils.isEmpty(mCurrentPid) && !TextUtils.isEmpty(record.getIssue())) {
						mCurrentPid = record.getIssue();
						Logger2.verbose(TAG, "得到保存的pid：" + mCurrentPid);
					}
				}

				String lastPlayTypeName = record.getPlayType();
				// For types "10", "06", "08" and "09", a play type stored as a name containing
				// either of two Chinese characters is mapped to the KuaiThreeActivity code before
				// the play-code lookup.
				if (("10".equals(mLotteryType) || "06".equals(mLotteryType) || "08".equals(mLotteryType) || "09".equals(mLotteryType)) && lastPlayTypeName != null) {
					Logger2.verbose(TAG, "playtype：" + lastPlayTypeName);
					if (lastPlayTypeName.contains("号") || lastPlayTypeName.contains("和")) {
						lastPlayTypeName = String.valueOf(KuaiThreeActivity.getKTPlayTypeByCn(lastPlayTypeName));
					}
				}
				String lastPlayTypeCode = control.getPlayCode(mLotteryType, lastPlayTypeName);
				Logger2.verbose(TAG, "玩法：" + lastPlayTypeCode);
				// Limits are applied only when buildDebunkSql reports the table; otherwise the
				// defaults and any earlier limits stay in force.
				if (haveDebunkTable) {
					ArrayList<BeiShuLimit> lotteryData = control.queryItems(mLotteryType, null, null);
					if (lotteryData != null && lotteryData.size() != 0) {
						for (BeiShuLimit beiShuLimit : lotteryData) {
							// Rows must match both the gid abbreviation and the play code; if
							// several rows of one kind match, the last one in the query result
							// wins.
							if (beiShuLimit != null
									&& gid.equals(beiShuLimit.getGid()) && lastPlayTypeCode.equals(beiShuLimit.getPlayCode())) {
								if ("BS".equals(beiShuLimit.getLimitType())) {
									Logger2.verbose(TAG, gid + "-倍数限制：" + beiShuLimit.toString());
									mLotteryBeiShu = beiShuLimit;
									initBeiShu();
								} else if ("QS".equals(beiShuLimit.getLimitType())) {
									Logger2.verbose(TAG, gid + "-期数限制：" + beiShuLimit.toString());
									mLotteryQiShu = beiShuLimit;
									initQiShu();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Parses the QS row into mMinQishu, mDefultQishu, mMaxQi and mMaxZhuiqi; setting the qi text
	 * afterwards runs the qi watcher, which updates mQiCount and the total.
	 */
	private void initQiShu() {
		if (mLotteryQiShu != null) {
			try {
				mMinQishu = Integer.parseInt(mLotteryQiShu.getMinValue());
				mDefultQishu = Integer.parseInt(mLotteryQiShu.getDefaultValue());
				mMaxQi = Integer.parseInt(mLotteryQiShu.getMaxValue());
				mMaxZhuiqi = Integer.parseInt(mLotteryQiShu.getMaxValue());
				if (AppConfig.getInstance(getApplicationContext()).isVipLevel()) {
					mMinQishu = 1;
					mDefultQishu = 1;
				}
				mTouzhuEditQi.setText(String.valueOf(mDefultQishu));
				mTouzhuEditQi.setSelection(mTouzhuEditQi.length());
			} catch (NumberFormatException e) {
				Logger2.error(TAG, " 彩种的限制期数 错误！");
			}
		}
	}

	private void initBeiShu() {
		if (mLotteryBeiShu != null) {
			try {
				mMinBeishu = Integer.parseInt(mLotteryBeiShu.getMinValue());
				mDefultBeishu = Integer.parseInt(mLotteryBeiShu.getDefaultValue());
				mMaxBeishu = Integer.parseInt(mLotteryBeiShu.getMaxValue());
				// VIP users get a minimum and default of 1, but the maximum from the row still
				// applies.
				if (AppConfig.getInstance(getApplicationContext()).isVipLevel()) {
					mMinBeishu = 1;
					mDefultBeishu = 1;
				}
				mTouzhuEditBei.setText(String.valueOf(mDefultBeishu));
				mTouzhuEditBei.setSelection(mTouzhuEditBei.length());
			} catch (NumberFormatException e) {
				Logger2.error(TAG, " 彩种的限制倍数 错误！");
			}
		}
	}

	/**
	 * Starts a background history query for type "01" only; its result comes back to mHandler as
	 * message 112, which hands it to the adapter.
	 */
	private void calcMaxHistory() {
		// Clears the shown history first for every type, so non-"01" lists and failed builds show
		// none.
		touzhuAdapter.updateHistory(null);
		if ("01".equals(mLotteryType)) {
			// A running query is interrupted so that an older result for a different list does not
			// overwrite the new one.
			if (mHistoryThread != null && mHistoryThread.isRunning()) {
				mHistoryThread.interrupt();
			}
			touzhuList = touzhuAdapter.getTouzhuList();
			ArrayList<String> codes = new ArrayList<>(touzhuList.size());
			// Codes are collected from the last record to the first, the reverse of the
			// add_history button's order.
			for (int i = touzhuList.size() - 1; i >= 0; i--) {
				LotteryRecord record = touzhuList.get(i);
				String code = HistoryUtil.formatSelectionText(record.getRed1(), record.getBlue1(),
						TextUtils.isEmpty(record.getRed2()) ? null : record.getRed2());
				if (TextUtils.isEmpty(code)) {
					Logger2.error(TAG, "号码不能组成一注，无法计算历史纪录->LotteryRecord=" + record);
					// One record that can't form a code stops the whole build; no thread is
					// started, and the history stays cleared.
					return;
				}
				codes.add(code);
			}
			mHistoryThread = new HistoryUtil.HistoryQueryThread(this, codes, mHandler, true);
			mHistoryThread.start();
		}
	}

	/**
	 * Only types "50" and "01" get the week, month and year labels; other types keep the labels
	 * from the layout.
	 */
	private void refreshQiShuChoice(String lotteryType) {
		if (null != lotteryType && (lotteryType.equals("50") || lotteryType.equals("01"))) {
			mQiShu1.setText(R.string.qishuoneweek);
			mQiShu2.setText(R.string.qishuonemonth);
			mQiShu3.setText(R.string.qishuoneyear);
		}
	}

	/**
	 * A level of 1 or more changes the confirm label and lets OrderUtil relabel the header; level
	 * 0 restores the normal confirm text.
	 */
	private void updateUIByUserLevel(int userLevel) {
		if (userLevel >= 1) {
			mConfirmBtn.setText(R.string.makeappointment);
			OrderUtil.replaceBetLabel(mHeadTitle);
		} else {
			mConfirmBtn.setText(R.string.touzhu_confirm);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger2.info(TAG, "onNewIntent:");
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				refreshPlayType(bundle);
				mNeedGetCurrentPid = bundle.getBoolean(NEED_GET_CURRENT_PID);
			}
			refreshQiShuChoice(mLotteryType);
			refreshGetAllNum(intent);
			// mLotteryRecordControl is set in refreshPlayType, so this line relies on a bundle
			// having been parsed at least once.
			touzhuList = mLotteryRecordControl.getRecords(mLotteryType);
			touzhuAdapter.setTouzhuList(touzhuList);
			touzhuAdapter.notifyDataSetChanged();
			refreshTotalPrice();
			initQiShuBeiShu();
			calcMaxHistory();
		}
	}

	/**
	 * mGetAllBei is read only for "50" and "01"; a missing extra gives 0 and leaves the beishu4
	 * label unchanged.
	 */
	private void refreshGetAllNum(Intent intent) {
		if (mLotteryType.equals("50") || mLotteryType.equals("01")) {
			mGetAllBei = intent.getExtras().getInt(TOUZHU_GETALL);
			if (mGetAllBei != 0) {
				mBeiShu4.setText(String.format(getResources().getString(R.string.beishugetall), "" + mGetAllBei));
			}
		}
	}

	/**
	 * Chooses the footer layout by the numeric type, for example "50" gives LOTTERY_TYPE_DALETOU
	 * and the zhuijia and delete footer; all other types get the plain clear footer.
	 */
	private void initListFooter() {
		int type = 0;
		if (!TextUtils.isEmpty(mLotteryType)) {
			type = Integer.valueOf(mLotteryType.trim());
		}
		switch (type) {
		case LOTTERY_TYPE_DALETOU: {
			mTouzhuFooter = getLayoutInflater().inflate(R.layout.touzhu_list_footer_biglottery, null);
			mTouzhuFooter.findViewById(R.id.footer_zhuijia).setOnClickListener(this);
			// mZhuijiaCheckBox is assigned only for DALETOU; the footer_zhuijia click that uses it
			// exists only in that footer layout.
			mZhuijiaCheckBox = (ImageView) mTouzhuFooter.findViewById(R.id.footer_zhuijia_check);
			mTouzhuFooter.findViewById(R.id.footer_delete).setOnClickListener(this);
		}
			break;
		default: {
			mTouzhuFooter = getLayoutInflater().inflate(R.layout.touzhu_list_footer, null);
			mTouzhuFooter.findViewById(R.id.touzhu_footer).setOnClickListener(this);
		}
			break;
		}
		// The empty-list footer is inflated but not added here; refreshFooterView adds it when the
		// list has no bets.
		mKongzhiFooter = getLayoutInflater().inflate(R.layout.touzhu_empty_footer, null);
		// Adds exactly two footers, which is the state refreshFooterView checks for with
		// getFooterViewsCount() == 2.
		mTouzhuList.addFooterView(mTouzhuFooter);
		mTouzhuList.addFooterView(mXieyiFooter);
		mXieyiFooter.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case	KeyEvent.KEYCODE_BACK:
			{
				backToHome();
				break;
			}
		}
		return true;
	}

	/**
	 * Sets the header from LotteryLookup and loads the list parsed by refreshPlayType, then runs
	 * the full refresh; initQiShuBeiShu must follow setTouzhuList because it reads the adapter's
	 * last record.
	 */
	private void initTouzhuList() {
		mHeadTitle.setText(LotteryLookup.getPlayName(mLotteryType) + getResources().getString(R.string.touzhu_head_name));
		mHeadTitle.setOnClickListener(this);
		touzhuAdapter.setTouzhuList(touzhuList);
		Logger2.error(TAG, touzhuList.toString() + "........");
		touzhuAdapter.notifyDataSetChanged();
		refreshTotalPrice();
		initQiShuBeiShu();
		refreshFooterView();
		calcMaxHistory();
	}

	/**
	 * The history button is made visible and wired only for type "01", which is also the only type
	 * the add_history click handles.
	 */
	void initButton() {
		mZixuanBtn = (Button) findViewById(R.id.touzhu_add_one);
		mJixuanBtn = (Button) findViewById(R.id.touzhu_add_auto);
		mHistoryBtn = (Button) findViewById(R.id.touzhu_add_history);
		mJixuanBtn.setOnClickListener(this);
		mZixuanBtn.setOnClickListener(this);
		if ("01".equals(mLotteryType)) {
			mHistoryBtn.setVisibility(View.VISIBLE);
			mHistoryBtn.setOnClickListener(this);
		}
	}

	/**
	 * Wires the qi and bei fields: focus shows the matching choice row, the layout listener hides
	 * or shows the rows as the layout moves, and each text watcher validates input and recomputes
	 * the total.
	 */
	private void initEditText() {
		final View qishuView = findViewById(R.id.touzhu_qishu);
		mPriceInfoY = 0;
		// hides the quick choices when the soft keyboard pushes the layout up
		qishuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				qishuView.getLocationOnScreen(location);
				int priceY = location[1];
				// The first layout pass only records the baseline; a view whose first Y is 0 keeps
				// being re-recorded until a non-zero Y is seen.
				if (0 == mPriceInfoY) {
					mPriceInfoY = priceY;
				} else {
					Logger2.debug(TAG, "calculat:" + String.valueOf((mPriceInfoY - priceY)));
					// Example: baseline 1500, now 1100, a shift of 400 shows the focused field's
					// row; a shift under 200 hides both rows.
					if (mPriceInfoY - priceY < 200) {
						mQiShuChoice.setVisibility(View.GONE);
						mBeiShuChoice.setVisibility(View.GONE);
						Logger2.verbose(TAG, "hide qishu and beishu choice");
					} else {
						if (mTouzhuEditQi.isFocused()) {
							mQiShuChoice.setVisibility(View.VISIBLE);
							Logger2.verbose(TAG, "show qishu choice");
						} else if (mTouzhuEditBei.isFocused()) {
							mBeiShuChoice.setVisibility(View.VISIBLE);
							Logger2.verbose(TAG, "show  beishu choice");
						}
					}
				}
			}
		});
		mTouzhuEditQi.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					mQiShuChoice.setVisibility(View.VISIBLE);
				} else {
					mQiShuChoice.setVisibility(View.GONE);
				}
			}
		});
		// Set before the watcher is attached, so it causes no validation and mQiCount keeps 1 from
		// initView.
		mTouzhuEditQi.setText(String.valueOf(mDefultQishu));
		mTouzhuEditQi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Strips one leading zero, for example "05" becomes "5"; the setText call runs the
				// watchers again with the new text.
				if (!TextUtils.isEmpty(s)) {
					if (s.toString().startsWith("0") && s.length() > 1) {
						CharSequence substring = s.toString().subSequence(1, s.toString().length());
						mTouzhuEditQi.setText(substring);
						mTouzhuEditQi.setSelection(mTouzhuEditQi.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or non-numeric text gives 0, which leaves mQiCount 0 and a total of 0.
				int qishu = 0;
				try {
					qishu = Integer.valueOf(s.toString().trim());
				} catch (NumberFormatException e) {
					qishu = 0;
				}
				// A plain "0" is replaced by mMinQishu; the setText call runs this watcher again
				// with that value.
				if ("0".equals(s.toString().trim())) {
					mTouzhuEditQi.setText(String.valueOf(mMinQishu));
					mTouzhuEditQi.setSelection(mTouzhuEditQi.length());
					qishu = mMinQishu;
				} else if (qishu != 0 && qishu < mMinQishu) {
					showToast("最小输入" + mMinQishu);
				} else if (qishu > mMaxZhuiqi) {
					mTouzhuEditQi.setText(String.valueOf(mMaxZhuiqi));
					mTouzhuEditQi.setSelection(mTouzhuEditQi.length());
					showToast("最多追" + mMaxZhuiqi + "期");
					return;
				}
				// Hemai is enabled only for a single qi, for example 3 qi disables the button.
				if (qishu > 1) {
					mHemaiBtn.setEnabled(false);
				} else {
					mHemaiBtn.setEnabled(true);
				}
				mQiCount = qishu;
				refreshTotalPrice();
				ClickStatistics.record(TouzhuActivity.this, "31", s.toString().trim());
			}
		});
		mTouzhuEditBei.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBeiShuChoice.setVisibility(View.VISIBLE);
				} else {
					mBeiShuChoice.setVisibility(View.GONE);
				}
			}
		});
		// Set before the bei watcher is attached, so mBeiCount is assigned by hand on the next
		// line.
		mTouzhuEditBei.setText(String.valueOf(mDefultBeishu));
		mBeiCount = mDefultBeishu;
		mTouzhuEditBei.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					if (s.toString().startsWith("0") && s.length() > 1) {
						CharSequence substring = s.toString().subSequence(1, s.toString().length());
						mTouzhuEditBei.setText(substring);
						mTouzhuEditBei.setSelection(mTouzhuEditBei.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Follows the same rules as the qi watcher, against mMinBeishu and mMaxBeishu. The
			// upper bound is whatever mMaxBeishu holds at that moment: it starts at 0, which means
			// no bound, and is replaced only when initBeiShu loads a BS limit.
			@Override
			public void afterTextChanged(Editable s) {
				int beishu = 0;
				try {
					beishu = Integer.valueOf(s.toString().trim());
				} catch (NumberFormatException e) {
					beishu = 0;
				}
				if("0".equals(s.toString().trim())){
					mTouzhuEditBei.setText(String.valueOf(mMinBeishu));
					mTouzhuEditBei.setSelection(mTouzhuEditBei.length());
					beishu = mMinBeishu;
				}else if (beishu != 0 && beishu < mMinBeishu) {
					showToast("最小输入" + mMinBeishu);
				}else if (mMaxBeishu != 0 && beishu > mMaxBeishu) {
					mTouzhuEditBei.setText(String.valueOf(mMaxBeishu));
					mTouzhuEditBei.setSelection(mTouzhuEditBei.length());
					showToast("最大投注" + mMaxBeishu + "倍");
					return;
				}
				// Example: min 5, max 100, input 150 clamps to 100 and returns; input 3 shows a
				// toast and still becomes mBeiCount 3.
				mBeiCount = beishu;
				refreshTotalPrice();
			}
		});
	}

	/**
	 * Creates one random putong bet for DALETOU; the front and back sets are zero-padded and
	 * space-separated, for example 3 and 11 give "03 11".
	 */
	private void generateJixuanForDlt() {
		TreeSet<Integer> preList = PriceUtil.randomUniqueNumbers(35, 5);
		TreeSet<Integer> backList = PriceUtil.randomUniqueNumbers(12, 2);
		LotteryRecord record = new LotteryRecord();
		StringBuilder preSB = new StringBuilder();
		StringBuilder backSB = new StringBuilder();
		for (Integer p : preList) {
			if (p < 10) {
				preSB.append("0");
			}
			preSB.append(p);
			preSB.append(" ");
		}
		for (Integer p : backList) {
			if (p < 10) {
				backSB.append("0");
			}
			backSB.append(p);
			backSB.append(" ");
		}
		record.setGid(mLotteryType);
		record.setPlayType("putong");
		record.setRed1(preSB.toString().trim());
		record.setBlue1(backSB.toString().trim());
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		record.setZhushu(1);

		// Returns -1 on a failed insert; only a stored record with its row id is added to the
		// adapter, otherwise a toast is shown. The caller refreshes the totals afterwards.
		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Same flow as generateJixuanForDlt for LOTTERY_TYPE_SHUANGSECAI: six values from a pool of 33
	 * in Red1 and one from 16 in Blue1.
	 */
	private void generateJixuanForDc() {
		TreeSet<Integer> preList = PriceUtil.randomUniqueNumbers(33, 6);
		TreeSet<Integer> backList = PriceUtil.randomUniqueNumbers(16, 1);
		LotteryRecord record = new LotteryRecord();
		StringBuilder preSB = new StringBuilder();
		StringBuilder backSB = new StringBuilder();
		for (Integer p : preList) {
			if (p < 10) {
				preSB.append("0");
			}
			preSB.append(p);
			preSB.append(" ");
		}
		for (Integer p : backList) {
			if (p < 10) {
				backSB.append("0");
			}
			backSB.append(p);
			backSB.append(" ");
		}
		record.setGid(mLotteryType);
		record.setPlayType("putong");
		record.setRed1(preSB.toString().trim());
		record.setBlue1(backSB.toString().trim());
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		record.setZhushu(1);

		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Builds one random bet for the ELEVEN FIVE types based on m115PlayType; any play type outside
	 * the first switch leaves list1 empty, so Red1 becomes an empty string.
	 */
	private void generateJixuanFor115(String type) {
		TreeSet<Integer> list1 = new TreeSet<Integer>();
		TreeSet<Integer> list2 = new TreeSet<Integer>();
		TreeSet<Integer> list3 = new TreeSet<Integer>();

		StringBuilder sBuilder1 = new StringBuilder();
		StringBuilder sBuilder2 = new StringBuilder();
		StringBuilder sBuilder3 = new StringBuilder();
		switch (m115PlayType) {
		case renxuan2:
		case qian2zuxuan:
			list1 = PriceUtil.randomUniqueNumbers(11, 2);
			break;
		case renxuan3:
		case qian3zuxuan:
			list1 = PriceUtil.randomUniqueNumbers(11, 3);
			break;
		case renxuan4:
			list1 = PriceUtil.randomUniqueNumbers(11, 4);
			break;
		case renxuan5:
			list1 = PriceUtil.randomUniqueNumbers(11, 5);
			break;
		case renxuan6:
			list1 = PriceUtil.randomUniqueNumbers(11, 6);
			break;
		case renxuan7:
			list1 = PriceUtil.randomUniqueNumbers(11, 7);
			break;
		case renxuan8:
			list1 = PriceUtil.randomUniqueNumbers(11, 8);
			break;
		case qian1:
			list1 = PriceUtil.randomUniqueNumbers(11, 1);
			break;
		case qian2:
			list1 = PriceUtil.randomUniqueNumbers(11, 1);
			list2 = PriceUtil.randomUniqueNumbers(11, 1);
			// qian2 and qian3 draw each position separately and redraw until no value repeats
			// across positions.
			while (list1.first().equals(list2.first())) {
				list2 = PriceUtil.randomUniqueNumbers(11, 1);
			}
			break;
		case qian3:
			list1 = PriceUtil.randomUniqueNumbers(11, 1);
			list2 = PriceUtil.randomUniqueNumbers(11, 1);
			while (list1.first().equals(list2.first())) {
				list2 = PriceUtil.randomUniqueNumbers(11, 1);
			}
			list3 = PriceUtil.randomUniqueNumbers(11, 1);
			while (list1.first().equals(list3.first()) || list2.first().equals(list3.first())) {
				list3 = PriceUtil.randomUniqueNumbers(11, 1);
			}
			break;
		}

		for (Integer p : list1) {
			if (p < 10) {
				sBuilder1.append("0");
			}
			sBuilder1.append(p);
			sBuilder1.append(" ");
		}
		for (Integer p : list2) {
			if (p < 10) {
				sBuilder2.append("0");
			}
			sBuilder2.append(p);
			sBuilder2.append(" ");
		}
		for (Integer p : list3) {
			if (p < 10) {
				sBuilder3.append("0");
			}
			sBuilder3.append(p);
			sBuilder3.append(" ");
		}
		LotteryRecord record = new LotteryRecord();
		record.setGid(mLotteryType);
		record.setPlayType(m115PlayType.name());
		// Blue1 holds a combo count looked up by type plus play name, for example "54" and
		// renxuan2 give the key "54renxuan2".
		record.setBlue1(String.valueOf(LotteryLookup.getComboCount(mLotteryType + m115PlayType.name())));
		String raw = "";
		switch (m115PlayType) {
		case qian1:
			// Positional plays always produce five slots with "-" for unused ones, for example
			// qian1 with 7 gives "07 | - | - | - | -".
			raw = sBuilder1.toString().trim() + " | " + "-" + " | " + "-" + " | " + "-" + " | " + "-";
			break;
		case qian2:
			raw = sBuilder1.toString().trim() + " | " + sBuilder2.toString().trim() + " | " + "-" + " | " + "-" + " | " + "-";
			break;
		case qian3:
			raw = sBuilder1.toString().trim() + " | " + sBuilder2.toString().trim() + " | " + sBuilder3.toString().trim() + " | " + "-" + " | " + "-";
			break;
		default:
			raw = sBuilder1.toString().trim();
			break;
		}
		record.setRed1(raw);
		record.setZhushu(1);
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Builds one random bet for the SHISHICAI types; positional plays fill list1 to list5 as the
	 * first to fifth position, and zhushu is set per play type.
	 */
	private void generateJixuanForShiShiCai() {
		TreeSet<Integer> list1 = new TreeSet<Integer>();
		TreeSet<Integer> list2 = new TreeSet<Integer>();
		TreeSet<Integer> list3 = new TreeSet<Integer>();
		TreeSet<Integer> list4 = new TreeSet<Integer>();
		TreeSet<Integer> list5 = new TreeSet<Integer>();
		int zhushu = 1;
		switch (mCSPlayType) {
		case star2zuxuan:
		case star3zu3:
			zhushu = 1;
			list1 = PriceUtil.randomNumberSet(10, 2);
			break;
		case star3zu6:
			zhushu = 1;
			list1 = PriceUtil.randomNumberSet(10, 3);
			break;
		case star1zhixuan:
			zhushu = 1;
			list5 = PriceUtil.randomNumberSet(10, 1);
			break;
		case star2zhixuan:
			zhushu = 1;
			list4 = PriceUtil.randomNumberSet(10, 1);
			list5 = PriceUtil.randomNumberSet(10, 1);
			break;
		case star3zhixuan:
			zhushu = 1;
			list3 = PriceUtil.randomNumberSet(10, 1);
			list4 = PriceUtil.randomNumberSet(10, 1);
			list5 = PriceUtil.randomNumberSet(10, 1);
			break;
		case star5zhixuan:
			zhushu = 1;
			list1 = PriceUtil.randomNumberSet(10, 1);
			list2 = PriceUtil.randomNumberSet(10, 1);
			list3 = PriceUtil.randomNumberSet(10, 1);
			list4 = PriceUtil.randomNumberSet(10, 1);
			list5 = PriceUtil.randomNumberSet(10, 1);
			break;
		case star5tongxuan:
			zhushu = 1;
			list1 = PriceUtil.randomNumberSet(10, 1);
			list2 = PriceUtil.randomNumberSet(10, 1);
			list3 = PriceUtil.randomNumberSet(10, 1);
			list4 = PriceUtil.randomNumberSet(10, 1);
			list5 = PriceUtil.randomNumberSet(10, 1);
			break;
		case star2zuxuanhezhi:
			zhushu = 1;
			list1 = PriceUtil.randomNumberSet(19, 1);
			// For star2zuxuanhezhi, the zhushu comes from PriceUtil.zoneValue of the drawn value
			// instead of staying 1.
			zhushu = PriceUtil.zoneValue(list1.first());
			break;
		case daxiaodanshuang:
			zhushu = 1;
			list4 = PriceUtil.randomNumberSet(4, 1);
			list5 = PriceUtil.randomNumberSet(4, 1);
			break;
		}
		StringBuilder sBuilder1 = new StringBuilder();
		StringBuilder sBuilder2 = new StringBuilder();
		StringBuilder sBuilder3 = new StringBuilder();
		StringBuilder sBuilder4 = new StringBuilder();
		StringBuilder sBuilder5 = new StringBuilder();
		for (Integer p : list1) {
			sBuilder1.append(p);
			sBuilder1.append(" ");
		}
		// star3zu3 always counts as 2 zhu; the extra space is removed by trim in the default raw
		// branch.
		if (mCSPlayType == ConstantlyActivity.CSPlayType.star3zu3) {
			sBuilder1.append(" ");
			zhushu = 2;
		}
		for (Integer p : list2) {
			sBuilder2.append(p);
			sBuilder2.append(" ");
		}
		for (Integer p : list3) {
			sBuilder3.append(p);
			sBuilder3.append(" ");
		}
		for (Integer p : list4) {
			sBuilder4.append(p);
			sBuilder3.append(" ");
		}
		for (Integer p : list5) {
			sBuilder5.append(p);
			sBuilder3.append(" ");
		}
		LotteryRecord record = new LotteryRecord();
		record.setGid(mLotteryType);
		record.setPlayType(mCSPlayType.name());
		record.setBlue1(String.valueOf(LotteryLookup.getComboCount(mLotteryType + mCSPlayType.name())));
		String raw = "";
		switch (mCSPlayType) {
		case star1zhixuan:
			// Unused leading positions are "-", for example star2zhixuan drawing 4 and 7 gives "-
			// - - 4 7".
			raw = "-" + " " + "-" + " " + "-" + " " + "-" + " " + sBuilder5.toString().trim().replaceAll(" ", "");
			break;
		case star2zhixuan:
			raw = "-" + " " + "-" + " " + "-" + " " + sBuilder4.toString().trim().replaceAll(" ", "") + " " + sBuilder5.toString().trim().replaceAll(" ", "");
			break;
		case star3zhixuan:
			raw = "-" + " " + "-" + " " + sBuilder3.toString().trim().replaceAll(" ", "") + " " + sBuilder4.toString().trim().replaceAll(" ", "") + " "
					+ sBuilder5.toString().trim().replaceAll(" ", "");
			break;
		case star5zhixuan:
		case star5tongxuan:
			raw = sBuilder1.toString().trim().replaceAll(" ", "") + " " + sBuilder2.toString().trim().replaceAll(" ", "") + " "
					+ sBuilder3.toString().trim().replaceAll(" ", "") + " " + sBuilder4.toString().trim().replaceAll(" ", "") + " "
					+ sBuilder5.toString().trim().replaceAll(" ", "");
			break;
		case star2zuxuanhezhi:
			raw = sBuilder1.toString().trim();
			break;
		case daxiaodanshuang:
			// The two drawn values are used as indexes into ConstantlyActivity.DANSHUANG, and the
			// two labels are joined with a space.
			if (TextUtils.isEmpty(sBuilder4.toString())|| TextUtils.isEmpty(sBuilder5.toString())) {
				raw = "";
				break;
			}
			raw = ConstantlyActivity.DANSHUANG[Integer.valueOf(sBuilder4.toString().trim())] + " "
					+ ConstantlyActivity.DANSHUANG[Integer.valueOf(sBuilder5.toString().trim())];
			break;
		default:
			raw = sBuilder1.toString().trim();
			break;
		}
		record.setRed1(raw);
		record.setZhushu(zhushu);
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Builds one random kuai3 bet for mKtType; each case sets the play type name, the Red1 text
	 * and a fixed Blue1 string that replaces the looked-up combo count, except hezhi, which uses
	 * hezhiCountString.
	 */
	private void randomForKuai3() {
		LotteryRecord record = new LotteryRecord();
		record.setGid(mLotteryType);
		record.setBlue1(String.valueOf(LotteryLookup.getComboCount(mLotteryType + mKtType.name())));
		Logger2.debug(TAG, "jiangjin key =" + mLotteryType + mKtType.name());
		switch (mKtType) {
		case hezhi: {
			record.setPlayType("hezhi");
			int value = PriceUtil.randomInRange(4, 17);
			record.setRed1(value + "");
			record.setBlue1(PriceUtil.hezhiCountString(value));
		}
			break;
		case santonghaodanxuan: {
			record.setBlue1("240");
			record.setPlayType("santonghaodanxuan");
			int value = PriceUtil.randomInRange(1, 6);
			// Drawn values are 1-based, so they index the LotteryConstants tables at value - 1.
			record.setRed1(LotteryConstants.tripleDigitSelections[value - 1]);
		}
			break;
		case sanbutonghao: {
			record.setPlayType("sanbutonghao");
			record.setBlue1("40");
			int value1 = PriceUtil.randomInRange(1, 6);
			// The three values are made distinct by the except helpers and then sorted, so Red1
			// lists them in ascending order.
			int value2 = PriceUtil.randomInRangeExcept(1, 6, value1);
			int value3 = PriceUtil.randomInRangeExceptTwo(1, 6, value1, value2);
			int[] list = new int[] { value1, value2, value3 };
			Arrays.sort(list);
			record.setRed1(LotteryConstants.digitSelections[list[0] - 1] + " " + LotteryConstants.digitSelections[list[1] - 1] + " " + LotteryConstants.digitSelections[list[2] - 1]);
		}
			break;
		case ertonghaodanxuan: {
			record.setPlayType("ertonghaodanxuan");
			int doubleDigit = PriceUtil.randomInRange(1, 6);
			record.setBlue1("80");
			int value2 = PriceUtil.randomInRangeExcept(1, 6, doubleDigit);
			record.setRed1(LotteryConstants.doubleDigitSelections[doubleDigit - 1] + "|" + LotteryConstants.digitSelections[value2 - 1]);
		}
			break;
		case erbutonghao: {
			record.setPlayType("erbutonghao");
			record.setBlue1("8");
			int value1 = PriceUtil.randomInRange(1, 6);
			int value2 = PriceUtil.randomInRangeExcept(1, 6, value1);
			// The two values are written smaller first, so the same pair always gives the same
			// text.
			if (value1 > value2) {
				record.setRed1(LotteryConstants.digitSelections[value2 - 1] + " " + LotteryConstants.digitSelections[value1 - 1]);
			} else {
				record.setRed1(LotteryConstants.digitSelections[value1 - 1] + " " + LotteryConstants.digitSelections[value2 - 1]);
			}
		}
			break;
		case ertonghaofuxuan: {
			record.setPlayType("ertonghaofuxuan");
			int doubleDigit = PriceUtil.randomInRange(1, 6);
			record.setBlue1("15");
			record.setRed1(LotteryConstants.starredSelections[doubleDigit - 1]);
		}
			break;
		case santonghaotongxuan: {
			record.setBlue1("40");
			record.setPlayType("santonghaotongxuan");
			// The tongxuan plays have no random part; Red1 is a fixed list.
			record.setRed1("111 222 333 444 555 666");
		}
			break;
		case sanlianhaotongxuan: {
			record.setBlue1("10");
			record.setRed1("123 234 345 456");
			record.setPlayType("sanlianhaotongxuan");
		}
			break;
		}
		// Every kuai3 case is stored as one zhu; a play type not in the switch leaves only gid and
		// Blue1 set.
		record.setZhushu(1);
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Builds a random pailie5 bet: one digit per position for five positions, joined with single
	 * spaces, for example "3 0 8 8 1".
	 */
	private void generateJixuanForP5() {
		TreeSet<Integer> list1 = new TreeSet<Integer>();
		TreeSet<Integer> list2 = new TreeSet<Integer>();
		TreeSet<Integer> list3 = new TreeSet<Integer>();
		TreeSet<Integer> list4 = new TreeSet<Integer>();
		TreeSet<Integer> list5 = new TreeSet<Integer>();

		list1 = PriceUtil.randomNumberSet(10, 1);
		list2 = PriceUtil.randomNumberSet(10, 1);
		list3 = PriceUtil.randomNumberSet(10, 1);
		list4 = PriceUtil.randomNumberSet(10, 1);
		list5 = PriceUtil.randomNumberSet(10, 1);
		StringBuilder sBuilder1 = new StringBuilder();
		StringBuilder sBuilder2 = new StringBuilder();
		StringBuilder sBuilder3 = new StringBuilder();
		StringBuilder sBuilder4 = new StringBuilder();
		StringBuilder sBuilder5 = new StringBuilder();
		for (Integer p : list1) {
			sBuilder1.append(p);
			sBuilder1.append(" ");
		}
		for (Integer p : list2) {
			sBuilder2.append(p);
			sBuilder2.append(" ");
		}
		for (Integer p : list3) {
			sBuilder3.append(p);
			sBuilder3.append(" ");
		}
		for (Integer p : list4) {
			sBuilder4.append(p);
			sBuilder3.append(" ");
		}
		for (Integer p : list5) {
			sBuilder5.append(p);
			sBuilder3.append(" ");
		}
		LotteryRecord record = new LotteryRecord();
		record.setGid(mLotteryType);
		record.setPlayType("pailie5");
		record.setRed1(sBuilder1.toString().trim().replaceAll(" ", "") + " " + sBuilder2.toString().trim().replaceAll(" ", "") + " "
				+ sBuilder3.toString().trim().replaceAll(" ", "") + " " + sBuilder4.toString().trim().replaceAll(" ", "") + " "
				+ sBuilder5.toString().trim().replaceAll(" ", ""));
		record.setZhushu(1);
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Builds a random qixingcai bet with seven positions of one digit each, joined with single
	 * spaces.
	 */
	private void generateJixuanForQIXINGCAI() {
		TreeSet<Integer> list1 = new TreeSet<Integer>();
		TreeSet<Integer> list2 = new TreeSet<Integer>();
		TreeSet<Integer> list3 = new TreeSet<Integer>();
		TreeSet<Integer> list4 = new TreeSet<Integer>();
		TreeSet<Integer> list5 = new TreeSet<Integer>();
		TreeSet<Integer> list6 = new TreeSet<Integer>();
		TreeSet<Integer> list7 = new TreeSet<Integer>();

		list1 = PriceUtil.randomNumberSet(10, 1);
		list2 = PriceUtil.randomNumberSet(10, 1);
		list3 = PriceUtil.randomNumberSet(10, 1);
		list4 = PriceUtil.randomNumberSet(10, 1);
		list5 = PriceUtil.randomNumberSet(10, 1);
		list6 = PriceUtil.randomNumberSet(10, 1);
		list7 = PriceUtil.randomNumberSet(10, 1);

		StringBuilder sBuilder1 = new StringBuilder();
		StringBuilder sBuilder2 = new StringBuilder();
		StringBuilder sBuilder3 = new StringBuilder();
		StringBuilder sBuilder4 = new StringBuilder();
		StringBuilder sBuilder5 = new StringBuilder();
		StringBuilder sBuilder6 = new StringBuilder();
		StringBuilder sBuilder7 = new StringBuilder();

		for (Integer p : list1) {
			sBuilder1.append(p);
			sBuilder1.append(" ");
		}
		for (Integer p : list2) {
			sBuilder2.append(p);
			sBuilder2.append(" ");
		}
		for (Integer p : list3) {
			sBuilder3.append(p);
			sBuilder3.append(" ");
		}
		for (Integer p : list4) {
			sBuilder4.append(p);
			sBuilder4.append(" ");
		}
		for (Integer p : list5) {
			sBuilder5.append(p);
			sBuilder5.append(" ");
		}
		for (Integer p : list6) {
			sBuilder6.append(p);
			sBuilder6.append(" ");
		}
		for (Integer p : list7) {
			sBuilder7.append(p);
			sBuilder7.append(" ");
		}
		LotteryRecord record = new LotteryRecord();
		record.setGid(mLotteryType);
		record.setPlayType("qixingcai");
		record.setRed1(sBuilder1.toString().trim().replaceAll(" ", "") + " " + sBuilder2.toString().trim().replaceAll(" ", "") + " "
				+ sBuilder3.toString().trim().replaceAll(" ", "") + " " + sBuilder4.toString().trim().replaceAll(" ", "") + " "
				+ sBuilder5.toString().trim().replaceAll(" ", "") + " " + sBuilder6.toString().trim().replaceAll(" ", "") + " "
				+ sBuilder7.toString().trim().replaceAll(" ", ""));
		record.setZhushu(1);
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Builds a random qilecai bet: seven unique values from a pool of 30, zero-padded and
	 * space-separated in Red1, with no Blue1.
	 */
	private void generateJixuanForQILECAI() {
		TreeSet<Integer> preList = PriceUtil.randomUniqueNumbers(30, 7);
		LotteryRecord record = new LotteryRecord();
		StringBuilder sb = new StringBuilder();
		for (Integer p : preList) {
			if (p < 10) {
				sb.append("0");
			}
			sb.append(p);
			sb.append(" ");
		}
		record.setGid(mLotteryType);
		record.setPlayType("qilecai");
		record.setRed1(sb.toString().trim());
		record.setZhushu(1);
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}

		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Builds one random 3D bet for mTDPlayType; list1 to list3 are positions for zhixuan, list4
	 * holds the hezhi value, and zhushu is set per play type.
	 */
	private void generateJixuanFor3d() {
		TreeSet<Integer> list1 = new TreeSet<Integer>();
		TreeSet<Integer> list2 = new TreeSet<Integer>();
		TreeSet<Integer> list3 = new TreeSet<Integer>();
		TreeSet<Integer> list4 = new TreeSet<Integer>();
		StringBuilder sBuilder1 = new StringBuilder();
		StringBuilder sBuilder2 = new StringBuilder();
		StringBuilder sBuilder3 = new StringBuilder();
		StringBuilder sBuilder4 = new StringBuilder();
		int zhushu = 1;
		switch (mTDPlayType) {
		case zhixuan:
			zhushu = 1;
			list1 = PriceUtil.randomNumberSet(10, 1);
			list2 = PriceUtil.randomNumberSet(10, 1);
			list3 = PriceUtil.randomNumberSet(10, 1);
			break;
		case zhixuanhezhi:
			list4 = PriceUtil.randomNumberSet(28, 1);
			// For zhixuanhezhi, zhushu comes from PriceUtil.sumFrequency of the drawn value.
			zhushu = PriceUtil.sumFrequency(list4.first());
			break;
		case zu3danshi:
			zhushu = 1;
			list1 = PriceUtil.randomNumberSet(10, 1);
			list2 = PriceUtil.randomNumberSet(10, 1);
			// zu3danshi redraws the second digit until it differs from the first.
			while (list1.first().equals(list2.first())) {
				list2 = PriceUtil.randomNumberSet(10, 1);
			}
			break;
		case zu3fushi:
			list1 = PriceUtil.randomNumberSet(10, 2);
			// zhushu comes from permutationPairs of the set size, so two drawn values give
			// permutationPairs(2).
			zhushu = PriceUtil.permutationPairs(list1.size());
			break;
		case zu6:
		case zu6fushi:
			zhushu = 1;
			list1 = PriceUtil.randomNumberSet(10, 3);
			break;
		}
		for (Integer p : list1) {
			sBuilder1.append(p);
			sBuilder1.append(" ");
		}
		for (Integer p : list2) {
			sBuilder2.append(p);
			sBuilder2.append(" ");
		}
		for (Integer p : list3) {
			sBuilder3.append(p);
			sBuilder3.append(" ");
		}
		for (Integer p : list4) {
			sBuilder4.append(p);
			sBuilder4.append(" ");
		}
		LotteryRecord record = new LotteryRecord();
		record.setGid(mLotteryType);
		record.setPlayType(mTDPlayType.name());
		String raw = "";
		switch (mTDPlayType) {
		case zhixuan:
			raw = sBuilder1.toString().trim() + " " + sBuilder2.toString().trim() + " " + sBuilder3.toString().trim();
			break;
		case zhixuanhezhi:
			raw = sBuilder4.toString().trim();
			break;
		case zu3danshi:
			// The second digit is written twice, for example 2 and 5 give "2 5 5".
			raw = sBuilder1.toString().trim() + " " + sBuilder2.toString().trim() + " " + sBuilder2.toString().trim();
			break;
		case zu3fushi:
			raw = sBuilder1.toString().trim();
			break;
		case zu6:
		case zu6fushi:
			raw = sBuilder1.toString().trim();
			break;
		}
		record.setRed1(raw);

		record.setZhushu(zhushu);
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * Builds one random poker3 bet: each play type draws indexes as strings, which are sorted
	 * numerically and mapped through the PK3BuyCenterFragment title tables into the Red1 text.
	 */
	private void generateJixuanForPK3() {
		ArrayList<String> ran = null;
		switch (mPk3PlayType) {
		case renxuan1:
			ran = PriceUtil.randomUniqueStrings(13, 1);
			break;
		case renxuan2:
			ran = PriceUtil.randomUniqueStrings(13, 2);
			break;
		case renxuan3:
			ran = PriceUtil.randomUniqueStrings(13, 3);
			break;
		case renxuan4:
			ran = PriceUtil.randomUniqueStrings(13, 4);
			break;
		case renxuan5:
			ran = PriceUtil.randomUniqueStrings(13, 5);
			break;
		case renxuan6:
			ran = PriceUtil.randomUniqueStrings(13, 6);
			break;
		case duizi:
			ran = PriceUtil.randomUniqueStrings(13, 1);
			break;
		case baozi:
			ran = PriceUtil.randomUniqueStrings(13, 1);
			break;
		case shunzi:
			ran = PriceUtil.randomUniqueStrings(12, 1);
			break;
		case tonghua:
			ran = PriceUtil.randomUniqueStrings(4, 1);
			break;
		case tonghuashun:
			ran = PriceUtil.randomUniqueStrings(4, 1);
			break;
		}
		StringBuilder sbuf = new StringBuilder();
		boolean first = true;
		// Sorting by integer value keeps "9" before "10", which plain string order would reverse.
		Collections.sort(ran, new Comparator() {
		    public int compare(Object o1, Object o2) {
		    int compare = Integer.valueOf((String) o1).compareTo(Integer.valueOf((String) o2));
		    return compare;
		    }

		});
		for (String string : ran) {
			int p = 0;
			try {
				p = Integer.valueOf(string);
			} catch (Exception e) {
			}
			if (first) {
				first = false;
			} else {
				sbuf.append(" ");
			}
			switch (mPk3PlayType) {
			case duizi:
				sbuf.append(PK3BuyCenterFragment.DUIZI_TITLE[p].replaceAll(",", ""));
				break;
			case baozi:
				sbuf.append(PK3BuyCenterFragment.BAOZI_TITLE[p].replaceAll(",", ""));
				break;
			case shunzi:
				sbuf.append(PK3BuyCenterFragment.SHUNZI_TITLE[p].replaceAll(",", ""));
				break;
			case tonghua:
				// tonghua and tonghuashun turn table entries "1" to "3" into three fixed Chinese
				// labels; any other entry gets the fourth label.
				if ("1".equals(PK3BuyCenterFragment.TONGHUA_TITLE[p])) {
					sbuf.append("黑桃");
				} else if ("2".equals(PK3BuyCenterFragment.TONGHUA_TITLE[p])) {
					sbuf.append("红桃");
				} else if ("3".equals(PK3BuyCenterFragment.TONGHUA_TITLE[p])) {
					sbuf.append("梅花");
				} else {
					sbuf.append("方块");
				}
				break;
			case tonghuashun:
				if ("1".equals(PK3BuyCenterFragment.TONGHUASHUN_TITLE[p])) {
					sbuf.append("黑桃顺子");
				} else if ("2".equals(PK3BuyCenterFragment.TONGHUASHUN_TITLE[p])) {
					sbuf.append("红桃顺子");
				} else if ("3".equals(PK3BuyCenterFragment.TONGHUASHUN_TITLE[p])) {
					sbuf.append("梅花顺子");
				} else {
					sbuf.append("方块顺子");
				}
				break;
			default:
				sbuf.append(PK3BuyCenterFragment.RENXUAN_TITLE[p]);
				break;
			}
		}

		LotteryRecord record = new LotteryRecord();
		// gid is fixed to "58", which matches mLotteryType whenever this method is reached through
		// LOTTERY_TYPE_HAPPY_POKER3.
		record.setGid("58");
		record.setPlayType(mPk3PlayType.name());
		record.setPlaydes(mPk3PlayType.getName());
		record.setBlue1(PriceUtil.pk3PrizeString(mPk3PlayType));
		record.setRed1(sbuf.toString());
		if (!TextUtils.isEmpty(mCurrentPid)) {
			record.setIssue(mCurrentPid);
		}
		record.setZhushu(1);
		int rowId = mLotteryRecordControl.insertRecord(record);
		if (-1 != rowId) {
			record.setId(rowId);
			touzhuAdapter.addTouzhuItem(record);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.generate_data_error));
		}
	}

	/**
	 * With no bets, it closes at once; otherwise a dialog offers to keep the stored records or
	 * delete every record for this type, and both choices then go through doClose.
	 */
	private void backToHome() {
		if (touzhuAdapter.getTouzhuList().size() < 1) {
			this.finish();
		} else {
			PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
			builder.setTitle(R.string.touzhu_quit_title);
			builder.setMessage(R.string.touzhu_quit_msg);
			builder.setPositiveButton(R.string.touzhu_quit_save, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ClickStatistics.record(getApplicationContext(), "30", "11");
					dialog.dismiss();
					doClose();
				}
			});
			builder.setNegativeButton(R.string.touzhu_quit_clear, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ClickStatistics.record(getApplicationContext(), "30", "12");
					mLotteryRecordControl.deleteRecordsByGid(mLotteryType);
					dialog.dismiss();
					doClose();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * When the screen was opened from the home page, MainActivity is brought back with CLEAR_TOP
	 * before this activity finishes.
	 */
	private void doClose() {
		if (mIsFromHome) {
			Intent it = new Intent(this, MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(it);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and the field cleared, so a late handler message can't show it
		// after destruction, since isStop() guards those paths.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		Logger2.info(TAG, "onDestroy");
		// Unregistering a receiver that is not registered throws, so the failure is only logged.
		try {
			if (mCloaseReceiver != null) {
				unregisterReceiver(mCloaseReceiver);
			}
		} catch (Exception e) {
			Logger2.error(TAG, e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger2.info(TAG, "onActivityResult");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.touzhu_add_one: {
			ClickStatistics.record(TouzhuActivity.this, "30", "3");
			Intent it = new Intent();
			int type = 0;
			if (!TextUtils.isEmpty(mLotteryType)) {
				// Type codes are parsed as integers, so "06" and 6 match the same case.
				type = Integer.valueOf(mLotteryType);
			}
			switch (type) {
			case LOTTERY_TYPE_SHUANGSECAI:
				it.setClass(TouzhuActivity.this, DoubleChromosphereActivity.class);
				break;
			case LOTTERY_TYPE_3D:
			case LOTTERY_TYPE_KSPORTTERY:
				it.setClass(TouzhuActivity.this, ThreeDActivity.class);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				it.putExtra(TOUZHU_PLAY_TYPE, mTDPlayType.name());
				break;
			case LOTTERY_TYPE_SHISHICAI:
			case LOTTERY_TYPE_NEW_SHISHICAI:
				it.setClass(TouzhuActivity.this, ConstantlyActivity.class);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				it.putExtra(TOUZHU_PLAY_TYPE, mCSPlayType.name());
				break;
			// The literal cases 8 and 9 belong to the kuai3 group, matching "08" and "09" in
			// refreshPlayType.
			case LOTTERY_TYPE_KUAISAN:
			case 9:
			case 8:
			case LOTTERY_TYPE_NEW_KUAISAN:
				it.setClass(TouzhuActivity.this, KuaiThreeActivity.class);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				String playType = "";
				// The extra carries the mKtType name as a plain string; each case maps a constant
				// to its own name.
				switch (mKtType) {
				case hezhi:
					playType = "hezhi";
					break;

				case santonghaodanxuan:
					playType = "santonghaodanxuan";
					break;
				case sanbutonghao:
					playType = "sanbutonghao";
					break;
				case ertonghaodanxuan:
					playType = "ertonghaodanxuan";
					break;
				case erbutonghao:
					playType = "erbutonghao";
					break;
				case ertonghaofuxuan:
					playType = "ertonghaofuxuan";
					break;
				case santonghaotongxuan:
					playType = "santonghaotongxuan";
					break;
				case sanlianhaotongxuan:
					playType = "sanlianhaotongxuan";
					break;
				}
				it.putExtra(FROM_TOUZHU_PLAY, playType);
				break;

			case LOTTERY_TYPE_QILECAI:
				it.setClass(TouzhuActivity.this, QiLeCaiLotteryActivity.class);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				break;

			case LOTTERY_TYPE_DALETOU:
				it.setClass(TouzhuActivity.this, BigLotteryActivity.class);
				break;
			case LOTTERY_TYPE_QIXINGCAI:
				it.setClass(TouzhuActivity.this, SevenStarActivity.class);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				break;
			case LOTTERY_TYPE_PAILIE5:
				it.setClass(TouzhuActivity.this, Arrange5Activity.class);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				break;
			case LOTTERY_TYPE_SHI_YI_XUAN_WU:
			case LOTTERY_TYPE_SHI_YI_XUAN_WU_JX:
			case LOTTERY_TYPE_SHI_YI_XUAN_WU_GD:
			case LOTTERY_TYPE_SHI_YI_XUAN_WU_JS:
			case LOTTERY_TYPE_SHI_YI_XUAN_WU_AH:

				it.setClass(TouzhuActivity.this, ElevenFiveActivity.class);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				it.putExtra(TOUZHU_PLAY_TYPE, m115PlayType.name());
				break;
			case LOTTERY_TYPE_HAPPY_POKER3:
				it.setClass(TouzhuActivity.this, HappyPoker3Activity.class);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				it.putExtra(TOUZHU_PLAY_TYPE, mPk3PlayType.name());
				break;
			// Unknown types return without starting any screen.
			default:
				return;
			}
			startActivity(it);
		}
			break;
		case R.id.touzhu_add_auto:
			ClickStatistics.record(TouzhuActivity.this, "30", "5");
			// Runs the generator for the type, then the shared refresh; initQiShuBeiShu runs after
			// the insert so the new last record decides the limits.
			switch (Integer.valueOf(mLotteryType)) {
			case LOTTERY_TYPE_SHUANGSECAI:
				generateJixuanForDc();
				break;
			case LOTTERY_TYPE_3D:
			case LOTTERY_TYPE_KSPORTTERY:
				generateJixuanFor3d();
				break;
			case LOTTERY_TYPE_SHISHICAI:
			case LOTTERY_TYPE_NEW_SHISHICAI:
				generateJixuanForShiShiCai();
				break;
			case LOTTERY_TYPE_KUAISAN:
			case 8:
			case 9:
			case LOTTERY_TYPE_NEW_KUAISAN:
				randomForKuai3();
				break;
			case LOTTERY_TYPE_QILECAI:
				generateJixuanForQILECAI();
				break;
			case LOTTERY_TYPE_DALETOU:
				generateJixuanForDlt();
				break;
			case LOTTERY_TYPE_QIXINGCAI:
				generateJixuanForQIXINGCAI();
				break;
			case LOTTERY_TYPE_PAILIE5:
				generateJixuanForP5();
				break;
			case LOTTERY_TYPE_SHI_YI_XUAN_WU:
			case LOTTERY_TYPE_SHI_YI_XUAN_WU_JX:
			case LOTTERY_TYPE_SHI_YI_XUAN_WU_GD:
			case LOTTERY_TYPE_SHI_YI_XUAN_WU_JS:
			case LOTTERY_TYPE_SHI_YI_XUAN_WU_AH:
				generateJixuanFor115(mLotteryType);
				break;
			case LOTTERY_TYPE_HAPPY_POKER3:
				generateJixuanForPK3();
				break;
			}
			refreshFooterView();
			refreshTotalPrice();
			initQiShuBeiShu();
			calcMaxHistory();
			break;
		case R.id.touzhu_add_history: {
			// Only "01" builds history codes; one unformattable record aborts the whole action
			// without opening the screen.
			if (!"01".equals(mLotteryType)) {
				Logger2.error(TAG, "非双色球有历史纪录按键！");
				break;
			}
			touzhuList = touzhuAdapter.getTouzhuList();
			ArrayList<String> codes = new ArrayList<>(touzhuList.size());
			for (LotteryRecord record : touzhuList) {
				String code = HistoryUtil.formatSelectionText(record.getRed1(), record.getBlue1(), TextUtils.isEmpty(record.getRed2()) ? null : record.getRed2());
				if (TextUtils.isEmpty(code)) {
					Logger2.error(TAG, "号码不能组成一注，无法计算历史纪录->LotteryRecord=" + record);
					return;
				}
				codes.add(code);
			}
			Intent history = new Intent(this, HistoryDetailActivity.class);
			history.putExtra("TYPE_CODES", codes);
			history.putExtra("TYPE_ZHUSHU", mtotalZhushu);
			startActivity(history);
		}
			break;
		case R.id.touzhu_spin_matrix: {
			// Uses only the first record, for example Red1 "01 02 03", Blue1 "05" and Red2 "S6E5"
			// give "01,02,03|05-S6E5" for the matrix URL.
			if (touzhuList.size() < 1) {
				showToast("请至少选择一注号码");
				return;
			}
			LotteryRecord currentRecord = touzhuList.get(0);
			Intent i = new Intent(this, WebActivity.class);
			String param = currentRecord.getRed1().trim().replaceAll(" ", ",") + "|" +
					currentRecord.getBlue1().trim().replaceAll(" ", ",")+ "-" + currentRecord.getRed2();
			String name = AppConfig.getInstance(this).getMatrixInfosUrl(param);
			Logger2.debug(TAG, "req url="+name);
			i.putExtra("key_dingdan_chongzhi_wap_url", name);
			i.putExtra("WEBPAGE_TITLE", "旋转矩阵详情");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
			break;
		case R.id.qishu1:
			// The presets set text only, so the qi watcher still clamps them, for example 155 is
			// reduced to a smaller mMaxZhuiqi.
			if (mLotteryType.equals("50") || mLotteryType.equals("01")) {
				mTouzhuEditQi.setText(String.valueOf(QISHU_ONE_WEEK));
			} else {
				mTouzhuEditQi.setText(String.valueOf(5));
			}
			break;
		case R.id.qishu2:
			if (mLotteryType.equals("50") || mLotteryType.equals("01")) {
				mTouzhuEditQi.setText(String.valueOf(QISHU_ONE_MONTH));
			} else {
				mTouzhuEditQi.setText(String.valueOf(10));
			}
			break;

		case R.id.qishu3:
			if (mLotteryType.equals("50") || mLotteryType.equals("01")) {
				mTouzhuEditQi.setText(String.valueOf(QISHU_ONE_YEAR));
			} else {
				mTouzhuEditQi.setText(String.valueOf(20));
			}
			break;
		case R.id.touzhu_zhuihao_checkbox_ll:
		case R.id.touzhu_qishu_checkbox:
		case R.id.touzhu_qishu_info:
			// All three views toggle the same isChecked flag and checkbox image.
			if (isChecked) {
				isChecked = false;
				mCheckBtn.setImageResource(R.drawable.check_normal);
			} else {
				isChecked = true;
				mCheckBtn.setImageResource(R.drawable.check_checked);
			}
			break;
		case R.id.beishu1:
			mTouzhuEditBei.setText(String.valueOf(5));
			break;
		case R.id.beishu2:
			mTouzhuEditBei.setText(String.valueOf(10));
			break;
		case R.id.beishu3:
			mTouzhuEditBei.setText(String.valueOf(20));
			break;
		case R.id.beishu4:
			// beishu4 sets mGetAllBei for "50" and "01" when it is non-zero, otherwise 50; the bei
			// watcher still applies mMaxBeishu.
			if ((mLotteryType.equals("50") || mLotteryType.equals("01")) && mGetAllBei != 0) {
				mTouzhuEditBei.setText(String.valueOf(mGetAllBei));
			} else {
				mTouzhuEditBei.setText(String.valueOf(50));
			}
			break;
		case R.id.touzhu_confirm: {
			// Confirm runs, in order: the off-sale check, input correction, the zhushu check and
			// the price cap, and only then sends the sale-status request with "3".
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType) && mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				return;
			}
			// A corrected field stops the confirm, so the user sees the new value and must tap
			// again.
			if (dealBeforConfirmEdit()) {
				return;
			}
			ClickStatistics.record(TouzhuActivity.this, "30", "8");
			if (mtotalZhushu <= 0) {
				showToast("当前没有投注，请至少选择一注");
				break;
			}
			// Types "01" and "50" skip the 200000 cap here, but gotoHemai applies it to every
			// type.
			if (mtotalPrice > 200000 && !mLotteryType.equals("01") && !mLotteryType.equals("50")) {
				touzhuFailedDialog("提示", "投注金额不能超过20万元!");
			} else {
				mStatusCheckType = StatusCheckType.TouZhu;
				OrderUtil.sendActivityRequest(this, mHandler, mLotteryType, "3");
				showLoadingProgress();
			}
		}
			break;
		case R.id.highlev_zhuihao_btn:
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType) && mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				return;
			}
			ClickStatistics.record(TouzhuActivity.this, "30", "10");
			// For the new zhuihao flow, exactly one record is required: none returns silently, and
			// more than one shows a dialog.
			if (isnewZhiNengZhuiHao) {
				AnalyticsHelper.onPageStart("ZNZH_DJ_D_LJYY_SC");
				AnalyticsHelper.onEvent(this, "ZNZH_AN_DJ_JCQ");
				ArrayList<LotteryRecord> records = touzhuAdapter.getTouzhuList();
				if (records == null || records.size() < 1) {
					return;
				}
				if (records != null && records.size() > 1) {
					DialogUtils.showDialog(this, "提示", "暂时只支持一个单式或复式选号的智能追号！", "确定");
					return;
				}
			}
			mStatusCheckType = StatusCheckType.SmartZhuihao;
			OrderUtil.sendActivityRequest(TouzhuActivity.this, mHandler, mLotteryType, "2");
			showLoadingProgress();

			break;
		case R.id.general_zhuihao_btn:
			// Unlike the other request buttons, no loading progress is shown before this request.
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType) && mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				return;
			}
			ClickStatistics.record(TouzhuActivity.this, "30", "9");
			mStatusCheckType = StatusCheckType.GeneralZhuihao;
			OrderUtil.sendActivityRequest(TouzhuActivity.this, mHandler, mLotteryType, "2");
			break;
		case R.id.touzhu_hemai_btn:
			ClickStatistics.record(TouzhuActivity.this, "30", "7");
			mStatusCheckType = StatusCheckType.Hemai;
			OrderUtil.sendActivityRequest(TouzhuActivity.this, mHandler, mLotteryType, "1");
			showLoadingProgress();
			break;
		case R.id.touzhu_xieyi_title: {
			ClickStatistics.record(TouzhuActivity.this, "30", "1");
			Intent i = new Intent(this, TouzhuXieyiActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("url", AppConfig.getInstance(this).getRechargeChannelUrl());
			startActivity(i);
		}
			break;
		case R.id.commen_header_back:
			ClickStatistics.record(TouzhuActivity.this, "30", "6");
			backToHome();
			break;
		case R.id.touzhu_footer:
			Logger2.info(TAG, "clear");
			ClickStatistics.record(TouzhuActivity.this, "30", "0");
			// Clears the in-memory list and every stored record of this type, then rebuilds the
			// footers, limits, totals and history to match.
			touzhuList.clear();
			mLotteryRecordControl.deleteRecordsByGid(mLotteryType);
			touzhuAdapter.setTouzhuList(touzhuList);
			touzhuAdapter.notifyDataSetChanged();
			refreshFooterView();
			initQiShuBeiShu();
			refreshTotalPrice();
			calcMaxHistory();
			break;
		case R.id.footer_zhuijia:
			ClickStatistics.record(TouzhuActivity.this, "30", "2");
			// Only the price factor changes, from 2 to 3 per zhu; the record contents stay the
			// same.
			isZhuiJia = !isZhuiJia;
			if (isZhuiJia) {
				mZhuijiaCheckBox.setImageResource(R.drawable.check_checked);
			} else {
				mZhuijiaCheckBox.setImageResource(R.drawable.check_normal);
			}
			refreshTotalPrice();
			initQiShuBeiShu();
			calcMaxHistory();
			break;
		case R.id.footer_delete:
			Logger2.info(TAG, "clear");
			ClickStatistics.record(TouzhuActivity.this, "30", "4");
			touzhuList.clear();
			mLotteryRecordControl.deleteRecordsByGid(mLotteryType);
			touzhuAdapter.setTouzhuList(touzhuList);
			touzhuAdapter.notifyDataSetChanged();
			refreshFooterView();
			refreshTotalPrice();
			initQiShuBeiShu();
			calcMaxHistory();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets invalid qishu / beishu input; returns true if the input had to be corrected.
	 */
	private boolean dealBeforConfirmEdit() {
		// Corrects at most one problem per call, in order: empty or zero bei (also fixing an empty
		// or zero qi without a toast), empty or zero qi, then qi and bei below their minimums for
		// non-VIP users. Example: bei "3" with min 5 is reset to 5 and returns true.
		boolean flag = true;
		if (TextUtils.isEmpty(mTouzhuEditBei.getText()) || Integer.valueOf(mTouzhuEditBei.getText().toString()) == 0) {
			showToast("亲，最少输入" + mMinBeishu);
			mTouzhuEditBei.setText(String.valueOf(mMinBeishu));
			mTouzhuEditBei.setSelection(mTouzhuEditBei.length());
			if (TextUtils.isEmpty(mTouzhuEditQi.getText()) || Integer.valueOf(mTouzhuEditQi.getText().toString()) == 0) {
				mTouzhuEditQi.setText(String.valueOf(mMinQishu));
				mTouzhuEditQi.setSelection(mTouzhuEditQi.length());
			}
		} else {

			if (TextUtils.isEmpty(mTouzhuEditQi.getText()) || Integer.valueOf(mTouzhuEditQi.getText().toString()) == 0) {
				showToast("亲，最少输入" + mMinQishu);
				mTouzhuEditQi.setText(String.valueOf(mMinQishu));
				mTouzhuEditQi.setSelection(mTouzhuEditQi.length());
			} else {
				if (Integer.valueOf(mTouzhuEditQi.getText().toString()) < mMinQishu
						&& !AppConfig.getInstance(this).isVipLevel()) {
					showToast("亲，最少输入" + mMinQishu);
					mTouzhuEditQi.setText(String.valueOf(mMinQishu));
					mTouzhuEditQi.setSelection(mTouzhuEditQi.length());
				} else if (Integer.valueOf(mTouzhuEditBei.getText().toString()) < mMinBeishu
						&& !AppConfig.getInstance(this).isVipLevel()) {
					showToast("亲，最少输入" + mMinBeishu);
					mTouzhuEditBei.setText(String.valueOf(mMinBeishu));
					mTouzhuEditBei.setSelection(mTouzhuEditBei.length());
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Requires exactly one zhu: zero or more than one show a toast; otherwise
	 * HighLevZhuihaoActivity gets the type, limits and zhushu.
	 */
	private void gotoSmartZhuihao() {
		if (mtotalZhushu < 1) {
			showToast("请选择一组投注内容进行智能追号");
			return;
		}
		if (mtotalZhushu > 1) {
			showToast("智能追号只支持单注方案");
		} else {
			Intent it = new Intent(TouzhuActivity.this, HighLevZhuihaoActivity.class);
			it.putExtra(TOUZHU_TYPE, mLotteryType);
			it.putExtra(TOUZHU_MAX_QI, mMaxQi);
			it.putExtra(TOUZHU_MAX_BEI, mMaxBeishu);
			it.putExtra(TOUZHU_TOTAL_ZHU, mtotalZhushu);
			it.putExtra("key_zhuihao_type", "zhuihao_type_highlev");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
	}

	/**
	 * Uses the single record's odds from PriceUtil.oddsForRecord and opens CleverZhuihaoActivity
	 * only when floats[2] is more than twice floats[0].
	 */
	private void gotozhinengzhuihao() {
		ArrayList<LotteryRecord> list = touzhuAdapter.getTouzhuList();
		LotteryRecord r = list.get(0);
		if (list.size() > 1) {
			showToast("智能追号只支持单式投注");
		} else {
			Intent intent = new Intent(TouzhuActivity.this, CleverZhuihaoActivity.class);
			float[] floats = PriceUtil.oddsForRecord(mLotteryType, r);
			if (floats != null) {
				Logger2.verbose(TAG, "计算的注数和奖金：" + floats[0] + " ,最低奖金：" + floats[1] + " ,最高奖金：" + floats[2]);
				// Example: floats[0] 2 and floats[2] 4 show the dialog; floats[2] 5 proceeds.
				if (floats[2] <= floats[0] * 2) {
					getString(R.string.clever_commom_zhihao_wanquan_buneng_yingli);
					DialogUtils.showDialog(this, "提示", getString(R.string.clever_commom_zhihao_wanquan_buneng_yingli), "确定");
				}else{
					AnalyticsHelper.onEvent(this, "ZNZH_AN_DJ_JCH");
					intent.putExtra(TOUZHUINFO, floats);
					intent.putExtra(LOTTERYTYPE, mLotteryType);
					intent.putExtra(MINBEISHU, mMinBeishu);
					intent.putExtra(MAXBEISHU, mMaxBeishu);
					// The minimum qi sent to the clever screen is fixed at 2, whatever mMinQishu
					// holds.
					intent.putExtra(MINQISHU, 2);
					intent.putExtra(MAXQISHU, mMaxZhuiqi);
					startActivity(intent);
				}
			} else {
				Logger2.error(TAG, "没有获取的投注倍数和奖金");
			}
		}
	}

	/**
	 * Needs at least one zhu; it passes mMaxQi and mMaxBeishu, which stay 0 when no limit rows
	 * were loaded.
	 */
	private void gotoGeneralZhuihao() {
		if (mtotalZhushu < 1) {
			showToast("当前没有投注，请至少选择一注");
			return;
		}
		Intent it = new Intent(TouzhuActivity.this, GeneralZhuihaoActivity.class);
		it.putExtra(TOUZHU_TYPE, mLotteryType);
		it.putExtra(TOUZHU_MAX_QI, mMaxQi);
		it.putExtra(TOUZHU_MAX_BEI, mMaxBeishu);
		it.putExtra(TOUZHU_TOTAL_ZHU, mtotalZhushu);
		it.putExtra("key_zhuihao_type", "zhuihao_type_general");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}

	/**
	 * Sends the same totals as gotoTouzhu to CreateHemaiActivity, but with no login check and no
	 * TOUZHU_ZHONG_STOP extra.
	 */
	private void gotoHemai() {
		if (mtotalZhushu > 0) {
			if (mtotalPrice > 200000) {
				touzhuFailedDialog("提示", "投注金额不能超过20万元!");
			} else {
				Intent it = new Intent(TouzhuActivity.this, CreateHemaiActivity.class);
				it.putExtra(ISJINGCAI, false);
				it.putExtra(TOUZHU_TYPE, mLotteryType);
				it.putExtra(TOUZHU_TOTAL_QI, mQiCount);
				it.putExtra(TOUZHU_TOTAL_BEI, getGeneralBei(mQiCount, mBeiCount)); 
				it.putExtra(TOUZHU_TOTAL_PRICE, mtotalPrice);
				it.putExtra(TOUZHU_TOTAL_ZHU, mtotalZhushu);
				it.putExtra(TOUZHU_ZHUIJIA, isZhuiJia);
				it.putExtra("key_dingdan_title", "合买-支付");
				it.putExtra("key_dingdan_source", 22);
				startActivity(it);
			}
		} else {
			showToast("当前没有投注，请至少选择一注");
		}
	}

	// swaps the empty footer and the normal footers depending on whether there are bets
	private void refreshFooterView() {
		// Two footers means the bet footers are already shown; one means only the empty footer,
		// which is swapped for the two bet footers.
		if (touzhuAdapter.getCount() > 0) {
			if (mTouzhuList.getFooterViewsCount() == 2) {
				return;
			}
			if (mTouzhuList.getFooterViewsCount() == 1) {
				mTouzhuList.removeFooterView(mKongzhiFooter);
				mTouzhuList.addFooterView(mTouzhuFooter);
				mTouzhuList.addFooterView(mXieyiFooter);

			}
		} else {
			// With no bets, both bet footers are removed and the empty footer is added, so it
			// never appears twice.
			if (mTouzhuList.getFooterViewsCount() > 1) {
				mTouzhuList.removeFooterView(mTouzhuFooter);
				mTouzhuList.removeFooterView(mXieyiFooter);
			}
			if (mTouzhuList.getFooterViewsCount() == 0) {
				mTouzhuList.addFooterView(mKongzhiFooter);
			}
		}
	}

	@Override
	public void deleteCallBack() {
		refreshTotalPrice();
		initQiShuBeiShu();
		refreshFooterView();
		calcMaxHistory();
	}

	/**
	 * Derives mtotalZhushu and mtotalPrice from the adapter's zhushu, the qi and bei counts and
	 * the zhuijia factor, then writes both labels; the first record decides whether the
	 * spin-matrix bar replaces the top bar.
	 */
	private void refreshTotalPrice() {
		Logger2.info(TAG, "refreshTotalPrice");
		int tzCount;
		int totalPrice;
		if (touzhuAdapter.getTotalZhushu() > 0) {
			touzhuList = touzhuAdapter.getTouzhuList();
			LotteryRecord record = touzhuList.get(0);
			// A first record whose Red2 is one of the three spin markers shows the spin view, and
			// its price ignores zhuijia.
			if ("S6E5".equals(record.getRed2()) || "S6E4".equals(record.getRed2()) || "S5E5".equals(record.getRed2())) {
				mViewSpinView.setVisibility(View.VISIBLE);
				mTopBarView.setVisibility(View.GONE);
				String[] split = record.getRed1().trim().split(" ");
				String[] split2 = record.getBlue1().trim().split(" ");
				Logger2.debug(TAG, "spin red num =" + split.length);
				Logger2.debug(TAG, "spin blue num =" + split2.length);
				tzCount = touzhuAdapter.getTotalZhushu();
				// Example: 3 zhu, bei 2, qi 5 gives 3 * 2 * 2 * 5 = 60; with zhuijia on a normal
				// list, the same input gives 90.
				totalPrice = tzCount * 2 * mBeiCount * mQiCount;

			} else {
				mViewSpinView.setVisibility(View.GONE);
				mTopBarView.setVisibility(View.VISIBLE);
				if (isZhuiJia) {
					tzCount = touzhuAdapter.getTotalZhushu();
					totalPrice = touzhuAdapter.getTotalZhushu() * 3 * mQiCount * mBeiCount;
				} else {
					tzCount = touzhuAdapter.getTotalZhushu();
					totalPrice = touzhuAdapter.getTotalZhushu() * 2 * mQiCount * mBeiCount;
				}
			}
			mtotalZhushu = tzCount;
			mtotalPrice = totalPrice;
		} else {
			mtotalZhushu = 0;
			mtotalPrice = 0;
		}

		// For a total of 60, the text is "合计 60 元" and the colored span covers indexes 3 to 5,
		// only the digits.
		String totalContent = "合计 " + mtotalPrice + " 元";
		int priceStartIndex = totalContent.indexOf("合计 ") + "合计 ".length();
		int priceEndIndex = totalContent.indexOf(" 元");
		SpannableString spanString = new SpannableString(totalContent);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f34649"));
		spanString.setSpan(span, priceStartIndex, priceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTouzhuTotalPrice.setText(spanString);
		String contentZhu = "共" + mtotalZhushu + "注";
		mTouzhuTotalZhu.setText(contentZhu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshFooterView();
	}

	/**
	 * Shows a single-button dialog that only dismisses itself.
	 */
	private void touzhuFailedDialog(String title, String content) {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Goes through the handler instead of calling gotoTouzhu directly, so the order screen opens
	 * after the current message finishes.
	 */
	private void binding() {

		mHandler.sendEmptyMessage(176);
	}

	/**
	 * These values match the type strings after Integer.valueOf, for example "01" gives 1; they
	 * are only used in the switch statements.
	 */
	private static final int LOTTERY_TYPE_SHUANGSECAI = 1;
	private static final int LOTTERY_TYPE_3D = 3;
	private static final int LOTTERY_TYPE_QILECAI = 7;
	private static final int LOTTERY_TYPE_SHISHICAI = 4;
	private static final int LOTTERY_TYPE_KSPORTTERY = 53;
	private static final int LOTTERY_TYPE_KUAISAN = 6;
	private static final int LOTTERY_TYPE_NEW_SHISHICAI = 20;
	private static final int LOTTERY_TYPE_NEW_KUAISAN = 10;
	private static final int LOTTERY_TYPE_DALETOU = 50;
	private static final int LOTTERY_TYPE_QIXINGCAI = 51;
	private static final int LOTTERY_TYPE_PAILIE5 = 52;
	private static final int LOTTERY_TYPE_SHI_YI_XUAN_WU = 54;
	private static final int LOTTERY_TYPE_HAPPY_POKER3 = 58;
	private static final int LOTTERY_TYPE_SHI_YI_XUAN_WU_JX = 55;
	private static final int LOTTERY_TYPE_SHI_YI_XUAN_WU_GD = 56;
	private static final int LOTTERY_TYPE_SHI_YI_XUAN_WU_JS = 57;
	private static final int LOTTERY_TYPE_SHI_YI_XUAN_WU_AH = 59;
	private ProgressDialog mProgressDialog;
	/**
	 * Set just before each sale-status request and read by message 139 to pick the next step.
	 */
	private StatusCheckType mStatusCheckType;
	private ImageView mZhuijiaCheckBox;

	/**
	 * Closes this screen on the close action, and relabels it on a user-level change, with a level
	 * of 0 when KEY_USER_LEVEL is missing.
	 */
	class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.lormevio.lottery.closeactivity".equals(action)) {
				Logger2.info(TAG, "关闭自己");
				finish();

			} else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
				int newlevel = intent.getIntExtra("KEY_USER_LEVEL", 0);
				updateUIByUserLevel(newlevel);

			}
		}

	}

	/**
	 * Names the action that a successful sale-status reply resumes; Zhuihao is the second step of
	 * a multi-qi TouZhu confirm.
	 */
	private enum StatusCheckType {
		Hemai,
		Zhuihao,
		GeneralZhuihao,
		SmartZhuihao,
		TouZhu
	}

	/**
	 * Reads TOUZHU_TYPE, loads that type's records, and sets buttons, isChecked and the play-type
	 * static for the type's group; it ends by applying the bei cap and the checkbox image.
	 */
	private void refreshPlayType(Bundle bundle) {
		// Also initializes mLotteryRecordControl, which onNewIntent, the generators and the clear
		// buttons use later.
		mLotteryRecordControl = LotteryRecordControl.getInstance(this);
		mLotteryType = bundle.getString(TOUZHU_TYPE);
		// A null result becomes an empty list, so later size() and loop calls always have a list.
		touzhuList = mLotteryRecordControl.getRecords(mLotteryType);
		if (null == touzhuList) {
			touzhuList = new ArrayList<LotteryRecord>();
		}
		if (mLotteryType.equals("54") || mLotteryType.equals("55") || mLotteryType.equals("56") || mLotteryType.equals("57") || mLotteryType.equals("59")) {
			isChecked = true;
			mHemaiBtn.setVisibility(View.GONE);
			isnewZhiNengZhuiHao = true;
			mGeneralZhuihaoBtn.setVisibility(View.GONE);
			mHighLevZhuihaoBtn.setVisibility(View.VISIBLE);

			String playType = bundle.getString(TOUZHU_PLAY_TYPE);
			if (null == playType) {
				playType = ElevenFiveActivity.PlayType.renxuan2.name();
			}
			// Enum valueOf throws on a name that is not a constant, so the play-type extra must be
			// an exact PlayType name; a missing extra defaults to renxuan2.
			m115PlayType = ElevenFiveActivity.PlayType.valueOf(playType);
		} else
			if (mLotteryType.equals("20") || mLotteryType.equals("04")) {
				isChecked = true;
				mHemaiBtn.setVisibility(View.GONE);
				isnewZhiNengZhuiHao = true;
				mGeneralZhuihaoBtn.setVisibility(View.GONE);
				mHighLevZhuihaoBtn.setVisibility(View.VISIBLE);

				String playType = bundle.getString(TOUZHU_PLAY_TYPE);
				if (null == playType) {
					playType = ConstantlyActivity.CSPlayType.star1zhixuan.name();
				}
				mCSPlayType = ConstantlyActivity.CSPlayType.valueOf(playType);
			} else if (mLotteryType.equals("06") || mLotteryType.equals("08") || mLotteryType.equals("10") || mLotteryType.equals("09")) {
				isChecked = true;
				mHemaiBtn.setVisibility(View.GONE);
				isnewZhiNengZhuiHao = true;
				mGeneralZhuihaoBtn.setVisibility(View.GONE);
				mHighLevZhuihaoBtn.setVisibility(View.VISIBLE);

				String playType = bundle.getString(TOUZHU_PLAY_TYPE);
				String temp = null;
				if (touzhuList.size() > 0) {
					temp = touzhuList.get(0).getPlayType();
				}
				// The kuai3 play type comes from the extra, else from the first stored record
				// (a Chinese name is mapped as in initQiShuBeiShu), else hezhi. A valueOf failure
				// only logs and keeps the previous static mKtType.
				if (TextUtils.isEmpty(playType)) {
					if (!TextUtils.isEmpty(temp)) {
						playType = temp;
						if (temp.contains("号") || temp.contains("和")) {
							playType = String.valueOf(KuaiThreeActivity.getKTPlayTypeByCn(temp));
						}
					} else {
						playType = KuaiThreeActivity.KtPlayTypeDetail.hezhi.name();
					}
				}
				try {
					mKtType = KuaiThreeActivity.KtPlayTypeDetail.valueOf(playType);
					if (touzhuList.size() > 0) {
						// A mismatch between the passed play type and the first stored record is
						// only logged; the passed type is used.
						if (!mKtType.name().equals(temp)) {
							Logger2.error(TAG, "快三系列玩法传递过来的和投注注数玩法不同。" + mKtType.name() + ", ");
						}
					}
				} catch (Exception e) {
					Logger2.error(TAG, "快三系列玩法解析错误。" + e.toString());
				}
			} else if (mLotteryType.equals("03") || mLotteryType.equals("53")) {
				mHemaiBtn.setVisibility(View.VISIBLE);
				String playType = bundle.getString(TOUZHU_PLAY_TYPE);
				if (null == playType) {
					playType = ThreeDActivity.TDPlayType.zhixuan.name();
				}
				mTDPlayType = ThreeDActivity.TDPlayType.valueOf(playType);
			} else if (mLotteryType.equals("58")) {
				isChecked = true;
				mHemaiBtn.setVisibility(View.GONE);
				mGeneralZhuihaoBtn.setVisibility(View.VISIBLE);
				// smart chasing is only offered when no record contains a "$" selection
				boolean isShow = true;
				// Any record whose Red1 contains "$" hides the highlev zhuihao button for the
				// whole list.
				for (LotteryRecord temp : touzhuList) {
					if (temp.getRed1().contains("$")) {
						isShow = false;
						break;
					}
				}
				if (isShow) {
					mHighLevZhuihaoBtn.setVisibility(View.VISIBLE);
				} else {
					mHighLevZhuihaoBtn.setVisibility(View.GONE);
				}
				String playType = bundle.getString(TOUZHU_PLAY_TYPE);
				if (null == playType) {
					playType = HappyPoker3Activity.PK3PlayType.renxuan1.name();
				}
				mPk3PlayType = HappyPoker3Activity.PK3PlayType.valueOf(playType);
			} else {
				mHemaiBtn.setVisibility(View.VISIBLE);
			}
		// Caps the current bei text when a maximum is known; at first creation mMaxBeishu is still
		// 0, so nothing changes there.
		String beis = mTouzhuEditBei.getEditableText().toString();
		if (!TextUtils.isEmpty(beis)) {
			int inputBei = Integer.valueOf(beis.trim());
			if (inputBei > mMaxBeishu && mMaxBeishu != 0) {
				mTouzhuEditBei.setText(String.valueOf(mMaxBeishu));
			}
		}
		updateCheckState();
	}

	// one beishu entry per qi, comma separated
	private String getGeneralBei(int qiCount, int beiCount) {
		StringBuilder result = new StringBuilder();
		result.append(String.valueOf(beiCount));
		for (int i = 1; i < qiCount; i++) {
			result.append(",");
			result.append(String.valueOf(beiCount));
		}
		return result.toString();
	}

	/**
	 * Returns true when any record's play type differs from the first one's, for example [a, a, b]
	 * gives true; an empty or null list gives false.
	 */
	private boolean ckeckZhuiHaoType() {
		ArrayList<LotteryRecord> records = touzhuAdapter.getTouzhuList();
		boolean mixed = false;
		if (records != null && records.size() > 0) {
			boolean firstItem = true;
			String playType = "";
			for (LotteryRecord lotteryRecord : records) {
				if (firstItem) {
					firstItem = false;
					playType = lotteryRecord.getPlayType();
				} else if (!lotteryRecord.getPlayType().equals(playType)) {
					mixed = true;
				}
			}
		}
		return mixed;
	}
}
