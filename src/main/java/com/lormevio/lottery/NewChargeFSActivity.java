/*
 * Collects a bank card number for a recharge of the amount passed in the starting intent, looks up
 * the card's bank info, asks the server for a charge routing, and then either sends a payment
 * request itself or hands off to a later step activity. The network runnables and the two inner
 * ApiRequest tasks post results to mHandler, whose switch on msg.what picks the next step. The
 * click handler and the handler share mCheckBankInfo, mCardBinCode, mCardNumber and mChargeValue.
 * Pressing next before any card info exists starts the lookup and sets isSTime, so the lookup
 * reply carries on to routing by itself. Payment SDK results come back on mLLHandler, which builds
 * the result screen.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.BankInfo;
import com.lormevio.data.YiBaoRechargeInfo;
import com.lormevio.lottery.base.utils.NumberParser;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.net.ApiRequest;
import com.lormevio.net.QueryBankCardRunnable;
import com.lormevio.net.RechargeResultReportRunnable;
import com.lormevio.net.RechargeRunnable;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.zenbevio.pay.utils.LianLianPayLauncher;
import com.lormevio.zenbevio.pay.utils.LianLianResponseParser;
import com.lormevio.zenbevio.pay.utils.LianLianResultChecker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewChargeFSActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Gates the debug log of request parameters in ChargeApplyTask.buildEntity; while it is false
	 * that log line never runs.
	 */
	private static final boolean DEBUG = false;
    /**
     * Request code for BankSelectionActivity. onActivityResult only accepts results carrying this
     * code.
     */
    public static final int REQUEST_CODE = 1000;

    /**
     * Intent extra key for the holder name that dealIntent masks and shows in mHosterHint.
     */
    public static final String HOSTER_NAME = "hoster_name";

    /**
     * Extra key set to the string "true" on every launch of NewChargeThreeStepActivity from this
     * screen.
     */
    public static final String FROM_FIRST_STEP = "FROM_FIRST_STEP";

    private static final String TAG = "NewChargeFSActivity";

    private Button mSubmit;

    /**
     * Charge request URL from AppConfig, read in onCreate. Both ChargeApplyTask and
     * ChargeOrderTask post to it, so it must be set before either task is built.
     */
    private String CHARGE_URL;

    /**
     * Card lookup URL handed to each QueryBankCardRunnable built in checkBankInfo.
     */
    private String mCardBinURL;

    private AppConfig mConfig;

    /**
     * Card number with spaces removed. It is saved only when next is pressed with at least 8
     * digits, and the handler later reads it for routing and for the extras of the next step.
     */
    private String mCardNumber;

    /**
     * Amount from the PARAM_MONEY_VALUE extra, 0 when the extra is absent. A value of 0 blocks the
     * next button with a toast. checkRechageValue may replace it with the routing's maximum.
     */
    private int mChargeValue;

    /**
     * Card lookup in flight or last finished; checkBankInfo replaces it only when it is not
     * running.
     */
    private QueryBankCardRunnable mCarBinRunnable;

    /**
     * Card info from a lookup reply (message 88) or from the bank selection screen. While it is
     * null, pressing next triggers a lookup instead of routing.
     */
    private BankInfo mCheckBankInfo;

    private TextView mHosterHint;

    /**
     * Routing request in flight or last finished; getChargeRouting replaces it only when it is not
     * running.
     */
    private RechargeRunnable mRoutingRunnable;

    /**
     * Order number taken from the payment payload in message 99. mLLHandler uses it when the SDK
     * result has no no_order field.
     */
    private String mLLDingdanhao;

    private EditText mUserCard;

    private ImageView mClearBtn;

    private TextView mCardType;

    private LinearLayout mLayoutCardType;

    /**
     * Set when next is pressed before card info exists. While it is true, a lookup reply (message
     * 88) goes straight on to routing, and a failed lookup with arg1 -1 (message 86) shows its
     * text as a toast.
     */
    private boolean isSTime = false;

    /**
     * Bank name and card type name joined by " - ", sent to the result screen as CHONGZI_CHANNEL.
     */
    private String mChargeConfirm;

    /**
     * Set to "10" just before ChargeOrderTask is sent. Message 3 is acted on only while it holds
     * that value.
     */
    private String mChargeType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_charge_fs);
        // The config must be loaded before the two URLs below are read, and both URLs must be set
        // before any lookup or task can start.
        mConfig = AppConfig.getInstance(this);
        mCardBinURL = mConfig.getCheckBankCardBinUrl();
        CHARGE_URL = mConfig.getAddMoneyUrl();
        initView();
        // Runs after initView because dealIntent writes into mHosterHint.
        dealIntent(getIntent());
    }

    /**
     * Finds the views and attaches the click listener and the card number watcher. The watcher
     * also enables or disables mSubmit and shows or hides mClearBtn.
     */
    private void initView()
    {
        findViewById(R.id.label_center).setOnClickListener(this);
        findViewById(R.id.label_right).setOnClickListener(this);
        findViewById(R.id.charge_info_user).setOnClickListener(this);
        findViewById(R.id.charge_card_type).setOnClickListener(this);
        mUserCard = (EditText) findViewById(R.id.charge_number);
        mUserCard.setHint(getString(R.string.charge_number_hint));
        mClearBtn = (ImageView) findViewById(R.id.charge_clear);
        mClearBtn.setOnClickListener(this);
        mUserCard.addTextChangedListener(new CardNumberWatcher());
        mSubmit = (Button) findViewById(R.id.charge_next);
        mSubmit.setOnClickListener(this);
        mCardType = (TextView) findViewById(R.id.charge_card);
        mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
        mHosterHint = (TextView) findViewById(R.id.charge_hosterhint);
        mLayoutCardType = (LinearLayout) findViewById(R.id.layout_charge_card);
    }

    private void dealIntent(Intent intent)
    {
        if (intent != null)
        {
            // A missing amount leaves mChargeValue at 0, which onClick later rejects.
            mChargeValue = intent.getIntExtra("PARAM_MONEY_VALUE", 0);
            String hostName = intent.getStringExtra(HOSTER_NAME);
            // Names of one character, or empty ones, are not shown, so the layout's own hint text
            // stays.
            if (!TextUtils.isEmpty(hostName) && hostName.length() > 1)
            {
                // The first character is replaced by an asterisk; for example "ABC" becomes "*BC".
                hostName = "*" + hostName.substring(1);
                mHosterHint.setText(hostName);
            }
        }
    }

    /**
     * Starts a card lookup only when the network is up and no lookup is running. A call made while
     * a lookup runs is dropped, so the caller's loading spinner waits on the earlier reply. The
     * reply is handled in mHandler, where messages 88, 84 and 86 update mCheckBankInfo,
     * mCardBinCode and the card-type row.
     */
    private void checkBankInfo(String cardNumber)
    {
        if (isNetConneted() && (mCarBinRunnable == null || !mCarBinRunnable.isRunning()))
        {
            // A finished runnable that reports needsAuth is completed before it is replaced.
            if (mCarBinRunnable != null && mCarBinRunnable.needsAuth())
            {
                mCarBinRunnable.onComplete();
            }
            mCarBinRunnable = null;
            mCarBinRunnable = new QueryBankCardRunnable(NewChargeFSActivity.this, mHandler, mCardBinURL, cardNumber);
            mCarBinRunnable.register2();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Handles back, the holder info dialog, bank selection, clearing the field, next, and
        // opening bank card management.
        switch (v.getId())
        {
        case R.id.label_center:
            onBackPressed();
            break;
        case R.id.charge_info_user:
            DialogUtils.showChargeHosterDialog(this);
            break;
        case R.id.charge_card_type:
            // The chosen bank comes back in onActivityResult under REQUEST_CODE.
            startActivityForResult(new Intent(NewChargeFSActivity.this, BankSelectionActivity.class), REQUEST_CODE);
            break;
        case R.id.charge_clear:
            // 清除
            if (mUserCard != null)
                mUserCard.setText("");
            break;
        case R.id.charge_next:
            // Spaces added by CardNumberWatcher are removed. With fewer than 8 digits nothing
            // happens, even though the watcher enables the button from 11 characters.
            final String cardNumber = mUserCard.getText().toString().replaceAll(" ", "");
            if (cardNumber.length() >= 8)
            {
                mCardNumber = cardNumber;
                if (mChargeValue == 0)
                {
                    showToast(getResources().getString(R.string.charge_value_error));
                    return;
                }
                // First press without card info: with network it starts a lookup whose reply
                // continues the flow through isSTime; offline it shows the manual card-type row
                // instead.
                if (mCheckBankInfo == null)
                {
                    isSTime = true;
                    if (isNetConneted())
                    {
                        showLoadingProgress();
                        checkBankInfo(cardNumber);
                        break;
                    }else{
                        mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
                        mLayoutCardType.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                // Only codes 0 and 102 act. The initial value -100, or any other arg1 stored from
                // message 86, leaves the press with no effect.
                switch (mCardBinCode)
                {
                case 0:
                    // Routing is requested when authOk is "0" or cardType is "1". The pair authOk
                    // "1" with cardType "0" skips routing and opens the four-step screen. Any
                    // other pair, such as authOk "2" with cardType "0", does nothing.
                    if ("0".equals(mCheckBankInfo.getAuthOk()) || "1".equals(mCheckBankInfo.getCardType()))
                    {
                        getChargeRouting(cardNumber, mCheckBankInfo);
                    }else if("1".equals(mCheckBankInfo.getAuthOk()) && "0".equals(mCheckBankInfo.getCardType())){
                    	Intent intent = new Intent(NewChargeFSActivity.this, NewChargeFourStepActivity.class);
            			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			intent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
            			intent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
            			intent.putExtra("PARAMS_CARD_NUM", cardNumber);
            			startActivity(intent);
            			finish();
                    }
                    break;
                case 102:// 暂不识别银行卡卡bin
                    // Same test as case 0, but the non-routing branch opens the three-step screen
                    // with FROM_FIRST_STEP set.
                    if ("0".equals(mCheckBankInfo.getAuthOk()) || "1".equals(mCheckBankInfo.getCardType()))
                    {
                        getChargeRouting(cardNumber, mCheckBankInfo);
                    }else if("1".equals(mCheckBankInfo.getAuthOk()) && "0".equals(mCheckBankInfo.getCardType())){
                    	Intent intent = new Intent(NewChargeFSActivity.this, NewChargeThreeStepActivity.class);
                    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	intent.putExtra(FROM_FIRST_STEP, "true");
                    	intent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
            			intent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
            			intent.putExtra("PARAMS_CARD_NUM", cardNumber);
            			startActivity(intent);
            			finish();
                    }
                    break;
                }
            }
            break;
        case R.id.label_right:
            RechargeNavigator.openBankCardManage(NewChargeFSActivity.this);
            break;
        }
    }

    /**
     * Requests the charge routing for the card. The loading spinner is shown even when a routing
     * call is already running, and in that case no new request is made. Offline, nothing happens
     * and no spinner appears. The routing reply is read in mHandler's case 102.
     */
    private void getChargeRouting(String cardNumber, BankInfo bankInfo)
    {
        if (isNetConneted())
        {
            showLoadingProgress();
            if (mRoutingRunnable == null || (mRoutingRunnable != null && !mRoutingRunnable.isRunning()))
            {
                if (mRoutingRunnable != null && mRoutingRunnable.needsAuth())
                {
                    mRoutingRunnable.onComplete();
                }
                mRoutingRunnable = null;
                mRoutingRunnable = new RechargeRunnable(NewChargeFSActivity.this, mHandler, mConfig.getRechargeRoutingUrl(), bankInfo, mChargeValue, cardNumber, null);
                mRoutingRunnable.register2();
            }
        }
    }

    /**
     * Accepts any result code as long as data is present. The BankInfo is read under the
     * PARAM_MONEY_VALUE key. Forcing mCardBinCode to 102 makes next take the 102 branch. A null
     * BankInfo resets the label but keeps the earlier mCheckBankInfo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null)
        {
            BankInfo bankInfo = (BankInfo) data.getSerializableExtra("PARAM_MONEY_VALUE");
            mCardBinCode = 102;
            refreshBankInfo(bankInfo);
        }
    }

    /**
     * The initial -100 matches neither case in onClick's switch. Messages 88, 84 and 86 and
     * onActivityResult overwrite it.
     */
    private int mCardBinCode = -100;

    /**
     * Every message reaching this handler hides the loading spinner first. Once the activity is
     * destroyed or finishing, messages are ignored and clear() runs instead.
     */
    private WeakHandler mHandler = new WeakHandler(NewChargeFSActivity.this)
    {
        @Override
        public void handleMessage(int what, Message msg)
        {
            super.handleMessage(what, msg);
            if (!isDestroy() && !isFinishing())
            {
                hideLoadingProgress();
                switch (msg.what)
                {
                // Messages 1 and 2 show the text in obj, if any, in a dialog. ChargeOrderTask
                // sends 2 for any reply code other than "1".
                case 1:
                case 2:
                    int code = msg.arg1;
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                    {
                        showMsg("提示", msg.obj.toString(), false);
                    }
                    break;
                // obj carries the BankInfo and arg1 the lookup code. With isSTime set, this
                // applies the same authOk/cardType rule as onClick case 0: authOk "0" or cardType
                // "1" goes to routing, and authOk "1" with cardType "0" goes to the four-step
                // screen.
                case 88:
                    if (isSTime && msg.obj != null)
                    {
                        mCheckBankInfo = (BankInfo) msg.obj;
                        mCardBinCode = msg.arg1;
                        mChargeConfirm = mCheckBankInfo.getBankName() + " - " + mCheckBankInfo.getCardTypeName();
                        if (!"0".equals(mCheckBankInfo.getAuthOk()) && !"1".equals(mCheckBankInfo.getCardType()))
                        {
                        	if("1".equals(mCheckBankInfo.getAuthOk()) && "0".equals(mCheckBankInfo.getCardType())){
                        		Intent intent = new Intent(NewChargeFSActivity.this, NewChargeFourStepActivity.class);
                    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    			intent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                    			intent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                    			intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
                    			startActivity(intent);
                    			finish();
                        	}
                        }else{
                        	getChargeRouting(mCardNumber, mCheckBankInfo);
                        }
                    }
                    // The info is stored even when isSTime is false, so a lookup started by typing
                    // leaves the card ready for the next press.
                    if (msg.obj != null)
                    {
                        mCheckBankInfo = (BankInfo) msg.obj;
                        mCardBinCode = msg.arg1;
                        mChargeConfirm = mCheckBankInfo.getBankName() + " - " + mCheckBankInfo.getCardTypeName();
                    }
                    break;
                // Shows the manual card-type row and sets code 102, so a later press follows
                // onClick's 102 branch.
                case 84:
                    mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
                    mLayoutCardType.setVisibility(View.VISIBLE);
                    mCardBinCode = 102;
                    break;
                case 86:// 未查询到卡bin
                    // arg1 -1 shows the message only if the user already pressed next. Any other
                    // arg1 shows the manual card-type row and becomes mCardBinCode.
                    if (msg.arg1 == -1)
                    {
                        if (isSTime)
                        {
                            String message = (String) msg.obj;
                            if (!TextUtils.isEmpty(message))
                                showToast(message);
                        }
                    }else{
                        mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
                        mLayoutCardType.setVisibility(View.VISIBLE);
                        mCardBinCode = msg.arg1;
                    }
                    break;
                case 103:// 任务返回错误提示
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                    {
                        showMsg("提示", msg.obj.toString(), false);
                    }
                    break;
                // obj is the decoded payment payload from ChargeApplyTask. The order number is
                // saved before the launcher starts, and the launcher's result arrives on
                // mLLHandler.
                case 99:
                    hideLoadingProgress();
                    if (!TextUtils.isEmpty((String) msg.obj))
                    {
                        JSONObject object = LianLianResponseParser.parse((String) msg.obj);
                        mLLDingdanhao = object.optString("no_order");
                        new LianLianPayLauncher(mLLHandler, NewChargeFSActivity.this).pay((String) msg.obj, false);
                    }
                    break;
                // obj is the routing string, arg1 the auth flag sent on as cardAuthFlag or
                // CARD_AUTHFLAG, and arg2 the maximum amount. Fields are split on "_": parts[0]
                // picks the channel and parts[3] is the bank id for the two tasks. For example
                // "a_b_c_d" gives channel key "a" and bank id "d". Uses mCheckBankInfo for the
                // bank name, so card info must already be set.
                case 102:
                    String strData = (String) msg.obj;
                    if (!TextUtils.isEmpty(strData))
                    {
                        final int index = msg.arg1;
                        String maxCharge = msg.arg2 + "";
                        final String[] parts = strData.split("_");
                        Log.e(TAG, parts[0]);
                        // 刷新限额
                        checkRechageValue(mCheckBankInfo.getBankName(), maxCharge, new DingDanActivity.OnNextListener()
                        {
                            @Override
                            public void onNext()
                            {
                            	// The string in parts[0] maps to channel 0 to 4. An unknown string
                            	// leaves channel at -1, and nothing happens. Channels 0 and 3 send
                            	// a request from here. Channels 1, 2 and 4 open a later step whose
                            	// screen depends on mCardBinCode and on cardType "0" or "1".
                            	int channel = -1;
                                switch (mCardBinCode)
                                {
                                // Code 0 sends cardType "0" to the four-step screen and cardType
                                // "1" to the seven-step screen. Channel 2 always opens the
                                // four-step screen.
                                case 0:
                                	switch(parts[0]){
                                	case "lianlianpay":
                                		channel = 0;
                                		break;
                                	case "shengpay":
                                		channel = 1;
                                		break;
                                	case "dallanex":
                                		channel = 2;
                                		break;
                                	case "yeepay":
                                		channel = 3;
                                		break;
                                	case "chinagpay":
                                		channel = 4;
                                		break;
                                	}
                                	switch(channel){
                                	case 0:
											//连连
											if (isNetConneted())
											{
												showLoadingProgress();
												// Argument order here is bank id, card number, auth
												// flag, which differs from ChargeOrderTask's
												// constructor.
												new ChargeApplyTask(NewChargeFSActivity.this, mHandler, parts[3], mCardNumber, +index + "").register2();
											}
											break;
                                	case 1:
                                        	if("0".equals(mCheckBankInfo.getCardType())){
                                                Intent intent = new Intent(NewChargeFSActivity.this, NewChargeFourStepActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("CHARGE_ROUTING", strData);
                                                intent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                                intent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                                intent.putExtra("CARD_AUTHFLAG", index + "");
                                                startActivity(intent);
                                                finish();
                                        	}else if("1".equals(mCheckBankInfo.getCardType())){
                                                Intent intent = new Intent(NewChargeFSActivity.this, NewChargeSevenStepActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("CHARGE_ROUTING", strData);
                                                intent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                                intent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                                intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                                intent.putExtra("CARD_AUTHFLAG", index + "");
                                                startActivity(intent);
                                                finish();
                                        	}
                                        	break;
                                	case 2:
                                		// 联动 跳转页4
                                        Intent intent = new Intent(NewChargeFSActivity.this, NewChargeFourStepActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("CHARGE_ROUTING", strData);
                                        intent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                        intent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                        intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                        intent.putExtra("CARD_AUTHFLAG", index + "");
                                        startActivity(intent);
                                        finish();
                                    	break;
                                	case 3:
										// 易宝
										mChargeType = "10";
										if (isNetConneted())
										{
											showLoadingProgress();
											// Argument order here is card number, auth flag, bank
											// id, matching ChargeOrderTask's constructor.
											new ChargeOrderTask(NewChargeFSActivity.this, mHandler, mCardNumber, +index + "", parts[3]).register2();
										}
										break;
                                	case 4:
                                		if("0".equals(mCheckBankInfo.getCardType())){
                                			Intent intentG = new Intent(NewChargeFSActivity.this, NewChargeFourStepActivity.class);
                                			intentG.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                			intentG.putExtra("CHARGE_ROUTING", strData);
                                			intentG.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                			intentG.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                			intentG.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                			intentG.putExtra("CARD_AUTHFLAG", index + "");
                                			startActivity(intentG);
                                			finish();
                                		}else if("1".equals(mCheckBankInfo.getCardType())){
                                			Intent intentG = new Intent(NewChargeFSActivity.this, NewChargeSevenStepActivity.class);
                                			intentG.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                			intentG.putExtra("CHARGE_ROUTING", strData);
                                			intentG.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                			intentG.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                			intentG.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                			intentG.putExtra("CARD_AUTHFLAG", index + "");
                                			startActivity(intentG);
                                			finish();
                                		}
                                		break;
                                	}
                                	break;
                                // Code 102 sends cardType "0" to the three-step screen with
                                // FROM_FIRST_STEP and cardType "1" to the five-step screen.
                                // Channel 2 always opens the three-step screen.
                                case 102:
                                	switch(parts[0]){
                                	case "lianlianpay":
                                		channel = 0;
                                		break;
                                	case "shengpay":
                                		channel = 1;
                                		break;
                                	case "dallanex":
                                		channel = 2;
                                		break;
                                	case "yeepay":
                                		channel = 3;
                                		break;
                                	case "chinagpay":
                                		channel = 4;
                                		break;
                                	}
                                	switch(channel){
                                	case 0:
										//连连
										if (isNetConneted())
										{
											showLoadingProgress();
											new ChargeApplyTask(NewChargeFSActivity.this, mHandler, parts[3], mCardNumber, +index + "").register2();
										}
										break;
                                	case 1:
                                        	if("0".equals(mCheckBankInfo.getCardType())){
                                        		Intent intent = new Intent(NewChargeFSActivity.this, NewChargeThreeStepActivity.class);
                                        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        		intent.putExtra(FROM_FIRST_STEP, "true");
                                        		intent.putExtra("CHARGE_ROUTING", strData);
                                        		intent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                        		intent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                        		intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                        		intent.putExtra("CARD_AUTHFLAG", index + "");
                                        		startActivity(intent);
                                        		finish();
                                        	}else if("1".equals(mCheckBankInfo.getCardType())){
                                        		Intent intent = new Intent(NewChargeFSActivity.this, NewChargeFiveStepActivity.class);
                                        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        		intent.putExtra("CHARGE_ROUTING", strData);
                                        		intent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                        		intent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                        		intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                        		intent.putExtra("CARD_AUTHFLAG", index + "");
                                        		startActivity(intent);
                                        		finish();
                                        	}
                                        	break;
                                	case 2:
                                        // 联动 跳转页3
                                        Intent newIntent = new Intent(NewChargeFSActivity.this, NewChargeThreeStepActivity.class);
                                        newIntent.putExtra(FROM_FIRST_STEP, "true");
                                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        newIntent.putExtra("CHARGE_ROUTING", strData);
                                        newIntent.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                        newIntent.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                        newIntent.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                        newIntent.putExtra("CARD_AUTHFLAG", index + "");
                                        startActivity(newIntent);
                                        finish();
                                    	break;
                                	case 3:
										// 易宝
										mChargeType = "10";
										if (isNetConneted())
										{
											showLoadingProgress();
											new ChargeOrderTask(NewChargeFSActivity.this, mHandler, mCardNumber, +index + "", parts[3]).register2();
										}
										break;
                                	case 4:
                                		if("0".equals(mCheckBankInfo.getCardType())){
                                			Intent intentG = new Intent(NewChargeFSActivity.this, NewChargeThreeStepActivity.class);
                                			intentG.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                			intentG.putExtra(FROM_FIRST_STEP, "true");
                                			intentG.putExtra("CHARGE_ROUTING", strData);
                                			intentG.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                			intentG.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                			intentG.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                			intentG.putExtra("CARD_AUTHFLAG", index + "");
                                			startActivity(intentG);
                                			finish();
                                		}else if("1".equals(mCheckBankInfo.getCardType())){
                                			Intent intentG = new Intent(NewChargeFSActivity.this, NewChargeFiveStepActivity.class);
                                			intentG.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                			intentG.putExtra("CHARGE_ROUTING", strData);
                                			intentG.putExtra("PARAM_MONEY_VALUE", mChargeValue);
                                			intentG.putExtra("PARAM_CHARGE_VALUE", mCheckBankInfo);
                                			intentG.putExtra("PARAMS_CARD_NUM", mCardNumber);
                                			intentG.putExtra("CARD_AUTHFLAG", index + "");
                                			startActivity(intentG);
                                			finish();
                                		}
                                		break;
                                	}
                                	break;
                                }
                            }
                        });
                    }
                    break;
                // obj holds the row parsed by ChargeOrderTask. It is used only while mChargeType
                // is "10", which channel 3 sets before sending that task.
                case 3:
                    // 易宝
                    if ("10".equals(mChargeType))
                    {
                        Object obj = msg.obj;
                        if (obj != null && obj instanceof YiBaoRechargeInfo)
                        {
                            YiBaoRechargeInfo yiBaoInfo = (YiBaoRechargeInfo) obj;
                            gotoYiBaoRecharge(yiBaoInfo);
                            finish();
                        }
                    }
                    break;
                // ChargeApplyTask's error reply. When obj is null, as with an empty info, the cast
                // yields null and no dialog appears.
                case 17:
                    if (!TextUtils.isEmpty((String) msg.obj))
                    {
                        showMsg("提示", msg.obj.toString(), false);
                    }
                    break;
                }
            }else{
            	clear();
            }
        };
    };

    // 连连支付结果回调
    private Handler mLLHandler = new Handler()
    {
        // Handles the payment result posted by the launcher started in message 99. If
        // RechargeConfig holds an order id (set from applyid in ChargeApplyTask), it opens the
        // recharge result screen and builds no intent. Otherwise it parses the result, builds a
        // ChargeConfirmSuccessful intent with amount, channel and order number, sets its state to
        // "0" or "-1", and may report a failure to the error URL.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (!isFinishing())
            {
                hideLoadingProgress();
                if (!TextUtils.isEmpty(RechargeConfig.getRechargeOrder()))
                {
                    RechargeNavigator.openRechargeResult(getContext());
                }else{
                    String strRet = (String) msg.obj;
                    JSONObject objContent = LianLianResponseParser.parse(strRet);
                    String retCode = objContent.optString("ret_code");
                    String retMsg = objContent.optString("ret_msg");
                    String orderNo = objContent.optString("no_order");
                    // Falls back to the order number saved from message 99.
                    if (TextUtils.isEmpty(orderNo))
                    {
                        orderNo = mLLDingdanhao;
                    }
                    Intent intent = new Intent(NewChargeFSActivity.this, ChargeConfirmSuccessful.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("CHONGZI_VALUE", mChargeValue);
                    intent.putExtra("CHONGZI_CHANNEL", mChargeConfirm);
                    intent.putExtra("CHONGZI_DINGDAN", orderNo);
                    // Any ret_code other than "0000" or "2008" marks the charge as failed. The
                    // failure is reported unless the code is "1006" or there is no network or
                    // order number.
                    if (!"0000".equals(retCode) && !"2008".equals(retCode))
                    {
                        intent.putExtra("CHONGZI_DES", retMsg);
                        intent.putExtra("CHONGZI_STATE", "-1");
                        if (!"1006".equals(retCode) && isNetConneted() && !TextUtils.isEmpty(orderNo))
                        {
                            String reportUrl = AppConfig.getInstance(NewChargeFSActivity.this).getRechargeErrorUrl();
                            new RechargeResultReportRunnable(NewChargeFSActivity.this, null, reportUrl, orderNo, retCode, retMsg).register2();
                        }
                        // For these listed codes the intent goes to Utility.showAlert along with
                        // retMsg, and the method returns without starting it or finishing here.
                        if ("1006".equals(retCode) || "1900".equals(retCode) || "1901".equals(retCode) || "9700".equals(retCode)
                                || "9701".equals(retCode) || "9702".equals(retCode) || "9703".equals(retCode) || "9704".equals(retCode))
                        {
                            Utility.showAlert(NewChargeFSActivity.this, "提示", retMsg, true, intent);
                            return;
                        }
                    }else if (new LianLianResultChecker(strRet, NewChargeFSActivity.this).check() == 2)
                    {
                        String resultPay = objContent.optString("result_pay");
                        if (!"SUCCESS".equalsIgnoreCase(resultPay) && !"PROCESSING".equalsIgnoreCase(resultPay))
                        {
                            intent.putExtra("CHONGZI_DES", retMsg);
                            intent.putExtra("CHONGZI_STATE", "-1");
                            if (isNetConneted() && !TextUtils.isEmpty(orderNo))
                            {
                                String reportUrl = AppConfig.getInstance(NewChargeFSActivity.this).getRechargeErrorUrl();
                                new RechargeResultReportRunnable(NewChargeFSActivity.this, null, reportUrl, orderNo, retCode, retMsg).register2();
                            }
                        }else{
                            intent.putExtra("CHONGZI_DES", getResources().getString(R.string.charge_success));
                            intent.putExtra("CHONGZI_STATE", "0");
                        }
                    }else{
                        // Reached when the checker returns something other than 2. A generic error
                        // text is shown and the failure is reported.
                        intent.putExtra("CHONGZI_DES", getResources().getString(R.string.charge_lianlian_errormsg));
                        intent.putExtra("CHONGZI_STATE", "-1");
                        if (isNetConneted() && !TextUtils.isEmpty(orderNo))
                        {
                            String reportUrl = AppConfig.getInstance(NewChargeFSActivity.this).getRechargeErrorUrl();
                            new RechargeResultReportRunnable(NewChargeFSActivity.this, null, reportUrl, orderNo, retCode, retMsg).register2();
                        }
                    }
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * A null BankInfo only resets the label text. A non-null one also becomes mCheckBankInfo, and
     * the label shows its bank name and card type name separated by three spaces.
     */
    private void refreshBankInfo(BankInfo bankInfo)
    {
        if (bankInfo == null)
        {
            mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
        }else{
            mCheckBankInfo = bankInfo;
            mCardType.setText(bankInfo.getBankName() + "   " + bankInfo.getCardTypeName());
        }
    }

    /**
     * 确认取消添加银行卡的提示框
     */
    private void showMsg()
    {
        // Reached from onBackPressed. Only confirm finishes the activity; cancel just dismisses
        // the dialog.
        final PopTextDialog.Builder builder = new PopTextDialog.Builder(NewChargeFSActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确认取消添加银行卡？");
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * When flag is true, dismissing the dialog restarts the app. Every call in this class passes
     * false.
     */
    private void showMsg(String title, String msg, boolean flag)
    {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(NewChargeFSActivity.this);
        final boolean isLogout = flag;
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (isLogout)
                {
                    Utility.restartApp(NewChargeFSActivity.this);
                }
            }
        });
        PopTextDialog alert = builder.create();
        // The dialog was just created, so this check comes before the first show.
        if (!alert.isShowing())
        {
            alert.show();
        }
    }

    /**
     * super is not called, so back leaves the screen only through the confirm dialog.
     */
    @Override
    public void onBackPressed()
    {
    	showMsg();
    }

    /**
     * Sends the charge request for channel 0. Its reply becomes message 99 with the decoded
     * payload, or 17 with an error text. An applyid element stores the order id in RechargeConfig,
     * which mLLHandler checks first.
     */
    private class ChargeApplyTask extends ApiRequest
    {
        private String cardNumber;

        private String bankId;

        private String authFlag;

        /**
         * bankid is parts[3] of the routing string, and authFlag is the routing message's arg1 as
         * text.
         */
        public ChargeApplyTask(Context context, Handler handler, String bankid, String cardNumber, String authFlag)
        {
            super(context, handler, CHARGE_URL);
            this.cardNumber = cardNumber;
            bankId = bankid;
            this.authFlag = authFlag;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException
        {
            // Adds the amount, auth flag, bank code and card type from mCheckBankInfo, the routing
            // bank id, and the masked card number under "coupon". The three bank fields are
            // skipped when mCheckBankInfo is null.
            List<NameValuePair> params = getParams();
            params.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            params.add(new BasicNameValuePair("cardAuthFlag", authFlag));
            if (mCheckBankInfo != null)
            {
                params.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
                params.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
                params.add(new BasicNameValuePair("bankid", bankId));
            }
            String cardNo = AccountMasker.mask(cardNumber);
            params.add(new BasicNameValuePair("coupon", cardNo));
            if (DEBUG)
                Log.e(TAG, "constructEntity: " + params.toString());
            return new UrlEncodedFormEntity(params, "utf-8");
        }

        /**
         * Walks the XML from the parser's current event to the end of the document. A Resp with
         * code "0" posts 99 with the URL-decoded info, or 17 with no text when info is empty. Any
         * other code posts 17 with the desc attribute.
         */
        @Override
        protected void parseBody(XmlPullParser parser, String tag, String text) throws XmlPullParserException, IOException
        {
            super.parseBody(parser, tag, text);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String nodeName = parser.getName();
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                    if ("Resp".equals(nodeName))
                    {
                        String code = parser.getAttributeValue(null, "code");
                        if (code.equals("0"))
                        {
                            String info = parser.getAttributeValue(null, "info");
                            if (TextUtils.isEmpty(info))
                            {
                                Message message = Message.obtain();
                                message.what = 17;
                                mHandler.sendMessage(message);
                            }else{
                                Message message = Message.obtain();
                                message.what = 99;
                                message.obj = URLDecoder.decode(info, "UTF-8");
                                mHandler.sendMessage(message);
                            }
                        }else{
                            Message message = Message.obtain();
                            String strMsg = parser.getAttributeValue(null, "desc");
                            message.what = 17;
                            message.obj = strMsg;
                            mHandler.sendMessage(message);
                        }
                    }else if ("applyid".equals(nodeName))
                    {
                        String requestid = parser.getAttributeValue(null, "value");
                        // Storing this order id makes mLLHandler open the result screen instead of
                        // building its own intent.
                        RechargeConfig.setRechargeOrder(requestid);
                    }
                    break;
                }
                eventType = parser.next();
            }
        }
    }

    // 易宝用
    class ChargeOrderTask extends ApiRequest
    {

        /**
         * Bank id from parts[3] of the routing string; sent as "bankid".
         */
        private String bankId;

        private String authFlag;

        private String cardNumber;

        /**
         * Argument order is card number, auth flag, bank id, unlike ChargeApplyTask's constructor.
         */
        public ChargeOrderTask(Context context, Handler handler, String cardNumber, String authFlag, String bankId)
        {
            super(context, handler, CHARGE_URL);
            this.cardNumber = cardNumber;
            this.authFlag = authFlag;
            this.bankId = bankId;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException
        {
            // All card fields, including the masked card number under "cardno" and a web callback
            // URL derived from the channel source, are added only when mCheckBankInfo is set.
            // Otherwise only the amount and auth flag are sent.
            List<NameValuePair> params = getParams();
            params.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            params.add(new BasicNameValuePair("cardAuthFlag", authFlag));
            if (mCheckBankInfo != null)
            {
                params.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
                params.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
                String cardNo = AccountMasker.mask(cardNumber);
                params.add(new BasicNameValuePair("cardno", cardNo));
                params.add(new BasicNameValuePair("bankid", bankId));
                String source = AppConfig.getInstance(getContext2()).getChannelSource();
                String url = UrlConfig.getSourceUrl(source);
                params.add(new BasicNameValuePair("webcallbackurl", url));
            }
            return new UrlEncodedFormEntity(params, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String attrCode, String attrInfo) throws XmlPullParserException, IOException
        {
            super.parseBody(parser, attrCode, attrInfo);
            // Any code other than "1" is posted as message 2 with its text, and with the code in
            // arg1 when it is numeric.
            if (!"1".equals(attrCode))
            {
                Message message = Message.obtain();
                message.obj = attrInfo;
                message.arg1 = NumberParser.parseIntOrZero(attrCode);
                message.what = 2;
                mHandler.sendMessage(message);
            }else{
                // With code "1", each row element becomes a YiBaoRechargeInfo posted as message 3.
                // If there are several rows, several messages are sent.
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    String nodeName = parser.getName();
                    switch (eventType)
                    {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(nodeName))
                        {
                            YiBaoRechargeInfo info = new YiBaoRechargeInfo();
                            info.setCode(attrCode);
                            info.setCustomerNo(parser.getAttributeValue(null, "customerno"));
                            info.setRequestId(parser.getAttributeValue(null, "requestid"));
                            info.setExternalId(parser.getAttributeValue(null, "externalid"));
                            info.setAmount(parser.getAttributeValue(null, "amount"));
                            info.setPayUrl(parser.getAttributeValue(null, "payurl"));
                            info.setWebCallbackUrl(parser.getAttributeValue(null, "webcallbackurl"));
                            Message message = Message.obtain();
                            message.obj = info;
                            message.what = 3;
                            mHandler.sendMessage(message);
                        }
                        break;
                    }
                    eventType = parser.next();
                }
            }
        }
    }

    /**
     * A null info shows a toast. Otherwise the pay URL opens in WebActivity and this screen
     * finishes. mHandler's case 3 only calls this with a non-null info.
     */
    private void gotoYiBaoRecharge(YiBaoRechargeInfo info)
    {
        if (info == null)
        {
            showToast(getResources().getString(R.string.charge_duanxin_uget));
        }else{
            String url = info.getPayUrl();
            Intent intent = new Intent(NewChargeFSActivity.this, WebActivity.class);
            intent.putExtra("key_dingdan_chongzhi_wap_url", url);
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
     * Reformats the card number into groups of four digits separated by single spaces.
     * beforeTextChanged records the old length and space count. onTextChanged copies the new text
     * into buffer and decides whether to reformat. afterTextChanged updates the buttons, triggers
     * a lookup at 11 characters, and rewrites the text. The setText inside afterTextChanged runs
     * the watcher again; because formatting is still true at that moment, onTextChanged sets it to
     * false, so the nested pass skips reformatting.
     */
    class CardNumberWatcher implements TextWatcher
    {
        /**
         * Text length before the current edit, set in beforeTextChanged.
         */
        int previousLength = 0;

        int currentLength = 0;

        /**
         * True while a reformat is due or running; it is the guard that stops setText from
         * looping.
         */
        boolean formatting = false;

        int cursorPos = 0;

        /**
         * Working copy of the new text, cleared in beforeTextChanged and refilled in
         * onTextChanged.
         */
        private StringBuffer buffer = new StringBuffer();

        private char[] chars;

        /**
         * Number of spaces in the text before the edit, compared with the spaces inserted so the
         * cursor can be moved.
         */
        int spaceCount = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            currentLength = s.length();
            buffer.append(s.toString());
            // Reformatting happens only when the length changed and exceeds 3 characters, and not
            // during the watcher's own setText.
            if (currentLength != previousLength && currentLength > 3 && !formatting)
                formatting = true;
            else
                formatting = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            previousLength = s.length();
            if (buffer.length() > 0)
                buffer.delete(0, buffer.length());
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++)
            {
                if (s.charAt(i) == ' ')
                    spaceCount++;
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (s.length() > 0)
            {
                mClearBtn.setVisibility(View.VISIBLE);
            }else{
                mClearBtn.setVisibility(View.INVISIBLE);
            }
            if (mSubmit != null)
            {
                // The button is enabled above 10 characters, spaces included. onClick still
                // requires at least 8 digits.
                if (s.length() > 10)
                {
                    mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
                    mSubmit.setEnabled(true);
                }
                else
                {
                    mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
                    mSubmit.setEnabled(false);
                }
            }
            // 11 characters with grouping is 9 digits, for example "1234 5678 9". The lookup runs
            // once at that exact length, and checkBankInfo drops it if a lookup is already
            // running.
            if (s.length() == 11)
            {
                checkBankInfo(s.toString().replaceAll(" ", ""));
            }
            if (s.length() < 11 && mLayoutCardType.getVisibility() == View.VISIBLE)
            {
                mLayoutCardType.setVisibility(View.GONE);
                mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
            }
            if (formatting)
            {
                cursorPos = mUserCard.getSelectionEnd();
                int pos = 0;
                // All spaces are removed first. The index is advanced only when no character was
                // deleted, so spaces next to each other are all removed.
                while (pos < buffer.length())
                {
                    if (buffer.charAt(pos) == ' ')
                    {
                        buffer.deleteCharAt(pos);
                        continue;
                    }
                    pos++;
                }
                int increase = 0;
                // A space is inserted at each index i where (i + 1) % 5 == 0, on the growing
                // buffer. For example "123456789" becomes "1234 5678 9", inserting at index 4 and
                // then index 9, so increase is 2.
                for (int i = 0; i < buffer.length(); i++)
                {
                    if ((i + 1) % 5 == 0)
                    {
                        buffer.insert(i, ' ');
                        increase++;
                    }
                }
                // The cursor moves forward only by the net number of new spaces. For example,
                // typing a fifth digit after "1234" gives "1234 5", increase 1 against spaceCount
                // 0, so the cursor moves from 5 to 6.
                if (increase > spaceCount)
                {
                    cursorPos += (increase - spaceCount);
                }
                chars = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), chars, 0);
                String formatted = buffer.toString();
                // max_cardnum is a digit count; spaces are ignored in this length check.
                int maxLength = getResources().getInteger(R.integer.max_cardnum);
                if (formatted.replace(" ", "").length() > maxLength)
                {
                    // This cuts the text back to max_cardnum digits and the separators between
                    // them. trim drops a trailing separator.
                    formatted = Utility.cutToDigits(formatted, maxLength);
                }
                // The cursor is clamped into [0, formatted.length()] because truncation can leave it
                // past the end of the new text.
                if (cursorPos > formatted.length())
                {
                    cursorPos = formatted.length();
                }else if (cursorPos < 0)
                {
                    cursorPos = 0;
                }
                mUserCard.setText(formatted);
                // The cursor is placed on the text just set, using the position clamped above.
                Selection.setSelection(NewChargeFSActivity.this.mUserCard.getText(), cursorPos);
                // Cleared only after the nested watcher pass has finished, so the next user edit
                // can reformat again.
                formatting = false;
            }
        }
    }

    /**
     * 快捷充值判断充值
     */
    private void checkRechageValue(String type, final String mCharge, final DingDanActivity.OnNextListener listener)
    {
        // The minimum is fixed at 1 and the maximum comes from the routing's arg2. Amounts within
        // [1, max] continue at once. Otherwise a dialog names the limits; its only button sets the
        // amount to the maximum's integer part and continues. For example, amount 6000 with max
        // "5000" becomes 5000 and then onNext runs. Nothing continues until that button is
        // pressed.
        final int inputVal = mChargeValue;
        final String minCharge = "1";
        final double minVal = Double.parseDouble(minCharge);
        final double maxVal = Double.parseDouble(mCharge);
        if (inputVal < minVal || inputVal > maxVal)
        {
            String msg = type + " 每次最低充值" + minCharge + "元，每次最高充值" + mCharge + "元";
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(NewChargeFSActivity.this);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    String max = mCharge;
                    if (!TextUtils.isEmpty(max) && max.contains("."))
                    {
                        max = splitMoney(max);
                    }
                    // Integer.parseInt throws on text that is not an integer, so a decimal maximum
                    // is first cut by splitMoney.
                    mChargeValue = Integer.parseInt(max);
                    if (listener != null)
                    {
                        listener.onNext();
                    }
                }
            });
            builder.create().show();
        }else{
            if (listener != null)
            {
                listener.onNext();
            }
        }
    }

    /**
     * 获取整数部分，最小为1
     */
    private String splitMoney(String value)
    {
        // For example "12.5" gives "12", and "0.5" gives "0", which is raised to "1". Text without
        // a dot is returned unchanged, unless its value is below 1.
        String[] values = value.split("\\.");
        String intValue = values[0];
        int largCharge = Integer.parseInt(intValue);
        if (largCharge < 1)
        {
            intValue = "1";
        }
        value = intValue;
        return value;
    }
}
