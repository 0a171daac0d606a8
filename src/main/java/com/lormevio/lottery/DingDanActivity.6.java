package com.lormevio.lottery;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.data.ZhiFuData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.yczs.activity.TouzhuFbYCZSActivity;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.Logger2;

/**
 * Order confirmation and recharge screen. The layout branch is picked in onCreate: a 神单 follow-buy
 * when ZHIFU_TYPE says so, then source 25, 20 or 22, or 23. Any other source shows only the
 * recharge panel. The pay amount mZhifuValue is set per branch, and the recharge input and
 * account-pay figure are derived from it.
 */
public class DingDanActivity extends BaseActivity implements View.OnClickListener,
		LianDongListAdapter.LianDongCallBack {

	private String mBackTitle;

	private boolean mzhongJiangStop;

	private TextView mTitle;

	// 设置属于哪里的订单 发起合买 还是投注
	private int mDingDanSource;

	private int mBaodi = 0;

	private int mRengouJine;

	private String mRengouHid;

	private int mHemaiPrice;

	private int mRengou;

	private String mLotteryHid;

	private RelativeLayout mDingdanMsgContent;

	private LinearLayout mChongzhiView;

	private boolean misJingcai2X1;

	private TextView mZhanghuZhifuView;

	private TextView mHongbaoValueView;

	private View mHongbaoView;

	private Button mUseHongbaoBtn;

	private TextView mChaeTextView;

	private View mChaeView;

	private TextView mNeirongView;

	private TextView mQuickChargeItem10;
	private TextView mQuickChargeItem50;
	private TextView mQuickChargeItem100;
	private TextView mQuickChargeItem500;

	private Button mConfirmBtn;

	private Button mGotoChongzhiBtn;

	private EditText mChongZhiInputView;

	private TextView mChargeTip;
	private TextView chongzhimingxiT;

	private LormevioSwitchTitle chongzhiTitles;

	private LinearLayout mBankCardContent;

	private LinearLayout mChuxukaContent;

	private LinearLayout mOtherContent;

	private LinearLayout mZhifubaoContent;

	private View mRechargeDividerView;

	private Bundle mbundle;

	private int mTotalPrice;

	private int mQiCount;

	private String mBeiCount;

	private TextView mTotalPriceView;

	private int mTotalZhushu;

	private TextView mRemainMoneyView;

	private float mRemainMoney;

	private TextView mTypeNameView;

	private boolean mShowDetail;

	private TextView mCurrentPidView;

	private int mZhifuValue = 0;

	private int mHongbaoValue = 0;

	private boolean mIsJiangjinyouhua = false;

	@Deprecated
	private boolean mIsYichangzhisheng = false;

	private boolean mHasZeroCombination = false;

	private TextView mFangan;

	private String mGuoGuaninfo;

	private String mJingcaiCode;

	private boolean mIsZhuijia;

	private String mZhuihaoStartqi;

	private int mChongZhiMoney;

	private AppConfig mConfig;

	private String CHARGE_URL;
	private String bankCardListUrl;

	private boolean mComeFromGaoJiZhuiHao;

	private boolean mIsFbDanguan;

	// 玩法类型
	private String mLotteryType;

	private InnerListView codeListView;

	private boolean mPidGetCompleted;

	private RelativeLayout mDetailMsg;

	private boolean mMoneyGetCompleted;

	private boolean mNeedGetPid = true;

	private boolean mIsJiangcai = false;

	private boolean mIsRengouo = false;

	private int mTicheng;

	private int mGongkaiType;

	private String mXuanyan;

	private boolean mIsBasketball = false;

	private String newCodes;

	private String matchIds;

	private ZhiFuData mZhifuData;

	private boolean mIsShendan;

	private boolean hasCancleProgress;

	public String mLastRechargeMoney;

	private ImageView mExpandBtn;

	private String mCurrentPid;

	private String mYCZSpcode;

	private String mYCZSzcode;

	private LotteryRecordControl mlotteryRecordControl;

	private RefreshBindReceiver mRefreshReceiver = new RefreshBindReceiver();

	private boolean isFromYCZS = false;

	private boolean isPayingSavedOrder;
	private String mGetTouZhuPid;

	private DingDanReceiver mBroadcastReceiver = new DingDanReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);

		mlotteryRecordControl = LotteryRecordControl.getInstance(this);

		setContentView(R.layout.activity_dingdan);

		mConfig = AppConfig.getInstance(DingDanActivity.this);
		// 充值地址从配置获得
		CHARGE_URL = mConfig.getAddMoneyUrl();
		bankCardListUrl = mConfig.getDallanexCardListUrl();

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
		// The stored value becomes the default recharge input when there is no pay amount, so a
		// value with a decimal point goes through splitMoney first.
		if (mLastRechargeMoney.contains("."))
			mLastRechargeMoney = splitMoney(mLastRechargeMoney);

		hasCancleProgress = false;

		// 总view
		mDingdanMsgContent = (RelativeLayout) findViewById(R.id.dingdan_msg_content);
		Intent intent = getIntent();
		if (intent != null) {
			// finish() does not end onCreate early, so all setup sits in the else branch. Without
			// extras no view, listener or receiver is set up.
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

				// 竞彩 orders carry their period in the bundle, so no period is fetched remotely.
				// The 一场制胜 totals below are read only when both flags are set.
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

				// A 神单 payment forces mIsJiangcai to true, whatever the bundle said.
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
					// The serializable extra must be present. Its money string must be a plain
					// integer, or Integer.valueOf throws.
					mZhifuData = (ZhiFuData) mbundle
							.getSerializable("com.lormevio.actin.ZHIFU_TYPE_SHENDAN");
					mLotteryType = mbundle.getString("key_type");
					mBeiCount = mZhifuData.getmMulti();
					mTotalPrice = Integer
							.valueOf(mZhifuData.getmMoney());
					// The bet count is half the amount, using integer division. For example, 10
					// gives "跟买金额10元 \n5注", and 11 also gives 5注.
					mCurrentPidView.setText("跟买金额" + mTotalPrice + "元 \n"
							+ mTotalPrice / 2 + "注");

					mZhifuValue = mTotalPrice;
					mTotalPriceView.setText(String.valueOf(mTotalPrice));
					// 获取当前期数和余额
					getPidAndMoneyFromRemote();
				} else if (mDingDanSource == 25) {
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
						mCurrentPid = intent.getStringExtra("LOTTERY_PID");
						findViewById(R.id.dingdan_detail_btn).setVisibility(
								View.GONE);
					}
					
					// Kept only when non-empty, so mGetTouZhuPid stays null otherwise.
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
					// An empty period becomes "" and no 第…期 text is shown. The 高级追号 text below
					// replaces either case.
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
					// For source 20 the plan text takes the first match in this order: 追加, then
					// 竞彩, then plain. 追加 and bare 竞彩 text show no period count.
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
								// Example: 2 bets, 5 periods and multiple "3,3" give "2注5期3倍".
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
						// For a direct bet the amount paid is the bet total.
						mZhifuValue = mTotalPrice;

						if (mIsFbDanguan) {
							findViewById(R.id.dingdan_expand_msg).setVisibility(
									View.GONE);
							findViewById(R.id.dingdan_detail_btn)
									.setVisibility(View.GONE);
						}
					} else if (mDingDanSource == 22) {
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

						// Example: "方案总额100元,认购20元,保底10元(5注2倍)".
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
						// For a group-buy launch the displayed and paid amount is mHemaiPrice, not
						// mTotalPrice.
						mTotalPriceView.setText(String.valueOf(mHemaiPrice));
						mZhifuValue = mHemaiPrice;
					}
					mFangan.setText(sb.toString());

					// key_type must be present for sources 20 and 22, or this call throws. Type
					// "70" from 一场制胜 takes precedence over the 2选1 label.
					if (mLotteryType.equals("70") && isFromYCZS) {
						mTypeNameView.setText("竞彩足球-一场制胜");
					} else if (mLotteryType.equals("70") && misJingcai2X1) {
						mTypeNameView.setText("竞彩-2选1");
					} else {
						mTypeNameView.setText(LotteryLookup
								.getPlayName(mLotteryType));
					}

					// The adapter is built for every source 20/22 order but attached only for
					// non-竞彩 orders. 竞彩 orders show 过关方式 text instead.
					DingdanCodeAdapter code = new DingdanCodeAdapter(this,
							LotteryRecordControl.getInstance(this).getRecords(
									mLotteryType), null);
					Logger2.debug("DingDanActivity", "dingdanCode=" + code.toString());
					if (mIsJiangcai) {
						codeListView.setVisibility(View.GONE);
						// 过关方式 is shown only when present and the order is not single-match.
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

				// The header color is set only when a lottery type is known. Football types use
				// the football color, and all others use the number-lottery color.
				if (!TextUtils.isEmpty(mLotteryType)) {
					View headerView = findViewById(R.id.dingdan_header);
					if (Utility.isFootballLottery(mLotteryType)) {
						headerView.setBackgroundResource(R.color.fb_color_top_bg);
					} else {
						headerView.setBackgroundResource(R.color.sz_color_top_bg);
					}
				}
					// Account pay is the pay amount minus the red packet. The red packet is still
					// 0 here, so 20 gives 20.
					mHongbaoValueView.setText(String.valueOf(mHongbaoValue));
					mZhanghuZhifuView.setText(String.valueOf(mZhifuValue
							- mHongbaoValue));

				// Without a title extra the screen is titled 充值.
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
						// More than 9 characters is clamped to 999999999. Nine digits are at most
						// 999999999, below Integer.MAX_VALUE 2147483647, so parseInt cannot
						// overflow here.
						if (s.length() > 9) {
							mChongZhiMoney = 999999999;
							setChongzhiInputValue(String
									.valueOf(mChongZhiMoney));
							showToast("最大输入：999999999");
						} else {
							if (TextUtils.isEmpty(s)) {
								// Clearing the field counts as 0 for the quick-amount highlight.
								mChongZhiMoney = 0;
							} else {
								mChongZhiMoney = Integer.parseInt(s.toString());
							}
						}
						refreshQuickItem(mChongZhiMoney);
					}
				});

				// This runs for every source after the text watcher is attached, so mChongZhiMoney
				// is updated from the prefill. A non-zero pay amount wins over the last recharge
				// value.
				if (mZhifuValue != 0) {
					checkChongzhiInputValue(String.valueOf(mZhifuValue));
				} else {
					// 第一次进入页面若无支付金额，默认为上次充值值
					checkChongzhiInputValue(mLastRechargeMoney);
				}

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

				// Both receivers are registered only when extras were present.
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
}
