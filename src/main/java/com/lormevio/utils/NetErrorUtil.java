/*
 * Records failed network requests in a private SharedPreferences file and later uploads them as
 * one JSON array. saveNetworkError hands the work to the single-thread EXECUTOR, where
 * buildErrorMap gathers device, network, ping and DNS details. saveToPrefs then stores them under
 * the client IP and keeps a comma-separated index of stored keys under the key "ip".
 * loadSavedErrors joins the indexed entries into an array, uploadSavedErrors sends it, and on
 * success removeUploaded deletes what was sent. The public entry points set the static preferences
 * field lazily, and it must be set before saveToPrefs or removeUploaded run.
 */
package com.lormevio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.common.app.NetworkUtil;
import com.lormevio.common.app.StringEncoder;
import com.lormevio.net.CalculateErrorRunnable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * <p>用来保存和提交接口的错误信息</p>
 */

public final class NetErrorUtil {

    private static final String TAG = "NetErrorUtil";
    private static final String SAVE_FILE_NAME = "netErrorMsg";

    private static SharedPreferences preferences;

    /**
     * One thread runs every save and every post-upload removal, so the read-modify-write steps on
     * the "ip" index never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());

    public static boolean debugEnabled = false;
    public static boolean uploadEnabled = false;

    // 保存的格式为：
    // ipAddress:
    // ip客户端调用接口地址(域名被解析后的ip地址)
    // 保存规则为：备用地址用ip_1为key保存，否则用ip为key保存
    public static void saveNetworkError(final Context context, final String errorTime, final String errorUrl, final String errorDesc, final boolean isBackupUrl, final String switchDomain, final String responseTime, final String errorDetail) {

        // All three values are required; if one is missing, the call is logged and nothing is
        // stored.
        if (TextUtils.isEmpty(errorUrl) || TextUtils.isEmpty(errorDesc) || TextUtils.isEmpty(errorTime)) {
            Logger2.info(TAG, "savenetworkErrorMag  error param");
            return;
        }
        // Only production environments record errors.
        if (!AppConfig.getInstance(context).isProduceEnv()) {
            Logger2.info(TAG, "手动修改的域名，不记录接口错误！");
            return;
        }
        // Set before the task is queued, so saveToPrefs finds the field non-null when it runs on
        // the executor.
        if (preferences == null) {
            preferences = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE);
        }
        // Building the map runs a ping and a DNS lookup, so it is done on a shared single-thread
        // executor instead of the caller's thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                Map<String, String> errorTask = buildErrorMap(context, errorTime, errorUrl, errorDesc, isBackupUrl, switchDomain, responseTime, errorDetail);
                // The key is the client IP from Utility.getIpInfo(). When that lookup yields
                // nothing, the error is dropped.
                String ip = errorTask.get("ipAddress");
                if (!TextUtils.isEmpty(ip)) {
                    // Wrapped as {clientIp: {fields}}, so each stored value is one JSON object
                    // keyed by the IP.
                    JSONObject obj = new JSONObject(errorTask);

                    Map<String, JSONObject> ipMap = new HashMap<String, JSONObject>();
                    ipMap.put(ip, obj);

                    JSONObject finalObj = new JSONObject(ipMap);
                    // 如果不是备用地址，则用默认格式保存
                    if (isBackupUrl) {
                        // The _1 suffix keeps a backup-URL failure from replacing the primary-URL
                        // entry for the same IP. Under either key, a newer error replaces the
                        // older one.
                        saveToPrefs(ip + "_1", finalObj.toString());
                    } else {
                        saveToPrefs(ip, finalObj.toString());
                    }

                }
            }
        });
    }

    /**
     * 组装提交到服务器的数据
     */
    public static HashMap<String, String> buildErrorMap(Context context, String errorTime, String errorUrl, String errorDesc, boolean isBackupUrl, String switchDomain, String responseTime, String responseContent) {
        // Every key below is put even when its value is null. Keys are sent exactly as spelled, so
        // renaming one changes the uploaded field.
        HashMap<String, String> params = new HashMap<>();

        AppConfig appConfig = AppConfig.getInstance(context);
        String userName = appConfig.getUserName();
        String appName = Utility.getAppName(context);
        String appVersion = Utility.getVersionName(context);
        String channelSource = appConfig.getChannelSource();

        String deviceModel = AppConfig.getDeviceModel();
        String osVersion = AppConfig.getOsVersion();

        String operatorType = NetworkUtil.getOperatorName(context);
        String netType = NetworkUtil.getNetType(context);
        boolean isLocalIp = NetworkUtil.isEthernet(context);
        String localDns1 = NetworkUtil.getDnsServer("dns1");
        String localDns2 = NetworkUtil.getDnsServer("dns2");
        // Only the host is pinged and resolved, not the full URL.
        String errorUrlHost = Uri.parse(errorUrl).getHost();
        String pingResult = NetworkUtil.executeCommand(NetworkUtil.buildPingCommand(errorUrlHost));
        Map<String, String> dnsMap = NetworkUtil.resolveDns(errorUrlHost);
        // Produces "<ipAddresses>(<useTime>)", and a missing map key prints as "null".
        String dnsResolve = String.format("%s(%s)", dnsMap.get("ipAddresses"), dnsMap.get("useTime"));

        // ip
        String localIp = null;
        // The Ethernet address is preferred; the general local address is the fallback.
        if (isLocalIp) {
            localIp = NetworkUtil.getEthernetIp(context);
        }
        if (TextUtils.isEmpty(localIp)) {
            // 当isLocalIp为true，但是以ETHERNET方式获取的ip非法时，也需要重新获取ip
            localIp = NetworkUtil.getLocalIpAddress();
        }

        // 本地DNS
        String localDns = (TextUtils.isEmpty(localDns1) ? "0.0.0.0" : localDns1) + "," + (TextUtils.isEmpty(localDns2) ? "0.0.0.0" : localDns2);
        // 客户端调用接口地址(域名被解析后的ip地址、城市、时间用，分隔)
        String[] ipAndCity = Utility.getIpInfo();
        // A null result becomes three null slots, so clientIp and city are null rather than "未知".
        // "未知" appears only when a shorter array comes back.
        if (ipAndCity == null) {
            ipAndCity = new String[3];
        }
        String clientIp = ipAndCity.length > 0 ? ipAndCity[0] : "未知";
        String currCity = ipAndCity.length > 1 ? ipAndCity[1] : "未知";
        // When the third slot is non-empty, it overrides the caller's errorTime.
        errorTime = ipAndCity.length > 2 && !TextUtils.isEmpty(ipAndCity[2]) ? ipAndCity[2] : errorTime;

        int pathStart = errorUrl.indexOf("/", 8);
        String originalDomain = pathStart < 0 ? errorUrl : errorUrl.substring(0, pathStart);
        // An empty switchDomain is reported as "未切换".
        switchDomain = TextUtils.isEmpty(switchDomain) ? "未切换" : switchDomain;

        params.put("userName", userName);
        params.put("errorTime", errorTime);
        // appName
        params.put("appName", appName);
        // appPlatform
        params.put("appPlatform", "android");
        // appVersion
        params.put("appVersion", appVersion);
        // source
        params.put("source", channelSource);
        // ipAddress
        params.put("ipAddress", clientIp);
        // city
        params.put("city", currCity);
        // orignalDomain
        params.put("orignalDomain", originalDomain);
        // switchDomain
        params.put("switchDomain", switchDomain);
        // errorUrl
        params.put("errorUrl", errorUrl);
        // errorDesc
        params.put("errorDesc", errorDesc);
        // netType
        params.put("netType", netType);
        // operatorType
        params.put("operatorType", operatorType);
        // osVersion
        params.put("osVersion", deviceModel + " " + osVersion);
        // urlType
        params.put("urlType", isBackupUrl ? "1" : "0");
        // localDNS8.8.8.8,8.8.4.4
        params.put("localDNS", localDns);
        // ping结果
        params.put("pingResult", StringEncoder.encode(pingResult));
        // DNS解析结果
        params.put("dnsResolution", dnsResolve);
        // 本地ip
        params.put("localIP", localIp);
        // 返回时间
        params.put("responTime", responseTime);
        // 返回错误内容
        params.put("responContent", StringEncoder.encode(responseContent));

        return params;
    }

