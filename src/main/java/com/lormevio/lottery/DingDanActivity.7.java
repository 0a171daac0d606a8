package com.lormevio.lottery;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormevio.adapters.AccountAdapter;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.AppVersion;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.PayConfigData;
import com.lormevio.data.ZhiFuData;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.recharge.interfaces.WindowViewToggler;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.recharge.widget.RechargePopupWindow;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketSelect;
import com.lormevio.lottery.redpacket.navigation.RedPacketNavigator;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.CheckAppUpdateRunnable;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.PaymentRequest;
import com.lormevio.net.RedPacketListParser;
import com.lormevio.utils.ConfigHelper;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lottery9188.Activity.wxapi.WeiXinPayHelper;
import com.zwxpay.android.h5_library.manager.CheckOderManager;
import java.util.HashMap;

public class DingDanActivity extends BaseActivity implements View.OnClickListener,
		LianDongListAdapter.LianDongCallBack {
	public static boolean sIsCharge;
	private boolean isPayingSavedOrder;
	private BindingInfo mBindInfo;
	private String mChargeType;
	private EditText mChongZhiInputView;
	private int mChongZhiMoney;
	private LinearLayout mChongzhiView;
	private ConfigHelper mConfig;
	private Button mConfirmBtn;
	private String mCurrentPid;
	private RelativeLayout mDetailMsg;
	private int mDingDanSource;
	private RedPacketListParser mDoGetZfparamThread;
	private ImageView mExpandBtn;
	private Button mGotoChongzhiBtn;
	private boolean mIsShendan;
	private String mLotteryHid;
	private String mLotteryType;
	private PaymentRequest mPaySavedOrderThread;
	private boolean mShowDetail;
	private TextView mTitle;
	private ZhiFuData mZhifuData;
	private String prepayId;
	private int rechargeMoney;
	private RechargePopupWindow rechargePopupWindow;
	private RedPacketInfo redPacketInfo;
	private RedPacketSelect redPacketSelect;
	private WeiXinPayHelper weiXinPay;
	private int mChaeValue = 0;
	private boolean mDisplayChongzhiContent = false;
	private int mBaodi = 0;
	private boolean mIsRengouo = false;
	private boolean mIsXinyongkaChongzhi = false;
	private boolean mNeedGetPid = true;
	private boolean mIsBasketball = false;
	private int mZhifuValue = 0;
	private RefreshBindReceiver mRefreshReceiver = new RefreshBindReceiver();
	private HashMap<String, PayConfigData> mBankConfigList = new HashMap<>();
	public boolean isWeiXinPay = false;
	private HashMap<String, LDBankData> sChargeTypeData = new HashMap<>();
	private DingDanReceiver mBroadcastReceiver = new DingDanReceiver();

	@Override
	protected void onResume() {
		// Runs before super.onResume() so the pending recharge result is queried once per return
		// from the background; the flag is cleared so a later resume does not query again.
		if (isComeFromBackground && RechargeConfig.isWaitingResult()) {
			RechargeNavigator.queryRechargeResult(this);
			RechargeConfig.setWaitingResult(false);
		}
		super.onResume();
		Logger2.info("DingDanActivity", "onResume");
		Logger2.info("DingDanActivity", "mIsXinyongkaChongzhi:" + mIsXinyongkaChongzhi);
		if (mIsXinyongkaChongzhi) {
			// Only sources 20, 22 and 23 reload the period id and balance after a credit-card
			// recharge. refreshYue() applies the same filter.
			if (mDingDanSource == 20
					|| mDingDanSource == 22
					|| mDingDanSource == 23) {
				getPidAndMoneyFromRemote();
			}
		}

		if (isWeiXinPay) {
			if (RechargeConfig.isWeiXinRecharge()) {
				RechargeNavigator.queryRechargeResult(getContext());
			} else if ("Y".equals(mBankConfigList.get(mChargeType).getIsSdk())) {
				CheckOderManager mManager = new CheckOderManager();
				mManager.a(this, prepayId, new CheckOderManager.QueryPayListener() {
					@Override
					public void getPayState(String state) {
						// The state is compared ignoring case. Any state other than SUCCESS,
						// NOTPAY or CLOSED is reported the same way as PAYERROR.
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
						// Tells the user center to reload on its next display, whatever the
						// payment outcome.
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
		// Falls back to 10 when the saved state has no amount.
		mChongZhiMoney = savedInstanceState.getInt("chongZhiMoney", 10);
		sChargeTypeData = (HashMap<String, LDBankData>) savedInstanceState.getSerializable("sChargeTypeData");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Any exception here is only logged, and it skips the remaining steps of the
		// block.
		try {
			if (rechargePopupWindow != null) {
				rechargePopupWindow.onDestroy();
				if (rechargePopupWindow.isShowing()) {
					rechargePopupWindow.dismiss();
				}
				rechargePopupWindow = null;
			}
			// Static flag, so it must be reset here or it carries over to the next instance.
			sIsCharge = false;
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
		} catch (Exception e) {
			Logger2.error("DingDanActivity", e.toString());
		}
	}

	private void updateUIByUserLevel() {
		// Users at level 1 or above see appointment wording, except when the source is 21.
		if (mConfig.getUserLevel() >= 1 && mDingDanSource != 21) {
			mConfirmBtn.setText(R.string.confirmappointment);
			mTitle.setText(R.string.appointment);
		} else {
			mConfirmBtn.setText("支  付");
		}
	}

	private void dealUpgrade(final AppVersion version) {
		if (version != null) {
			// Only a strictly newer version code prompts. A force flag of "1" shows a
			// non-cancelable dialog with no cancel button.
			if (version.getVersionCode() > Utility.getVersionCode(DingDanActivity.this)) {
				// 弹提示升级框
				if (!TextUtils.isEmpty(version.getForceUpdate())
						&& version.getForceUpdate().equals("1")) {
					// 强制升级
					final Dialog confirmDialog = new Dialog(this, R.style.dialog);
					confirmDialog.setCancelable(false);
					confirmDialog.setContentView(R.layout.dialog_with_two_button);
					TextView desc = (TextView) confirmDialog.findViewById(R.id.two_btn_desc);
					desc.setText(version.getDescription());
					TextView title = (TextView) confirmDialog.findViewById(R.id.two_btn_title);
					title.setText("应用升级提醒");
					confirmDialog.findViewById(R.id.cancle_btn).setVisibility(View.GONE);
					confirmDialog.findViewById(R.id.button_devide_line).setVisibility(View.GONE);
					confirmDialog.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The forced path finishes this activity after launching the download.
							// The optional path leaves it open.
							forceUpdate(version.getDownloadUrl(), true);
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
					desc.setText(version.getDescription());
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
							forceUpdate(version.getDownloadUrl(), false);
						}
					});
					dialog.show();
				}
			}
		}
	}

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

	private void refreshYue() {
		Logger2.debug("DingDanActivity", "refreshYue:" + mDingDanSource);
		if (mDingDanSource == 20
				|| mDingDanSource == 22
				|| mDingDanSource == 23) {
			getPidAndMoneyFromRemote();
		}

	}

	private void getPidAndMoneyFromRemote() {
		Logger2.debug("DingDanActivity", "getPidAndMoneyFromRemote");
		if (isNetConneted()) {
			showLoadingProgress();
			// Keeps only one request in flight. A finished request that still needs auth is
			// completed before it is replaced.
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

	private void onBackClick() {
		// Back first closes an open recharge popup. The screen finishes only when no popup is
		// showing.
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
			RedPacketNavigator.openRedPacketList(this, redPacketInfo != null ? redPacketInfo.getPacketId() : null,
					redPacketSelect);
			break;
		case R.id.dingdan_confirm:
			if (mIsBasketball) AnalyticsHelper.onEvent(this, "lancai_touzhuyuyue_yuyueduanji");
			// mBindInfo stays null until the binding info has loaded, so payment waits for it.
			if (mBindInfo == null) {
				showToast("请稍等,还未获取到信息");
			} else {
				// An idcard value of "1" lets payment continue through the upgrade check. Any
				// other value asks the user to bind an ID card first, with BIND_TYPE 16.
				if ("1".equals(mBindInfo.getIdcard())) {
					checkUpgradeInfo();
				} else {
					DialogUtils.showDialog(this, "温馨提示",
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
			if (mConfig.isRechargeOpen()) {
				gotoRechargeForNew();
			} else {
				DialogUtils.showDialog(this, "温馨提示",
						"系统升级中，暂不能进行充值", "确定");
			}
			break;
		case R.id.kefu_call:
			ClickStatistics.record(this, "50", "12");
			Utility.callService(this);
			break;
		case R.id.label_right:
			ClickStatistics.record(this, "50", "16");
			Intent intent = new Intent(this, AccountDetailActivity.class);
			// The static setters must run before startActivity so the new screen reads these
			// values.
			AccountDetailActivity.setmFlag(14);
			AccountDetailActivity
					.setmSort(AccountAdapter.SORT_WAY_CZ.chongzhixq);
			AccountDetailActivity.setmPos(1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("default_type", "充值");
			startActivity(intent);
			break;
		case R.id.chongzhi_quick_item10:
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
		// The popup is built once and reused. The recharge amount is reloaded on every call.
		if (rechargePopupWindow == null) {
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
		// The input is prefilled with the shortfall only when it is positive.
		if (mChaeValue > 0) {
			checkChongzhiInputValue(String.valueOf(mChaeValue));
		}
	}

	private void checkUpgradeInfo() {
		String url = mConfig.getCheckUpdateUrl();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("qtype", "1");
		map.put("type", "1");
		map.put("aversion", "" + Utility.getVersionCode(this));
		CheckAppUpdateRunnable request = new CheckAppUpdateRunnable(
				this, mHandler, url, map);
		Logger2.error("DingDanActivity", "CHAECK" + url);
		ExecutorManager.getInstance().submit(request);
		// The result arrives through mHandler, which is expected to dismiss the progress shown
		// here.
		showLoadingProgress();
	}

	/**
	 * Branches are checked in a fixed order: follow-order (mIsShendan) first, then a saved order,
	 * then the missing-period check, and only then a normal or subscription bet. Source 23 goes to
	 * bindingRengou(); every other source goes to bindingTouzhu().
	 */
	private void doPayAction() {
		if (mIsShendan) {
			setProgressCancelable(false);
			showLoadingProgress();
			// The selected red packet is copied into the follow-order data only when both objects
			// exist.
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

	private void doPaySavedOrder() {
		if (!Utility.isNetworkAvailable(this)) {
			showToast("无网络连接");
			return;
		}
		// A second tap while the request is running is ignored rather than queued.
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
		// Red-packet fields are sent only when both the id and the money are present.
		if (cupacketid != null && redPacketMoney != null) {
			params.put("cupacketid", cupacketid);
			params.put("redpacket_money", redPacketMoney);
		}
		String url = mConfig.getPaySavedOrderUrl();
		mPaySavedOrderThread = new PaymentRequest(this, mHandler, url, params);
		mPaySavedOrderThread.register2();
		showLoadingProgress();
	}

	/**
	 * Keeps the integer part and raises it to at least 1. For example, "12.00" gives "12" and
	 * "0.50" gives "1". An empty or non-numeric integer part, such as ".5", makes parseInt throw
	 * NumberFormatException.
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
		mChongZhiInputView.setText(value);
		mChongZhiInputView.setSelection(mChongZhiInputView.getText().toString().trim().length());
	}

}
