/*
 * Collects a credit card's expiry month and CVV as one step of a recharge flow, then posts them to
 * the add-money URL together with the amount and card details passed in by the previous screen.
 * The routing string from the intent picks the provider. Its first underscore-separated part
 * selects one of two ApiRequest subclasses, and its fourth part is sent as the bank id. Each task
 * parses the XML reply and posts to mHandler, which shows a dialog for a nonzero result code or
 * forwards the parsed row to NewChargeConfirmActivity along with the entered card fields.
 * mChargeType must be set before a task starts, because the handler uses it to decide which result
 * type to accept.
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

public class NewChargeSixStepActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewChargeSixStepActivity";
    private static final boolean DEBUG = false;
    /**
     * Read from AppConfig in onCreate and handed to ApiRequest when a task is constructed, so no
     * task may be created before onCreate has run.
     */
    private String CHARGE_URL ;

    private String mChargeRouting;
    private String mBankId;
    private int mChargeValue;
    private BankInfo mCheckBankInfo;
    /**
     * Passed through from the intent; it is sent as cardAuthFlag only when non-empty, and it is
     * always forwarded to the confirmation screen.
     */
    private String mCardAuthFlag;
    /**
     * Set to "7" for shengpay or "11" for chinagpay in onClick before the request starts. The
     * handler reads it to choose which result class a success message may carry, and it is
     * forwarded as LANDONG_OR_SHENGFUTONG.
     */
    private String mChargeType;

    /**
     * The month is 1-based (1..12). These initial values hold only until dealIntent replaces them
     * with the current year and month; after that, each confirmed picker choice overwrites them so
     * the picker reopens on the last selection.
     */
    int mCurrentMonth = 6;
    int mCurrenYears = 2016;

    private RelativeLayout mYXQLayout;
    private TextView mYXQTextView;
    private EditText mCVVEditText;
    /**
     * Captured at submit time and reused when building the confirmation intent, so the next screen
     * gets exactly the values that were sent.
     */
    private String mValidDate;
    private String mCvv;
    private Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_charge_six_step);
        CHARGE_URL=AppConfig.getInstance(this).getAddMoneyUrl();
        initView();
        dealIntent(getIntent());
    }

    private void dealIntent(Intent intent) {

        if (null != intent) {
            mChargeRouting = intent.getStringExtra("CHARGE_ROUTING");
            mChargeValue = intent.getIntExtra("PARAM_MONEY_VALUE", 0);
            mCheckBankInfo = (BankInfo) intent.getSerializableExtra("PARAM_CHARGE_VALUE");
            mCardAuthFlag = intent.getStringExtra("CARD_AUTHFLAG");
            if (!TextUtils.isEmpty(mChargeRouting)) {
                // The routing is expected to have at least four underscore-separated parts, and
                // index 3 is kept as the bank id; for example "shengpay_x_y_0102" yields "0102".
                // Fewer parts throw ArrayIndexOutOfBoundsException here.
                String strs[] = mChargeRouting.split("_");
                mBankId = strs[3];
            }
            Calendar cal = Calendar.getInstance();
            mCurrenYears = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to match the 1-based month that the
            // picker callback stores.
            mCurrentMonth = cal.get(Calendar.MONTH) + 1;
        }
    }

    private void initView() {
        mYXQLayout = (RelativeLayout) findViewById(R.id.charge_youxiaoqi);
        mYXQLayout.setOnClickListener(this);
        mYXQTextView = (TextView) findViewById(R.id.charge_yxq);
        mCVVEditText = (EditText) findViewById(R.id.charge_cvv);
        findViewById(R.id.yxq_info).setOnClickListener(this);
        findViewById(R.id.cvv_info).setOnClickListener(this);
        mSubmit = (Button) findViewById(R.id.charge_next);
        mSubmit.setOnClickListener(this);
        findViewById(R.id.label_center).setOnClickListener(this);
        mCVVEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background drawable changes; the button stays clickable and onClick
                // checks both fields again. This runs on CVV edits only, so choosing a date alone
                // does not refresh it.
                if (TextUtils.isEmpty(mYXQTextView.getText()) || TextUtils.isEmpty(mCVVEditText.getText().toString())) {
                    mSubmit.setBackgroundResource(R.drawable.login_submit_disable);
                } else {
                    mSubmit.setBackgroundResource(R.drawable.btn_bank_confirm_selector);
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
                Utility.hideSoftInput(this,v);
                mValidDate = mYXQTextView.getText().toString();
                mCvv = mCVVEditText.getText().toString();
                // If either field is empty, the click does nothing and shows no message.
                if (!TextUtils.isEmpty(mValidDate) && !TextUtils.isEmpty(mCvv)) {
                    String[] array = mChargeRouting.split("_");
                    // A routing prefix other than these two cases sends no request and shows no
                    // progress.
                    switch (array[0]) {
                        case "shengpay":
                            mChargeType = "7";
                            // When there is no connection, no request is sent and no progress is
                            // shown from this branch.
                            if(isNetConneted()){
                                // The progress is made non-cancelable so the user cannot leave
                                // while the request is in flight; the handler hides it on every
                                // reply it processes.
                                setProgressCancelable(false);
                                showLoadingProgress();
                                new SftChargeTask(this, mHandler, array[3], mValidDate, mCvv).register2();
                            }

                            break;
                        case "chinagpay":
                            mChargeType = "11";
                            if(isNetConneted()){
                                setProgressCancelable(false);
                                showLoadingProgress();
                                new AiNongChargeTask(this, mHandler, array[3], mValidDate, mCvv).register2();
                            }

                            break;
                    }
                }
                break;
            case R.id.charge_youxiaoqi:
                showDatePickerDialog();
                break;
            case R.id.yxq_info:
                DialogUtils.showExpiryDialog(this);
                break;
            case R.id.cvv_info:
                DialogUtils.showCvvDialog(this);
                break;
        }
    }

    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Replies that arrive after the screen is destroyed or finishing are dropped and the
            // handler is cleared, so no dialog or activity start is attempted on a dead activity.
            if (isDestroy()||isFinishing()) {
                clear();
                return;
            }
            hideLoadingProgress();
            switch (msg.what) {
                case 2:
                    int errcode = msg.arg1;
                    // An error reply with an empty body only hides the progress; no dialog is
                    // shown.
                    if (null ==msg.obj||TextUtils.isEmpty(msg.obj.toString())){
                        break;
                    }
                    showMsg("提示",msg.obj.toString(),false);
                    break;
                case 3:
                    // A success message is accepted only if its object matches the class expected
                    // for the current mChargeType; otherwise it is ignored.
                    if (!TextUtils.isEmpty(mChargeType)) {
                        if ("7".equals(mChargeType)) {
                            if (msg.obj!=null && msg.obj instanceof SFTChongzhiInfo){
                                gotoChargeConfirm((SFTChongzhiInfo) msg.obj);
                            }
                        } else if ("11".equals(mChargeType)) {
                            if (msg.obj!=null && msg.obj instanceof AiNongRechargeInfo){
                                gotoAiNongChargeConfirm((AiNongRechargeInfo) msg.obj);
                            }
                        }
                    }
                    break;
            }

        }
    };

    private void gotoChargeConfirm(SFTChongzhiInfo sftChongzhiInfo){
        if (null == sftChongzhiInfo) {
            showToast(getResources().getString(R.string.charge_duanxin_uget));
        } else {
            Intent f = new Intent(NewChargeSixStepActivity.this, NewChargeConfirmActivity.class);
            // NEW_TASK followed by finish() removes this step from the back stack. The bank info
            // goes under PARAM_MONEY_VALUE and the amount under PARAM_CHARGE_VALUE, which is the
            // reverse of the keys dealIntent reads them from.
            f.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            f.putExtra("CARD_CVV", mCvv);
            f.putExtra("CARD_VALIDDATE", mValidDate);
            f.putExtra("BANKID", mBankId);
            f.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
            f.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
            // The parsed result travels under this literal key string, so the confirmation screen
            // must read it with the identical string.
            f.putExtra("?froms=app&pkg=", sftChongzhiInfo);
            f.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
            f.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
            startActivity(f);
            finish();
        }
    }

    /**
     * Mirrors gotoChargeConfirm and differs only in the result type and the order in which extras
     * are added.
     */
    private void gotoAiNongChargeConfirm(AiNongRechargeInfo aiNongRechargeInfo ){
        if (null == aiNongRechargeInfo) {
            showToast(getResources().getString(R.string.charge_duanxin_uget));
        } else {
            Intent f = new Intent(NewChargeSixStepActivity.this, NewChargeConfirmActivity.class);
            f.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            f.putExtra("CARD_CVV", mCvv);
            f.putExtra("CARD_VALIDDATE", mValidDate);
            f.putExtra("BANKID", mBankId);
            f.putExtra("CARD_AUTHFLAG", mCardAuthFlag);
            f.putExtra("PARAM_MONEY_VALUE", mCheckBankInfo);
            f.putExtra("?froms=app&pkg=", aiNongRechargeInfo);
            f.putExtra("PARAM_CHARGE_VALUE", mChargeValue);
            f.putExtra("LANDONG_OR_SHENGFUTONG", mChargeType);
            startActivity(f);
            finish();
        }
    }

    /**
     * Chinagpay request; it reads the outer activity's amount, auth flag and bank info when the
     * entity is built, not when the task is constructed.
     */
    class AiNongChargeTask extends ApiRequest {

        private String bankId;
        private String validDate;
        private String cvv;

        public AiNongChargeTask(Context context, Handler handler, String bankId, String validDate, String cvv) {
            super(context, handler, CHARGE_URL);
            this.bankId = bankId;
            this.validDate = validDate;
            this.cvv = cvv;
        }

        @Override
        protected HttpEntity buildEntity() throws UnsupportedEncodingException {
            // Fields are appended to the base list returned by getParams and sent as a UTF-8
            // form-encoded body.
            List<NameValuePair> values = getParams();
            values.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            if (!TextUtils.isEmpty(mCardAuthFlag)) {
                values.add(new BasicNameValuePair("cardAuthFlag", mCardAuthFlag));
            }
            if (mCheckBankInfo != null) {
                values.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
                values.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
                // In this task bankid is sent only when mCheckBankInfo is non-null, whereas
                // SftChargeTask always sends it.
                values.add(new BasicNameValuePair("bankid", bankId));
                values.add(new BasicNameValuePair("cardno", mCheckBankInfo.getCardNo()));
                values.add(new BasicNameValuePair("mobile", mCheckBankInfo.getMobile()));
            }
            values.add(new BasicNameValuePair("cvv", cvv));
            values.add(new BasicNameValuePair("validDate", validDate));

            // card number, mobile and CVV must not reach release logs
            if(DEBUG)
            {
                Logger2.debug(TAG, "constructEntity: " + values.toString());
            }

            return new UrlEncodedFormEntity(values, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String atts, String body) throws XmlPullParserException, IOException {
            super.parseBody(parser, atts, body);
            // atts carries the result code, and anything other than exactly "0" is treated as an
            // error. It is trimmed before parsing, so " 0" counts as an error with arg1 0. A
            // non-numeric code makes parseInt throw NumberFormatException out of parseBody.
            if (!"0".equals(atts)) {
                Message msg = Message.obtain();
                msg.obj=body;
                msg.arg1 = Integer.parseInt(atts.trim());
                msg.what = 2;
                mHandler.sendMessage(msg);
            } else {
                int eventType = parser.getEventType();// 产生第一个事件
                String tagName = null;
                // Walks the whole document. Each row start tag posts its own what=3 message, so a
                // reply with two rows posts two messages.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("row".equals(tagName)) {
                                AiNongRechargeInfo aiNongRechargeInfo = new AiNongRechargeInfo();
                                // getAttributeValue returns null for an absent attribute, so a row
                                // without trade_no or applyid produces a result with null fields
                                // rather than an error.
                                aiNongRechargeInfo.setTradeNo(parser.getAttributeValue(null, "trade_no"));
                                aiNongRechargeInfo.setApplyId(parser.getAttributeValue(null, "applyid"));
                                Message msg = Message.obtain();
                                msg.obj = aiNongRechargeInfo;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            }
        }
    }

    /**
     * 盛付通信用卡充值*
     */
    class SftChargeTask extends ApiRequest {
        private String bankId;
        private String validDate;
        private String cvv;

        /**
         * Shengpay request; same constructor contract as AiNongChargeTask, with CHARGE_URL
         * required to be set already.
         */
        public SftChargeTask(Context context, Handler handler, String bankId, String validDate, String cvv) {
            super(context, handler, CHARGE_URL);
            this.bankId = bankId;
            this.validDate = validDate;
            this.cvv = cvv;
        }

        @Override
        protected HttpEntity buildEntity()
                throws UnsupportedEncodingException {
            List<NameValuePair> values = getParams();
            values.add(new BasicNameValuePair("addmoney", mChargeValue + ""));
            if (!TextUtils.isEmpty(mCardAuthFlag)) {
                values.add(new BasicNameValuePair("cardAuthFlag", mCardAuthFlag));
            }
            if (mCheckBankInfo != null) {
                values.add(new BasicNameValuePair("bankCode", mCheckBankInfo.getBankId()));
                values.add(new BasicNameValuePair("cardtype", mCheckBankInfo.getCardType()));
                values.add(new BasicNameValuePair("cardno", mCheckBankInfo.getCardNo()));
                values.add(new BasicNameValuePair("mobile", mCheckBankInfo.getMobile()));
            }
            values.add(new BasicNameValuePair("cvv", cvv));
            values.add(new BasicNameValuePair("validDate", validDate));
            // Appended last and unconditionally, unlike the chinagpay body.
            values.add(new BasicNameValuePair("bankid", bankId));
            return new UrlEncodedFormEntity(values, "utf-8");
        }

        @Override
        protected void parseBody(XmlPullParser parser, String atts, String body)
                throws XmlPullParserException, IOException {
            super.parseBody(parser, atts, body);
            if (!"0".equals(atts)) {
                Message msg = Message.obtain();
                msg.obj=body;
                msg.arg1 = Integer.parseInt(atts.trim());
                msg.what = 2;
                mHandler.sendMessage(msg);
            } else {
                int eventType = parser.getEventType();// 产生第一个事件
                String tagName = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // Besides row, an applyid element's value attribute is stored through
                            // RechargeConfig as the recharge order number, wherever it appears in
                            // the document.
                            if ("row".equals(tagName)) {
                                SFTChongzhiInfo sftChongzhiInfo = new SFTChongzhiInfo();
                                sftChongzhiInfo.setApplyid(parser.getAttributeValue(null, "applyid"));
                                sftChongzhiInfo.setSessionToken(parser.getAttributeValue(null, "sessionToken"));
                                Message msg = Message.obtain();
                                msg.obj = sftChongzhiInfo;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            } else if ("applyid".equals(tagName)) {
                                // 保存充值订单号
                                RechargeConfig.setRechargeOrder(parser.getAttributeValue(null, "value"));
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            }

        }


    }

    private void showDatePickerDialog() {
        // The picker takes a zero-based month, hence the minus one; the day is fixed at 1.
        final MonPickerDialog dlg = new MonPickerDialog(this, null, mCurrenYears, (mCurrentMonth - 1), 1);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // For example, a picker showing year 2027 with month index 2 gives mCurrentMonth
                // 3, strMon "03" and strYears "27", so the text becomes "27/03" in YY/MM form.
                mCurrentMonth = dlg.getDatePicker().getMonth() + 1;
                mCurrenYears = dlg.getDatePicker().getYear();
                String strMon = mCurrentMonth + "";
                if (mCurrentMonth <= 9) {
                    strMon = "0" + strMon;
                }
                String strYears = mCurrenYears + "";
                // Keeps the last two digits of a four-digit year.
                strYears = strYears.substring(2);
                if (!TextUtils.isEmpty(strYears)) {
                    mYXQTextView.setText(strYears + "/" + strMon);
                }
            }
        });
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Only the positive button finishes the activity; the negative one just closes the dialog.
     */
    private void showMsg() {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认取消添加银行卡？");

        builder.setNegativeButton(getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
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
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        showMsg();
    }

    /**
     * In this class the only caller is the handler's error branch, which passes false, so closing
     * the dialog leaves the user on this screen to correct the input and resubmit.
     */
    private void showMsg(String title, String msg, final boolean needFinish) {
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (needFinish) {
                            Utility.finishRecharge(NewChargeSixStepActivity.this);
                        }
                    }
                });
        PopTextDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
