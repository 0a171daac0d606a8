/*
 * Backs the account settings screen, routing each row's click to navigation, the upgrade prompt, a
 * daily-limited feedback entry, a share menu and logout. Logout runs in up to three steps when a
 * password may need setting: a password-flag request, then a bottom menu, then a logout request.
 * Both request results come back to one WeakHandler, which clears the login state and refreshes
 * the logout row. A broadcast receiver registered in onCreate and unregistered in onDestroy closes
 * the screen or refreshes that row after a login elsewhere. Opening the share menu first requires
 * the storage permission.
 */
package com.lormevio.lottery.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.permission.PermissionChecker;
import com.lormevio.data.AppVersion;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.request.ActionResultRunnable;
import com.lormevio.lottery.user.request.PayPasswordFlagRequest;
import com.lormevio.lottery.user.utils.LimitCountUtils;
import com.lormevio.lottery.user.utils.LoginHelper;
import com.lormevio.lottery.user.widget.CustomBottomPopupWindow;
import com.lormevio.lottery.user.widget.ShareCustomPopupWindow;
import com.lormevio.permission.PermissionHelper;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * Acts as the click listener for every row and as the permission callback, so the share menu can
 * open once storage access is granted.
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener, PremissionCallbackListerner {


    public static final String TAG = "SystemSettingActivity";

    private RelativeLayout rlVersionCheck;
    private TextView tvVersionHint;
    /**
     * Loaded from preferences in checkUpdateVersion; a non-null value marks a newer version and
     * lets the version row open the upgrade dialog.
     */
    private AppVersion version;
    /**
     * Must be set before initViews, because updateLogoutButtonVisibility reads the bound state
     * from it.
     */
    private AppConfig mConfig;
    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private CloseReceiver mCloseReceiver;
    /**
     * Both popups are built lazily on first use and reused afterwards.
     */
    private CustomBottomPopupWindow mPopupWindow;
    private ShareCustomPopupWindow mSharePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemsetting);

        // Registers this activity for permission results, which drives requestSuccess after a
        // grant.
        setPremissionBack(this);

        // Order matters: mConfig is needed by initViews, and checkUpdateVersion writes to views
        // that initViews looks up.
        mConfig = AppConfig.getInstance(this);
        initViews();
        checkUpdateVersion();
        registerCloseReceiver();
    }

    private void initViews() {
        TextView label = (TextView) findViewById(R.id.label_center);
        label.setText(R.string.usercenter_setting);
        label.setOnClickListener(this);
        findViewById(R.id.setting_push_setting_rl).setOnClickListener(this);
        rlVersionCheck = (RelativeLayout) findViewById(R.id.setting_version_check_rl);
        rlVersionCheck.setOnClickListener(this);
        findViewById(R.id.setting_product_proposal_rl).setOnClickListener(this);
        findViewById(R.id.setting_net_diagno_rl).setOnClickListener(this);
        findViewById(R.id.setting_about_us_rl).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
        tvVersionHint = (TextView) findViewById(R.id.setting_version_check_hint);
        // The invite row is clickable only for app type 0; for any other type the row and its
        // divider are removed from the layout.
        if (Utility.getAppType() == 0) {
            findViewById(R.id.setting_invite_friends_rl).setOnClickListener(this);
        } else {
            findViewById(R.id.setting_invite_friends_rl).setVisibility(View.GONE);
            findViewById(R.id.setting_invite_friends_divider).setVisibility(View.GONE);
        }
        updateLogoutButtonVisibility();
    }

    /**
     * The row and both dividers appear only while an account is bound. This runs at start-up,
     * after a successful logout and on a login-success broadcast.
     */
    private void updateLogoutButtonVisibility() {
        if (mConfig.isAtlBound()) {
            findViewById(R.id.setting_logout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_logout_divider_1).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_logout_divider_2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.setting_logout).setVisibility(View.GONE);
            findViewById(R.id.setting_logout_divider_1).setVisibility(View.GONE);
            findViewById(R.id.setting_logout_divider_2).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:// 返回
                finish();
                break;
            case R.id.setting_push_setting_rl:// 推送设置
                gotoPushSettingPage();
                break;
            case R.id.setting_version_check_rl:// 版本检查
                // A null version has already disabled the row through setVersionHint(false); the
                // check still keeps the dialog from opening without data.
                if (version != null) {
                    DialogUtils.showUpgradeDialog(this, version);// 有最新版本提示升级框
                }
                break;
            case R.id.setting_product_proposal_rl:// 产品建议
                // Each break inside the branches skips gotoProductFeedbackPage. An unbound user
                // gets a toast and the login page, and a bound user over the limit gets the
                // dialog. Only a bound user under the limit reaches the feedback page.
                if (!mConfig.isAtlBound()) {
                    showToast("您还没有登录，请先登录");
                    gotoLoginPage();
                    break;
                } else {
                    if (isNeedShowFeedbackSubmitCountDialog()) {
                        DialogUtils.showDialog(SystemSettingActivity.this, "温馨提示", "您的今日反馈次数已用完(每日10次)，请明天再来", "知道了");
                        break;
                    }
                }
                gotoProductFeedbackPage();
                break;
            case R.id.setting_net_diagno_rl:// 网络诊断
                gotoNetDiagnoPage();
                break;
            case R.id.setting_invite_friends_rl:
                checkPermission();
                break;
            case R.id.setting_about_us_rl:// 关于我们
                gotoAboutUsPage();
                break;
            case R.id.setting_logout:
                // When a password may need setting, the server is asked first and the menu
                // decision waits for message 176; otherwise the logout menu opens directly.
                if (Utility.needSetPassword(this)) {
                    queryPasswordState();
                } else {
                    showLogoutMenu();
                }
                break;
        }
    }

    private void queryPasswordState() {
        // Checking the network before showing the spinner avoids a spinner that no result would
        // ever hide.
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        showLoadingProgress();
        String url = mConfig.getDefaultPwdUrl();
        PayPasswordFlagRequest runnable = new PayPasswordFlagRequest(this, mHandler, url);
        runnable.register2();
    }

    private void showLogoutMenu() {
        // The single "退出" entry sits at position 0, so only that position starts the logout
        // request.
        if (mPopupWindow == null) {
            mPopupWindow = new CustomBottomPopupWindow(this).
                    setListAction(new CustomBottomPopupWindow.OnActionItemClickListener() {
                                      @Override
                                      public void onActionItemClickListener(CharSequence title, int position) {
                                          if (position == 0) {
                                              requestLogout();
                                          }
                                      }
                                  },

                            "退出");
        }
        mPopupWindow.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it can finish the share flows it started from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    private void requestLogout() {
        if (!Utility.isNetworkAvailable(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        showLoadingProgress();
        String url = mConfig.getLogoutUrl();
        ActionResultRunnable runnable = new ActionResultRunnable(this, mHandler, url);
        runnable.register2();
    }

    /**
     * The hint text and the enabled state of both views are switched together, so the version row
     * is enabled only while a newer version is known.
     */
    private void setVersionHint(boolean isShow) {
        if (isShow) {
            tvVersionHint.setText(R.string.has_new_version);
            tvVersionHint.setEnabled(true);
            rlVersionCheck.setEnabled(true);
        } else {
            tvVersionHint.setText(R.string.is_latest_version);
            tvVersionHint.setEnabled(false);
            rlVersionCheck.setEnabled(false);
        }
    }

    private void gotoPushSettingPage() {
        Intent intent = new Intent(this, PushSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void checkUpdateVersion() {
        version = AppVersion.loadFromPreferences(getContext());
        if (version != null) {
            setVersionHint(true);
        } else {
            setVersionHint(false);
        }
    }

    /**
     * Delegates to LimitCountUtils with this feature's count and time preference keys. The cap of
     * 10 matches the "每日10次" wording of the dialog.
     */
    private boolean isNeedShowFeedbackSubmitCountDialog() {
        return LimitCountUtils.isLimitReached(this, "get_feedback_submit_count", "get_feedback_submit_time", 10);
    }

    private void gotoProductFeedbackPage() {
        Intent intent = new Intent(this, ProductFeedbackActivtiy.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void gotoNetDiagnoPage() {
        Intent intent = new Intent(this, NetDiagnoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showCustomShareMenu() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new ShareCustomPopupWindow(this);
            mSharePopupWindow.setOnPlatformClickListener(new ShareCustomPopupWindow.OnPlatformClickListener() {
                @Override
                public void onPlatformClick(ShareCustomPopupWindow.Platform platform, ShareCustomPopupWindow.ShareChannel channel) {
                    // Only the copy-link platform is handled here, and the success dialog shows
                    // only when copyToClipboard reports success.
                    if (platform == ShareCustomPopupWindow.COPYLINK && Utility.copyToClipboard(SystemSettingActivity.this, channel.link)) {//复制成功
                        DialogUtils.showSuccessDialog(SystemSettingActivity.this, "复制成功", null);
                    }
                }
            });
        }
        mSharePopupWindow.show();
    }

    private void gotoAboutUsPage() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void gotoLoginPage() {
        Intent intent = new Intent(this, NewLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The login page slides in from the bottom, and 0 means this screen plays no exit
        // animation.
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    private void logout() {
        LoginHelper.logout(this, false);
    }

    /**
     * Receives the results of both the password-flag and logout requests. If the activity is
     * finishing or destroyed, the message is dropped and the handler cleared, so no toast, dialog
     * or activity starts on a dead window. Otherwise the loading spinner is hidden before any case
     * is handled.
     */
    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int mid, Message msg) {
            super.handleMessage(mid, msg);
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }
            hideLoadingProgress();
            switch (msg.what) {

                case 1:
                case 2: {
                    if (msg.obj != null) {
                        // Shows the server text unless it is empty or the literal "null", which
                        // fall back to the generic request-error string. A null obj shows nothing.
                        if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString()))
                            showToast(msg.obj.toString());
                        else
                            showToast(getString(R.string.exception_request_data));
                    }
                    break;
                }
                case 1000:
                    // 退出帐户
                    logout();
                    // Refreshing after logout makes the logout row follow the bound state that
                    // logout has just changed.
                    updateLogoutButtonVisibility();
                    break;
                case 9009:
                // These codes also clear the login, but unlike 1000 they leave the row visibility
                // as it is.
                case 10000:
                    logout();
                    break;
                case 1001:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                        showToast(msg.obj.toString());
                    break;
                case 176:
                    if (msg.obj != null) {
                        // msg.obj is expected to be a String here. For "0" the default-password
                        // flag is stored as true and PasswordSetActivity opens with source
                        // "logout". Any other value stores false and opens the logout menu
                        // instead.
                        if ("0".equals((String) msg.obj)) {// 未修改过默认密码
                            Utility.setDefaultPwd(SystemSettingActivity.this, true);
                            showToast("亲,请设置您的登录密码");
                            Intent intent = new Intent();
                            intent.setClass(SystemSettingActivity.this, PasswordSetActivity.class);
                            intent.putExtra("source", "logout");
                            startActivity(intent);
                        } else {// 修改过密码
                            Utility.setDefaultPwd(SystemSettingActivity.this, false);
                            showLogoutMenu();
                        }
                    }
                    break;
            }
        }
    };

    private void registerCloseReceiver() {
        mCloseReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver handles two actions: the close action finishes this screen, and login
        // success re-evaluates the logout row.
        filter.addAction("com.lormevio.lottery.closeactivity");
        filter.addAction("com.lormevio.action_login_success");
        registerReceiver(mCloseReceiver, filter);
    }

    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.lormevio.lottery.closeactivity".equals(action)) {
                    finish();
                } else if ("com.lormevio.action_login_success".equals(action)) {
                    updateLogoutButtonVisibility();
                }
            }
        }

    }


    @Override
    protected void onDestroy() {
        // Both popups are dismissed before the window goes away so no shown popup outlives it. The
        // fields are nulled so no popup is reused.
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        mSharePopupWindow = null;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
        // Pairs with registerCloseReceiver in onCreate; the null check covers a receiver that was
        // never created.
        if (mCloseReceiver != null) {
            unregisterReceiver(mCloseReceiver);
        }
        super.onDestroy();
    }

    /**
     * Runs after the permission callback reports a grant; the request code is not checked, so any
     * granted request opens the share menu.
     */
    @Override
    public void requestSuccess(int requestCode) {
        showCustomShareMenu();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {
    }

    private void checkPermission() {

        // On devices without runtime permissions the menu opens at once. Otherwise only denied
        // permissions are requested, under code 1007, and the menu opens here only when nothing is
        // denied.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            List<String> deniedPermissions = findDeniedPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            if (deniedPermissions.size() > 0) {
                // 需要弹出对话框获取权限
                String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                ActivityCompat.requestPermissions(this, deniedPermissionArray, 1007);
            } else {
                showCustomShareMenu();
            }
        } else {
            showCustomShareMenu();
        }
    }
}
