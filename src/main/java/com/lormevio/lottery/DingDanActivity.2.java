package com.lormevio.lottery;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alipay.android.utils.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AlipayAccountInfo;
import com.lormevio.data.AppVersion;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.CallResult;
import com.lormevio.data.LDBankData;
import com.lormevio.data.PayConfigAndBankCardData;
import com.lormevio.data.PayConfigData;
import com.lormevio.data.SwiftPassOrder;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.ZhiFuData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketSelect;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lottery9188.Activity.wxapi.WeiXinPayHelper;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.dallanex.quickpay.DallanexActivity;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Order confirmation screen. It shows the balance, the shortfall, the period and the red packet,
 * submits the purchase, and starts whichever recharge channel is chosen when the balance is short.
 */
public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {

    private String mZhuihaoStartqi;                                             //追号起始期号
    private String mGetTouZhuPid;
    private String mLotteryType;
    private String mCurrentPid;
    private int mDingDanSource;
    private ZhiFuData mZhifuData;
    private TextView mRemainMoneyView;                                //显示余额
    private Button mConfirmBtn;
    private LinearLayout mChongzhiView;
    private View mChaeView;                                            //差额单布局
    private TextView mChaeTextView;                                    //显示差额
    private Button mGotoChongzhiBtn;                                //去充值按钮

    private View mHongbaoView;                                        //红包
    private TextView mCurrentPidView;
    private float mRemainMoney;
    /**
     * Whole units, always rounded up from the fractional gap.
     */
    private int mChaeValue = 0;                                                //差额
    private int mQiCount;
    private int mTotalPrice;
    private boolean mIsRengouo = false;
    private boolean mIsJiangcai = false;
    private boolean mIsBasketball = false;
    private String mRengouHid;
    private int mRengouJine;
    private String mLotteryHid;
    private int mHongbaoValue = 0;
    private boolean mIsJiangjinyouhua = false;                        //是否奖金优化
    private boolean mIsStopTouzhuTiShi = false;                        //跳过截止投注的提示
    @Deprecated
    private boolean mIsYichangzhisheng = false;                        //是否异常之神当前奖期
    private TextView mChargeTip;
    private Bundle mbundle;
    private AppConfig mConfig;
    private int mHemaiPrice;
    /**
     * Keyed by charge type as a String, the same keys used for sChargeTypeData.
     */
    private HashMap<String, PayConfigData> mBankConfigList = new HashMap<String, PayConfigData>();        //支付渠道配置
    private boolean hasCancleProgress;                                        //是否取消了加载
    public boolean isWeiXinPay = false;
    private BindingInfo mBindInfo;
    private LotteryRecordControl mlotteryRecordControl;
    private boolean mComeFromGaoJiZhuiHao;                                    //是否是从高级追号过来
    private int mChongZhiMoney;
    /**
     * Filled by message 93 and read by message 1000. A channel's data has to be stored here before
     * its payment page can open.
     */
    private HashMap<String, LDBankData> sChargeTypeData = new HashMap<String, LDBankData>();//按充值方式保存的银行数据
    private BindingInfo bindingInfo;
    private RedPacketInfo redPacketInfo;
    private WeiXinPayHelper weiXinPay;
    private boolean mPidGetCompleted;
    private boolean mMoneyGetCompleted;
    private RedPacketSelect redPacketSelect;
    private String mChargeType;
    private String prepayId;

    /**
     * Created with the activity, this handler runs on the main thread. Each case expects msg.obj
     * to hold the type that belongs to its message code.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is finishing, late replies from background work are dropped, so no
            // dialog or view update runs on a closing screen.
            if(isFinishing()) return;
            // Every message clears the loading state before it is dispatched, including replies
            // posted back from the Alipay thread.
            hideLoadingProgress();
            switch(msg.what){
                case 56:
                    updateChargeList((PayConfigAndBankCardData)msg.obj,msg.arg1);
                    break;
                case 57:
                {
                    if(msg.obj != null && mChargeTip != null){
                        Logger2.verbose("DingDanActivity", "count:" + msg.obj.toString().indexOf("\n"));

                        // The regex "\\\\n" matches a literal backslash followed by n, as sent by
                        // the server. Example: "a\nb", with the backslash as real text, becomes a
                        // line break followed by a space before "b".
                        String str = msg.obj.toString().replaceAll("\\\\n", "\n ");
                        int channelType = Utility.getChannelType();
                        // Channel types 3, 4 and 5 always show the fixed tip string instead of the
                        // server text.
                        if(channelType != 3 && channelType != 5 && channelType != 4){
                            mChargeTip.setText(str);
                        }else {
                            mChargeTip.setText(R.string.chongzhi_tipinfo);
                        }
                    }
                    break;
                }
                case 7:
                {
                    hideLoadingProgress();
                    float zhifuJine;
                    // The amount to pay depends on the order source: 22 uses mHemaiPrice, 23 uses
                    // mRengouJine, and every other source uses mTotalPrice.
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
                    // msg.obj must be a numeric string here. Float.valueOf throws
                    // NumberFormatException on anything else, including null turned into "null".
                    mRemainMoney = Float.valueOf(String.valueOf(msg.obj));
                    Logger2.debug("DingDanActivity", "mHemaiPrice:" + mHemaiPrice);
                    Logger2.debug("DingDanActivity", "mRengouJine:" + mRengouJine);
                    Logger2.debug("DingDanActivity", "mTotalPrice:" + mTotalPrice);
                    Logger2.debug("DingDanActivity", "zhifuJine:" + zhifuJine);
                    Logger2.debug("DingDanActivity", "mDingDanSource:" + mDingDanSource);
                    Logger2.debug("DingDanActivity", "mRemainMoney:" + mRemainMoney);
                    mRemainMoneyView.setText(String.valueOf(mRemainMoney));
                    mChongzhiView.setVisibility(View.GONE);
                    // The payable amount is reduced by the red packet first. Example: 20 payable,
                    // 5 packet and 12.5 balance gives 12.5 < 15, so the gap is ceil(20 - 12.5 - 5)
                    // = ceil(2.5) = 3.
                    if (mRemainMoney < zhifuJine - mHongbaoValue) {
                        //余额不足，显示差额和去充值按钮
                        mGotoChongzhiBtn.setVisibility(View.VISIBLE);
                        mChaeView.setVisibility(View.VISIBLE);
                        // The gap is rounded up to a whole unit, so a top-up of this size always
                        // covers the shortfall instead of leaving a fraction unpaid.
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
                case 8:
                {
                    Logger2.warn("DingDanActivity", "receive MSG_GET_PID");
                    // This flag and the money flag record which of the two initial requests has
                    // answered. Message 64 sets the other one.
                    mPidGetCompleted = true;
                    if(mPidGetCompleted && mMoneyGetCompleted) hideLoadingProgress();
                    // For lottery types 80 and 81, the fetched period is ignored and mCurrentPid
                    // is left unchanged.
                    if("81".equals(mLotteryType) || "80".equals(mLotteryType)){
                        break;
                    }
                    mCurrentPid = String.valueOf(msg.obj);
                    // A pid passed in from the previous screen always wins over the one just
                    // fetched, and it is also the value the chase start is compared against below.
                    if(!TextUtils.isEmpty(mGetTouZhuPid)){
                        //外面已经传递了pid时优先使用
                        Logger2.info("DingDanActivity", "已经有了传递过来的pid ：" + mGetTouZhuPid);
                        mCurrentPid = mGetTouZhuPid;
                    }else {
                        Logger2.info("DingDanActivity", "没有传递过来的pid，使用网络请求到的pid：" + mCurrentPid);
                    }
                    // For orders that come from advanced chase, the period label is left alone
                    // here. Code 111 in the purchase result handles that flow instead.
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
                        // A single period shows only the period number. Two or more periods show
                        // the start period and the chase count.
                        if (mQiCount < 2) {
                            mCurrentPidView.setText("第" + mCurrentPid + "期");
                        } else {
                            mCurrentPidView.setText("自" + mCurrentPid + "期起追号" + mQiCount + "期");
                        }
                    }
                    break;
                }
                case 9:
                {
                    hideLoadingProgress();
                    Logger2.warn("DingDanActivity", "receive MSG_TOUZHU_RESULT");
                    // Layout of the result array: [0] is the code, [1] the hid, [2] the server
                    // message and [3] the next period that can still be bought. Index 3 is only
                    // read for codes 110, 111 and 130.
                    final String[] touzhuResult = (String[]) msg.obj;
                    String code = touzhuResult[0];
                    Logger2.warn("DingDanActivity", "code:" + code);
                    Logger2.warn("DingDanActivity", "hid:" + touzhuResult[1]);
                    // A result without a code is ignored: no dialog, no navigation.
                    if(TextUtils.isEmpty(code)) break;
                    switch(code){
                        case "0":
                        {
                            // On success, the user centre is marked for refresh, the locally saved
                            // picks for this lottery are cleared, open purchase screens are told
                            // to close, and this screen hands over to the success page.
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
                            // gid "10000" is sent only when the deprecated flag is set. That flag
                            // starts as false and is not changed in this handler.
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
                        case "2":
                            showToast("余额不足");
                            Logger2.debug("DingDanActivity","code:"+code);
                            hideLoadingProgress();
                            mPidGetCompleted = true;
                            getPidAndMoneyFromRemote();
                            ClickStatistics.report(DingDanActivity.this, "013", "NOTAFFORD");
                            break;
                        case "1":
                        {
                            ClickStatistics.report(DingDanActivity.this, "012", "NOTLOGIN");
                            Intent it = new Intent();

                            if (mbundle != null) {
                                it.putExtras(mbundle);
                            }

                            it.setClass(DingDanActivity.this, NewLoginActivity.class);
                            StartActvitiyWithAnim(it);
                            break;
                        }
                        case "3":
                            ClickStatistics.report(DingDanActivity.this, "014", mLotteryType);
                            touzhuFailedDialog("支付失败", "当前期已截止!");
                            break;
                        case "110":
                            if(!TextUtils.isEmpty(touzhuResult[3]) && touzhuResult[3].length() >= 3){
                                // Only the last three digits of the period are shown. For the
                                // listed lottery types the hundreds digit is dropped as well.
                                // Example: "1234567" becomes "567", then "67".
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
                        case "111":
                            // Code 111 is only handled for advanced chase orders, and only when
                            // the server supplied a period of at least three characters.
                            if (!mComeFromGaoJiZhuiHao
                                    || TextUtils.isEmpty(touzhuResult[3])
                                    || touzhuResult[3].length() < 3)
                                break;
                            // Both buttons move the chase start to the server's period. Only "确定"
                            // resubmits the order right away.
                            DialogUtils.showChoice(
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
                                // The left button only adopts the server's period. The right one
                                // also sets the skip flag, so the resubmission does not show the
                                // deadline prompt again.
                                DialogUtils.showChoice(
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
                        default:
                            ClickStatistics.report(DingDanActivity.this, "06", touzhuResult[2]);
                            touzhuFailedDialog("支付失败", "失败原因:" + touzhuResult[2]);
                            break;
                    }
                    break;
                }
                case 2:
                    Logger2.warn("DingDanActivity", "receive MSG_EXCEPTION");
                    hideLoadingProgress();
                    ClickStatistics.report(DingDanActivity.this, "011", "接收到异常");
                    // In subscription mode the error is not shown at all. A "null" string is
                    // treated like an empty message and falls back to the generic text.
                    if(!mIsRengouo && msg.obj != null){
                        if(!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())){
                            showToast(msg.obj.toString());
                        }else{
                            showToast(getString(R.string.exception_request_data));
                        }
                    }
                    break;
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
                            // The holder name and ID number are masked before they go to the card
                            // payment screen. The ID is passed only when a name is present.
                            xyk.putExtra("holderName", AccountMasker.convert(xYKChongzhiUserinfo.getName()));
                            xyk.putExtra("identityCode", AccountMasker.convert(xYKChongzhiUserinfo.getIdCard()));
                        }
                        xyk.setClass(DingDanActivity.this, DallanexActivity.class);
                        // The card payment page is started for a result with request code 10000.
                        startActivityForResult(xyk, 10000);
                    }
                    break;
                }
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
                case 29:
                    hideLoadingProgress();
                    dealBindingInfo((BindingInfo) msg.obj);
                    break;
                case 140:
                {
                    //更新版本
                    hideLoadingProgress();
                    if (msg.obj instanceof CallResult) {
                        CallResult localcallResult = (CallResult) msg.obj;
                        // Payment goes ahead only when the update check succeeds and finds no new
                        // version. A found version goes to the upgrade flow, and any other
                        // resultType does nothing.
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
                        // The WAP page is started for a result with request code 801.
                        startActivityForResult(alin, 801);
                    }
                    break;
                }
                case 15:
                    hideLoadingProgress();
                    // If the user cancelled the loading dialog while the order was being created,
                    // Alipay is not launched at all.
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
                case 163:
                    if (msg.obj != null && msg.obj instanceof WeiXinPayHelper.WxPayInfo) {
                        WeiXinPayHelper.WxPayInfo wxpayinfo = (WeiXinPayHelper.WxPayInfo) msg.obj;
                        // The recharge amount is passed as a string alongside the pay info.
                        weiXinPay.pay(wxpayinfo, String.valueOf(mChongZhiMoney));
                    }
                    break;
                case 23://获取银行卡信息成功
                    if(msg.obj != null){
                        mBindInfo = (BindingInfo) msg.obj;
                    }
                    break;
                case 162://微信支付信息
                {
                    if (msg.obj != null
                            && msg.obj instanceof WeiXinPayHelper.WxPayInfo) {
                        WeiXinPayHelper.WxPayInfo wxPayInfo = (WeiXinPayHelper.WxPayInfo) msg.obj;
                        if (!TextUtils.isEmpty(wxPayInfo.url)) {
                            final String url = wxPayInfo.url;
                            // mChargeType must have an entry in mBankConfigList before this
                            // message arrives. An isSdk value of "Y", in any letter case, selects
                            // the SDK route; anything else opens the URL in a web view.
                            if ("Y".equalsIgnoreCase(mBankConfigList.get(mChargeType).getIsSdk())) {//SDK支付
                                prepayId = wxPayInfo.prepayId;
                                if (TextUtils.isEmpty(prepayId)) {
                                    // When the response carries no prepay id, it is taken from the
                                    // prepay_id query parameter of the pay URL.
                                    prepayId = Uri.parse(url).getQueryParameter("prepay_id");
                                }
                                StringBuilder sb = new StringBuilder();
                                // The suffix starts with "&", so the URL is expected to already
                                // carry a query string. Example: "…?x=1" becomes
                                // "…?x=1&type=android".
                                sb.append(url).append("&type=android");
                                String signUrl = sb.toString();
                                com.zwxpay.android.h5_library.manager.a_2 payManager =
                                        new com.zwxpay.android.h5_library.manager.a_2(DingDanActivity.this);
                                payManager.a(signUrl);
                                // Set only on the SDK route; the WAP route leaves it unchanged.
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
                case 1000://获取到支付订单号后，开始银行卡支付页面
                    hideLoadingProgress();
                    if(msg.obj != null && msg.obj instanceof LDBankData){
                        LDBankData lDBankData = (LDBankData) msg.obj;
                        // A response without a user name means no identity is bound yet, so the
                        // bind prompt is shown and no payment page opens.
                        if (TextUtils.isEmpty(lDBankData.getUserName())) {
                            showBindIdMessage(getString(R.string.charge_bind_before));
                            break;
                        }
                        PayConfigData payConfigDataLD;
                        // arg2 picks the charge channel. Channels 1, 2, 7, 10 and 11 each need an
                        // entry in sChargeTypeData, stored earlier by message 93, and the bank
                        // list from this response is copied into that entry. Any other value opens
                        // nothing.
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
                                // NEW_TASK is set on each recharge page intent before it is
                                // started.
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
                case 93:
                {
                    if(msg.obj != null){
                        // arg1 becomes the String key, so it matches the "1", "2", "7", "10" and
                        // "11" keys read back in message 1000 and in mBankConfigList.
                        String chargeType = String.valueOf(msg.arg1);
                        if (msg.obj instanceof LDBankData) {
                            sChargeTypeData.put(chargeType, (LDBankData) msg.obj);
                        } else if (msg.obj instanceof BindingInfo) {
                            bindingInfo = (BindingInfo) msg.obj;
                        }
                        // The config check runs for every non-null payload, even when obj is
                        // neither bank data nor binding info.
                        checkPayConfigData(mBankConfigList.get(chargeType));
                    }
                    break;
                }
                case 174:
                {
                    Logger2.verbose("DingDanActivity", "跟单成功");
                    ZhiFuData zhiFuData = mZhifuData;
                    zhiFuData.getmGid();
                    zhiFuData.getmHid();

                    if(msg.obj != null && msg.obj instanceof String[]){
                        String[] strings = (String[]) msg.obj;
                        // This array is ordered the other way round from the purchase result: [0]
                        // is hid and [1] is gid.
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
                case 175:
                {
                    if(msg.obj != null && msg.obj instanceof String[]){
                        String[] strings = (String[]) msg.obj;
                        Logger2.verbose("DingDanActivity", "支付跟单失败 " + strings[0] + ", desc = " + strings[1]);
                        if (!TextUtils.isEmpty(strings[1])) {
                            DialogUtils.showAlert(DingDanActivity.this, "温馨提示", strings[1], "知道了");
                        } else {
                            DialogUtils.showAlert(DingDanActivity.this, "温馨提示", "服务器出了点小问题，请稍后再试", "知道了");
                        }
                    } else {
                        DialogUtils.showAlert(DingDanActivity.this, "温馨提示", "服务器出了点小问题，请稍后再试", "知道了");
                    }
                    break;
                }
                case 113:
                {
                    //支付宝支付接口返回值
                    Logger2.warn("DingDanActivity", "receive MSG_ALIPAY_PAYMSG");
                    PayResult payResult = new PayResult((String) msg.obj);
                    // The status starts as 4000, so a result that cannot be parsed is reported as
                    // a failed payment, not silently dropped.
                    String resultStatus = "4000";
                    try{
                        resultStatus = payResult.a();
                    }catch (Exception e){
                        //取不到状态时按支付失败处理
                    }
                    Logger2.debug("DingDanActivity", "支付宝返回结果" + msg.obj);
                    Logger2.debug("DingDanActivity", "支付宝返回结果getStatus" + payResult.a());
                    Logger2.debug("DingDanActivity", "支付宝返回结果resultStatus=" + resultStatus);
                    // Only 9000 counts as success. 8000, 4000, 6001 and 6002 each show their own
                    // failure text, and any other status shows nothing.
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
                case 164:
                {
                    if(msg.obj != null && msg.obj instanceof String){
                        String gfbUrl = (String) msg.obj;
                        PayConfigData gfPayConfigData = mBankConfigList.get(mChargeType);
                        // Charge type "21" opens the HTML load page with the channel taken from
                        // arg1. Every other type loads the URL in a web view.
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
                case 160:
                {
                    if(msg.obj != null && msg.obj instanceof AlipayAccountInfo){
                        AlipayAccountInfo accountInfo = (AlipayAccountInfo) msg.obj;
                        gotoAlipayTransferForAndroid(accountInfo);
                    }
                    break;
                }
                case 64://刷新红包信息
                {
                    mMoneyGetCompleted = true;
                    if(mPidGetCompleted && mMoneyGetCompleted) hideLoadingProgress();
                    if (msg.obj != null) {
                        redPacketSelect = (RedPacketSelect) msg.obj;
                    }
                    // Red packets are hidden and the selection is cleared when none are available
                    // or the order chases more than one period. This keeps a packet from being
                    // applied to multi-period chases.
                    if(redPacketSelect == null || redPacketSelect.getAvailableList().isEmpty() || mQiCount > 1){
                        //无可用的红包，或者追号超过一期
                        mHongbaoView.setVisibility(View.GONE);
                        redPacketInfo = null;
                        break;
                    }
                    mHongbaoView.setVisibility(View.VISIBLE);
                    if(redPacketSelect != null && !redPacketSelect.getAvailableList().isEmpty()){
                        ArrayList<RedPacketInfo> mList = redPacketSelect.getAvailableList();
                        // A packet chosen earlier stays selected when its id is still in the new
                        // list, and the fresh list entry replaces the old object. With no earlier
                        // choice, the first available packet is used.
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
                case 40:
                {
                    Logger2.info("DingDanActivity", "MSG_HEMAI_RENGOU_SUCCESS");
                    ClickStatistics.report(DingDanActivity.this, "07", mLotteryType);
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
                case 41:
                    hideLoadingProgress();
                    // Any failure while showing the failure dialog is only logged, so this message
                    // cannot crash the screen.
                    try {
                        if (msg.obj != null) {
                            Utility.showAlertDialog(DingDanActivity.this, "认购失败", "失败原因:" + msg.obj.toString(), "确定");
                            ClickStatistics.report(DingDanActivity.this, "08", msg.obj.toString());
                        } else {
                            showToast("抱歉，购彩失败");
                            ClickStatistics.report(DingDanActivity.this, "08", "未获取到失败原因");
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
                case 179:
                {
                    if (msg.obj != null) {
                        SwiftPassOrder order = (SwiftPassOrder) msg.obj;
                        // App id, amount and order number are stored in AppConfig before the
                        // plugin starts, so they are still readable after control leaves this
                        // screen.
                        mConfig.setPayAppId(order.getAppId());
                        mConfig.setPayMoney(String.valueOf(mChongZhiMoney));
                        mConfig.setPayOrderNo(order.getOrderNo());
                        RequestMsg requestMsg = new RequestMsg();
                        requestMsg.setTokenId(order.getTokenId());
                        requestMsg.setTradeType(MainApplication.WX_APP_TYPE);
                        requestMsg.setAppId(order.getAppId());
                        PayPlugin.unifiedAppPay(DingDanActivity.this, requestMsg);
                    }
                    break;
                }
                case 201:
                {
                    UserCenterFragment.needRefresh = true;
                    Intent successIntent = new Intent(DingDanActivity.this, PurchaseSuccessActivity.class);
                    successIntent.putExtra("jingcai", mIsJiangcai);
                    // Follow purchases always report source 20 to the success page, whatever
                    // mDingDanSource holds.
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
                case 10000://用户session失效
                {
                    // The stored login is cleared even when no message comes with the expiry. The
                    // login screen only opens when there is a message to show.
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

}
