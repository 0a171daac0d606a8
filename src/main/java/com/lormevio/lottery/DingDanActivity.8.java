package com.lormevio.lottery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.data.ZhiFuData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.RechargeCodeRequest;
import com.lormevio.net.ShareFollowRunnable;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.BetUrlBuilder;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import java.util.HashMap;

public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {

	private String matchIds;
	private String newCodes;
	private String mCurrentPid;//最新的期次
	private int mBaodi = 0;//发起合买时，发起人的保底金额
	private boolean mIsJiangcai = false;
	private boolean misJingcai2X1 = false;
	private boolean mIsJiangjinyouhua = false;// 是否是奖金优化
	@Deprecated
	private boolean mIsYichangzhisheng = false;// 是否是一场制胜

	private AppConfig mConfig;
	private int mTicheng;

	private boolean isFromYCZS = false;
	private RedPacketInfo redPacketInfo;

	private String mBackTitle;
	private String mBeiCount;
	private String mChargeConfirm;
	private int mChongZhiMoney;
	private boolean mComeFromGaoJiZhuiHao;
	private int mDingDanSource;
	private ShareFollowRunnable mFollowShareRunnable;
	private int mGongkaiType;
	private boolean mIsFbDanguan;
	private boolean mIsZhuijia;
	private String mJingcaiCode;
	private String mLDDingdan;
	private String mLotteryType;
	private int mQiCount;
	private int mRengou;
	private int mTotalPrice;
	private int mTotalZhushu;
	private String mXuanyan;
	private ZhiFuData mZhifuData;
	private LotteryRecordControl mlotteryRecordControl;
	private boolean mzhongJiangStop;


	/**
	 * Returns at once when offline, or while a previous request is still running, so a second tap
	 * cannot send the order twice.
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
		// Bonus-optimised orders must also send the split codes and the award range with tzyh=1.
		if (mZhifuData.isShendanJjyh()) {
			map.put("codes", mZhifuData.getCodes());//奖金优化上送红包后需要把方案拆分的code上去
			map.put("imoneyrange", mZhifuData.getMaxAward());
			map.put("iminrange", mZhifuData.getMinAward());
			map.put("tzyh","1");
		}
		// The red packet fields are sent only as a pair. A packet with a null id or money is left
		// out completely.
		if (cupacketId != null && redPacketMoney != null) {
			map.put("cupacketid", cupacketId);
			map.put("redpacket_money", redPacketMoney);
		}
		String url = mConfig.getFgpcastUrl();
		mFollowShareRunnable = new ShareFollowRunnable(this, mHandler, url, map);
		// The loading progress is shown only after the request is registered. The early returns
		// above never show it.
		mFollowShareRunnable.register2();
		showLoadingProgress();
	}

	/**
	 * Builds the order request code. Jingcai is checked before lotteryType, so when mIsJiangcai is
	 * set the lottery type is never looked at. If no branch matches, or source 01 comes with a
	 * source other than 20 or 22, an empty string is returned. When not jingcai, lotteryType must
	 * not be null.
	 */
	String getReqCodeByType(String lotteryType) {

		String reqCode = "";
		Logger2.info("DingDanActivity", "lotteryType=" + lotteryType);
		if (mIsJiangcai) {
			// Match codes carry "=" as a separator. It becomes "_" normally and "^^" for football
			// single-match bets, e.g. "a=b" gives "a_b" or "a^^b".
			String codes = mJingcaiCode.replaceAll("=", "_");
			if (mIsFbDanguan) {
				codes = mJingcaiCode.replaceAll("=", "^^");
			}
			// Both range extras may be absent and are then passed on as null.
			String range = getIntent().getStringExtra("TOUZHU_MONEY_RANGE");	//投注金额范围
			String minRange = getIntent().getStringExtra("dingdan_min_range");
			// Source 20 builds a plain bet: the join-buy flag is false and the declaration,
			// subscription, guarantee, visibility and commission arguments are blank or zero. Any
			// other source passes the join-buy fields.
			if (mDingDanSource == 20) {
				Logger2.debug("DingDanActivity","mCurrentPid:"+mCurrentPid);
				if (mIsFbDanguan) {
					reqCode = BetUrlBuilder.buildJingcaiDanguanReqCode(this, mLotteryType, mCurrentPid, mBeiCount, codes,
							matchIds, newCodes, mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo,
							mTotalZhushu, range, minRange);
				} else {
					if (mIsJiangjinyouhua) {// 奖金优化
						reqCode = BetUrlBuilder.buildJingcaiYouhuaReqCode(this, mLotteryType, mCurrentPid, mBeiCount, codes,
								matchIds, newCodes, mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo,misJingcai2X1, range, minRange);
					} else if (mIsYichangzhisheng) {// 一场制胜
						reqCode = BetUrlBuilder.buildYichangzhishengReqCode(this, mBeiCount, codes, mTotalPrice, false, "", mTotalPrice, 0, 0, 0, redPacketInfo,range, minRange);
					} else if(isFromYCZS){
						reqCode = BetUrlBuilder.buildJingcaiYczsReqCode(this, mLotteryType, mCurrentPid, mBeiCount, codes,
								matchIds, newCodes, mTotalPrice, false, "", "", 0, 0, 0, 0, 0, 
								redPacketInfo,misJingcai2X1, range, minRange);
					} else {
						reqCode = BetUrlBuilder.buildJingcaiReqCode(this, mLotteryType, mCurrentPid, mBeiCount, codes,
								mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo, misJingcai2X1, range, minRange);
					}
				}
			} else {
				if (mIsFbDanguan) {
					// The single-match builder takes the bet count instead of the 2x1 flag.
					reqCode = BetUrlBuilder.buildJingcaiDanguanReqCode(this, mLotteryType, mCurrentPid, mBeiCount, codes,
							matchIds, newCodes, mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType,
							mTicheng, redPacketInfo, mTotalZhushu, range, minRange);
				} else if (mIsJiangjinyouhua) {// 奖金优化
					reqCode = BetUrlBuilder.buildJingcaiYouhuaReqCode(this, mLotteryType, mCurrentPid, mBeiCount, codes,
							matchIds, newCodes, mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType,
							mTicheng, redPacketInfo, misJingcai2X1, range, minRange);
				} else if (mIsYichangzhisheng) {// 一场制胜
					reqCode = BetUrlBuilder.buildYichangzhishengReqCode(this, mBeiCount, codes, mTotalPrice, true, mXuanyan, mRengou, mBaodi, mGongkaiType,
							mTicheng, redPacketInfo, range, minRange);
				} else {
					reqCode = BetUrlBuilder.buildJingcaiReqCode(this, mLotteryType, mCurrentPid, mBeiCount, codes,
							mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
							redPacketInfo, misJingcai2X1, range, minRange);
				}
			}
		}
		else if (lotteryType.equals("01")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildHemaiReqCodeForType01(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo);
			} else if (mDingDanSource == 22) {
				reqCode = BetUrlBuilder.buildHemaiReqCodeForType01(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", mXuanyan, mTotalPrice, 	mRengou, mBaodi, mGongkaiType, mTicheng, redPacketInfo);
			}
		}
		else if (lotteryType.equals("50")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildZhuijiaHemaiReqCodeForType50(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop,
						mBeiCount, mTotalPrice, false, "", "", 0, 0, 0, 0, 0,
						mIsZhuijia, redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildZhuijiaHemaiReqCodeForType50(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop,
						mBeiCount, mTotalPrice, true, "", mXuanyan, mTotalPrice, 	mRengou, mBaodi, mGongkaiType, mTicheng,
						mIsZhuijia, redPacketInfo);

			}
		}
		else if (lotteryType.equals("54") || lotteryType.equals("56") || lotteryType.equals("55")
				|| lotteryType.equals("59") || lotteryType.equals("57")) {
			reqCode = BetUrlBuilder.buildTypedReqCodeWithGaoji(this, mLotteryType, mlotteryRecordControl, mCurrentPid,
					mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice, redPacketInfo, mComeFromGaoJiZhuiHao);
		} else if (lotteryType.equals("20") || lotteryType.equals("04")) {
			reqCode = BetUrlBuilder.buildTypedReqCode(this, mLotteryType, mlotteryRecordControl, mCurrentPid,
					mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice, redPacketInfo);
		} else if (lotteryType.equals("08") || lotteryType.equals("06") || lotteryType.equals("10")
				|| lotteryType.equals("09")) {
			reqCode = BetUrlBuilder.buildTypedReqCodeWithSubType(this, mLotteryType, mlotteryRecordControl, mCurrentPid,
					mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice, redPacketInfo, lotteryType, mComeFromGaoJiZhuiHao);
		} else if (lotteryType.equals("52")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildHemaiReqCodeForType52(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildHemaiReqCodeForType52(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", mXuanyan, mTotalPrice, 	mRengou, mBaodi, mGongkaiType, mTicheng,
						redPacketInfo);
			}
		} else if (lotteryType.equals("51")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildHemaiReqCodeForType51(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildHemaiReqCodeForType51(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
						redPacketInfo);
			}
		} else if (lotteryType.equals("07")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildHemaiReqCodeForType07(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0, redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildHemaiReqCodeForType07(this, mlotteryRecordControl, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
						redPacketInfo);
			}
		} else if (lotteryType.equals("03") || lotteryType.equals("53")) {
			if (mDingDanSource == 20) {
				reqCode = BetUrlBuilder.buildTypedHemaiReqCode(this, mlotteryRecordControl, mLotteryType, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, false, "", "", 0, 0, 0, 0, 0,
						redPacketInfo);
			} else {
				reqCode = BetUrlBuilder.buildTypedHemaiReqCode(this, mlotteryRecordControl, mLotteryType, mCurrentPid, mQiCount, mzhongJiangStop, mBeiCount,
						mTotalPrice, true, "", 	mXuanyan, mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
						redPacketInfo);
			}
		} else if (lotteryType.equals("58")) {
			reqCode = BetUrlBuilder.buildTypedReqCodeForType58(this, mLotteryType, mlotteryRecordControl, mCurrentPid,
					mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice, redPacketInfo);
		}

		Logger2.verbose("DingDanActivity", "reqCode = " + reqCode);
		return reqCode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.info("DingDanActivity", "onActivityResult");
		// Every branch below runs only for RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				if (data != null) {
					// A returned packet with an empty id counts as no packet. So does a null
					// result. Either way the selection is cleared before the red packet display is
					// refreshed.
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
				case 10:
					// When online recharge is open, the result page handles the outcome and
					// nothing below runs.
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
			case 1002:
				// When online recharge is open, the result screen takes over and the order-id and
				// result-code handling below is skipped.
				if(RechargeConfig.isOnlineRechargeOpen()){
					RechargeNavigator.openRechargeResult(getContext());
					break;
				}
				String umResultCode = data.getStringExtra("umpResultCode");
				String umResultMessage = data.getStringExtra("umpResultMessage");
				String jysh = data.getStringExtra("orderId");
				
				// If the payment result has no order id, the order number kept in mLDDingdan is
				// used instead.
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
				// "0000" is the only result code treated as success. It also marks the user center
				// for refresh.
				if (data.getStringExtra("umpResultCode").equals("0000")) {
					intent.putExtra("CHONGZI_STATE", "0");
					UserCenterFragment.needRefresh = true;
					
				}else{
					intent.putExtra("CHONGZI_STATE", "-1");
					// Failures are reported to the server only when there is a network and an
					// order id to report against.
					if (isNetConneted() && !TextUtils.isEmpty(jysh)) {
						String url = AppConfig.getInstance(DingDanActivity.this).getRechargeErrorUrl();
						RechargeCodeRequest runnable = new RechargeCodeRequest(this, null, url, jysh,umResultCode,umResultMessage);
						runnable.register2();
					}
					// For these result codes the intent goes to the tip dialog, and the break
					// skips the direct startActivity below.
					if("1001".equals(umResultCode)||"00060723".equals(umResultCode)||"00060792".equals(umResultCode)||"00060794".equals(umResultCode)){
						Utility.showTipDialog(this, "提示", data.getStringExtra("umpResultMessage"), false, 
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
	 * Only shows the message. Dismissing it leaves the activity open so the user can retry.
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
	 * Sources 20, 22 and 23 stay on this screen and reload the period and balance. Every other
	 * source shows a dialog and finishes on confirm.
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
		// Without a back title, the dialog falls back to the user-center text.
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
	 * Confirming closes this activity, so a failed bet always leaves the order screen.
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
}
