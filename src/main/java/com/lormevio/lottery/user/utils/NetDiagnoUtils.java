/*
 * Collects network diagnostic reports, caches them as JSON in a private SharedPreferences file and
 * uploads the whole cache as one JSON array. recordAndUpload builds a report from device, network
 * and DNS lookups, stores it keyed by its error time, then reads every cached entry back and sends
 * them at once. uploadCachedIfWifi sends the same array only on Wi-Fi and only once an hour has
 * passed since the time stored by saveUploadTime. The cache file and that stored time are the
 * state shared between these paths; emptying the cache and saving the upload time are separate
 * calls.
 */
package com.lormevio.lottery.user.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.common.app.NetworkUtil;
import com.lormevio.common.ping.PingResult;
import com.lormevio.common.app.StringEncoder;
import com.lormevio.lottery.user.request.NetDiagnoUploadRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDiagnoUtils {
    private static final ExecutorService REPORT_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Turns each result into a "Ping <domain>" line, its result line and its statistics, joined by
     * CRLF. With two results the text is block1 + "\r\n###\r\n" + block2. A null or empty list
     * gives "".
     */
    public static String formatPingResults(List<PingResult> results) {
        String formatted = "";
        if (results != null && !results.isEmpty()) {
            StringBuilder result = new StringBuilder();
            for (int i = 0, size = results.size(); i < size; i++) {
                final PingResult pingResult = results.get(i);
                result.append("Ping ").append(pingResult.getDomain()).append("\r\n")
                        .append(pingResult.getResult()).append("\r\n")
                        .append(pingResult.getStatistics());

                // The separator goes only between entries, never after the last.
                if (i < size - 1) {
                    result.append("\r\n").append("###").append("\r\n");
                }
            }
            formatted = result.toString();
        }

        return formatted;
    }

    public static void recordAndUpload(final Context context, final String url, final String errorDesc, final String pingResult) {
        // Each call is queued on one shared single-thread executor, so building, storing and
        // uploading run off the caller's thread.
        REPORT_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> report = buildReport(context, url, errorDesc, pingResult);
                // The error time is the preference key and has one-second resolution, so two
                // reports built in the same second share a key and the later one replaces the
                // earlier.
                final String errorTime = report.get("errorTime");
                final JSONObject cashResult = new JSONObject(report);
                SharedPreferences prefs = getPrefs(context);
                // commit() writes synchronously and reports success, which is acceptable on the
                // executor thread. The upload is attempted only when the write succeeded, and it
                // sends all cached reports, not just this one.
                if (prefs.edit().putString(errorTime, cashResult.toString()).commit()) {
                    //查询缓存
                    String cachedResult = loadCachedReports(context);
                    if (!TextUtils.isEmpty(cachedResult) && !TextUtils.isEmpty(cachedResult.trim())) {
                        uploadDiagnosis(context, cachedResult, true);
                    }
                }
            }
        });
    }

    public static void uploadCachedIfWifi(Context context) {
        // The net type must be exactly the string "WIFI"; any other type, or no network, leaves
        // the cache waiting.
        if (NetworkUtil.isNetworkAvailable(context) && "WIFI".equals(NetworkUtil.getNetType(context))) {
            //查询缓存并自动上传
            String cachedResult = loadCachedReports(context);
            if (!TextUtils.isEmpty(cachedResult) && !TextUtils.isEmpty(cachedResult.trim())) {
                uploadDiagnosis(context, cachedResult, false);
            }
        }
    }

    public static void uploadDiagnosis(Context context, String result, boolean immediate) {
        //非立即提交时每小时提交一次结果
        if (!immediate) {
            SharedPreferences prefs = AppConfig.getInstance(context).getAppStartPrefs();
            long lastUploadTime = prefs.getLong("last_upload_netdiagno_success", 0);
            long currTime = System.currentTimeMillis();
            // Example: a last upload at 10:00 makes a call at 10:59 return, while a call at 11:00
            // proceeds. The default of 0 lets the first ever call through.
            if (currTime - lastUploadTime < 60 * 60 * 1000L) {
                return;
            }
        }

        String url = AppConfig.getInstance(context).getNetErrorUrl();
        NetDiagnoUploadRequest request = new NetDiagnoUploadRequest(context, null, url, result);
        request.register2();
    }

    public static boolean clearCache(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.edit().clear().commit();
    }

    /** The diagnostic info is the cached reports: clears them all. */
    public static boolean clearDiagnoInfo(Context context) {
        return clearCache(context);
    }

    /** Deletes the file that holds the cached reports. */
    public static boolean deleteDiagnoFile(Context context) {
        File file = new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), "netdiagno_prefs.xml");
        // An absent file counts as success, so a second call also returns true.
        return !file.exists() || file.delete();
    }

    /**
     * Stores the current time under the key that uploadDiagnosis reads for its one-hour throttle.
     */
    public static boolean saveUploadTime(Context context) {
        return AppConfig.getInstance(context).getAppStartPrefs().edit()
                .putLong("last_upload_netdiagno_success", System.currentTimeMillis())
                .commit();
    }

    /**
     * Each value comes from a separate device or network query made at call time. The DNS lookup
     * targets the host of the given url, and the ping text is passed through StringEncoder before
     * it is stored.
     */
    private static HashMap<String, String> buildReport(Context context, String url, String errorDesc, String pingResult) {
        HashMap<String, String> map = new HashMap<>();
        final AppConfig appConfig = AppConfig.getInstance(context);
        final String userId = appConfig.getUserName();
        final String appName = Utility.getAppName(context);
        final String appVersionName = Utility.getVersionName(context);
        final String source = appConfig.getChannelSource();
        final String deviceInfo = AppConfig.getDeviceModel();
        final String osVersion = AppConfig.getOsVersion();
        final String operatorName = NetworkUtil.getOperatorName(context);
        final String netType = NetworkUtil.getNetType(context);
        final boolean wlan = NetworkUtil.isWifiConnected(context);
        final String dns1 = NetworkUtil.getDnsServer("dns1");
        final String dns2 = NetworkUtil.getDnsServer("dns2");
        final Map<String, String> dnsResMap = NetworkUtil.resolveDns(Uri.parse(url).getHost());
        StringBuilder dnsBuilder = new StringBuilder();
        // Gives "ipAddresses(useTime)"; missing keys in the lookup map appear as "null".
        dnsBuilder.append(dnsResMap.get("ipAddresses")).append("(").append(dnsResMap.get("useTime")).append(")");
        final String localIP;
        if (wlan) {
            localIP = NetworkUtil.getWifiIpAddress(context);
        } else {
            localIP = null;
        }
        // The Wi-Fi address is preferred; an empty one, or no Wi-Fi, falls back to the general
        // local address lookup.
        String ipAddress = !TextUtils.isEmpty(localIP) ? localIP : NetworkUtil.getLocalIpAddress();
        StringBuilder localDNSBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(dns1)) {
            localDNSBuilder.append(dns1);
        } else {
            localDNSBuilder.append("0.0.0.0");
        }
        localDNSBuilder.append(",");
        if (!TextUtils.isEmpty(dns2)) {
            localDNSBuilder.append(dns2);
        } else {
            localDNSBuilder.append("0.0.0.0");
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Formatted in the device's default time zone and locale; this string is also the cache
        // key.
        String errorTime = sdf.format(new Date());
        map.put("errorDesc", errorDesc);
        map.put("errorTime", errorTime);
        map.put("netType", netType);
        map.put("operatorType", operatorName);
        // The device model and OS version share one field, separated by a space.
        map.put("osVersion", deviceInfo + " " + osVersion);
        map.put("appPlatform", "android");
        map.put("appVersion", appVersionName);
        map.put("userName", userId);
        map.put("appName", appName);
        map.put("source", source);
        map.put("localIP", ipAddress);
        map.put("localDNS", localDNSBuilder.toString());
        map.put("dnsResolution", dnsBuilder.toString());
        map.put("pingResult", StringEncoder.encode(pingResult));

        return map;
    }

    /**
     * Parses every stored value back into a JSONObject and collects them into one array string. No
     * entries returns null, and a single unparsable value makes the whole call return null after
     * the stack trace is printed.
     */
    private static String loadCachedReports(Context context) {
        String cachedResult = null;
        SharedPreferences prefs = getPrefs(context);
        Map<String, ?> data = prefs.getAll();
        if (data != null && !data.isEmpty()) {
            try {
                final Collection<?> values = data.values();
                JSONArray cacheResults = new JSONArray();
                for (Object report : values) {
                    cacheResults.put(new JSONObject(report.toString()));
                }
                cachedResult = cacheResults.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cachedResult;
    }

    private static SharedPreferences getPrefs(Context context) {
        // The "netdiagno_prefs" name matches the netdiagno_prefs.xml file that deleteDiagnoFile
        // removes.
        return context.getSharedPreferences("netdiagno_prefs", Context.MODE_PRIVATE);
    }
}
