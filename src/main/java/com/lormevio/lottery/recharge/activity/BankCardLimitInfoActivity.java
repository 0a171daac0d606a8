/*
 * Shows one bound bank card passed in by the launching intent, loads its limits, and lets the user
 * unbind the card or retype its number to compare it with the bound one. onCreate reads the
 * BankInfo extra, finds the views, fills in the logo, name, type and last four digits, then sends
 * a BankLimitRequest. That request and the unbind BankInfoRequest both report back through
 * mHandler. Its message codes decide whether to fill the limit fields, show a toast or error
 * dialog, or broadcast the removal and close. bankInfo stays null when the intent has no extra;
 * setBankcardInfo, the check button and deleteBankCard test for that before using it.
 */
package com.lormevio.lottery.recharge.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.recharge.data.KeyValueHolder;
import com.lormevio.lottery.recharge.request.BankLimitRequest;
import com.lormevio.lottery.recharge.widget.CardNumberWatcher;
import com.lormevio.lottery.user.widget.CustomBottomPopupWindow;
import com.lormevio.net.BankInfoRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class BankCardLimitInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by the card-number check in onClick.
     */
    private static final String TAG = "BankCardInfoActivity";

    /**
     * Intent extra key for the BankInfo this screen receives. The same key carries the card back
     * in the "delete_bankcard" broadcast after a successful unbind.
     */
    public static final String BANKCARD_INFO = "bankcard_info";
    private CustomBottomPopupWindow mPopupWindow;
    private BankInfo bankInfo;
    private Dialog mCheckDialog;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvType;
    private TextView tvNum;
    private TextView tvMaxLimit;
    private TextView tvDayLimit;
    private EditText edtCheckBankCard;
    /**
     * Set by setBankcardInfo from AccountMasker.mask of the card number. checkBankCardNumber
     * compares typed input with it and does nothing while it is empty.
     */
    private String realCardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_info);
        handleIntent(getIntent());
        initViews();
        setBankcardInfo();
        loadBankCardLimitInfo();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // With no such extra, getSerializableExtra returns null and bankInfo stays null.
            bankInfo = (BankInfo) intent.getSerializableExtra(BANKCARD_INFO);
        }
    }

    private void initViews() {
        TextView labelCenter = findViewById(R.id.label_center);
        labelCenter.setText("银行卡管理");
        // Tapping the title finishes the activity, as handled in onClick.
        labelCenter.setOnClickListener(this);
        TextView labelRight = findViewById(R.id.label_right);
        // The right label shows only a "more" icon, with its text cleared, and opens the unbind
        // menu.
        labelRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_more), null, null, null);
        labelRight.setCompoundDrawablePadding(Utility.dip2px(this, 5));
        labelRight.setText("");
        labelRight.setVisibility(View.VISIBLE);
        labelRight.setOnClickListener(this);
        findViewById(R.id.bankcard_check).setOnClickListener(this);
        ivLogo = findViewById(R.id.bankcard_logo);
        tvName = findViewById(R.id.bankcard_name);
        tvType = findViewById(R.id.bankcard_type);
        tvNum = findViewById(R.id.bankcard_num);
        tvMaxLimit = findViewById(R.id.bankcard_max_limit);
        tvDayLimit = findViewById(R.id.bankcard_day_limit);
    }

    private void setBankcardInfo() {
        if (bankInfo != null) {
            ImageOptions options = ImageOptions.createDefault();
            ImageLoaderUtil.loadImage(ivLogo, bankInfo.getLinkImg(), options);
            tvName.setText(bankInfo.getBankName());
            tvType.setText(bankInfo.getCardTypeName());
            // The display keeps the last four characters of this string and pads shorter values
            // with stars. For example, "6222021234" gives "1234", "12" gives "**12", and an empty
            // value gives "****".
            realCardNumber = AccountMasker.mask(bankInfo.getCardNo());
            String cardNumber = "";
            if (TextUtils.isEmpty(realCardNumber)) {
                cardNumber = "****";
            } else if (realCardNumber.length() >= 4) {
                cardNumber = realCardNumber.substring(realCardNumber.length() - 4, realCardNumber.length());
            } else {
                // Pads on the left: a length of 2 gives left = 2, so "**" + "12".
                int left = 4 - realCardNumber.length();
                for (int i = 0; i < left; i++) {
                    cardNumber += "*";
                }
                cardNumber = cardNumber + realCardNumber;
            }
            // The fixed prefix makes the full display "**** **** **** 1234".
            cardNumber = "**** **** **** " + cardNumber;
            tvNum.setText(cardNumber);
        }
    }

    /**
     * The key is shown as the maximum limit and the value as the daily limit. Each is shown as
     * "暂无" when it is empty or already "暂无", unchanged when it contains any non-digit, and with a
     * "¥" prefix when it is all digits. So "5000" becomes "¥5000", while "5000.00" stays as it is
     * because the dot is not a digit.
     */
    private void setBankCardLimit(KeyValueHolder limitHolder) {
        if (limitHolder != null) {
            String maxLimit = limitHolder.getKey();
            if (TextUtils.isEmpty(maxLimit) || "暂无".equals(maxLimit)) {
                tvMaxLimit.setText("暂无");
            } else {
                if (!TextUtils.isDigitsOnly(maxLimit)) {
                    tvMaxLimit.setText(maxLimit);
                } else {
                    tvMaxLimit.setText(String.format("¥%s", maxLimit));
                }
            }
            // maxLimit is reused here to hold the daily limit.
            maxLimit = limitHolder.getValue();
            if (TextUtils.isEmpty(maxLimit) || "暂无".equals(maxLimit)) {
                tvDayLimit.setText("暂无");
            } else {
                if (!TextUtils.isDigitsOnly(maxLimit)) {
                    tvDayLimit.setText(maxLimit);
                } else {
                    tvDayLimit.setText(String.format("¥%s", maxLimit));
                }
            }
        }
    }

    private void loadBankCardLimitInfo() {
        // With no network, only the no-network dialog appears and the limit fields keep their
        // layout text.
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
        } else {
            // The loading indicator is hidden at the start of mHandler's message handling.
            showLoadingProgress();
            AppConfig config = AppConfig.getInstance(getApplicationContext());
            String url = config.getBankCardLimitUrl();
            // The reply comes back through mHandler, which fills the limit fields only for code
            // 108 with a KeyValueHolder payload.
            BankLimitRequest limitRequest = new BankLimitRequest(this,
                    mHandler, url, bankInfo);
            limitRequest.register2();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.bankcard_check:
                // tvNum holds the masked display, for example "**** **** **** 1234", and the
                // dialog shows it as the bound number.
                if (bankInfo != null && !TextUtils.isEmpty(tvNum.getText())) {
                    showCheckBankCardDialog(tvNum.getText().toString().trim());
                }
                break;
            case R.id.label_right:
                showManageMenu();
                break;
            case R.id.tv_cancel:
                // tv_cancel and tv_confirm exist only inside mCheckDialog, so mCheckDialog and
                // edtCheckBankCard are already set when these cases run.
                KeyboardUtil.hideKeyboard(edtCheckBankCard);
                mCheckDialog.dismiss();
                break;
            case R.id.tv_confirm:
                // Spaces are removed before the empty test and the comparison, so "6222 0212" is
                // checked as "62220212".
                String cardNumber = edtCheckBankCard.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(cardNumber)) {
                    showToast("请输入您的银行卡号");
                } else {
                    KeyboardUtil.hideKeyboard(edtCheckBankCard);
                    mCheckDialog.dismiss();
                    // only the last four digits go to the log
                    Logger2.debug(TAG, "输入的卡号 ： ****"
                            + (cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : ""));
                    checkBankCardNumber(cardNumber);
                }
                break;
        }
    }

    /**
     * The popup is built once and reused. Its single action, "解除绑定" at position 0, starts
     * deleteBankCard.
     */
    private void showManageMenu() {
        if (mPopupWindow == null) {
            mPopupWindow = new CustomBottomPopupWindow(this)
                    .setListAction(new CustomBottomPopupWindow.OnActionItemClickListener() {
                        @Override
                        public void onActionItemClickListener(CharSequence title, int position) {
                            if (position == 0) {
                                deleteBankCard();
                            }
                        }
                    }, "解除绑定");
        }
        mPopupWindow.show();
    }

    /**
     * 移除银行卡
     */
    private void deleteBankCard() {
        // Without a card there is nothing to send, so only an error toast is shown.
        if (bankInfo == null) {
            showToast(getString(R.string.charge_bankcard_msgerror));
            return;
        }
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
            return;
        } else {
            // The loading indicator is cleared in mHandler when the reply arrives.
            showLoadingProgress();
        }
        AppConfig config = AppConfig.getInstance(getApplicationContext());
        String removeUrl = config.getDeleteRechargeCardUrl();
        // The outcome comes back through mHandler. Code 104 shows the success dialog and then
        // closes the screen.
        BankInfoRequest bankInfoRequest = new BankInfoRequest(this,
                mHandler, removeUrl, bankInfo);
        bankInfoRequest.register2();
    }

    /**
     * The dialog is built only on the first call. Its listeners, width and bound-number label are
     * set once, so the label keeps the realCard text from that first call.
     */
    private void showCheckBankCardDialog(String realCard) {
        if (mCheckDialog == null) {
            mCheckDialog = new Dialog(this, R.style.TwoButtonDialog);
            mCheckDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Raises the keyboard on the input each time the dialog appears.
                    KeyboardUtil.showKeyboard(edtCheckBankCard);
                }
            });
            mCheckDialog.setContentView(R.layout.layout_check_card_dialog);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mCheckDialog.getWindow().getAttributes();
            // Makes the dialog 80% of the display width, for example 864 px on a 1080 px wide
            // display.
            lp.width = (int) (display.getWidth() * 0.8f);
            mCheckDialog.getWindow().setAttributes(lp);
            TextView tvRealCard = mCheckDialog.findViewById(R.id.tv_bankcard);
            tvRealCard.setText(String.format("您绑定的卡号：%s", realCard));
            edtCheckBankCard = (EditText) mCheckDialog.findViewById(R.id.et_bankcard);
            edtCheckBankCard.addTextChangedListener(new CardNumberWatcher(edtCheckBankCard));
            mCheckDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
            mCheckDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
            // The dialog closes only through its two buttons, not by touching outside it.
            mCheckDialog.setCanceledOnTouchOutside(false);
        }
        // Clears the input each time the dialog opens, including when it is reused.
        edtCheckBankCard.setText("");
        mCheckDialog.show();
    }


    /**
     * Receives results from both the limit request and the unbind request. Once the activity is
     * destroyed or finishing, it calls clear() and ignores the message instead of touching views.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int arg0, Message msg) {
            super.handleMessage(arg0, msg);
            if (isDestroy() || isFinishing()) {
                clear();
            } else {
                // Hidden once for every message, so each branch below starts with the indicator
                // gone.
                hideLoadingProgress();
                switch (msg.what) {
                    // The success text comes from msg.obj if it is non-empty, otherwise the
                    // default is used. When the dialog is dismissed, it broadcasts
                    // "delete_bankcard" with the removed card under BANKCARD_INFO and then
                    // finishes.
                    case 104: {
                        hideLoadingProgress();
                        String text = "删除卡信息成功";
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            text = msg.obj.toString();
                        }
                        DialogUtils.showSuccessDialog(getContext(),
                                text, new Dialog.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = new Intent("delete_bankcard");
                                        intent.putExtra(BANKCARD_INFO, bankInfo);
                                        sendBroadcast(intent);
                                        finish();
                                    }
                                }
                        );
                    }
                    break;
                    case 2:
                        // Shows the server-error dialog with the code carried in arg1.
                        DialogUtils.showServerErrorDialogWithCode(getContext(), msg.arg1,
                                null);
                        break;
                    case 1:
                        // Shows the bad-network dialog.
                        DialogUtils.showBadNetworkDialog(getContext());
                        break;

                    case 105:
                    // 服务器返回错误
                    case 109: {
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;

                    case 108: {
                        // The instanceof test already rules out null, and any other payload type
                        // is ignored.
                        if (msg.obj != null && msg.obj instanceof KeyValueHolder) {
                            setBankCardLimit((KeyValueHolder)msg.obj);
                        }
                    }
                    break;
                }
            }
        }
    };

    private void checkBankCardNumber(String number) {
        // Does nothing if either string is empty. Otherwise it reports a match or a mismatch with
        // realCardNumber in a dialog that has one "知道了" button.
        if (!TextUtils.isEmpty(realCardNumber) && !TextUtils.isEmpty(number)) {
            String message = "绑定银行卡与输入银行卡号一致";
            if (!number.equals(realCardNumber)) {
                message = "绑定银行卡与输入银行卡号不一致";
            }
            DialogUtils.showDialog(this, "温馨提示", message, "知道了");
        }
    }
}
