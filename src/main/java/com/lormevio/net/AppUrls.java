package com.lormevio.net;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.lottery.LormeVio;
import com.lormevio.utils.AppConfig;

/**
 * The hosts requests go to and the session they carry, for code without a Context (the running
 * application's context is used).
 */
public class AppUrls {

    private static AppConfig config() {
        Context context = LormeVio.getInstance();
        return AppConfig.getInstance(context);
    }

    /** The domain set for this process (a chosen route line); empty when none is set. */
    public static String getCustomHost() {
        return TextUtils.isEmpty(LormeVio.NetDomain) ? "" : LormeVio.NetDomain;
    }

    /** The host the server issued for its listed interfaces (dongtaixiafadomain); empty until issued. */
    public static String getBackupHost() {
        return config().getDongtaiXiafaDomain();
    }

    /** The interfaces, comma separated, that go to the issued host (dongtaixiafajiekou). */
    public static String getBackupPaths() {
        return config().getDongtaiXiafaInterface();
    }

    /**
     * Whether the issued host is to be used: a host has been issued and the app runs against the
     * production servers (a domain set by hand in the debug screen is kept).
     */
    public static boolean isBackupEnabled() {
        return config().isProduceEnv() && !TextUtils.isEmpty(getBackupHost());
    }

    /** The domain of the app's pages and interfaces. */
    public static String getBaseUrl() {
        return config().getNormalDomain();
    }

    /** The channel source number the app reports. */
    public static String getSource() {
        return config().getChannelSource();
    }

    /** Stores the session's token and app id from a login. */
    public static void saveToken(String token, String appId) {
        config().saveAtlToken(token, appId);
    }

    /** Stores the session's access token and app id. */
    public static void setAccessToken(String accessToken, String appId) {
        config().saveAtlToken(accessToken, appId);
    }

    /** Stores the user's uid from the server. */
    public static void setUid(String uid) {
        config().saveUid(uid);
    }

    public static void setUserId(String userId) {
        config().setUserId(userId);
    }
}
