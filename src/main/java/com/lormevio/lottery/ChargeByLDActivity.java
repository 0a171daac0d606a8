/*
 * Shows how much a recharge will credit and lists the user's saved bank cards. The user can pay
 * with one card or, in manage mode, delete cards. Tapping a card sends a RechargeRequest that is
 * given mHandler; a what 3 reply is routed by mChargeType to a confirm screen or a web payment
 * page, and a what 99 reply starts a LianLian payment whose result arrives at mLLHandler. Delete
 * replies arrive as what 102 or 103 and update the list. dealIntent must run before initView
 * because the hint text and the card list are built from the extras it reads.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.LianDongListAdapter;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.LDBankData;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.lottery.recharge.request.RechargeRequest;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.BankPayIdRequest;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the title, manage and add views, and as the adapter's
 * callback for card taps and card deletions.
 */
public class ChargeByLDActivity extends BaseActivity implements View.OnClickListener, LianDongListAdapter.LianDongCallBack {
    private final static String TAG = "ChargeByLDActivity";

    public static final String HOSTER = "HOSETNAME";
    /**
     * This activity reads the bank data under PARAM_CHARGE_VALUE and the amount under
     * PARAM_MONEY_VALUE.
     */
    public static final String PARAM_CHARGE_VALUE = "PARAM_CHARGE_VALUE";
    public static final String PARAM_MONEY_VALUE = "PARAM_MONEY_VALUE";
    private static final String DALLANEX_AES_KEY = "DALLANEX_AES_KEY_PLACEHOLDER";
    private TextView mTitle;
    private TextView mManageView;
    private LDBankData mBankData;
    private String mHosterName;
    private String mChargeTitle;
    private TextView mLdHint;
    private TextView mChargeHint;
    private InnerListView mLiandongListView;
    private LianDongListAdapter mLianDongListAdapter;
    /**
     * True while the list is in manage mode. The adapter's own flag is switched off on pause and
     * back on on resume, so this field is what keeps the mode across those transitions.
     */
    private boolean isManagedMode = false;
    /**
     * Amount in whole yuan taken from the intent, or 0 when the extra is absent; every recharge
     * request sends it as a string.
     */
    private int mChargeValue;
    private String CHARGE_URL;
    private ImageView mClearBtn;
    private EditText mUserCard;
    /**
     * Card last tapped for payment; it is later passed as an extra to ChargeConfirmActivity.
     */
    private BankInfo mUserPickInfo;
    /**
     * Payment channel code from the intent. The values 2, 7, 10 and 11 each select a branch in
     * mHandler, and an empty value stops callBack from sending any request.
     */
    private String mChargeType;

