/*
 * Runs the side effects of a finished login and of a logout for a BaseActivity. onLoginSuccess
 * marks the user center for refresh, can reopen MainActivity, and always finishes the calling
 * activity. performLogout is reached by both logout overloads and does the logout work. It removes
 * push tags for the stored user name and clears stored login data and static fields in AppConfig
 * and LotteryConstants. It then saves a name record without a password, resets the refresh flags,
 * and broadcasts the logout. Finally it can open the login screen and finish the caller.
 */
package com.lormevio.lottery.user.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.data.UserNameRecord;
import com.lormevio.database.UserNameRecordControl;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryConstants;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录和登出的辅助类
 */
public class LoginHelper {

    /**
     * 当登录成功的时候需要提供这个方法
     */
    public static void onLoginSuccess(BaseActivity activity, boolean openActivity) {
        // This static flag is read by UserCenterFragment. It is set before finishing so the
        // fragment sees it when it next shows.
        UserCenterFragment.needRefresh = true;
        if (openActivity) {
            Logger2.info("LoginHelper", "登录成功，需要切换到我的彩票");
            // The value 3 is passed to MainActivity as the LOGIN_SUCCESS extra.
            openMainActivity(activity, 3);
        }
        activity.finish();
    }

    public static void openMainActivity(BaseActivity activity, int loginSuccess) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("LOGIN_SUCCESS", loginSuccess);
        activity.startActivity(intent);
    }

    /**
     * 当注销的时候需要提供这个方法
     */
    public static void logout(BaseActivity activity) {
        // Same as logout(activity, true): opens the login screen and finishes the caller.
        performLogout(activity, true, true);
    }

    /**
     * 当注销的时候需要提供这个方法
     */
    public static void logout(BaseActivity activity, boolean openLoginActivity) {
        performLogout(activity, openLoginActivity, true);
    }

    /**
     * 传入当前的Activity和需要注销的解决logout(Activity)，logout(Activity,boolean)这两个方法传递进来
     */
    public static void performLogout(BaseActivity activity, boolean openActivity, boolean finishSelf) {
        Context applicationContext = activity.getApplicationContext();
        ClickStatistics.record(activity, "140", "1");
        activity.showLoadingProgress();
        // 主动注销百度推送
        AppConfig config = AppConfig.getInstance(applicationContext);
        // The user name is read before the stored password is cleared, and the push tags built
        // from it are removed only when it is non-empty.
        String user = config.getUserName();
        if (!TextUtils.isEmpty(user)) {
            List<String> tags = new ArrayList<String>();
            tags.add(user);
            tags.add(user);
            PushManager.delTags(applicationContext, tags);
        }
        UserCenterFragment.needClearCash = true;
        LotteryConstants.appName = null;
        LotteryConstants.appVersion = null;
        LotteryConstants.appChannel = null;
        // 保存自动登录
        config.clearUserPwd();
        UserNameRecord usernameRecord = new UserNameRecord();
        String userId = config.getUserId();
        // The record uses the user id when one exists, else the user name. It stores an empty
        // password and the current time, so the name stays available while the password is gone.
        if (TextUtils.isEmpty(userId)) {
            usernameRecord.setUserName(config.getUserName());
        } else {
            usernameRecord.setUserName(userId);
        }
        usernameRecord.setAutoSavePwd(1);
        usernameRecord.setLoginTime(System.currentTimeMillis());
        usernameRecord.setUserPwd("");
        UserNameRecordControl.getInstance(applicationContext).saveRecord(usernameRecord);
        config.clearAtl();
        config.setLastRechargeValue("10");// 默认充值金额
        config.clearMoneyVisible();

        Utility.setNeedRefreshUserInfo(applicationContext, false);
        Utility.setNeedRefreshOrder(applicationContext, false);
        Utility.setNeedRefreshRedPacket(applicationContext, false);
        activity.hideLoadingProgress();
        // Receivers get these two broadcasts before the login screen opens and before the caller
        // finishes.
        Intent logoutsuc = new Intent("com.lormevio.action_logout_success");
        applicationContext.sendBroadcast(logoutsuc);
        Intent it = new Intent("ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA");
        applicationContext.sendBroadcast(it);

        // The login screen is started before finish, so the start comes from an activity that is
        // still alive.
        if (openActivity) {
            openLoginActivity(activity);
        }

        if (finishSelf) {
            activity.finish();
        }
    }

    /**
     * 打开登录界面的方法
     */
    public static void openLoginActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, NewLoginActivity.class);
        intent.putExtra("FromLotteryTab", true);
        intent.putExtra("NeedSwitchToLotteryTab", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Called right after startActivity, this applies the slide-in-from-bottom animation to
        // that start and no exit animation to the caller.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

}
