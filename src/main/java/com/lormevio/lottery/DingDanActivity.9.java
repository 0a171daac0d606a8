package com.lormevio.lottery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.BankInfo;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.PayConfigData;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.ZhiFuData;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.ChargeConfigRunnable;
import com.lormevio.net.ChargeRateRunnable;
import com.lormevio.net.DoTouzhuRunnable;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.LotteryBetRequest;
import com.lormevio.net.RechargeRequest;
import com.lormevio.net.RechargeRunnable;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.dallanex.quickpay.UmpPayInfoBean;
import java.math.BigDecimal;
import java.util.HashMap;

public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {

	private AppConfig mConfig;

	// 合买标签
	private String mRengouHid; // 合买id

	private int mRengouJine; // 认购金额

	private LotteryBetRequest mDoRengouThread;

	private DoTouzhuRunnable mTouzhuThread;

	private RechargeRequest mDoChongzhiThread;

	private boolean hasCancleProgress;

	private BindingInfoRequest mBindingInfoThread;

	private String mLotteryType;

	private String mChargeType;
	private BankInfo mCheckBankInfo;

	private int mChongZhiMoney;

	private int mQiCount;

	private boolean mIsFbDanguan;

	// 购彩追号
	private PurchaseThread mFollowThread;

	private TwoButtonDialog mDialog;

	private TwoButtonDialog.Builder mBuilder;

	private TextView mHongbaoValueView;

	private TextView mZhanghuZhifuView;

	private Button mGotoChongzhiBtn;

	private Button mConfirmBtn;
	// 充值布局
	private LinearLayout mChongzhiView;

	private TextView mQuickChargeItem10;

	private TextView mQuickChargeItem50;

	private TextView mQuickChargeItem100;

	private TextView mQuickChargeItem500;
	// 不足显示
	private TextView mChaeTextView;
	// 不足显示布局
	private View mChaeView;
	// 不足金额
	private int mChaeValue = 0;

	private boolean mDisplayChongzhiContent = false;

	private int mZhifuValue = 0;

	private int mHongbaoValue = 0;

	private float mRemainMoney;

	private ZhiFuData mZhifuData;
	// 是否显示奖金优化
	private boolean mIsJiangjinyouhua = false;
	// 是否精简显示
	private boolean mIsStopTouzhuTiShi = false;
	// 是否有注数为0的情况
	private boolean mHasZeroCombination = false;

	private RedPacketInfo redPacketInfo;
	// 号码、注数、或者玩法串
	private String mYCZSpcode, mYCZSzcode;
	// 判断是否号码
	private boolean isFromYCZS = false;

	private int rechargeMoney;

	private String bankCardListUrl;

	private HashMap<String, PayConfigData> mBankConfigList = new HashMap<>();

	private void bindingTouzhu() {
		// A running request is left alone. A finished one that needs auth is completed and dropped
		// before a new one replaces it. The same pattern is used for the other requests.
		if (mTouzhuThread == null || !mTouzhuThread.isRunning()) {
			if (mTouzhuThread != null && mTouzhuThread.needsAuth()) {
				mTouzhuThread.onComplete();
				mTouzhuThread = null;
			}
			String reqCode = getReqCodeByType(mLotteryType);
			// An empty request code means this lottery type has no bet request, so nothing is
			// sent.
			if (TextUtils.isEmpty(reqCode)) {
				return;
			}
			Logger2.log("DingDanActivity", "mLotteryType:" + mLotteryType + "，投注请求码：" + reqCode);
			// A bet covering more than one period is sent as a combined bet.
			boolean isCzonghe = mQiCount > 1;
			// Bets from YCZS always pass true in place of the jiangjinyouhua flag, and they also
			// send their own code strings.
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

	private void bindingRengou() {
		if (mDoRengouThread == null || !mDoRengouThread.isRunning()) {
			if (mDoRengouThread != null && mDoRengouThread.needsAuth()) {
				mDoRengouThread.onComplete();
				mDoRengouThread = null;
			}
			String pkgId = null;
			String pktMoney = null;

			// The red packet is optional. Without one, the packet id and amount go out as null.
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

	private void dealBindingInfo(BindingInfo info) {
		// 该处理绑定赋值之后的操作
		boolean isSuccBinding = false;
		int showDialogContentId = R.layout.dianhua_recharge_bind_dialog;

		// 联动优势(捆绑充值，未绑定和已绑定充值)
		int helpType = -1;
		// Switching on a String throws NullPointerException if mChargeType is null; getBindingInfo
		// sets it before the request starts. Types not listed here, such as "11", reach the
		// default branch and count as already bound.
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
		// Type "5" counts as bound only when the bank code, card and ID card are all non-empty.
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
		// The user is not bound, so a dialog offers to open the matching binding screen.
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
                                                 // The flag is required to start a screen from a
                                                 // context that may not be this activity's task.
                                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                 startActivity(intent);
                                                 // The dialog is dismissed only if it is still
                                                 // showing, so a second dismiss is avoided.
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
				// A null bank code never matches, so the user gets the tip dialog instead.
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
					Utility.showTipDialog(this, "提示", getResources().getString(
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

	private void getBindingInfo(String type) {
		// The type is stored even while a request is still running, so that request's result is
		// handled with the newest type.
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
			// The loading indicator appears only when a new request is actually started.
			showLoadingProgress();
		}
	}

	private String getUrl() {
		return mConfig.getQueryIdBankBindingUrl();
	}

	private void refreshRedPacket() {
		if (null != redPacketInfo) {
			try {
				// A missing, non-numeric or decimal packet amount such as "5.5" fails to parse and
				// counts as 0.
				mHongbaoValue = Integer.valueOf(redPacketInfo.getPacketMoney());
			} catch (Exception e) {
				mHongbaoValue = 0;
			}

		} else {
			mHongbaoValue = 0;
		}

		mHongbaoValueView.setText(String.valueOf(mHongbaoValue));
		mZhanghuZhifuView.setText(String.valueOf(mZhifuValue - mHongbaoValue));
		// The red packet counts toward the price, so only the part left after it is checked
		// against the balance.
		if (mRemainMoney < mZhifuValue - mHongbaoValue) {
			// 充值按钮显示
			mGotoChongzhiBtn.setVisibility(View.VISIBLE);
			// 不足布局显示
			if (!mDisplayChongzhiContent) {
				mChaeView.setVisibility(View.VISIBLE);
			}
			// The balance is a float, so the shortfall is rounded up to whole units. For example,
			// paying 20 with a 5 red packet and 3.5 left gives 11.5, shown as 12.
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
			// The recharge content is closed and its flag reset only if it was open.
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
		// The amount stays in step with the figure shown on the recharge button.
		rechargeMoney = value;
		mGotoChongzhiBtn.setText(String.format(
				getString(R.string.goto_recharge_hint), String.valueOf(value)));
	}

	/**
	 * Fee is a flat 0.01 below 2, otherwise 0.65% of the amount, rounded half-up to two decimals.
	 * For 100 the fee is 0.65 and 99.35 is credited; for 1 the fee is 0.01 and 0.99 is credited.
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
						// A recharge starts only if none is running. If one is running, the tap
						// does nothing and the dialog stays open.
						if ((mDoChongzhiThread == null)
								|| (!mDoChongzhiThread.isRunning())) {

							if (mDoChongzhiThread != null) {
								mDoChongzhiThread.onComplete();
								mDoChongzhiThread = null;
							}
							// This is reset so the progress shown next belongs to the new request.
							hasCancleProgress = false;

							// The amount sent is mChongZhiMoney, the same value the fee was worked
							// out from.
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
		// A null message shows no dialog at all.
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
	 * All four quick items are reset first, then only the one matching the value is highlighted.
	 * Any other value leaves none highlighted.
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

			// The old request is dropped even when it does not need auth, so a new one is always
			// created here.
			mFollowThread = null;
			String url = mConfig.getFcastUrl();
			mFollowThread = new PurchaseThread(this, mHandler, url, mZhifuData);
			mFollowThread.register2();

		}
	}

	private void doGetPayConfig() {
		// Without a network the config is simply not loaded, and no message is shown.
		if (isNetConneted()) {
			ChargeConfigRunnable configRunnable = new ChargeConfigRunnable(
					this, mHandler, mConfig.getRechargeListUrl());
			ExecutorManager.getInstance().submit(configRunnable);
		}
	}

	private void showDialog(String message) {

		// The builder is reused across calls, and each call replaces its button listener and
		// message.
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
		Intent intent = new Intent();
		intent.setClass(this, IdentityCardBindingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("OPTION_FROM_RECHARGE", true);
		startActivity(intent);
	}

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
		if (isNetConneted()) {
			showLoadingProgress();
			new ChargeRateRunnable(this, mHandler,
					mConfig.getRechargeRateUrl(), charge, bankBd).register2();
		}
	}

	private void getChargeRouting(BankInfo info) {
		if (isNetConneted()) {
			showLoadingProgress();
			if ((mRoutingRunnable == null) || (!mRoutingRunnable.isRunning())) {

				if (mRoutingRunnable != null && mRoutingRunnable.needsAuth()) {
					mRoutingRunnable.onComplete();
				}
				mRoutingRunnable = null;
				// Routing results go to otherHandler, not mHandler.
				mRoutingRunnable = new RechargeRunnable(this, otherHandler,
						mConfig.getRechargeRoutingUrl(), info, mChongZhiMoney,
						null, null, "1");
				mRoutingRunnable.register2();
			}
		}
	}

	RechargeRunnable mRoutingRunnable;

	private void gotoDallaNex(XYKChongzhiUserinfo userinfo) {
		// mCheckBankInfo must already be set here, because its card fields are read without a null
		// check.
		if (userinfo == null) {
			showToast("未获取到信息!");
		} else {

			UmpPayInfoBean infoBean = new UmpPayInfoBean();
			// Personal fields are passed through AccountMasker.encode before they are handed to
			// the payment library.
			infoBean.setCardHolder(AccountMasker.encode(userinfo.getName()));
			infoBean.setEditFlag("0");
			infoBean.setCardNo(AccountMasker.encode(mCheckBankInfo.getCardNo()));
			infoBean.setMobileId(AccountMasker.encode(mCheckBankInfo.getMobile()));
			infoBean.setIdentityCode(AccountMasker.encode(userinfo.getIdCard()));
			com.dallanex.quickpay.b_2.a(DingDanActivity.this,
					userinfo.getTradCode(), userinfo.getMercustid(),
					mCheckBankInfo.getCardType(), mCheckBankInfo.getBankId(),
					infoBean, 1002);

		}
	}

}
