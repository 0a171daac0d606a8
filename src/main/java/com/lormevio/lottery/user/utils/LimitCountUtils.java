/*
 * Counts how often an action happened during the current local day. It also offers a plain counter
 * with no daily reset. Both live in the user SharedPreferences from AppConfig. recordLimitedAction
 * and isLimitReached share a count key and a timestamp key. The timestamp decides whether the
 * stored count belongs to today by comparing it with getStartOfDay of the current time.
 * incrementCount, getCount and resetCount each work on a single key.
 */
package com.lormevio.lottery.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

import java.util.Calendar;

/**
 * 次数限制的帮助类
 */
public class LimitCountUtils {

    /**
     * 记录当天次数限制的操作
     */
    public static void recordLimitedAction(Context context, String countKey, String timeKey, int maxCount) {
        SharedPreferences prefs = AppConfig.getInstance(context).getUserPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        int oldCount = prefs.getInt(countKey, 0);
        long oldTime = prefs.getLong(timeKey, 0);
        long nowTime = System.currentTimeMillis();
        // A missing timestamp reads as 0, so the first call ever also takes this branch and starts
        // today's count at 1.
        if (oldTime < getStartOfDay(nowTime).getTimeInMillis()) {
            // 如果记录的知道当天的日期的零时,那么就从第一次开始
            edit.putLong(timeKey, nowTime);
            edit.putInt(countKey, 1);
            Logger2.info("LimitCountUtils", "当前日期(第1次)需要保存时间");

        } else {
            // Once the count equals maxCount, nothing more changes. With maxCount 3, the calls of
            // one day store 1, 2 and 3, and a fourth call leaves 3. The timestamp is refreshed on
            // the call that reaches the maximum.
            if (oldCount < maxCount) {
                edit.putInt(countKey, (oldCount + 1));
                Logger2.info("LimitCountUtils", "当前日期(第" + (oldCount + 1) + "次)不需要保存时间");
                if (oldCount + 1 == maxCount) {
                    edit.putLong(timeKey, nowTime);
                    Logger2.info("LimitCountUtils", "当前日期最后一次(第" + (oldCount + 1) + "次)需要保存时间");
                }
            }
        }
        edit.apply();
    }

    /**
     * 是否已经达到当天的最大限制次数
     */
    public static boolean isLimitReached(Context context, String countKey, String timeKey, int maxCount) {
        SharedPreferences prefs = AppConfig.getInstance(context).getUserPrefs();
        int oldCount = prefs.getInt(countKey, 0);
        long oldTime = prefs.getLong(timeKey, 0);
        long nowTime = System.currentTimeMillis();
        // Both conditions are needed. A count of 3 stored yesterday has a timestamp before today's
        // midnight, so the limit reads as not reached, and the next record call restarts the count
        // at 1.
        if (oldTime >= getStartOfDay(nowTime).getTimeInMillis() && oldCount >= maxCount) {
            Logger2.info("LimitCountUtils", "当前日期已达到限制的次数(" + oldCount + "/" + maxCount + ")");
            return true;
        } else {
            Logger2.info("LimitCountUtils", "当前日期没有达到限制的次数(" + oldCount + "/" + maxCount + ")");
        }
        return false;
    }


    // 获取指定时间对应当天零点的Calendar对象
    public static Calendar getStartOfDay(long timeInMillis) {
        // Calendar.getInstance uses the default time zone and locale, so "day" means the device's
        // local calendar day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    //自增次数的方法
    public static void incrementCount(Context context, String key) {
        SharedPreferences prefs = AppConfig.getInstance(context).getUserPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        int oldCount = prefs.getInt(key, 0);
        edit.putInt(key, oldCount + 1);
        // commit writes synchronously, unlike the apply used in recordLimitedAction, so the new
        // value is stored when this returns.
        edit.commit();
    }

    public static int getCount(Context context, String key) {
        SharedPreferences prefs = AppConfig.getInstance(context).getUserPrefs();
        return prefs.getInt(key, 0);
    }

    public static void resetCount(Context context, String key) {
        SharedPreferences prefs = AppConfig.getInstance(context).getUserPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        // After the key is removed, getCount returns its default of 0.
        edit.remove(key);
        edit.commit();
    }

}
