/*
 * After login, resumes what the user was doing according to the "login_source" int in the given
 * Bundle. Depending on that value it starts an activity, opens recharge, or sends a broadcast. It
 * then always broadcasts login success.
 */
package com.lormevio.lottery.user.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.ChupiaoMingxiActivity;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.recharge.utils.RechargeMoneyLauncher;
import com.lormevio.lottery.shendan.activity.GodPersonDetailActivity;

public class LoginSourceHandler {
    public static void handleLoginSource(Activity activity, Bundle bundle) {
        Intent i = new Intent();
        if (bundle != null) {
            // Copying the whole bundle gives ChupiaoMingxiActivity, DingDanActivity and
            // DingdanDetailActivity the same extras the login screen received.
            i.putExtras(bundle);
            // getInt returns 0 when the key is absent. That matches no case, so only the final
            // broadcast is sent.
            int value = bundle.getInt("login_source");
            // 根据登录来源继续之前的操作
            switch (value) {
                case 29:
                    // This branch requires the activity to be a BaseActivity; any other Activity
                    // would throw a ClassCastException here.
                    RechargeMoneyLauncher.openRechargeMoney((BaseActivity) activity, "充值", null, true);
                    break;
                case 32:
                    i.setClass(activity, ChupiaoMingxiActivity.class);
                    activity.startActivity(i);
                    break;
                case 31:
                    activity.startActivity(GodPersonDetailActivity.getStartIntent(activity));
                    break;
                case 34:
                    activity.sendBroadcast(new Intent("action_match_follow_action"));
                    break;
                case 33:
                    activity.sendBroadcast(new Intent("action_match_follow_list"));
                    break;
                case 20:
                case 22:
                case 23:
                    i.setClass(activity, DingDanActivity.class);
                    activity.startActivity(i);
                    break;
                case 24:
                    i.setClass(activity, DingdanDetailActivity.class);
                    activity.startActivity(i);
                    break;
                case 26:
                    activity.sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
                    break;
            }
        }
        // Sent even when bundle is null or the source value is unknown.
        Intent loginSuccess = new Intent("com.lormevio.action_login_success");
        activity.sendBroadcast(loginSuccess);
    }
}
