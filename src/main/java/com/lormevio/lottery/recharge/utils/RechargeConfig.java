/*
 * Keeps the state of the current recharge in the user preferences from AppConfig: its type, way
 * label, amount, order number and time, and whether payment left the app or uses the alternate
 * route. Each setter writes one key with apply(), which saves asynchronously, and the way, money
 * and order setters also log the value. Getters fall back to type 1, false for the flags and null
 * for the strings. The class also answers whether a channel id is one of the third-party ids "2",
 * "3" or "5", and it reports online recharge as always open.
 */
package com.lormevio.lottery.recharge.utils;

import android.content.SharedPreferences;

import com.lormevio.lottery.LormeVio;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class RechargeConfig {
    private static final String FLAG_RECHARGE_TYPE = "recharge_type";
    private static final String FLAG_RECHARGE_WAY = "recharge_way";
    private static final String FLAG_RECHARGE_MONEY = "recharge_money";
    private static final String FLAG_RECHARGE_ORDER = "recharge_order";
    private static final String FLAG_RECHARGE_TIME = "recharge_time";
    private static final String FLAG_RECHARGE_THIRD = "recharge_third_app";
    private static final String FLAG_RECHARGE_ALTERNATE_PAY = "recharge_alternate_pay";

    /**
     * Exact string match against the fixed list: "3" is third party, while "4" or null is not.
     */
    public static boolean isThirdPartyChannel(String channel) {
        return thirdPartyChannels.contains(channel);
    }

    private static final List<String> thirdPartyChannels = new ArrayList<>();

    static {
        thirdPartyChannels.add("2");
        thirdPartyChannels.add("3");
        thirdPartyChannels.add("5");
    }

    public static void setThirdPartyApp(boolean isThird) {
        getPreferences().edit().putBoolean(FLAG_RECHARGE_THIRD, isThird).apply();
    }

    public static boolean isThirdPartyApp() {
        return getPreferences().getBoolean(FLAG_RECHARGE_THIRD, false);
    }

    public static void setRechargeType(int type) {
        getPreferences().edit().putInt(FLAG_RECHARGE_TYPE, type).apply();
    }

    /**
     * Defaults to 1 when nothing was stored; RechargeNavigator.openRechargeResult keeps the
     * calling screen open only for type 2.
     */
    public static int getRechargeType() {
        return getPreferences().getInt(FLAG_RECHARGE_TYPE, 1);
    }

    public static boolean isOnlineRechargeOpen() {
        return true;
    }

    /**
     * Whether WeChat payments take the alternate route (the recharge screen) instead of the
     * WeChat pay entry screen; off unless set.
     */
    public static boolean useAlternatePay() {
        return getPreferences().getBoolean(FLAG_RECHARGE_ALTERNATE_PAY, false);
    }

    public static void setRechargeOrder(String order) {
        Logger2.log("RechargeConfig", "充值订单号：" + order);
        getPreferences().edit().putString(FLAG_RECHARGE_ORDER, order).apply();
    }

    public static String getRechargeOrder() {
        return getPreferences().getString(FLAG_RECHARGE_ORDER, null);
    }

    public static void setRechargeTime(String time) {
        getPreferences().edit().putString(FLAG_RECHARGE_TIME, time).apply();
    }

    public static String getRechargeTime() {
        return getPreferences().getString(FLAG_RECHARGE_TIME, null);
    }

    public static void setRechargeMoney(String money) {
        Logger2.log("RechargeConfig", "充值金额：" + money);
        getPreferences().edit().putString(FLAG_RECHARGE_MONEY, money).apply();
    }

    public static String getRechargeMoney() {
        return getPreferences().getString(FLAG_RECHARGE_MONEY, null);
    }

    public static void setRechargeWay(String way) {
        Logger2.log("RechargeConfig", "充值方式：" + way);
        getPreferences().edit().putString(FLAG_RECHARGE_WAY, way).apply();
    }

    public static String getRechargeWay() {
        return getPreferences().getString(FLAG_RECHARGE_WAY, null);
    }

    /**
     * Every accessor goes through here, so all keys share the user-preference store from
     * AppConfig, which is built on the LormeVio application instance.
     */
    public static SharedPreferences getPreferences() {
        return AppConfig.getInstance(LormeVio.getInstance()).getUserPrefs();
    }
}
