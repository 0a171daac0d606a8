/*
 * Runs an order screen that pays for a lottery order from the account balance and, when the
 * balance is short, tops the account up through a chosen recharge channel. onCreate copies the
 * launch extras into fields, picks a layout by order source, and starts the balance, period and
 * channel-list requests. Their replies, and those of the pay requests, arrive as message codes on
 * mHandler. That handler redraws the shortfall, red packet and buttons, or opens a result page.
 * Saved-card routing replies go to otherHandler instead. mChongZhiMoney, mChargeType,
 * mBankConfigList and sChargeTypeData carry the recharge choice between these steps, so a channel
 * must already be listed before the later lookups by its type can succeed.
 */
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
import android.content.DialogInterface;
import android.net.Uri;
import com.alipay.android.utils.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AlipayAccountInfo;
import com.lormevio.data.AppVersion;
import com.lormevio.data.CallResult;
import com.lormevio.data.PayConfigAndBankCardData;
import com.lormevio.data.UserSession;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.utils.DialogUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.dallanex.quickpay.DallanexActivity;
import java.util.ArrayList;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.net.BankRechargeRequest;
import com.lormevio.net.ChargeApplyTask;
import com.lormevio.net.ChargeOrderTask;
import com.lormevio.net.ChargeQueryTask;
import com.lormevio.net.RechargeTask;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.lormevio.net.BankInfoRequest;
import java.util.LinkedHashMap;
import android.app.Dialog;
import com.alipay.android.utils.Base64;
import com.lormevio.lottery.recharge.activity.HTMLLoadActivity;
import com.lormevio.net.AlipayAccountInfoRequest;
import com.lormevio.net.WeixinWapPayRequest;
import com.lormevio.net.WeixinPrepayRequest;
import com.lormevio.net.RechargeTokenRequest;
import com.lormevio.net.RechargePayRunnable;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.yczs.activity.TouzhuFbYCZSActivity;
import android.content.ActivityNotFoundException;
import com.lormevio.adapters.AccountAdapter;
import com.lormevio.lottery.recharge.interfaces.WindowViewToggler;
import com.lormevio.lottery.redpacket.navigation.RedPacketNavigator;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.net.CheckAppUpdateRunnable;
import com.lormevio.net.ExecutorManager;
import com.zwxpay.android.h5_library.manager.CheckOderManager;
import android.app.Activity;
import com.lormevio.utils.BetUrlBuilder;
import android.view.KeyEvent;
import com.lormevio.net.ChargeConfigRunnable;
import com.lormevio.net.ChargeRateRunnable;
import com.dallanex.quickpay.UmpPayInfoBean;
import java.math.BigDecimal;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import com.lormevio.lottery.recharge.utils.RechargeWebHelper;
import com.lormevio.net.ApiRequest;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.StringHelper;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import android.view.View.OnClickListener;

/**
 * Order confirmation screen. It shows the balance, the shortfall, the period and the red packet,
 * submits the purchase, and starts whichever recharge channel is chosen when the balance is short.
 *
 * Order confirmation and recharge screen. The layout branch is picked in onCreate: a 神单 follow-buy
 * when ZHIFU_TYPE says so, then source 25, 20 or 22, or 23. Any other source shows only the
 * recharge panel. The pay amount mZhifuValue is set per branch, and the recharge input and
 * account-pay figure are derived from it.
 *
 * Recharge order screen: it lists pay channels in switchable tabs and handles saved-card selection
 * and deletion through LianDongCallBack.
 *
 * Order screen that reads the "_"-separated routing string of the chosen card, picks a pay channel
 * from it, and either opens a charge page or starts a request. Both paths carry the amount, the
 * card and the auth flag.
 */
