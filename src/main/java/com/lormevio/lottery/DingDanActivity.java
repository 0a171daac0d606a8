package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.data.BankInfo;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.PayConfigData;
import com.lormevio.data.ZhiFuData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.recharge.widget.RechargePopupWindow;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketSelect;
import com.lormevio.net.RechargeRequest;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.RedPacketListParser;
import com.lormevio.net.PaymentRequest;
import com.lormevio.net.RechargeCodeRequest;
import com.lormevio.net.LotteryBetRequest;
import com.lormevio.net.DoTouzhuRunnable;
import com.lormevio.net.ShareFollowRunnable;
import com.lormevio.net.RechargeRunnable;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import java.util.HashMap;
import org.json.JSONObject;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;
import com.lormevio.lottery.wxapi.WeiXinPayHelper;

public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {
	private static final String TAG = "DingDanActivity";
	public static final String DINGDAN_SOURCE = "key_dingdan_source";
	public static final String DINGDAN_TITLE = "key_dingdan_title";
	public static final String DINGDAN_CHONGZHI_WAP_URL = "key_dingdan_chongzhi_wap_url";
	public static final String DINGDAN_SOURCE_FROM_GAOJIZHUIHAO = "DINGDAN_SOURCE_FROM_GAOJIZHUIHAO";
	public static final String ZHIFU_TYPE = "com.lormevio.actin.ZHIFU_TYPE";
	public static final String ZHIFU_TYPE_SHENDAN = "com.lormevio.actin.ZHIFU_TYPE_SHENDAN";
	/**
	 * Amount as text, in the same units as mChongZhiMoney.
	 */
	public static final String DEFAULT_CHARGE_VALUE = "10";
	private static final int MSG_LD_LOAD_SUCCESS = 1000;
	private static final int XINYONGKA_LD_MAX = 999999999;
	private static final int CHUXUKA_DIANHUA_MAX = 1000;
	private static final int MIN_DIANHUA_VLALUE = 21;
	private static final int MIN_SPECIAL_VLAUE = 11;
	/**
	 * Public so other classes can post these results with the same codes. The success code is 201
	 * and the failure code is 202.
	 */
	public static final int MSG_PAY_SAVED_ORDER_FAILED = 202;
	public static final int MSG_PAY_SAVED_ORDER_SUCCESS = 201;
	/**
	 * Bank id used for the Yilian WAP charge channel.
	 */
	public static final int YILIAN_WAP_BANKID = 6009;
	public static final int MIN_RECHARGE_VLALUE = 1;
	public static final String LOTTERY_HID = "lottery_hid";
	public static final String LOTTERY_PID = "LOTTERY_PID";
	public static final String DINGDAN_MIN_RANGE = "dingdan_min_range";
	public static final String CLOSE_CHARGE_ACTION = "com.lormevio.lottery.closechargeactivity";
	public static final String ACTION = "com.lormevio.lottery.closeactivity";
	public static final String ACTION_BACK_TITLE = "ACTION_BACK_TITLE";
	public static final String REFRESH_LIANLIST_ACTION = "com.lormevio.actin.REFRESHLIANLISTACTION";
	public static final String REFRESH_YUE_ACTION = "com.lormevio.actin.REFRESHYUEACTION";
	public static final String GOTOSHENGFUTONG_ACTION = "com.lormevio.actin.GOTOSHENGFUTONG_ACTION";
	public static final String GOTOLIANDONG_ACTION = "com.lormevio.actin.GOTOLIANDONGACTION";
	public static final String GOTODIANHUA_ACTION = "com.lormevio.actin.GOTODIANHUAACTION";
	public static final String GOTOLIANLIAN_ACTION = "com.lormevio.actin.GOTOLIANLIANACTION";
	public static final String GOTOAINONG_ACTION = "com.lormevio.actin.GOTOAINONG_ACTION";
	public static final String GOTORECHARGE_ACTION = "com.lormevio.actin.GOTORECHARGE_ACTION";
	public static final String LOTTERY_YCZS_FLAG = "LOTTERY_YCZS_FLAG";
	public static final String GUIDE_LIANLIAN_DELETE = "GUIDE_LIANLIAN_DELETE";
	public static final String JINGCAI_TYPE_IS2X1 = "JINGCAI_TYPE_IS2X1";
	public static final String LANDONG_SHENGFUTONG = "LANDONG_OR_SHENGFUTONG";
	public static final String JINGCAI_TYPE_FB_DANGUAN = "JINGCAI_TYPE_FB_DANGUAN";
	public static final int REQUEST_CODE_DALLANEX = 1002;

	/**
	 * Static, so the flag is shared by every instance of this screen and outlives it.
	 */
	public static boolean mIsFromWEB_ChongZhi;
	/**
	 * Static, so the map is shared across instances rather than reset per order.
	 */
	private static HashMap<String, Boolean> checkIdName;

	/**
	 * Starts at 0. It is an int, so any fractional amount must be rounded before it is stored
	 * here.
	 */
	private int mZhifuValue = 0;
	private int mHongbaoValue = 0;
	private int mTotalPrice;

	private String mLLDingdanhao;
	private String mLDDingdan;
	private LianDongListAdapter mBankCardListAdapter;
	private BankInfo mCheckBankInfo;
	private BankInfo mDeleteBankInfo;
	private BindingInfoRequest mBindingInfoThread;
	private PaymentRequest mPaySavedOrderThread;
	private boolean hasCancleProgress;
	private BindingInfo bindingInfo;
	private boolean mShowDetail;
	private DoTouzhuRunnable mTouzhuThread;
	private LotteryBetRequest mDoRengouThread;
	private boolean mIsShendan;
	private RedPacketListParser mDoGetZfparamThread;
	private ZhiFuData mZhifuData;
	private boolean mComeFromGaoJiZhuiHao;
	private ShareFollowRunnable mFollowShareRunnable;
	private boolean mIsZhuijia;
	private int mDingDanSource;
	private PurchaseThread mFollowThread;
	private String mCurrentPid;
	private String mGetTouZhuPid;
	private String newCodes;
	private String mCardAuthFlag;

	private boolean mMoneyGetCompleted;

	private boolean mPidGetCompleted;

	private LormevioSwitchTitle chongzhiTitles;
	private TextView chongzhimingxiT;

	private int mTicheng;
	private String mLotteryType;
	private String mZhuihaoStartqi;
	private int mQiCount;
	private int mHemaiPrice;
	private String mJingcaiCode;
	private String mLotteryHid;
	private boolean misJingcai2X1;

	private String mRealName;
	private int mRengou;
	private int mBaodi = 0;
	private BindingInfo mBindInfo;
	private int mGongkaiType;
	private int mTotalZhushu;
	private boolean mzhongJiangStop;
	private String mXuanyan;
	private int mRengouJine;
	private String mRengouHid;
	private boolean mIsXinyongkaChongzhi = false;
	private ImageView mExpandBtn;
	private LinearLayout mBankCardContent;
	private Button mConfirmBtn;
	private Button mGotoChongzhiBtn;
	private LinearLayout mChongzhiView;
	private boolean mNeedGetPid = true;
	private String matchIds;
	private boolean mIsJiangcai = false;
	private boolean mIsBasketball = false;

	private View mRechargeDividerView;// 快捷充值和其它充值分割线
	private com.lormevio.utils.AppConfig mConfig;
	private boolean mIsFbDanguan;

	private LinearLayout mChuxukaContent;
	private LinearLayout mOtherContent;
	private LinearLayout mZhifubaoContent;
	private InnerListView codeListView;

	private String mBankId;
	private int mChongZhiMoney;
	public String mLastRechargeMoney; // 上一次充值的金额
	private int mSFTchongzhiChanel = 2;
	private String mChargeType;
	private String mChargeConfirm;
	private String mGuoGuaninfo;
	private String mChargeWay;
	private EditText mChongZhiInputView;
	private TextView mTitle;
	private String mBackTitle;
	private int mChaeValue = 0;
	private boolean mDisplayChongzhiContent = false;
	private String mBeiCount;
	private LinearLayout mDingdanMsgContent;
	private RelativeLayout mDetailMsg;
	private int rechargeMoney;
	public boolean isWeiXinPay = false;
	private WeiXinPayHelper weiXinPay;
	private String prepayId;
	private TwoButtonDialog.Builder mBuilder;
	private TextView mTypeNameView;
	private TextView mNeirongView;
	private TextView mFangan;
	private TextView mTotalPriceView;
	private TextView mChargeTip;
	private TextView mQuickChargeItem10;
	private TextView mQuickChargeItem50;
	private TextView mQuickChargeItem100;
	private TextView mQuickChargeItem500;
	private RechargeRequest mDoChongzhiThread;

	/**
	 * Static and shared by all instances, while sChargeTypeData below is created for each instance
	 * despite its prefix.
	 */
	private static HashMap<String, Integer> sChargeTypeImg = new HashMap<String, Integer>();
	private HashMap<String, LDBankData> sChargeTypeData = new HashMap<String, LDBankData>();
	private TextView mZhanghuZhifuView;
	private View mChaeView;

	private TextView mChaeTextView;
	private TwoButtonDialog mDialog;

	private View mHongbaoView;
	private TextView mHongbaoValueView;
	private Button mUseHongbaoBtn;

	RechargeRunnable mRoutingRunnable;
	private boolean mIsRengouo = false;
	private RedPacketSelect redPacketSelect;
	private RedPacketInfo redPacketInfo;
	private LDBankData mLdBankData;
	private TextView mCurrentPidView;
	private TextView mRemainMoneyView;
	private float mRemainMoney;
	private RechargePopupWindow rechargePopupWindow;
	private Bundle mbundle;

	public static boolean sIsCharge;

	private WebView webView;
	private String bankCardListUrl;
	private String CHARGE_URL;

	private boolean mIsJiangjinyouhua = false;

	private boolean mIsStopTouzhuTiShi = false;

	@Deprecated
	private boolean mIsYichangzhisheng = false;
	/**
	 * Set while a saved order is being paid.
	 */
	private boolean isPayingSavedOrder;

	private boolean isFromYCZS = false;
	private String mYCZSpcode;
	private String mYCZSzcode;

	private boolean mHasZeroCombination = false;

	/**
	 * Listens for the successful ID binding broadcast and reloads the pay config afterwards.
	 */
	private class RefreshBindReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.lormevio.action.BIND_IDSUCCESS_ACTION")) {
				Logger2.info(TAG, "绑定身份证成功");
				// The cached binding is updated before the reload, so mBindInfo already shows the
				// bound ID card while doGetPayConfig runs. If no binding was loaded yet, only the
				// reload happens.
				if (mBindInfo != null) {
					mBindInfo.setIdcard("1");
				}
				doGetPayConfig();
			}
		}
	}

	private LotteryRecordControl mlotteryRecordControl;
	private RefreshBindReceiver mRefreshReceiver = new RefreshBindReceiver();

	private HashMap<String, PayConfigData> mBankConfigList = new HashMap<String, PayConfigData>();

	/**
	 * Runs on the main thread with the payment result in msg.obj. If the activity is already
	 * finishing, the message is dropped: the progress stays as it is, no error is reported and no
	 * result screen opens.
	 */
	private Handler mLLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				// 隐藏加载进度
				hideLoadingProgress();

				// When online recharge is open, the result screen comes from the navigator and
				// msg.obj is not read at all.
				if (RechargeConfig.isOnlineRechargeOpen()) {
					RechargeNavigator.openRechargeResult(getContext());
				} else {
					// 解析连连支付返回的结果
					String respStrLL = (String) msg.obj;
					JSONObject jsonObj = LianLianResponseParser.parse(respStrLL);

					String ret_code = jsonObj.optString("ret_code");
					String ret_msg = jsonObj.optString("ret_msg");
					String no_order = jsonObj.optString("no_order");
					// Falls back to the locally kept order number so the result screen and the
					// error report still carry one. If both are empty, every error report below is
					// skipped.
					if (TextUtils.isEmpty(no_order)) {
						no_order = mLLDingdanhao;
					}

					Intent mActivityChange = new Intent(DingDanActivity.this,
							ChargeConfirmSuccessful.class);
					// NEW_TASK lets the result screen start even though the intent is built inside
					// the handler.
					mActivityChange.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivityChange.putExtra("CHONGZI_VALUE",
							mChongZhiMoney);
					mActivityChange.putExtra("CHONGZI_CHANNEL",
							mChargeConfirm);
					mActivityChange.putExtra("CHONGZI_DINGDAN", no_order);

					// Only ret_code "0000" or "2008" goes on to the result check. Any other code
					// always marks the charge as failed (state "-1") with the returned message.
					if (!"0000".equals(ret_code) && !"2008".equals(ret_code)) {
						mActivityChange.putExtra("CHONGZI_DES", ret_msg);
						mActivityChange.putExtra("CHONGZI_STATE", "-1");

						// 上报连连的错误码
						if (!"1006".equals(ret_code) && isNetConneted()
								&& !TextUtils.isEmpty(no_order)) {
							String url = AppConfig.getInstance(DingDanActivity.this).getRechargeErrorUrl();
							RechargeCodeRequest task = new RechargeCodeRequest(
									DingDanActivity.this, null,
									url, no_order, ret_code,
									ret_msg);
							task.register2();
						}

						// 这些错误码弹出提示框
						if ("1006".equals(ret_code) || "1900".equals(ret_code)
								|| "1901".equals(ret_code)
								|| "9700".equals(ret_code)
								|| "9701".equals(ret_code)
								|| "9702".equals(ret_code)
								|| "9703".equals(ret_code)
								|| "9704".equals(ret_code)) {
							Utility.showAlert(
									DingDanActivity.this, "提示", ret_msg, false,
									mActivityChange);
							return;
						}
					} else if (new LianLianResultChecker(respStrLL,
							DingDanActivity.this).getResultCode() == 2) {
						String result_pay = jsonObj.optString("result_pay");
						// Both SUCCESS and PROCESSING count as success (state "0"), compared
						// case-insensitively. Any other value, including a missing one, is a
						// failure.
						if (!"SUCCESS".equalsIgnoreCase(result_pay)
								&& !"PROCESSING"
										.equalsIgnoreCase(result_pay)) {
							mActivityChange.putExtra("CHONGZI_DES", ret_msg);
							mActivityChange.putExtra("CHONGZI_STATE", "-1");

							// 上报连连的错误码
							if (isNetConneted() && !TextUtils.isEmpty(no_order)) {
								String url = AppConfig.getInstance(DingDanActivity.this).getRechargeErrorUrl();
								RechargeCodeRequest task = new RechargeCodeRequest(
										DingDanActivity.this, null,
										url, no_order, ret_code,
										ret_msg);
								task.register2();
							}
						} else {
							mActivityChange.putExtra("CHONGZI_DES", getResources().getString(
									R.string.charge_success));
							mActivityChange.putExtra("CHONGZI_STATE", "0");
						}
					} else {
						mActivityChange.putExtra("CHONGZI_DES", getResources().getString(
								R.string.charge_lianlian_errormsg));
						mActivityChange.putExtra("CHONGZI_STATE", "-1");

						// 上报连连的错误码
						if (isNetConneted() && !TextUtils.isEmpty(no_order)) {
							String url = AppConfig.getInstance(DingDanActivity.this).getRechargeErrorUrl();
							RechargeCodeRequest task = new RechargeCodeRequest(
									DingDanActivity.this, null,
									url, no_order, ret_code,
									ret_msg);
							task.register2();
						}
					}
					// Reached by every path except the alert codes above, so each of them opens
					// the result screen exactly once.
					startActivity(mActivityChange);
				}
			}
		}
	};

}
