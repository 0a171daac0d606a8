/*
 * Drives the recharge amount screen, where the user either types an amount or picks one of six
 * preset amounts in a grid. The chosen mode and amount live in mRechargeType and mRechargeMoney,
 * and setCurrentMoney keeps them in step with the submit button's label and enabled state.
 * onCreate reads the intent, restores the last mode and amount from user preferences, then builds
 * the views, and initViews ends by applying a default mode from those values. Focus on the amount
 * field decides the mode: gaining focus switches to typed input, while losing it with an empty
 * field falls back to the last quick amount. Submitting opens a popup that loads payment ways for
 * the amount and saves the mode and amount back to preferences as one string.
 */
package com.lormevio.lottery.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevio.adapters.AccountAdapter;
import com.lormevio.common.app.MoneyFormatter;
import com.lormevio.lottery.AccountDetailActivity;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.base.utils.SoftKeyboardStateChangedHelper;
import com.lormevio.lottery.base.widget.DigitsOnlyFilter;
import com.lormevio.lottery.base.widget.KeyboardUtil;
import com.lormevio.lottery.recharge.adapter.MoneyChooseAdapter;
import com.lormevio.lottery.recharge.interfaces.WindowViewToggler;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.recharge.utils.RechargeNavigator;
import com.lormevio.lottery.recharge.widget.RechargePopupWindow;
import com.lormevio.ui.CleanableEditText;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.Arrays;

/**
 * 类描述：充值 - 输入充值金额的页面
 */
public class RechargeMoneyActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SoftKeyboardStateChangedHelper.SoftKeyboardStateChangedListener {
    /**
     * Intent extra keys; dealIntent reads RECHARGE_TITLE and RECHARGE_MONEY, but getStartIntent
     * sets only IS_FROM_WEB.
     */
    public static final String RECHARGE_TITLE = "recharge_title";
    public static final String RECHARGE_MONEY = "recharge_money";
    public static final String IS_FROM_WEB = "is_from_web";
    private static final String TAG = "RechargeActivity";
    private static final String DEFAULT_MONEY = "--";
    // 快速充值界面的默认值
    private static final String DEFAULT_MONEY_CHOOSE = "100";
    /**
     * Preset amounts shown in the grid, in this order; setQuickMoneyChoose finds a position by
     * exact string match, so "500" gives index 2 and a saved "300" gives -1.
     */
    private static final String[] DEFAULT_MONEY_ARRAYS = new String[]{"50", "100", "500", "1000", "5000", "10000"};

    private AppConfig mConfig;
    private SharedPreferences mPreferences;
    private String rechargeTitle;
    private String userMoney;
    private boolean isFromWeb;
    /**
     * Set when the details page is opened, so the next focus loss of the amount field skips its
     * usual handling; that focus change or onResume clears it again.
     */
    private boolean isGotoDetailsPage = false;

    private View headerContainer;
    private TextView tvTitle;
    private TextView tvDetail;
    private TextView tvTopHint;
    private CleanableEditText edtMoney;
    private GridView gvMoney;
    private Button btnSubmit;

    private MoneyChooseAdapter moneyChooseAdapter;

    /**
     * Mode and amount restored from the last submit. In input mode the amount is reset to
     * DEFAULT_MONEY_CHOOSE both when read and when saved, so only a quick pick is remembered.
     */
    private String mLastRechargeType;
    private String mLastRechargeMoney;
    /**
     * Current mode and amount; mRechargeMoney drives the submit button through setCurrentMoney and
     * is null or empty when nothing is chosen.
     */
    private String mRechargeType;
    private String mRechargeMoney;

    private RechargePopupWindow rechargePopupWindow;
    private InputMethodManager inputMethodManager;

    private SoftKeyboardStateChangedHelper softKeyboardStateChangedHelper;
    private RechargeReceiver mRechargeReceiver;

    /**
     * Joins mode and amount in the stored preference, e.g. "recharge_type_quick&500".
     */
    private static final String SEPARATOR = "&";

    private static final String RECHARGE_TYPE_AND_MONEY = "recharge_type_and_money";
    private static final String RECHARGE_TYPE_QUICK = "recharge_type_quick";
    private static final String RECHARGE_TYPE_INPUT = "recharge_type_input";

    /**
     * Sets only the web flag, so dealIntent falls back to the default title and an empty amount.
     */
    public static Intent getStartIntent(Context context, boolean isFromWeb) {
        Intent intent = new Intent(context, RechargeMoneyActivity.class);
        intent.putExtra(IS_FROM_WEB, isFromWeb);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rechargemoney);

