package com.lormevio.lottery.base.utils;

import android.content.Context;

import com.lormevio.lottery.LormeVio;
import com.lormevio.net.ActiveDataRequest;
import com.lormevio.net.AppIntroRequest;
import com.lormevio.net.DomainSwitchRunnable;
import com.lormevio.net.UploadLoginInfoRequest;
import com.lormevio.utils.AppConfig;

/**
 * The requests the app sends when it starts and when it comes back from the background. The
 * start-up config, the issued domains and the device upload are sent until one has succeeded in
 * this process (its request marks it); the activation report goes out on every start.
 */
public class StartupRequests {

    private static volatile boolean startupDone;
    private static volatile boolean issuedDomainDone;
    private static volatile boolean uploadInfoDone;

    private static Context context() {
        return LormeVio.getInstance();
    }

    /** The device activation report (saveActiveData). */
    public static void fetchGlobalConfig() {
        new ActiveDataRequest(context(), null, AppConfig.getInstance(context()).getSaveActiveDataUrl()).register2();
    }

    /** The start-up switches, texts and banned words (startup.go). */
    public static void fetchStartupConfig() {
        if (!startupDone)
            new AppIntroRequest(context(), null, AppConfig.getInstance(context()).getStartupUrl()).register2();
    }

    /** The domains the server hands out (android-site.xml). */
    public static void fetchIssuedDomain() {
        if (!issuedDomainDone)
            new DomainSwitchRunnable(context(), null, AppConfig.getInstance(context()).getAndroidSiteUrl()).register2();
    }

    /** The client and device details. */
    public static void uploadUserAndDeviceInfo() {
        if (!uploadInfoDone)
            new UploadLoginInfoRequest(context(), null, AppConfig.getInstance(context()).getUploadLoginInfoUrl()).register2();
    }

    public static void markStartup() {
        startupDone = true;
    }

    public static void markIssuedDomain() {
        issuedDomainDone = true;
    }

    public static void markUploadInfo() {
        uploadInfoDone = true;
    }
}
