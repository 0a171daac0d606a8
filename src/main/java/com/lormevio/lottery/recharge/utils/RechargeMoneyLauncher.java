/*
 * Opens the recharge-amount screen with title, amount and from-web extras under the new-task flag;
 * the public entry also logs the cz_action analytics event unless the request came from a web
 * page.
 */
package com.lormevio.lottery.recharge.utils;

import android.app.Activity;
import android.content.Intent;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.recharge.activity.RechargeMoneyActivity;

/**
 * 打开本地充值金额页面的调用类
 */
public class RechargeMoneyLauncher {

    /**
     * 统一充值金额页面的打开入口
     *
     * @param from_web 是否从Web打开本地页面
     *
     * @param resourceId 充值金额
     *
     * @param params  页面标题
     */
    public static void openRechargeMoney(BaseActivity context, String params, String resourceId,
                                         boolean from_web) {
        // Opens from a web page skip the event, so only native entries are counted.
        if (!from_web) {
            AnalyticsHelper.onEvent(context, "cz_action");
        }
        launchRechargeMoney(context, params, resourceId, from_web);
    }

    /**
     * 执行主要的打开充值金额页面的方法
     */
    public static void launchRechargeMoney(Activity activity, String params, String resourceId,
                                           boolean from_web) {
        // params becomes recharge_title and resourceId becomes recharge_money; setFlags replaces
        // any other flags on the intent.
        Intent intent = new Intent(activity, RechargeMoneyActivity.class);
        intent.putExtra("recharge_title", params);
        intent.putExtra("recharge_money", resourceId);
        intent.putExtra("is_from_web", from_web);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
