/*
 * Static helpers, each of which builds an explicit intent for one recharge-related screen, adds
 * that screen's extras, sets FLAG_ACTIVITY_NEW_TASK and starts it from the given activity. The two
 * identity-binding entries differ only in the boolean extra they set, OPTION_FROM_RECHARGE or
 * OPTION_FROM_BINDCARD. openRechargeResult is the only one that may also finish the caller,
 * depending on the stored recharge type.
 */
package com.lormevio.lottery.recharge.utils;

import android.content.Intent;

import com.lormevio.data.BankInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.recharge.activity.BankCardLimitInfoActivity;
import com.lormevio.lottery.recharge.activity.BankCardManageActivity;
import com.lormevio.lottery.recharge.activity.RechargeAddCardActivity;
import com.lormevio.lottery.recharge.activity.RechargeMoneyActivity;
import com.lormevio.lottery.recharge.activity.RechargeResultActivity;
import com.lormevio.lottery.recharge.activity.WXScanRechargeActivity;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;

/**
 * 充值相关页面的导航类
 */
public class RechargeNavigator {

    /**
     * 打开添加新卡页面
     */
    public static void openAddCard(BaseActivity context, int amount, String source) {
        Intent intent = new Intent(context, RechargeAddCardActivity.class);
        // The amount is passed as an int, unlike the string amount RechargeMoneyLauncher sends.
        intent.putExtra("PARAM_MONEY_VALUE", amount);
        intent.putExtra("hoster_name", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 从充值打开实名认证页面
     */
    public static void openIdentityBinding(BaseActivity context) {
        Intent intent = new Intent();
        intent.setClass(context, IdentityCardBindingActivity.class);
        intent.putExtra("OPTION_FROM_RECHARGE", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 从绑卡打开实名认证页面
     */
    public static void openBindCardIdentity(BaseActivity context) {
        Intent intent = new Intent();
        intent.setClass(context, IdentityCardBindingActivity.class);
        intent.putExtra("OPTION_FROM_BINDCARD", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开银行卡管理页面
     */
    public static void openBankCardManage(BaseActivity context) {
        Intent intent = new Intent();
        intent.setClass(context, BankCardManageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开充值页面
     */
    public static void openRecharge(BaseActivity context) {
        Intent intent = RechargeMoneyActivity.getStartIntent(context, false);
        // setFlags replaces any flags that getStartIntent may have set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开充值结果页面
     */
    public static void openRechargeResult(BaseActivity context) {
        Intent intent = new Intent();
        intent.setClass(context, RechargeResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The caller is finished unless the stored recharge type is 2; with the default type 1 it
        // is finished, so Back from the result screen does not return to it.
        if (RechargeConfig.getRechargeType() != 2) {
            context.finish();
        }
    }

    /**
     * 打开银行卡限额说明介绍页面
     */
    public static void openBankCardLimit(BaseActivity context, BankInfo mBankInfo) {
        Intent intent = new Intent();
        intent.setClass(context, BankCardLimitInfoActivity.class);
        // BankInfo must be Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("bankcard_info", mBankInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开微信扫码充值页面
     */
    public static void openWxScanRecharge(BaseActivity context, String url, String requestParam) {
        Intent intent = new Intent();
        intent.setClass(context, WXScanRechargeActivity.class);
        // url and requestParam are passed unchanged as wxscan_url and wxscan_param.
        intent.putExtra("wxscan_url", url);
        intent.putExtra("wxscan_param", requestParam);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