    /**
     * Also maintains the index. An empty ip with an existing index returns without committing
     * anything.
     */
    private static void saveToPrefs(String ip, String obj) {
        SharedPreferences.Editor editor = preferences.edit();
        String ipStr = preferences.getString("ip", "");
        if (!TextUtils.isEmpty(ipStr)) {
            if (TextUtils.isEmpty(ip)) {
                return;
            }
            if (!ipStr.contains(ip)) {
                ipStr = ipStr + "," + ip;
                editor.putString("ip", ipStr);
                Logger2.debug(TAG, "不包含ip：" + ip);
            } else {
                boolean hasSaved = false;
                String[] ipList = ipStr.split(",");
                for (int j = 0; j < ipList.length; j++) {
                    if (ip.equals(ipList[j])) {
                        hasSaved = true;
                    }
                }
                if (!hasSaved) {
                    Logger2.debug(TAG, "之前保存IP = " + ipStr);
                    Logger2.debug(TAG, "不包含ip：" + ip);
                    ipStr = ipStr + "," + ip;
                    editor.putString("ip", ipStr);
                } else {
                    Logger2.debug(TAG, "之前保存IP = " + ipStr + "，包含ip = " + ip);
                }
            }

        } else {
            // The first entry starts the index with no leading comma.
            if (!TextUtils.isEmpty(ip)) {
                ipStr = ip;
                editor.putString("ip", ipStr);
                Logger2.debug(TAG, "添加首个ip：" + ip);
            }

        }
        if (!TextUtils.isEmpty(ip)) {
            editor.putString(ip, "");
            editor.putString(ip, obj.toString());
            Logger2.debug(TAG, "保存的错误信息：" + obj.toString());
        }
        // commit writes synchronously on the executor thread, so the next queued task sees the
        // updated index.
        editor.commit();

    }

