/*
 * Settings screen that shows whether the phone, ID card and bank card are bound, checks for app
 * updates, logs the user out and routes taps to password, binding, push, feedback and other
 * screens. When the network is available, onResume starts a BindingInfoRequest that posts its
 * result to mHandler. Message 29 then stores the BindingInfo and response code, and the click
 * handlers later read these to choose a destination. A version-check tap starts
 * CheckAppVersionRunnable, whose message 30 leads to dealUpgrade; dealUpgrade saves newer version
 * details to the AppStartInfo preferences, which initViews reads to show the update dot. Logout
 * goes through message 176 on the same handler, which clears stored credentials and flags before
 * finishing.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.UserNameRecord;
import com.lormevio.data.AppVersion;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.net.CheckAppVersionRunnable;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a connectivity receiver and a close receiver in onCreate and unregisters both in
 * onDestroy, so the two calls must stay paired.
 */
public class SettingsActivity extends BaseActivity implements OnClickListener
{

    private static final String TAG = "SettingsActivity";

    private static final boolean DEBUG = false;

    /**
     * Preferences file holding the upgrade details written by saveUpgradeInfo, the needreadshouzhi
     * flag set on logout, and the userid read when building the logout record.
     */
    private static final String PREFS_NAME = "AppStartInfo";

    /**
     * Preferences file whose stored password is blanked on logout.
     */
    private static final String PREFS_NAME2 = "Userinfo";

    /**
     * initViews reads this key with the installed version code as default, so a missing key never
     * shows the update dot.
     */
    private static final String APP_UPGRADE_VERSION = "APP_UPGRADE_VERSION";

    private static final String APP_UPGRADE_TYPE = "APP_UPGRADE_TYPE";

    private static final String APP_UPGRADE_URL = "APP_UPGRADE_URL";

    private static final String APP_UPGRADE_CONTENT = "APP_UPGRADE_CONTENT";

    private static final String USERID = "userid";

    private static final String USERPWD = "userpwd";

    public boolean needRefresh = false;

    private SharedPreferences mSharedPreferences;

    private SharedPreferences.Editor mEditor;

    private SharedPreferences mSharedUser;

    private SharedPreferences.Editor mEditorUser;

    /**
     * Stays null until message 29 arrives; every binding click branch shows the "binding info not
     * loaded" toast while it is null.
     */
    private BindingInfo mBindingInfo;

    // 设置、修改登陆密码
    private TextView mPwdLabel;

    /**
     * Kept between clicks so checkVersion can skip starting a second check while one is still
     * running.
     */
    private CheckAppVersionRunnable mCheckVersionThread;

    /**
     * Kept between resumes so getBindingInfo can skip starting a second request while one is still
     * running.
     */
    private BindingInfoRequest mBindingInfoThread;

    private ImageView mVersionHint;

    private ImageView mMobileState;

    private ImageView mIdcardState;

    private ImageView mBankCardState;

    private TextView mTitle;

    private TextView mPhoneHint;

    private TextView mIdHint;

    private TextView mCardHint;

    private ProgressDialog mProgressDialog;

    private TextView kefu_phone_tv;

    /**
     * When mBindingInfoResponseCode equals this value, a bank card tap opens the pending-review
     * screen instead of any binding screen.
     */
    public static final int BANK_CARD_VERIFING = 1000;

    public static final int BANK_CARD_VERIFY_SUCCESS = 1001;

    /**
     * Starts at -1 so the pending-review branch is never taken before a response arrives; messages
     * 29 and 111 overwrite it from msg.arg1.
     */
    private int mBindingInfoResponseCode = -1;// 绑卡验证状态码