    /**
     * Receives replies for requests built with this handler. It drops messages once the activity
     * is destroyed or finishing, and it hides the loading indicator before any case runs.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            hideLoadingProgress();
            switch (msg.what) {
                case 2:
                    // An arg1 of 1 suppresses the toast; otherwise the message object's text is
                    // shown when it is non-empty.
                    if (msg.arg1 != 1 && !TextUtils.isEmpty(msg.obj.toString())) {
                        showToast(msg.obj.toString());
                    }

                    break;
                case 3:
                    // The reply object is used only when its class matches the current channel.
                    // For example, type 7 with an XYKChongzhiUserinfo does nothing, and the screen
                    // stays open.
                    if (msg.obj != null) {
                        if ("2".equals(mChargeType)) {
                            if (msg.obj instanceof XYKChongzhiUserinfo) {
                                //UMPay充值
                                gotoDallaNex((XYKChongzhiUserinfo) msg.obj);
                            }
                        } else if ("7".equals(mChargeType)) {
                            // 盛付通支付
                            if (msg.obj instanceof SFTChongzhiInfo) {
                                gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
                            }
                        } else if ("10".equals(mChargeType)) {
                            // 易宝支付
                            if (msg.obj instanceof YiBaoRechargeInfo) {
                                gotoYiBaoRecharge((YiBaoRechargeInfo) msg.obj);
                            }
                        } else if ("11".equals(mChargeType)) {
                            // 爱农支付
                            if (msg.obj instanceof AiNongRechargeInfo) {
                                gotoAiNongChargeConfirm((AiNongRechargeInfo) msg.obj);
                            }
                        }
                    }
                    break;
                case 99:
                    hideLoadingProgress();
                    // The message text is the order string for the launcher, which reports back
                    // through mLLHandler rather than this handler.
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        //执行签名操作
                        LianLianPayLauncher launcher = new LianLianPayLauncher(mLLHandler, ChargeByLDActivity.this);
                        launcher.pay(msg.obj.toString(), false);
                    }

                    break;
                case 102:
                    hideLoadingProgress();
                    // A successful delete carries the removed card. Removing it may empty the
                    // list, and the visibility update then leaves manage mode.
                    if (msg.obj != null && mLianDongListAdapter != null) {
                        mLianDongListAdapter.removeBank((BankInfo) msg.obj);
                        showToast("删除银行卡成功！");
                        updateLianDongListVisiablity();
                    }
                    break;
                case 103:
                    hideLoadingProgress();
                    showToast("删除银行卡失败！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the LianLian payment result string. A ret_code of 0000 or 2008 leads to the
     * signature check, a check value of 2 counts as verified, and a result_pay of SUCCESS or
     * PROCESSING counts as paid. Any other ret_code shows ret_msg in a prompt.
     */
    private Handler mLLHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                hideLoadingProgress();
                String result = (String) msg.obj;
                JSONObject json = LianLianResponseParser.parse(result);
                String retCode = json.optString("ret_code");
                String retMsg = json.optString("ret_msg");
                if ("0000".equals(retCode) || "2008".equals(retCode)) {
                    LianLianResultChecker checker = new LianLianResultChecker(result, ChargeByLDActivity.this);
                    if (checker.check() == 2) {
                        //签名成功
                        String resultPay = json.optString("result_pay");
                        if ("SUCCESS".equalsIgnoreCase(resultPay) || "PROCESSING".equalsIgnoreCase(resultPay)) {
                            // When online recharge is open the result screen takes over; otherwise
                            // a local success dialog is shown.
                            if (RechargeConfig.isOnlineRechargeOpen()) {
                                RechargeNavigator.openRechargeResult(getContext());
                            } else {
                                chongzhiSuccess();
                            }
                        } else {
                            commonDialogOneBtn("充值失败", retMsg, "确定", false);
                        }
                    } else {
                        commonDialogOneBtn("充值失败", "您的订单信息已被非法篡改", "确定", false);
                    }
                } else {
                    commonDialogOneBtn("提示", retMsg, "确定", false);
                }
            }
        }
    };
    private CloseSelfReceiver closeSelfReceiver;

    /**
     * Reads all launch extras. A null intent leaves the amount at 0 and the other fields null. The
     * title is stored under the key ?froms=app&pkg=.
     */
    private void dealIntent(Intent intent) {
        if (intent != null) {
            mChargeValue = intent.getIntExtra(PARAM_MONEY_VALUE, 0);
            mBankData = (LDBankData) intent.getSerializableExtra(PARAM_CHARGE_VALUE);
            mChargeTitle = intent.getStringExtra("?froms=app&pkg=");
            mChargeType = intent.getStringExtra("LANDONG_OR_SHENGFUTONG");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_by_ld);
        // The recharge URL is read once here and reused for every card tap.
        CHARGE_URL = AppConfig.getInstance(this).getAddMoneyUrl();
        dealIntent(getIntent());
        initView();

        // Lets other screens close this one by broadcasting
        // com.lormevio.lottery.closechargeactivity; onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.lottery.closechargeactivity");
        closeSelfReceiver = new CloseSelfReceiver();
        registerReceiver(closeSelfReceiver, intentFilter);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.label_center);
        mTitle.setOnClickListener(this);
        mManageView = (TextView) findViewById(R.id.label_manage);
        mManageView.setOnClickListener(this);

        if (!TextUtils.isEmpty(mChargeTitle)) {
            mTitle.setText(mChargeTitle);
        }

        mLdHint = (TextView) findViewById(R.id.charge_ld_hint);
        StringBuilder text = new StringBuilder("本次充值" + mChargeValue + "元");
        if (null != mBankData && mBankData.getRate() > 0) {
            text.append(",收取" + mBankData.getRate() + "%手续费,实际到账");
            // With an amount of 100, a rate of 2 and money of 98, the text becomes
            // 本次充值100元,收取2%手续费,实际到账98元. sign holds everything before 98, so the first span colours
            // that prefix. The second span colours only 98, because its end of length - 1 leaves
            // out the final 元.
            String sign = text.toString();
            text.append(mBankData.getMoney() + "元");
            SpannableString spannable = new SpannableString(text.toString());
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a
            // span is not coloured.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_ld_hint)), 0, sign.length(), 33);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_red)), sign.length(), text.length() - 1, 33);
            mLdHint.setText(spannable);
        } else {
            mLdHint.setText(text.toString());
        }

        // Without bank data the add button gets no listener, the holder name stays null and no
        // card list is built.
        if (null != mBankData) {
            findViewById(R.id.charge_add).setOnClickListener(this);
            mHosterName = mBankData.getUserName();
            // The adapter is created only when at least one card exists, so mLianDongListAdapter
            // stays null for an empty card list.
            if (mBankData.getBankInfos().size() > 0) {
                mLiandongListView = (InnerListView) findViewById(R.id.liandong_list);
                mLianDongListAdapter = new LianDongListAdapter(this, this);
                mLianDongListAdapter.setListData(mBankData.getBankInfos());
                mLiandongListView.setAdapter(mLianDongListAdapter);
                updateLianDongListVisiablity();
            }
        }
    }

    /**
     * Runs only after the adapter exists. With no cards left it hides the manage button and resets
     * manage mode both here and in the adapter; otherwise it shows the button.
     */
    private void updateLianDongListVisiablity() {
        if (mLianDongListAdapter.getCount() < 1) {
            mManageView.setText("管理");
            mManageView.setVisibility(View.GONE);
            isManagedMode = false;
            mLianDongListAdapter.setManageEnabled(isManagedMode);
        } else {
            mManageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the adapter's manage state that onPause turned off, without changing
        // isManagedMode.
        if (mLianDongListAdapter != null && isManagedMode) {
            mLianDongListAdapter.setManageEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLianDongListAdapter != null && isManagedMode) {
            mLianDongListAdapter.setManageEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.label_manage:
                // While manage mode is on, callBack ignores card taps.
                isManagedMode = !isManagedMode;
                mLianDongListAdapter.setManageEnabled(isManagedMode);
                if (isManagedMode) {
                    mManageView.setText("完成");
                } else {
                    mManageView.setText("管理");
                }
                break;
            case R.id.charge_add:
                // Turns off the adapter's manage state before leaving. isManagedMode stays set, so
                // onResume turns the state back on when the user returns.
                if (mLiandongListView != null && mLianDongListAdapter != null && isManagedMode) {
                    mLianDongListAdapter.setManageEnabled(false);
                }
                // Passes on the holder name, channel, bank data and amount under the same keys
                // this activity read them from.
                Intent intent = new Intent(this, ChargeByLdBankActivity.class);
                intent.putExtra(HOSTER, mHosterName);
                intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
                intent.putExtra(PARAM_CHARGE_VALUE, mBankData);
                intent.putExtra(ChargeByLDActivity.PARAM_MONEY_VALUE, mChargeValue);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void callBack(BankInfo bankInfo) {
        // A card tap does nothing in manage mode, without a network, or when no channel type was
        // given.
        if (mLianDongListAdapter.isManageEnabled()) {
            // "充值"按钮不可用
        } else {
            if (isNetConneted()) {
                mUserPickInfo = bankInfo;
                if (!TextUtils.isEmpty(mChargeType)) {
                    showLoadingProgress();
                    // The flag is set on the same object the adapter passed in, because
                    // mUserPickInfo and bankInfo refer to it.
                    mUserPickInfo.setHandleFlag("5");
                    // The request is given mHandler, so its replies are handled there.
                    new RechargeRequest(this, mHandler, CHARGE_URL, String.valueOf(mChargeValue), bankInfo, mChargeType).register2();
                }
            }
        }
    }

    @Override
    public void deleteBank(BankInfo bankInfo) {
        // Both ids are required; if either is missing, a parameter error toast is shown and the
        // card is not deleted.
        if (TextUtils.isEmpty(bankInfo.getBankId()) || TextUtils.isEmpty(bankInfo.getUserPayId())) {
            showToast("参数有误");
            return;
        }
        if (isNetConneted()) {
            showLoadingProgress();
            // The pay type comes from the channel code and the card type. The card type must be an
            // integer string, or parseInt throws NumberFormatException.
            String payType = Utility.getPayType(mChargeType, Integer.parseInt(bankInfo.getCardType().trim()));
            // Replies go to mHandler, whose cases 102 and 103 remove the card or report the
            // failure.
            new BankPayIdRequest(this, mHandler, AppConfig.getInstance(this).getDeleteSignCardUrl(), payType, bankInfo).register2();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter's manage state and unregisters the close receiver before the base
        // class tears down.
        if (mLianDongListAdapter != null && isManagedMode) {
            mLianDongListAdapter.setManageEnabled(false);
        }
        if (closeSelfReceiver != null) {
            unregisterReceiver(closeSelfReceiver);
        }
        hideLoadingProgress();
        super.onDestroy();
    }

    /**
     * Shows a one-button dialog only when msg is non-null. isOver decides whether the button also
     * closes this activity; every call here passes false.
     */
    private void commonDialogOneBtn(String title, String msg, String btnText, final boolean isOver) {
        TwoButtonDialog.Builder builder = null;
        if (null != msg) {
            builder = new TwoButtonDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                    if (isOver) {
                        finish();
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * 充值成功
     */
    private void chongzhiSuccess() {
        // Marks the user centre for a refresh and broadcasts a balance refresh action before the
        // dialog appears.
        UserCenterFragment.needRefresh = true;
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle("充值成功");
        sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
        // DingDanActivity.sIsCharge chooses which message the dialog shows.
        if (DingDanActivity.sIsCharge) {
            // 从订单详情跳过来的
            builder.setMessage("返回个人中心!");
        } else {
            builder.setMessage("恭喜您充值成功!");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Pressing the button hands off to Utility.finishRecharge instead of just
                // finishing this screen.
                Utility.finishRecharge(ChargeByLDActivity.this);
            }
        });
        builder.create().show();
    }


    /**
     * Handles channel 2. With no pay URL it opens the native confirm screen; otherwise it opens a
     * web page that also receives the callback URL, and this activity finishes either way. The
     * keys are crossed against dealIntent: PARAM_MONEY_VALUE carries the picked card,
     * PARAM_CHARGE_VALUE carries the amount, and ?froms=app&pkg= carries the order info.
     */
    private void gotoDallaNex(XYKChongzhiUserinfo xykInfo) {
        if (xykInfo == null) {
            showToast("未获取到信息!");
        } else {
            if (TextUtils.isEmpty(xykInfo.getPayurl())) {
                Intent intentNext = new Intent(ChargeByLDActivity.this, ChargeConfirmActivity.class);
                intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentNext.putExtra("PARAM_MONEY_VALUE", mUserPickInfo);
                intentNext.putExtra("?froms=app&pkg=", xykInfo);
                intentNext.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
                intentNext.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
                startActivity(intentNext);
                ChargeByLDActivity.this.finish();
            } else {
                Intent intent = new Intent(ChargeByLDActivity.this, WebActivity.class);
                intent.putExtra("key_dingdan_chongzhi_wap_url", xykInfo.getPayurl());
                intent.putExtra("WEBPAGE_TITLE", "充值");
                intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
                intent.putExtra("FLAG_FROM_RECHARGE", true);
                intent.putExtra("FLAG_SHOW_SHARE", false);
                intent.putExtra("RECHARGE_CALLBACK", xykInfo.getCallbackurl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                ChargeByLDActivity.this.finish();
            }
        }
    }

    /**
     * Same extras and key usage as the native DallaNex branch.
     */
    private void gotoChargeConfirm(SFTChongzhiInfo sftChongzhiInfo) {
        if (sftChongzhiInfo == null) {
            showToast("未获取到信息!");
        } else {
            // Channel 7 always takes the native confirm route, with no pay URL check.
            Intent intentNext = new Intent(ChargeByLDActivity.this, ChargeConfirmActivity.class);
            intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentNext.putExtra("PARAM_MONEY_VALUE", mUserPickInfo);
            intentNext.putExtra("?froms=app&pkg=", sftChongzhiInfo);
            intentNext.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
            intentNext.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
            startActivity(intentNext);
            ChargeByLDActivity.this.finish();
        }
    }

    /**
     * Same extras and key usage as the native DallaNex branch.
     */
    private void gotoAiNongChargeConfirm(AiNongRechargeInfo aiNongChongzhiInfo) {
        if (aiNongChongzhiInfo == null) {
            showToast("未获取到信息!");
        } else {
            // Channel 11 likewise always opens the native confirm screen.
            Intent intentNext = new Intent(ChargeByLDActivity.this, ChargeConfirmActivity
                    .class);
            intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentNext.putExtra("PARAM_MONEY_VALUE", mUserPickInfo);
            intentNext.putExtra("?froms=app&pkg=", aiNongChongzhiInfo);
            intentNext.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
            intentNext.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
            startActivity(intentNext);
            ChargeByLDActivity.this.finish();
        }
    }

    /**
     * Always opens the web page. Unlike DallaNex, no callback url extra is passed.
     */
    private void gotoYiBaoRecharge(YiBaoRechargeInfo yiBaoInfo) {
        if (yiBaoInfo == null) {
            showToast("未获取到信息!");
        } else {
            // Channel 10 forwards the pay URL without the emptiness check that gotoDallaNex makes,
            // so WebActivity opens for any non-null info.
            String s = yiBaoInfo.getPayUrl();
            Intent i = new Intent(this, WebActivity.class);
            i.putExtra("key_dingdan_chongzhi_wap_url", s);
            i.putExtra("WEBPAGE_TITLE", "充值");
            i.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
            i.putExtra("FLAG_FROM_RECHARGE", true);
            i.putExtra("FLAG_SHOW_SHARE", false);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }

    /**
     * 接收关闭充值界面的广播
     */
    class CloseSelfReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the matching close action finishes the activity; onDestroy then unregisters
            // this receiver.
            if (intent != null && intent.getAction().equals("com.lormevio.lottery.closechargeactivity")) {
                finish();
            }
        }
    }
}
