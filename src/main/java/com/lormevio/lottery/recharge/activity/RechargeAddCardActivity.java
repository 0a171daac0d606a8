/*
 * Lets the user type a bank card number and pick a bank, then checks the number and the charge
 * route before opening the next card screen. A TextWatcher groups the digits in fours. When the
 * formatted text reaches 11 characters it starts a card-bin query, and results from that and every
 * later request arrive as messages in mHandler. The Next button needs mBankInfo, which comes from
 * a bin result (message 88) or from BankSelectionActivity. Next first verifies the number; a 22
 * message then requests the routing, and a 25 message checks the ban flags and the amount limit
 * before starting the debit or credit screen and finishing. mChargeValue from the intent and
 * mCardNum from the Next click are kept in fields because these later steps read them.
 */
package com.lormevio.lottery.recharge.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.BankInfo;
import com.lormevio.lottery.BankSelectionActivity;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.recharge.data.RechargeWay;
import com.lormevio.lottery.recharge.request.CardNoVerifyRequest;
import com.lormevio.lottery.recharge.request.RechargeWayListRequest;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.recharge.widget.HintAndEditTextView;
import com.lormevio.lottery.recharge.widget.NullActionModeCallback;
import com.lormevio.lottery.recharge.widget.UnCopyEditText;
import com.lormevio.net.QueryBankCardRunnable;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

