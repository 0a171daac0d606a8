/*
 * Application class that installs MultiDex before anything else. On creation it sets up
 * configuration, crash reporting and the network flag only in the main process, while analytics
 * starts in every process. Its public static fields are globals shared across the app.
 */
package com.lormevio.lottery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.lormevio.common.imageloader.BaseApplication;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.CrashReportConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.concurrent.TimeUnit;

public class LormeVio extends BaseApplication {

    private static final String TAG = "LormeVio";
    private static final boolean DEBUG = false;
    private static final int MAX_THREAD = 3;
    private static final int MAX_CACHE = 6 * 1024 * 1024;
    private static final int MAX_DISK_CACHE = 50 * 1024 * 1024;

    public static String NetDomain;
    public static final boolean GLOBAL_DEBUG = false;
    public static int APP_TYPE = 0;
    /**
     * Starts as true and is refreshed only in the main process at startup.
     */
    public static boolean isNetworkConnected = true;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();
        // The process name is compared with the package name, which Android uses as the main
        // process name by default. Secondary processes skip the setup below.
        String processName = Utility.getProcessName(this, android.os.Process.myPid());
        Logger2.log(TAG, "application on create");
        Logger2.log(TAG, "当前进程为：" + processName);
        // initialise only in the main process
        if (processName!= null && processName.equals(getPackageName())) {
            Logger2.log(TAG, "初始化进程为：" + getPackageName());
            AppConfig.getInstance(this);
            initCrashHandler(this);
            isNetworkConnected = Utility.isNetworkAvailable(this);
        }

        // Called outside the process check, so it runs in every process, including when
        // processName is null.
        initUmengSetting();
    }

    private void initUmengSetting() {
        AnalyticsHelper.init(this);
    }

    private static void initCrashHandler(Context context) {
        // Crash reports upload in the background over Wi-Fi only, with a 24-hour interval and a
        // max count of 100.
        CrashReportConfig.getInstance().setContext(context).setDebugMode(DEBUG)
                .setUploadEnabled(true)
                .setMaxCount(100)
                .setWifiOnly(true)
                .setInterval(24L, TimeUnit.HOURS)
                .setBackgroundReport(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