    public static void uploadSavedErrors(final Context context) {
        // Snapshot of every stored value, taken before the upload. removeUploaded compares against
        // it to tell sent entries from entries rewritten while the request was in flight.
        final Map<String, ?> uploaded = new HashMap<String, Object>(context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE).getAll());
        String errorInfoStr = loadSavedErrors(context);
        // Skips null (no index), empty, and "[]", which results when the index lists keys that
        // have no stored value.
        if (!TextUtils.isEmpty(errorInfoStr) && !"[]".endsWith(errorInfoStr)) {
            Logger2.info(TAG, errorInfoStr);
            if (Utility.isNetworkAvailable(context)) {
                CalculateErrorRunnable runnable = new CalculateErrorRunnable(context, 1, errorInfoStr);
                runnable.setUploadListener(new CalculateErrorRunnable.OnUploadCompleteListener() {
                    @Override
                    public void onUploadSuccess() {
                        // Set here because removeUploaded dereferences the field without checking
                        // it.
                        if (preferences == null) {
                            preferences = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE);
                        }
                        // checkNetworkAndUpload reads this key to hold off further uploads for an
                        // hour.
                        AppConfig.getInstance(context).getAppStartPrefs().edit().putLong("last_upload_net_errormsg_success", System.currentTimeMillis()).apply();

                        Logger2.debug(TAG, "net error msg remove all success");
                        // Removes the uploaded entries and their index keys, so uploaded errors
                        // are not sent twice.
                        EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                removeUploaded(uploaded);
                            }
                        });
                    }

                    @Override
                    public void onUploadFail() {
                        Logger2.debug(TAG, "net error msg uploadfail!");
                    }
                });
                runnable.register2();
            }

        }
    }

    /**
     * A key is removed only if its value still equals the snapshot. Keys rewritten since the
     * snapshot stay, along with their index entries, and the rebuilt index has no empty entries.
     */
    private static void removeUploaded(Map<String, ?> uploaded) {
        SharedPreferences.Editor editor = preferences.edit();
        StringBuilder index = new StringBuilder();
        for (String key : preferences.getString("ip", "").split(",")) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (preferences.getString(key, "").equals(uploaded.get(key))) {
                editor.remove(key);
            } else {
                if (index.length() > 0) {
                    index.append(",");
                }
                index.append(key);
            }
        }
        editor.putString("ip", index.toString());
        editor.commit();
    }

    public static String loadSavedErrors(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE);
        }
        StringBuilder sb = null;
        // An empty index returns null rather than "[]".
        String ipStr = preferences.getString("ip", "");
        if (!TextUtils.isEmpty(ipStr)) {
            sb = new StringBuilder();
            sb.append("[");
            // Example: the index "ipA,ipA_1" produces "[{...},{...}]". A single key skips the
            // split and is looked up directly.
            if (ipStr.contains(",")) {
                String[] ipList = ipStr.split(",");
                for (int j = 0; j < ipList.length; j++) {
                    // 将错误日志组装成Json数组格式
                    if (!TextUtils.isEmpty(ipList[j])) {
                        String str = preferences.getString(ipList[j], "");
                        if (!TextUtils.isEmpty(str)) {
                            sb.append(str);
                            if (j != ipList.length - 1)
                                sb.append(",");
                        }
                    }
                }

            } else {
                sb.append(preferences.getString(ipStr, ""));
            }
            sb.append("]");
        }
        String jsonString = sb == null ? null : sb.toString();
        return jsonString;
    }

    public static void checkNetworkAndUpload(Context context) {

        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connect.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {

            int type = networkInfo.getType();
            String typeName = networkInfo.getTypeName();
            Logger2.debug(TAG, "网络的类型：" + typeName);

            // Uploads only on Wi-Fi, and only when at least 3,600,000 ms have passed since the
            // last success. A stored 0 means no upload has succeeded yet, so the first check
            // passes.
            if (type == ConnectivityManager.TYPE_WIFI) {
                SharedPreferences preferences = context.getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE);
                long lastUploadTime = preferences.getLong("last_upload_net_errormsg_success", 0L);
                Logger2.info(TAG, "last upload  neterror msg time: " + lastUploadTime);

                if (System.currentTimeMillis() - lastUploadTime >= 1000 * 60 * 60 /*1小时*/) {
                    uploadSavedErrors(context);
                }
            }
        } else {
            Logger2.debug(TAG, "没有网络");
        }

    }
}
