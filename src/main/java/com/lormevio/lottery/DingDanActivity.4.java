package com.lormevio.lottery;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.data.BankInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.PayConfigAndBankCardData;
import com.lormevio.data.PayConfigData;
import com.lormevio.net.BankInfoRequest;
import com.lormevio.net.RechargeRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Recharge order screen: it lists pay channels in switchable tabs and handles saved-card selection
 * and deletion through LianDongCallBack.
 */
public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {
	/**充值类型对应的图标*/
	private static HashMap<String, Integer> sChargeTypeImg = new HashMap<String, Integer>();
	/**充值类型是否需要校验实名信息*/
	private static HashMap<String, Boolean> checkIdName;
	private LinearLayout mChuxukaContent;
	private LinearLayout mZhifubaoContent;
	private LinearLayout mBankCardContent;
	private LinearLayout mOtherContent;
	private LormevioSwitchTitle chongzhiTitles;
	private boolean mIsXinyongkaChongzhi = false;
	private HashMap<String, PayConfigData> mBankConfigList = new HashMap<String, PayConfigData>();
	private HashMap<String, LDBankData> sChargeTypeData = new HashMap<String, LDBankData>();
	private DingDanReceiver mBroadcastReceiver = new DingDanReceiver();
	
	private String mBackTitle;

	static {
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
	 * Rebuilds every tab from data. Map keys become tab titles in iteration order. With action 1 a
	 * "银行卡" title is put first only when LD bank data exists.
	 */
	private void updateChargeList(PayConfigAndBankCardData data, int action) {
		if (data == null) {
			return;
		}
		// Clears the old views only when all four containers exist; otherwise new items are
		// appended to the existing ones.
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
		// i counts every key, including those with a null list, so group index and title order
		// stay aligned.
		int i=0;
		for (String key : mLinkedHashMap.keySet()) {
			mSwitchTitles.add(key);
			ArrayList<PayConfigData> mList = mLinkedHashMap.get(key);
			if (mList != null) {
				LinearLayout mViewGroup = null;
				// Groups past the last case get a null container, and addChargeContent then drops
				// their items, while their titles are still added.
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
		chongzhiTitles.setParams(mSwitchTitles, new LormevioSwitchTitle.OnClickCallback() {
			@Override
			public void onTitleClick(int position) {
				// Tab positions map to fixed containers: 0 bank card, 1 chuxuka, 2 zhifubao, 3
				// other, whatever titles were built.
				switch (position) {
				case 0:
					ClickStatistics.recordEvent(DingDanActivity.this, "50", "5");
					mChongZhiInputView.setHint("至少1元,限整数");
					mChongZhiInputView.requestFocus();
					mBankCardContent.setVisibility(View.VISIBLE);
					mChuxukaContent.setVisibility(View.GONE);
					mZhifubaoContent.setVisibility(View.GONE);
					mOtherContent.setVisibility(View.GONE);
					break;
				case 1:
					ClickStatistics.recordEvent(DingDanActivity.this, "50", "3");
					mChongZhiInputView.setHint("至少1元,限整数");
					mChongZhiInputView.requestFocus();
					mBankCardContent.setVisibility(View.GONE);
					mChuxukaContent.setVisibility(View.VISIBLE);
					mZhifubaoContent.setVisibility(View.GONE);
					mOtherContent.setVisibility(View.GONE);
					break;
				case 2:
					ClickStatistics.recordEvent(DingDanActivity.this, "50", "2");
					mChongZhiInputView.setHint("至少1元,限整数");
					mChongZhiInputView.requestFocus();
					mBankCardContent.setVisibility(View.GONE);
					mChuxukaContent.setVisibility(View.GONE);
					mZhifubaoContent.setVisibility(View.VISIBLE);
					mOtherContent.setVisibility(View.GONE);
					break;
				case 3:
					ClickStatistics.recordEvent(DingDanActivity.this, "50", "2");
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
			// Selects the first tab after each rebuild.
			chongzhiTitles.refreshPos(0);
	}

    private LDBankData mLdBankData;
    /** 充值卡的更新*/
    private void updateChargeBankList(final LDBankData data){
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
                            // Adding a card needs both user name and user id; otherwise the
                            // bind-ID dialog is shown.
                            if (!TextUtils.isEmpty(data.getUserName())&&
                                    !TextUtils.isEmpty(data.getUserId())){
                                // An amount of 0 means nothing was entered.
                                if (mChongZhiMoney ==0){
                                    showToast("请输入充值金额");
                                }else {
                                    Intent intent = new Intent(DingDanActivity.this, NewChargeFSActivity.class);
                                    intent.putExtra("PARAM_MONEY_VALUE", mChongZhiMoney);
                                    intent.putExtra("hoster_name", mLdBankData.getUserName());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // The amount is remembered as the last recharge value only
                                    // while sIsCharge is set.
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

	private LianDongListAdapter mBankCardListAdapter;
	private BankInfo mCheckBankInfo;
	private BankInfo mDeleteBankInfo;
	private String mChargeConfirm;
	//选择银行卡调用的方法
	@Override
	public void callBack(final BankInfo info) {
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

	/**
	 * Each config is indexed by rectype, so a later item with the same rectype replaces the
	 * earlier entry. An unknown rectype keeps the layout's default logo. A 10dp spacer follows
	 * every item.
	 */
	private void addChargeContent(LinearLayout layout, final PayConfigData config) {
		if (layout == null || config == null) {
			return;
		}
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
		spaceline.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dpToPx(DingDanActivity.this, 10.0F)));
		layout.addView(spaceline);
	}

	/**
	 * Ignores configs without a rectype. The amount goes as text, e.g. 100 becomes "100".
	 */
	private void switchPayAction(PayConfigData paycfg) {
		if (paycfg == null || TextUtils.isEmpty(paycfg.getRectype())) {
			return;
		}
		String payType = paycfg.getRectype().trim();
		loadChargeConfig(String.valueOf(mChongZhiMoney), payType);
	}

	private void showBindIdMessage(String msg) {
		DialogUtils.showDialogWithAction(this, "温馨提示", msg, "好", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoBindId();
			}
		});
	}


	private RechargeRequest mDoChongzhiThread;
	private boolean hasCancleProgress;

	private View mRechargeDividerView;
	
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Resets the divider first so that only the input field's focus shows the active
			// style.
			mRechargeDividerView.setBackgroundResource(R.drawable.bank_devider_default);
			switch (v.getId()) {
			case R.id.chongzhi_input:
				mRechargeDividerView.setBackgroundResource(R.drawable.bank_devider_active);
				break;
			}
		}
	};

	/**
	 * Without cached LDBankData for this type, the config is loaded first. Otherwise the checks
	 * run in order: real name, a bound card for type 5, amount, then rate. Each step reaches the
	 * next only through onNext, and the pay page opens last.
	 */
	private void checkPayConfigData(final PayConfigData data) {
		mChargeType = data.getRectype().trim();
		final LDBankData mBankData = sChargeTypeData.get(mChargeType);
		if (mBankData==null){
			loadChargeConfig(String.valueOf(mChongZhiMoney), mChargeType);
		}else {
			boolean isCheckIdName = true;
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

	private AppConfig mConfig;
	private void gotoPayPage(String rechargeType, PayConfigData data) {
		// A non-numeric rechargeType throws NumberFormatException. Unlisted types open nothing but
		// still reach the last-value save below.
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
				// Type 3 returns early, skipping the last-value save, when Utility.isAmountInRange
				// returns true or a request is still running.
				mIsXinyongkaChongzhi = false;
				if (Utility.isAmountInRange(this, mChongZhiMoney, 1d)) {
					return;
				}

				Logger2.info("DingDanActivity", "begin to check zhifubao app");
				if (mDoChongzhiThread != null && mDoChongzhiThread.isRunning()) {
					showLoadingProgress();
					showLoadingProgress();
					return;
				}
				// A finished previous request is completed and dropped before a new one starts.
				if (mDoChongzhiThread != null) {
					mDoChongzhiThread.onComplete();
					mDoChongzhiThread = null;
				}
				hasCancleProgress = false;
				// The result comes back on mHandler. hasCancleProgress is cleared first so the new
				// request's progress state starts fresh.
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
				String isweb = data.getIsWeb();
				// An empty isWeb counts as "Y" (web transfer). Values other than "Y" or "N" do
				// nothing.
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
		// Runs after every branch, except the early returns in case 3.
		if (sIsCharge) {
			AppConfig.getInstance(DingDanActivity.this).setLastRechargeValue(String.valueOf(mChongZhiMoney));
		}
	}

	// 定义一个接口来接收onNext()
	public interface OnNextListener {
		void onNext();
	}

	/**
	 * Static, so the flag is shared by all instances of this screen.
	 */
	public static boolean sIsCharge;
	private String mRealName,mChargeType;
	private EditText mChongZhiInputView;
	/**
	 * Whole yuan (hint: at least 1, integers only); 0 means no amount entered.
	 */
	private int mChongZhiMoney;

}
