/*
 * Screen where the user supplies an Alipay account, an order number and a transfer amount so that
 * a top-up can be submitted after the fact. The three inputs share one watcher that enables the
 * submit button only when all are non-blank. Submitting checks the network, shows a loading
 * indicator and starts a RechargeRequest2 that is given mHandler. The handler's what 160 branch
 * reads a result code from arg1 and picks a success dialog, one of two follow-up dialogs, or a
 * plain message. A success is remembered and returned to the caller when the user leaves.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.AlipayAccountInfo;
import com.lormevio.net.RechargeRequest2;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class AlipaySupplementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when a result with code 0 arrives; onBackClick reports it to the caller, and it is
     * never reset to false.
     */
    private boolean isSuccessSupplement = false;
    /**
     * Amount from the launching Intent, defaulting to 10 when no "money" extra exists; it is only
     * forwarded to the follow-up page, not sent with the request.
     */
    private int money;
    private String userName;
    private EditText mAlipayAccount;
    private EditText mOrderNumber;
    private EditText mTransferMoney;
    private Button mSubmit;
    private AlipayAccountInfo mAlipayAccountInfo;

    /**
     * activity创建时调用的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_supplement);
        mStackManager.pushActivity(this);

        /*从上个页面拿到金额和支付宝账户信息*/
        Intent data = getIntent();
        dealIntent(data);
        /*初始化视图*/
        initViews();
    }

    /**
     * 从上个页面拿到金额和支付宝账户信息
     */
    private void dealIntent(Intent data) {
        money = data.getIntExtra("money", 10);
        // May be null if the extra was not supplied; it is passed on unchanged in
        // gotoAlipayReplacePage.
        mAlipayAccountInfo = data.getParcelableExtra("AlipayAccountInfo");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.label_center);
        tvTitle.setText(R.string.alipay_supplement_title);
        tvTitle.setOnClickListener(this);

        TextView userView = (TextView) findViewById(R.id.alipay_supplement_username);
        AppConfig config = AppConfig.getInstance(getApplicationContext());
        userName = config.getUserName();
        userView.setText(userName);

        mAlipayAccount = (EditText) findViewById(R.id.alipay_supplement_alipay_account);
        mAlipayAccount.addTextChangedListener(new FormTextWatcher());

        mOrderNumber = (EditText) findViewById(R.id.alipay_supplement_order_number);
        mOrderNumber.addTextChangedListener(new FormTextWatcher());

        mTransferMoney = (EditText) findViewById(R.id.alipay_supplement_transfer_money);
        mTransferMoney.addTextChangedListener(new FormTextWatcher());

        findViewById(R.id.alipay_supplement_order_number_help).setOnClickListener(this);
        mSubmit = (Button) findViewById(R.id.alipay_supplement_submit);
        mSubmit.setOnClickListener(this);
        // Starts disabled because all three fields are empty; FormTextWatcher enables it once
        // every field has non-blank text.
        mSubmit.setEnabled(false);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.alipay_supplement_order_number_help:
                DialogUtils.showDialogWithIcon(this, getString(R.string.alipay_image_look_order_title),
                        Html.fromHtml(getString(R.string.alipay_image_look_order_message)), getString(R.string.close), R.drawable.help_look_order);
                break;
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.alipay_supplement_submit:
                // The button can be enabled while input is valid, yet each field is checked again
                // here and the first empty one produces its hint toast.
                String alipayAccount = mAlipayAccount.getText().toString().trim();
                String orderNumber = mOrderNumber.getText().toString().trim();
                String transferMoney = mTransferMoney.getText().toString().trim();

                if (TextUtils.isEmpty(alipayAccount)) {
                    showToast(R.string.alipay_supplement_alipay_account_hint);
                    break;
                }

                if (TextUtils.isEmpty(orderNumber)) {
                    showToast(R.string.alipay_supplement_order_number_hint);
                    break;
                }

                if (TextUtils.isEmpty(transferMoney)) {
                    showToast(R.string.alipay_supplement_transfer_money_hint);
                    break;
                }

                // Reached only when all three trimmed values are non-empty.
                alipaySupplementOrder(alipayAccount, orderNumber, transferMoney);

                break;
            default:
                break;
        }
    }

    /*清除所有数据*/
    private void clearAlldata() {
        // Each setText fires FormTextWatcher, so after the last one the submit button is disabled
        // again.
        mAlipayAccount.setText("");
        mOrderNumber.setText("");
        mTransferMoney.setText("");
    }

    /* 提交订单补充*/
    private void alipaySupplementOrder(String alipayAccount, String orderNumber, String transferMoney) {
        // Without a connection the user gets a toast and no loading indicator is shown, so there
        // is nothing to hide later.
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        // Hidden again in mHandler before any message is handled.
        showLoadingProgress();
        AppConfig config = AppConfig.getInstance(getApplicationContext());
        String tradeDomain = config.getAddMoneyUrl();
        // The handler passed here is where the screen expects the outcome to arrive as what 1, 2
        // or 160.
        new RechargeRequest2(this, mHandler, tradeDomain, alipayAccount, orderNumber, transferMoney).register2();
    }

    /*暂时无法补单，联系客服弹出框*/
    private void showNowConnotSupplementDialog(String msg) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.alipay_text_service_dialog);
        // An empty or null message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(msg)) {
            String contents;
            // Converts the two-character sequence backslash plus n into a real line break, so
            // "a\nb" written literally in the reply shows on two lines.
            if (msg.contains("\\n")) {
                contents = msg.replace("\\n", "\n");
            } else {
                contents = msg;
            }
            TextView text = (TextView) dialog.findViewById(R.id.alipay_service_message);
            text.setText(contents);
        }
        // Both contact actions dismiss the dialog before leaving the screen, so it does not stay
        // open behind the phone or browser.
        dialog.findViewById(R.id.alipay_service_phone).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        Utility.callServicePhone(AlipaySupplementActivity.this);
                    }
                });
        dialog.findViewById(R.id.alipay_service_online).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppConfig appConfig = AppConfig
                                .getInstance(getApplicationContext());
                        // The service URL comes from AppConfig at the moment of the click, not
                        // when the dialog was built.
                        String url = appConfig.getKefuUrl();
                        Utility.openUrl(AlipaySupplementActivity.this, url);
                    }
                });
        dialog.findViewById(R.id.alipay_service_close).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /*补不了弹出框*/
    private void showConnotSupplementDialog(String message) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.alipay_text_replace_dialog);
        // Uses the same backslash-n conversion as showNowConnotSupplementDialog.
        if (!TextUtils.isEmpty(message)) {
            String contents;
            if (message.contains("\\n")) {
                contents = message.replace("\\n", "\n");
            } else {
                contents = message;
            }
            TextView text = (TextView) dialog.findViewById(R.id.alipay_replace_message);
            text.setText(contents);
        }
        // 补单
        dialog.findViewById(R.id.alipay_replace_action).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                gotoAlipayReplacePage();
            }
        });
        dialog.findViewById(R.id.alipay_replace_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*跳转到补单页*/
    private void gotoAlipayReplacePage() {
        // Carries the same amount and account info this screen received, plus fixed type and
        // action extras, to AlipayRelatedActivity.
        Intent alipayReplace = new Intent(this, AlipayRelatedActivity.class);
        alipayReplace.putExtra("money", money);
        alipayReplace.putExtra("AlipayAccountInfo", mAlipayAccountInfo);
        alipayReplace.putExtra("type", 1);
        alipayReplace.putExtra("action", 2);
        startActivity(alipayReplace);
        // A slide-in from the bottom for the new page and no animation for this one.
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Routes the system back key through onBackClick so the result is set the same way as when the
     * title is tapped.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /*返回事件*/
    private void onBackClick() {
        // Result data is attached only after a success; otherwise no result is set here.
        if (isSuccessSupplement) {
            Intent intent = new Intent();
            intent.putExtra("supplementState", isSuccessSupplement);
            setResult(Activity.RESULT_OK, intent);
        }
        mStackManager.popActivity(this);
    }

    /**
     * Runs on the thread the handler belongs to; every message first drops the loading indicator,
     * then acts on the what value.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // When the activity is destroyed or finishing it calls clear and returns without
            // touching views or dialogs.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }

            hideLoadingProgress();
            switch (what) {
                case 1:
                case 2:
                    /*请求错误*/
                    if (msg.obj != null) {
                        // A blank text, or the literal word "null", is replaced by the generic
                        // request-error string; when obj itself is null no toast appears at all.
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }

                    break;
                case 160: {
                    /*补单结果*/
                    int code = msg.arg1;
                    Logger2.log("code = " + code + ",desc = " + msg.obj);
                    // Code 0 marks success, 100 opens the contact-service dialog, 110 opens the
                    // dialog leading to the follow-up page, and any other code shows obj in a
                    // plain dialog.
                    if (code == 0) {
                        isSuccessSupplement = true;
                        DialogUtils.showDialog(AlipaySupplementActivity.this, "温馨提示", "充值成功", "确定");
                    } else if (code == 100) {
                        showNowConnotSupplementDialog((String) msg.obj);
                    } else if (code == 110) {
                        showConnotSupplementDialog((String) msg.obj);
                    } else {
                        DialogUtils.showDialog(AlipaySupplementActivity.this, "温馨提示", (String) msg.obj, "确定");
                    }
                    // The form is cleared whatever the code, so a failed attempt must be typed
                    // again.
                    clearAlldata();
                }
                break;
            }
        }
    };

    /**
     * 输入框的TextWatcher，三项都填写后才可提交
     */
    class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * EditText监听接口,当内容改变时调用检测方法
         */
        @Override
        public void afterTextChanged(Editable s) {
            //获取文本
            String alipayAccount = mAlipayAccount.getText().toString().trim();
            String orderNumber = mOrderNumber.getText().toString().trim();
            String transferMoney = mTransferMoney.getText().toString().trim();

            // Whitespace-only input counts as empty because each value is trimmed first.
            if (TextUtils.isEmpty(alipayAccount) || alipayAccount.length() <= 0
                    || TextUtils.isEmpty(orderNumber) || orderNumber.length() <= 0
                    || TextUtils.isEmpty(transferMoney) || transferMoney.length() <= 0) {
                mSubmit.setEnabled(false);
                return;
            }
            mSubmit.setEnabled(true);
        }
    }
}