        mConfig = AppConfig.getInstance(getApplicationContext());
        mPreferences = mConfig.getUserPrefs();

        // Order matters: dealIntent and initRechargeTypeAndMoney fill the fields that initViews
        // reads when it calls setDefaultRechargeType at its end.
        dealIntent(getIntent());
        initRechargeTypeAndMoney();
        initViews();
        registerReceiver();
        initSoftKeyboardStateChangedHelper();
    }

    /**
     * Rounds the passed amount up to a whole number: "12.3" becomes "13" and "0.4" becomes "1". An
     * amount that parses to 0, or does not parse at all, ends up empty, so the screen then uses
     * the saved mode.
     */
    private void dealIntent(Intent intent) {
        if (intent == null) return;
        rechargeTitle = intent.getStringExtra(RECHARGE_TITLE);
        userMoney = intent.getStringExtra(RECHARGE_MONEY);
        isFromWeb = intent.getBooleanExtra(IS_FROM_WEB, false);
        if (TextUtils.isEmpty(rechargeTitle)) {
            rechargeTitle = "充值";
        }
        if (!TextUtils.isEmpty(userMoney)) {
            double dMoney = 0;
            try {
                dMoney = Double.parseDouble(userMoney);
            } catch (NumberFormatException e) {
                // 金额格式不正确时按0处理
            }
            userMoney = String.valueOf((int) Math.ceil(dMoney));
            if ("0".equals(userMoney)) {
                userMoney = "";
            }
        }
    }

    /**
     * Parses the stored "type&money" string. With nothing stored, the mode is input and the amount
     * is 100. A stored quick mode keeps its amount unless that amount is empty. Any other stored
     * type keeps whatever second part it had, which stays null when there is no separator.
     */
    private void initRechargeTypeAndMoney() {
        String savedInfo = mPreferences.getString(RECHARGE_TYPE_AND_MONEY, null);
        if (TextUtils.isEmpty(savedInfo)) {
            mLastRechargeType = RECHARGE_TYPE_INPUT;
            mLastRechargeMoney = DEFAULT_MONEY_CHOOSE;
        } else {
            String[] split = savedInfo.split(SEPARATOR);
            int length = split.length;
            if (length > 0) {
                mLastRechargeType = split[0];
            }
            if (length > 1) {
                mLastRechargeMoney = split[1];
            }

            if (RECHARGE_TYPE_INPUT.equalsIgnoreCase(mLastRechargeType)) {
                mLastRechargeMoney = DEFAULT_MONEY_CHOOSE;
            } else if (RECHARGE_TYPE_QUICK.equalsIgnoreCase(mLastRechargeType)) {
                if (TextUtils.isEmpty(mLastRechargeMoney)) {
                    mLastRechargeMoney = DEFAULT_MONEY_CHOOSE; // 意外情况，保证上次充值金额不为空
                }
            }
        }
        Logger2.info(TAG, "充值方式：" + mLastRechargeType + "\n充值金额：" + mLastRechargeMoney + "元");
    }

    private void initViews() {
        // Repeats the title fallback because dealIntent returns early on a null intent.
        if (TextUtils.isEmpty(rechargeTitle)) {
            rechargeTitle = "充值";
        }
        tvTitle = (TextView) findViewById(R.id.label_center);
        tvTitle.setText(rechargeTitle);
        tvTitle.setOnClickListener(this);

        tvDetail = (TextView) findViewById(R.id.label_right);
        tvDetail.setText("明细");
        tvDetail.setVisibility(View.VISIBLE);
        tvDetail.setOnClickListener(this);

        headerContainer = findViewById(R.id.header_container);

        tvTopHint = (TextView) findViewById(R.id.recharge_top_hint);

        edtMoney = (CleanableEditText) findViewById(R.id.recharge_money_edt);
        // 输入框最多输入5位
        edtMoney.setFilters(new InputFilter[]{
                new DigitsOnlyFilter(),
                new InputFilter.LengthFilter(5)
        });

        gvMoney = (GridView) findViewById(R.id.recharge_money_grid);

        btnSubmit = (Button) findViewById(R.id.recharge_submit);
        btnSubmit.setOnClickListener(this);

        findViewById(R.id.recharge_protocol).setOnClickListener(this);

        edtMoney.setNullMenuEdit();
        edtMoney.addTextChangedListener(new MoneyTextWatcher());

        // Touching the field shows the cursor and moves it to the end. Returning false lets the
        // field handle the touch as usual, including taking focus.
        edtMoney.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utility.setCursorVisible(edtMoney, true);
                edtMoney.requestFocus();
                edtMoney.setSelection(edtMoney.length());
                return false;
            }
        });

        // Focus decides the mode. A focus loss right after opening the details page only clears
        // the flag. Any other focus loss hides the keyboard and cursor; then an empty field
        // restores the last quick amount in the grid, and a non-empty field keeps its text as the
        // amount. Gaining focus switches to input mode, takes the field's text as the amount and
        // clears the grid choice.
        edtMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && isGotoDetailsPage) { // 跳转明细页时失去焦点
                    isGotoDetailsPage = false;
                } else if (!hasFocus) { // 失去焦点
                    hideSoftInputFromWindow();
                    Utility.setCursorVisible(edtMoney, false);
                    Editable const_edtContent = edtMoney.getText();
                    if (TextUtils.isEmpty(const_edtContent)) {
                        setQuickMoneyChoose(mLastRechargeMoney);
                    } else {
                        setCurrentMoney(const_edtContent.toString());
                    }
                } else { // 获得焦点
                    mRechargeType = RECHARGE_TYPE_INPUT;
                    edtMoney.requestFocus();
                    edtMoney.setSelection(edtMoney.length());
                    setCurrentMoney(edtMoney.getText().toString());

                    // clean choose moneyChooseAdapter.
                    if (moneyChooseAdapter != null) {
                        moneyChooseAdapter.cleanChooseMoney();
                    }
                }
            }
        });

        // Only the key-down of Enter is handled, so one press submits once; the IME's Done or null
        // action below takes the same path.
        edtMoney.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    return handleEnterKeyEvent();
                }
                return false;
            }
        });

        edtMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    return handleEnterKeyEvent();
                }
                return false;
            }
        });

        moneyChooseAdapter = new MoneyChooseAdapter(DEFAULT_MONEY_ARRAYS);
        gvMoney.setAdapter(moneyChooseAdapter);
        gvMoney.setOnItemClickListener(this);

        // Runs last because the default mode needs the adapter, field and submit button already
        // set up.
        setTopHintMessage();
        setDefaultRechargeType();
    }

    /**
     * Shows the "topMessage" preference string above the field, or hides the hint when it is
     * missing or empty.
     */
    private void setTopHintMessage() {
        String topMessage = mPreferences.getString("topMessage", null);
        if (TextUtils.isEmpty(topMessage)) {
            tvTopHint.setVisibility(View.GONE);
        } else {
            tvTopHint.setText(topMessage);
            tvTopHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置默认充值界面，输入充值或快速充值
     */
    private void setDefaultRechargeType() {
        // A passed amount wins over the saved mode: it is put into the field, whose watcher sets
        // the amount, and focusing the field switches to input mode. Without one, input mode
        // focuses the empty field and opens the keyboard after 350 ms, while quick mode selects
        // the saved preset.
        if (TextUtils.isEmpty(userMoney)) {
            if (RECHARGE_TYPE_INPUT.equalsIgnoreCase(mLastRechargeType)) {
                Utility.setCursorVisible(edtMoney, true);
                // A null amount disables submit until something is typed.
                setCurrentMoney(null);
                edtMoney.requestFocus();
                edtMoney.setSelection(edtMoney.length());
                edtMoney.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utility.showSoftInput(getContext(), edtMoney);
                    }
                }, 350);
            } else if (RECHARGE_TYPE_QUICK.equalsIgnoreCase(mLastRechargeType)) {
                edtMoney.clearFocus();
                Utility.setCursorVisible(edtMoney, false);
                setQuickMoneyChoose(mLastRechargeMoney);
            }
        } else {
            Utility.setCursorVisible(edtMoney, true);
            edtMoney.setText(userMoney);
            edtMoney.requestFocus();
            edtMoney.setSelection(edtMoney.length());
        }
    }

    /**
     * With no amount the key is consumed, so nothing else acts on it. Otherwise submit is clicked
     * and the key is consumed as well.
     */
    private boolean handleEnterKeyEvent() {
        if (TextUtils.isEmpty(mRechargeMoney)) {
            return true;
        }
        btnSubmit.performClick();
        // The analytics event is sent only when an amount exists and submit was clicked.
        AnalyticsHelper.onEvent(this, "cz_confirm");
        return true;
    }

    /**
     * Either close action finishes this screen through RechargeReceiver; onDestroy unregisters it.
     */
    private void registerReceiver() {
        mRechargeReceiver = new RechargeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.closeactivity");
        filter.addAction("com.lormevio.lottery.closechargeactivity");
        registerReceiver(mRechargeReceiver, filter);
    }

    private void initSoftKeyboardStateChangedHelper() {
        softKeyboardStateChangedHelper = new SoftKeyboardStateChangedHelper(this);
        softKeyboardStateChangedHelper.addListener(this);
    }

    /**
     * A touch-down is consumed and focus cleared only when every check returns true.
     * isOutsideEditText returns true only for an EditText whose window bounds exclude the touch,
     * and a disabled submit button counts as outside. Any other touch is dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && isOutsideEditText(headerContainer, ev)
                && isOutsideEditText(gvMoney, ev)
                && ((btnSubmit.isEnabled() == false) ? true : isOutsideEditText(btnSubmit, ev)
                && (btnSubmit.isEnabled() == true)) && isOutsideEditText(getCurrentFocus(), ev)) {
            handleOutsideEditText();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clearing focus runs the focus listener's lose-focus path, which hides the keyboard and
     * settles the amount.
     */
    private void handleOutsideEditText() {
        if (edtMoney != null) {
            edtMoney.clearFocus();
        }
    }

    /**
     * 点击是不是在输入框内
     *
     * @param view
     * @param ev
     * @return true表示点击不在输入框内，false表示点击了输入框内或view不是输入框
     */
    private boolean isOutsideEditText(View view, MotionEvent ev) {
        // The comparisons are strict, so a touch on an edge pixel counts as outside. Example: an
        // EditText at left 40 with width 200 spans 40 to 240, so an x of 240 is outside.
        if (view != null && view instanceof EditText) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击了输入框
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * isComeFromBackground comes from the base class. When it is set and RechargeConfig reports a
     * third-party payment app, the result page opens and the config flag is cleared, so a later
     * resume does not open it again.
     */
    @Override
    protected void onResume() {
        // 是否从第三方应用支付后返回
        isGotoDetailsPage = false;
        if (isComeFromBackground && RechargeConfig.isThirdPartyApp()) {
            RechargeNavigator.openRechargeResult(this);
            RechargeConfig.setThirdPartyApp(false);
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Back and the title both dismiss an open popup first; the screen finishes only when no popup
     * is showing.
     */
    private void onBackClick() {
        if (rechargePopupWindow != null && rechargePopupWindow.isShowing()) {
            rechargePopupWindow.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.label_right:
                gotoRechargeDetailPage();
                // Set after starting the details page, so the focus loss that follows skips the
                // usual lose-focus handling.
                isGotoDetailsPage = true;
                break;
            case R.id.recharge_submit:
                KeyboardUtil.hideKeyboard(edtMoney);

                // The popup is built once and then reused; its recharge type is 3 when opened from
                // the web and 1 otherwise, fixed at first creation.
                if (rechargePopupWindow == null) {
                    rechargePopupWindow = new RechargePopupWindow(this, btnSubmit);
                    rechargePopupWindow.setOnWindowStateChangedListener(new WindowViewToggler(tvTitle, tvDetail, edtMoney));
                    if (isFromWeb) {
                        rechargePopupWindow.setRechargeType(3);
                    } else {
						rechargePopupWindow.setRechargeType(1);
					}
                }
                // The amount is formatted before the payment ways load, and the formatted value is
                // what gets saved below.
                mRechargeMoney = MoneyFormatter.format(mRechargeMoney);
                rechargePopupWindow.loadRechargeWayList(mRechargeMoney);

                // Saves "type&money", e.g. "recharge_type_quick&500". An input-mode submit still
                // stores its amount, but reading it back replaces it with 100.
                mPreferences.edit().putString(RECHARGE_TYPE_AND_MONEY, mRechargeType + SEPARATOR + mRechargeMoney).apply();
                mLastRechargeType = mRechargeType;
                if (RECHARGE_TYPE_INPUT.equalsIgnoreCase(mRechargeType)) {
                    mLastRechargeMoney = DEFAULT_MONEY_CHOOSE;
                } else if (RECHARGE_TYPE_QUICK.equalsIgnoreCase(mRechargeType)) {
                    mLastRechargeMoney = mRechargeMoney;
                }
                Logger2.debug(TAG, "充值方式：" + mRechargeType + "\n充值金额：" + mRechargeMoney + "元");
                break;
            case R.id.recharge_protocol:
                Utility.openWebPage(this, UrlConfig.czxyUrl, "充值协议");
                break;
        }
    }

    /**
     * Picking a preset first clears any typed text, which makes the watcher set an empty amount.
     * It then switches to quick mode, marks the position and sets the picked amount last, so that
     * amount wins.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideSoftInputFromWindow();
        if (!TextUtils.isEmpty(edtMoney.getText())) {
            edtMoney.setText("");
        }

        mRechargeType = RECHARGE_TYPE_QUICK;
        Utility.setCursorVisible(edtMoney, false);

        moneyChooseAdapter.setChoosePosition(position);
        String item = (String) parent.getItemAtPosition(position);
        setCurrentMoney(item);
    }

    /**
     * 设置快速充值界面的选项
     *
     * @param money
     */
    private void setQuickMoneyChoose(String money) {
        // Unlike a grid click, this leaves the field's text alone; its callers use it when the
        // field is empty or unfocused. An amount not in the presets passes index -1.
        mRechargeType = RECHARGE_TYPE_QUICK;
        int index = Arrays.asList(DEFAULT_MONEY_ARRAYS).indexOf(money);
        moneyChooseAdapter.setChoosePosition(index);
        setCurrentMoney(money);
    }

    /**
     * 设置mRechargeMoney，同时设置按钮的文本以及是否可点击
     *
     * @param money
     */
    private void setCurrentMoney(String money) {
        // Only here are the submit button's text and enabled state changed. A non-empty amount
        // such as "500" enables submit and is put into the goto_recharge_hint format; null or
        // empty disables it and shows the plain goto_recharge text.
        mRechargeMoney = money;
        if (!TextUtils.isEmpty(mRechargeMoney)) {
            btnSubmit.setText(String.format(getString(R.string.goto_recharge_hint), money));
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setText(getString(R.string.goto_recharge));
            btnSubmit.setEnabled(false);
        }
    }

    /**
     * 打开充值明细页
     *
     */
    private void gotoRechargeDetailPage() {
        // The detail page settings go through static setters on AccountDetailActivity before the
        // start call. The page opens in a new task with "充值" as the default type.
        Intent intent = new Intent(this, AccountDetailActivity.class);
        AccountDetailActivity.setmFlag(14);
        AccountDetailActivity.setmSort(AccountAdapter.SORT_WAY_CZ.chongzhixq);
        AccountDetailActivity.setmPos(1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("default_type", "充值");
        startActivity(intent);
        AnalyticsHelper.onEvent(this, "cz_details");
    }

    private void hideSoftInputFromWindow() {
        // The input method service is fetched once and cached; hiding is requested only while the
        // keyboard is active for the amount field.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager.isActive(edtMoney)) {
            inputMethodManager.hideSoftInputFromWindow(edtMoney.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: hide the keyboard, unregister the receiver, clean up the popup before
        // dismissing and dropping it, remove the keyboard listener, then let the base class run
        // last.
        hideSoftInputFromWindow();

        if (mRechargeReceiver != null) {
            unregisterReceiver(mRechargeReceiver);
        }

        if (rechargePopupWindow != null) {
            rechargePopupWindow.onDestroy();
            if (rechargePopupWindow.isShowing()) {
                rechargePopupWindow.dismiss();
            }
            rechargePopupWindow = null;
        }

        if (softKeyboardStateChangedHelper != null) {
            softKeyboardStateChangedHelper.removeListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // 软键盘弹起时，获取焦点
        if (edtMoney != null) {
            edtMoney.requestFocus();
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        // 软键盘关闭时，失去焦点
        if (edtMoney != null) {
            edtMoney.clearFocus();
        }
    }

    /**
     * Finishes the screen on either close action registered in registerReceiver.
     */
    private class RechargeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.lormevio.lottery.closeactivity".equals(action)
                        || "com.lormevio.lottery.closechargeactivity".equals(action)) {
                    finish();
                }
            }
        }
    }

    /**
     * Cleans the typed amount on every change and hands it to setCurrentMoney.
     */
    private class MoneyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field clears the amount and disables submit.
            if (TextUtils.isEmpty(s)) {
                setCurrentMoney("");
            } else {

                // A lone "0" or "." is deleted; that deletion runs this method again with empty
                // text, which clears the amount, so this call returns at once.
                if (s.length() == 1) {
                    if ("0".equals(s.toString()) || ".".equals(s.toString())) {
                        s.delete(0, 1);
                        return;
                    }
                }
                // Leading zeros and any dots are dropped from the amount only, not from the field:
                // "0050" gives "50", "1.5" gives "15", and "00" gives an empty amount that
                // disables submit.
                String s2 = s.toString();
                if (s2.startsWith("0")) {
                    s2 = s2.replaceFirst("^0*", "");
                }
                if (!TextUtils.isEmpty(s2) && s2.contains(".")) {
                    s2 = s2.replace(".", "");
                }

                setCurrentMoney(s2);
                // Keeps the cursor at the end after each change.
                edtMoney.setSelection(edtMoney.length());
            }
        }
    }
}
