/*
 * Collects a bank card's expiry month and CVV, stores them on the BankInfo passed in through the
 * launching Intent, and submits a charge-order request. onCreate wires the views first and then
 * reads the Intent, which also seeds the picker's starting year and month from the current date.
 * The submit click checks network, expiry and CVV in that order, fills the BankInfo and hands it
 * with mHandler to ChargeOrderRequest. The handler closes the progress indicator and then shows an
 * error dialog, or for a created order opens the confirmation screen and finishes this one.
 */
package com.lormevio.lottery.recharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.BankInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.recharge.data.RechargeDingdanInfo;
import com.lormevio.lottery.recharge.request.ChargeOrderRequest;
import com.lormevio.lottery.recharge.widget.HintAndEditTextView;
import com.lormevio.lottery.recharge.widget.ShowValidDatePickerDialog;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.Calendar;

/**
 * 充值输入银行卡详细信息页面
 */

public class RechargeCreditcardSecondActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Card data received from the Intent; the submit step writes CVV and expiry into this same
     * object before sending it, and the confirmation screen is started with it too.
     */
    private BankInfo mBankInfo;
    /**
     * Expiry as two-digit year, slash, two-digit month, e.g. "27/05"; it stays null until the
     * picker is confirmed, and submission is refused while it is empty.
     */
    private String mValidDate;
    private String mCvv;
    private EditText mCVVEditText;
    private Button mSubmit;
    private RelativeLayout mYXQLayout;
    private TextView mYXQTextView;
    private ShowValidDatePickerDialog mPickerDialog;
    /**
     * Year and 1-based month the picker opens on; these starting values are replaced by the
     * current date in dealIntent and then by each pick, so reopening the picker starts at the last
     * choice.
     */
    int mCurrentMonth = 4;
    int mCurrenYears = 2017;
    private String mChargeType;
    private static final String TAG = "RechargeCreditcardSecondActivity";
    /**
     * Receives the ChargeOrderRequest results; onDestroy clears it.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int action, Message msg) {
            super.handleMessage(action, msg);
            // Once the screen is finishing or destroyed, results are dropped and pending messages
            // cleared, so no dialog is shown for a closed screen.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Every result that gets past the check ends the loading state shown at submit,
            // including codes that fall to the default branch.
            hideLoadingProgress();
            switch (msg.what) {
                // 登录状态失效
                case 1:
                    DialogUtils.showSessionErrorDialog(RechargeCreditcardSecondActivity.this.getContext());
                    break;
                // 网络错误
                case 2:
                    DialogUtils.showServerErrorDialogWithCode(RechargeCreditcardSecondActivity.this.getContext(), msg.arg1, null);
                    break;


                // 绑卡失败
                case 109:
                    // A failure without message text only closes the progress, with no dialog.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        DialogUtils.showDialog(RechargeCreditcardSecondActivity.this, "温馨提示", msg.obj.toString(), "确定");
                    }
                    break;

                // 订单创建成功
                case 182:
                    if (msg.obj != null) {
                        RechargeDingdanInfo dingdanInfo = (RechargeDingdanInfo) msg.obj;
                        Intent intent = RechargeConfirmActivity.getStartIntent(RechargeCreditcardSecondActivity.this, mBankInfo, dingdanInfo);
                        startActivity(intent);
                        // Finishing removes this page, so going back from the confirmation screen
                        // does not return to the card form.
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private HintAndEditTextView cvvView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_creditcard_second);
        initView();
        dealIntent(getIntent());
    }

    /**
     * Builds the launch Intent; the BankInfo is put under the same key that dealIntent reads it
     * back from.
     */
    public static Intent getStartIntent(Activity activity, BankInfo bankInfo) {
        Intent intent = new Intent(activity, RechargeCreditcardSecondActivity.class);
        intent.putExtra(RechargeConfirmActivity.BANK_INFO, bankInfo);
        return intent;
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            mBankInfo = (BankInfo) intent.getSerializableExtra(RechargeConfirmActivity.BANK_INFO);
            // The recharge type is captured once here and passed unchanged to the request at
            // submit.
            mChargeType = mBankInfo.getRechargeType();
            Calendar now = Calendar.getInstance();
            mCurrenYears = now.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January becomes 1 to match the 1-based months the
            // picker callback delivers.
            mCurrentMonth = now.get(Calendar.MONTH) + 1;
        }
    }

    private void initView() {
        cvvView = (HintAndEditTextView) findViewById(R.id.text_edit_cvv);
        //有效期
        mYXQLayout = (RelativeLayout) findViewById(R.id.charge_youxiaoqi);
        mYXQLayout.setOnClickListener(this);
        mYXQTextView = (TextView) findViewById(R.id.charge_yxq);
        mCVVEditText = cvvView.getEditText();
        findViewById(R.id.yxq_info).setOnClickListener(this);
        mSubmit = (Button) findViewById(R.id.charge_next);
        mSubmit.setOnClickListener(this);

        TextView label = (TextView) findViewById(R.id.label_center);
        label.setText(getString(R.string.charge_input_bankinfo));
        label.setOnClickListener(this);

        // CVV input is capped at three characters.
        InputFilter[] infilters = new InputFilter[]{new InputFilter.LengthFilter(3)};
        mCVVEditText.setFilters(infilters);
        mCVVEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the info icon and hides delete; a non-empty one does the
                // reverse.
                if (s.length() > 0) {
                    cvvView.setDelVisiable(View.VISIBLE);
                    cvvView.setInfoVisiable(View.GONE);
                } else {
                    cvvView.setDelVisiable(View.GONE);
                    cvvView.setInfoVisiable(View.VISIBLE);
                }
                // Submit is enabled only when an expiry is shown and a CVV is typed; the picker
                // callback applies the same rule after a date is chosen.
                if (!TextUtils.isEmpty(mYXQTextView.getText()) && !TextUtils.isEmpty(mCVVEditText.getText().toString())) {
                    mSubmit.setEnabled(true);
                } else {
                    mSubmit.setEnabled(false);
                }
            }
        });
        cvvView.setInfoListener(new HintAndEditTextView.InfoOnclicklistener() {
            @Override
            public void click() {
                DialogUtils.showCvvDialog(RechargeCreditcardSecondActivity.this);
            }
        });
        cvvView.setDelListener(new HintAndEditTextView.DelOnclicklistener() {
            @Override
            public void click() {
                if (mCVVEditText != null) {
                    mCVVEditText.setText("");
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackPressed();
                break;
            case R.id.charge_next:
                KeyboardUtil.hideKeyboard(mCVVEditText);
                cvvView.clearFocus();

                // Checks run in order: network, then expiry, then CVV; only the first failing one
                // is reported and no request is sent.
                if (!Utility.isNetworkAvailable(this)) {
                    DialogUtils.showNoNetworkDialog(this);
                } else if (TextUtils.isEmpty(mValidDate)) {
                    showToast("请选择有效期");
                } else {
                    mCvv = mCVVEditText.getText().toString();
                    if (TextUtils.isEmpty(mCvv)) {
                        showToast("请输入cvv");
                    } else {
                        if (!TextUtils.isEmpty(mCvv)) {
                            mBankInfo.setCvv(mCvv);
                        }
                        // 该充值类型的有效期不带分隔符
                        if ("23".equals(mBankInfo.getRechargeType())) {
                            mBankInfo.setValidDate(mValidDate.replace("/", ""));
                        } else {
                            mBankInfo.setValidDate(mValidDate);
                        }
                        // The progress cannot be cancelled, so it stays until the handler receives
                        // a reply.
                        setProgressCancelable(false);
                        showLoadingProgress();
                        // Results come back to mHandler as messages whose what codes are matched
                        // in its switch.
                        new ChargeOrderRequest(this, mHandler, mBankInfo, mChargeType).register2();
                    }
                }

                break;
            case R.id.charge_youxiaoqi:
                showDatePickerDialog();
                break;
            case R.id.yxq_info:
                //帮助
                DialogUtils.showExpiryDialog(this);
                break;
            default:
                break;
        }
    }

    private void showDatePickerDialog() {
        // The dialog is built once and reused; later openings only reset it to the last chosen
        // year and month.
        if (mPickerDialog == null) {
            mPickerDialog = new ShowValidDatePickerDialog(this, mCurrenYears, mCurrentMonth, new ShowValidDatePickerDialog.OnClickListener() {
                @Override
                public void onClick(int year, int month) {
                    mCurrentMonth = month;
                    mCurrenYears = year;
                    String monthString = String.valueOf(mCurrentMonth);
                    // Single-digit months are zero-padded: 5 becomes "05", 11 stays "11".
                    if (mCurrentMonth <= 9) {
                        monthString = "0" + monthString;
                    }
                    // Keeps all digits after the first two, so a four-digit year such as 2027
                    // gives "27".
                    String yearString = String.valueOf(mCurrenYears).substring(2);
                    if (!TextUtils.isEmpty(yearString)) {
                        // The stored value is year first, "27/05", while the label shows month
                        // first, "05/27".
                        mValidDate = yearString + "/" + monthString;
                        mYXQTextView.setText(monthString + "/" + yearString);
                    }
                    // After any pick the expiry help icon is hidden and nothing here shows it
                    // again.
                    findViewById(R.id.yxq_info).setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(mCVVEditText.getText().toString())) {
                        mSubmit.setEnabled(true);
                    } else {
                        mSubmit.setEnabled(false);
                    }

                }
            });
            mPickerDialog.show();
        } else {
            mPickerDialog.setCurrentTime(mCurrenYears, mCurrentMonth);
            mPickerDialog.show();
        }

    }

    /**
     * Asks for confirmation before leaving; only the confirm button has a listener, which finishes
     * the activity.
     */
    private void showMsg() {
        DialogUtils.showGravityDialog(this, "提示", getString(R.string.recharge_back_hint), true, getString(R.string.cancel), null, getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Back, including the title label click, closes the page directly without the confirmation
     * dialog.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler drops messages still queued for it after the screen is destroyed.
        if (mHandler != null) {
            mHandler.clear();
        }
    }
}
