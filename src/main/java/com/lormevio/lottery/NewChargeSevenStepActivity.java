/*
 * Collects a bank card's expiry date, CVV and phone number, then sends a card-charge request over
 * one of two payment routes and, on success, moves on to the confirmation screen. The route comes
 * from the CHARGE_ROUTING extra. Its first underscore-separated field picks SftChargeTask or
 * AiNongChargeTask, and its fourth field is the bank id. Each task builds a form body from the
 * activity's fields, parses the XML reply and posts to mHandler: what 3 with the parsed row, or
 * what 2 with the error text. The handler then opens NewChargeConfirmActivity with all collected
 * values or shows the error dialog. dealIntent must run after initView because refreshBankInfo
 * writes into mCardType.
 */
package com.lormevio.lottery;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.AiNongRechargeInfo;
import com.lormevio.data.BankInfo;
import com.lormevio.data.SFTChongzhiInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.net.ApiRequest;
import com.lormevio.ui.MonPickerDialog;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewChargeSevenStepActivity extends BaseActivity implements View.OnClickListener {
    private EditText mUserPhone;
    private EditText mCVVEditText;
    private String mCardNumber;
    private String mBankId;
    /**
     * Read from AppConfig in onCreate. Both task constructors pass it to ApiRequest, so it must be
     * set before any task is built.
     */
    private String CHARGE_URL;
    /**
     * Set to "7" or "11" when submit picks a route. The handler uses it to decide which reply type
     * to accept, and it is forwarded as LANDONG_OR_SHENGFUTONG.
     */
    private String mChargeType;
    /**
     * Optional. Each task adds cardAuthFlag to the form only when this is non-empty.
     */
    private String mCardAuthFlag;
    private String mValidDate, mCvv;
    /**
     * Amount from the PARAM_MONEY_VALUE extra, defaulting to 0 when that extra is absent. It is
     * sent as the addmoney form field.
     */
    private int mChargeValue;
    private Button mSubmit;
    private String mPhoneNumber;
    /**
     * Underscore-separated routing. Index 0 names the provider and index 3 the bank id, so it
     * needs at least four fields.
     */
    private String mChargeRouting;
    private TextView mCardType;
    private TextView mYXQTextView;
    private RelativeLayout mYXQLayout;
    /**
     * Kept so that a second tap while a request is still running returns early instead of starting
     * another request.
     */
    private SftChargeTask mSftRunnable;
    private AiNongChargeTask mAiNongRunable;
    private BankInfo mCheckBankInfo;
    private static final boolean DEBUG = false;
    public static final String PHONE_NUM = "USER_PHONE";
    public static final int REQUEST_CODE = 1000;
    /**
     * Starting values only. dealIntent replaces them with the current 1-based month and year, and
     * the picker's confirm button overwrites them with the chosen value.
     */
    int mCurrentMonth = 6;
    int mCurrenYears = 2016;
    private static final String TAG = "NewChargeSevenStepActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_charge_seven_step);
        // Fetched before initView and dealIntent, so it is ready before any tap can construct a
        // task.
        CHARGE_URL = AppConfig.getInstance(this).getAddMoneyUrl();
        initView();
        dealIntent(getIntent());
    }

    private void initView() {
        mYXQLayout = (RelativeLayout) findViewById(R.id.charge_youxiaoqi);
        mYXQLayout.setOnClickListener(this);
        mYXQTextView = (TextView) findViewById(R.id.charge_yxq);
        mCVVEditText = (EditText) findViewById(R.id.charge_cvv);
        findViewById(R.id.yxq_info).setOnClickListener(this);
        findViewById(R.id.cvv_info).setOnClickListener(this);
        findViewById(R.id.charge_info).setOnClickListener(this);
        findViewById(R.id.charge_card_type).setOnClickListener(this);
        findViewById(R.id.label_center).setOnClickListener(this);
        mCardType = (TextView) findViewById(R.id.charge_card);
        mCardType.setText("请选择卡类型");
        mUserPhone = (EditText) findViewById(R.id.charge_phone);
        mSubmit = (Button) findViewById(R.id.charge_next);
        mSubmit.setOnClickListener(this);
        // Only toggles the submit button's background. The click handler does its own checks, so
        // the button still responds while it looks disabled. The check runs only on phone edits,
        // so picking an expiry or typing a CVV afterwards leaves the background unchanged until
        // the phone text changes again.
        mUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString();
                if (Utility.isPhoneNumber(phone) && !TextUtils.isEmpty(mYXQTextView.getText()) && !TextUtils.isEmpty(mCVVEditText.getText().toString())) {
                    mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
                } else {
                    mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.label_center:
                onBackPressed();
                break;
            case R.id.yxq_info:
                DialogUtils.showExpiryDialog(this);
                break;
            case R.id.cvv_info:
                DialogUtils.showCvvDialog(this);
                break;
            case R.id.charge_info:
                DialogUtils.showPhoneNoteDialog(this);
                break;
            case R.id.charge_youxiaoqi:
                showDatePickerDialog();
                break;
            case R.id.charge_next:
                Utility.hideSoftInput(this, view);
                mPhoneNumber = mUserPhone.getText().toString();
                mValidDate = mYXQTextView.getText().toString();
                mCvv = mCVVEditText.getText().toString();
                // Submit needs a phone of at least 11 characters plus a non-empty expiry and CVV;
                // otherwise the tap does nothing. mChargeRouting must be non-null at this point.
                if (mPhoneNumber.length() >= 11 && !TextUtils.isEmpty(mValidDate) && !TextUtils.isEmpty(mCvv)) {
                    String[] split = mChargeRouting.split("_");
                    // Example: "shengpay_x_y_102" gives 0 with bank id "102", and a "chinagpay_"
                    // prefix gives 1. Any other prefix gives 2, which has no case, so no request
                    // is sent.
                    int chargeType = split[0].equals("shengpay") ? 0 : split[0].equals("chinagpay") ? 1 : 2;
                    switch (chargeType) {
                        case 0://已确认是盛付通银行卡类型
                            mChargeType = "7";
                            if (isNetConneted()) {
                                showLoadingProgress();
                                // A task that is still running ends the tap here. The progress
                                // indicator shown just above stays up until the handler hides it.
                                if (mSftRunnable != null && mSftRunnable.isRunning()) {
                                    return;
                                }

                                // A previous task that reports needsAuth gets onComplete before it
                                // is replaced.
                                if (mSftRunnable != null && mSftRunnable.needsAuth()) {
                                    mSftRunnable.onComplete();
                                }

                                mSftRunnable = null;
                                mSftRunnable = new SftChargeTask(this, mHandler, mPhoneNumber, mCardNumber, split[3], mValidDate, mCvv);
                                // The result arrives later on mHandler, posted from parseBody.
                                mSftRunnable.register2();
                            }
                            break;
                        case 1://已确认是爱农银行卡类型
                            mChargeType = "11";
                            if (isNetConneted()) {
                                showLoadingProgress();
                                // Same lifecycle as the Sft branch: return if busy, complete a
                                // task that needs auth, then replace it and call register2.
                                if (mAiNongRunable != null && mAiNongRunable.isRunning()) {
                                    return;
                                }

                                if (mAiNongRunable != null && mAiNongRunable.needsAuth()) {
                                    mAiNongRunable.onComplete();
                                }

                                mAiNongRunable = null;
                                mAiNongRunable = new AiNongChargeTask(this, mHandler, mPhoneNumber, mCardNumber, split[3], mValidDate, mCvv);
                                mAiNongRunable.register2();
                            }

                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case REQUEST_CODE:
                // Here the returned BankInfo travels under PARAM_MONEY_VALUE. A null result intent
                // leaves the current selection untouched.
                if (null != data) {
                    mCheckBankInfo = (BankInfo) data.getSerializableExtra("PARAM_MONEY_VALUE");
                    refreshBankInfo(mCheckBankInfo);
                }
                break;
        }
    }

    /**
     * Unpacks the launch extras. Here PARAM_MONEY_VALUE holds the int amount and
     * PARAM_CHARGE_VALUE holds the BankInfo.
     */
    private void dealIntent(Intent intent) {
        if (null != intent) {
            mChargeRouting = intent.getStringExtra("CHARGE_ROUTING");
            mChargeValue = intent.getIntExtra("PARAM_MONEY_VALUE", 0);
            mCheckBankInfo = (BankInfo) intent.getSerializableExtra("PARAM_CHARGE_VALUE");
            mCardNumber = intent.getStringExtra("PARAMS_CARD_NUM");
            mCardAuthFlag = intent.getStringExtra("CARD_AUTHFLAG");
            // The bank id is taken only when routing is present; with empty routing mBankId stays
            // null.
            if (!TextUtils.isEmpty(mChargeRouting)) {
                String[] split = mChargeRouting.split("_");
                mBankId = split[3];
            }

            refreshBankInfo(mCheckBankInfo);
            // Seeds the expiry picker with today's month and year, converting Calendar's 0-based
            // MONTH to 1-based.
            Calendar calendar = Calendar.getInstance();
            mCurrenYears = calendar.get(Calendar.YEAR);
            mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
        }
    }

    /**
     * Both callers assign mCheckBankInfo before calling. So on null the field is already null, and
     * only the label changes to the placeholder tip.
     */
    private void refreshBankInfo(BankInfo bankInfo) {
        if (null == bankInfo) {
            mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
        } else {
            mCheckBankInfo = bankInfo;
            mCardType.setText(bankInfo.getBankName() + "   " + bankInfo.getCardTypeName());
        }
    }

    /**
     * Receives the task replies. Once the activity is destroyed or finishing, the message is
     * dropped and the handler cleared, so no dialog or activity start is attempted on a closing
     * screen.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            } else {
                hideLoadingProgress();
                switch(msg.what) {
                    // Success. The payload type must match the route chosen at submit, so an SFT
                    // reply is ignored when mChargeType is "11", and the other way round.
                    case 3:
                        if (!TextUtils.isEmpty(mChargeType)) {
                            if ("7".equals(mChargeType)) {//盛付通
                                if (msg.obj != null && msg.obj instanceof SFTChongzhiInfo) {
                                    gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
                                }
                            } else if ("11".equals(mChargeType)) {//爱农
                                if (msg.obj != null && msg.obj instanceof AiNongRechargeInfo) {
                                    gotoAiNongChargeConfirm((AiNongRechargeInfo) msg.obj);
                                }
                            }
                        }
                        break;
                    // Failure. arg1 holds the numeric code, which is read but not used. Only a
                    // non-empty message is shown, with flag false so the screen stays open.
                    case 2:
                        int code = msg.arg1;
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            showMsg("提示", msg.obj.toString(), false);
                        }

                        break;
                    default:
                        break;
                }

            }
        }

    };

    @Override
    public void onBackPressed() {
        // Back is intercepted: the activity finishes only if the user confirms cancelling in the
        // dialog.
        showMsg();
    }

    private void showMsg() {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认取消添加银行卡？");
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NewChargeSevenStepActivity.this.finish();
            }
        });
        PopTextDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * When flag is true, Utility.finishRecharge runs after dismissal. The error path passes
     * false.
     */
    private void showMsg(String title, String msg, final boolean flag) {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (flag) {
                    Utility.finishRecharge(NewChargeSevenStepActivity.this);
                }
            }
        });
        PopTextDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Hands every collected value to the confirmation screen and finishes this one. The keys are
     * swapped relative to dealIntent: the BankInfo goes under PARAM_MONEY_VALUE and the amount
     * under PARAM_CHARGE_VALUE. The parsed reply travels under the key "?froms=app&pkg=".
     */
    private void gotoChargeConfirm(SFTChongzhiInfo info) {
        if (null == info) {
            showToast(getResources().getString(R.string.charge_duanxin_uget));
        } else {
            Intent intent = new Intent(this, NewChargeConfirmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("CARD_CVV", mCvv);
            intent.putExtra("CARD_VALIDDATE", mValidDate);
            intent.putExtra("BANKID", mBankId);
            intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
            intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
            intent.putExtra("?froms=app&pkg=", info);
            intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
            intent.putExtra(PHONE_NUM, mUserPhone.getText().toString().trim());
            intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
            intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same extras as gotoChargeConfirm, with AiNongRechargeInfo as the parsed reply. The phone is
     * re-read from the field and trimmed rather than taken from mPhoneNumber.
     */
    private void gotoAiNongChargeConfirm(AiNongRechargeInfo info) {
        if (null == info) {
            showToast(getResources().getString(R.string.charge_duanxin_uget));
        } else {
            Intent intent = new Intent(this, NewChargeConfirmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("CARD_CVV", mCvv);
            intent.putExtra("CARD_VALIDDATE", mValidDate);
            intent.putExtra("BANKID", mBankId);
            intent.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
            intent.putExtra("?froms=app&pkg=", info);
            intent.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
            intent.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
            intent.putExtra(PHONE_NUM, mUserPhone.getText().toString().trim());
            intent.putExtra("PARAMS_CARD_NUM", mCardNumber);
            intent.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Form request for the route with mChargeType "7". Phone, card and CVV are captured at
     * construction, while amount, auth flag and bank info are read from the activity when the body
     * is built.
     */
    class SftChargeTask extends ApiRequest {
        private String phone;
        private String cardNumber;
        private String bankId;
        private String validDate;
        private String cvv;

        public SftChargeTask(Context context, Handler mHandler, String phone, String cardNumber, String bankId, String validDate, String cvv) {
            super(context, mHandler, CHARGE_URL);
            // Spaces are stripped here, so "1234 5678" becomes "12345678". AiNongChargeTask keeps
            // the number as given.
            this.cardNumber = cardNumber.replaceAll(" ", "");
            this.phone = phone;
            this.bankId = bankId;
            this.validDate = validDate;
            this.cvv = cvv;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            // Starts from the list returned by getParams and appends this route's fields to it.
            List<NameValuePair> nvps = getParams();
            if (!TextUtils.isEmpty(mCardAuthFlag)) {
                nvps.add(new BasicNameValuePair("cardAuthFlag", mCardAuthFlag));
            }
            nvps.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            // bankCode, cardtype and bankid are sent only when a bank is selected.
            if (null != mCheckBankInfo) {
                nvps.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
                nvps.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
                nvps.add(new BasicNameValuePair("bankid", bankId));
            }
            // Card number and phone pass through AccountMasker.mask before they are added.
            nvps.add(new BasicNameValuePair("cardno", AccountMasker.mask(cardNumber)));
            nvps.add(new BasicNameValuePair("mobile", AccountMasker.mask(phone)));
            nvps.add(new BasicNameValuePair("cvv", cvv));
            nvps.add(new BasicNameValuePair("validDate", validDate));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");

            return entity;
        }

        @Override
        protected void parseBody(XmlPullParser parser, String ecodes, String emsg) throws XmlPullParserException, IOException {
            // The base parse runs first. An ecodes value of "0" means success; anything else
            // becomes a what-2 error message.
            super.parseBody(parser, ecodes, emsg);
            if (!"0".equals(ecodes)) {
                Message msg = Message.obtain();
                msg.obj = emsg;
                // ecodes must be numeric text, because Integer.parseInt throws otherwise.
                msg.arg1 = Integer.parseInt(ecodes.trim());
                msg.what = 2;
                mHandler.sendMessage(msg);
            } else {
                int eventCode = parser.getEventType();
                // Walks the rest of the document. Each row element produces its own what-3 message
                // carrying applyid and sessionToken.
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    String nodeName = parser.getName();
                    switch (eventCode) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("row".equals(nodeName)) {
                                SFTChongzhiInfo chongzhiInfo = new SFTChongzhiInfo();
                                chongzhiInfo.setApplyid(parser.getAttributeValue(null, "applyid"));
                                chongzhiInfo.setSessionToken(parser.getAttributeValue(null, "sessionToken"));
                                Message msg = Message.obtain();
                                msg.obj = chongzhiInfo;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            }
                        default:
                            break;
                    }
                    eventCode = parser.next();
                }
            }
        }
    }

    /**
     * Form request for the route with mChargeType "11". It sends the same fields as SftChargeTask,
     * but cardAuthFlag is appended after the bank fields.
     */
    class AiNongChargeTask extends ApiRequest {
        private String phone;
        private String cardNumber;
        private String bankId;
        private String validDate;
        private String cvv;

        public AiNongChargeTask(Context context, Handler mHandler, String phone, String cardNumber, String bankId, String validDate, String cvv) {
            super(context, mHandler, CHARGE_URL);
            this.cardNumber = cardNumber;
            this.phone = phone;
            this.bankId = bankId;
            this.validDate = validDate;
            this.cvv = cvv;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            List<NameValuePair> nvps = getParams();
            nvps.add(new BasicNameValuePair("addmoney", mChargeValue + ""));

            if (null != mCheckBankInfo) {
                nvps.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
                nvps.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
                nvps.add(new BasicNameValuePair("bankid", bankId));
            }

            if (!TextUtils.isEmpty(mCardAuthFlag)) {
                nvps.add(new BasicNameValuePair("cardAuthFlag", mCardAuthFlag));
            }

            String maskedCard = AccountMasker.mask(cardNumber);
            String maskedPhone = AccountMasker.mask(phone);
            nvps.add(new BasicNameValuePair("cardno", maskedCard));
            nvps.add(new BasicNameValuePair("mobile", maskedPhone));
            nvps.add(new BasicNameValuePair("cvv", cvv));
            nvps.add(new BasicNameValuePair("validDate", validDate));
            // Only the parameter count is logged, card data stays out of the log
            Logger2.log(TAG, "constructEntity: " + nvps.size() + " params");
            return new UrlEncodedFormEntity(nvps, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String ecodes, String emsg) throws XmlPullParserException, IOException {
            super.parseBody(parser, ecodes, emsg);
            // Same split as SftChargeTask: "0" walks the rows, and any other code is parsed as an
            // integer and posted as what 2.
            if (!"0".equals(ecodes)) {
                Message msg = Message.obtain();
                msg.obj = emsg;
                msg.arg1 = Integer.parseInt(ecodes.trim());
                msg.what = 2;
                mHandler.sendMessage(msg);
            } else {
                int eventCode = parser.getEventType();
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    String nodeName = parser.getName();
                    switch (eventCode) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // Each row yields an AiNongRechargeInfo holding trade_no and applyid,
                            // posted as what 3.
                            if ("row".equals(nodeName)) {
                                AiNongRechargeInfo rechargeInfo = new AiNongRechargeInfo();
                                rechargeInfo.setTradeNo(parser.getAttributeValue(null, "trade_no"));
                                rechargeInfo.setApplyId(parser.getAttributeValue(null, "applyid"));
                                Message msg = Message.obtain();

                                msg.obj = rechargeInfo;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            } else if ("applyid".equals(nodeName)) {
                                //订单号取自 applyid 节点
                                RechargeConfig.setRechargeOrder(parser.getAttributeValue(null, "value"));
                            }
                        default:
                            break;
                    }
                    eventCode = parser.next();
                }
            }
        }
    }

    private void showDatePickerDialog() {
        // Opens at the stored year and month. The picker takes a 0-based month, hence the minus
        // one, and 1 is passed as the day.
        final MonPickerDialog picker = new MonPickerDialog(this, null, mCurrenYears, mCurrentMonth - 1, 1);
        picker.setCancelable(true);
        picker.setCanceledOnTouchOutside(true);
        picker.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Converts back to a 1-based month before storing it.
                mCurrentMonth = picker.getDatePicker().getMonth() + 1;
                mCurrenYears = picker.getDatePicker().getYear();

                // Formats as YY/MM. A year ending in 31 with month 3 gives "31/03"; months up to 9
                // get a leading zero.
                String mon = mCurrentMonth + "";
                if (mCurrentMonth <= 9) {
                    mon = "0" + mon;
                }

                String year = (mCurrenYears + "").substring(2);
                if (!TextUtils.isEmpty(year)) {
                    mYXQTextView.setText(year + "/" + mon);
                }
            }
        });

        picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the stored month and year keep their previous
                // values.
                picker.dismiss();
            }
        });
        picker.show();
    }
}