public class RechargeAddCardActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RechargeAddBankCardActivity";
    /**
     * Request code for BankSelectionActivity; onActivityResult reads a result only when the code
     * matches.
     */
    public static final int REQUEST_CODE = 1000;
    public static final String CHARGE_VALUE = "CHARGE_VALUE";
    /**
     * Intent key for the account holder's name; dealIntent shows it with its first character
     * masked.
     */
    public static final String HOSTER_NAME = "hoster_name";//开户人
    /**
     * Selected bank and card type, and Next is refused while it is null. It is replaced by bin
     * results, by the selection screen or by the routing result, and cleared by an 86 message
     * whose arg1 is not -1.
     */
    private BankInfo mBankInfo;
    /**
     * Charge amount in whole units from the intent extra PARAM_MONEY_VALUE, 0 if absent; the limit
     * dialog may overwrite it with 1 or with the bank maximum.
     */
    private int mChargeValue;
    /**
     * Card number without spaces, saved on Next so that a later 22 message can pass it to
     * getChargeRouting.
     */
    private String mCardNum;
    private UnCopyEditText mUserCard;
    private TextView mCardType;
    private Button mSubmit;
    private ImageView mClearBtn;
    private TextView mHosterHint;//开户人姓名
    private HintAndEditTextView cardView;
    private LinearLayout mLayoutCardType;
    private ImageView mIvInfo;

    private AppConfig mConfig;
    private String mCardBinURL;
    /**
     * Only one bin query runs at a time; checkBankInfo ignores new numbers while this one is
     * running.
     */
    private QueryBankCardRunnable mCarBinRunnable;

    /**
     * Receives the results of this screen's requests and branches on msg.what.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);

            // Results that arrive after the screen is closing are dropped after clear(), so no
            // dialog or navigation starts from a finished screen.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }

            // Every message ends the loading state started by chekBankCardNum or getChargeRouting,
            // including the 88 bin result, which never showed one.
            hideLoadingProgress();

            switch (msg.what) {
                case 88:
                    if (msg.obj != null) {
                        mBankInfo = (BankInfo) msg.obj;
                    }
                    break;
                case 12:
                case 24:
                    if (msg.obj != null) {
                        DialogUtils.showDialog(RechargeAddCardActivity.this, "提示", msg.obj.toString(), "确定");
                    }
                    break;
                case 22:
                    // The routing request uses mCardNum as saved by the Next click.
                    getChargeRouting(mCardNum);
                    break;
                case 25:
                    if (msg.obj != null) {
                        RechargeWay rechargeWay = (RechargeWay) msg.obj;
                        if ("N".equals(rechargeWay.getBanStatus2())) {// 判断是否挂起
                            // Assigned before the null check, so a missing bank info also clears
                            // the user's selection, and Next will ask for a bank again.
                            mBankInfo = rechargeWay.getBankInfo();
                            if (rechargeWay.getBankInfo() == null) {
                                DialogUtils.showDialog(RechargeAddCardActivity.this, "提示", "未获取到银行卡信息", "确定");
                                return;
                            }
                            if ("N".equals(mBankInfo.getBanStatus())) {
                                // Goes on only if the charge lies between 1 and the bank's max
                                // limit, or once the user accepts the adjusted amount in the
                                // dialog.
                                checkRechageValue(mBankInfo.getBankName(), mBankInfo.getMaxLimit(),
                                        new DingDanActivity.OnNextListener() {
                                            @Override
                                            public void onNext() {
                                                // Card type "0" opens the phone-binding screen and
                                                // "1" the credit card screen; any other value starts
                                                // nothing but still finishes this screen.
                                                if ("0".equals(mBankInfo.getCardType())) {
                                                    // 点击储蓄卡
                                                    Intent intent = RechargeBindMobileActivity.getStartIntent(
                                                            RechargeAddCardActivity.this, mBankInfo);
                                                    startActivity(intent);
                                                } else if ("1".equals(mBankInfo.getCardType())) {
                                                    //点击信用卡
                                                    Intent intent = RechargeCreditcardFirstActivity.getStartIntent(RechargeAddCardActivity.this,
                                                            mBankInfo);
                                                    startActivity(intent);
                                                }

                                                RechargeAddCardActivity.this.finish();
                                            }
                                        });
                            } else if ("Y".equals(mBankInfo.getBanStatus())) {
                                DialogUtils.showDialog(RechargeAddCardActivity.this, "提示", mBankInfo.getBanContent(), "确定");
                            }
                        } else if ("Y".equals(rechargeWay.getBanStatus2())) {
                            DialogUtils.showDialog(RechargeAddCardActivity.this, "提示", rechargeWay.getBanContent(), "确定");
                        }
                    }
                    break;
                case 86:
                    // An arg1 of -1 carries a message to show. Any other value resets the
                    // card-type label, drops the current bank info and shows the card-type row, so
                    // the user picks a bank by hand.
                    if (msg.arg1 == -1) {
                        String appMsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(appMsg)) {
                            DialogUtils.showDialog(RechargeAddCardActivity.this, "提示", appMsg, "确定");
                        }
                    } else {
                        mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
                        mBankInfo = null;
                        mLayoutCardType.setVisibility(View.VISIBLE);
                    }
                    break;
                case 84:
                    // Shows the card-type row with the default prompt but keeps mBankInfo.
                    mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
                    mLayoutCardType.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Unlisted codes show their text only when it is non-empty.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        DialogUtils.showDialog(RechargeAddCardActivity.this, "提示", msg.obj.toString(), "确定");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_add_bank_card_activity);
        mConfig = AppConfig.getInstance(this);
        // The bin query URL is read once here, and checkBankInfo uses it for every query.
        mCardBinURL = mConfig.getCheckBankCardBinUrl();
        initView();
        dealIntent(getIntent());
    }

    private void initView() {
        TextView centerText = (TextView) findViewById(R.id.label_center);
        TextView rightText = (TextView) findViewById(R.id.label_right);
        rightText.setText("卡管理");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        centerText.setText(getString(R.string.charge_add_bankinfo));
        centerText.setOnClickListener(this);
        cardView = (HintAndEditTextView) findViewById(R.id.text_edit);
        cardView.setInfoListener(new HintAndEditTextView.InfoOnclicklistener() {

            @Override
            public void click() {
                DialogUtils.showChargeHosterDialog(RechargeAddCardActivity.this);
            }
        });
        // The delete icon empties the field, which then runs the watcher and disables Next.
        cardView.setDelListener(new HintAndEditTextView.DelOnclicklistener() {

            @Override
            public void click() {
                if (mUserCard != null) {
                    mUserCard.setText("");
                }
            }
        });
        findViewById(R.id.charge_card_type).setOnClickListener(this);
        mUserCard = cardView.getEditText();
        mUserCard.setNullMenuEdit();
        mUserCard.setHint(getString(R.string.charge_number_hint));
        // The watcher formats the digits, toggles the delete/info icons and the Next button, and
        // starts the bin query.
        mUserCard.addTextChangedListener(new CardNumberWatcher());

        mSubmit = (Button) findViewById(R.id.charge_next);
        mSubmit.setOnClickListener(this);
        // Stays disabled until the watcher sees text.
        mSubmit.setEnabled(false);
        mCardType = (TextView) findViewById(R.id.charge_card);
        mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));

        mHosterHint = (TextView) findViewById(R.id.charge_hosterhint);
        mLayoutCardType = (LinearLayout) findViewById(R.id.layout_charge_card);
        mUserCard.setLongClickable(false);
        mUserCard.setCustomSelectionActionModeCallback(new NullActionModeCallback());
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            mChargeValue = intent.getIntExtra("PARAM_MONEY_VALUE", 0);
            String hoster_name = intent.getStringExtra(RechargeAddCardActivity.HOSTER_NAME);
            // The first character is replaced by "*", so "ABC" shows "*BC". A name with one
            // character or none leaves the layout's hint unchanged.
            if (!TextUtils.isEmpty(hoster_name) && hoster_name.length() > 1) {
                hoster_name = "*" + hoster_name.substring(1);
                mHosterHint.setText(hoster_name);
            }
        }
    }

    // 输入卡号跳转bin接口
    private void checkBankInfo(String cardNumber) {
        // Without a network the query is skipped silently, unlike the other requests, which show a
        // dialog.
        if (!isNetConneted()) {
            return;
        }
        // While a query is still running a new one is refused, so a number typed meanwhile gets no
        // bin lookup until the text reaches 11 characters again.
        if (mCarBinRunnable != null && mCarBinRunnable.isRunning()) {
            return;
        }
        // A previous runnable that needsAuth is completed before it is dropped.
        if (mCarBinRunnable != null && mCarBinRunnable.needsAuth()) {
            mCarBinRunnable.onComplete();
        }
        mCarBinRunnable = null;
        mCarBinRunnable = new QueryBankCardRunnable(this, mHandler, mCardBinURL, cardNumber);
        mCarBinRunnable.register2();
    }

    // 校验银行卡号
    private void chekBankCardNum(String number) {
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
            return;
        }
        // The handler hides this indicator when the next message arrives.
        showLoadingProgress();
        new CardNoVerifyRequest(this, mHandler, number).register2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title acts as a back button.
            case R.id.label_center:
                onBackPressed();
                break;
            case R.id.charge_card_type:
                KeyboardUtil.hideKeyboard(mUserCard);
                Intent intent = new Intent(RechargeAddCardActivity.this, BankSelectionActivity.class);
                // The chosen bank comes back in onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.charge_clear: // 清除输入的银行卡号
                if (mUserCard != null) {
                    mUserCard.setText("");
                }
                break;
            case R.id.charge_next: // 点击下一步
                KeyboardUtil.hideKeyboard(mUserCard);
                cardView.clearFocus();
                // A bank must already be known, from the bin query or the selection screen; the
                // typed number alone is not enough.
                if (mBankInfo == null) {
                    showToast("请选择银行卡信息！");
                    return;
                }
                // Removes the spaces the watcher added, so "1234 5678 9" is sent as "123456789".
                mCardNum = mUserCard.getText().toString().replaceAll(" ", "");
                chekBankCardNum(mCardNum);
                break;
            case R.id.label_right: // 卡管理
            {
                KeyboardUtil.hideKeyboard(mUserCard);
                RechargeNavigator.openBankCardManage(this);
            }
            break;
        }
    }

    // 检查添加银行是否可以充值
    public void getChargeRouting(final String cardNo) {
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
            return;
        }
        showLoadingProgress();
        // The amount is sent as text, together with the selected bank and the number.
        new RechargeWayListRequest(this, mHandler, String.valueOf(mChargeValue), mBankInfo, cardNo).register2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result that carries data is read, and the bank arrives
        // under the extra key PARAM_MONEY_VALUE.
        if (requestCode == REQUEST_CODE && data != null) {
            // This local shadows the field; refreshBankInfo is what stores it.
            BankInfo mBankInfo = (BankInfo) data.getSerializableExtra("PARAM_MONEY_VALUE");
            Logger2.debug(TAG, String.valueOf(mBankInfo));
            refreshBankInfo(mBankInfo);
        }
    }

    private void refreshBankInfo(BankInfo info) {
        // A null result only resets the label; the bank chosen earlier stays in mBankInfo.
        if (info == null) {
            mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
        } else {
            mBankInfo = info;
            mCardType.setText(info.getBankName() + "   " + info.getCardTypeName());
        }
    }

    private void showMsg() {
        DialogUtils.showGravityDialog(this, "提示", getString(R.string.recharge_back_hint), true,
                getString(R.string.cancel), null, getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RechargeAddCardActivity.this.finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, with no confirmation.
        finish();
    }

    // 充值前校验充值金额是否在银行卡的单次充值额度内
    private void checkRechageValue(final String bankName, String maxView,
                                   final DingDanActivity.OnNextListener onNextListener) {

        // Both bounds are inclusive. With a limit of "5000", amounts from 1 to 5000 go straight
        // on, while 0 or 6000 open the dialog.
        int minVal = mChargeValue;
        final String maxLimit = maxView;
        double minUserValue = Double.parseDouble("1");
        double maxUserValue = Double.parseDouble(maxLimit);
        if (minVal >= minUserValue && minVal <= maxUserValue) {
            if (onNextListener != null) {
                onNextListener.onNext();
            }
        } else {
            String minLimit = "1";
            final String content = bankName + " 每次最低充值" + minLimit + "元，每次最高充值" + maxLimit + "元";
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(content);
            // Confirming does not cancel the charge. It moves the charge to the nearest bound (1 or
            // the bank limit) and then proceeds. For example, a limit of "5000.50" sets the charge to 5000.
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // An amount below 1 moves up to 1; any other amount reached here was above the
                    // limit and takes the limit.
                    String limit = mChargeValue < 1 ? "1" : maxLimit;
                    // 如果有小数点截取小数点前面的最大值
                    if (!TextUtils.isEmpty(limit) && limit.contains(".")) {
                        limit = splitMoney(limit);
                    }
                    // The adjusted amount is stored both here and in mBankInfo, which is the
                    // object passed to the next screen.
                    mChargeValue = Integer.parseInt(limit);
                    mBankInfo.setChargeValue(limit);

                    if (onNextListener != null) {
                        onNextListener.onNext();
                    }
                }
            });
            builder.create().show();
        }
    }

    // 截取小数点之前的整数部分，最小为1
    private String splitMoney(String moneyView) {
        String[] values = moneyView.split("\\.");
        String money = values[0];
        // For example, "0.5" gives "0", which is raised to "1", and "200.99" gives "200".
        if (Integer.parseInt(money) < 1) {
            money = "1";
        }
        return money;
    }

    /**
     * Keeps the card field grouped in fours and tracks the cursor. The three callbacks share
     * state: beforeTextChanged records the old length and space count, onTextChanged copies the
     * new text and decides whether to format, and afterTextChanged rebuilds the text and places
     * the cursor.
     */
    class CardNumberWatcher implements TextWatcher {
        int previousLength = 0;
        int currentLength = 0;
        /**
         * Set when the length changed and is above 3. The setText inside afterTextChanged
         * re-enters the watcher while this is still true, so that nested onTextChanged clears it
         * and the nested pass does not format again.
         */
        boolean formatPending = false;
        int cursorPos = 0;
        /**
         * Holds the whole new text of the current edit; beforeTextChanged empties it and
         * onTextChanged fills it.
         */
        private StringBuffer textBuffer = new StringBuffer();
        private char[] chars;
        /**
         * Number of spaces before the edit, compared with the count after regrouping to move the
         * cursor.
         */
        int spaceCount = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = s.length();
            textBuffer.append(s.toString());
            if (currentLength != previousLength && currentLength > 3 && !formatPending) {
                formatPending = true;
            } else {
                formatPending = false;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
            if (textBuffer.length() > 0) {
                textBuffer.delete(0, textBuffer.length());
            }
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            if (s.length() > 0) {
                cardView.setDelVisiable(View.VISIBLE);
                cardView.setInfoVisiable(View.GONE);
            } else {
                cardView.setDelVisiable(View.GONE);
                cardView.setInfoVisiable(View.VISIBLE);
            }
            // 设置是否可以点击button
            if (mSubmit != null) {
                if (!TextUtils.isEmpty(s)) {
                    mSubmit.setEnabled(true);
                } else {
                    mSubmit.setEnabled(false);
                }
            }

            // 只有当卡号=11的时候才进行跳转
            if (length == 11) {
                String cardNumber = s.toString();
                Logger2.info(TAG, cardNumber.replaceAll(" ", ""));
                checkBankInfo(cardNumber.replaceAll(" ", ""));
            }
            // 卡号不足11位时隐藏卡类型
            if (s.length() < 11 && mLayoutCardType.getVisibility() == View.VISIBLE) {
                mLayoutCardType.setVisibility(View.GONE);
                mCardType.setText(getResources().getString(R.string.charge_bankcard_tip));
            }
            if (formatPending) {
                cursorPos = mUserCard.getSelectionEnd();
                // Removes every space first; the i-- re-checks the character that shifted into
                // position i.
                for (int i = 0; i < textBuffer.length(); i++) {
                    if (textBuffer.charAt(i) == ' ') {
                        textBuffer.deleteCharAt(i);
                        i--;
                    }
                }
                int number = 0;
                // A space goes at index 4, 9, 14 and so on, with the loop bound growing as spaces
                // are added. So 9 digits become "1234 5678 9", while 8 digits give "1234 5678"
                // with no trailing space.
                for (int i = 0; i < textBuffer.length(); i++) {
                    if ((i + 1) % 5 == 0) {
                        textBuffer.insert(i, ' ');
                        number++;
                    }
                }
                // Moves the cursor past any spaces the regrouping added. For example, typing a
                // fifth digit after "1234" gives "1234 5", and the cursor goes from 5 to 6.
                if (number > spaceCount) {
                    cursorPos = cursorPos + (number - spaceCount);
                }
                chars = new char[textBuffer.length()];
                textBuffer.getChars(0, textBuffer.length(), chars, 0);
                String mTemp = textBuffer.toString();
                int maxNum = getResources().getInteger(R.integer.max_cardnum);
                // Digits beyond the max_cardnum resource are cut by Utility.cutToDigits.
                if (mTemp.replace(" ", "").length() > maxNum) {
                    mTemp = Utility.cutToDigits(mTemp, maxNum);
                }
                // Keeps the cursor within the new text, since trimming or deleting can leave it
                // past the end.
                if (cursorPos > mTemp.length()) {
                    cursorPos = mTemp.length();
                } else if (cursorPos < 0) {
                    cursorPos = 0;
                }
                // This re-enters the watcher, and formatPending stops that pass from formatting
                // again.
                mUserCard.setText(mTemp);
                Selection.setSelection(mUserCard.getText(), cursorPos);
                formatPending = false;
            }
        }
    }

}
