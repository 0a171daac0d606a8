package com.lormevio.lottery.base.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.lottery.LormeVio;
import com.lormevio.net.ChooseDomainRunnable;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.NetErrorUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Route lines: the app's domain is probed; when it fails, the backup lines are probed and the
 * first that answers becomes the domain of every request (LormeVio.NetDomain) for this process.
 */
public class RouteDomainHelper {

    private static final String[] LINES = {"http://line1.example", "http://line2.example", "http://line3.example",
            "http://line4.example", "http://line5.example", "http://line6.example"};
    private static final String PROBE_PATH = "/null.xml";

    /** Probes the app's domain; only in the production environment and while no line is chosen. */
    public static void checkRouteLines(Context context) {
        AppConfig config = AppConfig.getInstance(context);
        if (!config.isProduceEnv() || !TextUtils.isEmpty(LormeVio.NetDomain))
            return;
        Uri uri = Uri.parse(config.getNullXmlUrl());
        new ChooseDomainRunnable(context, null, uri.toString(), null, true,
                uri.getHost(), uri.getPath(), uri.getScheme()).register2();
    }

    /** The app's domain failed: records the error and probes every backup line. */
    public static void probeDomains(Context context, int netType, String requestUrl, String error) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        NetErrorUtil.saveNetworkError(context, time, requestUrl, netType + "," + error, false, null, "", "");
        for (String line : LINES) {
            Uri uri = Uri.parse(line + PROBE_PATH);
            new ChooseDomainRunnable(context, null, uri.toString(), line, false,
                    uri.getHost(), uri.getPath(), uri.getScheme()).register2();
        }
    }

    /** A backup line answered: requests go to it from now on. */
    public static void applyTempDomain(Context context, String domain, String host, String path, String scheme,
                                       String elapsedTime, String responseBody) {
        LormeVio.NetDomain = domain;
        Logger2.info("RouteDomainHelper", "switched to " + scheme + "://" + host + " (" + path + ", " + elapsedTime + ")");
    }
}
