/*
 * Collects the details needed to bind a bank card for withdrawals, or to apply to change one. The
 * screen gathers a card number, bank, city, branch and, when the auth switch is on, a phone
 * number. Bank, city and branch come back from child activities through onActivityResult, or from
 * network requests whose results return through mHandler. All of these write into the one shared
 * IDBankBindingInfo, mBindingInfo. On submit, onClick checks that object field by field and sends
 * it with either a bind request or an image-upload apply request, depending on the type passed in
 * the launching Intent.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.drawmoney.bank.BankCodeChecker;
import com.lormevio.lottery.drawmoney.binding.BankBranchRequest;
import com.lormevio.lottery.drawmoney.binding.BankCardBindRequest;
import com.lormevio.lottery.drawmoney.binding.BankCardImageUploadRequest;
import com.lormevio.lottery.drawmoney.binding.BankCardInfoRequest;
import com.lormevio.lottery.drawmoney.binding.BankListRequest;
import com.lormevio.lottery.drawmoney.data.BankCardListInfo;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.utils.ObjectUtils;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawMoneyBindingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DrawMoneyBindingActivity";
    public static final int TYPE_BINDING = 0;
    public static final int TYPE_APPLYFOR = 1;
    /**
     * Holds TYPE_BINDING or TYPE_APPLYFOR, read once in dealIntent. It picks the title and hint
     * text, the submit label, which request submit sends, and where a successful result navigates.
     */
    private int type;
    private String hosterName;
    /**
     * Only the string "1" is treated as on. When it is on, the phone row is shown, the phone
     * watcher is attached and a phone number is required. Any other value, including null, counts
     * as off.
     */
    private String authSwitch;

    private EditText mCardNum;
    private EditText mBankPhone;
    private TextView mBankName;
    private ProgressBar mBankNameProgress;
    private TextView mBankCity;
    private TextView mBankBranch;
    private ProgressBar mBankBranchProgress;
    private Button mSubmit;

    /**
     * Single mutable record that every selection and result writes into and that the submit
     * requests read from. Choosing a new bank or city clears the branch stored here, so the branch
     * always belongs to the current bank and city.
     */
    private IDBankBindingInfo mBindingInfo;
    private List<String> mBranchList;
    private EditText mInputBranch;
    private Dialog mInputDialog;

    /**
     * Only replaced from the Intent in apply mode, where it is forwarded unchanged to
     * BankCardImageUploadRequest. In binding mode it stays an empty three-slot array.
     */
    private String[] mPhotoLocation = new String[3];
    /**
     * Set by handler messages 86 and 88 and cleared by runnable after 3 seconds. While it is set,
     * CardNumWatcher re-applies errorHintMessage on every edit that keeps nine or more digits.
     */
    private boolean isShowErrorHint = false;
    private String errorHintMessage;
    /**
     * Both flags mirror whether a spinner is showing. The error branch of the handler uses them to
     * decide which spinner to put back.
     */
    private boolean isQueryBankName = false;
    private boolean isQueryBankBranch = false;

    /**
     * Kept so a newer branch query, or a change of bank or city, can end the earlier request
     * through interruptQuerySubBankRunnable.
     */
    private BankBranchRequest mQuerySubBankRunnable;
    /**
     * Card BIN lookup request; at most one is started at a time, and it is dropped when the typed
     * number falls below nine digits.
     */
    private BankCardInfoRequest mCarBinRunnable;

    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Results can arrive after the user has left; clear() is called and the message
            // ignored, so no views of a finishing activity are touched.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            // Runs for every message, so the loading progress that bindBankCard or
            // applyModifyBankCard shows is hidden whichever result comes back.
            hideLoadingProgress();
            switch (msg.what) {
                // A List payload replaces the branch list and opens the selector in branch mode
                // (request code 3). A non-List payload only hides the spinner.
                case 3:
                    if (msg.obj != null && msg.obj instanceof List) {
                        if (mBranchList != null)
                            mBranchList.clear();
                        mBranchList = (List<String>) msg.obj;
                        gotoBankCardSelectorPage(3);
                    }
                    setBankBranchProgressVisible(false);
                    break;

                // No branches available: the selector still opens in branch mode, but with an
                // empty list. An empty pick then leads to the manual entry dialog in
                // onActivityResult.
                case 6:
                    if (mBranchList != null)
                        mBranchList.clear();
                    else
                        mBranchList = new ArrayList<String>();
                    gotoBankCardSelectorPage(3);
                    setBankBranchProgressVisible(false);
                    break;

                case 1:
                case 2:
                    if (msg.what == 1) {
                        DialogUtils.showBadNetworkDialog(DrawMoneyBindingActivity.this);
                    } else {
                        DialogUtils.showServerErrorDialogWithCode((Context) DrawMoneyBindingActivity.this, msg.arg1, null);
                    }
                    // arg1 of 5 is treated as belonging to the bank-name query; any other arg1 is
                    // treated as the branch query. Each spinner is reset only if its query flag
                    // says it is showing.
                    if (msg.arg1 == 5) {
                        if (isQueryBankName) {
                            setBankListProgressVisible(false);
                        }
                    } else {
                        if (isQueryBankBranch) {
                            setBankBranchProgressVisible(false);
                        }
                    }
                    break;

                case 176:
                    String promptMsg = null;
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                        promptMsg = msg.obj.toString();
                    // arg1 0 is success. On success the text is shown as a toast; on failure it is
                    // shown in a dialog. A null or empty text shows nothing.
                    if (msg.arg1 == 0) {
                        // 成功
                        UserCenterFragment.needRefresh = true;
                        if (!TextUtils.isEmpty(promptMsg))
                            showToast(promptMsg);
                        if (type == 0) {
                            // Code "1001" makes gotoBankCardInfoPage put state 0 into the Intent
                            // for the info page.
                            mBindingInfo.setCode( "1001");
                            gotoBankCardInfoPage();
                        } else if (type == 1) {
                            gotoSubmitStatePage();
                        }
                    } else {
                        if (!TextUtils.isEmpty(promptMsg))
                            DialogUtils.showDialog(DrawMoneyBindingActivity.this, "温馨提示", promptMsg, "知道了");
                    }
                    break;

                case 178:
                    BankCardListInfo bankCardInfo = (BankCardListInfo) msg.obj;
                    HashMap<String, ArrayList<IDBankBindingInfo>> hashMap = bankCardInfo.getHashMap();
                    // When no banks come back, the plain bank selector opens instead (request code
                    // 1). Otherwise the grouped list page opens (request code 5). Both paths
                    // return through onActivityResult.
                    if (hashMap == null || hashMap.isEmpty()) {
                        gotoBankCardSelectorPage(0);
                    } else {
                        gotoBankCardListPage(bankCardInfo);
                    }
                    setBankListProgressVisible(false);
                    break;

                case 86:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        errorHintMessage = msg.obj.toString();
                        isShowErrorHint = true;
                        // The error stays on the card field for 3000 ms, after which runnable
                        // clears it and the flag.
                        mCardNum.setError(errorHintMessage, null);
                        mCardNum.postDelayed(runnable, 3000);
                    }
                    break;

                case 88:
                    if (msg.obj != null && msg.obj instanceof IDBankBindingInfo) {
                        IDBankBindingInfo bindInfoCard = (IDBankBindingInfo) msg.obj;
                        // The check is skipped until a bank is chosen. Once one is, a BCode from
                        // the card lookup that differs from the chosen bank's BCode shows the
                        // mismatch error for 3 seconds.
                        if (!TextUtils.isEmpty(mBindingInfo.getBCode())) {
                            if (!ObjectUtils.isEqual(mBindingInfo.getBCode(), bindInfoCard.getBCode())) {
                                isShowErrorHint = true;
                                errorHintMessage = "您的卡号与所选银行不一致";
                                mCardNum.setError(errorHintMessage, null);
                                mCardNum.postDelayed(runnable, 3000);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Posted on mCardNum with a delay to end an error hint. onDestroy removes it, so it cannot run
     * after the activity is gone.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isShowErrorHint = false;
            mCardNum.setError(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_drawmoney_binding);
        // Clears every activity held by mStackManager before pushing this one; onBackClick later
        // pops this instance through the same manager.
        if (mStackManager != null && mStackManager.size() != 0) {
            mStackManager.popAll();
        }
        mStackManager.pushActivity(this);
        dealIntent(getIntent());
        initViews();
    }

    private void dealIntent(Intent intent) {
        // A missing "type" extra defaults to binding mode. The holder name is read in both modes,
        // and the photo paths only in apply mode.
        type = intent.getIntExtra("type", TYPE_BINDING);
        if (type == TYPE_BINDING) {
            hosterName = intent.getStringExtra("hosterName");
        } else if (type == TYPE_APPLYFOR) {
            hosterName = intent.getStringExtra("hosterName");
            mPhotoLocation = intent.getStringArrayExtra("photoLocation");
        }
        mBindingInfo = new IDBankBindingInfo();
        // The holder name is the only field set before the user acts; every other field of
        // mBindingInfo starts empty.
        mBindingInfo.setRealName( hosterName);

        authSwitch = AppConfig.getInstance(getApplicationContext()).getAuthSwitch();
        Logger2.debug(TAG, "持卡人姓名：" + hosterName);
        Logger2.debug(TAG, "鉴权开关(0-关；1-开)---->" + authSwitch + "---->" + ("1".equals(authSwitch) ? "开" : "关"));
    }

    private void initViews() {
        findViewById(R.id.tikuan_hoster_info).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.label_center);
        title.setOnClickListener(this);
        TextView hosterHint = (TextView) findViewById(R.id.tikuan_hoster_hint);
        mCardNum = (EditText) findViewById(R.id.tikuan_number);
        mCardNum.addTextChangedListener(new CardNumWatcher());
        // Puts the cursor after any prefilled text; the watcher's formatting later moves the
        // cursor as text changes.
        mCardNum.setSelection(mCardNum.length());
        mBankName = (TextView) findViewById(R.id.tikuan_bankname);
        mBankName.setOnClickListener(this);
        mBankNameProgress = (ProgressBar) findViewById(R.id.tikuan_bankname_progress);
        mBankCity = (TextView) findViewById(R.id.tikuan_bankcity);
        mBankCity.setOnClickListener(this);
        mBankBranch = (TextView) findViewById(R.id.tikuan_bankbranch);
        mBankBranch.setOnClickListener(this);
        mBankBranchProgress = (ProgressBar) findViewById(R.id.tikuan_bankbranch_progress);
        // The phone field and its watcher exist only when the switch is "1". Elsewhere, code that
        // reads mBankPhone checks the switch or null first.
        if ("1".equals(authSwitch)) {
            findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.VISIBLE);
            mBankPhone = (EditText) findViewById(R.id.tikuan_bankphone);
            mBankPhone.addTextChangedListener(new BankPhoneWatcher());
        } else {
            findViewById(R.id.tikuan_bankphone_rl).setVisibility(View.GONE);
        }
        mSubmit = (Button) findViewById(R.id.tikuan_binding_confirm);
        mSubmit.setOnClickListener(this);
        // Starts disabled; the two watchers enable it once a card number is present and, with the
        // switch on, the phone has at least 11 digits.
        mSubmit.setEnabled(false);
        if (type == TYPE_BINDING) {
            String titleStr = getString(R.string.drawmoney_binding_title);
            Spannable span = new SpannableString(titleStr);
            // Characters 0 to 2 of the title take the main-title style and the rest the subtitle
            // style. The apply branch below splits at 4 instead.
            span.setSpan(new TextAppearanceSpan(this, R.style.head_maintitle_text), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new TextAppearanceSpan(this, R.style.head_subtitle_text), 2, titleStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(span);
            String hintStr = getString(R.string.drawmoney_binding_hint);
            if (!TextUtils.isEmpty(hosterName)) {
                // Hides the first character of the holder name, so "Abc" becomes "*bc". The name
                // goes into the hint's format string, and a fixed character range of the result is
                // styled.
                String maskedName = "*" + hosterName.substring(1);
                hintStr = String.format(hintStr, maskedName);
                span = new SpannableString(hintStr);
                span.setSpan(new TextAppearanceSpan(this, R.style.drawmoney_bankcard_hostername), 8, hintStr.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hosterHint.setText(span);
            }
            mSubmit.setText("确认");
        } else if (type == TYPE_APPLYFOR) {
            String titleStr = getString(R.string.drawmoney_modify_title2);
            Spannable span = new SpannableString(titleStr);
            span.setSpan(new TextAppearanceSpan(this, R.style.head_maintitle_text), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new TextAppearanceSpan(this, R.style.head_subtitle_text), 4, titleStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(span);
            String hintStr = getString(R.string.drawmoney_applyfor_hint);
            if (!TextUtils.isEmpty(hosterName)) {
                String maskedName = "*" + hosterName.substring(1);
                hintStr = String.format(hintStr, maskedName);
                span = new SpannableString(hintStr);
                span.setSpan(new TextAppearanceSpan(this, R.style.drawmoney_bankcard_hostername), 3, hintStr.length() - 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hosterHint.setText(span);
            }
            mSubmit.setText(R.string.drawmoney_action_submitapply);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tikuan_hoster_info:
                DialogUtils.showChargeHosterDialog(this);
                break;
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.tikuan_bankname:
                // The spinner replaces the bank name label until the bank list reply, or a
                // failure, hides it again.
                setBankListProgressVisible(true);
                queryBankCardList();
                break;
            case R.id.tikuan_bankcity:
                gotoBankCardSelectorPage(1);
                break;
            case R.id.tikuan_bankbranch:
                // A branch can only be searched once a bank and a city are chosen, because
                // BankBranchRequest is built from mBindingInfo.
                if (TextUtils.isEmpty(mBindingInfo.getBankName())) {
                    showToast(R.string.drawmoney_bank_name_hint);
                } else if (TextUtils.isEmpty(mBindingInfo.getCity())) {
                    showToast(R.string.drawmoney_bank_city_hint);
                } else {
                    setBankBranchProgressVisible(true);
                    querySubBranchBankList();
                }
                break;
            case R.id.tikuan_binding_confirm:
                // Spaces added by CardNumWatcher are removed first, so "6222 0212 3" counts as 9
                // digits and passes the minimum-length check.
                String cardNum = mCardNum.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(cardNum) || cardNum.length() < 9) {
                    showToast("请输入正确的银行卡号");
                    break;
                }
                mBindingInfo.setBankCard(cardNum);
                String bankPhone = null;
                if ("1".equals(authSwitch) && mBankPhone != null) {
                    bankPhone = mBankPhone.getText().toString().trim().replace(" ", "");
                }

                // Checks run in a fixed order: card, bank, city, branch, phone. The first failure
                // shows its hint and stops at the break, so nothing is sent.
                if (TextUtils.isEmpty(mBindingInfo.getBankName())) {
                    showToast(R.string.drawmoney_bank_name_hint);
                    break;
                }
                if (TextUtils.isEmpty(mBindingInfo.getCity())) {
                    showToast(R.string.drawmoney_bank_city_hint);
                    break;
                }
                // A branch is required unless BankCodeChecker.isTopFiveBank accepts the chosen
                // BCode; for those banks setBankBranchVisible also hides the branch row.
                if (!BankCodeChecker.isTopFiveBank(mBindingInfo.getBCode())) {
                    if (TextUtils.isEmpty(mBindingInfo.getBranchName())) {
                        showToast(R.string.drawmoney_bank_branch_hint);
                        break;
                    }
                }
                if ("1".equals(authSwitch)) {
                    if (TextUtils.isEmpty(bankPhone)) {
                        showToast(R.string.drawmoney_bank_phone_hint);
                        break;
                    }
                }
                // With the switch off, bankPhone is still null here, so the card mobile is cleared
                // rather than keeping an older value.
                mBindingInfo.setCardMobile(bankPhone);
                if (type == TYPE_BINDING)
                    bindBankCard();
                else if (type == TYPE_APPLYFOR) {
                    applyModifyBankCard();
                }
                break;

            // Button inside the manual branch dialog; its listener is this activity, set in
            // showInputBranchDialog. An empty entry keeps the dialog open.
            case R.id.tikuan_input_submit:
                String branchName = mInputBranch.getText().toString().trim();
                if (TextUtils.isEmpty(branchName)) {
                    showToast("请输入支行信息");
                } else {
                    mBankBranch.setText(branchName);
                    mBindingInfo.setBranchName( branchName);
                    Utility.hideSoftInput(this, mInputBranch);
                    mInputDialog.dismiss();
                }
                break;
        }
    }

    private void queryBankCardList() {
        // Without a network the spinner shown by onClick must be hidden here, since no handler
        // message will arrive to hide it.
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
            setBankListProgressVisible(false);
        } else {
            String queryBankListUrl = AppConfig.getInstance(this).getDrawMoneyBankUrl();
            new BankListRequest(this, mHandler, queryBankListUrl).register2();
        }
    }

    private void gotoBankCardListPage(BankCardListInfo bankCardInfo) {
        Intent intent = new Intent(this, DrawMoneyBankCardListActivity.class);
        intent.putExtra("keyList", bankCardInfo.getKeyList());
        intent.putExtra("bankCardMap", bankCardInfo.getHashMap());
        // Request code 5 routes the chosen bank back to the first branch of onActivityResult.
        startActivityForResult(intent, 5);
    }

    private void gotoBankCardSelectorPage(int type) {
        int title = 0;
        int requestCode = 0;
        // Selector type maps to request code: 0 to 1 (bank), 1 to 2 (city), 3 to 3 (branch).
        // onActivityResult reads each code's extras differently.
        switch (type) {
            case 0:
                title = R.string.drawmoney_bank_name_hint;
                requestCode = 1;
                break;
            case 1:
                title = R.string.drawmoney_bank_city_hint;
                requestCode = 2;
                break;
            case 3:
                title = R.string.drawmoney_bank_branch_hint;
                requestCode = 3;
                break;
        }
        Intent intent = new Intent(this, DrawMoneySelectorActivity.class);
        intent.putExtra("title", getString(title));
        intent.putExtra("type", type);
        // Only branch mode gets a list, copied into an array of exactly the list's size.
        if (type == 3 && mBranchList != null)
            intent.putExtra("branchArray", mBranchList.toArray(new String[mBranchList.size()]));
        startActivityForResult(intent, requestCode);
    }

    private void querySubBranchBankList() {
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
            setBankBranchProgressVisible(false);
        } else {
            // Ends any earlier branch query first, so only the newest request stays referenced.
            interruptQuerySubBankRunnable();
            String querySubBankUrl = AppConfig.getInstance(this).getQuerySubBankUrl();
            mQuerySubBankRunnable = new BankBranchRequest(this, mHandler, querySubBankUrl, mBindingInfo);
            mQuerySubBankRunnable.register2();
        }
    }

    private void interruptQuerySubBankRunnable() {
        if (mQuerySubBankRunnable != null) {
            // onComplete is called only while the old request still reports needsAuth or
            // isRunning. The reference is cleared in every case.
            if (mQuerySubBankRunnable.needsAuth() || mQuerySubBankRunnable.isRunning())
                mQuerySubBankRunnable.onComplete();
        }
        mQuerySubBankRunnable = null;
    }

    private void bindBankCard() {
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
        } else {
            showLoadingProgress();
            String bindCardUrl = AppConfig.getInstance(this).getNewIdBankBindUrl();
            // The loading progress shown here is hidden by mHandler whatever message comes back.
            new BankCardBindRequest(this, mHandler, bindCardUrl, 1, mBindingInfo).register2();
        }
    }

    private void applyModifyBankCard() {
        if (!Utility.isNetworkAvailable(this)) {
            DialogUtils.showNoNetworkDialog(this);
        } else {
            showLoadingProgress();
            String applyCardUrl = AppConfig.getInstance(this).getNewApplyModifyBankCardUrl();
            new BankCardImageUploadRequest(this, mHandler, applyCardUrl, mPhotoLocation, mBindingInfo).register2();
        }
    }

    private void gotoBankCardInfoPage() {
        Intent intent = new Intent(this, DrawMoneyInfoActivity.class);
        intent.putExtra("type", 0);
        // Codes "0" and "1001" map to state 0 and "1000" to state 1. Any other code adds no state
        // extra.
        if ("0".equals(mBindingInfo.getCode()) || "1001".equals(mBindingInfo.getCode())) {
            intent.putExtra("state", 0);
        } else if ("1000".equals(mBindingInfo.getCode())) {
            intent.putExtra("state", 1);
        }
        intent.putExtra("bindingBankCardInfo", mBindingInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void gotoSubmitStatePage() {
        startActivity(new Intent(this, DrawMoneySubmitStateActivity.class));
    }

    /**
     * Clears the bank fields of mBindingInfo, but not the card number, city or branch.
     */
    private void resetBankInfo() {
        mBindingInfo.setBankName( null);
        mBindingInfo.setBankCode( null);
        mBindingInfo.setBCode( null);
        mBindingInfo.setCardType( null);
    }

    private void checkDrawCardBin(String cardNum) {
        if (isNetConneted()) {
            // A new lookup starts only when none exists or the last one has finished. Typing more
            // digits while one is running does not queue another.
            if (mCarBinRunnable == null || !mCarBinRunnable.isRunning()) {
                if (mCarBinRunnable != null && mCarBinRunnable.needsAuth())
                    mCarBinRunnable.onComplete();
                mCarBinRunnable = null;
                String querySubBankUrl = AppConfig.getInstance(this).getCheckDrawCardBinUrl();
                mCarBinRunnable = new BankCardInfoRequest(this, mHandler, querySubBankUrl, cardNum);
                mCarBinRunnable.register2();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled children change nothing. Each success branch also requires a non-null data
        // Intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5 && data != null) {
                IDBankBindingInfo bindInfo = data.getParcelableExtra("bankBindingInfo");
                mBindingInfo.setBankName( bindInfo.getBankName());
                mBindingInfo.setBankCode( bindInfo.getBankCode());
                mBindingInfo.setBCode( bindInfo.getBCode());
                String name = mBindingInfo.getBankName();
                if (TextUtils.isEmpty(name))
                    mBankName.setText(R.string.drawmoney_bank_name_hint);
                else
                    mBankName.setText(name);
                // Only "NO", in any letter case, hides the branch rows. A null or any other value
                // keeps them visible.
                if (!"NO".equalsIgnoreCase(bindInfo.getNeedbranch())) {
                    findViewById(R.id.tikuan_bankbranch_divider).setVisibility(View.VISIBLE);
                    findViewById(R.id.tikuan_bankbranch_container).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tikuan_bankbranch_divider).setVisibility(View.GONE);
                    findViewById(R.id.tikuan_bankbranch_container).setVisibility(View.GONE);
                    resetBranchInfo();
                }
                // A new bank makes any branch chosen or being fetched invalid, so the query is
                // ended, its spinner hidden and the branch cleared.
                interruptQuerySubBankRunnable();
                setBankBranchProgressVisible(false);
                resetBranchInfo();
            } else if (requestCode == 1 && data != null) {
                mBindingInfo.setBankName( data.getStringExtra("bankName"));
                mBindingInfo.setBankCode( data.getStringExtra("bankCode"));
                mBindingInfo.setBCode( data.getStringExtra("bCode"));
                String name = mBindingInfo.getBankName();
                if (TextUtils.isEmpty(name))
                    mBankName.setText(R.string.drawmoney_bank_name_hint);
                else
                    mBankName.setText(name);
                // Unlike the list page path, here the branch rows' visibility comes from
                // isTopFiveBank on the returned BCode.
                setBankBranchVisible();
                interruptQuerySubBankRunnable();
                setBankBranchProgressVisible(false);
                resetBranchInfo();
            } else if (requestCode == 2 && data != null) {
                mBindingInfo.setProvince( data.getStringExtra("bankProvince"));
                mBindingInfo.setCity( data.getStringExtra("bankCity"));
                // Shows province and city joined by one space. A new city also invalidates the
                // branch, so the branch is reset.
                mBankCity.setText(mBindingInfo.getProvince() + " " + mBindingInfo.getCity());
                interruptQuerySubBankRunnable();
                setBankBranchProgressVisible(false);
                resetBranchInfo();
            } else if (requestCode == 3 && data != null) {
                String branch = data.getStringExtra("bankBranch");
                mBindingInfo.setBranchName( branch);
                // An empty branch from the selector falls back to manual entry through
                // showInputBranchDialog.
                if (TextUtils.isEmpty(branch)) {
                    mBankBranch.setText(R.string.drawmoney_bank_branch_hint);
                    showInputBranchDialog();
                } else {
                    mBankBranch.setText(branch);
                }
            }
        }
    }

    private void resetBranchInfo() {
        mBindingInfo.setBranchName( null);
        mBankBranch.setText(R.string.drawmoney_bank_branch_hint);
    }

    private void setBankBranchVisible() {
        // Banks accepted by isTopFiveBank need no branch. The rows are hidden and the stored
        // branch cleared, which matches the submit check that skips the branch for them.
        if (!BankCodeChecker.isTopFiveBank(mBindingInfo.getBCode())) {
            findViewById(R.id.tikuan_bankbranch_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.tikuan_bankbranch_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tikuan_bankbranch_divider).setVisibility(View.GONE);
            findViewById(R.id.tikuan_bankbranch_container).setVisibility(View.GONE);
            resetBranchInfo();
        }
    }

    private void setBankListProgressVisible(boolean isShow) {
        // The flag is stored before the views are swapped, so the handler's error path can later
        // tell whether this spinner is showing.
        isQueryBankName = isShow;
        if (isShow) {
            mBankName.setVisibility(View.GONE);
            mBankNameProgress.setVisibility(View.VISIBLE);
        } else {
            mBankName.setVisibility(View.VISIBLE);
            mBankNameProgress.setVisibility(View.GONE);
        }
    }

    private void setBankBranchProgressVisible(boolean isShow) {
        isQueryBankBranch = isShow;
        if (isShow) {
            mBankBranch.setVisibility(View.GONE);
            mBankBranchProgress.setVisibility(View.VISIBLE);
        } else {
            mBankBranch.setVisibility(View.VISIBLE);
            mBankBranchProgress.setVisibility(View.GONE);
        }
    }

    private void showInputBranchDialog() {
        // Built once and reused. Every later call only clears the input and shows it again.
        if (mInputDialog == null) {
            mInputDialog = new Dialog(this, R.style.dialog);
            mInputDialog.setContentView(R.layout.drawmoney_input_branch_dialog);
            mInputBranch = (EditText) mInputDialog.findViewById(R.id.tikuan_input_branch);
            mInputDialog.findViewById(R.id.tikuan_input_submit).setOnClickListener(this);
            mInputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Utility.showSoftInput(DrawMoneyBindingActivity.this, mInputBranch);
                }
            });
        }
        mInputBranch.setText("");
        mInputDialog.show();
        // Width is 80 percent of the display, so 1080 px gives 864 px. It is applied after show()
        // so the dialog window exists when its attributes are changed.
        int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        android.view.Window window = mInputDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        mStackManager.popActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending error-clearing runnable so it cannot touch the field after destroy.
        if (mCardNum != null)
            mCardNum.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Formats the card number in groups of four while the user types. It also keeps the submit
     * button state up to date and starts one BIN lookup each time the digit count reaches nine.
     */
    class CardNumWatcher implements TextWatcher {

        int beforeLength = 0;
        int afterLength = 0;
        boolean needFormat = false;
        int cursorPosition = 0;
        /**
         * Cleared in beforeTextChanged and refilled with the whole new text in onTextChanged, so
         * afterTextChanged works on a full copy of the current text.
         */
        private StringBuffer buffer = new StringBuffer();
        // 记录输入的字符中空格数，方便对照选择,然后更新光标位置，使其保持在原来的位置。
        int spaceCount = 0;
        private char[] chars;
        //卡bin校验
        boolean binChecked = false;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            afterLength = s.length();
            buffer.append(s.toString());
            // needFormat flips instead of simply being set. setText in afterTextChanged re-enters
            // this watcher while needFormat is still true, so the nested pass sets it false and
            // skips formatting, which stops endless recursion.
            if (afterLength != beforeLength && afterLength > 3 && !needFormat) {
                needFormat = true;
            } else {
                needFormat = false;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            // Counts the spaces before the edit; afterTextChanged compares this with the spaces it
            // inserts to shift the cursor.
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        public void afterTextChanged(Editable s) {
            if (mSubmit != null) {
                String cardNum = mCardNum.getText().toString().trim().replace(" ", "");
                String branchTemp = null;
                if ("1".equals(authSwitch))
                    branchTemp = mBankPhone != null ? mBankPhone.getText().toString().trim().replace(" ", "") : null;

                // Submit is enabled only with a non-empty card and, when the switch is "1", a
                // phone of at least 11 digits.
                if (("1".equals(authSwitch) && (TextUtils.isEmpty(branchTemp) || branchTemp.length() < 11)) || TextUtils.isEmpty(cardNum))
                    mSubmit.setEnabled(false);
                else
                    mSubmit.setEnabled(true);

                // Reaching nine digits fires one lookup, and binChecked stops repeats. Dropping
                // below nine with a lookup present resets the flag and ends that lookup, so the
                // next crossing checks again.
                if (s.toString().trim().replace(" ", "").length() >= 9) {
                    if (!binChecked) {
                        binChecked = true;
                        checkDrawCardBin(s.toString().trim().replace(" ", ""));
                    }

                    if (isShowErrorHint)
                        mCardNum.setError(errorHintMessage, null);
                } else if (binChecked && mCarBinRunnable != null) {
                    binChecked = false;
                    if (mCarBinRunnable.needsAuth() || mCarBinRunnable.isRunning())
                        mCarBinRunnable.onComplete();
                    mCarBinRunnable = null;
                    Logger2.log("卡bin校验重置");
                }
            }

            if (needFormat) // 判断是否需要格式化
            {
                cursorPosition = mCardNum.getSelectionEnd();
                int index = 0;
                // Strips all spaces. When a space is deleted, index is not advanced, because the
                // next character has moved into that slot.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                        continue;
                    }
                    index++;
                }
                // sum 记录引入的空格数
                int sum = 0;
                // Inserts a space at indexes 4, 9, 14 and so on. Typing "12345" gives "1234 5": at
                // i=4 a space goes in and sum becomes 1. Each insert lengthens the buffer, so the
                // loop also covers the new length.
                for (int i = 0; i < buffer.length(); i++) {
                    // 每隔5个数，插入空格
                    if ((i + 1) % 5 == 0) {
                        buffer.insert(i, ' ');
                        sum++;
                    }
                }
                //根据引入的空格数和空格数的改变计算出光标实际位置。
                if (sum > spaceCount) {
                    cursorPosition = cursorPosition + (sum - spaceCount);
                }
                chars = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), chars, 0);
                String spacedText = buffer.toString();
                //最大卡号
                int maxLength = getResources().getInteger(R.integer.max_cardnum);
                //超过最大长度时截断
                if (spacedText.replace(" ", "").length() > maxLength) {
                    spacedText = Utility.cutToDigits(spacedText, maxLength);
                }
                // Truncation can leave the cursor past the end, so it is clamped into 0 to the
                // text length before Selection uses it.
                if (cursorPosition > spacedText.length()) {
                    cursorPosition = spacedText.length();
                } else if (cursorPosition < 0) {
                    cursorPosition = 0;
                }
                mCardNum.setText(spacedText);
                //保持当前编辑框的光标在正确的位置
                Selection.setSelection(mCardNum.getText(), cursorPosition);
                needFormat = false;
            }
        }
    }

    /**
     * Same flip-flag formatting scheme as CardNumWatcher, but for the bank phone, grouped 3-4-4.
     * It only runs when the auth switch attached it.
     */
    class BankPhoneWatcher implements TextWatcher {

        int beforeLength = 0;
        int afterLength = 0;
        boolean needFormat = false;
        int cursorPosition = 0;
        private StringBuffer buffer = new StringBuffer();
        // 记录输入的字符中空格数，方便对照选择,然后更新光标位置，使其保持在原来的位置。
        int spaceCount = 0;
        private char[] chars;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            afterLength = s.length();
            buffer.append(s.toString());
            if (afterLength != beforeLength && afterLength > 3 && !needFormat) {
                needFormat = true;
            } else {
                needFormat = false;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        public void afterTextChanged(Editable s) {
            if (mSubmit != null) {
                String cardNum = mCardNum.getText().toString().trim().replace(" ", "");
                String branchTemp = null;
                if ("1".equals(authSwitch))
                    branchTemp = s.toString().trim().replace(" ", "");

                // Same enable rule as in CardNumWatcher, here reading the phone from this field's
                // own text.
                if (("1".equals(authSwitch) && (TextUtils.isEmpty(branchTemp) || branchTemp.length() < 11)) || TextUtils.isEmpty(cardNum))
                    mSubmit.setEnabled(false);
                else
                    mSubmit.setEnabled(true);
            }

            if (needFormat) // 判断是否需要格式化
            {
                cursorPosition = mBankPhone.getSelectionEnd();
                int index = 0;
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                        continue;
                    }
                    index++;
                }
                // sum 记录引入的空格数
                int sum = 0;
                for (int i = 0; i < buffer.length(); i++) {
                    // 按 3-4-4 分组插入空格
                    if ((i - 3) % 5 == 0) {
                        buffer.insert(i, ' ');
                        sum++;
                    }
                }
                //根据引入的空格数和空格数的改变计算出光标实际位置。
                if (sum > spaceCount) {
                    cursorPosition = cursorPosition + (sum - spaceCount);
                }
                chars = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), chars, 0);
                String spacedText = buffer.toString();
                //最大手机号长度
                int maxLength = getResources().getInteger(R.integer.max_phonenum);
                //超过最大长度时截断
                if (spacedText.replace(" ", "").length() > maxLength) {
                    spacedText = Utility.cutToDigits(spacedText, maxLength);
                }
                if (cursorPosition > spacedText.length()) {
                    cursorPosition = spacedText.length();
                } else if (cursorPosition < 0) {
                    cursorPosition = 0;
                }
                mBankPhone.setText(spacedText);
                //保持当前编辑框的光标在正确的位置
                Selection.setSelection(mBankPhone.getText(), cursorPosition);
                needFormat = false;
            }
        }
    }
}
