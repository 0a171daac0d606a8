package com.lormevio.lottery.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.common.rxjava.BaseObserver;
import com.lormevio.common.rxjava.DelayedExecutor;
import com.lormevio.data.AppVersion;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.JingxuanActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuActivity;
import com.lormevio.lottery.shendan.activity.GodOrderListActivity;
import com.lormevio.lottery.shendan.activity.GodPersonDetailActivity;
import com.lormevio.lottery.shendan.activity.GodPersonListActivity;
import com.lormevio.lottery.shendan.activity.NewShendanDetailActivity;
import com.lormevio.lottery.shendan.activity.SportsLotteryGodActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import io.reactivex.annotations.NonNull;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for main-page startup tasks and for routing incoming intents to their target
 * screens.
 */
public class MainTaskHelper {

    /**
     * Shows the upgrade dialog whenever stored version info exists. For type "0", the dialog
     * appears at most once per formatted date, and other types show it on every call.
     */
    public static void checkAppUpdate(Context context) {
        SharedPreferences prefs = AppConfig.getInstance(context).getUserPrefs();
        String lastCheckDate = prefs.getString("CHECK_UPDATE_TIME", "");
        // Dates are compared as strings, so a change to the date format resource makes the next
        // check count as a new day.
        String nowDate = Utility.formatCurrentDate(context, context.getString(R.string.time_fortmat_nyr));
        AppVersion version = AppVersion.loadFromPreferences(context);
        if (version != null) {
            if ("0".equals(version.getType())) {
                if (nowDate.equals(lastCheckDate)) {
                    Logger2.log("MainTaskHelper", "普通更新：当前日期与上次检查更新日期相同");
                    return;
                } else {
                    // The date is saved before the dialog is shown, so a dismissed dialog does not
                    // come back that day.
                    prefs.edit().putString("CHECK_UPDATE_TIME", nowDate).apply();
                }
            }
            DialogUtils.showUpgradeDialog(context, version);
        } else {
            Logger2.log("MainTaskHelper", "没有版本更新信息");
        }
    }

    public static void initPushTags(Context context) {
        // The application context is captured so the delayed callback does not hold on to an
        // Activity.
        final Context applicationContext = context.getApplicationContext();
        final SharedPreferences prefs = AppConfig.getInstance(context).getUserPrefs();
        // The flag defaults to true and is cleared only after the delayed tag calls run. If the
        // process dies within the 20 s delay, the work is retried on the next start.
        if (prefs.getBoolean("PUSH_CHANNEL_INITIAL", true)) {
            DelayedExecutor.timer(20000L, TimeUnit.MILLISECONDS, new BaseObserver<Long>() {
                @Override
                public void onNext(@NonNull Long aLong) {
                    super.onNext(aLong);
                    List<String> tags = new ArrayList<>();
                    tags.add("ssq");
                    tags.add("dlt");
                    tags.add(Utility.getChannel(applicationContext, true));
                    PushManager.delTags(applicationContext, tags);
                    PushManager.setTags(applicationContext, tags);
                    prefs.edit().putBoolean("PREFIX_ssq", true).putBoolean("PREFIX_dlt", true)
                            .putBoolean("PUSH_CHANNEL_INITIAL", false).apply();
                }
            });
        }
    }