    /**
     * Receives results from the background requests on the main thread and dispatches on msg.what;
     * the codes used here must match what BindingInfoRequest and CheckAppVersionRunnable send.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int myWhat, Message msg)
        {
            super.handleMessage(myWhat, msg);
            // Request threads can finish after the user has left, so late messages are dropped
            // (after clear()) rather than touching views of a finishing activity.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            switch (msg.what) {
                // request failed, show the returned message
                case 1:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        // An empty text or the literal text "null" is replaced by a generic
                        // request-error string; any other text is shown as the server's message.
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                // Handled the same way as message 1: the progress dialog is closed and the message
                // text is toasted.
                case 2:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString())) {
                            showToast(getString(R.string.exception_request_data));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
                // binding info loaded
                case 29:
                    if (msg.obj != null) {
                        mBindingInfo = (BindingInfo) msg.obj;
                        // 处于银行卡号递交等待验证时，会有responseCode
                        mBindingInfoResponseCode = msg.arg1;
                        // Refreshes the bound/unbound icons and hints from the newly stored info.
                        updateBindingInfo(mBindingInfo);
                    }
                    break;

                // version check finished
                case 30:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        dealUpgrade((AppVersion) msg.obj);
                    }

                    break;

                // Updates only the response code and leaves the icons as they are, so the next
                // bank card tap uses the new code.
                case 111:
                    mBindingInfoResponseCode = msg.arg1;
                    break;

                // logout
                case 176:
                    dismissProgressDialog();
                    // A user who still has to set a login password is sent to the set-password
                    // screen with source "logout", and the activity finishes without clearing any
                    // stored login data.
                    if (Utility.needSetPassword(SettingsActivity.this)) {
                        showToast("亲,请设置您的登录密码");
                        Intent intent = new Intent();
                        intent.setClass(SettingsActivity.this, ZFBSettingsPwdActivity.class);
                        intent.putExtra("source", "logout");
                        startActivity(intent);
                        finish();
                    }
                    else {
                        showToast(getString(R.string.logout_success));
                        // Clears the static app name, version and channel held in
                        // LotteryConstants.
                        LotteryConstants.appName = null;
                        LotteryConstants.appVersion = null;
                        LotteryConstants.appChannel = null;
                        // commit() writes synchronously, so the blank password is on disk before
                        // the activity finishes.
                        mEditorUser.putString(USERPWD, "");
                        mEditorUser.commit();
                        UserNameRecord record = new UserNameRecord();
                        // The name saved in the record is the stored userid, or the static login
                        // name when no userid is stored.
                        String userid = mSharedPreferences.getString(USERID, "");
                        if (TextUtils.isEmpty(userid)) {
                            record.setUserName(FragmentUserCenter.mLoginUserName);
                        }
                        else {
                            record.setUserName(userid);
                        }
                        // Saves a login record with an empty password and the current time, so the
                        // user name stays in history without a password.
                        record.setAutoSavePwd(1);
                        record.setLoginTime(System.currentTimeMillis());
                        record.setUserPwd("");
                        UserNameRecordControl.getInstance(getApplicationContext()).saveRecord(record);
                        AppConfig.getInstance(SettingsActivity.this).clearAtl();
                        // After setting the recharge value, the user, login and password-prompt
                        // flags are all reset to false.
                        AppConfig.getInstance(SettingsActivity.this).setLastRechargeValue("10");// 默认的充值金额，改变登陆用户时，
                                                                                                // 需要重置此数值
                        Utility.setUserFlag(SettingsActivity.this, false);
                        Utility.setLoginFlag(SettingsActivity.this, false);
                        Utility.setPwdPromptFlag(SettingsActivity.this, false);
                        // Broadcasts so other screens reload their data for the logged-out state,
                        // then closes this screen.
                        sendBroadcast(new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA"));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing for a null version and shows an "already latest" toast when the server code is
     * not greater than the installed one. For a newer version it first saves the details, then
     * opens a forced dialog when type is "1" and an optional dialog otherwise.
     */
    private void dealUpgrade(final AppVersion version)
    {
        if (version != null) {
            if (version.getVersionCode() > Utility.getVersionCode(SettingsActivity.this)) {
                saveUpgradeInfo(version);
                if (!TextUtils.isEmpty(version.getType()) && version.getType().equals("1")) {
                    final Dialog confirmDialog = new Dialog(SettingsActivity.this, R.style.dialog);
                    // The forced dialog cannot be cancelled, and its cancel button is hidden, so
                    // the only way out is the confirm button, which opens the download link and
                    // exits the app.
                    confirmDialog.setCancelable(false);
                    confirmDialog.setContentView(R.layout.dialog_with_two_button);
                    // Each ';'-separated part of the content goes on its own line. For example
                    // "a;b;c" becomes "a\nb\nc", and "a;b;" becomes "a\nb" because split drops
                    // trailing empty parts.
                    String[] contents = version.getContent().split(";");
                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < contents.length; i++) {
                        sb.append(contents[i]);
                        if (i != contents.length - 1) {
                            sb.append("\n");
                        }
                    }
                    ((TextView) confirmDialog.findViewById(R.id.two_btn_desc)).setText(sb.toString());
                    ((TextView) confirmDialog.findViewById(R.id.two_btn_title)).setText("亲,忧桑的告诉您");
                    // Hides the cancel button and its divider and gives confirm the single-button
                    // background, so the layout reads as a one-button dialog.
                    confirmDialog.findViewById(R.id.cancle_btn).setVisibility(View.GONE);
                    confirmDialog.findViewById(R.id.button_devide_line).setVisibility(View.GONE);
                    View confirmBtn = confirmDialog.findViewById(R.id.confirm_btn);
                    confirmBtn.setBackgroundResource(R.drawable.bg_dialog_single_button);

                    confirmBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            forceUpdate(version.getUrl(), true);
                            if (confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        }
                    });
                    confirmDialog.show();
                }
                else {

                    // Optional update dialog: cancel only dismisses it, while confirm dismisses it
                    // and then opens the download link without exiting.
                    final Dialog dialog = new Dialog(SettingsActivity.this, R.style.dialog);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_with_two_button);

