/*
 * Runs the fourth step of a bank-card recharge: the user enters the card's reserved phone number,
 * and the screen starts a charge request with one of five payment channels. onCreate reads the
 * amount, BankInfo, card number, auth flag and an optional routing string from the intent. A valid
 * phone number enables the submit button. Submitting either uses the routing string it was given
 * or asks the server for one, then starts an inner ApiRequest task. Each task reports back through
 * mHandler, which opens the next screen, the Dallanex SDK or the LianLian launcher. Final results
 * from mLLHandler and onActivityResult go to ChargeConfirmSuccessful, and failures with an order
 * number are reported through RechargeCodeRequest.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.data.XYKChongzhiUserinfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.ApiRequest;
import com.lormevio.net.RechargeCodeRequest;
import com.lormevio.net.RechargeRunnable;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;
import com.dallanex.quickpay.UmpPayInfoBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewChargeFourStepActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key for the routing string, whose underscore-separated parts give the channel
     * name first and the bank id fourth.
     */
    public static final String CHARGEROUTING="CHARGE_ROUTING";
    /**
     * Extra key under which the trimmed phone number is forwarded to NewChargeConfirmActivity.
     */
    public static final String PHONE_NUM="USER_PHONE";
    /**
     * For this request code, onActivityResult reads a replacement BankInfo from the returned
     * "PARAM_MONEY_VALUE" extra and redraws the card label.
     */
    public final static int REQUEST_CODE = 1000;
    private static final boolean DEBUG = false;
    private static final String TAG = "NewChargeFourStepActivity";
    private AppConfig mConfig;
    private EditText mUserPhone;
    private Button mSubmit;
    private ProgressDialog mLoadingProgress;
    private String mChargeRouting;
    /**
     * Amount in whole units, defaulting to 0 when the extra is missing. Each task reads it inside
     * buildEntity, not when it is constructed, so a value clamped by checkRechageValue before the
     * task runs is the one sent.
     */
    private int mChargeValue;
    /**
     * Filled from AppConfig in onCreate, and every inner task posts to it. Tasks therefore have to
     * be created after onCreate.
     */
    private String CHARGE_URL;
    private BankInfo mCheckBankInfo;
    private TextView mCardType;
    private String mCardNumber;
    /**
     * Starts as the intent's auth flag; the 102 routing reply overwrites it with arg1 so that it
     * can be forwarded to the confirm screen.
     */
    private String mCardAuthFlag;
    /**
     * Central callback for all tasks and the routing request: 2 and 17 show an error dialog, 102
     * carries a routing string, 3 carries a parsed channel reply, 99 carries a LianLian payload,
     * and 103 is shown as a toast.
     */
    private WeakHandler mHandler = new WeakHandler(NewChargeFourStepActivity.this) {
        @Override
        public void handleMessage(int what,Message msg) {
            super.handleMessage(what, msg);
            // Messages that arrive after the activity is destroyed or finishing are dropped after
            // clear(), so no dialog or activity is started on a dead window.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // The loading dialog is hidden before any message is handled; case 99 shows it again
            // because the LianLian launcher is still working.
            hideLoading();
            switch (msg.what) {
                // Non-success reply from a task; obj is the server description, and the dialog is
                // shown with isExit false, so confirming only dismisses it.
                case 2: {
                    final int errCode = msg.arg1;
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        showMsg("提示", msg.obj.toString(), false);
                    }
                }
                break;
                // Routing reply: obj is an underscore-separated routing string, arg1 is the card
                // auth flag, and arg2 is used as the maximum amount allowed for this channel.
                case 102: {
                    String s = (String) msg.obj;
                    if (!TextUtils.isEmpty(s)) {
                        int authFlag = msg.arg1;
                        int mChargeValue = msg.arg2;
                        // The string needs at least four parts; temps[0] picks the channel and
                        // temps[3] is the bank id passed to the task.
                        final String temps[] = s.split("_");
                        Logger2.debug(TAG, temps[0]);
                        String chuzhi = mChargeValue + "";

                        // Kept in fields so that gotoChargeConfirm and gotoAiNongChargeConfirm can
                        // forward the bank id and auth flag.
                        mBankId = temps[3];
                        mCardAuthFlag = authFlag + "";
                        // Checks the field mChargeValue against 1..arg2 before going on. For
                        // example, with a field value of 500 and arg2 of 300, the user first sees
                        // a range dialog and the request then goes out with 300.
                        checkRechageValue(mCheckBankInfo.getBankName(),chuzhi, new DingDanActivity.OnNextListener() {
                            @Override
                            public void onNext() {
                                // Channel names map to an index; any other name leaves -1, so no
                                // task is started and only the hidden loading dialog remains.
                                int item = -1;
                                switch (temps[0]) {
                                    //短信
                                    case "lianlianpay":
                                        item = 0;
                                        break;
                                    case "shengpay":
                                        item = 1;
                                        break;
                                    case "dallanex":
                                        item = 2;
                                        break;
                                    case "yeepay":
                                        item = 3;
                                        break;
                                    case "chinagpay":
                                        item = 4;
                                        break;
                                }
                                switch (item) {
                                    case 0: {
                                        // mChargeType is set before the request because case 3
                                        // uses it to decide which reply type to expect. LianLian
                                        // replies come back as 99 or 17 instead of 3.
                                        mChargeType = TYPE_LIANLIAN;
                                        if (isNetConneted()) {
                                            showLoading();
                                            // SmsChargeTask's constructor order is bankId, coupon,
                                            // authFlag, phone, so the card number fills the coupon
                                            // slot and is sent as the "coupon" parameter.
                                            new SmsChargeTask(NewChargeFourStepActivity.this, mHandler, temps[3], mCardNumber, authFlag + "", mPhoneNumber).register2();
                                        }
                                    }
                                    break;
                                    case 1: {
                                        mChargeType = TYPE_SHENGFUTONG;
                                        if (isNetConneted()) {
                                            showLoading();
                                            new SftChargeTask(NewChargeFourStepActivity.this, mHandler, mPhoneNumber, mCardNumber, authFlag + "", temps[3]).register2();
                                        }
                                    }
                                    break;
                                    case 2: {
                                        mChargeType = TYPE_DALLANEX;
                                        if (isNetConneted()) {
                                            showLoading();
                                            new UmpChargeTask(NewChargeFourStepActivity.this, mHandler, mPhoneNumber, mCardNumber, authFlag + "", temps[3]).register2();
                                        }
                                    }
                                    break;
                                    case 3: {
                                        mChargeType = TYPE_YIBAO;
                                        if (isNetConneted()) {
                                            showLoading();
                                            new YiBaoChargeTask(NewChargeFourStepActivity.this, mHandler, mCardNumber, authFlag + "", temps[3]).register2();
                                        }
                                    }
                                    break;
                                    case 4: {
                                        mChargeType = TYPE_AINONG;
                                        if (isNetConneted()) {
                                            showLoading();
                                            new AiNongChargeTask(NewChargeFourStepActivity.this, mHandler, mPhoneNumber, mCardNumber, authFlag + "", temps[3]).register2();
                                        }
                                    }
                                    break;
                                }
                            }
                        });
                    }
                }
                break;
                // A channel reply is routed by the mChargeType set when its task started, and the
                // instanceof check skips a payload of the wrong type. Type "1" has no branch here.
                case 3: {
                    if (!TextUtils.isEmpty(mChargeType)) {
                        if ("2".equals(mChargeType)) {
                            if (msg.obj != null && msg.obj instanceof XYKChongzhiUserinfo) {
                                XYKChongzhiUserinfo mUserinfo = (XYKChongzhiUserinfo) msg.obj;
                                // The UMP apply id is kept as a fallback order number in case the
                                // SDK result intent has no orderId.
                                mLDDingdanhao = mUserinfo.getAplyid();
                                gotoDallaNex((XYKChongzhiUserinfo) msg.obj);
                            }
                        } else if ("7".equals(mChargeType)) {
                            if (msg.obj != null && msg.obj instanceof SFTChongzhiInfo) {
                                gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
                            }
                        }else if("10".equals(mChargeType)){
                            if (msg.obj != null && msg.obj instanceof YiBaoRechargeInfo) {
                                gotoYiBaoRecharge((YiBaoRechargeInfo) msg.obj);
                            }
                        }else if("11".equals(mChargeType)){
                            if (msg.obj != null && msg.obj instanceof AiNongRechargeInfo) {
                                gotoAiNongChargeConfirm((AiNongRechargeInfo)msg.obj);
                            }
                        }
                    }
                }
                break;
                // Shows obj as a toast; the loading dialog is already hidden above.
                case 103: {
                    final String result = (String) msg.obj;
                    showToast(result);
                }
                break;

                // obj is the URL-decoded info string from SmsChargeTask. The launcher is given
                // mLLHandler, which handles the payment outcome.
                case 99: {
                    showLoading();
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        LianLianPayLauncher lianLianPayLauncher = new LianLianPayLauncher(mLLHandler, NewChargeFourStepActivity.this);
                        JSONObject response = LianLianResponseParser.parse(result);
                        // Stored so that mLLHandler can still name the order when the payment
                        // reply has no no_order.
                        mLLDingdanhao = response.optString("no_order");
                        lianLianPayLauncher.pay(result, false);
                    }
                }
                break;
                // SmsChargeTask sends 17 without obj when info is empty, so nothing is shown then;
                // with a desc, the desc appears in a dialog.
                case 17: {
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        showMsg("提示", msg.obj.toString(), false);
                    }
                }
                break;
            }
        }
    };

    /**
     * mBankId comes from the routing string, mLLDingdanhao from the LianLian payload, and
     * mChargeConfirm is the "bank - card type" label shown on the result screen.
     */
    private String mBankId,mLLDingdanhao,
            mChargeConfirm;
    /**
     * Channel codes are kept as strings because case 3 compares mChargeType with string literals
     * of the same values.
     */
    private static final String TYPE_LIANLIAN = "1";
    private static final String TYPE_DALLANEX = "2";
    private static final String TYPE_SHENGFUTONG = "7";// 盛付通
    private static final String TYPE_YIBAO = "10";
    private static final String TYPE_AINONG = "11";
    private String mChargeType;
    /**
     * Receives the LianLian payment reply as a string in obj and turns it into a
     * ChargeConfirmSuccessful screen, or into an alert for specific return codes.
     */
    private Handler mLLHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Replies that arrive while the activity is finishing are ignored, so no result screen
            // is opened twice.
            if (!isFinishing()) {
                hideLoading();

                // When online recharge is open, the shared result page is opened instead, and this
                // activity is not finished here.
                if (RechargeConfig.isOnlineRechargeOpen()) {
                    RechargeNavigator.openRechargeResult(getContext());
                } else {
                    String result = (String) msg.obj;
                    JSONObject response = LianLianResponseParser.parse(result);
                    String retCode = response.optString("ret_code");
                    String retMsg = response.optString("ret_msg");
                    String orderNo = response.optString("no_order");
                    // Falls back to the order number saved in case 99 when the reply does not
                    // carry one.
                    if (TextUtils.isEmpty(orderNo))
                        orderNo = mLLDingdanhao;

                    Intent intent = new Intent(NewChargeFourStepActivity.this, ChargeConfirmSuccessful.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("CHONGZI_VALUE",
                            mChargeValue);
                    intent.putExtra("CHONGZI_CHANNEL",
                            mChargeConfirm);
                    intent.putExtra("CHONGZI_DINGDAN",
                            orderNo);
                    // Failure reports go to this URL, and each is sent only when the network is up
                    // and an order number is known.
                    String rechargeErrorUrl = AppConfig.getInstance(
                            NewChargeFourStepActivity.this).getRechargeErrorUrl();

                    // "0000" and "2008" mean the launcher returned normally; the reply is then
                    // checked with LianLianResultChecker, and only a check result of 2 goes on to
                    // read result_pay.
                    if ("0000".equals(retCode) || "2008".equals(retCode)) {
                        LianLianResultChecker checker = new LianLianResultChecker(result, NewChargeFourStepActivity.this);
                        int ret_code = checker.check();
                        if (ret_code == 2) {
                            String result_pay = response.optString("result_pay");
                            // Both SUCCESS and PROCESSING count as success (state "0"); any other
                            // result_pay is shown with ret_msg as state "-1" and reported.
                            if ("SUCCESS".equalsIgnoreCase(result_pay)
                                    || "PROCESSING".equalsIgnoreCase(result_pay)) {
                                intent.putExtra("CHONGZI_DES",
                                        getResources().getString(R.string.charge_success));
                                intent.putExtra("CHONGZI_STATE", "0");
                            } else {
                                intent.putExtra("CHONGZI_DES", retMsg);
                                intent.putExtra("CHONGZI_STATE", "-1");
                                if (isNetConneted() && !TextUtils.isEmpty(orderNo)) {
                                    new RechargeCodeRequest(NewChargeFourStepActivity.this, null, rechargeErrorUrl, orderNo,
                                            retCode,retMsg).register2();
                                }
                            }
                        } else {
                            // A check result other than 2 shows the fixed LianLian error text and
                            // reports the original retCode and retMsg.
                            intent.putExtra("CHONGZI_DES",
                                    getResources().getString(R.string.charge_lianlian_errormsg));
                            intent.putExtra("CHONGZI_STATE", "-1");
                            if (isNetConneted() && !TextUtils.isEmpty(orderNo)) {
                                new RechargeCodeRequest(NewChargeFourStepActivity.this, null, rechargeErrorUrl, orderNo,
                                        retCode,retMsg).register2();
                            }
                        }
                    } else {
                        intent.putExtra("CHONGZI_DES", retMsg);
                        intent.putExtra("CHONGZI_STATE", "-1");
                        // Every other code is reported except "1006"; for example, "1006" skips
                        // the report but still reaches the alert below.
                        if (!"1006".equals(retCode)&&isNetConneted() && !TextUtils.isEmpty(orderNo)) {
                            new RechargeCodeRequest(NewChargeFourStepActivity.this, null, rechargeErrorUrl, orderNo,
                                    retCode,retMsg).register2();
                        }
                        // For these codes the prepared intent is handed to Utility.showAlert and
                        // the method returns, so this activity stays open; all other codes start
                        // the result screen directly and finish.
                        if ("1006".equals(retCode) || "1900".equals(retCode)
                                || "1901".equals(retCode) || "9700".equals(retCode)
                                || "9701".equals(retCode) || "9702".equals(retCode)
                                || "9703".equals(retCode)||"9704".equals(retCode)) {
                            Utility.showAlert(NewChargeFourStepActivity.this, "提示", retMsg, true, intent);
                            return;
                        }
                    }
                    startActivity(intent);
                    NewChargeFourStepActivity.this.finish();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_charge_four_step);
        mConfig = AppConfig.getInstance(this);
        CHARGE_URL = mConfig.getAddMoneyUrl();
        initView();
        dealIntent(getIntent());
    }
    private void initView() {
        findViewById(R.id.label_center).setOnClickListener(this);
        findViewById(R.id.charge_card_type).setOnClickListener(this);
        findViewById(R.id.charge_info).setOnClickListener(this);

        mCardType = (TextView) findViewById(R.id.charge_card);
        // Placeholder text shown until dealIntent or onActivityResult supplies a BankInfo.
        mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
        mUserPhone = (EditText) findViewById(R.id.charge_phone);

        mSubmit = (Button) findViewById(R.id.charge_next);
        mSubmit.setOnClickListener(this);
        mUserPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the submit button is enabled only while
                // Utility.isPhoneNumber accepts the whole text; it gets the disabled drawable
                // otherwise.
                boolean phone = Utility.isPhoneNumber(s.toString());
                if (phone) {
                    mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
                    mSubmit.setEnabled(true);
                } else {
                    mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
                    mSubmit.setEnabled(false);
                }
            }
        });
    }
    /**
     * A null intent leaves every field at its default. The channel label is built only when
     * BankInfo is present, and refreshBankInfo handles a null BankInfo with the placeholder.
     */
    private void dealIntent(Intent intent) {
        if(intent!=null){
            mChargeRouting = intent.getStringExtra(CHARGEROUTING);
            mChargeValue = intent.getIntExtra("PARAM_MONEY_VALUE", 0);
            mCheckBankInfo = (BankInfo) intent.getSerializableExtra("PARAM_CHARGE_VALUE");
            mCardNumber = intent.getStringExtra("PARAMS_CARD_NUM");
            mCardAuthFlag = intent.getStringExtra("CARD_AUTHFLAG");
            if(mCheckBankInfo!=null)
                mChargeConfirm = mCheckBankInfo.getBankName() + " - " + mCheckBankInfo.getCardTypeName();
            refreshBankInfo(mCheckBankInfo);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title's back control goes through onBackPressed and so asks for confirmation
            // before leaving.
            case R.id.label_center:
                this.onBackPressed();
                break;
            case R.id.charge_info:// 详情
                DialogUtils.showPhoneNoteDialog(this);
                break;
            case R.id.charge_next:// 下一步
                Utility.hideSoftInput(this, view);
                // The phone number is captured at click time and reused later by the 102 handler,
                // so edits after submitting do not reach tasks started from a routing reply.
                mPhoneNumber = mUserPhone.getText().toString();
                if (mPhoneNumber.length() >= 11) {
                    // Requires mCheckBankInfo to be non-null. Authorization flag "0" or card type
                    // "1" uses the routing string from the intent; flag "1" with card type "0"
                    // asks the server for routing; any other combination does nothing.
                    if("0".equals(mCheckBankInfo.getAuthOk())||"1".equals(mCheckBankInfo.getCardType())){
                        if (!TextUtils.isEmpty(mChargeRouting)) {
                            // Only shengpay, dallanex and chinagpay are started from this path;
                            // any other first part leaves item at -1, and no request is made.
                            final String temps[] = mChargeRouting.split("_");
                            int item = -1;
                            switch (temps[0]) {
                                case "shengpay":
                                    item = 0;
                                    break;
                                case "dallanex":
                                    item = 1;
                                    break;
                                case "chinagpay":
                                    item = 2;
                                    break;
                            }
                            switch (item) {
                                case 0: {
                                    mChargeType = TYPE_SHENGFUTONG;
                                    if (isNetConneted()) {
                                        showLoading();
                                        // Uses the auth flag from the intent here, unlike the 102
                                        // path, which uses the server's arg1.
                                        new SftChargeTask(NewChargeFourStepActivity.this, mHandler, mPhoneNumber, mCardNumber, mCardAuthFlag, temps[3]).register2();
                                    }
                                    break;
                                }
                                case 1: {
                                    mChargeType = TYPE_DALLANEX;
                                    if (isNetConneted()) {
                                        showLoading();
                                        new UmpChargeTask(NewChargeFourStepActivity.this, mHandler, mPhoneNumber, mCardNumber, mCardAuthFlag+"", temps[3]).register2();
                                    }
                                    break;
                                }
                                case 2: {
                                    mChargeType = TYPE_AINONG;
                                    if (isNetConneted()) {
                                        showLoading();
                                        new AiNongChargeTask(NewChargeFourStepActivity.this, mHandler, mPhoneNumber, mCardNumber, mCardAuthFlag, temps[3]).register2();
                                    }
                                    break;
                                }
                            }
                        }
                    }else if("1".equals(mCheckBankInfo.getAuthOk())&&"0".equals(mCheckBankInfo.getCardType())){
                        // Card number, BankInfo, amount and phone go to the routing request; a
                        // routing string of the same shape is handled by case 102 of mHandler.
                        getChargeRouting(mCardNumber, mCheckBankInfo, mPhoneNumber);
                    }
                }
                break;
        }
    }
    /**
     * Does nothing offline. Otherwise it shows loading and starts at most one routing request at a
     * time through mRoutingRunnable.
     */
    private void getChargeRouting(String cardNumber,BankInfo info, String mobilePhone) {
        if (isNetConneted()) {
            showLoading();

            // A request still running is left alone, and no second one is started.
            if (mRoutingRunnable != null && mRoutingRunnable.isRunning()) {

            } else {
                // A finished runnable that reports needsAuth gets onComplete before it is dropped
                // and replaced.
                if (mRoutingRunnable != null && mRoutingRunnable.needsAuth()) {
                    mRoutingRunnable.onComplete();
                }
                mRoutingRunnable = null;
                mRoutingRunnable = new RechargeRunnable(this, mHandler, mConfig.getRechargeRoutingUrl(), info,mChargeValue, cardNumber, mobilePhone);
                mRoutingRunnable.register2();
            }
        }
    }
    /**
     * The single routing request in use; getChargeRouting checks it before starting another.
     */
    private RechargeRunnable mRoutingRunnable;
    private String mPhoneNumber;
    /**
     * Redraws the card label as "bank   card type", or the placeholder when no BankInfo is known.
     */
    private void refreshBankInfo(BankInfo bankInfo) {
        if (bankInfo == null) {
            mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));

        } else {
            String cardName = bankInfo.getBankName() + "   " + bankInfo.getCardTypeName();
            mCardType.setText(cardName);
        }
    }
    /**
     * Starts the Dallanex quick-pay SDK with the UMP task's reply; the result comes back in
     * onActivityResult under REQUEST_CODE_DALLANEX.
     */
    private void gotoDallaNex(XYKChongzhiUserinfo mUserinfo) {
        if (mUserinfo == null) {
            showToast("未获取到信息!");
        } else {
            // The card holder and ID number come from the server reply, while the card type and
            // bank id come from the BankInfo chosen earlier; edit flag "0" is passed to the SDK.
            UmpPayInfoBean umpPayInfoBean = new UmpPayInfoBean();
            umpPayInfoBean.setCardHolder(AccountMasker.mask(mUserinfo.getName()));
            umpPayInfoBean.setEditFlag("0");
            umpPayInfoBean.setCardNo(mCardNumber);
            umpPayInfoBean.setMobileId(mUserPhone.getText().toString().trim());//银行预留手机号
            umpPayInfoBean.setIdentityCode(AccountMasker.mask(mUserinfo.getIdCard()));
            // REQUEST_CODE_DALLANEX is passed here and matched in onActivityResult. Name and ID
            // number are decoded with AccountMasker before they are set, while the card number is
            // set as stored.
            com.dallanex.quickpay.QuickPay.startPay(NewChargeFourStepActivity.this,
                    mUserinfo.getTradCode()
                    , mUserinfo.getMercustid(), mCheckBankInfo.getCardType()
                    , mCheckBankInfo.getBankId(), umpPayInfoBean, REQUEST_CODE_DALLANEX);
        }
    }

    /**
     * Moves to NewChargeConfirmActivity for the shengpay channel and finishes, so back does not
     * return to this step.
     */
    private void gotoChargeConfirm(SFTChongzhiInfo mUserinfo) {
        if (mUserinfo == null) {
            showToast(getResources().getString(R.string.charge_duanxin_uget));
        } else {
            Intent intent = new Intent(this, NewChargeConfirmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BANKID", mBankId);
            intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
            // Here the BankInfo is stored under "PARAM_MONEY_VALUE" and the amount under
            // "PARAM_CHARGE_VALUE"; the receiving screen reads them by these keys.
            intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
            intent.putExtra("?froms=app&pkg=", mUserinfo);
            intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
            intent.putExtra(PHONE_NUM, mUserPhone.getText().toString().trim());
            intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
            // Carries the channel code ("7" here, "11" from the AiNong path) so that the confirm
            // screen can tell which reply object it received.
            intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the same extras as gotoChargeConfirm; only the reply object type and the mChargeType
     * value differ.
     */
    private void gotoAiNongChargeConfirm(AiNongRechargeInfo mUserinfo){
        if (mUserinfo == null) {
            showToast(getResources().getString(R.string.charge_duanxin_uget));
        } else {
            Intent intent = new Intent(this, NewChargeConfirmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BANKID", mBankId);
            intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
            intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
            intent.putExtra("?froms=app&pkg=", mUserinfo);
            intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
            intent.putExtra(PHONE_NUM, mUserPhone.getText().toString().trim());
            intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
            intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The YeePay channel pays in a web page: the reply's pay URL opens in WebActivity with share
     * off and the recharge flag set, and this step finishes.
     */
    private void gotoYiBaoRecharge(YiBaoRechargeInfo mUserinfo) {
        if (mUserinfo == null) {
            showToast(getResources().getString(R.string.charge_duanxin_uget));
        } else {
            String mWapPayUrl = mUserinfo.getPayUrl();
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("key_dingdan_chongzhi_wap_url", mWapPayUrl);
            intent.putExtra("WEBPAGE_TITLE", "充值");
            intent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
            intent.putExtra("FLAG_FROM_RECHARGE", true);
            intent.putExtra("FLAG_SHOW_SHARE", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * UMP apply id from case 3, used when the SDK result lacks an orderId.
     */
    private String mLDDingdanhao;
    /**
     * Request code given to QuickPay.startPay and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_DALLANEX = 1002;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE) {
            if (intent != null) {
                mCheckBankInfo = (BankInfo) intent.getSerializableExtra("PARAM_MONEY_VALUE");
                refreshBankInfo(mCheckBankInfo);
            }
        } else if(requestCode==REQUEST_CODE_DALLANEX) {
            // As with LianLian, an open online recharge hands over to the shared result page and
            // leaves this activity open.
            if(RechargeConfig.isOnlineRechargeOpen()) {
                RechargeNavigator.openRechargeResult(getContext());
            } else {
                // Each extra is read only when the result intent exists, so a cancelled SDK call
                // with no intent yields null for all three.
                String resultCode1 = intent != null ? intent.getStringExtra("umpResultCode") : null;
                String resultMessage = intent != null ? intent.getStringExtra("umpResultMessage") : null;
                String orderId = intent != null ? intent.getStringExtra("orderId") : null;
                // Logs the activity result code with the SDK's message, code and order id.
                Logger2.info("NewChargeFourStepActivity", resultCode
                        + " umpResultMessage:" + resultMessage
                        + "\n umpResultCode:" + resultCode1
                        + "\n orderId:" + orderId);
                if (TextUtils.isEmpty(orderId))
                    orderId = mLDDingdanhao;
                Intent intent2 = new Intent(this, ChargeConfirmSuccessful.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("CHONGZI_VALUE", mChargeValue);
                intent2.putExtra("CHONGZI_CHANNEL", mChargeConfirm);
                intent2.putExtra("CHONGZI_DINGDAN",orderId);
                intent2.putExtra("CHONGZI_DES", resultMessage);
                // A missing result intent or umpResultCode is treated as a failed result.
                if ("0000".equals(resultCode1)) {
                    intent2.putExtra("CHONGZI_STATE", "0");
                    // Marks the user center for refresh after a successful recharge.
                    UserCenterFragment.needRefresh = true;
                } else {
                    intent2.putExtra("CHONGZI_STATE", "-1");
                    // Failed results are reported only with a network connection and an order
                    // number, whether from the SDK or from mLDDingdanhao.
                    if (isNetConneted() && !TextUtils.isEmpty(orderId)) {
                        String rechargeErrorUrl = AppConfig.getInstance(NewChargeFourStepActivity.this).getRechargeErrorUrl();
                        new RechargeCodeRequest(NewChargeFourStepActivity.this, null, rechargeErrorUrl, orderId,
                                resultCode1, resultMessage).register2();
                    }
                    // For these SDK codes the result intent goes to Utility.showAlert and the
                    // method returns without finishing, as in mLLHandler.
                    if ("1001".equals(resultCode1) || "00060723".equals(resultCode1)
                            || "00060792".equals(resultCode1)|| "00060794".equals(resultCode1)) {
                        Utility.showAlert(NewChargeFourStepActivity.this,
                                "提示", resultMessage, true, intent2);
                        return;
                    }
                }

                startActivity(intent2);
                NewChargeFourStepActivity.this.finish();
            }
        }
    }
    /**
     * Confirmation dialog shown on back: cancel only closes the dialog, and confirm also finishes
     * this activity.
     */
    private void showMsg() {
        // 自定义对话框样式
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认取消添加银行卡？");
        builder.setNegativeButton(getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        PopTextDialog dialog = builder.create();
        dialog.show();
    }
    @Override
    public void onBackPressed() {
        showMsg();
    }
    /**
     * Reuses a single ProgressDialog; it is created once and then shown again only when it is not
     * already visible.
     */
    private void showLoading() {
        if (mLoadingProgress == null) {
            mLoadingProgress = Utility.showLoadingDialog(this);
        } else {
            if (!mLoadingProgress.isShowing()) {
                mLoadingProgress.show();
            }
        }
    }

    /**
     * Safe to call repeatedly; it dismisses only a dialog that exists and is showing.
     */
    private void hideLoading() {
        if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
            mLoadingProgress.dismiss();
        }
    }

    /**
     * Allows amounts from 1 up to dingping. Inside the range it calls the listener at once;
     * outside it, the listener runs only after the user acknowledges a dialog that sets the amount
     * to the maximum.
     */
    private void checkRechageValue(String bankName, final String dingping, final DingDanActivity.OnNextListener listener) {
        int money = mChargeValue;
        double min = Double.parseDouble("1");
        double max = Double.parseDouble(dingping);
        // For example, with a maximum of 200: 150 passes straight through, while 0 (the default
        // when the extra was missing) or 250 shows the dialog.
        if (money >= min && money <= max) {
            if (listener != null) {
                listener.onNext();
            }
        } else {
            // The text names the bank and the fixed minimum of 1 and the maximum from dingping.
            String desc = bankName + " 每次最低充值1元，每次最高充值" + dingping + "元";
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(desc);
            builder.setPositiveButton("知道了",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A decimal maximum is cut to whole units first, because
                            // Integer.parseInt would throw on "200.50".
                            String max = dingping;
                            if(!TextUtils.isEmpty(max)&&max.contains("."))
                                max = splitMoney(max);
                            // After this, every later buildEntity sends the clamped maximum as
                            // "addmoney".
                            mChargeValue = Integer.parseInt(max);
                            if (listener != null) {
                                listener.onNext();
                            }
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Keeps the integer part and raises anything below 1 to 1: "200.50" gives "200" and "0.99"
     * gives "1". A string with no dot returns its whole value.
     */
    private String  splitMoney(String money){
        String temp[] = money.split("\\.");
        int monei = Integer.parseInt(temp[0]);
        if(monei<1){
            money="1";
        }else{
            money = temp[0];
        }
        return money;
    }
    /**
     * Generic one-button dialog; with isExit true, confirming also calls Utility.exitApp.
     */
    private void showMsg(String t, String content, final boolean isExit) {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle(t);
        builder.setMessage(content);
        builder.setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isExit)
                    Utility.exitApp(NewChargeFourStepActivity.this);
            }
        });
        PopTextDialog dialog = builder.create();
        // The dialog was just created, so this check passes and the dialog is shown.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    /**
     * YeePay charge request; its success reply carries a pay URL that case 3 opens through
     * gotoYiBaoRecharge.
     */
    class YiBaoChargeTask extends ApiRequest {

        private String cardNo;
        private String authFlag;
        private String bankId;

        public YiBaoChargeTask(Context ctx, Handler cb, String cardNo, String authFlag, String bankId) {
            super(ctx, cb, CHARGE_URL);
            this.cardNo = cardNo;
            this.authFlag = authFlag;
            this.bankId = bankId;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            // Starts from the base request's parameter list and appends channel fields.
            List<BasicNameValuePair> params = getParams();
            params.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            params.add(new BasicNameValuePair("cardAuthFlag", authFlag));// 卡的认证标示
            // For this channel the card number and callback URL are inside the BankInfo check too,
            // so without BankInfo only amount and auth flag are sent.
            if (mCheckBankInfo != null) {
                params.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));// 银行ID
                params.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));// 银行卡类型
                params.add(new BasicNameValuePair("cardno", AccountMasker.mask(cardNo)));
                params.add(new BasicNameValuePair("bankid", bankId));
                // The web callback URL is looked up from the app's channel source.
                params.add(new BasicNameValuePair("webcallbackurl", UrlConfig.getSourceUrl(AppConfig.getInstance(getContext()).getChannelSource())));
            }
            return new UrlEncodedFormEntity(params, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String retCode, String desc) throws XmlPullParserException, IOException {
            super.parseBody(parser, retCode, desc);

            // This endpoint uses "1" for success, while the other charge tasks use "0".
            if("1".equals(retCode)){
                Message msg;
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束，一直循环
                    String nodeName = parser.getName();// 获取解析器当前指向的节点名称
                    switch (eventType) {
                        case XmlPullParser.START_TAG: // 当前等于开始节点
                            // Each row start tag posts its own message 3; the break leaves only
                            // the switch, so the scan continues to the end of the document.
                            if ("row".equals(nodeName)) {
                                YiBaoRechargeInfo mUserinfo = new YiBaoRechargeInfo();
                                mUserinfo.setCode(retCode);
                                mUserinfo.setCustomerNo(parser.getAttributeValue(null, "customerno"));
                                mUserinfo.setRequestId(parser.getAttributeValue(null, "requestid"));
                                mUserinfo.setExternalId(parser.getAttributeValue(null, "externalid"));
                                mUserinfo.setAmount(parser.getAttributeValue(null, "amount"));
                                mUserinfo.setPayUrl(parser.getAttributeValue(null, "payurl"));
                                mUserinfo.setWebCallbackUrl(parser.getAttributeValue(null, "webcallbackurl"));
                                msg = Message.obtain();
                                msg.obj = mUserinfo;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                                break;
                            }
                    }
                    eventType = parser.next(); // 进入下一个元素
                }
            }else{
                Message msg = Message.obtain();
                msg.obj = desc;
                // Any non-success code must be numeric; Integer.parseInt throws on a non-numeric
                // code.
                msg.arg1 = Integer.parseInt(retCode.trim());
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }
    }
    /**
     * Shengpay charge request; a success row yields apply id and session token for the confirm
     * screen.
     */
    class SftChargeTask extends ApiRequest {

        private String phone;
        private String cardNo;
        private String authFlag;
        private String bankId;

        public SftChargeTask(Context ctx, Handler cb, String phone,
                             String cardNo, String authFlag, String bankId) {
            super(ctx, cb, CHARGE_URL);
            this.phone = phone;
            // Spaces are removed from the card number before it is stored and sent.
            cardNo = cardNo.replaceAll(" ", "");
            this.cardNo = cardNo;
            this.authFlag = authFlag;
            this.bankId = bankId;
        }

        @Override
        protected HttpEntity buildEntity()
                throws UnsupportedEncodingException {
            List<BasicNameValuePair> params = getParams();
            params.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            if (mCheckBankInfo != null) {
                params.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));// 银行ID
                params.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));// 银行卡类型
                params.add(new BasicNameValuePair("bankid", bankId));
            }
            params.add(new BasicNameValuePair("cardAuthFlag", authFlag));
            params.add(new BasicNameValuePair("cardno", AccountMasker
                    .mask(cardNo)));
            // The phone is passed through AccountMasker.mask before being sent as "mobile".
            params.add(new BasicNameValuePair("mobile", AccountMasker.mask(phone)));
            return new UrlEncodedFormEntity(params, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String retCode,
                                 String desc) throws XmlPullParserException, IOException {
            super.parseBody(parser, retCode, desc);
            if ("0".equals(retCode)) { // 操作成功
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束，一直循环
                    String nodeName = parser.getName();// 获取解析器当前指向的节点名称
                    switch (eventType) {
                        case XmlPullParser.START_TAG: // 当前等于开始节点
                            if ("row".equals(nodeName)) {
                                Message msg;
                                SFTChongzhiInfo mUserinfo = new SFTChongzhiInfo();
                                mUserinfo.setApplyid(parser.getAttributeValue(null, "applyid"));
                                mUserinfo.setSessionToken(parser.getAttributeValue(null, "sessionToken"));
                                msg = Message.obtain();
                                msg.obj = mUserinfo;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                                break;
                            }
                    }
                    eventType = parser.next(); // 进入下一个元素
                }
            } else {
                Message msg = Message.obtain();
                msg.obj = desc;
                msg.arg1 = Integer.parseInt(retCode.trim());
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }
    }
    /**
     * UMP (Dallanex) charge request; a success row holds the fields QuickPay.startPay needs.
     */
    class UmpChargeTask extends ApiRequest {

        private String phone;
        private String cardNo;
        private String authFlag;
        private String bankId;

        public UmpChargeTask(Context ctx, Handler cb, String phone, String cardNo,
                             String authFlag, String bankId) {
            super(ctx, cb, CHARGE_URL);
            this.phone = phone;
            // Spaces are removed from the card number, as in SftChargeTask.
            this.cardNo = cardNo.replaceAll(" ", "");
            this.authFlag = authFlag;
            this.bankId = bankId;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            List<BasicNameValuePair> params = getParams();
            params.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            if (mCheckBankInfo != null) {
                params.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));// 银行ID
                params.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));// 银行卡类型
                params.add(new BasicNameValuePair("bankid", bankId));
            }
            params.add(new BasicNameValuePair("cardAuthFlag", authFlag));
            params.add(new BasicNameValuePair("cardno", AccountMasker.mask(cardNo)));
            // Only this channel sends handleflag "1".
            params.add(new BasicNameValuePair("handleflag", "1"));
            params.add(new BasicNameValuePair("mobile", AccountMasker.mask(phone)));
            return new UrlEncodedFormEntity(params, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String retCode, String desc) throws XmlPullParserException, IOException {
            super.parseBody(parser, retCode, desc);
            if ("0".equals(retCode)) { // 操作成功
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束，一直循环
                    String nodeName = parser.getName();// 获取解析器当前指向的节点名称
                    switch (eventType) {
                        case XmlPullParser.START_TAG: // 当前等于开始节点
                            if ("row".equals(nodeName)) {
                                Message msg;
                                XYKChongzhiUserinfo mUserinfo = new XYKChongzhiUserinfo();
                                // The server's tradeno becomes the trade code, and cardid becomes
                                // the ID number that gotoDallaNex passes to the SDK.
                                mUserinfo.setTradCode(parser.getAttributeValue(null, "tradeno"));
                                mUserinfo.setName(parser.getAttributeValue(null, "realname"));
                                mUserinfo.setMercustid(parser.getAttributeValue(null, "mercustid"));
                                mUserinfo.setIdCard(parser.getAttributeValue(null, "cardid"));
                                mUserinfo.setAplyid(parser.getAttributeValue(null, "applyid"));
                                msg = Message.obtain();
                                msg.obj = mUserinfo;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                                break;
                            }
                    }
                    eventType = parser.next(); // 进入下一个元素
                }
            } else {
                Message msg = Message.obtain();
                msg.obj = desc;
                msg.arg1 = Integer.parseInt(retCode.trim());
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }
    }
    /**
     * chinagpay charge request; the card number is kept as given, with spaces not removed.
     */
    class AiNongChargeTask extends ApiRequest{
        private String phone;
        private String cardNo;
        private String authFlag;
        private String bankId;

        public AiNongChargeTask(Context ctx, Handler cb, String phone, String cardNo,
                                String authFlag, String bankId) {
            super(ctx, cb, CHARGE_URL);
            this.phone = phone;
            this.cardNo = cardNo;
            this.authFlag = authFlag;
            this.bankId = bankId;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            List<BasicNameValuePair> params = getParams();
            params.add(new BasicNameValuePair("addmoney", mChargeValue+""));
            params.add(new BasicNameValuePair("cardAuthFlag", authFlag));//卡的认证标示
            if (mCheckBankInfo!=null) {
                params.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));// 银行ID
                params.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));// 银行卡类型
                params.add(new BasicNameValuePair("bankid", bankId));
            }
            // Card number and phone go through AccountMasker.mask into local copies, leaving the
            // fields unchanged.
            String cardNo = AccountMasker.mask(this.cardNo);
            String mobile = AccountMasker.mask(this.phone);
            params.add(new BasicNameValuePair("cardno", cardNo));
            params.add(new BasicNameValuePair("mobile", mobile));
            Logger2.debug(TAG, "constructEntity: " + params.toString());
            return new UrlEncodedFormEntity(params, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String retCode, String desc) throws XmlPullParserException, IOException {
            super.parseBody(parser, retCode, desc);
            if ("0".equals(retCode)) {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束，一直循环
                    String nodeName = parser.getName();// 获取解析器当前指向的节点名称
                    switch (eventType) {
                        case XmlPullParser.START_TAG: // 当前等于开始节点
                            if ("row".equals(nodeName)) {
                                AiNongRechargeInfo mUserinfo = new AiNongRechargeInfo();
                                // The row's trade_no and applyid become the reply object forwarded
                                // by gotoAiNongChargeConfirm.
                                mUserinfo.setTradeNo(parser.getAttributeValue(null, "trade_no"));
                                mUserinfo.setApplyId(parser.getAttributeValue(null, "applyid"));
                                Message msg = Message.obtain();
                                msg.obj = mUserinfo;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                                break;
                            }
                    }
                    eventType = parser.next(); // 进入下一个元素
                }
            } else {
                Message msg = Message.obtain();
                msg.obj = desc;
                msg.arg1 = Integer.parseInt(retCode.trim());
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }
    }
    /**
     * LianLian charge request. Its reply is read from a Resp element rather than from retCode, and
     * it produces message 99 or 17 instead of 3.
     */
    private class SmsChargeTask extends ApiRequest {
        private String bankId;
        private String authFlag;
        private String coupon;
        private String phone;

        /**
         * The second argument is stored as coupon and sent under that name; the 102 handler passes
         * the card number here.
         */
        public SmsChargeTask(Context ctx, Handler callback, String bankId,
                             String coupon, String authFlag, String phone) {
            super(ctx, callback, CHARGE_URL);
            this.coupon = coupon;
            this.bankId = bankId;
            this.authFlag = authFlag;
            this.phone = phone;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            List<BasicNameValuePair> params = getParams();
            params.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            params.add(new BasicNameValuePair("cardAuthFlag", authFlag));// 卡的认证标示
            if (mCheckBankInfo != null) {
                params.add(new BasicNameValuePair("bankCode", mCheckBankInfo
                        .getBankId()));// 银行ID
                params.add(new BasicNameValuePair("cardtype", mCheckBankInfo
                        .getCardType()));// 银行卡类型
            }
            // Unlike the other tasks, bankid is sent even when BankInfo is missing.
            params.add(new BasicNameValuePair("bankid", bankId));
            params.add(new BasicNameValuePair("coupon", AccountMasker
                    .mask(coupon)));
            params.add(new BasicNameValuePair("mobile", AccountMasker.mask(phone)));
            return new UrlEncodedFormEntity(params, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String retCode,
                                 String desc) throws XmlPullParserException, IOException {
            super.parseBody(parser, retCode, desc);
            // retCode is not checked here; the outcome comes only from the Resp element's code
            // attribute.
            int eventType = parser.getEventType();
            Message msg;
            while (XmlPullParser.END_DOCUMENT != eventType) { // 文档结束
                String nodeName = parser.getName();// 获取解析器当前指向的节点名称
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("Resp".equals(nodeName)) {// 节点名称等于resp
                            // The Resp element must carry a code attribute, because a missing one
                            // gives null and equals would throw.
                            if (parser.getAttributeValue(null, "code").equals(
                                    "0")) {
                                String temp = parser.getAttributeValue(null,
                                        "info");
                                if (TextUtils.isEmpty(temp)) {
                                    msg = Message.obtain();
                                    msg.what = 17;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg = Message.obtain();
                                    msg.what = 99;
                                    // The info attribute is URL-decoded as UTF-8 before it goes to
                                    // case 99, which parses it and hands it to the LianLian
                                    // launcher.
                                    msg.obj = URLDecoder.decode(temp, "UTF-8");
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                msg = Message.obtain();
                                msg.what = 17;
                                msg.obj = parser.getAttributeValue(null, "desc");
                                mHandler.sendMessage(msg);
                            }
                        } else if ("applyid".equals(nodeName)) {
                            // An applyid element's value is stored in RechargeConfig as the
                            // recharge order, separately from the Resp handling.
                            RechargeConfig.setRechargeOrder(parser.getAttributeValue(null, "value"));
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }
    }

}