//订单支付页面
public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {
	private static final String TAG = "DingDanActivity";
	/**
	 * Keys for the launching intent's extras. This class puts and reads the same text as string
	 * literals in many places, for example "key_dingdan_source" in onCreate and in the success
	 * intents. Changing a value here alone would leave those literal sites reading the old key.
	 */
	public static final String DINGDAN_SOURCE = "key_dingdan_source";
	public static final String DINGDAN_TITLE = "key_dingdan_title";
	public static final String DINGDAN_CHONGZHI_WAP_URL = "key_dingdan_chongzhi_wap_url";
	public static final String DINGDAN_SOURCE_FROM_GAOJIZHUIHAO = "DINGDAN_SOURCE_FROM_GAOJIZHUIHAO";
	public static final String ZHIFU_TYPE = "com.lormevio.actin.ZHIFU_TYPE";
	public static final String ZHIFU_TYPE_SHENDAN = "com.lormevio.actin.ZHIFU_TYPE_SHENDAN";
	public static final String DEFAULT_CHARGE_VALUE = "10";
	/**
	 * Same value as the literal 1000 that BankListRequest.parseBody posts and that mHandler
	 * switches on to open a card pay page. Those sites use the number directly, so a change here
	 * must also be made there.
	 */
	private static final int MSG_LD_LOAD_SUCCESS = 1000;
	/**
	 * Same figure the recharge TextWatcher clamps to when more than nine characters are typed.
	 * Nine digits keep Integer.parseInt below Integer.MAX_VALUE (2147483647), which a ten-digit
	 * entry could exceed.
	 */
	private static final int XINYONGKA_LD_MAX = 999999999;
	private static final int CHUXUKA_DIANHUA_MAX = 1000;
	private static final int MIN_DIANHUA_VLALUE = 21;
	private static final int MIN_SPECIAL_VLAUE = 11;
	/**
	 * These two codes match mHandler's cases 201 (saved order paid, success page opens) and 202
	 * (failure dialog). Those are the replies to the PaymentRequest that doPaySavedOrder starts.
	 */
	public static final int MSG_PAY_SAVED_ORDER_FAILED = 202;
	public static final int MSG_PAY_SAVED_ORDER_SUCCESS = 201;
	/**
	 * Same number that gotoYinLianPayForWeb appends as the bankid query parameter; that builder
	 * writes the literal rather than this constant.
	 */
	public static final int YILIAN_WAP_BANKID = 6009;
	/**
	 * Matches the lower bound hard-coded as "1" in checkRechageValue(String, String,
	 * OnNextListener), the check run for a picked saved card.
	 */
	public static final int MIN_RECHARGE_VLALUE = 1;
	public static final String LOTTERY_HID = "lottery_hid";
	public static final String LOTTERY_PID = "LOTTERY_PID";
	public static final String DINGDAN_MIN_RANGE = "dingdan_min_range";
	public static final String CLOSE_CHARGE_ACTION = "com.lormevio.lottery.closechargeactivity";
	/**
	 * DingDanReceiver finishes this activity when this action arrives. The bet and follow success
	 * paths broadcast it before opening their result pages.
	 */
	public static final String ACTION = "com.lormevio.lottery.closeactivity";
	public static final String ACTION_BACK_TITLE = "ACTION_BACK_TITLE";
	/**
	 * The actions from here to GOTORECHARGE_ACTION are registered in onCreate for DingDanReceiver.
	 * The refresh-balance action reloads balance and period, and the GOTO actions request one
	 * channel's config, mostly by a fixed charge type.
	 */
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
	/**
	 * Extra key naming the charge type ("1", "2", "7", "10" or "11") given to ChargeByLDActivity
	 * and the confirm pages, so they know which channel's card data they received.
	 */
	public static final String LANDONG_SHENGFUTONG = "LANDONG_OR_SHENGFUTONG";
	public static final String JINGCAI_TYPE_FB_DANGUAN = "JINGCAI_TYPE_FB_DANGUAN";
	/**
	 * Request code given to QuickPay.startPay in gotoDallaNex. onActivityResult case 1002 turns
	 * the returned umpResultCode into a ChargeConfirmSuccessful page.
	 */
	public static final int REQUEST_CODE_DALLANEX = 1002;

	public static boolean mIsFromWEB_ChongZhi;
	/**
	 * Per charge type, whether checkPayConfigData must find a real name and ID number on file
	 * before continuing. It is filled in the static block, and a type missing from it is treated
	 * as true.
	 */
	private static HashMap<String, Boolean> checkIdName;

	/**
	 * Amount the order asks the account to pay, set by the onCreate branch: order total, joint-buy
	 * price or subscription amount. It feeds the account-pay figure, the shortfall in
	 * refreshRedPacket, and the amount sent by getPidAndMoneyFromRemote.
	 */
	private int mZhifuValue = 0;
	/**
	 * Red packet discount in whole units, recomputed by refreshRedPacket from the chosen packet.
	 * It falls back to 0 when no packet is chosen or its money text is not an integer.
	 */
	private int mHongbaoValue = 0;
	private int mTotalPrice;

	/**
	 * Order number read from the otherHandler case 99 reply before the pay SDK starts. mLLHandler
	 * falls back to it when the SDK result carries no no_order.
	 */
	private String mLLDingdanhao;
	/**
	 * Apply id kept when the type "2" channel runs way "1". onActivityResult case 1002 uses it as
	 * the order id when the pay result carries no orderId.
	 */
	private String mLDDingdan;
	private LianDongListAdapter mBankCardListAdapter;
	private BankInfo mCheckBankInfo;
	private BankInfo mDeleteBankInfo;
	private BindingInfoRequest mBindingInfoThread;
	private PaymentRequest mPaySavedOrderThread;
	/**
	 * mHandler case 15 starts the PayTask only while this is false. gotoPayPage and
	 * shwoServiceCharge reset it to false before each new RechargeRequest.
	 */
	private boolean hasCancleProgress;
	private BindingInfo bindingInfo;
	private boolean mShowDetail;
	private DoTouzhuRunnable mTouzhuThread;
	private LotteryBetRequest mDoRengouThread;
	/**
	 * True for the follow-buy branch; doPayAction then sends goToShareGodFollow instead of a bet.
	 */
	private boolean mIsShendan;
	private RedPacketListParser mDoGetZfparamThread;
	private ZhiFuData mZhifuData;
	/**
	 * Set when the order comes from the advanced chase page. Case 8 then leaves the period text
	 * from onCreate alone, and only for these orders does case 111 offer to restart the chase from
	 * the server's period.
	 */
	private boolean mComeFromGaoJiZhuiHao;
	private ShareFollowRunnable mFollowShareRunnable;
	private boolean mIsZhuijia;
	/**
	 * Order source from the launch extras. Sources 20, 22, 23 and 25 get their own layout in
	 * onCreate, and any other value shows only the recharge panel. Balance refreshes after a
	 * recharge run only for 20, 22 and 23.
	 */
	private int mDingDanSource;
	private PurchaseThread mFollowThread;
	/**
	 * Period the bet is sent for. Case 8 fills it from the server unless a pid came in with the
	 * intent (mGetTouZhuPid) or a later chase start period applies. Codes 110, 111 and 130 of case
	 * 9 replace it with the period the server offers.
	 */
	private String mCurrentPid;
	private String mGetTouZhuPid;
	private String newCodes;
	/**
	 * Auth flag from the routing reply (otherHandler case 102, arg1) kept as text, so the confirm
	 * pages opened after a later request can still forward it as CARD_AUTHFLAG.
	 */
	private String mCardAuthFlag;

	/**
	 * This flag and mPidGetCompleted are set by cases 64 and 8 of mHandler. The loading progress
	 * is hidden there only once both are true, so a screen waiting on two replies keeps its
	 * spinner until the second one lands.
	 */
	private boolean mMoneyGetCompleted;

	private boolean mPidGetCompleted;

	private LormevioSwitchTitle chongzhiTitles;
	private TextView chongzhimingxiT;

	private int mTicheng;
	private String mLotteryType;
	private String mZhuihaoStartqi;
	/**
	 * Number of periods to chase. Above 1 the red packet row is hidden and bindingTouzhu flags the
	 * bet as multi-period (isCzonghe); below 2 the period line reads as a single period.
	 */
	private int mQiCount;
	private int mHemaiPrice;
	private String mJingcaiCode;
	private String mLotteryHid;
	private boolean misJingcai2X1;

	private String mRealName;
	private int mRengou;
	/**
	 * Guaranteed amount of a joint buy. getPidAndMoneyFromRemote subtracts it from mZhifuValue, so
	 * 100 payable with 20 guaranteed requests packets for 80.
	 */
	private int mBaodi = 0;
	private BindingInfo mBindInfo;
	private int mGongkaiType;
	private int mTotalZhushu;
	private boolean mzhongJiangStop;
	private String mXuanyan;
	private int mRengouJine;
	private String mRengouHid;
	/**
	 * When true, onResume refreshes balance and period for sources 20, 22 and 23. gotoPayPage case
	 * 3 sets it to false before starting its request.
	 */
	private boolean mIsXinyongkaChongzhi = false;
	private ImageView mExpandBtn;
	private LinearLayout mBankCardContent;
	private Button mConfirmBtn;
	private Button mGotoChongzhiBtn;
	private LinearLayout mChongzhiView;
	/**
	 * False for mIsJiangcai orders and subscriptions (source 23). doPayAction refuses an empty
	 * mCurrentPid only while this is true and the order is not a subscription.
	 */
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
	/**
	 * Recharge amount as an int, kept in step with the input box by its TextWatcher: 0 when empty,
	 * 999999999 past nine characters. The channel requests, charge pages and result pages read it
	 * from here.
	 */
	private int mChongZhiMoney;
	public String mLastRechargeMoney; // 上一次充值的金额
	private int mSFTchongzhiChanel = 2;
	/**
	 * Charge type code of the channel in progress, as text. It keys mBankConfigList and
	 * sChargeTypeData and picks the branch in otherHandler case 3, dealBindingInfo and
	 * loadWithWebView, so it must be set before those run.
	 */
	private String mChargeType;
	/**
	 * Label "bank name - card type name" built in callBack and passed as CHONGZI_CHANNEL to the
	 * ChargeConfirmSuccessful page.
	 */
	private String mChargeConfirm;
	private String mGuoGuaninfo;
	/**
	 * Copied from the third routing field, but only for the "shengpay", "dallanex" and "chinagpay"
	 * routes. The other routes keep whatever value was there before.
	 */
	private String mChargeWay;
	private EditText mChongZhiInputView;
	private TextView mTitle;
	private String mBackTitle;
	/**
	 * Shortfall rounded up to whole units, written by case 7 or refreshRedPacket;
	 * updateRechargeButtonText shows the same value on the recharge button.
	 */
	private int mChaeValue = 0;
	/**
	 * When true, refreshRedPacket keeps the shortfall row hidden while the balance is short, and
	 * hides the inline recharge panel again once the balance is enough, resetting this flag.
	 */
	private boolean mDisplayChongzhiContent = false;
	private String mBeiCount;
	private RelativeLayout mDingdanMsgContent;
	private RelativeLayout mDetailMsg;
	/**
	 * Shortfall last written by updateRechargeButtonText; gotoRechargeForNew asks the popup for
	 * recharge ways for this amount rather than for mChongZhiMoney.
	 */
	private int rechargeMoney;
	/**
	 * 标识是否离开了应用
	 *
	 * @see UserCenterFragment#needRefresh
	 */
	public boolean isWeiXinPay = false;
	private WeiXinPayHelper weiXinPay;
	/**
	 * Prepay id from the case 162 reply, or parsed from that reply's URL query. onResume passes it
	 * to CheckOderManager to ask for the pay state after the user returns.
	 */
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
	 * Logo resource for each charge type code, read by addChargeContent; a type that is not listed
	 * keeps the row layout's default logo.
	 */
	private static HashMap<String, Integer> sChargeTypeImg = new HashMap<String, Integer>();
	/**
	 * Card and limit data per charge type, filled by mHandler case 93 and read by
	 * checkPayConfigData and case 1000. It is saved and restored with the instance state and
	 * cleared in onDestroy.
	 */
	private HashMap<String, LDBankData> sChargeTypeData = new HashMap<String, LDBankData>();
	private TextView mZhanghuZhifuView;
	private View mChaeView;

	private TextView mChaeTextView;
	private TwoButtonDialog mDialog;

	private View mHongbaoView;
	private TextView mHongbaoValueView;
	private Button mUseHongbaoBtn;

	/**
	 * Routing request for the picked saved card. getChargeRouting starts a new one only when none
	 * is running; its reply is otherHandler case 102.
	 */
	RechargeRunnable mRoutingRunnable;
	/**
	 * True for subscriptions (source 23); mHandler case 2 then shows no toast for a request
	 * exception.
	 */
	private boolean mIsRengouo = false;
	private RedPacketSelect redPacketSelect;
	private RedPacketInfo redPacketInfo;
	private LDBankData mLdBankData;
	private TextView mCurrentPidView;
	private TextView mRemainMoneyView;
	/**
	 * Balance from the case 7 reply, compared there and in refreshRedPacket with the payable
	 * amount minus the red packet.
	 */
	private float mRemainMoney;
	private RechargePopupWindow rechargePopupWindow;
	private Bundle mbundle;

	/**
	 * Static flag shared across instances. While it is true, picking a card, adding one or opening
	 * a pay page stores mChongZhiMoney as the last recharge value; onDestroy resets it.
	 */
	public static boolean sIsCharge;

	private WebView webView;
	private String bankCardListUrl;
	/**
	 * Recharge endpoint read once in onCreate and passed to the routing-based charge requests
	 * started from otherHandler case 102.
	 */
	private String CHARGE_URL;

	private boolean mIsJiangjinyouhua = false;

	/**
	 * Set by the second button of the code 130 dialog and passed to DoTouzhuRunnable.setSignMsg,
	 * so the resent bet carries that choice.
	 */
	private boolean mIsStopTouzhuTiShi = false;

	/**
	 * When true, the success pages receive "10000" as key_detail_gid instead of mLotteryType, and
	 * getReqCodeByType builds the bet with buildHemaiBetUrl.
	 */
	@Deprecated
	private boolean mIsYichangzhisheng = false;
	/**
	 * Set by the source 25 branch; doPayAction then pays the saved order by gid and hid instead of
	 * building a new bet.
	 */
	private boolean isPayingSavedOrder;

	private boolean isFromYCZS = false;
	private String mYCZSpcode;
	private String mYCZSzcode;

	/**
	 * From the haszerocombination extra; bindingTouzhu passes it to DoTouzhuRunnable.setFirstPage
	 * with each bet request.
	 */
	private boolean mHasZeroCombination = false;

	/**
	 * Reacts to the ID-binding success broadcast registered in onCreate, so a user who binds an ID
	 * from a prompt on this screen can continue without reopening it.
	 */
	private class RefreshBindReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.lormevio.action.BIND_IDSUCCESS_ACTION")) {
				Logger2.info(TAG, "绑定身份证成功");
				if (mBindInfo != null) {
					// Setting "1" lets the confirm button's "1".equals(getIdcard()) check pass
					// without a new binding request; doGetPayConfig then reloads the channel list.
					mBindInfo.setIdcard("1");
				}
				doGetPayConfig();
			}
		}
	}

	private LotteryRecordControl mlotteryRecordControl;
	/**
	 * Both receivers are registered in onCreate only after the extras are read, and unregistered
	 * in onDestroy.
	 */
	private RefreshBindReceiver mRefreshReceiver = new RefreshBindReceiver();
	private DingDanReceiver mBroadcastReceiver = new DingDanReceiver();

	/**
	 * Keyed by charge type as a String, the same keys used for sChargeTypeData.
	 * Pay configs keyed by charge type; loadWithWebView looks up mChargeType here.
	 */
	private HashMap<String, PayConfigData> mBankConfigList = new HashMap<String, PayConfigData>();

	/**
	 * Receives the result text of LianLianPayLauncher, started from otherHandler case 99. With
	 * online recharge on it only opens the shared result page. Otherwise it builds a
	 * ChargeConfirmSuccessful intent whose CHONGZI_STATE is "0" for success and "-1" for failure,
	 * and reports failures through RechargeCodeRequest when an order number is known.
	 */
	private Handler mLLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				// 隐藏加载进度
				hideLoadingProgress();

				if (RechargeConfig.isOnlineRechargeOpen()) {
					RechargeNavigator.openRechargeResult(getContext());
				} else {
					// 解析连连支付返回的结果
					String respStrLL = (String) msg.obj;
					JSONObject jsonObj = LianLianResponseParser.parse(respStrLL);

					String ret_code = jsonObj.optString("ret_code");
					String ret_msg = jsonObj.optString("ret_msg");
					String no_order = jsonObj.optString("no_order");
					// The SDK result may omit no_order; the number kept from the pre-order reply
					// stands in, so the result page and the error report still name the order.
					if (TextUtils.isEmpty(no_order)) {
						no_order = mLLDingdanhao;
					}

					Intent mActivityChange = new Intent(DingDanActivity.this,
							ChargeConfirmSuccessful.class);
					mActivityChange.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivityChange.putExtra("CHONGZI_VALUE",
							mChongZhiMoney);
					mActivityChange.putExtra("CHONGZI_CHANNEL",
							mChargeConfirm);
					mActivityChange.putExtra("CHONGZI_DINGDAN", no_order);

					// ret_code "0000" or "2008" moves on to LianLianResultChecker; any other code
					// is a failure. For example "1900" fails, is reported, and then shows an alert
					// instead of opening the page at the end.
					if (!"0000".equals(ret_code) && !"2008".equals(ret_code)) {
						mActivityChange.putExtra("CHONGZI_DES", ret_msg);
						mActivityChange.putExtra("CHONGZI_STATE", "-1");

						// 上报连连的错误码
						if (!"1006".equals(ret_code) && isNetConneted()
								&& !TextUtils.isEmpty(no_order)) {
							// Code 1006 is left unreported; other failing codes are sent with
							// order number, code and message when the network is up.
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
							// For the listed codes the intent is handed to showAlert and the
							// method returns, so the startActivity at the end does not run for
							// them.
							Utility.showAlert(
									DingDanActivity.this, "提示", ret_msg, false,
									mActivityChange);
							return;
						}
					} else if (new LianLianResultChecker(respStrLL,
							DingDanActivity.this).check() == 2) {
						// With a successful code and a checker result of 2, result_pay decides:
						// SUCCESS or PROCESSING, in any letter case, counts as success; anything
						// else is a reported failure with the server message.
						String result_pay = jsonObj.optString("result_pay");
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
						// A checker result other than 2 is treated as failure with the built-in
						// message, even though ret_code was successful, and is reported when an
						// order number is known.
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
					startActivity(mActivityChange);
				}
			}
		}
	};

	static {
		// Rectype code to logo; several codes share one drawable. Codes 6, 8 and 16 have no entry
		// here or in checkIdName.
		sChargeTypeImg.put("1", R.drawable.charge_lianlian);
		sChargeTypeImg.put("2", R.drawable.charge_liandong);
		sChargeTypeImg.put("3", R.drawable.zhifubao_app_img);
		sChargeTypeImg.put("4", R.drawable.ic_mobile);
		sChargeTypeImg.put("5", R.drawable.yinlian_dianhua);
		sChargeTypeImg.put("7", R.drawable.charge_shengfutong);
		sChargeTypeImg.put("9", R.drawable.zhifubao_app_img);
		sChargeTypeImg.put("10", R.drawable.charge_yibao);
		sChargeTypeImg.put("11", R.drawable.charge_ainong);
		sChargeTypeImg.put("12", R.drawable.charge_yinlian);
		sChargeTypeImg.put("13", R.drawable.charge_weichat);
		sChargeTypeImg.put("14", R.drawable.charge_weichat);
		sChargeTypeImg.put("15", R.drawable.zhifubao_app_img);
		sChargeTypeImg.put("17", R.drawable.zhifubao_app_img);
		sChargeTypeImg.put("18", R.drawable.zhifubao_app_img);
		sChargeTypeImg.put("19", R.drawable.charge_weichat);
		sChargeTypeImg.put("20", R.drawable.zhifubao_app_img);
		sChargeTypeImg.put("21", R.drawable.charge_jingdong);
		sChargeTypeImg.put("22", R.drawable.charge_weichat);
		// True means checkPayConfigData needs a real name and ID number on file for that type.
		// Types 3, 4, 13, 14, 15, 17, 18, 19, 20 and 22 skip that check.
		checkIdName = new HashMap<String, Boolean>();
		checkIdName.put("1", true);
		checkIdName.put("2", true);
		checkIdName.put("3", false);
		checkIdName.put("4", false);
		checkIdName.put("5", true);
		checkIdName.put("7", true);
		checkIdName.put("9", true);
		checkIdName.put("10", true);
		checkIdName.put("11", true);
		checkIdName.put("12", true);
		checkIdName.put("13", false);
		checkIdName.put("14", false);
		checkIdName.put("15", false);
		checkIdName.put("17", false);
		checkIdName.put("18", false);
		checkIdName.put("19", false);
		checkIdName.put("20", false);
		checkIdName.put("21", true);
		checkIdName.put("22", false);
	}

    /**
     * Main reply handler for this screen's requests, keyed by the message code each request posts.
     * Nothing runs once the activity is finishing, and the progress is hidden before the switch,
     * so each case starts with the spinner already gone.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isFinishing()) return;
            hideLoadingProgress();
            switch(msg.what){
                // Channel list reply; arg1 tells updateChargeList whether a saved-card tab comes
                // first (1) or not (0).
                case 56:
                    updateChargeList((PayConfigAndBankCardData)msg.obj,msg.arg1);
                    break;
                case 57:
                {
                    if(msg.obj != null && mChargeTip != null){
                        Logger2.verbose("DingDanActivity", "count:" + msg.obj.toString().indexOf("\n"));

                        // The pattern "\\\\n" matches a backslash followed by n in the server
                        // text, so a tip holding those two characters between two lines is split
                        // onto two lines, the second indented by one space.
                        String chargeTip = msg.obj.toString().replaceAll("\\\\n", "\n ");
                        // App types 3, 4 and 5 show the built-in tip string instead of the
                        // server's text.
                        int channelType = Utility.getAppType();
                        if(channelType != 3 && channelType != 5 && channelType != 4){
                            mChargeTip.setText(chargeTip);
                        }else {
                            mChargeTip.setText(R.string.chongzhi_tipinfo);
                        }
                    }
                    break;
                }
                // Balance reply. The payable amount depends on the source: joint-buy price for 22,
                // subscription amount for 23, order total otherwise. The balance is compared with
                // that amount minus the red packet.
                case 7:
                {
                    hideLoadingProgress();
                    float zhifuJine;
                    if (mDingDanSource == 22) {
                        zhifuJine = mHemaiPrice;
                    } else if (mDingDanSource == 23) {
                        zhifuJine = mRengouJine;
                    } else {
                        zhifuJine = mTotalPrice;
                    }
                    Logger2.debug("DingDanActivity", "mHemaiPrice:" + mHemaiPrice);
                    Logger2.debug("DingDanActivity", "mRengouJine:" + mRengouJine);
                    Logger2.debug("DingDanActivity", "mTotalPrice:" + mTotalPrice);
                    Logger2.debug("DingDanActivity", "zhifuJine:" + zhifuJine);
                    Logger2.debug("DingDanActivity", "mDingDanSource:" + mDingDanSource);
                    mRemainMoney = Float.valueOf(String.valueOf(msg.obj));
                    Logger2.debug("DingDanActivity", "mHemaiPrice:" + mHemaiPrice);
                    Logger2.debug("DingDanActivity", "mRengouJine:" + mRengouJine);
                    Logger2.debug("DingDanActivity", "mTotalPrice:" + mTotalPrice);
                    Logger2.debug("DingDanActivity", "zhifuJine:" + zhifuJine);
                    Logger2.debug("DingDanActivity", "mDingDanSource:" + mDingDanSource);
                    Logger2.debug("DingDanActivity", "mRemainMoney:" + mRemainMoney);
                    mRemainMoneyView.setText(String.valueOf(mRemainMoney));
                    mChongzhiView.setVisibility(View.GONE);
                    if (mRemainMoney < zhifuJine - mHongbaoValue) {
                        //余额不足，显示差额和去充值按钮
                        mGotoChongzhiBtn.setVisibility(View.VISIBLE);
                        mChaeView.setVisibility(View.VISIBLE);
                        // Shortfall rounded up: paying 100 with a 10 red packet and a balance of
                        // 30.5 gives ceil(100 - 30.5 - 10) = ceil(59.5) = 60, shown in the row and
                        // on the recharge button.
                        mChaeValue = (int) Math.ceil(zhifuJine - mRemainMoney - mHongbaoValue);
                        mChaeTextView.setText(String.valueOf(mChaeValue));
                        mConfirmBtn.setVisibility(View.GONE);
                        updateRechargeButtonText(mChaeValue);
                    } else {
                        mChaeView.setVisibility(View.GONE);
                        mGotoChongzhiBtn.setVisibility(View.GONE);
                        mConfirmBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Current period reply. It marks the period half of the loading pair done, then
                // leaves lottery types 80 and 81 untouched.
                case 8:
                {
                    Logger2.warn("DingDanActivity", "receive MSG_GET_PID");
                    mPidGetCompleted = true;
                    if(mPidGetCompleted && mMoneyGetCompleted) hideLoadingProgress();
                    if("81".equals(mLotteryType) || "80".equals(mLotteryType)){
                        break;
                    }
                    mCurrentPid = String.valueOf(msg.obj);
                    // A pid passed in with the intent (TOUZHU_CURRENT_QISHU) wins over the period
                    // from the server.
                    if(!TextUtils.isEmpty(mGetTouZhuPid)){
                        //外面已经传递了pid时优先使用
                        Logger2.info("DingDanActivity", "已经有了传递过来的pid ：" + mGetTouZhuPid);
                        mCurrentPid = mGetTouZhuPid;
                    }else {
                        Logger2.info("DingDanActivity", "没有传递过来的pid，使用网络请求到的pid：" + mCurrentPid);
                    }
                    if(!mComeFromGaoJiZhuiHao){
                        if(!TextUtils.isEmpty(mZhuihaoStartqi)){
                            //如果有起始期，且起始期已过，则设为最新期
                            if(Long.valueOf(mCurrentPid) > Long.valueOf(mZhuihaoStartqi)){
                                TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(DingDanActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage(mZhuihaoStartqi + "期已截止,追号起始期设置为当前" + mCurrentPid + "期");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        di.dismiss();
                                    }
                                });
                                builder.create().show();
                            }else{
                                mCurrentPid = mZhuihaoStartqi;
                            }
                        }
                        // A single period reads "第N期"; a chase reads "from N, chase M periods".
                        if (mQiCount < 2) {
                            mCurrentPidView.setText("第" + mCurrentPid + "期");
                        } else {
                            mCurrentPidView.setText("自" + mCurrentPid + "期起追号" + mQiCount + "期");
                        }
                    }
                    break;
                }
                // Bet result as a String array: [0] result code, [1] hid, [2] server message, [3]
                // a period the server offers. An empty code does nothing more.
                case 9:
                {
                    hideLoadingProgress();
                    Logger2.warn("DingDanActivity", "receive MSG_TOUZHU_RESULT");
                    final String[] touzhuResult = (String[]) msg.obj;
                    String code = touzhuResult[0];
                    Logger2.warn("DingDanActivity", "code:" + code);
                    Logger2.warn("DingDanActivity", "hid:" + touzhuResult[1]);
                    if(TextUtils.isEmpty(code)) break;
                    switch(code){
                        case "0":
                        {
                            // Code 0 succeeds: it marks the user center for refresh, deletes the
                            // stored picks for this lottery type, closes listening screens, opens
                            // PurchaseSuccessActivity and finishes.
                            UserCenterFragment.needRefresh = true;
                            mlotteryRecordControl.deleteRecordsByGid(mLotteryType);
                            sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
                            sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
                            Intent intent = new Intent(DingDanActivity.this, PurchaseSuccessActivity.class);
                            if(mIsBasketball){
                                //如果是竞彩篮球
                                intent.putExtra("LOTTERY_TYPE_BASKETBALL", mIsBasketball);
                                AnalyticsHelper.onEvent(DingDanActivity.this, "lancai_dingdanchenggong_fangweiliang");
                            }
                            intent.putExtra("jingcai", mIsJiangcai);
                            intent.putExtra("bindinfo", mBindInfo);
                            intent.putExtra("rewardoptimize", mIsJiangjinyouhua);
                            intent.putExtra("key_dingdan_source",mDingDanSource);
                            if(mIsYichangzhisheng) {
                                intent.putExtra("key_detail_gid", "10000");
                            }else{
                                intent.putExtra("key_detail_gid", mLotteryType);
                            }
                            intent.putExtra("key_detail_hid", touzhuResult[1]);
                            intent.putExtra("qicount", mQiCount);
                            intent.putExtra("totalprice", mTotalPrice);
                            startActivity(intent);
                            finish();
                            break;
                        }
                        // Code 2 means the balance is short. Marking the period half done lets the
                        // case 64 reply alone hide the spinner after getPidAndMoneyFromRemote
                        // refetches.
                        case "2":
                            showToast("余额不足");
                            Logger2.debug("DingDanActivity","code:"+code);
                            hideLoadingProgress();
                            mPidGetCompleted = true;
                            getPidAndMoneyFromRemote();
                            ClickStatistics.record(DingDanActivity.this, "013", "NOTAFFORD");
                            break;
                        // Code 1 means not logged in; the login page receives this screen's
                        // original extras.
                        case "1":
                        {
                            ClickStatistics.record(DingDanActivity.this, "012", "NOTLOGIN");
                            Intent it = new Intent();

                            if (mbundle != null) {
                                it.putExtras(mbundle);
                            }

                            it.setClass(DingDanActivity.this, NewLoginActivity.class);
                            StartActvitiyWithAnim(it);
                            break;
                        }
                        case "3":
                            ClickStatistics.record(DingDanActivity.this, "014", mLotteryType);
                            touzhuFailedDialog("支付失败", "当前期已截止!");
                            break;
                        // Code 110 offers the period in [3]. Its last three characters label the
                        // button, with the first of them dropped for the listed lottery types:
                        // "150087" gives "087", and "87" for type 54. Accepting sets that period
                        // and resends the bet.
                        case "110":
                            if(!TextUtils.isEmpty(touzhuResult[3]) && touzhuResult[3].length() >= 3){
                                String qiNo = touzhuResult[3].substring(touzhuResult[3].length() - 3, touzhuResult[3].length());
                                if(("56".equals(mLotteryType) || "55".equals(mLotteryType) || "54".equals(mLotteryType) || "57".equals(mLotteryType) || "59".equals(mLotteryType) )&& !TextUtils.isEmpty(qiNo) && qiNo.length() > 1){
                                    //去掉百位
                                    qiNo = qiNo.substring(1, qiNo.length());
                                }else if(("04".equals(mLotteryType) || "20".equals(mLotteryType)) && !TextUtils.isEmpty(qiNo) && qiNo.length() > 1){
                                    //去掉百位
                                    qiNo = qiNo.substring(1, qiNo.length());
                                }
                                if(TextUtils.isEmpty(qiNo))break;
                                DialogUtils.showConfirm(
                                        DingDanActivity.this,
                                        "温馨提示",
                                        touzhuResult[2],
                                        "预约" + qiNo + "期",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //真正可以追号的期号
                                                mCurrentPid = touzhuResult[3];
                                                showLoadingProgress();
                                                bindingTouzhu();
                                            }
                                        },
                                        "取消"
                                );
                            }
                            break;
                        // Code 111 applies only to advanced chase orders with an offered period of
                        // at least three characters. Both buttons move the chase start and pid to
                        // that period; only the confirm button resends the bet.
                        case "111":
                            if (!mComeFromGaoJiZhuiHao
                                    || TextUtils.isEmpty(touzhuResult[3])
                                    || touzhuResult[3].length() < 3)
                                break;
                            DialogUtils.showTwoButtonDialog(
                                    DingDanActivity.this,
                                    "温馨提示",
                                    mZhuihaoStartqi + "期已截止投注，是否从当前" + touzhuResult[3] + "开始追号？",
                                    "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //真正可以追号的期号
                                            mZhuihaoStartqi = touzhuResult[3];
                                            mCurrentPid = mZhuihaoStartqi;
                                            mCurrentPidView.setText("自" + mZhuihaoStartqi + "期起追号" + mQiCount + "期");
                                            showLoadingProgress();
                                            bindingTouzhu();
                                        }
                                    },
                                    "取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //真正可以追号的期号
                                            mZhuihaoStartqi = touzhuResult[3];
                                            mCurrentPid = mZhuihaoStartqi;
                                            mCurrentPidView.setText("自" + mZhuihaoStartqi + "期起追号" + mQiCount + "期");
                                        }
                                    }
                            );
                            break;
                        // Code 130 has its buttons the other way from 110: the first only takes
                        // the offered period, while the second also skips the deadline prompt
                        // through mIsStopTouzhuTiShi and resends.
                        case "130":
                            if(!TextUtils.isEmpty(touzhuResult[3]) && touzhuResult[3].length() >= 3){
                                String qiNo = touzhuResult[3].substring(touzhuResult[3].length() - 3, touzhuResult[3].length());
                                if(("56".equals(mLotteryType) || "55".equals(mLotteryType) || "54".equals(mLotteryType) || "57".equals(mLotteryType) || "59".equals(mLotteryType))&& !TextUtils.isEmpty(qiNo) && qiNo.length() > 1){
                                    //去掉百位
                                    qiNo = qiNo.substring(1, qiNo.length());
                                }else if(("04".equals(mLotteryType) || "20".equals(mLotteryType)) && !TextUtils.isEmpty(qiNo) && qiNo.length() > 1){
                                    //去掉百位
                                    qiNo = qiNo.substring(1, qiNo.length());
                                }
                                if(TextUtils.isEmpty(qiNo))break;
                                DialogUtils.showTwoButtonDialog(
                                        DingDanActivity.this,
                                        "温馨提示",
                                        touzhuResult[2],
                                        "取消",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //真正可以追号的期号
                                                mCurrentPid = touzhuResult[3];
                                            }
                                        },
                                        "预约" + qiNo + "期",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //真正可以追号的期号
                                                mCurrentPid = touzhuResult[3];
                                                mIsStopTouzhuTiShi = true;//跳过截止投注的提示
                                                bindingTouzhu();
                                            }
                                        }
                                );
                            }
                            break;
                        // Any other code records the server message and shows a dialog that
                        // finishes the screen on OK.
                        default:
                            ClickStatistics.record(DingDanActivity.this, "06", touzhuResult[2]);
                            touzhuFailedDialog("支付失败", "失败原因:" + touzhuResult[2]);
                            break;
                    }
                    break;
                }
                // Request exception: the server text is shown unless it is empty or "null", when a
                // generic message is used; subscriptions show nothing.
                case 2:
                    Logger2.warn("DingDanActivity", "receive MSG_EXCEPTION");
                    hideLoadingProgress();
                    ClickStatistics.record(DingDanActivity.this, "011", "接收到异常");
                    if(!mIsRengouo && msg.obj != null){
                        if(!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())){
                            showToast(msg.obj.toString());
                        }else{
                            showToast(getString(R.string.exception_request_data));
                        }
                    }
                    break;
                // Logged out: opens the login page with the original extras.
                case 10:
                {
                    Logger2.warn("DingDanActivity", "receive MSG_LOGOUT");
                    hideLoadingProgress();
                    Intent it = new Intent();
                    if (mbundle != null)
                        it.putExtras(mbundle);
                    it.setClass(DingDanActivity.this, NewLoginActivity.class);
                    StartActvitiyWithAnim(it);

                    break;
                }
                // Credit card charge info. Holder name and ID number are masked when a name is
                // present, then DallanexActivity opens with request code 10000, which
                // onActivityResult handles.
                case 16:
                {
                    //获取信用卡充值信息
                    hideLoadingProgress();
                    Logger2.warn("DingDanActivity", "receive MSG_GET_XINYONGKA");
                    XYKChongzhiUserinfo xYKChongzhiUserinfo = (XYKChongzhiUserinfo) msg.obj;
                    if(xYKChongzhiUserinfo != null){

                        Logger2.warn("DingDanActivity", "trad:" + xYKChongzhiUserinfo.getTradCode());
                        Intent xyk = new Intent();
                        xyk.putExtra("tradeNo", xYKChongzhiUserinfo.getTradCode());
                        xyk.putExtra("iseditable", "0");

                        if(!TextUtils.isEmpty(xYKChongzhiUserinfo.getName())){
                            xyk.putExtra("holderName", AccountMasker.mask(xYKChongzhiUserinfo.getName()));
                            xyk.putExtra("identityCode", AccountMasker.mask(xYKChongzhiUserinfo.getIdCard()));
                        }
                        xyk.setClass(DingDanActivity.this, DallanexActivity.class);
                        startActivityForResult(xyk, 10000);
                    }
                    break;
                }
                // Cases 17 and 68 both show the failure text in the recharge result dialog.
                case 17:
                    hideLoadingProgress();
                    Logger2.warn("DingDanActivity", "receive MSG_GET_CHONGZHI_FAILED");
                    zhibubaoAppFailed((String) msg.obj);
                    break;
                case 68:
                    hideLoadingProgress();
                    Logger2.warn("DingDanActivity", "receive MSG_GET_CHONGZHI_FAILED");
                    zhibubaoAppFailed((String) msg.obj);
                    break;
                case 27:
                    hideLoadingProgress();
                    showToast("没有获取到网络信息");
                    break;
                // Binding info for the channel chosen in getBindingInfo; dealBindingInfo decides
                // between a bind prompt and the charge flow.
                case 29:
                    hideLoadingProgress();
                    dealBindingInfo((BindingInfo) msg.obj);
                    break;
                // Update check reply from checkUpgradeInfo: code 0 with no new version continues
                // to doPayAction, resultType 1 with data goes to dealUpgrade, and a non-zero code
                // shows the server message.
                case 140:
                {
                    //更新版本
                    hideLoadingProgress();
                    if (msg.obj instanceof CallResult) {
                        CallResult localcallResult = (CallResult) msg.obj;
                        if (localcallResult.code == 0) {
                            if (localcallResult.resultType == 0) {
                                //没有新版本
                                doPayAction();
                            } else if (localcallResult.resultType == 1 && localcallResult.data != null) {
                                AppVersion appVersion = (AppVersion) localcallResult.data;
                                dealUpgrade(appVersion);
                            }
                        } else {
                            showToast(localcallResult.message);
                        }
                    }
                    break;
                }
                // WAP pay URL. It opens WebActivity with request code 801, whose result codes
                // onActivityResult reads.
                case 14:
                {
                    hideLoadingProgress();
                    Logger2.warn("DingDanActivity", "receive MSG_GET_ZHIFUBAO_WAP");
                    String wap_url = String.valueOf(msg.obj);
                    if(!TextUtils.isEmpty(wap_url)){
                        Logger2.warn("DingDanActivity", "zhifubao wap param:" + wap_url);
                        // The WAP URL arrives with HTML-escaped ampersands. Unescaping them keeps
                        // the query parameters separate. Example: "a=1&amp;b=2" becomes "a=1&b=2".
                        wap_url = wap_url.replaceAll("&amp;", "&");
                        //网址跳转
                        Intent alin = new Intent(DingDanActivity.this,WebActivity.class);
                        alin.putExtra("key_dingdan_chongzhi_wap_url",wap_url);
                        alin.putExtra("FLAG_FROM_NOT_PAYPAGE", true);
                        alin.putExtra("FLAG_SHOW_CLOSE", true);
                        startActivityForResult(alin, 801);
                    }
                    break;
                }
                // Pay parameters for PayTask. PayTask.pay blocks until the user finishes, so it
                // runs on a new thread and posts its result back to this handler as message 113.
                case 15:
                    hideLoadingProgress();
                    if(!hasCancleProgress){
                        final String alipayParam = String.valueOf(msg.obj);
                        //进行支付宝支付
                        new Thread() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(DingDanActivity.this);
                                String result = alipay.pay(alipayParam);
                                Logger2.debug("DingDanActivity", "alipay result=" + result);
                                Message msg = new Message();
                                msg.what = 113;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        }.start();
                    }
                    break;
                // WxPayInfo reply; WeiXinPayHelper pays it with the current recharge amount.
                case 163:
                    if (msg.obj != null && msg.obj instanceof WeiXinPayHelper.WxPayInfo) {
                        WeiXinPayHelper.WxPayInfo wxpayinfo = (WeiXinPayHelper.WxPayInfo) msg.obj;
                        weiXinPay.pay(wxpayinfo, String.valueOf(mChongZhiMoney));
                    }
                    break;
                // Binding info for the confirm button, which needs it before it can check the ID
                // card flag.
                case 23://获取银行卡信息成功
                    if(msg.obj != null){
                        mBindInfo = (BindingInfo) msg.obj;
                    }
                    break;
                // Pay URL reply. The channel's isSdk flag in mBankConfigList decides: "Y" hands
                // the URL plus "&type=android" to the payment manager and sets isWeiXinPay so
                // onResume asks for the result; otherwise the URL loads through loadWithWebView.
                case 162://微信支付信息
                {
                    if (msg.obj != null
                            && msg.obj instanceof WeiXinPayHelper.WxPayInfo) {
                        WeiXinPayHelper.WxPayInfo wxPayInfo = (WeiXinPayHelper.WxPayInfo) msg.obj;
                        if (!TextUtils.isEmpty(wxPayInfo.prepayUrl)) {
                            final String url = wxPayInfo.prepayUrl;
                            if ("Y".equalsIgnoreCase(mBankConfigList.get(mChargeType).getIsSdk())) {//SDK支付
                                prepayId = wxPayInfo.prepayId;
                                if (TextUtils.isEmpty(prepayId)) {
                                    // With no prepay id in the reply, it is read from the URL
                                    // query, so a query of prepay_id=abc yields "abc".
                                    prepayId = Uri.parse(url).getQueryParameter("prepay_id");
                                }
                                StringBuilder sb = new StringBuilder();
                                sb.append(url).append("&type=android");
                                String signUrl = sb.toString();
                                com.zwxpay.android.h5_library.manager.a_2 payManager =
                                        new com.zwxpay.android.h5_library.manager.a_2(DingDanActivity.this);
                                payManager.a(signUrl);
                                isWeiXinPay = true;
                                Logger2.verbose("DingDanActivity", "微信支付...SDK");
                            } else {//WAP支付
                                loadWithWebView(url);
                                Logger2.verbose("DingDanActivity", "微信支付...WAP");
                            }
                        } else {
                            showToast(R.string.try_again_later_hint);
                        }
                    }
                    break;
                }
                // Saved-card list for a charge type, posted by BankListRequest with the type in
                // arg2. Without a real name the user is sent to bind an ID first. Otherwise the
                // fetched cards are copied into that type's stored LDBankData, and
                // ChargeByLDActivity opens with it, the amount, the type and the channel name.
                case 1000://获取到支付订单号后，开始银行卡支付页面
                    hideLoadingProgress();
                    if(msg.obj != null && msg.obj instanceof LDBankData){
                        LDBankData lDBankData = (LDBankData) msg.obj;
                        if (TextUtils.isEmpty(lDBankData.getUserName())) {
                            showBindIdMessage(getString(R.string.charge_bind_before));
                            break;
                        }
                        PayConfigData payConfigDataLD;
                        switch(String.valueOf(msg.arg2)){
                            case "2":
                                LDBankData ldSfTongData = sChargeTypeData.get("2");
                                ldSfTongData.setBankInfos(lDBankData.getBankInfos());

                                Intent ld = new Intent(DingDanActivity.this,ChargeByLDActivity.class);
                                ld.putExtra("PARAM_MONEY_VALUE",mChongZhiMoney);
                                ld.putExtra("PARAM_CHARGE_VALUE", ldSfTongData);
                                ld.putExtra("LANDONG_OR_SHENGFUTONG","2");
                                payConfigDataLD = mBankConfigList.get("2");
                                if (payConfigDataLD != null) {
                                    ld.putExtra("?froms=app&pkg=", payConfigDataLD.getName());
                                }
                                ld.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(ld);
                                break;
                            case "1":
                                LDBankData ldXdData = sChargeTypeData.get("1");
                                ldXdData.setBankInfos(lDBankData.getBankInfos());
                                Logger2.verbose("DingDanActivity", ldXdData.toString());
                                Intent ldxd = new Intent(DingDanActivity.this,ChargeByLDActivity.class);
                                ldxd.putExtra("PARAM_MONEY_VALUE",mChongZhiMoney);

                                ldxd.putExtra("PARAM_CHARGE_VALUE", ldXdData);
                                ldxd.putExtra("LANDONG_OR_SHENGFUTONG","1");
                                payConfigDataLD = mBankConfigList.get("1");
                                if (payConfigDataLD != null) {
                                    ldxd.putExtra("?froms=app&pkg=", payConfigDataLD.getName());
                                }
                                ldxd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(ldxd);
                                break;

                            case "7":
                                LDBankData bfData = sChargeTypeData.get("7");
                                bfData.setBankInfos(lDBankData.getBankInfos());
                                Intent bf = new Intent(DingDanActivity.this, ChargeByLDActivity.class);
                                bf.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                bf.putExtra("PARAM_CHARGE_VALUE", bfData);
                                bf.putExtra("LANDONG_OR_SHENGFUTONG", "7");
                                PayConfigData bfPayConfigData = mBankConfigList.get("7");
                                if (bfPayConfigData != null) {
                                    bf.putExtra("?froms=app&pkg=", bfPayConfigData.getName());
                                }
                                bf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(bf);
                                break;
                            case "10":
                                LDBankData llData = sChargeTypeData.get("10");
                                llData.setBankInfos(lDBankData.getBankInfos());
                                Intent lianLianIntent = new Intent(DingDanActivity.this, ChargeByLDActivity.class);
                                lianLianIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);

                                lianLianIntent.putExtra("PARAM_CHARGE_VALUE", llData);
                                lianLianIntent.putExtra("LANDONG_OR_SHENGFUTONG", "10");
                                PayConfigData llPayConfigData = mBankConfigList.get("10");
                                if (llPayConfigData != null) {
                                    lianLianIntent.putExtra("?froms=app&pkg=", llPayConfigData.getName());
                                }
                                lianLianIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(lianLianIntent);
                                break;
                            case "11":
                                LDBankData yeepayData = sChargeTypeData.get("11");
                                yeepayData.setBankInfos(lDBankData.getBankInfos());
                                Intent yeepayIntent = new Intent(DingDanActivity.this, ChargeByLDActivity.class);
                                yeepayIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);

                                yeepayIntent.putExtra("PARAM_CHARGE_VALUE", yeepayData);
                                yeepayIntent.putExtra("LANDONG_OR_SHENGFUTONG", "11");
                                PayConfigData yeepayPayConfigData = mBankConfigList.get("11");
                                if (yeepayPayConfigData != null) {
                                    yeepayIntent.putExtra("?froms=app&pkg=", yeepayPayConfigData.getName());
                                }
                                yeepayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(yeepayIntent);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Channel data reply keyed by arg1: an LDBankData is stored for that type and a
                // BindingInfo replaces bindingInfo. checkPayConfigData then runs with that type's
                // config, and after an LDBankData it finds cached data and goes on to its checks
                // instead of fetching again.
                case 93:
                {
                    if(msg.obj != null){
                        String chargeType = String.valueOf(msg.arg1);
                        if (msg.obj instanceof LDBankData) {
                            sChargeTypeData.put(chargeType, (LDBankData) msg.obj);
                        } else if (msg.obj instanceof BindingInfo) {
                            bindingInfo = (BindingInfo) msg.obj;
                        }
                        checkPayConfigData(mBankConfigList.get(chargeType));
                    }
                    break;
                }
                // Follow success: [0] is hid and [1] gid. Without the array nothing opens and the
                // screen stays.
                case 174:
                {
                    Logger2.verbose("DingDanActivity", "跟单成功");
                    ZhiFuData zhiFuData = mZhifuData;
                    zhiFuData.getmGid();
                    zhiFuData.getmHid();

                    if(msg.obj != null && msg.obj instanceof String[]){
                        String[] strings = (String[]) msg.obj;
                        String gid = strings[1];
                        String hid = strings[0];
                        Logger2.info("DingDanActivity", "跟单成功，获取 gid 和 hid = " + gid + ", " + hid);

                        mlotteryRecordControl.deleteRecordsByGid(mLotteryType);
                        Intent t = new Intent(DingDanActivity.this,PurchaseSuccessActivity.class);
                        t.putExtra("jingcai", mIsJiangcai);
                        t.putExtra("bindinfo",mBindInfo);
                        t.putExtra("rewardoptimize", mIsJiangjinyouhua);
                        t.putExtra("genmai", true);
                        t.putExtra("key_dingdan_source", mDingDanSource);
                        t.putExtra("key_detail_gid", gid);
                        t.putExtra("key_detail_hid", hid);
                        startActivity(t);
                        finish();
                    }else {
                        Logger2.info("DingDanActivity", "跟单成功，没有获取 gid 和 hid。");
                    }
                    break;
                }
                // Follow failure: shows the server text, or a generic message when none arrives.
                case 175:
                {
                    if(msg.obj != null && msg.obj instanceof String[]){
                        String[] strings = (String[]) msg.obj;
                        Logger2.verbose("DingDanActivity", "支付跟单失败 " + strings[0] + ", desc = " + strings[1]);
                        if (!TextUtils.isEmpty(strings[1])) {
                            DialogUtils.showDialog(DingDanActivity.this, "温馨提示", strings[1], "知道了");
                        } else {
                            DialogUtils.showDialog(DingDanActivity.this, "温馨提示", "服务器出了点小问题，请稍后再试", "知道了");
                        }
                    } else {
                        DialogUtils.showDialog(DingDanActivity.this, "温馨提示", "服务器出了点小问题，请稍后再试", "知道了");
                    }
                    break;
                }
                // PayTask result. resultStatus starts as "4000", so a result whose status cannot
                // be read is treated as a failed order. 9000 counts as success; 8000, 4000, 6001
                // and 6002 show their messages; other statuses show nothing.
                case 113:
                {
                    //支付宝支付接口返回值
                    Logger2.warn("DingDanActivity", "receive MSG_ALIPAY_PAYMSG");
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = "4000";
                    try{
                        resultStatus = payResult.a();
                    }catch (Exception e){
                        //取不到状态时按支付失败处理
                    }
                    Logger2.debug("DingDanActivity", "支付宝返回结果" + msg.obj);
                    Logger2.debug("DingDanActivity", "支付宝返回结果getStatus" + payResult.a());
                    Logger2.debug("DingDanActivity", "支付宝返回结果resultStatus=" + resultStatus);
                    if(TextUtils.equals(resultStatus, "9000")){
                        //支付宝支付成功
                        if (RechargeConfig.isOnlineRechargeOpen()) {
                            RechargeNavigator.openRechargeResult(getContext());
                        } else {
                            chongzhiSuccess();
                        }
                    }else if(TextUtils.equals(resultStatus, "8000")){
                        zhibubaoAppFailed("正在处理中");
                    }else if(TextUtils.equals(resultStatus, "4000")){
                        zhibubaoAppFailed("订单支付失败");
                    }else if(TextUtils.equals(resultStatus, "6001")){
                        zhibubaoAppFailed("用户中途取消");
                    }else if(TextUtils.equals(resultStatus, "6002")){
                        zhibubaoAppFailed("网络连接出错");
                    }
                    break;
                }
                // Pay page reply: type "21" opens the HTML in HTMLLoadActivity with arg1 as the
                // channel; other types load in the in-app WebView.
                case 164:
                {
                    if(msg.obj != null && msg.obj instanceof String){
                        String gfbUrl = (String) msg.obj;
                        PayConfigData gfPayConfigData = mBankConfigList.get(mChargeType);
                        if("21".equals(mChargeType)){
                            int channel = msg.arg1;
                            gotoHTMLLoadPage(gfbUrl,channel);
                        }else {
                            //跳转到wap页面
                            loadWithWebView(gfbUrl);
                        }
                    }
                    break;
                }
                // Account info reply; gotoAlipayTransferForAndroid picks bind or transfer from it.
                case 160:
                {
                    if(msg.obj != null && msg.obj instanceof AlipayAccountInfo){
                        AlipayAccountInfo accountInfo = (AlipayAccountInfo) msg.obj;
                        gotoAlipayTransferForAndroid(accountInfo);
                    }
                    break;
                }
                // Red packet reply, the money half of the loading pair. The row is hidden and the
                // choice cleared when no packet is available or the order chases more than one
                // period.
                case 64://刷新红包信息
                {
                    mMoneyGetCompleted = true;
                    if(mPidGetCompleted && mMoneyGetCompleted) hideLoadingProgress();
                    if (msg.obj != null) {
                        redPacketSelect = (RedPacketSelect) msg.obj;
                    }
                    if(redPacketSelect == null || redPacketSelect.getAvailableList().isEmpty() || mQiCount > 1){
                        //无可用的红包，或者追号超过一期
                        mHongbaoView.setVisibility(View.GONE);
                        redPacketInfo = null;
                        break;
                    }
                    mHongbaoView.setVisibility(View.VISIBLE);
                    if(redPacketSelect != null && !redPacketSelect.getAvailableList().isEmpty()){
                        ArrayList<RedPacketInfo> mList = redPacketSelect.getAvailableList();
                        // Keeps the earlier pick when it is still offered, matched by id and
                        // replaced by the new list's object; with no earlier pick the first packet
                        // is chosen.
                        if(redPacketInfo == null || TextUtils.isEmpty(redPacketInfo.getId())){
                            redPacketInfo = mList.get(0);
                        }else {
                            for(RedPacketInfo info : mList){
                                if(redPacketInfo.getId().equals(info.getId())){
                                    redPacketInfo = info;
                                    break;
                                }
                            }
                        }
                    }else {
                        redPacketInfo = null;
                    }
                    refreshRedPacket();
                    break;
                }
                // Subscription success: refreshes joint-buy lists, then opens the success page
                // with the subscribed hid and finishes.
                case 40:
                {
                    Logger2.info("DingDanActivity", "MSG_HEMAI_RENGOU_SUCCESS");
                    ClickStatistics.record(DingDanActivity.this, "07", mLotteryType);
                    sendBroadcast(new Intent("com.lormevio.lottery.refreshhemailist"));
                    UserCenterFragment.needRefresh = true;
                    Intent rengouIntent = new Intent(DingDanActivity.this, PurchaseSuccessActivity.class);
                    if (mIsBasketball) {
                        rengouIntent.putExtra("LOTTERY_TYPE_BASKETBALL", mIsBasketball);
                        AnalyticsHelper.onEvent(DingDanActivity.this, "lancai_dingdanchenggong_fangweiliang");
                    }
                    rengouIntent.putExtra("key_dingdan_source", mDingDanSource);
                    if (mIsYichangzhisheng) {
                        rengouIntent.putExtra("key_detail_gid", "10000");
                    } else {
                        rengouIntent.putExtra("key_detail_gid", mLotteryType);
                    }
                    rengouIntent.putExtra("key_detail_hid", mRengouHid);
                    startActivity(rengouIntent);
                    finish();
                    hideLoadingProgress();
                    break;
                }
                // Subscription failure, with the server reason when one arrives.
                case 41:
                    hideLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            Utility.showDialog(DingDanActivity.this, "认购失败", "失败原因:" + msg.obj.toString(), "确定");
                            ClickStatistics.record(DingDanActivity.this, "08", msg.obj.toString());
                        } else {
                            showToast("抱歉，购彩失败");
                            ClickStatistics.record(DingDanActivity.this, "08", "未获取到失败原因");
                        }
                    } catch (Exception e) {
                        Logger2.info("DingDanActivity", e.toString());
                    }
                    break;
                case 84:
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    } else {
                        showToast(getString(R.string.error_loaddatafailed));
                    }
                    break;
                // Token reply for the SDK pay plugin: email carries the app id, nickName the order
                // number and sessionId the token. They are stored in AppConfig with the amount
                // before PayPlugin.unifiedAppPay starts.
                case 179:
                {
                    if (msg.obj != null) {
                        UserSession order = (UserSession) msg.obj;
                        mConfig.setWeixinAppId(order.getEmail());
                        mConfig.setRechargeMoney(String.valueOf(mChongZhiMoney));
                        mConfig.setRechargeOrder(order.getNickName());
                        RequestMsg requestMsg = new RequestMsg();
                        requestMsg.setTokenId(order.getSessionId());
                        requestMsg.setTradeType(MainApplication.WX_APP_TYPE);
                        requestMsg.setAppId(order.getEmail());
                        PayPlugin.unifiedAppPay(DingDanActivity.this, requestMsg);
                    }
                    break;
                }
                // Saved order paid: the success page gets source 20 and the saved order's hid.
                case 201:
                {
                    UserCenterFragment.needRefresh = true;
                    Intent successIntent = new Intent(DingDanActivity.this, PurchaseSuccessActivity.class);
                    successIntent.putExtra("jingcai", mIsJiangcai);
                    successIntent.putExtra("key_dingdan_source", 20);
                    successIntent.putExtra("key_detail_gid", mLotteryType);
                    successIntent.putExtra("key_detail_hid", mLotteryHid);
                    startActivity(successIntent);
                    finish();
                    break;
                }
                case 202:
                {
                    String failReason = (String) msg.obj;
                    touzhuFailedDialog("支付失败", failReason);
                    break;
                }
                // Session expired: the stored token is cleared at once, but the toasts and the
                // login page appear only when the message has text other than "null".
                case 10000://用户session失效
                {
                    AppConfig.getInstance(DingDanActivity.this).clearAtl();
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())
                            && !"null".equals(msg.obj.toString())) {
                        showToast(msg.obj.toString());
                        showToast("请重新登录");
                        Intent mIntent = new Intent(DingDanActivity.this, NewLoginActivity.class);
                        StartActvitiyWithAnim(mIntent);
                    }
                    break;
                }
                // Follow success: opens the detail page with source 20 and the hid from the reply,
                // closes listening screens and finishes.
                case 62:
                {
                    //跟单成功
                    showToast(getString(R.string.shendan_follow_success));
                    hideLoadingProgress();

                    UserCenterFragment.needRefresh = true;
                    Intent detailIntent = new Intent(DingDanActivity.this, DingDanFBDetailActivity.class);
                    detailIntent.putExtra("key_detail_source", 20);
                    detailIntent.putExtra("key_detail_gid", mLotteryType);
                    if(msg.obj != null){
                        detailIntent.putExtra("key_detail_hid", msg.obj.toString());
                    }
                    startActivity(detailIntent);

                    //关闭页面
                    sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
                    sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));

                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the saved-card routing reply, the per-channel charge replies it leads to, and card
     * deletion. Progress is hidden before any case runs.
     */
    private Handler otherHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                hideLoadingProgress();
                switch (msg.what) {
                    case 2:
                        String successText = (String) msg.obj;
                        if (!TextUtils.isEmpty(successText)) {
                            showToast(successText);
                            Logger2.debug("DingDanActivity", "otherHandler.....");
                        }
                        break;
                    // Charge reply for the channel chosen in case 102: each of types 2, 7, 10 and
                    // 11 accepts only its own info class, and a reply of another class is ignored.
                    case 3:
                        if (!TextUtils.isEmpty(mChargeType)) {
                            if ("2".equals(mChargeType)) {//联动优势
                                if (msg.obj != null && msg.obj instanceof XYKChongzhiUserinfo) {
                                    // Only way "1" records the apply id in mLDDingdan before
                                    // paying. Way "2" goes to gotoDallaNexT without storing it.
                                    if ("1".equals(mChargeWay)) {
                                        XYKChongzhiUserinfo chongzhiUserinfo = (XYKChongzhiUserinfo) msg.obj;
                                        mLDDingdan = chongzhiUserinfo.getAplyid();
                                        gotoDallaNex((XYKChongzhiUserinfo) msg.obj);
                                    } else if ("2".equals(mChargeWay)) {
                                        gotoDallaNexT((XYKChongzhiUserinfo) msg.obj);
                                    }
                                }
                            } else if ("7".equals(mChargeType)) {//盛付通
                                if (msg.obj != null && msg.obj instanceof SFTChongzhiInfo) {
                                    if ("1".equals(mChargeWay)) {
                                        gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
                                    } else if ("2".equals(mChargeWay)) {
                                        gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
                                    }

                                }
                            } else if ("10".equals(mChargeType)) {//易宝
                                if (msg.obj != null && msg.obj instanceof YiBaoRechargeInfo) {
                                    gotoYiBaoRecharge((YiBaoRechargeInfo) msg.obj);
                                }
                            } else if ("11".equals(mChargeType)) {//爱农
                                if (msg.obj != null && msg.obj instanceof AiNongRechargeInfo) {
                                    gotoAiNongChargeConfirm((AiNongRechargeInfo) msg.obj);
                                }
                            }
                        }
                        break;
                    case 17:
                        String failText = (String) msg.obj;
                        showToast(failText);
                        break;
                    // Pre-order text for the pay SDK. Its no_order is kept before launching so
                    // mLLHandler can name the order even if the SDK result omits it.
                    case 99:
                        hideLoadingProgress();
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            Logger2.debug("DingDanActivity", (String) msg.obj);
                            JSONObject object = LianLianResponseParser.parse((String) msg.obj);
                            mLLDingdanhao = object.optString("no_order");
                            LianLianPayLauncher launcher = new LianLianPayLauncher(mLLHandler, DingDanActivity.this);
                            launcher.pay((String) msg.obj, false);
                        }
                        break;
                    // Routing reply for the picked card: obj is the routing string, arg1 the auth
                    // flag and arg2 the card type.
                    case 102://支付方式
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            showToast("数据为空");
                        } else {
                            final String routingNO = (String) msg.obj;
                            final int authFlag = msg.arg1;
                            // Example: "dallanex_a_1_b_0" gives parts[0] = "dallanex" (channel),
                            // parts[2] = "1" (way), parts[3] = "b" (bank id) and parts[4] = "0"
                            // (page or request).
                            final String parts[] = routingNO.split("_");
                            // The bank id is read only when the route has at least four fields.
                            if (parts.length > 3) {
                                mBankId = parts[3];
                            }
                            // Stored so gotoDallaNexT and the other confirm pages can forward it
                            // after a request round trip.
                            mCardAuthFlag = "" + authFlag;
                            final int cardType = msg.arg2;
                            // A five-field route goes through checkRechageValue with arg2 as its
                            // upper limit, and on continue the first field picks the channel. Any
                            // other field count opens the add-card page instead.
                            if (parts.length == 5) {
                                checkRechageValue(mCheckBankInfo.getBankName(), "" + cardType, new OnNextListener() {
                                    @Override
                                    public void onNext() {
                                        int index = 0;
                                        String tmp = parts[0];
                                        // Maps the first field to a branch; the fourth listed name
                                        // keeps 0, and an unknown name gets -1, which matches no
                                        // case, so nothing happens.
                                        switch (tmp) {
                                            case "shengpay":
                                                index = 2;
                                                break;
                                            case "dallanex":
                                                index = 3;
                                                break;
                                            case "lianlianpay":
                                                break;
                                            case "yeepay":
                                                index = 1;
                                                break;
                                            case "chinagpay":
                                                index = 4;
                                                break;
                                            default:
                                                index = -1;
                                                break;
                                        }
                                        switch (index) {
                                            case 2://盛付通
                                                mChargeType = "7";
                                                mChargeWay = parts[2];
                                                // Card type "0": way 1 with page flag "0" opens the
                                                // three-step page; way 1 with "1", or way 2, sends
                                                // ChargeQueryTask, whose reply otherHandler case 3
                                                // handles.
                                                if ("0".equals(mCheckBankInfo.getCardType())) {
                                                    if ("1".equals(parts[2])) {
                                                        if ("0".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeThreeStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        } else if ("1".equals(parts[4])) {
                                                            if (isNetConneted()) {
                                                                showLoadingProgress();
                                                                new ChargeQueryTask(DingDanActivity.this, otherHandler, mCheckBankInfo, "" + authFlag, parts[3], CHARGE_URL, mChongZhiMoney).register2();
                                                            }
                                                        }
                                                    } else if ("2".equals(parts[2])) {
                                                        if (isNetConneted()) {
                                                            showLoadingProgress();
                                                            new ChargeQueryTask(DingDanActivity.this, otherHandler, mCheckBankInfo, "" + authFlag, parts[3], CHARGE_URL, mChongZhiMoney).register2();
                                                        }
                                                    }
                                                } else if ("1".equals(mCheckBankInfo.getCardType())) {
                                                    // Card type "1" sends no request: way 1 with "0"
                                                    // opens the five-step page, and way 1 with "1" or
                                                    // way 2 opens the six-step page. Other card types do
                                                    // nothing.
                                                    if ("1".equals(parts[2])) {
                                                        if ("0".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeFiveStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        } else if ("1".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeSixStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        }
                                                    } else if ("2".equals(parts[2])) {
                                                        Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeSixStepActivity.class);
                                                        chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                        chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                        chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                        chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                        startActivity(chongzhiIntent);
                                                    }
                                                }
                                                break;
                                            case 3://联动优势
                                                mChargeType = "2";
                                                mChargeWay = parts[2];
                                                // The dallanex route ignores the card type. Only way
                                                // "1" with parts[4] "0" opens a page. Otherwise
                                                // RechargeTask is sent with the way ("1" or "2") as
                                                // its last argument.
                                                if ("1".equals(parts[2])) {
                                                    if ("0".equals(parts[4])) {
                                                        Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeThreeStepActivity.class);
                                                        chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                        chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                        chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                        chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                        startActivity(chongzhiIntent);
                                                    } else if ("1".equals(parts[4])) {
                                                        if (isNetConneted()) {
                                                            showLoadingProgress();
                                                            new RechargeTask(DingDanActivity.this, otherHandler, mCheckBankInfo, parts[3], CHARGE_URL, mChongZhiMoney, "" + authFlag, "1").register2();
                                                        }
                                                    }
                                                } else if ("2".equals(parts[2])) {
                                                    if (isNetConneted()) {
                                                        showLoadingProgress();
                                                        new RechargeTask(DingDanActivity.this, otherHandler, mCheckBankInfo, parts[3], CHARGE_URL, mChongZhiMoney, "" + authFlag, "2").register2();
                                                    }
                                                }
                                                break;
                                            case 4://爱农
                                                mChargeType = "11";
                                                mChargeWay = parts[2];
                                                // Same card-type split as index 2, but the request
                                                // is BankRechargeRequest.
                                                if ("0".equals(mCheckBankInfo.getCardType())) {
                                                    if ("1".equals(parts[2])) {
                                                        if ("0".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeThreeStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        } else if ("1".equals(parts[4])) {
                                                            if (isNetConneted()) {
                                                                showLoadingProgress();
                                                                new BankRechargeRequest(DingDanActivity.this, otherHandler, mCheckBankInfo, CHARGE_URL, "" + authFlag, parts[3], mChongZhiMoney).register2();
                                                            }
                                                        }
                                                    } else if ("2".equals(parts[2])) {
                                                        if (isNetConneted()) {
                                                            showLoadingProgress();
                                                            new BankRechargeRequest(DingDanActivity.this, otherHandler, mCheckBankInfo, CHARGE_URL, "" + authFlag, parts[3], mChongZhiMoney).register2();
                                                        }
                                                    }
                                                } else if ("1".equals(mCheckBankInfo.getCardType())) {
                                                    if ("1".equals(parts[2])) {
                                                        if ("0".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeFiveStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            Logger2.debug("DingDanActivity", mCheckBankInfo.toString());
                                                            startActivity(chongzhiIntent);
                                                        } else if ("1".equals(parts[4])) {
                                                            Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeSixStepActivity.class);
                                                            chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                            chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                            chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                            chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                            startActivity(chongzhiIntent);
                                                        }
                                                    } else if ("2".equals(parts[2])) {
                                                        Intent chongzhiIntent = new Intent(DingDanActivity.this, NewChargeSixStepActivity.class);
                                                        chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        chongzhiIntent.putExtra("CHARGE_ROUTING", routingNO);
                                                        chongzhiIntent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                                        chongzhiIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                        chongzhiIntent.putExtra("CARD_AUTHFLAG", "" + authFlag);
                                                        startActivity(chongzhiIntent);
                                                    }
                                                }
                                                break;
                                            // Indexes 1 and 0 ignore the way and page fields and
                                            // send an order request at once; the charge type is
                                            // set only after the network check passes.
                                            case 1://易宝
                                                if (isNetConneted()) {
                                                    showLoadingProgress();
                                                    mChargeType = "10";
                                                    new ChargeOrderTask(DingDanActivity.this, otherHandler, mCheckBankInfo, parts[3], "" + authFlag, mChongZhiMoney, CHARGE_URL).register2();
                                                }
                                                break;
                                            case 0://连连支付
                                                if (isNetConneted()) {
                                                    showLoadingProgress();
                                                    mChargeType = "1";
                                                    new ChargeApplyTask(DingDanActivity.this, otherHandler, mCheckBankInfo, mChongZhiMoney, parts[3], "" + authFlag, CHARGE_URL).register2();
                                                }
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // A route without five fields opens the add-card page with the
                                // amount and the holder name from the saved card data.
                                Intent intent = new Intent(DingDanActivity.this, NewChargeFSActivity.class);
                                intent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                intent.putExtra("hoster_name", mLdBankData.getUserName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 103:
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            showMsg("提示", msg.obj.toString(), false);
                        }
                        break;
                    // Delete success removes the card remembered by deleteBank from the adapter.
                    case 104:
                        hideLoadingProgress();
                        if (mDeleteBankInfo != null && mBankCardListAdapter != null) {

                            mBankCardListAdapter.removeBank(mDeleteBankInfo);

                            String deleteSucText = (String) msg.obj;
                            showToast(deleteSucText);
                        }
                        break;
                    case 105:
                        hideLoadingProgress();
                        String failedText = (String) msg.obj;
                        showToast(failedText);
                        break;

                }
            }
        }
    };

    /**
     * Continuation run after a check passes or its dialog is confirmed, so the amount and rate
     * checks can chain through dialogs without blocking.
     */
    public interface OnNextListener {

        void onNext();
    }

	/**
	 * Rebuilds the channel tabs from the config reply. With action 1 and card data, a "银行卡" tab of
	 * saved cards comes first and the groups fill mChuxukaContent, mZhifubaoContent and
	 * mOtherContent; with action 0 they fill mBankCardContent first. Titles follow the map keys in
	 * order, and a group past the last container is dropped because addChargeContent ignores a
	 * null layout.
	 */
	private void updateChargeList(PayConfigAndBankCardData data, int action) {
		if (data == null) {
			return;
		}
		// Clearing first stops a repeated reply, such as the reload after ID binding, from
		// stacking duplicate rows.
		if (mChuxukaContent != null && mZhifubaoContent != null && mBankCardContent != null && mOtherContent != null) {
			mChuxukaContent.removeAllViews();
			mZhifubaoContent.removeAllViews();
			mBankCardContent.removeAllViews();
			mOtherContent.removeAllViews();
		}
		ArrayList<String> mSwitchTitles = new ArrayList<String>();
            if(action==1){
            	LDBankData ldBankData = data.getLdBankData();
            	if (ldBankData != null) {
            		updateChargeBankList(ldBankData);
            		mSwitchTitles.add("银行卡");
				}
            }
		LinkedHashMap<String, ArrayList<PayConfigData>> mLinkedHashMap = data.getMap();
		int i=0;
		for (String key : mLinkedHashMap.keySet()) {
			mSwitchTitles.add(key);
			ArrayList<PayConfigData> mList = mLinkedHashMap.get(key);
			if (mList != null) {
				LinearLayout mViewGroup = null;
				if(action==1){
				switch (i) {
				case 0:
					mViewGroup = mChuxukaContent;
					break;
				case 1:
					mViewGroup = mZhifubaoContent;
					break;
				case 2:
					mViewGroup = mOtherContent;
					break;
				default:
					break;
				}
			}else if(action==0){
				switch (i) {
				case 0:
					mViewGroup = mBankCardContent;
					break;
				case 1:
					mViewGroup = mChuxukaContent;
					break;
				case 2:
					mViewGroup = mZhifubaoContent;
					break;
				case 3:
					mViewGroup = mOtherContent;
					break;
				default:
					break;
				}
			}

				for (int j = 0; j < mList.size(); j++) {
					addChargeContent(mViewGroup, mList.get(j));
				}
			}
			i++;
		}
		// Tab positions map to fixed containers: 0 bank card, 1 mChuxukaContent, 2
		// mZhifubaoContent, 3 mOtherContent. Positions 2 and 3 record the same click id.
		chongzhiTitles.setParams(mSwitchTitles, new LormevioSwitchTitle.OnClickCallback() {
			@Override
			public void onTitleClick(int position) {
				switch (position) {
				case 0:
					ClickStatistics.record(DingDanActivity.this, "50", "5");
					mChongZhiInputView.setHint("至少1元,限整数");
					mChongZhiInputView.requestFocus();
					mBankCardContent.setVisibility(View.VISIBLE);
					mChuxukaContent.setVisibility(View.GONE);
					mZhifubaoContent.setVisibility(View.GONE);
					mOtherContent.setVisibility(View.GONE);
					break;
				case 1:
					ClickStatistics.record(DingDanActivity.this, "50", "3");
					mChongZhiInputView.setHint("至少1元,限整数");
					mChongZhiInputView.requestFocus();
					mBankCardContent.setVisibility(View.GONE);
					mChuxukaContent.setVisibility(View.VISIBLE);
					mZhifubaoContent.setVisibility(View.GONE);
					mOtherContent.setVisibility(View.GONE);
					break;
				case 2:
					ClickStatistics.record(DingDanActivity.this, "50", "2");
					mChongZhiInputView.setHint("至少1元,限整数");
					mChongZhiInputView.requestFocus();
					mBankCardContent.setVisibility(View.GONE);
					mChuxukaContent.setVisibility(View.GONE);
					mZhifubaoContent.setVisibility(View.VISIBLE);
					mOtherContent.setVisibility(View.GONE);
					break;
				case 3:
					ClickStatistics.record(DingDanActivity.this, "50", "2");
					mChongZhiInputView.setHint("至少1元,限整数");
					mChongZhiInputView.requestFocus();
					mBankCardContent.setVisibility(View.GONE);
					mChuxukaContent.setVisibility(View.GONE);
					mZhifubaoContent.setVisibility(View.GONE);
					mOtherContent.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
			// Selects the first tab after the titles are rebuilt.
			chongzhiTitles.refreshPos(0);
	}

    /** 充值卡的更新*/
    private void updateChargeBankList(final LDBankData data){
        // Builds the saved-card list, whose adapter calls back into callBack and deleteBank,
        // followed by an add-card row. mLdBankData keeps the data for the add-card routes.
        LinearLayout mViewGroup = mBankCardContent;
        if (data!=null){
            mLdBankData = data;
            mBankCardListAdapter  = new LianDongListAdapter(
                    this, this);
            mBankCardListAdapter.setListData(data.getBankInfos());
            InnerListView innerListView = new InnerListView(this);
            innerListView.setDivider(null);
            innerListView.setAdapter(mBankCardListAdapter);
            mViewGroup.addView(innerListView);

            View mAddBankView = LayoutInflater.from(this).inflate(
                    R.layout.stub_addbank, null);
            mAddBankView.findViewById(R.id.charge_add)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adding a card needs a real name and ID number on file and a non-zero
                            // amount.
                            if (!TextUtils.isEmpty(data.getUserName())&&
                                    !TextUtils.isEmpty(data.getUserId())){
                                if (mChongZhiMoney ==0){
                                    showToast("请输入充值金额");
                                }else {
                                    Intent intent = new Intent(DingDanActivity.this, NewChargeFSActivity.class);
                                    intent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                    intent.putExtra("hoster_name", mLdBankData.getUserName());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    if (sIsCharge) {
                                        AppConfig.getInstance(DingDanActivity.this).setLastRechargeValue(String.valueOf(mChongZhiMoney));
                                    }
                                }
                            }else {
                                showBindIdMessage(getString(R.string.bind_idcard_hint));
                            }
                        }
                    });
            mViewGroup.addView(mAddBankView);
        }
    }

	//选择银行卡调用的方法
	@Override
	public void callBack(final BankInfo info) {
		// A picked card is kept with its label for the result page and its routing is requested;
		// the reply drives otherHandler case 102.
		if(info!=null){
			mCheckBankInfo = info;
			mChargeConfirm =info.getBankName()+ " - "+info.getCardTypeName();
			getChargeRouting(info);
			if (sIsCharge) {
				AppConfig.getInstance(DingDanActivity.this).setLastRechargeValue(String.valueOf(mChongZhiMoney));
			}
		}else{
			showToast("获取卡信息失败");
		}
	}

	@Override
	public void deleteBank(BankInfo info) {
		// The card is remembered before the request so otherHandler case 104 knows which row to
		// remove.
		if (info != null) {
			mDeleteBankInfo = info;
			if (isNetConneted()) {
				showLoadingProgress();
				String url= AppConfig.getInstance(DingDanActivity.this).getDeleteRechargeCardUrl();
				BankInfoRequest task = new BankInfoRequest(DingDanActivity.this, otherHandler, url, info);
				task.register2();
			}
		}else{
			showToast(getResources().getString(R.string.charge_bankcard_msgerror));
		}
	}

	private void addChargeContent(LinearLayout layout, final PayConfigData config) {
		if (layout == null || config == null) {
			return;
		}
		// Registering here is what later lookups in mBankConfigList depend on; a channel that was
		// never listed has no config when the SDK or WebView branches look for it.
		mBankConfigList.put(config.getRectype(), config);
		View mTempView = LayoutInflater.from(this).inflate(R.layout.charge_item, null);
		ImageView mLogoView = (ImageView) mTempView.findViewById(R.id.chongzhi_item_logo);
		TextView mTitleView = (TextView) mTempView.findViewById(R.id.chongzhi_item_title);
		TextView mDescView = (TextView) mTempView.findViewById(R.id.chongzhi_item_desc);
		if (sChargeTypeImg.containsKey(config.getRectype())) {
			mLogoView.setImageResource(sChargeTypeImg.get(config.getRectype()));
		}
		mTitleView.setText(config.getName());
		Logger2.debug("DingDanActivity", "title=" + config.getName());
		mDescView.setText(config.getDesc());
		mTempView.findViewById(R.id.chongzhi_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPayAction(config);
			}
		});
		layout.addView(mTempView);
		//添加分隔线
		View spaceline=new View(DingDanActivity.this);
		// 10 dp spacer after each row.
		spaceline.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(DingDanActivity.this, 10.0F)));
		layout.addView(spaceline);
	}

	/**
	 * Row click: requests limits and rate for the trimmed type with the current amount; the reply
	 * comes back to mHandler.
	 */
	private void switchPayAction(PayConfigData paycfg) {
		if (paycfg == null || TextUtils.isEmpty(paycfg.getRectype())) {
			return;
		}
		String payType = paycfg.getRectype().trim();
		loadChargeConfig(String.valueOf(mChongZhiMoney), payType);
	}

	/**
	 * Bind prompt whose button opens the ID binding page.
	 */
	private void showBindIdMessage(String msg) {
		DialogUtils.showDialogWithAction(this, "温馨提示", msg, "好", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoBindId();
			}
		});
	}

	/**
	 * Resets the divider to its default, then highlights it only while the amount input has focus.
	 */
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			mRechargeDividerView.setBackgroundResource(R.drawable.bank_devider_default);
			switch (v.getId()) {
			case R.id.chongzhi_input:
				if (hasFocus) {
					mRechargeDividerView.setBackgroundResource(R.drawable.bank_devider_active);
				}
				break;
			}
		}
	};

	/**
	 * Gate before opening a channel. Without cached data for the type it requests it and stops.
	 * With data it checks in order: real name and ID when checkIdName asks, a bound card for type
	 * 5, the amount range, then the rate notice; each passed check continues through an
	 * OnNextListener into gotoPayPage.
	 */
	private void checkPayConfigData(final PayConfigData data) {
		mChargeType = data.getRectype().trim();
		final LDBankData mBankData = sChargeTypeData.get(mChargeType);
		if (mBankData==null){
			loadChargeConfig(String.valueOf(mChongZhiMoney), mChargeType);
		}else {
			boolean isCheckIdName = true;
			// A type missing from checkIdName keeps the default true, so a new channel needs ID
			// data unless it is listed.
			if (checkIdName.containsKey(mChargeType)){
				isCheckIdName = checkIdName.get(mChargeType);
			}
			mRealName = mBankData.getUserName();
			if (isCheckIdName && (TextUtils.isEmpty(mRealName) || TextUtils.isEmpty(mBankData.getUserId()))){
				showBindIdMessage(getString(R.string.bind_idcard_hint));
			}else if ("5".equals(mChargeType)&&TextUtils.isEmpty(mBankData.getCard())){
				gotoBindBankCard();
			}else {
				checkRechageValue(data.getName(), mBankData, new OnNextListener() {
					@Override
					public void onNext() {
						checkRateValue(mBankData, new OnNextListener() {
							@Override
							public void onNext() {
								gotoPayPage(mChargeType, data);
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Opens the flow for a charge type code. Card channels 2, 7, 10 and 11 fetch the saved-card
	 * list; 1 and 4 open their own pages; 3 starts a RechargeRequest; 5 checks binding; 9 and 12
	 * to 22 use web, SDK or WAP paths. A code with no case only saves the last value when
	 * sIsCharge is set.
	 */
	private void gotoPayPage(String rechargeType, PayConfigData data) {
		switch (Integer.parseInt(rechargeType)) {
			case 1://连连支付
				Intent intent1 = new Intent(DingDanActivity.this, ChargeByLianLianActivity.class);
				intent1.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
				intent1.putExtra("ACTION_BACK_TITLE", mBackTitle);
				intent1.putExtra("PARAM_CHARGE_VALUE",sChargeTypeData.get("1"));
				PayConfigData data1 =mBankConfigList.get("1");
				if (data1 != null) {
					intent1.putExtra("?froms=app&pkg=", data1.getName());
				}
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
				break;
			case 2:
				loadBankCardList("2");
				break;
			case 3:
				mIsXinyongkaChongzhi = false;
				if (Utility.isAmountInRange(this, mChongZhiMoney, 1d)) {
					return;
				}

				Logger2.info("DingDanActivity", "begin to check zhifubao app");
				// A running RechargeRequest is left alone and only the spinner is shown; a
				// finished one is completed and replaced.
				if (mDoChongzhiThread != null && mDoChongzhiThread.isRunning()) {
					showLoadingProgress();
					showLoadingProgress();
					return;
				}
				if (mDoChongzhiThread != null) {
					mDoChongzhiThread.onComplete();
					mDoChongzhiThread = null;
				}
				hasCancleProgress = false;
				mDoChongzhiThread = new RechargeRequest(this, mHandler, null, 1, mChongZhiMoney, null);
				mDoChongzhiThread.register2();
				showLoadingProgress();
				break;
			case 4://中国移动充值
				Intent intent = new Intent(DingDanActivity.this, MobileChongZhiKaActivity.class);
				PayConfigData config =mBankConfigList.get("4");
				if (config != null) {
					intent.putExtra("?froms=app&pkg=", config.getName());
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case 5:
				getBindingInfo("5");
				break;
			case 7:
				loadBankCardList("7");
				break;
			case 9://支付宝转账
				// isWeb empty or "Y" opens the transfer web page; "N" stores the client URI and
				// fetches account info; other values do nothing.
				String isweb = data.getIsWeb();
				if (TextUtils.isEmpty(isweb) || "Y".equals(isweb)) {
					gotoAlipayTransferForWeb(data);
				} else if ("N".equals(isweb)) {
					mConfig.setAlipayClientUri(data.getAndriodHerf());
					loadAlipayAccountInfo();
				}
				break;
			case 10:
				loadBankCardList("10");
				break;
			case 11:
				loadBankCardList("11");
				break;
			case 12://前往网关充值
				gotoYinLianPayForWeb();
				break;
			case 13://微信WAP
				loadWeiXinWAPPay(data);
				break;
			case 14://微信SDk
				loadWeiXinSDKPay(data);
				break;
			case 15:
				loadZfbWAPPay(data);
				break;
			case 17://支付宝Wap
				loadZfbWAPPay(data);
				break;
			case 18:
				loadZfbWAPPay(data);
				break;
			case 19:
				loadWeiXinWAPPay(data);
				break;
			case 20:
				loadZfbWAPPay(data);
				break;
			case 21:
				loadZfbWAPPay(data);
				break;
			case 22:
				loadWFTSDKPay(data);
				break;
		}
		if (sIsCharge) {
			AppConfig.getInstance(DingDanActivity.this).setLastRechargeValue(String.valueOf(mChongZhiMoney));
		}
	}

    /**
     * 银联Wap充值
     */
    private void gotoYinLianPayForWeb ()
    {
        // Builds the gateway recharge URL from config: amount, bank id, callback, login and app
        // data, then the access token and app id. Only the base URL is logged.
        String url = mConfig.getAddMoneyQUrl();

        if (TextUtils.isEmpty(url)) {
            showToast("出错啦！");
        } else {

            StringBuilder urlBuilder = new StringBuilder(url);
            // Adds "?" only when the base has none.
            if (!url.contains("?")) {
                urlBuilder.append("?");
            }
            String imei = Utility.getImei(getApplicationContext());
            urlBuilder.append("addmoney=").append(mChongZhiMoney);
            urlBuilder.append("&");
            urlBuilder.append("bankid=").append(6009);
            urlBuilder.append("&");
            urlBuilder.append("webcallbackurl=").append("http://www.baidu.com");
            urlBuilder.append("&");
            urlBuilder.append("logintype=").append("1");
            urlBuilder.append("&");
            urlBuilder.append("appversion=").append("" + Utility.getVersionCode(getApplicationContext()));
            urlBuilder.append("&");
            urlBuilder.append("mtype=").append("1");
            urlBuilder.append("&");
            urlBuilder.append("source=").append(mConfig.getChannelSource());
            urlBuilder.append("&");
            urlBuilder.append("imei=").append(imei);
            urlBuilder.append("&");
            urlBuilder.append("osversion=").append(AppConfig.getOsVersion());
            urlBuilder.append("&");
            // A raw "+" in a query string is read as a space, so "ab+cd" in the token is sent as
            // "ab%2Bcd" to come through decoding intact.
            urlBuilder.append("accesstoken=").append(mConfig.getAtlToken().replaceAll("\\+", "%2B"));
            urlBuilder.append("&");
            urlBuilder.append("appid=").append(mConfig.getAtlAppId());
            String formatUrl = urlBuilder.toString();
            // 只记录不含令牌的地址
            Logger2.log("DingDanActivity", "银联WAP充值Url = " + url);

            gotoWebPageForRecharge(formatUrl, "银联WAP充值");
        }

    }

    /**
     * 直接加载云端的支付宝WAP充值支付链接
     * @param rechargeMethod
     */
    private void loadZfbWAPPay (PayConfigData rechargeMethod)
    {
        // Needs a network and the channel's Android bank id; RechargePayRunnable's reply comes
        // back to mHandler.
        if (Utility.isNetworkAvailable(DingDanActivity.this)) {

            String bankId = rechargeMethod.getAndriodBankId();
            if (!TextUtils.isEmpty(bankId)) {

                showLoadingProgress();

                String url = mConfig.getAddMoneyEUrl();           //充值支付宝的预下单接口
                RechargePayRunnable request = new RechargePayRunnable(this, mHandler, url, bankId, mChongZhiMoney, rechargeMethod);
                request.register2();
            } else {
                showToast("没有找到充值网关");
            }
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * 请求微信WAP支付的预下单接口
     * @param rechargeMethod
     */
    private void loadWeiXinWAPPay (PayConfigData rechargeMethod)
    {
        // WAP pre-order with the same checks as loadZfbWAPPay, using WeixinPrepayRequest.
        if (Utility.isNetworkAvailable(DingDanActivity.this)) {

            String bankId = rechargeMethod.getAndriodBankId();
            if (!TextUtils.isEmpty(bankId)) {

                showLoadingProgress();

                String url = mConfig.getAddMoneyEUrl();           //充值的预下单接口
                WeixinPrepayRequest request = new WeixinPrepayRequest(this, mHandler, url, bankId, mChongZhiMoney);
                request.register2();
            } else {
                showToast("没有找到充值网关");
            }
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * 请求微信的预下单接口--使用微信SDK支付
     * @param rechargeMethod     订单对象
     */
    private void loadWeiXinSDKPay (PayConfigData rechargeMethod)
    {
        // SDK pre-order. The helper is created once per activity and released in onDestroy; the
        // request goes out only when the client app is installed and supports pay, and otherwise a
        // dialog says which is missing.
        if (Utility.isNetworkAvailable(DingDanActivity.this)) {

            String bankId = rechargeMethod.getAndriodBankId();
            if (!TextUtils.isEmpty(bankId)) {

                if (weiXinPay == null) {
                    weiXinPay = new WeiXinPayHelper(DingDanActivity.this);
                }

                if (!weiXinPay.isWeiXinInstalled()) {
                    DialogUtils.showDialog(this, "温馨提示", getString(R.string.weixin_uninstalled_hint), "知道了");
                } else if (!weiXinPay.isPaySupported()){
                    DialogUtils.showDialog(this, "温馨提示", getString(R.string.weixin_pay_support_hint), "知道了");
                } else {
                    String url = mConfig.getAddMoneyEUrl();           //充值的预下单接口
                    WeixinWapPayRequest request = new WeixinWapPayRequest(this, mHandler, url, bankId, mChongZhiMoney);
                    request.register2();
                }
            } else {
                showToast("没有找到充值网关");
            }
        } else {
            showToast(R.string.network_not_connected);
        }

    }

    /**
     *
     * @param rechargeMethod       订单支付方式
     */
	private void gotoAlipayTransferForWeb(PayConfigData rechargeMethod) {

		// Opens the transfer web page with Base64 token and app id, the source, the amount and
		// common parameters, then broadcasts a balance refresh that DingDanReceiver handles.
		String activityLink = rechargeMethod.getLink();

		if (!TextUtils.isEmpty(activityLink)) {
			StringBuilder urlBuilder = new StringBuilder(activityLink);
			if (!activityLink.contains("?")) {
				urlBuilder.append("?");
			}

            // Adds "&" unless the text already ends in "?" or "&": "p" becomes "p?", while "p?a=1"
            // becomes "p?a=1&".
            if (!(urlBuilder.toString().endsWith("?") || urlBuilder.toString().endsWith("&"))) {
                urlBuilder.append("&");
            }

			urlBuilder.append("TOKEN=").append(Base64.encode(mConfig.getAtlToken().getBytes()));
			urlBuilder.append("&");
			urlBuilder.append("APPID=").append(Base64.encode(mConfig.getAtlAppId().getBytes()));
			urlBuilder.append("&");
			urlBuilder.append("source=").append(mConfig.getChannelSource());
			urlBuilder.append("&");
			urlBuilder.append("money=").append(mChongZhiMoney);
			urlBuilder.append("&");
            Utility.appendCommonParams(this, urlBuilder);

			String formatUrl = urlBuilder.toString();
			// 只记录不含令牌的地址
			Logger2.log("DingDanActivity", "支付宝转账Url = " + activityLink);

			gotoWebPageForRecharge(formatUrl, "支付宝转账");
			sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
		} else {

			showToast("出错啦，请稍后再试");
		}
	}

    /**
     * 加载威富通SDK充值
     * @param rechargeMethod
     */
    private void loadWFTSDKPay (PayConfigData rechargeMethod)
    {
        // Token pre-order with the same checks as the WAP pre-orders, using RechargeTokenRequest.
        if (Utility.isNetworkAvailable(DingDanActivity.this)) {

            String bankId = rechargeMethod.getAndriodBankId();
            if (!TextUtils.isEmpty(bankId)) {

                showLoadingProgress();

                String url = mConfig.getAddMoneyEUrl();           //充值的预下单接口
                RechargeTokenRequest request = new RechargeTokenRequest(this, mHandler, url, bankId, mChongZhiMoney);
                request.register2();
            } else {
                showToast("没有找到充值网关");
            }
        } else {
            showToast(R.string.network_not_connected);
        }
    }



	/**
	 * 加载支付宝充值账户信息
	 */
	private void loadAlipayAccountInfo ()
	{
		// Fetches the transfer account info; mHandler case 160 takes an AlipayAccountInfo reply.
		if (Utility.isNetworkAvailable(DingDanActivity.this)) {
			showLoadingProgress();

			String url = AppConfig.getInstance(getApplicationContext()).getShowAlipayUrl();
            AlipayAccountInfoRequest request = new AlipayAccountInfoRequest(this, mHandler, url);
			request.register2();
		} else {
			showToast(R.string.network_not_connected);
		}
	}

	/**
	 * Attaches the real name captured in checkPayConfigData. With no bound account the related
	 * page opens in bind mode (type 0, action 1); otherwise the transfer page opens.
	 */
	private void gotoAlipayTransferForAndroid (AlipayAccountInfo info)
	{
		if (info == null) {
			showToast("出错啦，请稍后再试");
		} else {
			info.setRealName(mRealName);
			String alipayAccount = info.getAlipayAccount();
			Intent intent = new Intent();
			intent.putExtra("money", mChongZhiMoney);
			intent.putExtra("AlipayAccountInfo", info);
			if (TextUtils.isEmpty(alipayAccount)) {
				intent.putExtra("type", 0);          // 需要先绑定支付宝
				intent.putExtra("action", 1);
				intent.setClass(DingDanActivity.this, AlipayRelatedActivity.class);
			} else {
				intent.setClass(DingDanActivity.this, AlipayTransferActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}


    /**
     * 进入网页加载页面进行充值
     * @param webpageUrl           H5充值页面的Url
     * @param title
     */
    private void gotoWebPageForRecharge (String webpageUrl, String title)
    {
        // Shared WebActivity launch for recharge pages, with sharing off and the recharge flag on.
        Intent intent = new Intent(DingDanActivity.this, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", webpageUrl);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
        intent.putExtra("FLAG_FROM_RECHARGE", true);
        intent.putExtra("FLAG_SHOW_SHARE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * 加载H5充值页面
     * @param htmlData               充值支付的输入HTML代码
     * @param chargeWay              所使用的充值渠道
     */
    private void gotoHTMLLoadPage (String htmlData, int chargeWay)
    {
        Intent intent = new Intent(DingDanActivity.this, HTMLLoadActivity.class);
        intent.putExtra("html_title", "充值");
        intent.putExtra("CHARGE_TYPE", mChargeType);
        intent.putExtra("html_data", htmlData);
        intent.putExtra("CHARGE_WAY", chargeWay);
        // Channel 0 marks the HTML as needing decoding; other channels pass it as is.
        intent.putExtra("html_decode", chargeWay == 0 ? true : false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * Bind prompt for type 5 without a card; the button opens BindingBankCardActivity with bind
     * type 21 and closes the dialog.
     */
    private void gotoBindBankCard() {
        final Dialog dialog = new Dialog(DingDanActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.dianhua_recharge_bind_dialog);
        dialog.setCancelable(true);
        Button bt = (Button) dialog.findViewById(R.id.modify);
        bt.setText(getString(R.string.tikuan_goto_bind));
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DingDanActivity.this, BindingBankCardActivity.class);
                intent.putExtra("BINDBANK_TYPE", 21);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Checks the amount against the channel's limits. In range it continues at once; out of range
     * a dialog shows the limits, and OK writes the suggested amount into the input before
     * continuing. For limits 10 to 5000 and an amount of 5, a suggested "10.00" goes in as "10".
     * Limits that do not parse stop with a toast.
     */
    private void checkRechageValue(String bankName, LDBankData bank, final OnNextListener listener) {
        try {
            int money = mChongZhiMoney;
            double miniRecharge = Double.parseDouble(bank.getMinRecharge());
            double highRecharge = Double.parseDouble(bank.getMaxRecharge());
            if (money >= miniRecharge && money <= highRecharge) {
                if (null != listener) {
                    listener.onNext();
                }
            } else {

                String message = bankName + " 每次最低充值" + bank.getMinRecharge() + "元，每次最高充值"
                        + bank.getMaxRecharge() + "元";

                TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Writing the input fires its TextWatcher, which updates mChongZhiMoney
                        // before onNext runs.
                        String realMoney = bank.getRealMoney();
                        if (!TextUtils.isEmpty(realMoney) && realMoney.contains(".")) {
                            realMoney = splitMoney(realMoney);
                        }
                        setChongzhiInputValue(String.valueOf(realMoney));
                        if (null != listener) {
                            listener.onNext();
                        }
                    }
                });
                builder.create().show();
            }
        } catch (NumberFormatException | NullPointerException e) {
            showToast(getString(R.string.parse_money_exception));
        }
    }

    /**
     * Saved-card variant: the lower limit is 1 and the upper one comes from the text passed in.
     * With "500.50" and an amount of 800, OK puts "500" in the input and in mChongZhiMoney, then
     * continues.
     */
    private void checkRechageValue(String bankName, String realMoney, final OnNextListener listener) {
        try {
            final String maxMoney = realMoney;


            int money = mChongZhiMoney;
            double miniRecharge = Double.parseDouble("1");
            double highRecharge = Double.parseDouble(maxMoney);
            if (money >= miniRecharge && money <= highRecharge) {
                if (null != listener) {
                    listener.onNext();
                }
            } else {

                String message = bankName + " 每次最低充值1元，每次最高充值"
                        + maxMoney + "元";

                TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        String realMoney = maxMoney;
                        if (!TextUtils.isEmpty(realMoney) && realMoney.contains(".")) {
                            realMoney = splitMoney(realMoney);
                        }
                        setChongzhiInputValue(String.valueOf(realMoney));
                        mChongZhiMoney = Integer.parseInt(realMoney);
                        if (null != listener) {
                            listener.onNext();
                        }
                    }
                });
                builder.create().show();
            }
        } catch (NumberFormatException | NullPointerException e) {
            showToast(getString(R.string.parse_money_exception));
        }
    }

    /**
     * A positive rate shows the channel's description with cancel and confirm, and only confirm
     * continues; a rate of 0 or less continues at once.
     */
    private void checkRateValue(LDBankData bank, final OnNextListener listener) {
        double rate = bank.getRate();

        if (rate <= 0) {
            if (null != listener) {
                listener.onNext();
            }
        } else {
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(bank.getDesc());
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (null != listener) {
                        listener.onNext();
                    }
                }
            });
            builder.create().show();
        }
    }

	/**
	 * Reads the launch extras, sets up the order section for the source, then the recharge section
	 * every branch shares: amount watcher and prefill, receivers, default tab and pay config
	 * request. Missing extras show a toast and finish before the order views are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);

		mlotteryRecordControl = LotteryRecordControl.getInstance(this);

		setContentView(R.layout.activity_dingdan);

		// Endpoints come from AppConfig once per screen; the routing and card-list requests read
		// these fields.
		mConfig = AppConfig.getInstance(DingDanActivity.this);
		// 充值地址从配置获得
		CHARGE_URL = mConfig.getAddMoneyUrl();
		bankCardListUrl = mConfig.getDallanexCardListUrl();

		// Reset so the watcher and balance checks start from zero.
		mTotalPrice = 0;
		mTotalZhushu = 0;
		mQiCount = 0;
		mRemainMoney = 0.0F;
		mChongZhiMoney = 0;
		mPidGetCompleted = false;
		mMoneyGetCompleted = false;

		// 获取上一次充值金额
		mLastRechargeMoney = mConfig.getLastRechargeValue();
		Logger2.info("DingDanActivity", "上次充值金额 = " + mLastRechargeMoney);
		// Trimmed here so the stored value can prefill the integer-only input.
		if (mLastRechargeMoney.contains("."))
			mLastRechargeMoney = splitMoney(mLastRechargeMoney);

		hasCancleProgress = false;

		// 总view
		mDingdanMsgContent = (RelativeLayout) findViewById(R.id.dingdan_msg_content);
		Intent intent = getIntent();
		// With no extras bundle the screen finishes and no view set-up or request follows.
		if (intent != null) {
			mbundle = getIntent().getExtras();
			if (mbundle == null) {
				showToast("抱歉,读取数据失败");
				finish();
			} else {

				String mZhifuType = mbundle.getString("com.lormevio.actin.ZHIFU_TYPE");
				// 订单来源
				mDingDanSource = mbundle.getInt("key_dingdan_source");
				// 充值标题
				String chargeTitle = mbundle.getString("key_dingdan_title");
				// 是否竞彩
				mIsJiangcai = mbundle.getBoolean("key_is_jingcai");
				// 是否预测之胜跳过来的
				isFromYCZS = mbundle.getBoolean(TouzhuFbYCZSActivity.YCZS_KEY);
				mIsYichangzhisheng = mbundle.getBoolean(
						"LOTTERY_YCZS_FLAG", false);
				// 是否2串1
				misJingcai2X1 = mbundle.getBoolean(
						"JINGCAI_TYPE_IS2X1", false);
				// 竞彩是否单关
				mIsFbDanguan = mbundle.getBoolean(
						"JINGCAI_TYPE_FB_DANGUAN", false);

				mBackTitle = mbundle.getString("ACTION_BACK_TITLE");
				// 篮彩的标志
				mIsBasketball = mbundle
						.getBoolean(
								"LOTTERY_TYPE_BASKETBALL", false);

				// mIsJiangcai orders carry period and codes in the extras, so no period is
				// fetched.
				if (mIsJiangcai) {
					mNeedGetPid = false;
					// 竞彩投注过关信息
					mGuoGuaninfo = mbundle.getString("jingcai_play_info");
					// 竞彩投注代码
					mJingcaiCode = mbundle.getString("jingcai_touzhu_info");
					mCurrentPid = mbundle.getString("key_current_pid");
					mIsJiangjinyouhua = mbundle.getBoolean("isJiangjinyouhua",
							false);
					mHasZeroCombination = mbundle.getBoolean(
							"haszerocombination", false);
					newCodes = mbundle.getString("touzhucode");
					matchIds = mbundle.getString("matchids");
					Logger2.verbose("DingDanActivity", "mGuoGuaninfo = " + mGuoGuaninfo
							+ " mJingcaiCode = " + mJingcaiCode
							+ " mCurrentPid = " + mCurrentPid
							+ " mIsJiangjinyouhua = " + mIsJiangjinyouhua
							+ " newCodes = " + newCodes + " matchIds = "
							+ matchIds + " mDingDanSource = " + mDingDanSource);
					// 如果来自预测之胜
					if (isFromYCZS) {
						mYCZSpcode = mbundle
								.getString(TouzhuFbYCZSActivity.YCZS_PIPEI_CODE);
						mYCZSzcode = mbundle
								.getString(TouzhuFbYCZSActivity.YCZS_ZIXUAN_CODE);
						mQiCount = mbundle.getInt("touzhu_total_qi");
						mBeiCount = mbundle.getString("touzhu_total_bei");

						mTotalPrice = mbundle.getInt("touzhu_total_price");

						mTotalZhushu = mbundle.getInt("touzhu_total_zhu");
						mIsZhuijia = mbundle.getBoolean("touzhu_zhuijia");

					}
				}
				mTitle = (TextView) findViewById(R.id.label_center);
				mTitle.setOnClickListener(this);

				// 充值布局
				mChongzhiView = (LinearLayout) findViewById(R.id.dingdan_chongzhi);
				// 确认支付按钮
				mConfirmBtn = (Button) findViewById(R.id.dingdan_confirm);
				// 去充值按钮
				mGotoChongzhiBtn = (Button) findViewById(R.id.dingdan_goto_chongzhi);
				mGotoChongzhiBtn.setOnClickListener(this);
				// 充值金额输入框
				mChongZhiInputView = (EditText) findViewById(R.id.chongzhi_input);
				mRechargeDividerView = findViewById(R.id.chongzhi_input_divider);
				// 输入框焦点切换
				mChongZhiInputView.setOnFocusChangeListener(mOnFocusChangeListener);

				// 快捷键
				mQuickChargeItem10 = (TextView) findViewById(R.id.chongzhi_quick_item10);
				mQuickChargeItem10.setOnClickListener(this);
				mQuickChargeItem50 = (TextView) findViewById(R.id.chongzhi_quick_item50);
				mQuickChargeItem50.setOnClickListener(this);
				mQuickChargeItem100 = (TextView) findViewById(R.id.chongzhi_quick_item100);
				mQuickChargeItem100.setOnClickListener(this);
				mQuickChargeItem500 = (TextView) findViewById(R.id.chongzhi_quick_item500);
				mQuickChargeItem500.setOnClickListener(this);

				mChaeView = findViewById(R.id.dingdan_chae);
				mChaeTextView = (TextView) findViewById(R.id.dingdan_user_chae);
				mNeirongView = (TextView) findViewById(R.id.dingdan_neirong);

				// 使用红包
				mHongbaoView = findViewById(R.id.dingdan_hongbao_content);
				mHongbaoValueView = (TextView) findViewById(R.id.dingdan_hongbao_value);
				mUseHongbaoBtn = (Button) findViewById(R.id.dingdan_hongbao_usebtn);
				mUseHongbaoBtn.setOnClickListener(this);

				mZhanghuZhifuView = (TextView) findViewById(R.id.dingdan_hongbao_zhanghu);

				// 客服
				findViewById(R.id.kefu_call).setOnClickListener(this);
				TextView kefu = (TextView) findViewById(R.id.kefu_call_text);
				kefu.setText(new StringBuilder("客服电话："
						+ mConfig.getKefuPhoneOrDefault()).toString());
				mChargeTip = (TextView) findViewById(R.id.chongzhi_tipinfo);

				// Follow-buy branch, chosen by ZHIFU_TYPE before the source is checked. It is
				// marked mIsJiangcai, and the total comes from the serialized ZhiFuData.
				if (!TextUtils.isEmpty(mZhifuType)
						&& mZhifuType
								.equals("com.lormevio.actin.ZHIFU_TYPE_SHENDAN")) {
					mIsJiangcai = true;
					// 投注金额
					mTotalPriceView = (TextView) findViewById(R.id.dingdan_total_price);
					// 可用余额
					mRemainMoneyView = (TextView) findViewById(R.id.dingdan_user_yue);
					// 玩法期数
					mCurrentPidView = (TextView) findViewById(R.id.dingdan_type_qimsg);
					// 方案
					mFangan = (TextView) findViewById(R.id.dingdan_touzhu_msg);
					mConfirmBtn.setOnClickListener(this);
					mTypeNameView = (TextView) findViewById(R.id.dingdan_type_name);
					mTypeNameView.setText("神单跟买");
					// 隐藏展开按钮
					findViewById(R.id.dingdan_detail_btn).setVisibility(
							View.GONE);
					// 订单是否只是显示
					mShowDetail = false;
					// 方案详情
					mDetailMsg = (RelativeLayout) findViewById(R.id.dingdan_expand_msg);
					mIsShendan = true;
					mZhifuData = (ZhiFuData) mbundle
							.getSerializable("com.lormevio.actin.ZHIFU_TYPE_SHENDAN");
					mLotteryType = mbundle.getString("key_type");
					mBeiCount = mZhifuData.getmMulti();
					mTotalPrice = Integer
							.valueOf(mZhifuData.getmMoney());
					// The bet count shown is the total halved with integer division, so 100 reads
					// as 50 and 101 also as 50.
					mCurrentPidView.setText("跟买金额" + mTotalPrice + "元 \n"
							+ mTotalPrice / 2 + "注");

					mZhifuValue = mTotalPrice;
					mTotalPriceView.setText(String.valueOf(mTotalPrice));
					// 获取当前期数和余额
					getPidAndMoneyFromRemote();
				} else if (mDingDanSource == 25) {
					// Saved order branch: pays an existing order by hid, so no bet details are
					// rebuilt and the detail toggle is hidden.
					isPayingSavedOrder = true;
					mLotteryHid = mbundle.getString("lottery_hid");
					mTotalPrice = mbundle.getInt("touzhu_total_price");
					mZhifuValue = mTotalPrice;
					mLotteryType = mbundle.getString("key_type");
					mTotalPriceView = (TextView) findViewById(R.id.dingdan_total_price);
					mTotalPriceView.setText(String.valueOf(mTotalPrice));
					// 可用余额
					mRemainMoneyView = (TextView) findViewById(R.id.dingdan_user_yue);
					// 玩法期数
					mCurrentPidView = (TextView) findViewById(R.id.dingdan_type_qimsg);
					// 方案
					mFangan = (TextView) findViewById(R.id.dingdan_touzhu_msg);
					// 玩法
					mTypeNameView = (TextView) findViewById(R.id.dingdan_type_name);
					mTypeNameView.setText(LotteryLookup
							.getPlayName(mLotteryType));

					// 展开按钮
					mExpandBtn = (ImageView) findViewById(R.id.dingdan_detail_btn);
					mExpandBtn.setVisibility(View.GONE);
					mConfirmBtn.setOnClickListener(this);
					getPidAndMoneyFromRemote();
				} else if (mDingDanSource == 20
						|| mDingDanSource == 22) {
					// 彩种
					mLotteryType = mbundle.getString("key_type");
					// 彩种98的期数由上一页传入
					if (!TextUtils.isEmpty(mLotteryType)
							&& mLotteryType.equals("98")) {
						// Type "98" takes its period from the intent and hides the detail toggle.
						mCurrentPid = intent.getStringExtra("LOTTERY_PID");
						findViewById(R.id.dingdan_detail_btn).setVisibility(
								View.GONE);
					}
					
					// Stored apart so the case 8 reply keeps this pid instead of the server's.
					String LOTTERY_PID = intent.getStringExtra("TOUZHU_CURRENT_QISHU");
					if(!TextUtils.isEmpty(LOTTERY_PID)){
						mGetTouZhuPid = LOTTERY_PID;
					}

					// 期数
					mQiCount = mbundle.getInt("touzhu_total_qi");
					// 总倍数
					mBeiCount = mbundle.getString("touzhu_total_bei");

					// 投注金额
					mTotalPrice = mbundle.getInt("touzhu_total_price");
					// 投注总注数
					mTotalZhushu = mbundle.getInt("touzhu_total_zhu");
					// 是否追加
					mIsZhuijia = mbundle.getBoolean("touzhu_zhuijia");
					// 中奖是否停止追号
					mzhongJiangStop = mbundle.getBoolean("touzhu_zhong_stop");
					// Start period of a chase; case 8 and code 111 compare or replace it.
					mZhuihaoStartqi = mbundle
							.getString("key_zhuihao_startqi");

					mComeFromGaoJiZhuiHao = mbundle
							.getBoolean("DINGDAN_SOURCE_FROM_GAOJIZHUIHAO", false);

					if (mComeFromGaoJiZhuiHao)
						AnalyticsHelper.onEvent(DingDanActivity.this,
								"ZNZH_JR_QDYY_YM_FWL");

					Logger2.debug("DingDanActivity", "mzhongJiangStop" + mzhongJiangStop);
					Logger2.debug("DingDanActivity", "mBeiCount" + mBeiCount);
					Logger2.debug("DingDanActivity", "mComeFromGaoJiZhuiHao:"
							+ mComeFromGaoJiZhuiHao);

					// 投注金额
					mTotalPriceView = (TextView) findViewById(R.id.dingdan_total_price);
					// 可用余额
					mRemainMoneyView = (TextView) findViewById(R.id.dingdan_user_yue);
					// 玩法期数
					mCurrentPidView = (TextView) findViewById(R.id.dingdan_type_qimsg);
					// 方案
					mFangan = (TextView) findViewById(R.id.dingdan_touzhu_msg);
					// 投注号码
					codeListView = (InnerListView) findViewById(R.id.dingdan_num_list);
					mConfirmBtn.setOnClickListener(this);
					// 玩法
					mTypeNameView = (TextView) findViewById(R.id.dingdan_type_name);

					// 展开按钮
					mExpandBtn = (ImageView) findViewById(R.id.dingdan_detail_btn);
					mExpandBtn.setOnClickListener(this);
					// 订单是否只是显示
					mShowDetail = false;
					// 方案详情
					mDetailMsg = (RelativeLayout) findViewById(R.id.dingdan_expand_msg);
					// An empty pid is set to "" and filled later by case 8.
					if (TextUtils.isEmpty(mCurrentPid)) {
						mCurrentPid = "";
					} else {
						mCurrentPidView.setText("第" + mCurrentPid + "期");
					}
					if (mComeFromGaoJiZhuiHao) {
						String qi_count = "自" + mZhuihaoStartqi + "期起追号"
								+ mQiCount + "期";
						mCurrentPidView.setText(qi_count);
					}
					// 不同的方案
					StringBuilder sb = new StringBuilder();
					// Scheme summary for source 20. With 5 bets, 3 periods and multiple "2,2", a
					// normal type reads "5注3期2倍 (中奖后追号停止)" when chasing stops on a win; only the
					// text before the first comma counts as the multiple.
					if (mDingDanSource == 20) {
						// 直接投注
						mTotalPriceView.setText(String.valueOf(mTotalPrice));
						if (mIsZhuijia) {
							sb.append(mTotalZhushu + "注(追加)" + mQiCount + "期");
						} else if (mIsJiangcai) {

							sb.append(mTotalZhushu + "注");
							if (!TextUtils.isEmpty(mBeiCount)) {
								// 倍数带逗号时只取第一个
								String strMultiTemp = mBeiCount.contains(",") ? mBeiCount
										.substring(0, mBeiCount.indexOf(",")) : mBeiCount;
								sb.append(strMultiTemp + "倍");
							}

						} else {
							if (!TextUtils.isEmpty(mBeiCount)) {
								String strMultiTemp = mBeiCount.contains(",") ? mBeiCount
										.substring(0, mBeiCount.indexOf(",")) : mBeiCount;
								sb.append(mTotalZhushu + "注" + mQiCount + "期"
										+ strMultiTemp + "倍");
							} else {
								sb.append(mTotalZhushu + "注" + mQiCount + "期");
							}

						}
						// 如果追加期数大于一则显示
						if (mQiCount > 1) {
							if (mzhongJiangStop) {
								sb.append(" (中奖后追号停止)");
							} else {
								sb.append(" (中奖后追号不停止)");
							}
						}
						mZhifuValue = mTotalPrice;

						if (mIsFbDanguan) {
							findViewById(R.id.dingdan_expand_msg).setVisibility(
									View.GONE);
							findViewById(R.id.dingdan_detail_btn)
									.setVisibility(View.GONE);
						}
					} else if (mDingDanSource == 22) {
						// Joint-buy branch: the summary lists total, own share and guarantee, and
						// the payable amount is the joint-buy price rather than the scheme total.
						mRengou = mbundle
								.getInt("key_create_hemai_rengouvalue");
						mBaodi = mbundle
								.getInt("key_create_hemai_baodivalue");
						mHemaiPrice = mbundle
								.getInt("key_create_hemai_totalprice");
						mTicheng = mbundle
								.getInt("key_create_hemai_ticheng");
						mGongkaiType = mbundle
								.getInt("key_create_hemai_gongkaitype");
						mXuanyan = mbundle
								.getString("key_create_hemai_xuanyan");

						sb.append("方案总额" + mTotalPrice + "元,认购" + mRengou
								+ "元,保底" + mBaodi + "元");
						if (mIsZhuijia) {
							String strMulti = "";
							if (!TextUtils.isEmpty(mBeiCount)
									&& mBeiCount.contains(","))
								strMulti = mBeiCount.substring(0,
										mBeiCount.indexOf(","));
							else
								strMulti = mBeiCount;
							sb.append("(" + mTotalZhushu + "注(追加)" + strMulti
									+ "倍)");
						} else if (!mIsFbDanguan) {
							if (TextUtils.isEmpty(mBeiCount)) {
								sb.append("(" + mTotalZhushu + "注)");
							} else {
								String strMulti = "";
								if (mBeiCount.contains(",")) {
									strMulti = mBeiCount.substring(0,
											mBeiCount.indexOf(","));
								} else {
									strMulti = mBeiCount;
								}
								sb.append("(" + mTotalZhushu + "注" + strMulti
										+ "倍)");
							}
						}
						mTotalPriceView.setText(String.valueOf(mHemaiPrice));
						mZhifuValue = mHemaiPrice;
					}
					mFangan.setText(sb.toString());

					// Type "70" gets a special name for YCZS orders or the 2-choose-1 flag; other
					// types use LotteryLookup.
					if (mLotteryType.equals("70") && isFromYCZS) {
						mTypeNameView.setText("竞彩足球-一场制胜");
					} else if (mLotteryType.equals("70") && misJingcai2X1) {
						mTypeNameView.setText("竞彩-2选1");
					} else {
						mTypeNameView.setText(LotteryLookup
								.getPlayName(mLotteryType));
					}

					// Shows the stored picks for this lottery type; mIsJiangcai orders hide the
					// list and show the pass type instead, unless single-match.
					DingdanCodeAdapter code = new DingdanCodeAdapter(this,
							LotteryRecordControl.getInstance(this).getRecords(
									mLotteryType), null);
					Logger2.debug("DingDanActivity", "dingdanCode=" + code.toString());
					if (mIsJiangcai) {
						codeListView.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(mGuoGuaninfo) && !mIsFbDanguan) {
							mNeirongView.setText("过关方式" + "  " + mGuoGuaninfo);
						} else {
							mNeirongView.setVisibility(View.GONE);
						}
					} else {
						codeListView.setVisibility(View.VISIBLE);
						codeListView.setAdapter(code);
						code.notifyDataSetChanged();
					}

					// 获取当前期数和余额
					getPidAndMoneyFromRemote();

				} else if (mDingDanSource == 23) {
					// Subscription branch: no period and no detail; the payable amount is the
					// subscription amount from the extras.
					mIsRengouo = true;
					mNeedGetPid = false;
					findViewById(R.id.dingdan_expand_msg).setVisibility(
							View.GONE);
					findViewById(R.id.dingdan_detail_btn)
							.setVisibility(View.GONE);
					// 投注金额
					mTotalPriceView = (TextView) findViewById(R.id.dingdan_total_price);
					// 可用余额
					mRemainMoneyView = (TextView) findViewById(R.id.dingdan_user_yue);
					// 玩法期数
					mCurrentPidView = (TextView) findViewById(R.id.dingdan_type_qimsg);
					mConfirmBtn.setOnClickListener(this);
					// 玩法
					mTypeNameView = (TextView) findViewById(R.id.dingdan_type_name);
					mShowDetail = false;
					// 彩种
					mLotteryType = mbundle.getString("key_hemai_join_gid");
					mRengouJine = mbundle.getInt("key_hemai_join_rengou");
					mRengouHid = mbundle.getString("key_hemai_join_hid");
					mTypeNameView.setText(LotteryLookup
							.getPlayName(mLotteryType) + "-合买认购");
					mTotalPriceView.setText(String.valueOf(mRengouJine));
					mZhifuValue = mRengouJine;
					getPidAndMoneyFromRemote();

				} else {
					Logger2.debug("DingDanActivity", "chongzhi:");
					// Recharge-only branch: the amount extra, when non-zero, prefills the input;
					// the order section and confirm button are hidden and the recharge panel
					// shows.
					mZhifuValue = mbundle.getInt("key_hemai_join_rengou");

					if (mZhifuValue != 0) {
						checkChongzhiInputValue(String.valueOf(mZhifuValue));
					}

					// 充值明细按钮
					chongzhimingxiT=(TextView)findViewById(R.id.label_right);
					chongzhimingxiT.setText("充值明细");
					chongzhimingxiT.setVisibility(View.VISIBLE);
					chongzhimingxiT.setOnClickListener(DingDanActivity.this);
					
					mDingdanMsgContent.setVisibility(View.GONE);
					// 此处为充值类型，需要去掉按钮，
					mConfirmBtn.setVisibility(View.GONE);
					mChongzhiView.setVisibility(View.VISIBLE);

				}

				// Football types get the football header colour; others the default.
				if (!TextUtils.isEmpty(mLotteryType)) {
					View headerView = findViewById(R.id.dingdan_header);
					if (Utility.isFootballLottery(mLotteryType)) {
						headerView.setBackgroundResource(R.color.fb_color_top_bg);
					} else {
						headerView.setBackgroundResource(R.color.sz_color_top_bg);
					}
				}
					// Account pay is payable minus red packet, for example 100 - 10 = 90;
					// refreshRedPacket redraws it after a packet is chosen.
					mHongbaoValueView.setText(String.valueOf(mHongbaoValue));
					mZhanghuZhifuView.setText(String.valueOf(mZhifuValue
							- mHongbaoValue));

				// Title falls back to the recharge title; updateUIByUserLevel may replace it
				// afterwards.
				if (TextUtils.isEmpty(chargeTitle))
					mTitle.setText("充值");
				else
					mTitle.setText(chargeTitle);

				// 支付方式切换按钮
				chongzhiTitles = (LormevioSwitchTitle) findViewById(R.id.chongzhi_switchtitle);
				mBankCardContent = (LinearLayout) findViewById(R.id.chongzhi_bankcard);
				mChuxukaContent = (LinearLayout) findViewById(R.id.chongzhi_chuxuka);
				// 支付宝
				mZhifubaoContent = (LinearLayout) findViewById(R.id.chongzhi_zhifubao);
				mOtherContent = (LinearLayout) findViewById(R.id.shoujichongzhi_other);

				// 监听输入框输入值
				mChongZhiInputView.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int arg1,
							int arg2, int arg3) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int arg1,
							int arg2, int arg3) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// More than nine characters clamps to 999999999 and rewrites the input,
						// which fires this watcher again with nine characters and parses normally.
						// Empty text means 0. The quick-amount buttons are then highlighted to
						// match.
						if (s.length() > 9) {
							mChongZhiMoney = 999999999;
							setChongzhiInputValue(String
									.valueOf(mChongZhiMoney));
							showToast("最大输入：999999999");
						} else {
							if (TextUtils.isEmpty(s)) {
								mChongZhiMoney = 0;
							} else {
								mChongZhiMoney = Integer.parseInt(s.toString());
							}
						}
						refreshQuickItem(mChongZhiMoney);
					}
				});

				// Prefills the payable amount, or the last recharge amount when there is none; the
				// watcher turns the text into mChongZhiMoney.
				if (mZhifuValue != 0) {
					checkChongzhiInputValue(String.valueOf(mZhifuValue));
				} else {
					// 第一次进入页面若无支付金额，默认为上次充值值
					checkChongzhiInputValue(mLastRechargeMoney);
				}

				// Registered only on this path; onDestroy unregisters both receivers.
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.lormevio.lottery.closeactivity");
				intentFilter.addAction("com.lormevio.actin.REFRESHYUEACTION");
				intentFilter.addAction("com.lormevio.actin.REFRESHLIANLISTACTION");
				intentFilter.addAction("com.lormevio.actin.GOTOLIANLIANACTION");
				intentFilter.addAction("com.lormevio.actin.GOTOLIANDONGACTION");
				intentFilter.addAction("com.lormevio.actin.GOTOSHENGFUTONG_ACTION");
				intentFilter.addAction("com.lormevio.actin.GOTOAINONG_ACTION");
				intentFilter.addAction("com.lormevio.actin.GOTODIANHUAACTION");
				intentFilter.addAction("com.lormevio.actin.GOTORECHARGE_ACTION");

				registerReceiver(mBroadcastReceiver, intentFilter);
				IntentFilter intentFilter1 = new IntentFilter();
				intentFilter1.addAction("com.lormevio.action.BIND_IDSUCCESS_ACTION");
				registerReceiver(mRefreshReceiver, intentFilter1);

				// 默认选中第一个支付方式
				chongzhiTitles.refreshPos(0);
				mBankCardContent.setVisibility(View.VISIBLE);
				mChuxukaContent.setVisibility(View.GONE);
				mZhifubaoContent.setVisibility(View.GONE);
				mOtherContent.setVisibility(View.GONE);

				updateUIByUserLevel();

				// 获取支付配置
				doGetPayConfig();

			}
		} else {
			showToast("抱歉,读取数据失败");
			finish();

		}
	}

	@Override
	protected void onResume() {
		// Returning from a third-party app opens the recharge result page once and clears that
		// flag. After a credit card recharge the balance is refreshed. After a pay that left the
		// app (isWeiXinPay) the outcome is reported: the result page when online recharge is on, a
		// CheckOderManager query for SDK channels, or a completion dialog; the latter two clear
		// isWeiXinPay.
		if (isComeFromBackground && RechargeConfig.isThirdPartyApp()) {
			RechargeNavigator.openRechargeResult(this);
			RechargeConfig.setThirdPartyApp(false);
		}
		super.onResume();
		Logger2.info("DingDanActivity", "onResume");
		Logger2.info("DingDanActivity", "mIsXinyongkaChongzhi:" + mIsXinyongkaChongzhi);
		if (mIsXinyongkaChongzhi) {
			if (mDingDanSource == 20
					|| mDingDanSource == 22
					|| mDingDanSource == 23) {
				getPidAndMoneyFromRemote();
			}
		}

		if (isWeiXinPay) {
			if (RechargeConfig.isOnlineRechargeOpen()) {
				RechargeNavigator.openRechargeResult(getContext());
			} else if ("Y".equals(mBankConfigList.get(mChargeType).getIsSdk())) {
				// Queries by the prepay id kept in case 162; the state maps to a message, and any
				// unknown state reads as failure.
				CheckOderManager mManager = new CheckOderManager();
				mManager.a(this, prepayId, new CheckOderManager.QueryPayListener() {
					@Override
					public void getPayState(String state) {
						String message;
						if ("SUCCESS".equalsIgnoreCase(state)) {
							message = "微信支付成功";
						} else if ("NOTPAY".equalsIgnoreCase(state)) {
							message = "微信支付取消";
						} else if ("CLOSED".equalsIgnoreCase(state)) {
							message = "微信支付关闭";
						} else if ("PAYERROR".equalsIgnoreCase(state)) {
							message = "微信支付失败";
						} else {
							message = "微信支付失败";
						}
						Utility.showDialog(DingDanActivity.this, "温馨提示", message, "确定");
						UserCenterFragment.needRefresh = true;
						isWeiXinPay = false;
					}
				});
			} else {
				Utility.showDialog(this, null, getString(R.string.weixin_pay_complete), getString(R.string.ok));
				isWeiXinPay = false;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Saves charge type, amount and per-type data so a recreated activity can resume the channel
	 * flow.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("chargeType", mChargeType);
		outState.putInt("chongZhiMoney", mChongZhiMoney);
		outState.putSerializable("sChargeTypeData", sChargeTypeData);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mChargeType = savedInstanceState.getString("chargeType");
		// Falls back to 10 when the amount was not saved.
		mChongZhiMoney = savedInstanceState.getInt("chongZhiMoney", 10);
		sChargeTypeData = (HashMap<String, LDBankData>) savedInstanceState.getSerializable("sChargeTypeData");
	}

	/**
	 * Closes the popup, clears shared recharge state, unregisters both receivers and releases the
	 * pay helper and WebView; an exception here is only logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (rechargePopupWindow != null) {
				rechargePopupWindow.onDestroy();
				if (rechargePopupWindow.isShowing()) {
					rechargePopupWindow.dismiss();
				}
				rechargePopupWindow = null;
			}
			sIsCharge = false;
			// sIsCharge is static, so it is reset here for the next instance.
			sChargeTypeData.clear();
			if (mBroadcastReceiver != null) {
				unregisterReceiver(mBroadcastReceiver);
			}
			if (mRefreshReceiver != null) {
				unregisterReceiver(mRefreshReceiver);
			}
			if (weiXinPay != null) {
				weiXinPay.release();
			}
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
			Logger2.error("DingDanActivity", e.toString());
		}
	}

	private void updateUIByUserLevel() {
		// User level 1 or more, except source 21, turns the confirm button and title into
		// appointment wording.
		if (mConfig.getUserLevel() >= 1 && mDingDanSource != 21) {
			mConfirmBtn.setText(R.string.confirmappointment);
			mTitle.setText(R.string.appointment);
		} else {
			mConfirmBtn.setText("支  付");
		}
	}

	private void dealUpgrade(final AppVersion version) {
		if (version != null) {
			// Acts only on a newer version code. Type "1" forces the update: the dialog cannot be
			// cancelled, has one button, and finishes the screen after opening the URL. Other
			// types offer cancel and update.
			if (version.getVersionCode() > Utility.getVersionCode(DingDanActivity.this)) {
				// 弹提示升级框
				if (!TextUtils.isEmpty(version.getType())
						&& version.getType().equals("1")) {
					// 强制升级
					final Dialog confirmDialog = new Dialog(this, R.style.dialog);
					confirmDialog.setCancelable(false);
					confirmDialog.setContentView(R.layout.dialog_with_two_button);
					TextView desc = (TextView) confirmDialog.findViewById(R.id.two_btn_desc);
					desc.setText(version.getContent());
					TextView title = (TextView) confirmDialog.findViewById(R.id.two_btn_title);
					title.setText("应用升级提醒");
					confirmDialog.findViewById(R.id.cancle_btn).setVisibility(View.GONE);
					confirmDialog.findViewById(R.id.button_devide_line).setVisibility(View.GONE);
					confirmDialog.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							forceUpdate(version.getUrl(), true);
							if (confirmDialog.isShowing()) {
								confirmDialog.dismiss();
							}
						}
					});
					confirmDialog.show();
				} else {
					// 提示升级
					final Dialog dialog = new Dialog(this, R.style.dialog);
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.dialog_with_two_button);
					TextView desc = (TextView) dialog.findViewById(R.id.two_btn_desc);
					desc.setText(version.getContent());
					TextView title = (TextView) dialog.findViewById(R.id.two_btn_title);
					title.setText("应用升级提醒");
					dialog.findViewById(R.id.cancle_btn).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					dialog.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							forceUpdate(version.getUrl(), false);
						}
					});
					dialog.show();
				}
			}
		}
	}

	/**
	 * Opens the update URL in a viewer; with no handler a toast is shown and the screen stays.
	 */
	private void forceUpdate(String msg, boolean isForceUpdate) {
		try {
			Uri updateUri = Uri.parse(msg);
			Intent updateIntent = new Intent(Intent.ACTION_VIEW, updateUri);
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(updateIntent);
			if (isForceUpdate)
				finish();
		} catch (ActivityNotFoundException e1) {
			showToast(getString(R.string.no_activity_found_download));
		}
	}

	/**
	 * Only sources 20, 22 and 23 refresh; recharge-only and saved-order screens do not.
	 */
	private void refreshYue() {
		Logger2.debug("DingDanActivity", "refreshYue:" + mDingDanSource);
		if (mDingDanSource == 20
				|| mDingDanSource == 22
				|| mDingDanSource == 23) {
			getPidAndMoneyFromRemote();
		}

	}

	/**
	 * Requests balance, period and red packets for payable minus guarantee: 100 with 20 guaranteed
	 * sends "80". A running request is not restarted, though the spinner is still shown.
	 */
	private void getPidAndMoneyFromRemote() {
		Logger2.debug("DingDanActivity", "getPidAndMoneyFromRemote");
		if (isNetConneted()) {
			showLoadingProgress();
			if (mDoGetZfparamThread == null || !mDoGetZfparamThread.isRunning()) {
				if (mDoGetZfparamThread != null) {
					if (mDoGetZfparamThread.needsAuth())
						mDoGetZfparamThread.onComplete();
				}
				mDoGetZfparamThread = null;
				String url = mConfig.getZfparamUrl();
				mDoGetZfparamThread = new RedPacketListParser(DingDanActivity.this, mHandler, url,
						String.valueOf(mZhifuValue - mBaodi), mLotteryType);
				mDoGetZfparamThread.register2();
			}
		}
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * Back closes the recharge popup first; a second back finishes.
	 */
	private void onBackClick() {
		if (rechargePopupWindow != null && rechargePopupWindow.isShowing()) {
			rechargePopupWindow.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		Logger2.info("DingDanActivity", "Click:" + v.getId());
		switch (v.getId()) {
		case R.id.label_center:
			onBackClick();
			break;
		case R.id.dingdan_detail_btn:
			ClickStatistics.record(this, "50", "1");
			mShowDetail = !mShowDetail;
			if (mShowDetail) {
				mExpandBtn.setImageResource(R.drawable.expand_open);
				mDetailMsg.setVisibility(View.VISIBLE);
			} else {
				mExpandBtn.setImageResource(R.drawable.expand_normal);
				mDetailMsg.setVisibility(View.GONE);
			}
			break;
		case R.id.dingdan_hongbao_usebtn:
			// Opens packet selection with the current packet id preselected.
			RedPacketNavigator.openSelect(this, redPacketInfo != null ? redPacketInfo.getPacketId() : null,
					redPacketSelect);
			break;
		case R.id.dingdan_confirm:
			if (mIsBasketball) AnalyticsHelper.onEvent(this, "lancai_touzhuyuyue_yuyueduanji");
			// Confirm waits for binding info from case 23. A bound ID card ("1") goes on to the
			// update check; otherwise the user is sent to bind one with bind type 16.
			if (mBindInfo == null) {
				showToast("请稍等,还未获取到信息");
			} else {
				if ("1".equals(mBindInfo.getIdcard())) {
					checkUpgradeInfo();
				} else {
					DialogUtils.showDialogWithAction(this, "温馨提示",
							getString(R.string.bind_idcard_tishi), "好",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getContext(), IdentityCardBindingActivity.class);
									intent.putExtra("BIND_TYPE", 16);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
				}
			}
			break;
		case R.id.dingdan_goto_chongzhi:
			// Recharge from the order page opens the popup only when the config allows recharge.
			if (mConfig.isRechargeControl()) {
				gotoRechargeForNew();
			} else {
				DialogUtils.showDialog(this, "温馨提示",
						"系统升级中，暂不能进行充值", "确定");
			}
			break;
		case R.id.kefu_call:
			ClickStatistics.record(this, "50", "12");
			Utility.callServicePhone(this);
			break;
		case R.id.label_right:
			ClickStatistics.record(this, "50", "16");
			Intent intent = new Intent(this, AccountDetailActivity.class);
			// AccountDetailActivity reads these static settings, so they are set before it starts.
			AccountDetailActivity.setmFlag(14);
			AccountDetailActivity
					.setmSort(AccountAdapter.SORT_WAY_CZ.chongzhixq);
			AccountDetailActivity.setmPos(1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("default_type", "充值");
			startActivity(intent);
			break;
		case R.id.chongzhi_quick_item10:
			// Quick amounts only set the input; the watcher updates the amount and highlight.
			setChongzhiInputValue(String.valueOf(10));
			break;
		case R.id.chongzhi_quick_item50:
			setChongzhiInputValue(String.valueOf(50));
			break;
		case R.id.chongzhi_quick_item100:
			setChongzhiInputValue(String.valueOf(100));
			break;
		case R.id.chongzhi_quick_item500:
			setChongzhiInputValue(String.valueOf(500));
			break;
		}
	}

	private void gotoRechargeForNew() {
		if (rechargePopupWindow == null) {
			// Created once and anchored to the recharge button; the title toggler reacts to its
			// open and close.
			rechargePopupWindow = new RechargePopupWindow(this, mGotoChongzhiBtn);
			rechargePopupWindow.setOnWindowStateChangedListener(new WindowViewToggler(mTitle));
			rechargePopupWindow.setRechargeType(2);
		}
		rechargePopupWindow.loadRechargeWayList(String.valueOf(rechargeMoney));
		Logger2.debug("DingDanActivity", "充值金额：" + rechargeMoney + "元");
	}

	private void gotoRechargeForOld() {
		if (mIsBasketball) AnalyticsHelper.onEvent(this, "lancai_touzhuyuyue_yuyuechongzhi");
		ClickStatistics.record(this, "50", "13");
		mDisplayChongzhiContent = true;
		mConfirmBtn.setVisibility(View.GONE);
		mGotoChongzhiBtn.setVisibility(View.GONE);
		mChongzhiView.setVisibility(View.VISIBLE);
		if (mChaeValue > 0) {
			checkChongzhiInputValue(String.valueOf(mChaeValue));
		}
	}

	/**
	 * Version check before paying; its CallResult reply lands in mHandler case 140, which calls
	 * doPayAction when no newer version is found.
	 */
	private void checkUpgradeInfo() {
		String url = mConfig.getCheckVersionUrl();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("qtype", "1");
		map.put("type", "1");
		map.put("aversion", "" + Utility.getVersionCode(this));
		CheckAppUpdateRunnable request = new CheckAppUpdateRunnable(
				this, mHandler, url, map);
		Logger2.error("DingDanActivity", "CHAECK" + url);
		ExecutorManager.getInstance().submit(request);
		showLoadingProgress();
	}

	/**
	 * Picks the purchase request in order: follow-buy, saved order, then a normal bet or
	 * subscription. A normal bet without a period fails with a dialog unless it is a subscription
	 * or needs no period. The spinner cannot be cancelled on the follow and bet paths.
	 */
	private void doPayAction() {
		if (mIsShendan) {
			setProgressCancelable(false);
			showLoadingProgress();
			if (redPacketInfo != null && mZhifuData != null) {
				mZhifuData.setmCupacketid(redPacketInfo.getPacketId());
				mZhifuData.setmRedpacketMoney(redPacketInfo.getMoney());
			}
			goToShareGodFollow();
		} else if (isPayingSavedOrder) {
			doPaySavedOrder();
		} else if (TextUtils.isEmpty(mCurrentPid) && !mIsRengouo
				&& mNeedGetPid) {
			touzhuFailedDialog("支付失败", "未获取到当前期");
			ClickStatistics.record(this, "51", "0");
		} else {
			setProgressCancelable(false);
			showLoadingProgress();
			if (mDingDanSource == 23) {
				bindingRengou();
			} else {
				Logger2.info("DingDanActivity", "普通投注确认");
				bindingTouzhu();
			}
		}
	}

	/**
	 * Pays a saved order by gid and hid, adding the red packet only when both its id and money are
	 * known; the replies are cases 201 and 202.
	 */
	private void doPaySavedOrder() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接");
			return;
		}
		if(mPaySavedOrderThread != null && mPaySavedOrderThread.isRunning()){
			return;
		}
		String cupacketid = null;
		String redPacketMoney = null;
		if (redPacketInfo != null){
			cupacketid = redPacketInfo.getPacketId();
			redPacketMoney = redPacketInfo.getMoney();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", mLotteryType);
		params.put("hid", mLotteryHid);
		if (cupacketid != null && redPacketMoney != null) {
			params.put("cupacketid", cupacketid);
			params.put("redpacket_money", redPacketMoney);
		}
		String url = mConfig.getPpayUrl();
		mPaySavedOrderThread = new PaymentRequest(this, mHandler, url, params);
		mPaySavedOrderThread.register2();
		showLoadingProgress();
	}

	/**
	 * Raises anything under 1 to 1, so "0.50" gives "1".
	 */
	private String splitMoney(String money) {
		String [] arr = money.split("\\.");
		// 有一些地方传参为12.00， 这里截取为12
		String tempFinalMoney = arr[0];
		if (Integer.parseInt(tempFinalMoney)<1){
			tempFinalMoney = "1";
		}
		return tempFinalMoney;
	}

	private void checkChongzhiInputValue(String value) {
		setChongzhiInputValue(value);
	}

	// 设置充值金额并将光标移到末尾
	private void setChongzhiInputValue(String value) {
		// setText fires the TextWatcher, so this also updates mChongZhiMoney and the quick-amount
		// highlight; the cursor then moves to the end.
		mChongZhiInputView.setText(value);
		mChongZhiInputView.setSelection(mChongZhiInputView.getText().toString().trim().length());
	}

	/**
	 * Sends the follow-buy: gid, hid, money and multiple, plus split codes and award range for a
	 * prize-optimised scheme, and the red packet when present. A running request is not restarted.
	 */
	private void goToShareGodFollow() {
		if (!Utility.isNetworkAvailable(DingDanActivity.this)) {
			showToast("无网络连接");
			return;
		}
		if (mFollowShareRunnable != null && mFollowShareRunnable.isRunning()) {
			return;
		}
		String cupacketId = null;
		String redPacketMoney = null;
		if (redPacketInfo != null) {
			cupacketId = redPacketInfo.getId();
			redPacketMoney = redPacketInfo.getMoney();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gid", mZhifuData.getmGid());
		map.put("hid", mZhifuData.getmHid());
		map.put("money", mZhifuData.getmMoney());
		map.put("muli", mZhifuData.getmMulti());
		if (mZhifuData.isShendanJjyh()) {
			map.put("codes", mZhifuData.getCodes());//奖金优化上送红包后需要把方案拆分的code上去
			map.put("imoneyrange", mZhifuData.getMaxAward());
			map.put("iminrange", mZhifuData.getMinAward());
			map.put("tzyh","1");
		}
		if (cupacketId != null && redPacketMoney != null) {
			map.put("cupacketid", cupacketId);
			map.put("redpacket_money", redPacketMoney);
		}
		String url = mConfig.getFgpcastUrl();
		mFollowShareRunnable = new ShareFollowRunnable(this, mHandler, url, map);
		mFollowShareRunnable.register2();
		showLoadingProgress();
	}

	/**
	 * Builds the bet request string. mIsJiangcai codes have "=" turned into "_" (or "^^" for
	 * single-match), so "1=2" becomes "1_2", and the builder depends on the option flags and
	 * whether the source is 20. Number games use a builder per lottery type. An unknown type
	 * returns "", so bindingTouzhu sends nothing.
	 */
	String getReqCodeByType(String lotteryType) {

		String reqCode = "";
		Logger2.info("DingDanActivity", "lotteryType=" + lotteryType);
		if (mIsJiangcai) {
			String codes = mJingcaiCode.replaceAll("=", "_");
			if (mIsFbDanguan) {
				codes = mJingcaiCode.replaceAll("=", "^^");
			}
			// Money range extras come from the intent and are passed through unchanged.
			String range = getIntent().getStringExtra("TOUZHU_MONEY_RANGE");	//投注金额范围
			String minRange = getIntent().getStringExtra("dingdan_min_range");
			if (mDingDanSource == 20) {
				Logger2.debug("DingDanActivity","mCurrentPid:"+mCurrentPid);
				if (mIsFbDanguan) {
					reqCode = BetUrlBuilder.buildZhushuBetUrl(this, mLotteryType, mCurrentPid, mBeiCount, codes,
							matchIds, newCodes, mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo,
							mTotalZhushu, range, minRange);
				} else {
					if (mIsJiangjinyouhua) {// 奖金优化
						reqCode = BetUrlBuilder.buildYhfsBetUrl(this, mLotteryType, mCurrentPid, mBeiCount, codes,
								matchIds, newCodes, mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo,misJingcai2X1, range, minRange);
					} else if (mIsYichangzhisheng) {// 一场制胜
						reqCode = BetUrlBuilder.buildHemaiBetUrl(this, mBeiCount, codes, mTotalPrice, false, "", mTotalPrice, 0, 0, 0, redPacketInfo,range, minRange);
					} else if(isFromYCZS){
						reqCode = BetUrlBuilder.buildCodesBetUrl(this, mLotteryType, mCurrentPid, mBeiCount, codes,
								matchIds, newCodes, mTotalPrice, false, "", "", 0, 0, 0, 0, 0, 
								redPacketInfo,misJingcai2X1, range, minRange);
					} else {
						reqCode = BetUrlBuilder.buildStandardBetUrl(this, mLotteryType, mCurrentPid, mBeiCount, codes,
								mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo, misJingcai2X1, range, minRange);
					}
				}
			} else {
				if (mIsFbDanguan) {
					reqCode = BetUrlBuilder.buildZhushuBetUrl(this, mLotteryType, mCurrentPid, mBeiCount, codes,
							matchIds, newCodes, mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType,
							mTicheng, redPacketInfo, mTotalZhushu, range, minRange);
				} else if (mIsJiangjinyouhua) {// 奖金优化
					reqCode = BetUrlBuilder.buildYhfsBetUrl(this, mLotteryType, mCurrentPid, mBeiCount, codes,
							matchIds, newCodes, mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType,
							mTicheng, redPacketInfo, misJingcai2X1, range, minRange);
				} else if (mIsYichangzhisheng) {// 一场制胜
					reqCode = BetUrlBuilder.buildHemaiBetUrl(this, mBeiCount, codes, mTotalPrice, true, mXuanyan, mRengou, mBaodi, mGongkaiType,
							mTicheng, redPacketInfo, range, minRange);
				} else {
					reqCode = BetUrlBuilder.buildStandardBetUrl(this, mLotteryType, mCurrentPid, mBeiCount, codes,
							mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
							redPacketInfo, misJingcai2X1, range, minRange);
				}
			}
		}
		else if (lotteryType.equals("01")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildDcBetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo);
			} else if (mDingDanSource == 22) {
				reqCode = BetUrlBuilder.buildDcBetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", mXuanyan, mTotalPrice, 	mRengou, mBaodi, mGongkaiType, mTicheng, redPacketInfo);
			}
		}
		else if (lotteryType.equals("50")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildDltBetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop,
						mBeiCount, mTotalPrice, false, "", "", 0, 0, 0, 0, 0,
						mIsZhuijia, redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildDltBetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop,
						mBeiCount, mTotalPrice, true, "", mXuanyan, mTotalPrice, 	mRengou, mBaodi, mGongkaiType, mTicheng,
						mIsZhuijia, redPacketInfo);

			}
		}
		else if (lotteryType.equals("54") || lotteryType.equals("56") || lotteryType.equals("55")
				|| lotteryType.equals("59") || lotteryType.equals("57")) {
			reqCode = BetUrlBuilder.buildElevenFiveBetUrl(this, mLotteryType, mlotteryRecordControl, mCurrentPid,
					mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice, redPacketInfo, mComeFromGaoJiZhuiHao);
		} else if (lotteryType.equals("20") || lotteryType.equals("04")) {
			reqCode = BetUrlBuilder.buildSscBetUrl(this, mLotteryType, mlotteryRecordControl, mCurrentPid,
					mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice, redPacketInfo);
		} else if (lotteryType.equals("08") || lotteryType.equals("06") || lotteryType.equals("10")
				|| lotteryType.equals("09")) {
			reqCode = BetUrlBuilder.buildKuaiThreeBetUrl(this, mLotteryType, mlotteryRecordControl, mCurrentPid,
					mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice, redPacketInfo, lotteryType, mComeFromGaoJiZhuiHao);
		} else if (lotteryType.equals("52")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildPailie5BetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildPailie5BetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", mXuanyan, mTotalPrice, 	mRengou, mBaodi, mGongkaiType, mTicheng,
						redPacketInfo);
			}
		} else if (lotteryType.equals("51")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildQixingcaiBetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildQixingcaiBetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
						redPacketInfo);
			}
		} else if (lotteryType.equals("07")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildQilecaiBetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildQilecaiBetUrl(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
						redPacketInfo);
			}
		} else if (lotteryType.equals("03") || lotteryType.equals("53")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.build3dBetUrl(this, mlotteryRecordControl, mLotteryType, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0,
						redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.build3dBetUrl(this, mlotteryRecordControl, mLotteryType, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", 	mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
						redPacketInfo);
			}
		} else if (lotteryType.equals("58")) {
			reqCode = BetUrlBuilder.buildPokerBetUrl(this, mLotteryType, mlotteryRecordControl, mCurrentPid,
					mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice, redPacketInfo);
		}

		Logger2.verbose("DingDanActivity", "reqCode = " + reqCode);
		return reqCode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.info("DingDanActivity", "onActivityResult");
		// The WAP page (801) reports its own result codes and the card pay page its
		// DallanexActivity.RESULT_CODE; every other branch runs only for RESULT_OK.
		if (resultCode == Activity.RESULT_OK || requestCode == 801 || resultCode == DallanexActivity.RESULT_CODE) {
			switch (requestCode) {
			// Red packet pick: a result without data, or with an empty id, clears the packet;
			// refreshRedPacket then recomputes the shortfall.
			case 100:
				if (data != null) {
					redPacketInfo = data.getParcelableExtra("redpacket_info");
					if (redPacketInfo != null&&TextUtils.isEmpty(redPacketInfo.getId())) {
						redPacketInfo = null;
					}
				} else {
					redPacketInfo = null;
				}
				refreshRedPacket();
				break;
			case 801:
				switch (resultCode) {
				// WAP result 10: with online recharge on, the result page opens; otherwise order
				// screens refresh the balance and a recharge-only screen finishes.
				case 10:
					if(RechargeConfig.isOnlineRechargeOpen()){
						RechargeNavigator.openRechargeResult(getContext());
						break;
					}
					UserCenterFragment.needRefresh = true;
					if (mDingDanSource == 20 || mDingDanSource == 22
							|| mDingDanSource == 23) {
						getPidAndMoneyFromRemote();
					} else {
						finish();
						return;
					}
					break;
				case 12:
					zhibubaoAppFailed("");
					break;
				default:
					break;
				}
				break;
			// Card SDK result. The order id falls back to mLDDingdan. Code "0000" succeeds; other
			// codes are reported, and four listed codes show an alert carrying the result intent
			// instead of opening it at the end.
			case 1002:
				if(RechargeConfig.isOnlineRechargeOpen()){
					RechargeNavigator.openRechargeResult(getContext());
					break;
				}
				String umResultCode = data.getStringExtra("umpResultCode");
				String umResultMessage = data.getStringExtra("umpResultMessage");
				String jysh = data.getStringExtra("orderId");
				
				if(TextUtils.isEmpty(jysh)){
					jysh = mLDDingdan;
				}
				Intent intent = new Intent(DingDanActivity.this, ChargeConfirmSuccessful.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("CHONGZI_VALUE", mChongZhiMoney);
				intent.putExtra("CHONGZI_CHANNEL", mChargeConfirm);
				intent.putExtra("CHONGZI_DINGDAN", jysh);
				intent.putExtra("CHONGZI_DES", umResultMessage);
				Logger2.debug("DingDanActivity", "umResultCode"+data.getStringExtra("umpResultMessage"));
				if (data.getStringExtra("umpResultCode").equals("0000")) {
					intent.putExtra("CHONGZI_STATE", "0");
					UserCenterFragment.needRefresh = true;
					
				}else{
					intent.putExtra("CHONGZI_STATE", "-1");
					if (isNetConneted() && !TextUtils.isEmpty(jysh)) {
						String url = AppConfig.getInstance(DingDanActivity.this).getRechargeErrorUrl();
						RechargeCodeRequest runnable = new RechargeCodeRequest(this, null, url, jysh,umResultCode,umResultMessage);
						runnable.register2();
					}
					if("1001".equals(umResultCode)||"00060723".equals(umResultCode)||"00060792".equals(umResultCode)||"00060794".equals(umResultCode)){
						Utility.showAlert(this, "提示", data.getStringExtra("umpResultMessage"), false, 
								intent);
						break;
					}
				}
				startActivity(intent);
				break;
			case 10000:
				if(RechargeConfig.isOnlineRechargeOpen()){
					RechargeNavigator.openRechargeResult(getContext());
					break;
				}
				Logger2.info("DingDanActivity", "from xinyongka:" + resultCode);
				// Result 88888 from the credit card page: 1001 shows its message, 1002 a data
				// error, and 0000 refreshes or finishes like a WAP success; other codes do
				// nothing.
				if (resultCode == 88888) {
					String code = data.getStringExtra("umpResultCode");
					String message = data.getStringExtra("umpResultMessage");
					if("1001".equals(code)){
						zhibubaoAppFailed(message);
					}else if("1002".equals(code)){
						zhibubaoAppFailed("您的真实信息有误,请联系客服核实!");
					}
					else if ("0000".equals(code)) {
						UserCenterFragment.needRefresh = true;
						if (mDingDanSource == 20 || mDingDanSource == 22
								|| mDingDanSource == 23) {
							getPidAndMoneyFromRemote();
						} else {
							finish();
						}
					}
				}
				break;
			default:
				break;
			}
			
		}
		
		
	}
	
	/**
	 * One-button result dialog for failed or pending recharges.
	 */
	private void zhibubaoAppFailed(String message){
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(DingDanActivity.this);
		builder.setTitle("充值结果");
		builder.setMessage(message);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Order screens refresh the balance so the pay button can return; other screens show a success
	 * dialog whose OK finishes.
	 */
	private void chongzhiSuccess() {
		UserCenterFragment.needRefresh = true;
		if (mDingDanSource == 20 || mDingDanSource == 22
				|| mDingDanSource == 23) {
			getPidAndMoneyFromRemote();
			return;
		}
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle("充值成功");
		if (!TextUtils.isEmpty(mBackTitle)) {
			builder.setMessage(mBackTitle);
		} else {
			builder.setMessage("返回个人中心");
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Failure dialog that finishes the order screen on OK.
	 */
	private void touzhuFailedDialog(String title, String message){
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(DingDanActivity.this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DingDanActivity.this.finish();
				
			}
		});
		builder.create().show();
	}

	/**
	 * Sends the bet unless one is running. The request string comes from getReqCodeByType; YCZS
	 * orders also carry their two code sets, and isCzonghe is true for more than one period.
	 */
	private void bindingTouzhu() {
		if (mTouzhuThread == null || !mTouzhuThread.isRunning()) {
			if (mTouzhuThread != null && mTouzhuThread.needsAuth()) {
				mTouzhuThread.onComplete();
				mTouzhuThread = null;
			}
			String reqCode = getReqCodeByType(mLotteryType);
			if (TextUtils.isEmpty(reqCode)) {
				return;
			}
			Logger2.log("DingDanActivity", "mLotteryType:" + mLotteryType + "，投注请求码：" + reqCode);
			boolean isCzonghe = mQiCount > 1;
			if (isFromYCZS) {
				mTouzhuThread = new DoTouzhuRunnable(DingDanActivity.this,
						mHandler, null, reqCode, isCzonghe, true,
						mIsFbDanguan);
				mTouzhuThread.setPpCodes(mYCZSpcode);
				mTouzhuThread.setZxCodes(mYCZSzcode);
				mTouzhuThread.setHasCodeParams(isFromYCZS);
			} else {
				// 创建投注线程
				mTouzhuThread = new DoTouzhuRunnable(DingDanActivity.this,
						mHandler, null, reqCode, isCzonghe, mIsJiangjinyouhua,
						mIsFbDanguan);
			}
			// 设置投注数据
			mTouzhuThread.setFirstPage(mHasZeroCombination);
			mTouzhuThread.setSignMsg(mIsStopTouzhuTiShi);
			mTouzhuThread.register2();
		}
	}

	/**
	 * Sends the subscription for the joint-buy hid and amount with the red packet id and money;
	 * the reply is case 40 or 41.
	 */
	private void bindingRengou() {
		if (mDoRengouThread == null || !mDoRengouThread.isRunning()) {
			if (mDoRengouThread != null && mDoRengouThread.needsAuth()) {
				mDoRengouThread.onComplete();
				mDoRengouThread = null;
			}
			String pkgId = null;
			String pktMoney = null;

			if (null != redPacketInfo) {
				pkgId = redPacketInfo.getPacketId();
				pktMoney = redPacketInfo.getPacketMoney();
			}
			mDoRengouThread = new LotteryBetRequest(this, mHandler,
					mConfig.getPjoinUrl(), mLotteryType, mRengouHid,
					String.valueOf(mRengouJine), pkgId, pktMoney);
			mDoRengouThread.register2();
		}
	}

	/**
	 * Decides from BindingInfo whether the channel in mChargeType is bound. Type 5 needs bank
	 * code, card and ID; types 2, 1 and 7 need an ID; others count as bound. Unbound shows a
	 * dialog whose button opens the matching bind page. Bound type 5 opens phone recharge only for
	 * a bank code in DianhuaChongzhiActivity.CHECK_BACK_CODE; types 2 and 7 show the service
	 * charge.
	 */
	private void dealBindingInfo(BindingInfo info) {
		// 该处理绑定赋值之后的操作
		boolean isSuccBinding = false;
		int showDialogContentId = R.layout.dianhua_recharge_bind_dialog;

		// 联动优势(捆绑充值，未绑定和已绑定充值)
		int helpType = -1;
		switch (mChargeType) {
		case "5":
			helpType = 0;
			break;
		case "2":
			helpType = 1;
			break;
		case "1":
			helpType = 2;
			break;
		case "7":
			helpType = 3;
			break;
		}
		switch (helpType) {
		case 0:
			// 查询该充值类型是否已绑定
			if (!TextUtils.isEmpty(info.getBcode())
					&& !TextUtils.isEmpty(info.getCard())
					&& !TextUtils.isEmpty(info.getIdcard())) {
				isSuccBinding = true;
			}
			break;
		case 1:
		case 2:
		case 3:
			// 未绑定弹窗内容布局ID赋值
			showDialogContentId = R.layout.upay_recharge_bind_dialog;
			if (!TextUtils.isEmpty(info.getIdcard())) {
				isSuccBinding = true;
			}
			break;
		default:
			isSuccBinding = true;
			break;
		}
		if (!isSuccBinding) {

            Dialog dialog = new Dialog(this, R.style.dialog);
            // 设置它的ContentView
            dialog.setContentView(showDialogContentId);
            dialog.setCancelable(true);
            Button btnModify = (Button) dialog.findViewById(R.id.modify);
            btnModify.setText(getString(R.string.tikuan_goto_bind));
            btnModify.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 Intent intent = new Intent();
                                                 if ("5".equals(mChargeType)) { // 银行卡
                                                     intent.setClass(DingDanActivity.this,
                                                             BindingBankCardActivity.class);
                                                     intent.putExtra(
                                                             "BINDBANK_TYPE",
                                                             21);
                                                 } else {
                                                     intent.setClass(DingDanActivity.this,
                                                             IdentityCardBindingActivity.class);
                                                     if ("1".equals(mChargeType)) {
                                                         intent.putExtra("BIND_TYPE",
                                                                 11);
                                                     } else if ("2"
                                                             .equals(mChargeType)) {
                                                         intent.putExtra("BIND_TYPE",
                                                                 12);
                                                     } else if ("7".equals(mChargeType)) {
                                                         intent.putExtra("BIND_TYPE",
                                                                 13);
                                                     } else if ("11".equals(mChargeType)) {
                                                         intent.putExtra("BIND_TYPE",
                                                                 14);
                                                     }
                                                 }
                                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                 startActivity(intent);
                                                 if (dialog.isShowing()) {
                                                     dialog.dismiss();
                                                 }
                                             }
                                         }
            );
            dialog.show();
		} else {
			// 该处理增加新类型时注意
			switch (mChargeType) {
			case "5": // 电话充值
				boolean result = false;
				for (String reCode : DianhuaChongzhiActivity.CHECK_BACK_CODE) {
					if (reCode.equals(info.getBcode())) {
						result = true;
						break;
					}
				}
				if (result) {
					Intent intent = new Intent(this,
							DianhuaChongzhiActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PayConfigData configData = mBankConfigList
							.get("5");
					if (configData != null) {
						intent.putExtra("?froms=app&pkg=",
								configData.getName());
					}
					intent.putExtra(
							"key_chongzhi_value",
							mChongZhiMoney);
					startActivity(intent);
				} else {
					Utility.showDialog(this, "提示", getResources().getString(
							R.string.chongzhi_yinhang_shuoming), getString(R.string.confirm));
				}
				break;

			case "2":
			case "7":
				shwoServiceCharge(mChongZhiMoney);
				break;
			}
		}
	}

	/**
	 * Records the type first, because dealBindingInfo reads mChargeType when the reply (case 29)
	 * arrives.
	 */
	private void getBindingInfo(String type) {
		this.mChargeType = type;
		if (this.mBindingInfoThread == null
				|| !this.mBindingInfoThread.isRunning()) {
			if (this.mBindingInfoThread != null
					&& this.mBindingInfoThread.needsAuth()) {
				this.mBindingInfoThread.onComplete();
				this.mBindingInfoThread = null;
			}
			this.mBindingInfoThread = new BindingInfoRequest(this, mHandler,
					getUrl());
			this.mBindingInfoThread.register2();
			showLoadingProgress();
		}
	}

	private String getUrl() {
		return mConfig.getQueryIdBankBindingUrl();
	}

	/**
	 * Derives the discount from the chosen packet and redraws pay and shortfall. Payable 100,
	 * packet 10, balance 30.5: account pay 90 and shortfall ceil(59.5) = 60, which also prefills
	 * the recharge input.
	 */
	private void refreshRedPacket() {
		if (null != redPacketInfo) {
			try {
				mHongbaoValue = Integer.valueOf(redPacketInfo.getPacketMoney());
			} catch (Exception e) {
				mHongbaoValue = 0;
			}

		} else {
			mHongbaoValue = 0;
		}

		mHongbaoValueView.setText(String.valueOf(mHongbaoValue));
		mZhanghuZhifuView.setText(String.valueOf(mZhifuValue - mHongbaoValue));
		if (mRemainMoney < mZhifuValue - mHongbaoValue) {
			// 充值按钮显示
			mGotoChongzhiBtn.setVisibility(View.VISIBLE);
			// 不足布局显示
			if (!mDisplayChongzhiContent) {
				mChaeView.setVisibility(View.VISIBLE);
			}
			mChaeValue = (int) Math.ceil(mZhifuValue - mHongbaoValue
					- mRemainMoney);
			mChaeTextView.setText(String.valueOf(mChaeValue));
			// 确认按钮隐藏
			mConfirmBtn.setVisibility(View.GONE);
			// 充值输入框赋值
			if (mChaeValue > 0) {
				// 默认赋值需校验的
				checkChongzhiInputValue(String.valueOf(mChaeValue));
			}
			updateRechargeButtonText(mChaeValue);
		} else {
			// 不足布局隐藏
			mChaeView.setVisibility(View.GONE);
			// 充值布局隐藏
			mGotoChongzhiBtn.setVisibility(View.GONE);
			if (mDisplayChongzhiContent) {
				mDisplayChongzhiContent = false;
				mChongzhiView.setVisibility(View.GONE);
			}
			// 确认按钮显示
			mConfirmBtn.setVisibility(View.VISIBLE);
		}
	}

	// 刷新充值按钮文字
	private void updateRechargeButtonText(int value) {
		// Kept for gotoRechargeForNew, which requests ways for this amount.
		rechargeMoney = value;
		mGotoChongzhiBtn.setText(String.format(
				getString(R.string.goto_recharge_hint), String.valueOf(value)));
	}

	/**
	 * Shows the fee before a type 2 or 7 recharge: 0.01 under 2, else 0.65% of the amount rounded
	 * half up to two places, so 100 gives 0.65. Confirm starts a RechargeRequest unless one is
	 * running.
	 */
	private void shwoServiceCharge(double msg) {
		final float rate;
		if (msg < 2) {
			rate = 0.01f;
		} else {
			rate = (float) ((0.65 * msg) / 100);
		}
		float currentServiceCost = new BigDecimal(rate).setScale(2,
				BigDecimal.ROUND_HALF_UP).floatValue();
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("充值实际到账" + (msg - currentServiceCost) + "元,手续费"
				+ currentServiceCost + "元");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ((mDoChongzhiThread == null)
								|| (!mDoChongzhiThread.isRunning())) {

							if (mDoChongzhiThread != null) {
								mDoChongzhiThread.onComplete();
								mDoChongzhiThread = null;
							}
							hasCancleProgress = false;

							mDoChongzhiThread = new RechargeRequest(
									DingDanActivity.this, mHandler, null, 2,
									mChongZhiMoney, null);
							mDoChongzhiThread.register2();
							showLoadingProgress();
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}

	private void commonDialogOneBtn(String title, String message, String btnText, final boolean finishOnClick) {
		if (message != null) {
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(btnText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (finishOnClick) {
								finish();
							}
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Resets all four quick items, then highlights the one equal to the amount; other amounts
	 * leave none highlighted.
	 */
	private void refreshQuickItem(int value) {
		mQuickChargeItem10
				.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem10.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem50
				.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem50.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem100
				.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem100.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem500
				.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem500.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		if (value == 10) {
			mQuickChargeItem10
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem10.setTextColor(getResources().getColor(
					R.color.white));
		} else if (value == 50) {
			mQuickChargeItem50
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem50.setTextColor(getResources().getColor(
					R.color.white));
		} else if (value == 100) {
			mQuickChargeItem100
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem100.setTextColor(getResources().getColor(
					R.color.white));
		} else if (value == 500) {
			mQuickChargeItem500
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem500.setTextColor(getResources().getColor(
					R.color.white));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 执行追号申请
	 */
	private void doFollowShendan() {
		if ((mFollowThread == null) || (!mFollowThread.isRunning())) {

			if (mFollowThread != null && mFollowThread.needsAuth()) {
				mFollowThread.onComplete();
			}

			mFollowThread = null;
			String url = mConfig.getFcastUrl();
			mFollowThread = new PurchaseThread(this, mHandler, url, mZhifuData);
			mFollowThread.register2();

		}
	}

	/**
	 * Requests the channel list when online; nothing is retried offline.
	 */
	private void doGetPayConfig() {
		if (isNetConneted()) {
			ChargeConfigRunnable configRunnable = new ChargeConfigRunnable(
					this, mHandler, mConfig.getRechargeListUrl());
			ExecutorManager.getInstance().submit(configRunnable);
		}
	}

	private void showDialog(String message) {

		if (mBuilder == null) {
			mBuilder = new TwoButtonDialog.Builder(this);
		}

		mBuilder.setPositiveButton("去绑定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						gotoBindId();
					}

				});
		mBuilder.setTitle("提示");
		mBuilder.setMessage(message);
		mDialog = mBuilder.create();
		if (!mDialog.isShowing())
			mDialog.show();
	}

	/**
	 * 绑定身份证
	 */
	private void gotoBindId() {
		// Opened from recharge flows with OPTION_FROM_RECHARGE set.
		Intent intent = new Intent();
		intent.setClass(this, IdentityCardBindingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("OPTION_FROM_RECHARGE", true);
		startActivity(intent);
	}

	/**
	 * Fetches saved cards for a card channel; BankListRequest posts them as message 1000.
	 */
	private void loadBankCardList(String type) {
		if (isNetConneted()) {
			showLoadingProgress();
			new BankListRequest(DingDanActivity.this, mHandler,
					bankCardListUrl, type).register2();
		}
	}

	/**
	 * 加载充值配置信息
	 */
	private void loadChargeConfig(String charge, String bankBd) {
		// Requests a channel's limits and rate for the current amount.
		if (isNetConneted()) {
			showLoadingProgress();
			new ChargeRateRunnable(this, mHandler,
					mConfig.getRechargeRateUrl(), charge, bankBd).register2();
		}
	}

	private void getChargeRouting(BankInfo info) {
		if (isNetConneted()) {
			showLoadingProgress();
			// Only one routing request runs at a time; a finished one that still needs auth is
			// completed first.
			if ((mRoutingRunnable == null) || (!mRoutingRunnable.isRunning())) {

				if (mRoutingRunnable != null && mRoutingRunnable.needsAuth()) {
					mRoutingRunnable.onComplete();
				}
				mRoutingRunnable = null;
				mRoutingRunnable = new RechargeRunnable(this, otherHandler,
						mConfig.getRechargeRoutingUrl(), info, mChongZhiMoney,
						null, null, "1");
				mRoutingRunnable.register2();
			}
		}
	}


	private void gotoDallaNex(XYKChongzhiUserinfo userinfo) {
		if (userinfo == null) {
			showToast("未获取到信息!");
		} else {

			UmpPayInfoBean infoBean = new UmpPayInfoBean();
			// Personal fields are passed through AccountMasker.mask before they are handed to
			// the payment library.
			infoBean.setCardHolder(AccountMasker.mask(userinfo.getName()));
			infoBean.setEditFlag("0");
			infoBean.setCardNo(AccountMasker.mask(mCheckBankInfo.getCardNo()));
			infoBean.setMobileId(AccountMasker.mask(mCheckBankInfo.getMobile()));
			infoBean.setIdentityCode(AccountMasker.mask(userinfo.getIdCard()));
			// Request code 1002 brings the result to onActivityResult.
			com.dallanex.quickpay.QuickPay.startPay(DingDanActivity.this,
					userinfo.getTradCode(), userinfo.getMercustid(),
					mCheckBankInfo.getCardType(), mCheckBankInfo.getBankId(),
					infoBean, 1002);

		}
	}

    /**
     * Closes, refreshes or reopens a channel on broadcast. The GOTO actions use fixed types (2, 7,
     * 5, 11), GOTORECHARGE reuses the current type when set, and GOTOLIANLIAN only logs.
     */
    class DingDanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.lormevio.lottery.closeactivity")) {
                    finish();
                } else if (action.equals("com.lormevio.actin.REFRESHYUEACTION")) {
                    refreshYue();
                    UserCenterFragment.needRefresh = true;
                } else if (action.equals("com.lormevio.actin.GOTOLIANLIANACTION")) {
                    Logger2.verbose("DingDanActivity", "GOTOLIANLIAN_ACTION");
                } else if (action.equals("com.lormevio.actin.GOTORECHARGE_ACTION")) {
                    if (!TextUtils.isEmpty(mChargeType)) {
                        loadChargeConfig(String.valueOf(mChongZhiMoney), mChargeType);
                    }
                } else if (intent.getAction().equals("com.lormevio.actin.GOTOLIANDONGACTION")) {
                    Logger2.verbose("DingDanActivity", "GOTOLIANDONG_ACTION");
                    loadChargeConfig(String.valueOf(mChongZhiMoney), "2");
                } else if (intent.getAction().equals("com.lormevio.actin.GOTOSHENGFUTONG_ACTION")) {
                    Logger2.verbose("DingDanActivity", "GOTOSHENGFUTONG_ACTION");
                    loadChargeConfig(String.valueOf(mChongZhiMoney), "7");
                } else if (intent.getAction().equals("com.lormevio.actin.GOTODIANHUAACTION")) {
                    Logger2.verbose("DingDanActivity", "GOTODIANHUA_ACTION");
                    loadChargeConfig(String.valueOf(mChongZhiMoney), "5");
                } else if (intent.getAction().equals("com.lormevio.actin.GOTOAINONG_ACTION")) {
                    Logger2.verbose("DingDanActivity", "GOTOAINONG_ACTION");
                    loadChargeConfig(String.valueOf(mChongZhiMoney), "11");
                }
            }
        }
    }

    /**
     * Posts the amount and a verifycode for the charge type (2 gives 0, 7 gives 2, 10 gives 3, 11
     * gives 4, 1 gives 5) and parses the XML card list.
     */
    class BankListRequest extends ApiRequest {

        public BankListRequest(Context context, Handler handler, String url, String chargeType) {
            super(context, handler, url);
            this.chargeType = chargeType;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            List senParam = getParams();

            senParam.add(new BasicNameValuePair("addmoney", "" + mChongZhiMoney));
            if ("2".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "0"));
            } else if ("7".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "2"));
            } else if ("10".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "3"));
            } else if ("11".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "4"));
            } else if ("1".equals(chargeType)) {
                senParam.add(new BasicNameValuePair("verifycode", "5"));
            }

            return new UrlEncodedFormEntity(senParam, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String action, String message) throws XmlPullParserException,
                IOException {
            super.parseBody(parser, action, message);
            // A non-"0" action posts message 2 with the server's text, and parsing stops there.
            if (!"0".equals(action)) {// 返回错误解析错误信息
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = message;
                mHandler.sendMessage(msg);
                return;
            }

            // Walks the XML: alert gives rate and suggested amount, each row one card, userinfo
            // the real name and ID number.
            int eventCode = parser.getEventType();
            LDBankData bankData = new LDBankData();

            while (eventCode != XmlPullParser.END_DOCUMENT) {
                String typeName = parser.getName();
                Logger2.debug("DingDanActivity", "typeName:" + typeName);
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if ("alert".equals(typeName)) {
                            // handrate is trimmed before parsing, so surrounding spaces do not
                            // break it.
                            bankData.setRate(Double.parseDouble(parser.getAttributeValue(null, "handrate").trim()));
                            bankData.setRealMoney(parser.getAttributeValue(null, "money"));
                        } else if ("row".equals(typeName)) {
                            BankInfo info = new BankInfo();
                            info.setBankId(parser.getAttributeValue(null, "bankid"));
                            info.setBankName(parser.getAttributeValue(null, "bankname"));
                            info.setCardNo(parser.getAttributeValue(null, "cardno"));
                            info.setCardTypeName(parser.getAttributeValue(null, "cardtypename"));
                            info.setLinkImg(parser.getAttributeValue(null, "linkimg"));
                            info.setCardType(parser.getAttributeValue(null, "cardtype"));
                            info.setUserPayId(parser.getAttributeValue(null, "userpayid"));
                            info.setHasProtocol(parser.getAttributeValue(null, "hasProtocol"));
                            info.setMobile(parser.getAttributeValue(null, "mobile"));
                            bankData.addBankInfo(info);
                        } else if ("userinfo".equals(typeName)) {
                            bankData.setUserName(parser.getAttributeValue(null, "realname"));
                            bankData.setUserId(parser.getAttributeValue(null, "idcard"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventCode = parser.next();
            }
            Message msg = Message.obtain();
            msg.obj = bankData;
            Logger2.debug("DingDanActivity", bankData.toString());
            // arg2 carries the charge type so case 1000 knows which channel's data to fill.
            msg.arg2 = Integer.parseInt(chargeType);
            msg.what = 1000;
            mHandler.sendMessage(msg);
        }

        private String chargeType;
    }

    /**
     * 跳转到充值确认页
     */
    private void gotoDallaNexT(XYKChongzhiUserinfo xgInfo) {
        // Opens the confirm page for way 2 of type 2 with auth flag, bank id, card, charge info
        // and amount.
        if (xgInfo == null) {
            showToast("未获取到信息!");
            return;
        }
        Intent intent = new Intent(this, NewChargeConfirmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
        intent.putExtra("BANKID", mBankId);
        intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
        intent.putExtra("?froms=app&pkg=", xgInfo);
        intent.putExtra("PARAM_CHARGE_VALUE", mChongZhiMoney);
        intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
        startActivity(intent);
    }

    /**
     * 跳转到盛付通充值
     */
    private void gotoChargeConfirm(SFTChongzhiInfo chargeInfo) {
        // Same confirm page, for type 7 charge info.
        if (chargeInfo == null) {
            showToast("未获取到信息!");
            return;
        }
        Intent it = new Intent(this, NewChargeConfirmActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("BANKID", mBankId);
        it.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
        it.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
        it.putExtra("?froms=app&pkg=", chargeInfo);
        it.putExtra("PARAM_CHARGE_VALUE", mChongZhiMoney);
        it.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
        startActivity(it);
    }

    /**
     * 跳转到爱农充值页
     */
    private void gotoAiNongChargeConfirm(AiNongRechargeInfo chargeInfo) {
        // Same confirm page, for type 11 charge info.
        if (chargeInfo == null) {
            showToast("未获取到信息!");
            return;
        }
        Intent it = new Intent(this, NewChargeConfirmActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("BANKID", mBankId);
        it.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
        it.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
        it.putExtra("?froms=app&pkg=", chargeInfo);
        it.putExtra("PARAM_CHARGE_VALUE", mChongZhiMoney);
        it.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
        startActivity(it);
    }

    /**
     * 跳转到一路充页面
     */
    private void gotoYiBaoRecharge(YiBaoRechargeInfo yiBaoRcInfo) {
        // Loads the pay URL from the reply in WebActivity as a recharge page.
        if (yiBaoRcInfo == null) {
            showToast("未获取到信息!");
            return;
        }
        String rechargeUrl = yiBaoRcInfo.getPayUrl();
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", rechargeUrl);
        intent.putExtra("WEBPAGE_TITLE", "充值");
        intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
        intent.putExtra("FLAG_FROM_RECHARGE", true);
        intent.putExtra("FLAG_SHOW_SHARE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Message dialog whose OK can also end the recharge flow.
     */
    private void showMsg(String title, String msg, final boolean isFinish) {
        PopTextDialog.Builder msgBuild = new PopTextDialog.Builder(this);
        msgBuild.setTitle(title);
        msgBuild.setMessage(msg);
        msgBuild.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFinish) {
                    Utility.finishRecharge(DingDanActivity.this);
                }
            }
        });
        PopTextDialog msgDialog = msgBuild.create();
        if (!msgDialog.isShowing()) {
            msgDialog.show();
        }
    }

    /**
     * 加载需要在webview中进行充值的页面
     *
     * @param url     充值页面的url
     */
    private void loadWithWebView(String url) {

        // Web pay types arrive URL-encoded and are decoded first.
        if (RechargeWebHelper.isWebPayWay(mChargeType)) {
            url = URLDecoder.decode(url);
        }
        Logger2.debug("DingDanActivity", "url = " + url);

        final PayConfigData config = mBankConfigList.get(mChargeType);
        final String runWay = config != null ? config.getRunWay() : null;
        // 不在应用内打开时交给外部处理，否则在webview中加载；html表单方式加载后立即提交表单
        if (config != null && !RechargeWebHelper.isHtmlFormWay(mChargeType, runWay) && "N".equalsIgnoreCase(config.getOpenInApp())) {
            // Channels set not to open in the app go to the browser; isWeiXinPay makes onResume
            // report the outcome on return.
            isWeiXinPay = true;
            Utility.openInBrowser(this, url);
        } else {
            // A fresh WebView per pay, the previous one destroyed; no cache, JavaScript on, DOM
            // storage and network images off.
            if (webView != null) {
                webView.destroy();
            }
            webView = new WebView(this);
            // 不使用缓存
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(false);
            // 不加载图片
            settings.setBlockNetworkImage(true);
            webView.setWebViewClient(new WebViewClient() {
                // Makes the form post happen once, not again when the next page finishes.
                private boolean submitted = false;

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    hideLoadingProgress();
                    // Certificate errors cancel the load; the WebView is destroyed unless the
                    // channel uses the form way.
                    handler.cancel();
                    if (!RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                        webView.destroy();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showLoadingProgress();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Intercepts the app-launch links tested here; other links either report a
                    // result URL or load in place.
                    if (url.startsWith("weixin") || (url.contains("alipay") && url.contains("startApp"))
                            || (!url.startsWith("http") && !url.startsWith("https") && url.contains("alipay") && url.contains("startapp"))) {
                        Logger2.debug("DingDanActivity", "拦截Url = " + url);
                        hideLoadingProgress();
                        isWeiXinPay = true;
                        if (!RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                            webView.stopLoading();
                            webView.clearHistory();
                            webView.destroy();
                        }
                        String tip = null;
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            UserCenterFragment.needRefresh = true;
                        } catch (NullPointerException | ActivityNotFoundException e) {
                            // When the plain view intent fails, the URL is parsed as an intent URI
                            // and limited to browsable handlers with no fixed component or
                            // selector.
                            try {
                                Intent parsed = Intent.parseUri(url, 0);
                                parsed.addCategory(Intent.CATEGORY_BROWSABLE);
                                parsed.setComponent(null);
                                parsed.setSelector(null);
                                startActivity(parsed);
                            } catch (URISyntaxException | ActivityNotFoundException ex) {
                                // Only a missing handler shows the install hint; a malformed URI
                                // is ignored.
                                if (ex instanceof ActivityNotFoundException) {
                                    isWeiXinPay = false;
                                    if (url.startsWith("weixin")) {
                                        tip = getString(R.string.weixin_uninstalled_hint);
                                    } else if (url.contains("alipay") && url.contains("startApp")) {
                                        tip = getString(R.string.alipay_wap_uninstalled_hint);
                                    } else if (url.contains("alipay") && url.contains("startapp")) {
                                        tip = getString(R.string.alipay_wap_uninstalled_hint);
                                    }
                                    Logger2.debug("DingDanActivity", tip);
                                    DialogUtils.showDialog(DingDanActivity.this, "温馨提示", tip, "知道了");
                                }
                            }
                        }
                    } else {
                        // A result URL is read per channel: types 18 and 21 each read their own
                        // query parameter.
                        if (url.contains("/user/mlottery.go")) {
                            if (RechargeConfig.isOnlineRechargeOpen()) {
                                RechargeNavigator.openRechargeResult(getContext());
                            } else {
                                if ("18".equals(mChargeType)) {
                                    handleAlipayXianZai(url);
                                } else if ("21".equals(mChargeType)) {
                                    handleJingdong(url);
                                }
                            }
                        } else {
                            Logger2.debug("DingDanActivity", "加载Url = " + url);
                            webView.loadUrl(url);
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoadingProgress();
                    Logger2.debug("DingDanActivity", "加载完成url：" + url);
                    if (!submitted && RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                        submitted = true;
                        webView.loadUrl("javascript:document.forms[0].submit()");
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    hideLoadingProgress();
                    if (!RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                        webView.destroy();
                    }
                }
            });
            // Form-way channels receive HTML, not a URL, so it is loaded as data.
            if (config != null && RechargeWebHelper.isHtmlFormWay(mChargeType, runWay)) {
                webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(url);
            }
        }


    }

    /**
     * 处理支付宝快充的支付结果
     */
    private void handleAlipayXianZai(String url){
        Uri uri = Uri.parse(url);
        String result = uri.getQueryParameter("tradeStatus");
        String msg = null;
        // Maps tradeStatus to a message; an unknown code reads as pay complete.
        switch (result) {
            case "A001":
                msg = "订单支付成功";
                break;
            case "A002":
                msg = "订单支付失败";
                break;
            case "A003":
                msg = "支付结果未知";
                break;
            case "A004":
                msg = "订单受理成功";
                break;
            case "A005":
                msg = "订单受理失败";
                break;
            case "A006":
                msg = "交易关闭";
                break;
            case "A00I":
                msg = "订单未处理";
                break;
            default:
                msg = getString(R.string.weixin_pay_complete);
                break;
        }
        Utility.showDialog(this, "温馨提示", msg, "知道了");
    }

    /**
     * 处理京东充值的支付结果
     */
    private void handleJingdong(String url){
        Uri uri = Uri.parse(url);
        String result = uri.getQueryParameter("status");
        // nonNull lets the switch run when status is missing, falling to the default.
        result = StringHelper.nonNull(result);
        Logger2.verbose("DingDanActivity",result+"............");
        String msg = null;
        switch (result) {
            case "0":
                msg = "支付成功";
                break;
            case "1":
                msg = "支付失败";
                break;
            default:
                msg = getString(R.string.weixin_pay_complete);
                break;
        }
        Utility.showDialog(this, "温馨提示", msg, "知道了");
    }
}