                    String[] contents = version.getContent().split(";");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < contents.length; i++) {
                        sb.append(contents[i]);
                        if (i != contents.length - 1) {
                            sb.append("\n");
                        }
                    }
                    ((TextView) dialog.findViewById(R.id.two_btn_desc)).setText(sb.toString());
                    ((TextView) dialog.findViewById(R.id.two_btn_title)).setText("版本更新");

                    dialog.findViewById(R.id.cancle_btn).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            forceUpdate(version.getUrl(), false);

                        }
                    });
                    dialog.show();
                }
            }
            else {
                showToast("您的版本已经是最新版本");
            }
        }
    }

    /**
     * Opens the URL with ACTION_VIEW and calls exit() only when mustUpdate is true. If no activity
     * can handle the URL, startActivity throws, so exit() is skipped and a toast is shown instead.
     */
    private void forceUpdate(String url, boolean mustUpdate)
    {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the viewer start in its own task, so it stays open if the app exits
            // right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (mustUpdate) {
                exit();
            }
        }
        catch (ActivityNotFoundException e) {
            showToast(getString(R.string.no_activity_found_download));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // BaseActivity animations: the screen slides in from the bottom when opened and slides out
        // to the bottom when closed.
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_settings);
        // Mode 0 is MODE_PRIVATE; each editor is created once here and reused by the logout and
        // upgrade code.
        mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        mEditor = mSharedPreferences.edit();
        mSharedUser = getSharedPreferences(PREFS_NAME2, 0);
        mEditorUser = mSharedUser.edit();
        // Every connectivity change re-runs loadData, and the close action finishes this screen;
        // both receivers are unregistered in onDestroy.
        IntentFilter netConnectionFilter = new IntentFilter();
        netConnectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangedListener, netConnectionFilter);
        IntentFilter mCloseFilter = new IntentFilter();
        mCloseFilter.addAction("com.lormevio.lottery.closeactivity");
        registerReceiver(mCloaseReceiver, mCloseFilter);
        initViews();
    }

    @Override
    protected void onResume()
    {
        // Reloads binding info on every resume, so state changed on the binding or password
        // screens shows up when the user returns.
        super.onResume();
        loadData();
        if (Utility.needSetPassword(SettingsActivity.this)) {
            mPwdLabel.setText(getString(R.string.pwd_set));
        }
        else {
            mPwdLabel.setText(getString(R.string.pwd_modify));
        }

    }

    private void initViews()
    {
        findViewById(R.id.settings_exit).setOnClickListener(this);
        mPwdLabel = (TextView) findViewById(R.id.settings_pwd_label);
        mTitle = (TextView) findViewById(R.id.label_center);
        mTitle.setText(getString(R.string.settings_title));
        mTitle.setOnClickListener(this);
        // When opened with source "safetysetting", the title changes and the nonesafetylayout
        // section is hidden.
        if ("safetysetting".equals(getIntent().getStringExtra("source"))) {
            mTitle.setText("安全设置");
            findViewById(R.id.nonesafetylayout).setVisibility(View.GONE);
        }
        // Created once and reused by every show and dismiss; dismissing here makes sure it starts
        // hidden.
        mProgressDialog = Utility.createProgressDialog(SettingsActivity.this);
        mProgressDialog.setCancelable(true);
        dismissProgressDialog();
        findViewById(R.id.settings_phone_bind).setOnClickListener(this);
        findViewById(R.id.settings_bankcard_bind).setOnClickListener(this);
        findViewById(R.id.settings_about).setOnClickListener(this);
        TextView kefu = (TextView) findViewById(R.id.settings_kefu_tel);
        kefu.setOnClickListener(this);
        // The layout's default text stays unless the config supplies a non-empty display number.
        String phoneString = AppConfig.getInstance(this).getKefuPhoneDisplay();
        if (!TextUtils.isEmpty(phoneString)) {
            kefu.setText(phoneString);
        }
        findViewById(R.id.settings_pwd_modify).setOnClickListener(this);
        findViewById(R.id.settings_id_bind).setOnClickListener(this);

        View shareTextView = findViewById(R.id.settings_share);
        // The share row is shown and clickable only when the app type is 0; otherwise it is hidden
        // and gets no listener.
        if (Utility.getAppType() == 0) {
            shareTextView.setVisibility(View.VISIBLE);
            shareTextView.setOnClickListener(this);
        }
        else {
            shareTextView.setVisibility(View.GONE);
        }
        findViewById(R.id.settings_version_update).setOnClickListener(this);
        findViewById(R.id.settings_feedback).setOnClickListener(this);
        findViewById(R.id.settings_pwd_wangji).setOnClickListener(this);
        findViewById(R.id.settings_announcement).setOnClickListener(this);
        findViewById(R.id.settings_push).setOnClickListener(this);
        findViewById(R.id.settings_function).setOnClickListener(this);
        mMobileState = (ImageView) findViewById(R.id.phone_state);
        mIdcardState = (ImageView) findViewById(R.id.id_state);
        mBankCardState = (ImageView) findViewById(R.id.bankcard_state);
        mVersionHint = (ImageView) findViewById(R.id.settings_version_state);
        mPhoneHint = (TextView) findViewById(R.id.phone_hint);
        mIdHint = (TextView) findViewById(R.id.id_hint);
        mCardHint = (TextView) findViewById(R.id.card_hint);
        // Hints stay blank until updateBindingInfo fills them from the loaded info.
        mPhoneHint.setText("");
        mIdHint.setText("");
        mCardHint.setText("");
        // Shows the update dot only when a saved upgrade version is greater than the installed
        // one. For example, installed 20 and saved 21 show it, while no saved value falls back to
        // 20 and hides it.
        int version = Utility.getVersionCode(this);
        int newVersion = mSharedPreferences.getInt(APP_UPGRADE_VERSION, version);
        if (newVersion > version) {
            mVersionHint.setVisibility(View.VISIBLE);
        }
        else {
            mVersionHint.setVisibility(View.GONE);
        }
    }

    private void loadData()
    {
        // Runs from onResume and from each connectivity broadcast, so while offline the "no
        // network" toast can appear on each change.
        if (Utility.isNetworkAvailable(this)) {
            getBindingInfo();
        }
        else {
            showToast(getString(R.string.network_not_connected));
        }
    }

    private void getBindingInfo()
    {
        // A new request is made only if there is none or the previous one has stopped running. A
        // stopped request that needsAuth is completed and dropped before the new request is built
        // and passed to register2().
        if (mBindingInfoThread == null || !mBindingInfoThread.isRunning()) {
            if (mBindingInfoThread != null && mBindingInfoThread.needsAuth()) {
                mBindingInfoThread.onComplete();
                mBindingInfoThread = null;
            }

            final String url = getUrl();
            mBindingInfoThread = new BindingInfoRequest(SettingsActivity.this, mHandler, url);
            mBindingInfoThread.register2();
        }
    }

    private String getUrl()
    {
        return AppConfig.getInstance(SettingsActivity.this).getQueryIdBankBindingUrl();
    }

    private void checkVersion()
    {
        if (mCheckVersionThread == null || !mCheckVersionThread.isRunning()) {
            if (mCheckVersionThread != null && mCheckVersionThread.needsAuth()) {
                mCheckVersionThread.onComplete();
                mCheckVersionThread = null;
            }
            final String url = AppConfig.getInstance(SettingsActivity.this).getCheckVersionUrl();
            // Appending Math.random() makes each check URL different; for example, a base URL
            // followed by 0.4821….
            mCheckVersionThread = new CheckAppVersionRunnable(SettingsActivity.this, mHandler, url + Math.random());
            mCheckVersionThread.register2();
        }
    }

    private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the connectivity action triggers a reload, even though the receiver is
            // registered with that action alone.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                loadData();
            }
        }
    };

    /**
     * Registered in onCreate for the close action so other screens can close this one with a
     * broadcast.
     */
    private CloseReceiver mCloaseReceiver = new CloseReceiver();

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering is wrapped so an exception is logged instead of crashing; a showing
        // progress dialog is dismissed so it is not left on a destroyed window, then dropped.
        try {
            unregisterReceiver(mNetChangedListener);
            unregisterReceiver(mCloaseReceiver);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View v)
    {
        // Most branches record a click statistic with fixed codes and then open another screen;
        // the binding branches choose their screen from mBindingInfo.
        switch (v.getId()) {
            case R.id.settings_pwd_modify:
                // Opens the set-password screen when no login password exists yet, otherwise the
                // change-password screen.
                if (Utility.needSetPassword(SettingsActivity.this)) {
                    ClickStatistics.record(SettingsActivity.this, "140", "10");
                    goToPwdSetActivity();
                }
                else {
                    ClickStatistics.record(SettingsActivity.this, "140", "11");
                    goToPwdActivity();
                }
                break;
            case R.id.settings_push:
                ClickStatistics.record(SettingsActivity.this, "140", "17");
                Intent pushServiceIntent = new Intent();
                pushServiceIntent.setClass(SettingsActivity.this, PushSettingsActivity.class);
                pushServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pushServiceIntent);
                break;
            case R.id.label_center:
                ClickStatistics.record(SettingsActivity.this, "140", "0");
                finish();
                break;
            case R.id.settings_phone_bind:
                // A mobbind of "0" opens the binding page. Otherwise a non-empty mobile number
                // other than "-1" opens the confirm page. Any other case, including info not yet
                // loaded, shows the not-loaded toast.
                if (mBindingInfo != null) {
                    if (!TextUtils.isEmpty(mBindingInfo.getMobbind()) && mBindingInfo.getMobbind().equals("0")) {
                        ClickStatistics.record(SettingsActivity.this, "140", "2");
                        jumpToBindingPage();
                    }
                    else {
                        if (!TextUtils.isEmpty(mBindingInfo.getMobile()) && !"-1".equals(mBindingInfo.getMobile())) {
                            ClickStatistics.record(SettingsActivity.this, "140", "3");
                            Intent phoneConfirmIntent = new Intent(SettingsActivity.this, PhoneConfirmActivity.class);
                            phoneConfirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            phoneConfirmIntent.putExtra("login", mBindingInfo.getMoblogin());
                            phoneConfirmIntent.putExtra("phonenum", mBindingInfo.getMobile());
                            startActivity(phoneConfirmIntent);
                        }
                        else
                            showNotgetInfo();
                    }
                }
                else {
                    showNotgetInfo();
                }
                break;

            case R.id.settings_bankcard_bind:

                // 绑卡审核中，跳转审核中页面
                if (mBindingInfoResponseCode == BANK_CARD_VERIFING) {
                    // Returns at once, so no click statistic is recorded and the binding info is
                    // not checked.
                    Intent intent = new Intent();
                    intent.setClass(this, ModifyBankCardPendingStatusActivity.class);
                    startActivity(intent);
                    return;
                }

                if (mBindingInfo != null) {
                    // Needs both a bank code and an ID card. If bcode is "-1", the not-loaded
                    // toast is shown; any other code opens the success page with the card details
                    // and current response code. If either value is empty, the user goes to set a
                    // password first or straight to card binding.
                    if (!TextUtils.isEmpty(mBindingInfo.getBcode()) && !TextUtils.isEmpty(mBindingInfo.getIdcard())) {
                        if (!"-1".equals(mBindingInfo.getBcode())) {
                            ClickStatistics.record(SettingsActivity.this, "140", "5");
                            Intent bankCardSuccessIntent = new Intent(SettingsActivity.this, BindingBankCardSuccessActivity.class);
                            bankCardSuccessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            bankCardSuccessIntent.putExtra("BANK_CARD_MAIN", mBindingInfo.getBcode());
                            bankCardSuccessIntent.putExtra("BANK_CARD_NUM", mBindingInfo.getCard());
                            bankCardSuccessIntent.putExtra("BANK_CARD_SHENG", mBindingInfo.getBankprov());
                            bankCardSuccessIntent.putExtra("BANK_CARD_SHI", mBindingInfo.getBankcity());
                            bankCardSuccessIntent.putExtra("BANK_BRANCH", mBindingInfo.getBankname());
                            bankCardSuccessIntent.putExtra("REAL_NAME", mBindingInfo.getName());
                            bankCardSuccessIntent.putExtra("IDCARD_NUM", mBindingInfo.getIdcard());
                            bankCardSuccessIntent.putExtra("responseCode", mBindingInfoResponseCode);
                            startActivity(bankCardSuccessIntent);
                        }
                        else
                            showNotgetInfo();
                    }
                    else {
                        if (Utility.needSetPassword(SettingsActivity.this)) {
                            gotoSetPwd();
                        }
                        else {
                            ClickStatistics.record(SettingsActivity.this, "140", "4");
                            Intent bindBankCardIntent = new Intent(SettingsActivity.this, BindingBankCardActivity.class);
                            bindBankCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(bindBankCardIntent);
                        }
                    }
                }
                else {
                    showNotgetInfo();
                }
                break;

            case R.id.settings_id_bind:
                if (mBindingInfo != null) {
                    // An empty ID card means unbound: after the click is recorded, the user either
                    // sets a password first or opens ID binding. An ID of "-1" shows the
                    // not-loaded toast, and any other ID opens the bound-ID page.
                    if (TextUtils.isEmpty(mBindingInfo.getIdcard())) {
                        ClickStatistics.record(SettingsActivity.this, "140", "6");
                        if (Utility.needSetPassword(SettingsActivity.this)) {
                            gotoSetPwd();
                        }
                        else {
                            Intent bindIdIntent = new Intent(SettingsActivity.this, BindingIdActivity.class);
                            bindIdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(bindIdIntent);
                        }
                    }
                    else if (!"-1".equals(mBindingInfo.getIdcard())) {
                        ClickStatistics.record(SettingsActivity.this, "140", "7");
                        Intent intent = new Intent(SettingsActivity.this, BindIdSuccessActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("BINDED_ID_NUM", mBindingInfo.getIdcard());
                        intent.putExtra("BINDED_NAME", mBindingInfo.getName());
                        startActivity(intent);
                    }
                    else
                        showNotgetInfo();
                }
                else {
                    showNotgetInfo();
                }
                break;

            case R.id.settings_about:
                ClickStatistics.record(SettingsActivity.this, "140", "8");
                goToAbout();
                break;

            case R.id.settings_version_update:
                ClickStatistics.record(SettingsActivity.this, "140", "13");
                // The progress dialog is closed by handler message 30, 1 or 2, which mark the end
                // of the check.
                showProgressDialog();
                checkVersion();
                break;

            case R.id.settings_share:
                ClickStatistics.record(SettingsActivity.this, "140", "12");
                // The link is passed only for app type 0; shareUsingUmeng joins it onto the title
                // for the share text.
                shareUsingUmeng(SettingsActivity.this, "小星特制神器“星光助手” 拥抱大奖只需轻轻一点",
                        Utility.getAppType() == 0 ? "http://share.example" : null);
                break;

            case R.id.settings_feedback:
                ClickStatistics.record(SettingsActivity.this, "140", "14");
                Intent reportIntent = new Intent(SettingsActivity.this, DebunkActivity.class);
                reportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(reportIntent);
                break;

            case R.id.settings_kefu_tel:
                ClickStatistics.record(SettingsActivity.this, "140", "9");
                Utility.callServicePhone(SettingsActivity.this);
                break;

            case R.id.settings_exit:
                ClickStatistics.record(SettingsActivity.this, "140", "1");
                // Shows progress and sets needreadshouzhi to "0". It then removes push tags named
                // after the current user (the same name is added twice), and posts 176 so the rest
                // of logout runs on the handler.
                showProgressDialog();
                mEditor.putString("needreadshouzhi", "0");
                mEditor.commit();
                if (!TextUtils.isEmpty(FragmentUserCenter.mLoginUserName)) {
                    List<String> temp = new ArrayList<String>();
                    temp.add(FragmentUserCenter.mLoginUserName);
                    temp.add(FragmentUserCenter.mLoginUserName);
                    PushManager.delTags(getApplicationContext(), temp);
                }
                mHandler.sendEmptyMessage(176);
                break;

            case R.id.settings_pwd_wangji:
                ClickStatistics.record(SettingsActivity.this, "140", "15");
                Intent forgetPwdIntent = new Intent(SettingsActivity.this, ForgotPasswordActivity.class);
                forgetPwdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(forgetPwdIntent);
                break;
            case R.id.settings_announcement:
                ClickStatistics.record(SettingsActivity.this, "140", "16");
                Intent intent = new Intent();
                intent.setClass(this, AnnouncementActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.settings_function:
                // The intro is added on top of settings_parent with a back-stack entry, so Back
                // removes it. The commit is skipped when the activity is finishing or stopped,
                // when a fragment transaction could fail after state is saved.
                final IntroFragment fragment = new IntroFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("IntroFragment_IS_FROM_START", false);
                fragment.setArguments(bundle);
                if (!isFinishing() && !isStop()) {
                    getSupportFragmentManager().beginTransaction().addToBackStack("intro")
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_right,
                                    R.anim.slide_in_from_right, R.anim.slide_out_right).add(R.id.settings_parent,
                                    fragment).commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null-checked because onDestroy sets the dialog to null while late messages or clicks may
     * still call this.
     */
    private void showProgressDialog()
    {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showNotgetInfo()
    {
        showToast(this.getString(R.string.settings_unget_bindinginfo));
    }

    /**
     * A phone counts as bound when a mobile number exists and mobbind is "1". An ID counts as
     * bound when idcard is non-empty. switchFlag empty or "0" shows the bank row, where binding
     * needs both card and ID; "1" hides it, and any other value leaves the row unchanged.
     */
    private void updateBindingInfo(BindingInfo info)
    {
        if (info != null) {
            if (!TextUtils.isEmpty(mBindingInfo.getMobile()) && "1".equals(mBindingInfo.getMobbind())) {
                mMobileState.setImageResource(R.drawable.settings_binded);
                mPhoneHint.setText(this.getString(R.string.settings_phone_hasbind_hint));
            }
            else {
                mMobileState.setImageResource(R.drawable.settings_unbind);
                mPhoneHint.setText(this.getString(R.string.settings_phone_hint));
            }

            if (!TextUtils.isEmpty(mBindingInfo.getIdcard())) {
                mIdcardState.setImageResource(R.drawable.settings_binded);
                mIdHint.setText(this.getString(R.string.settings_id_hasbind_hint));
            }
            else {
                mIdcardState.setImageResource(R.drawable.settings_unbind);
                mIdHint.setText(this.getString(R.string.settings_id_hint));
            }

            String switchFlag = info.getSwitchFlag();
            if (TextUtils.isEmpty(switchFlag) || "0".equals(switchFlag)) {
                findViewById(R.id.settings_bankcard_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.settings_bankcard_bind).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mBindingInfo.getCard()) && !TextUtils.isEmpty(mBindingInfo.getIdcard())) {
                    mBankCardState.setImageResource(R.drawable.settings_binded);
                    mCardHint.setText(this.getString(R.string.settings_card_hasbind_hint));
                }
                else {
                    mBankCardState.setImageResource(R.drawable.settings_unbind);
                    mCardHint.setText(this.getString(R.string.settings_card_hint));
                }
            }
            else if ("1".equals(switchFlag)) {
                findViewById(R.id.settings_bankcard_divider).setVisibility(View.GONE);
                findViewById(R.id.settings_bankcard_bind).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens phone binding with FROM_RIGISTER false, so the binding screen can tell it was not
     * reached from registration.
     */
    private void jumpToBindingPage()
    {
        Intent intent = new Intent();
        intent.setClass(SettingsActivity.this, BindingActivity.class);
        intent.putExtra("FROM_RIGISTER", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void goToAbout()
    {
        Intent intent = new Intent();
        intent.setClass(SettingsActivity.this, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void goToPwdActivity()
    {
        Intent intent = new Intent();
        intent.setClass(SettingsActivity.this, PwdModifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private void goToPwdSetActivity()
    {
        Intent intent = new Intent();
        intent.setClass(SettingsActivity.this, ZFBSettingsPwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Writes the type, URL, content and version code under separate keys; initViews later reads
     * the version code to decide on the update dot.
     */
    private void saveUpgradeInfo(AppVersion version)
    {
        if (version != null) {
            mEditor.putString(APP_UPGRADE_TYPE, version.getType());
            mEditor.commit();
            mEditor.putString(APP_UPGRADE_URL, version.getUrl());
            mEditor.commit();
            mEditor.putString(APP_UPGRADE_CONTENT, version.getContent());
            mEditor.commit();
            mEditor.putInt(APP_UPGRADE_VERSION, version.getVersionCode());
            mEditor.commit();
        }
    }

    /**
     * Passes results on to the share API so share flows started from this screen can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The context is used only to load the share logo; the share text is the title followed by the
     * URL.
     */
    public void shareUsingUmeng(Activity context, String title, String url)
    {
        Utility.share(this, "", title + url, new UMImage(context, R.drawable.share_logo), url, 0);
    }

    /**
     * Finishes this activity when the close action arrives; a null intent is ignored.
     */
    class CloseReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction().equals("com.lormevio.lottery.closeactivity")) {
                finish();
            }
        }
    }

    /**
     * Sets the password prompt flag to true (logout resets it to false) before opening the
     * set-password screen.
     */
    private void gotoSetPwd()
    {
        showToast("请先设置登录密码");
        Utility.setPwdPromptFlag(SettingsActivity.this, true);
        Intent intent = new Intent(this, ZFBSettingsPwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
