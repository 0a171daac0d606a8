/*
 * Collects the phone number for a bank card passed in by intent and starts the charge order
 * request for it. Typing goes through PhoneNumberTextWatcher, which regroups digits with spaces,
 * swaps the delete and info icons and enables the next button once eleven digits are present. On
 * submit the spaces are stripped and exactly eleven digits are required. The masked number is then
 * stored on the BankInfo, and ChargeOrderRequest reports back through mHandler. A reply with code
 * 182 carries the order info, which is forwarded with the card to RechargeConfirmActivity before
 * this screen closes.
 */
package com.lormevio.lottery.recharge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.data.BankInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.recharge.request.ChargeOrderRequest;
import com.lormevio.lottery.recharge.data.RechargeDingdanInfo;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.widget.HintAndEditTextView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

/**
 * 绑定手机界面
 */
public class RechargeBindMobileActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RechargeBindMobileActivity";
    // 显示对应卡的银行卡类型
    private TextView mCardType;
    private EditText mUserPhone;
    private Button mSubmit;
    private String mPhoneNumber;
    private String mChargeType;
    private AppConfig mConfig;
    /**
     * Order info from the 182 reply, handed to the confirm screen together with the card.
     */
    private RechargeDingdanInfo mDingdanInfo;
    /**
     * Card received through the intent; it gets the mobile set on submit and is passed on to the
     * request and to the confirm screen.
     */
    private BankInfo mCheckBankInfo;

    private HintAndEditTextView andEditTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bindmobile);
        mConfig = AppConfig.getInstance(this);
        initView();
        // Runs after initView because refreshBankInfo writes into mCardType, which is only looked
        // up there.
        dealIntent(getIntent());
    }

    private void initView() {
        TextView textView = (TextView) findViewById(R.id.label_center);
        textView.setText(getString(R.string.charge_input_bankinfo));
        textView.setOnClickListener(this);
        mCardType = (TextView) findViewById(R.id.charge_card);
        mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));

        mSubmit = (Button) findViewById(R.id.charge_next);
        mSubmit.setOnClickListener(this);

        andEditTextView = (HintAndEditTextView) findViewById(R.id.text_edit);
        andEditTextView.setTextWatcher(new PhoneNumberTextWatcher());
        // The EditText inside the custom view is the one the watcher formats and the one onClick
        // reads.
        mUserPhone = andEditTextView.getEditText();

        // The delete icon clears the whole field; the watcher then sees empty text, hides the icon
        // and shows the info icon again.
        andEditTextView.setDelListener(new HintAndEditTextView.DelOnclicklistener() {
            @Override
            public void click() {
                if (mUserPhone != null)
                    mUserPhone.setText("");
            }
        });
        andEditTextView.setInfoListener(new HintAndEditTextView.InfoOnclicklistener() {
            @Override
            public void click() {
                DialogUtils.showPhoneNoteDialog(RechargeBindMobileActivity.this);
            }
        });
    }

    private void dealIntent(Intent i) {
        if (i != null) {
            // Read with the key constant of RechargeConfirmActivity, the same one getStartIntent
            // below writes with.
            mCheckBankInfo = (BankInfo) i.getSerializableExtra(RechargeConfirmActivity.BANK_INFO);
            mChargeType = mCheckBankInfo.getRechargeType();//获得当前添加银行卡的类型
            refreshBankInfo(mCheckBankInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackPressed();
                break;
            case R.id.charge_next:
                andEditTextView.clearFocus();
                KeyboardUtil.hideKeyboard(mUserPhone);
                // Spaces added by the watcher are stripped, so "138 1234 5678" becomes the eleven
                // characters "13812345678".
                mPhoneNumber = mUserPhone.getText().toString().replaceAll(" ", "");
                // The button is already enabled at eleven or more digits, but only exactly eleven
                // passes here; anything else ends with a toast and no request.
                if (mPhoneNumber.length() != 11) {
                    showToast(R.string.user_mobile_illegal);
                    break;
                }
                if (mCheckBankInfo == null) {
                    showToast("获取银行卡信息有误");
                }
                mCheckBankInfo.setMobile(AccountMasker.mask(mPhoneNumber));
                // The loading dialog cannot be cancelled by the user; mHandler hides it when a
                // reply arrives while the screen is still alive.
                setProgressCancelable(false);
                showLoadingProgress();
                new ChargeOrderRequest(this, mHandler, mCheckBankInfo, mChargeType).register2();
                break;
        }
    }


    /**
     * Replies from ChargeOrderRequest arrive here; a message that comes after the screen is
     * destroyed or finishing is not handled, and the handler is cleared instead.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (!isDestroy() && !isFinishing()) {
                hideLoadingProgress();
                switch (msg.what) {
                    case 1:
                        DialogUtils.showChargeHosterDialog(getContext());
                        break;
                    case 2:
                        DialogUtils.showServerErrorDialogWithCode((Context) getContext(), msg.arg1, (View.OnClickListener) null);
                        break;
                    case 109:
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            DialogUtils.showDialog(RechargeBindMobileActivity.this, "温馨提示", msg.obj.toString(), "确定");
                        }
                        break;
                    // Success path: the order info goes with the same card to the confirm screen,
                    // and this screen finishes so back does not return to it.
                    case 182:
                        if (msg.obj != null) {
                            mDingdanInfo = (RechargeDingdanInfo) msg.obj;
                            Intent intent = RechargeConfirmActivity.getStartIntent(
                                    RechargeBindMobileActivity.this, mCheckBankInfo,
                                    mDingdanInfo);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
            } else {
                clear();
            }
        }
    };


    /**
     * Callers open this screen with this intent; the card travels under the BANK_INFO key that
     * dealIntent reads.
     */
    public static Intent getStartIntent(Activity activity, BankInfo info) {
        Intent intent = new Intent(activity, RechargeBindMobileActivity.class);
        intent.putExtra(RechargeConfirmActivity.BANK_INFO, info);
        return intent;
    }

    private void refreshBankInfo(BankInfo info) {
        if (info == null)
            mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
        else {
            mCardType.setText(info.getBankName() + "   " + info.getCardTypeName());
            // Also records the chosen way in RechargeConfig as the bank name, " - ", then the card
            // type name.
            RechargeConfig.setRechargeWay(info.getBankName() + " - " + info.getCardTypeName());
        }
    }

    private void showMsg() {
        DialogUtils.showGravityDialog(this, "提示", getString(R.string.recharge_back_hint),
                true, getString(R.string.cancel), null, getString(R.string.confirm),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Closes directly; the title label click is routed here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Keeps the field grouped as 3-4-4 digits. beforeTextChanged records the old length and space
     * count, and onTextChanged copies the new text and decides whether to reformat.
     * afterTextChanged then rebuilds the spaced text and puts the cursor back.
     */
    class PhoneNumberTextWatcher implements TextWatcher {
        /**
         * 原始字符串的长度
         */
        private int previousLength = 0;
        private char[] digitChars;
        /**
         * 输入完成后的字符串长度
         */
        private int currentLength = 0;
        /**
         * 标记当前是否正在向editText中加入数据
         */
        private boolean isFormatting = false;
        /**
         * 当前光标所在的位置
         */
        private int cursorPosition = 0;
        /**
         * Cleared before every change and refilled with the full new text in onTextChanged, so it
         * holds the whole field, not only the typed part.
         */
        private StringBuffer digitBuffer = new StringBuffer();
        /**
         * 当前文本一共有多少个空格
         */
        private int spaceCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                       int after) {
            // 在文本将要发生改变之前
            previousLength = s.length();
            if (digitBuffer.length() > 0) {
                digitBuffer.delete(0, digitBuffer.length());
            }
            // 确定空格有多少个
            spaceCount = 0;
            // Counted on the old text so afterTextChanged can tell how many spaces the regrouping
            // added.
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 在文本发生改变式
            currentLength = s.length();
            // 在字符显示过程中需要将原来的变化追加到最终实现的字符中
            digitBuffer.append(s.toString());
            // 如果文本的长度发生了变化并且当前文本的长度大于3并且当前不在格式化中
            if (currentLength != previousLength && currentLength > 3
                    && !isFormatting) {
                // Reformat only when the length changed and more than three characters are
                // present, so the first three digits are left alone. While the watcher's own
                // setText runs, isFormatting is still true, so that nested call takes the else
                // branch and does not format again.
                isFormatting = true;
            } else {
                isFormatting = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                andEditTextView.setDelVisiable(View.VISIBLE);
                andEditTextView.setInfoVisiable(View.GONE);
            } else {
                andEditTextView.setDelVisiable(View.GONE);
                andEditTextView.setInfoVisiable(View.VISIBLE);
            }

            // Counts digits without spaces, so "138 1234 5678" enables the button.
            if (s.toString().replace(" ", "").length() >= 11 &&
                    mSubmit != null) {
                mSubmit.setEnabled(true);
            } else {
                mSubmit.setEnabled(false);
            }

            if (isFormatting) {
                // 记录光标的位置
                cursorPosition = mUserPhone.getSelectionEnd();
                // 先将digitBuffer中的空格去掉
                int i = 0;
                // The index advances only when nothing was deleted, since a deletion shifts the
                // next character into position i.
                while (i < digitBuffer.length()) {
                    if (digitBuffer.charAt(i) == ' ') {
                        digitBuffer.deleteCharAt(i);
                        continue;
                    }
                    i++;
                }
                // 重新在digitBuffer中插入空格
                int addSpace = 0;
                // Each insert lengthens the buffer, so 3, 8 and 13 are positions in the spaced
                // text: "13812345678" becomes "138 1234 5678" with spaces at 3 and 8. A space at
                // 13 appears only once a twelfth digit exists.
                for (int j = 0; j < digitBuffer.length(); j++) {
                    if (j == 3 || j == 8 || j == 13) {
                        digitBuffer.insert(j, ' ');
                        addSpace++;
                    }
                }
                // 如果数字变化需要调整光标的位置
                if (addSpace > spaceCount) {
                    cursorPosition = cursorPosition + (addSpace - spaceCount);
                }
                digitChars = new char[digitBuffer.length()];
                digitBuffer.getChars(0, digitBuffer.length(), digitChars, 0);
                String spacedText = digitBuffer.toString();
                int maxLength = getResources().getInteger(R.integer.max_phonenum);
                // Cuts the text to max_phonenum digits and the spaces between them, and trims
                // any trailing space.
                if (spacedText.replace(" ", "").length() > maxLength) {
                    spacedText = Utility.cutToDigits(spacedText, maxLength);
                }
                // 光标的位置不能超过字符串的长度
                if (cursorPosition > spacedText.length()) {
                    cursorPosition = spacedText.length();
                } else if (cursorPosition < 0) {
                    cursorPosition = 0;
                }
                // This triggers the watcher again; the isFormatting flag keeps that inner pass
                // from reformatting.
                mUserPhone.setText(spacedText);
                // 在这里手动的将光标移动到指定的位置
                Selection.setSelection(mUserPhone.getText(), cursorPosition);
                isFormatting = false;
            }
        }
    }
}