    /**
     * Returns true whenever pageid is non-empty, whether or not it is one of the listed pages.
     */
    public static boolean handleGodPageIntent(Context context, Intent intent) {
        boolean handled = false;
        if (context != null && intent != null) {
            String pageId = intent.getStringExtra("pageid");
            String extend = intent.getStringExtra("extend");
            if (!TextUtils.isEmpty(pageId)) {
                Intent jumpIntent = new Intent();
                boolean hasId = !TextUtils.isEmpty(extend);
                if ("30".equals(pageId)) {
                    //竞彩神单列表页面
                    jumpIntent = SportsLotteryGodActivity.getStartIntent(context);
                } else if ("31".equals(pageId)) {
                    //大神榜列表页面
                    jumpIntent = hasId ? GodPersonListActivity.getStartIntent(context, getIntByString(extend)) : GodPersonListActivity.getStartIntent(context);
                } else if ("32".equals(pageId)) {
                    //大神方案列表页面
                    jumpIntent = hasId ? GodOrderListActivity.getStartIntent(context, getIntByString(extend)) : GodOrderListActivity.getStartIntent(context);
                } else if ("33".equals(pageId)) {
                    //大神详情页面
                    jumpIntent = hasId ? GodPersonDetailActivity.getStartIntent(context, extend) : GodPersonDetailActivity.getStartIntent(context);
                } else if ("34".equals(pageId)) {
                    //神单详情页面
                    jumpIntent = hasId ? NewShendanDetailActivity.getStartIntent(context, extend) : jumpIntent;
                }
                context.startActivity(jumpIntent);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * All three extras must be non-empty. They are removed as soon as they are found, even when
     * gid and playType do not qualify, so the same intent is not handled twice.
     */
    public static boolean handleLotteryRecordIntent(Context context, Intent intent) {
        boolean handled = false;
        if (context != null && intent != null) {
            String gid = intent.getStringExtra("com.lormevio.lottery.gid");
            String playType = intent.getStringExtra("com.lormevio.lottery.play");
            String orderNumbers = intent.getStringExtra("com.lormevio.lottery.content");
            if ((!TextUtils.isEmpty(gid)) && (!TextUtils.isEmpty(playType)) && (!TextUtils.isEmpty(orderNumbers))) {
                intent.removeExtra("com.lormevio.lottery.gid");
                intent.removeExtra("com.lormevio.lottery.play");
                intent.removeExtra("com.lormevio.lottery.content");
                if ("06".equals(gid) || "hezhi".equals(playType)) {
                    LotteryRecord record = new LotteryRecord();
                    record.setGid(gid);
                    if ("hezhi".equals(playType)) {
                        record.setPlayType("hezhi");
                    } else {
                        record.setPlayType(playType);
                    }
                    StringBuilder sb = new StringBuilder();
                    // For example, "01,02,03" is stored as "01 02 03" with zhushu 3. split() drops
                    // trailing empty pieces, so "01,02," counts 2.
                    String[] nums = orderNumbers.split(",");
                    for (int i = 0; i < nums.length; i++) {
                        sb.append(nums[i]);
                        if (i != nums.length - 1) {
                            sb.append(" ");
                        }
                    }
                    record.setRed1(sb.toString());
                    record.setZhushu(nums.length);
                    record.setBlue1("");
                    LotteryRecordControl.getInstance(context).insertRecord(record);

                    Intent tIntent = new Intent();
                    tIntent.setClass(context, TouzhuActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_home_page", true);
                    bundle.putString("key_type", gid);
                    bundle.putString("key_play_type", playType);
                    // NEW_TASK allows a non-Activity context. CLEAR_TOP removes any activities
                    // above an existing TouzhuActivity instance.
                    tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    tIntent.putExtras(bundle);

                    context.startActivity(tIntent);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Returns true whenever both extras are present. With a stored app id it opens the order
     * detail, otherwise it opens login with source 24, carrying the same gid and hid.
     */
    public static boolean handleAlarmIntent(BaseActivity activity, Intent intent) {
        boolean handled = false;
        if (activity != null && intent != null) {
            String gid = intent.getStringExtra("alarm_gid");
            String hid = intent.getStringExtra("alarm_hid");
            if ((!TextUtils.isEmpty(gid)) && (!TextUtils.isEmpty(hid))) {
                intent.removeExtra("alarm_gid");
                intent.removeExtra("alarm_hid");
                Intent tIntent = new Intent();
                tIntent.putExtra("key_detail_gid", gid);
                tIntent.putExtra("key_detail_hid", hid);

                String cookie = AppConfig.getInstance(activity.getApplicationContext()).getAtlAppId();
                if (!TextUtils.isEmpty(cookie)) {
                    tIntent.setClass(activity, DingdanDetailActivity.class);
                } else {
                    // Here handled marks the login path, which is started with an animation. It is
                    // set to true for both paths afterwards.
                    handled = true;
                    tIntent.putExtra("login_source", 24);
                    tIntent.setClass(activity, NewLoginActivity.class);
                }
                tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (handled) {
                    activity.StartActvitiyWithAnim(tIntent);
                } else {
                    activity.startActivity(tIntent);
                }
                handled = true;
            }
        }
        return handled;
    }

    public static void handleJingxuanIntent(BaseActivity activity, Intent intent) {
        if (activity != null && intent != null) {
            Serializable data = intent.getSerializableExtra("JUMP_JINGXUAN_DATA");
            if (data != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Saving today's date before the launch makes shouldShowJingxuan() return false
                // for the rest of that day.
                activity.getPreferences(Context.MODE_PRIVATE).edit().putString("SP_LAST_SHOW_JINGXUAN", format.format(new Date())).apply();
                Intent jIntent = new Intent();
                jIntent.setClass(activity, JingxuanActivity.class);
                jIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jIntent.putExtra("JUMP_JINGXUAN_DATA", data);
                activity.startActivity(jIntent);
            }
        }
    }

    /**
     * getPreferences() keeps a separate file per activity class, so the same activity class must
     * be passed here as to handleJingxuanIntent().
     */
    public static boolean shouldShowJingxuan(BaseActivity activity) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = format.format(new Date());
        String date = activity.getPreferences(Context.MODE_PRIVATE).getString("SP_LAST_SHOW_JINGXUAN", null);
        return TextUtils.isEmpty(date) || !today.equals(date);
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range input, since all of these raise
     * NumberFormatException.
     */
    private static int getIntByString(String str) {
        int returnNum;
        try {
            returnNum = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            returnNum = 0;
        }
        return returnNum;
    }
}
