/*
 * Keeps one process-wide object that wraps two SharedPreferences files and builds the request URLs
 * of the server's endpoints. "Userinfo" holds account, session, payment and feature-switch values,
 * and "AppStartInfo" holds customer-service data, the start-up ad, the device identifier and the
 * data domain. getInstance creates the object once from the application context. The constructor
 * opens both files, caches one Editor for Userinfo and calls refreshDomains, so mainDomain and
 * backupDomain hold a resolved base before any getter reads them. Most URL getters call
 * getNormalDomain on each call, so a stored domain, the environment flag or a temporary domain
 * takes effect at once. Getters built on mainDomain or backupDomain see such changes only after
 * refreshDomains runs again, and the getDataDomain getters resolve their host from AppStartInfo.
 */
package com.lormevio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.data.BannerInfo;
import com.lormevio.lottery.LormeVio;
import com.lormevio.lottery.ElevenFiveActivity;
import com.lormevio.lottery.KuaiThreeTrendActivity;
import com.lormevio.lottery.ThreeDActivity;

/**
 * 项目的公共配置文件类
 * 使用SharedPreferences
 * 1.实现了单例。通过getInstance()方法来获取对象，使用双重检测的类锁创建实例
 * 2.保存的值包括用户配置信息（用户名、密码、登录凭证、用户等级等）、
 *   应用启动信息（客服信息、启动广告、设备唯一识别码等）以及后台域名
 * 3.提供各接口的请求地址
 */
public class AppConfig {

    /**
     * Application context captured by the constructor and shared through a static field.
     * getVersionName, getKefuUrl, getChannelSource, saveAtlToken, logout and setUserLevel use it.
     * Because it is the application context, the singleton is not tied to the lifetime of any one
     * screen.
     */
    private static Context context;
    private boolean loggedIn = false;
    /**
     * Handle to the "Userinfo" file, assigned once in the constructor and shared through the
     * static field. Account, session, payment and switch keys live here, and getNormalDomain reads
     * its domain override from it.
     */
    private static SharedPreferences userPrefs;
    /**
     * Handle to the "AppStartInfo" file: customer-service URL and phone, start-up ad, device
     * identifier, data domain and start-up switches.
     */
    private SharedPreferences appStartPrefs;
    /**
     * One Editor reused by getChannelSource, setNormalDomain, saveAtlToken, clearAtl,
     * setSessionToken, setSessionSecret, setLastRechargeValue and setUserLevel. An Editor keeps
     * its puts and removes until a commit, so each of those methods commits before it returns. A
     * change left pending here would be written by whichever of them commits next.
     */
    private static Editor userEditor;

    // versionName
    private static String versionName;
    // 设备唯一标识码
    private static String imei;
    // 操作系统版本
    private static String osVersion;

    // 设备名
    private static String deviceName;
    /**
     * Volatile so that a thread which sees a non-null instance in the unlocked check of
     * getInstance also sees the fields the constructor wrote. Double-checked locking depends on
     * this.
     */
    private volatile static AppConfig instance = null;
    /**
     * Base URL snapshot taken by refreshDomains, read by getActiveDomain, getMLoginUrl and
     * getZfbAuthInfoUrl. Unlike getNormalDomain, it does not follow later changes to the stored
     * domain, the environment flag or the temporary domain until refreshDomains runs again.
     */
    private static String mainDomain;
    /**
     * Second snapshot taken from the same resolution as mainDomain, so after each refresh the two
     * hold equal strings. The pcast, jcast, zcast, dgp, token-pay, addmoney and prepare4Pay
     * getters build on it.
     */
    private static String backupDomain;

    /**
     * Runs once, from getInstance while the class lock is held.
     */
    private AppConfig(Context appContext) {
        context = appContext.getApplicationContext();
        userPrefs = context.getSharedPreferences("Userinfo",
                Context.MODE_PRIVATE);
        appStartPrefs = context.getSharedPreferences("AppStartInfo",
                Context.MODE_PRIVATE);
        // Created once here and then shared by the methods listed at the field.
        userEditor = userPrefs.edit();
        // Must come after userPrefs is assigned, because getNormalDomain reads the stored domain
        // from it. Filling both snapshots here means getters that read them do not see null once
        // the instance exists.
        refreshDomains();
    }

    /**
     * 获取用户配置信息
     *
     * @return UserPrefs
     */
    public SharedPreferences getUserPrefs() {
        return userPrefs;
    }

    public SharedPreferences getAppStartPrefs() {
        return appStartPrefs;
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isAwardAutoPush() {
        return userPrefs.getBoolean("USER_AWARD_AUTO_PUSH", true);
    }

    public String getUserName() {
        return userPrefs.getString("userName", "");
    }

    public void setUserName(String value) {
        // Uses its own Editor and commit, which writes to disk synchronously before returning. The
        // apply calls elsewhere in this class write in the background instead.
        Editor local = userPrefs.edit();
        local.putString("userName", value);
        local.commit();
    }

    /**
     * @return 是否显示资金
     */
    public boolean isMoneyVisible() {
        // A missing key means visible, so clearMoneyVisible brings back the default of showing
        // money.
        return userPrefs.getBoolean("user_money_visible", true);
    }

    public void setMoneyVisible(boolean visible) {
        Editor editor = userPrefs.edit();
        editor.putBoolean("user_money_visible", visible);
        editor.commit();
    }

    public void clearMoneyVisible() {
        // Edits only when the key exists, so a call with nothing stored writes nothing.
        if (userPrefs.contains("user_money_visible")) {
            Editor editor = userPrefs.edit();
            editor.remove("user_money_visible");
            editor.commit();
        }
    }

    /**
     * @return 客服页面的URL，附带版本、用户、渠道及设备信息
     */
    public String getKefuUrl() {
        // The cached URL comes from saveKefuInfo. A null or empty value falls back to the built-in
        // chat URL below.
        String cacheUrl = appStartPrefs.getString("kefu_url", null);
        if (TextUtils.isEmpty(cacheUrl)) {
            cacheUrl = "http://chat8.live800.com/live800/chatClient/chatbox.jsp?" +
                    "companyID=YOUR_COMPANY_ID" +
                    "&configID=YOUR_CONFIG_ID" +
                    "&jid=YOUR_JID";
        }
        StringBuilder sb = new StringBuilder(cacheUrl);
        // Makes sure a query string has started before parameters are added. A URL without "?"
        // gets one, and the next check then sees a trailing "?" and adds no "&".
        if (!cacheUrl.contains("?")) {
            sb.append("?");
        }
        if (!sb.toString().endsWith("?") && !sb.toString().endsWith("&")) {
            sb.append("&");
        }
        // pagetitle joins its parts with "_". With version 3.1, user "bob", channel 1141, OS
        // 9.0.0, maker M and model X, the tail is "pagetitle=android_3.1_bob_1141_9.0.0_M_X".
        sb.append("pagetitle=").append("android");
        // The version comes from Utility.getVersionName, not from the cached getVersionName of
        // this class.
        sb.append("_").append(Utility.getVersionName(context));
        // Without a stored user name this segment is dropped, so the field after the version is
        // then the channel source.
        if (!TextUtils.isEmpty(getUserName())) {
            sb.append("_").append(getUserName());
        }
        // getChannelSource may commit SOURCE_KEY to Userinfo as a side effect when the channel has
        // changed.
        sb.append("_").append(getChannelSource());
        sb.append("_").append(getOsVersion());
        sb.append("_").append(getManufacturer());
        sb.append("_").append(getModel());
        return sb.toString();
    }

    /**
     * @return 去掉"-"后的客服电话号码
     */
    public String getKefuPhone() {
        // A stored "12-34-56" is returned as "123456". A missing or empty value falls back to the
        // built-in number, which also goes through the hyphen removal.
        String cacheKefuPhone = appStartPrefs.getString("kefu_phone", null);
        if (TextUtils.isEmpty(cacheKefuPhone))
            cacheKefuPhone = "4000000000";
        return cacheKefuPhone.replace("-", "");
    }

    public String getImei() {
        // Loads the identifier into the static cache lazily. While nothing is saved, the cache
        // stays empty and the preferences are read again on every call.
        if (TextUtils.isEmpty(imei)) {
            String savedImei = appStartPrefs.getString("device_imei", "");
            imei = savedImei;
        }
        return imei;
    }

    /**
     * 保存设备唯一识别码
     *
     * @param imei 设备唯一识别码
     */
    public void setImei(String imei) {
        // Null or empty values are ignored, so a failed lookup cannot wipe out a saved identifier.
        if (!TextUtils.isEmpty(imei)) {
            // Writes the static cache shared by all callers. The preference write uses apply, so
            // the in-memory value is current at once, before the disk write finishes.
            this.imei = imei;
            appStartPrefs.edit().putString("device_imei", imei).apply();
            Logger2.info("Config", "设备唯一识别码：" + imei);
        }
    }

    /**
     * @return 带"客服电话"前缀的客服电话显示文本
     */
    public String getKefuPhoneDisplay() {
        // Keeps the stored hyphens, unlike getKefuPhone. For example, a stored "12-34" becomes
        // "客服电话  12-34", with two spaces after the label.
        String kefuPhone = appStartPrefs.getString("kefu_phone", null);
        String result;
        if (TextUtils.isEmpty(kefuPhone)) {
            result = "客服电话  400-000-0000";
        } else {
            StringBuilder sb = new StringBuilder(kefuPhone);
            sb.insert(0, "客服电话  ");
            result = sb.toString();
        }
        return result;
    }

    public String getKefuPhoneOrDefault() {
        // Returns the stored number unchanged, hyphens included, or the built-in hyphenated
        // default when none is saved.
        String kefuPhone = appStartPrefs.getString("kefu_phone", null);
        if (TextUtils.isEmpty(kefuPhone))
            kefuPhone = "400-000-0000";
        return kefuPhone;
    }

    /**
     * 保存服务器返回的客服相关信息
     *
     * @param desc  客服说明
     * @param phone 客服电话
     * @param url   客服网址
     */
    public void saveKefuInfo(String desc, String phone, String url) {
        // All three values are written together with one apply. A null argument makes putString
        // remove that key, so the matching getter falls back to its default.
        appStartPrefs.edit().putString("kefu_des", desc)
                .putString("kefu_phone", phone).putString("kefu_url", url)
                .apply();

    }

    /**
     * Always returns a new BannerInfo, never null. Its image and link are null when no ad has ever
     * been saved.
     */
    public BannerInfo getStartupAd() {
        BannerInfo info = new BannerInfo();
        info.setImageUrl(appStartPrefs.getString("startup_url_image", null));
        info.setBannerUrl(appStartPrefs.getString("startup_url_link", null));
        return info;
    }

    public void setStartupAd(BannerInfo ad) {
        // A null ad leaves the previously saved ad in place.
        if (ad == null)
            return;
        appStartPrefs.edit()
                .putString("startup_url_image", ad.getImageUrl())
                .putString("startup_url_link", ad.getBannerUrl())
                .apply();

    }

    /**
     * 获取应用程序的版本号
     *
     * @return versionName
     */
    public String getVersionName() {
        // Cached in a static field, so the package lookup runs at most once per process. If the
        // package is not found, the fallback "1.0" is cached as well and the lookup is not tried
        // again.
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (NameNotFoundException e) {
                versionName = "1.0";
                Logger2.error("Config", e);
            }
        }
        return versionName;
    }

    /**
     * @return 当前操作系统版本，形如8.0.0
     */
    public static String getOsVersion() {
        // Build.VERSION.RELEASE is read once and cached, but formatVersion runs on every call.
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return formatVersion(osVersion);
    }

    /**
     * Returns the same Build.MODEL value as getModel.
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 将1或1.2格式的版本号转化为1.0.0或1.2.0的格式
     *
     * @param version 版本号
     * @return 格式化后的版本号
     */
    private static String formatVersion(String version) {
        // split takes a regular expression, so the dot is escaped. Trailing empty segments are
        // dropped, so "8." splits to ["8"] and ends up as "8.0.0".
        String[] versionSegments = version.split("\\.");
        String finalVersion;
        int segmentLength = versionSegments.length;
        if (segmentLength >= 3) {
            finalVersion = String.format("%1$s.%2$s.%3$s",
                    versionSegments[0],
                    versionSegments[1],
                    versionSegments[2]);
        } else {
            // Missing segments are padded with "0": "9" gives "9.0.0" and "8.1" gives "8.1.0". An
            // empty string splits into one empty segment and gives ".0.0".
            String[] newVersion = new String[3];
            for (int i = 0, length = newVersion.length; i < length; ++i) {
                if (i < segmentLength)
                    newVersion[i] = versionSegments[i];
                else
                    newVersion[i] = "0";
            }
            finalVersion =
                    String.format("%1$s.%2$s.%3$s",
                            newVersion[0],
                            newVersion[1],
                            newVersion[2]);
        }
        return finalVersion;
    }

    /**
     * @return 当前设备名，取不到时使用品牌名
     */
    public String getDeviceName() {
        // Build.BRAND is used when Build.DEVICE is empty. The result is cached in a static field,
        // so once it is non-empty later calls skip both reads.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Build.DEVICE;
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Build.BRAND;
        }
        return deviceName;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The brand the device is sold under (Build.BRAND), which may differ from its maker. */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取渠道的source信息
     *
     * @return channel source
     */
    public String getChannelSource() {
        // The channel comes from Utility.getChannel, and an empty result is replaced with the
        // default "1141".
        String partnerNo = Utility.getChannel(context, true);
        if (TextUtils.isEmpty(partnerNo)) {
            partnerNo = "1141";
        }
        String source = userPrefs.getString("SOURCE_KEY", "");
        // SOURCE_KEY only mirrors the current channel. When it is missing or differs, it is
        // overwritten and committed through the shared editor, so the method returns the current
        // channel rather than an older stored one. For example, with "1141" stored and "2000"
        // current, "2000" is committed and returned.
        if (TextUtils.isEmpty(source) || !partnerNo.equals(source)) {
            userEditor.putString("SOURCE_KEY", partnerNo);
            userEditor.commit();
            source = partnerNo;
        }
        Logger2.debug("Config", "GET source:" + source);
        return source;
    }

    /**
     * 保存authSwitch标识，空值不保存
     *
     * @param authSwitch 标识值
     */
    public void setAuthSwitch(String authSwitch) {
        // Empty values are skipped, so a response without this field keeps the last saved switch.
        if (!TextUtils.isEmpty(authSwitch)) {
            Editor editor = userPrefs.edit();
            editor.putString("authSwitch", authSwitch);
            editor.commit();
        }
    }

    /**
     * @return authSwitch标识，默认为"0"
     */
    public String getAuthSwitch() {
        return userPrefs.getString("authSwitch", "0");
    }

    /**
     * 记录短信验证码获取次数
     */
    public void recordSmsCodeRequest() {
        // Counts SMS code requests in a one-day window of 24*60*60*1000 = 86,400,000 ms, measured
        // from the stored get_sms_code_time.
        long currentTime = System.currentTimeMillis();
        int requestCount = userPrefs.getInt("get_sms_code_count", 0);
        long requestTime = userPrefs.getLong("get_sms_code_time", 0);

        Editor editor = userPrefs.edit();
        // On the first call ever, the time and a count of 1 are put here. Because now minus 0 is
        // more than a day, the last branch below puts the same values again, so the count ends at
        // 1.
        if (requestTime == 0) {
            editor.putLong("get_sms_code_time", currentTime);
            editor.putInt("get_sms_code_count", 1);
        }
        // Second request within the day: the count goes from 1 to 2 and the window start stays
        // where it is.
        if (currentTime - requestTime < 24 * 60 * 60 * 1000
                && (requestCount + 1) < 3) {
            editor.putInt("get_sms_code_count", ++requestCount);
        } else if (currentTime - requestTime < 24 * 60 * 60 * 1000
                && (requestCount + 1) == 3) {
            // Third request within the day: the count becomes 3 and the window start moves to now.
            // The block that isSmsCodeLimited reports therefore lasts a full day from this
            // request.
            editor.putLong("get_sms_code_time", currentTime);
            editor.putInt("get_sms_code_count", ++requestCount);
        } else if (currentTime - requestTime < 24 * 60 * 60 * 1000
                && (requestCount + 1) > 3) {
            // Later requests inside that day only raise the count (4, 5 and so on) and do not move
            // the window start.
            editor.putInt("get_sms_code_count", ++requestCount);
        } else if (currentTime - requestTime >= 24 * 60 * 60 * 1000) {
            // Once a day has passed since the stored time, the window restarts at now with a count
            // of 1.
            editor.putLong("get_sms_code_time", currentTime);
            editor.putInt("get_sms_code_count", 1);
        }
        // Uses its own Editor, not the shared userEditor, and commits synchronously.
        editor.commit();
    }

    /**
     * 判断短信验证码获取次数是否超过指定的次数
     *
     * @return true 超过 false 没有超过
     */
    public boolean isSmsCodeLimited() {
        // Blocked while fewer than 86,400,000 ms have passed since the stored time and at least 3
        // requests are counted. If the third request came at time T, this returns true until T
        // plus one day. With nothing stored the count is 0, so the result is false.
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        int requestCount = userPrefs.getInt("get_sms_code_count", 0);
        long requestTime = userPrefs.getLong("get_sms_code_time", 0);
        if (currentTime - requestTime < 24 * 60 * 60 * 1000
                && requestCount >= 3) {
            result = true;
        }
        return result;
    }

    /**
     * 保存支付宝手机快捷支付返回的保存交易的URI
     *
     * @param uri
     */
    public void setAlipayClientUri(String uri) {
        // Empty URIs are ignored, so getAlipayClientUri returns null until one is saved.
        if (!TextUtils.isEmpty(uri)) {
            Editor editor = userPrefs.edit();
            editor.putString("AlipayClientUri", uri);
            editor.commit();
        }
    }

    /**
     * @return 支付宝手机快捷支付返回的保存交易的URI
     */
    public String getAlipayClientUri() {
        return userPrefs.getString("AlipayClientUri", null);
    }

    /**
     * 通过双重检测锁的单例模式创建Config对象
     *
     * @param context 上下文对象
     * @return Config对象
     */
    public static AppConfig getInstance(Context context) {
        // The first check runs without the lock, so calls after creation return without locking.
        // The second check inside the lock stops two threads that both saw null from each building
        // an instance.
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    // The context argument matters only on the first call. Later calls return the
                    // existing instance whatever context they pass.
                    instance = new AppConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getNormalDomain() {
        // Resolved on every call, so each URL getter built on this method follows changes at once.
        String domain = userPrefs.getString("nomal_domain", "");
        String temp = getTempDomain();
        // Order of choice: a non-empty temporary domain wins whenever the production flag is true
        // (its default), even over a stored domain. Otherwise the stored "nomal_domain" is used,
        // and if that is empty, the built-in host. For example, with the flag false, a temporary
        // domain set and nothing stored, the result is the built-in host.
        if (isProduceEnv() && !TextUtils.isEmpty(temp)) {
            // Logs once for every URL built while a temporary domain is active.
            Logger2.info("Config", "使用临时的网络域名：" + temp);
            domain = temp;
        } else if (TextUtils.isEmpty(domain)) {
            domain = "http://mobile.lottery-app.example";
        }
        return domain;
    }

    public void refreshDomains() {
        // Both snapshots take the same resolved value. They change only when this runs again, from
        // the constructor or from setNormalDomain.
        mainDomain = getNormalDomain();
        backupDomain = getNormalDomain();
    }

    public String getActiveDomain() {
        // Returns the snapshot, not a fresh resolution.
        return mainDomain;
    }

    public void setNormalDomain(String domainCode) {
        // An empty code leaves the stored domain alone, but the snapshots are still refreshed. A
        // call with "" therefore still brings in a new temporary domain or environment flag.
        if (!TextUtils.isEmpty(domainCode)) {
            userEditor.putString("nomal_domain", domainCode);
            userEditor.commit();
        }
        refreshDomains();
    }

    /**
     * @return 数据请求接口的地址
     */
    public String getDataDomain() {
        // Same order of choice as getNormalDomain, but the stored value is "data_domain" in
        // AppStartInfo. It is read on every call and no setter in this class writes it.
        String dataDomain = appStartPrefs.getString("data_domain", "");
        String temp = getTempDomain();
        if (isProduceEnv() && !TextUtils.isEmpty(temp)) {
            Logger2.info("Config", "使用临时的网络域名：" + temp);
            dataDomain = temp;
        } else if (TextUtils.isEmpty(dataDomain)) {
            dataDomain = "http://mobile.lottery-app.example";
        }
        return dataDomain;
    }

    public String getTempDomain() {
        // Turns a null LormeVio.NetDomain into "", so callers always get a non-null string.
        return TextUtils.isEmpty(LormeVio.NetDomain) ? "" : LormeVio.NetDomain;
    }

    /**
     * @return 动态下发的域名，未下发时返回空字符串
     */
    public String getDongtaiXiafaDomain() {
        return appStartPrefs.getString("dongtaixiafadomain", "");
    }

    /**
     * @return 动态下发的接口名称，未下发时返回空字符串
     */
    public String getDongtaiXiafaInterface() {
        return appStartPrefs.getString("dongtaixiafajiekou", "");
    }

    /**
     * @return 是否是生产环境，是时优先使用临时的网络域名
     */
    public boolean isProduceEnv() {
        // Defaults to true, so on a fresh install a temporary domain takes over both
        // getNormalDomain and getDataDomain.
        return userPrefs.getBoolean("is_produce_env", true);
    }

    public void setProduceEnv(boolean isProduceEnv) {
        // apply writes in the background. mainDomain and backupDomain keep their old value until
        // refreshDomains runs.
        userPrefs.edit().putBoolean("is_produce_env", isProduceEnv).apply();
    }

    /**
     * 保存充值的金额
     *
     * @param rechargeMoney
     */
    public void setRechargeMoney(String rechargeMoney) {
        Editor local = userPrefs.edit();
        // putString with null removes the key, so passing null has the same effect as
        // clearRechargeMoney.
        local.putString("rechargeMoney", rechargeMoney);
        local.commit();
    }

    /**
     * @return 保存的用户充值金额
     */
    public String getRechargeMoney() {
        return userPrefs.getString("rechargeMoney", null);
    }

    /**
     * 清除当次充值金额
     */
    public void clearRechargeMoney() {
        // The amount stays stored until this is called. The same holds for the order id and the
        // WeChat AppId below.
        if (userPrefs.contains("rechargeMoney")) {
            Editor local = userPrefs.edit();
            local.remove("rechargeMoney");
            local.commit();
        }
    }

    /**
     * 保存充值的订单标识
     *
     * @param rechargeOrder
     */
    public void setRechargeOrder(String rechargeOrder) {
        Editor local = userPrefs.edit();
        // Kept until clearRechargeOrder. getRechargeOrder returns null when nothing is stored.
        local.putString("rechargeOrder", rechargeOrder);
        local.commit();
    }

    /**
     * @return 保存的充值订单标识
     */
    public String getRechargeOrder() {
        return userPrefs.getString("rechargeOrder", null);
    }

    /**
     * 清除充值的订单标识
     */
    public void clearRechargeOrder() {
        if (userPrefs.contains("rechargeOrder")) {
            Editor local = userPrefs.edit();
            local.remove("rechargeOrder");
            local.commit();
        }
    }

    /**
     * 保存当次微信充值的AppId
     *
     * @param weixinAppId
     */
    public void setWeixinAppId(String weixinAppId) {
        Editor local = userPrefs.edit();
        // Kept until clearWeixinAppId. getWeixinAppId returns null when nothing is stored.
        local.putString("weixinAppId", weixinAppId);
        local.commit();
    }

    /**
     * @return 当次微信充值的AppId
     */
    public String getWeixinAppId() {
        return userPrefs.getString("weixinAppId", null);
    }

    /**
     * 清除当次微信充值的AppId
     */
    public void clearWeixinAppId() {
        if (userPrefs.contains("weixinAppId")) {
            Editor local = userPrefs.edit();
            local.remove("weixinAppId");
            local.commit();
        }
    }

    public String getLotteryInfoUrl() {
        return getNormalDomain() + "/trade/lotteryInfo.go";
    }

    public String getTradeInfoUrl() {
        // Ends with "gid=", so the caller appends the game id.
        return getNormalDomain() + "/trade/info.go?gid=";
    }

    public String getLotteryResultsUrl() {
        // Math.random makes every call's URL different (for example "rn=0.4821..."), so a cache
        // keyed on the URL cannot return an earlier response.
        return getNormalDomain() + "/data/app/lottery_results2.xml?rn=" + Math.random();
    }

    public String getTradeListUrl() {
        return getNormalDomain() + "/trade/list.go";
    }

    public String getTradeDetailUrl() {
        return getNormalDomain() + "/trade/detail.go";
    }

    public String getPcastUrl() {
        // Built on the backupDomain snapshot, so it follows domain changes only after
        // refreshDomains.
        return backupDomain + "/trade/pcast.go?gid=";
    }

    public String getJcastUrl() {
        return backupDomain + "/trade/jcast.go?gid=";
    }

    public String getPcastAltUrl() {
        // Returns the same string as getPcastUrl.
        return backupDomain + "/trade/pcast.go?gid=";
    }

    public String getJczqDgpUrl() {
        // Ends with "?", so the caller appends its own query parameters.
        return backupDomain + "/trade/jczq/project_dgp.go?";
    }

    public String getJclqDgpUrl() {
        return backupDomain + "/trade/jclq/project_dgp.go?";
    }

    public String getJcastQueryUrl() {
        return backupDomain + "/trade/jcast.go?";
    }

    public String getZcastUrl() {
        return backupDomain + "/trade/zcast.go?gid=";
    }

    public String getZcastNewUrl() {
        return backupDomain + "/trade/zcastnew.go?gid=";
    }

    public String getQuerysUrl() {
        return getNormalDomain() + "/trade/querys.go?gid=";
    }

    public String getMLotteryUrl() {
        return getNormalDomain() + "/user/mlottery.go";
    }

    public String getQueryTeamUrl(String tid) {
        // The tid is inserted as given and followed by a random rn value. A tid of "12" gives
        // ".../queryteam.go?tid=12&rn=0.37...".
        return getNormalDomain() + "/trade/queryteam.go?tid=" + tid + "&rn=" + Math.random();
    }

    public String getZfbTokenPayUrl() {
        // Uses the backupDomain snapshot.
        return backupDomain + "/user/zfbwap_android_token_pay.go";
    }

    public String getDallanexCardListUrl() {
        return getNormalDomain() + "/user/get_dallanex_card_list.go";
    }

    public String getCheckBankCardBinUrl() {
        return getNormalDomain() + "/user/check_bankcard_bin.go";
    }

    public String getRechargeRoutingUrl() {
        return getNormalDomain() + "/user/recharge_routing.go";
    }

    public String getAddMoneyUrl() {
        return getNormalDomain() + "/user/addmoney.go";
    }

    public String getSftAgreePaymentUrl() {
        return getNormalDomain() + "/user/sft_app_pay_agreePayment.go";
    }

    public String getJnewAgreePaymentUrl() {
        return getNormalDomain() + "/user/jnew_app_pay_agreePayment.go";
    }

    public String getLdysAgreePaymentUrl() {
        return getNormalDomain() + "/user/addmoney_ldys_add_agreePayment.go";
    }

    public String getJdpayAgreeConsumeUrl() {
        return getNormalDomain() + "/user/jdpay_fast_agreeConsume.go";
    }

    public String getRechargeRouteSingleCardUrl() {
        return getNormalDomain() + "/user/rechargeRouteSingleCard.go";
    }

    public String getCheckBankCardInfoUrl() {
        return getNormalDomain() + "/user/check_bank_card_info.go";
    }

    public String getPayAddMoneyUrl() {
        // Same path as getAddMoneyUrl, but built on the backupDomain snapshot instead of a fresh
        // resolution.
        return backupDomain + "/user/addmoney.go";
    }

    public String getQueryRecordUrl() {
        return getNormalDomain() + "/user/queryrecord.go";
    }

    public String getQueryTouzhuQUrl() {
        // Ends with "?" for caller parameters. getQueryTouzhuUrl below gives the same path without
        // it.
        return getNormalDomain() + "/user/querytouzhu.go?";
    }

    public String getQueryTouzhuUrl() {
        return getNormalDomain() + "/user/querytouzhu.go";
    }

    /** The bet list of the plain tabs (all, won, not won), which send no group-buy filter. */
    public String getQueryTouzhuPlainUrl() {
        return getNormalDomain() + "/user/querytouzhu.go";
    }

    public String getQueryAccountUrl() {
        return getNormalDomain() + "/user/queryAccount.go?";
    }

    public String getMRegisterUrl() {
        return getNormalDomain() + "/user/mregister.go";
    }

    public String getMobRegisterCheckUrl() {
        return getNormalDomain() + "/user/mobregisterchk.go";
    }

    public String getMobYzmCheckUrl() {
        return getNormalDomain() + "/user/mobyzmchk.go";
    }

    public String getMobRegisterUrl() {
        return getNormalDomain() + "/user/mobregister.go";
    }

    public String getOpenMobLoginUrl() {
        return getNormalDomain() + "/user/openmoblogin.go";
    }

    public String getCloseMobLoginUrl() {
        return getNormalDomain() + "/user/closemoblogin.go";
    }

    public String getPinfoUrl() {
        return getNormalDomain() + "/trade/pinfo.go";
    }

    public String getNewPinfoUrl() {
        return getNormalDomain() + "/trade/newpinfo.go";
    }

    public String getQviewUrl() {
        return getNormalDomain() + "/trade/qview.go";
    }

    public String getQueryZviewUrl() {
        return getNormalDomain() + "/trade/queryZview.go";
    }

    public String getUserBindUrl() {
        return getNormalDomain() + "/user/userbind.go";
    }

    public String getUserBindYzUrl() {
        return getNormalDomain() + "/user/userbindyz.go";
    }

    public String getUserQueryUrl() {
        return getNormalDomain() + "/user/query.go";
    }

    public String getZcancelUrl() {
        return getNormalDomain() + "/trade/zcancel.go";
    }

    public String getPcancelUrl() {
        return getNormalDomain() + "/trade/pcancel.go";
    }

    public String getTransferUrl() {
        return getNormalDomain() + "/user/transfer.go";
    }

    public String getQueryIdBankBindingUrl() {
        return getNormalDomain() + "/user/queryIdBankBinding.go";
    }

    public String getModifyUrl() {
        return getNormalDomain() + "/user/modify.go";
    }

    public String getModifyAltUrl() {
        return getNormalDomain() + "/user/modify.go";
    }

    public String getForgetPwdUrl() {
        return getNormalDomain() + "/user/forgetpwd.go";
    }

    public String getIdBankBindUrl() {
        return getNormalDomain() + "/user/idbankbind.go";
    }

    public String getConfirmBankCardUrl() {
        return getNormalDomain() + "/user/confirmBankCard.go";
    }

    public String getCheckApplyEligibleUrl() {
        return getNormalDomain() + "/user/checkApplyEligible.go";
    }

    public String getQueryBankCardHistoryUrl() {
        return getNormalDomain() + "/user/querybcardhis.go";
    }

    public String getDrawMoneyUrl() {
        return getNormalDomain() + "/user/drawmoney.go";
    }

    /**
     * @return 版本检查地址，末尾需拼接随机数
     */
    public String getCheckVersionUrl() {
        // Includes the current channel source through getChannelSource, which can commit
        // SOURCE_KEY as a side effect. Channel 1141 gives
        // ".../ckversion.go?qtype=1&come=1141&rn=".
        return getNormalDomain() + "/trade/ckversion.go?qtype=1&come=" + getChannelSource() + "&rn=";
    }

    public String getUserGetPwdUrl() {
        return getNormalDomain() + "/user/usergetpwd.go";
    }

    public String getUserGetPwdYzUrl() {
        return getNormalDomain() + "/user/usergetpwdyz.go";
    }

    public String getStartTradeUrl() {
        return getNormalDomain() + "/trade/start.go";
    }

    public String getHemaiListUrl() {
        return getNormalDomain() + "/trade/hemai_list.go";
    }

    public String getJlistUrl() {
        return getNormalDomain() + "/trade/jlist.go";
    }

    public String getPjoinUrl() {
        return getNormalDomain() + "/trade/pjoin.go";
    }

    public String getPb2gQueryUrl() {
        return getNormalDomain() + "/trade/pb2g.go?bnum=";
    }

    public String getPb2gUrl() {
        return getNormalDomain() + "/trade/pb2g.go";
    }

    public String getPshbdQueryUrl() {
        return getNormalDomain() + "/trade/pshbd.go?bnum=";
    }

    public String getPshbdUrl() {
        return getNormalDomain() + "/trade/pshbd.go";
    }

    public String getZfbAuthInfoUrl() {
        // Built on the mainDomain snapshot rather than a fresh resolution.
        return mainDomain + "/user/appzfbauthinfo.go";
    }

    public String getQueryCastDetailUrl() {
        return getNormalDomain() + "/user/querycastdetail.go";
    }

    public String getZfbFirstBindUrl() {
        return getNormalDomain() + "/user/appzfbfirstbind.go";
    }

    public String getZfbFirstBindNewUrl() {
        return getNormalDomain() + "/user/zfbfirstbindnew.go";
    }

    public String getZfbBindUrl() {
        return getNormalDomain() + "/user/zfbbind2caiyi.go";
    }

    public String getZfbCheckUrl() {
        return getNormalDomain() + "/user/appzfbcheck.go";
    }

    public String getBindMobileUrl() {
        return getNormalDomain() + "/user/bindmobileno2caiyi.go";
    }

    public String getZfbAccountUrl() {
        return getNormalDomain() + "/user/zfbgetcaiyiaccount.go";
    }

    public String getCheckExistUrl() {
        return getNormalDomain() + "/user/checkexist.go";
    }

    public String getUpdatePwdUrl(String oldPwd, String newPwd) {
        return getNormalDomain() + "/user/upatepwd.go";
    }

    public String getUserQueryRandomUrl() {
        // A fixed flag=23 plus a random rnd value, so each call returns a different URL.
        return getNormalDomain() + "/user/query.go?flag=23&rnd=" + Math.random();
    }

    public String getJczqHhUrl() {
        return getNormalDomain() + "/data/app/jczq/new_jczq_hh.xml?rn=" + Math.random();
    }

    public String getQsale5Url() {
        return getNormalDomain() + "/trade/qsale5.go?gid=";
    }

    public String getRedPacketListUrl(int flag, int state, int pageNo, int pageSize) {
        // Flag 1, state 0, page 2 and size 20 give
        // ".../queryRedPacketList.go?flag=1&istate=0&pn=2&ps=20".
        return getNormalDomain() + "/user/queryRedPacketList.go?flag=" + flag + "&istate=" + state + "&pn=" + pageNo
                + "&ps=" + pageSize;
    }

    public String getRedPacketListBaseUrl() {
        return getNormalDomain() + "/user/queryRedPacketList.go";
    }

    public String getUnactivatedRpUrl() {
        return getNormalDomain() + "/user/queryUnactivatedRp.go";
    }

    public String getExpireRedPacketUrl() {
        return getNormalDomain() + "/user/queryExpireRedPacket.go";
    }

    public String getActivateRpUrl() {
        return getNormalDomain() + "/user/activateRp.go";
    }

    public String getRedPacketDetailUrl(String packetId, int pageNo, int pageSize) {
        // packetId "a1", page 1 and size 10 give
        // "...?cupacketid=a1&pn=1&ps=10&flag=31&rnd=0.52...". The flag value is fixed.
        return getNormalDomain() + "/user/queryRedPacketDetail.go?cupacketid=" + packetId + "&pn=" + pageNo + "&ps="
                + pageSize + "&flag=31&rnd=" + Math.random();
    }

    public String getRedPacketDetailBaseUrl() {
        return getNormalDomain() + "/user/queryRedPacketDetail.go";
    }

    public String getPpayUrl() {
        return getNormalDomain() + "/trade/ppay.go";
    }

    public String getJclqHhUrl() {
        return getNormalDomain() + "/data/app/jclq/full_jclq_hh.xml";
    }

    public String getNewBdUrl() {
        return getNormalDomain() + "/data/app/bd/new_bd.xml?rn=" + Math.random();
    }

    public String getQueryZucaiUrl() {
        return getNormalDomain() + "/trade/queryZucai.go";
    }

    public String getAppGonggaoListUrl() {
        return getNormalDomain() + "/news/appgonggao/appgonggaolist.xml";
    }

    public String getIndexDescUrl() {
        return getNormalDomain() + "/data/app/index_desc.xml";
    }

    public String getRankingUrl() {
        return getNormalDomain() + "/trade/ranking.go";
    }

    public String getQguoguanQueryUrl() {
        return getNormalDomain() + "/trade/qguoguan.go?";
    }

    public String getQguoguanUrl() {
        return getNormalDomain() + "/trade/qguoguan.go";
    }

    /**
     * @return 走势图地址
     */
    public String getZstUrl(String code, int query) {
        // Code "abc" and query 30 give ".../data/app/zst/abc/30.xml".
        return getNormalDomain() + "/data/app/zst/" + code + "/" + query
                + ".xml";
    }

    /**
     * @return 11x5走势图地址
     */
    public String getElevenFiveZstUrl(String code,
                                      ElevenFiveActivity.PlayType playType, int query) {
        String url = getNormalDomain() + "/data/app/zst/" + code + "/";
        switch (playType) {
            // qian1, qian2 and qian3 share one file prefix.
            case qian1:
            case qian2:
            case qian3:
                url += "ZHIXUAN_";
                break;
            case qian2zuxuan:
                // The zuxuan prefixes have no trailing underscore, so the query number follows
                // them directly.
                url += "ZX_TWO";
                break;
            case qian3zuxuan:
                url += "ZX_THREE";
                break;
            default:
                url += "ZX_ALL";
                break;
        }
        // With query 50: qian2 gives "ZHIXUAN_50.xml", qian2zuxuan gives "ZX_TWO50.xml", and any
        // type without its own case gives "ZX_ALL50.xml".
        url += query + ".xml";
        return url;
    }

    /**
     * 获取3D 走势图地址
     *
     * @param lotteryType
     * @param playType
     * @param query
     * @return
     */
    public String getThreeDZstUrl(String lotteryType,
                                  ThreeDActivity.TDPlayType playType, int query) {
        String url = getNormalDomain() + "/data/app/zst/" + lotteryType + "/";
        // The four zu types share "zuxuan_". A type without a case adds no prefix, so query 30
        // gives ".../30.xml".
        switch (playType) {
            case zhixuan:
                url += "zhixuan_";
                break;
            case zu3danshi:
            case zu3fushi:
            case zu6:
            case zu6fushi:
                url += "zuxuan_";
                break;
            case zhixuanhezhi:
                url += "hezhi_";
                break;
            default:
                break;
        }
        // zhixuanhezhi with query 30 ends in "hezhi_30.xml".
        url += query + ".xml";
        return url;
    }

    /**
     * 获取快三走势图地址
     *
     * @param lotteryType
     * @param playType
     * @param query
     * @return
     */
    public String getKuaiThreeZstUrl(String lotteryType,
                                     KuaiThreeTrendActivity.AnalyseType playType, int query) {
        String url = getNormalDomain() + "/data/app/zst/" + lotteryType + "/";
        // The santonghao, sanbutonghao and sanlianhao types all map to "STH_". Types without a
        // case add no prefix.
        switch (playType) {
            case lottery:
                url += "JBZS_";
                break;
            case hezhi:
                url += "HZZS_";
                break;
            case santonghaodanxuan:
            case santonghaotongxuan:
                url += "STH_";
                break;
            case sanbutonghao:
                url += "STH_";
                break;
            case erbutonghao:
                url += "EBTHZS_";
                break;
            case ertonghaodanxuan:
            case ertonghaofuxuan:
                url += "ETHZS_";
                break;
            case sanlianhaotongxuan:
                url += "STH_";
                break;
            default:
                break;
        }
        // hezhi with query 100 ends in "HZZS_100.xml".
        url += query + ".xml";
        return url;
    }

    public String getHotUserRankUrl() {
        return getNormalDomain() + "/data/guoguan/paihang/hm_hotuser_00_all.xml";
    }

    /**
     * @return 晒单图片路径
     */
    public String getPuploadUrl() {
        return getNormalDomain() + "/data/pupload/";
    }

    /**
     * @return 合买大厅地址
     */
    public String getHlistUrl() {
        return getNormalDomain() + "/trade/hlist.go";
    }

    /**
     * @return 合买店铺地址
     */
    public String getHuserUrl() {
        return getNormalDomain() + "/trade/huser.go";
    }

    /**
     * @return 合买方案详情网络请求地址
     */
    public String getQtuserUrl() {
        return getNormalDomain() + "/trade/qtuser.go";
    }

    /**
     * @return 标签查询请求地址
     */
    public String getQlabelUrl() {
        return getNormalDomain() + "/trade/qlabel.go";
    }

    /**
     * @return 查询有效用户名
     */
    public String getQueryUrl() {
        return getNormalDomain() + "/user/query.go";
    }

    /**
     * @return 关注明细请求地址
     */
    public String getQautouUrl() {
        return getNormalDomain() + "/user/qautou.go";
    }

    /**
     * @return 发起自动跟单
     */
    public String getAautoUrl() {
        return getNormalDomain() + "/user/aauto.go";
    }

    /**
     * @return 修改用户信息
     */
    public String getModifyInfoUrl() {
        return getNormalDomain() + "/user/modify.go";
    }

    /**
     * @return 红人馆方案查询
     */
    public String getQhmuserUrl() {
        return getNormalDomain() + "/trade/qhmuser.go";
    }

    /**
     * 战绩查询地址
     */
    public String getTqueryUrl() {
        return getNormalDomain() + "/trade/tquery.go";
    }

    /**
     * @return 查询热点方案
     */
    public String getQhotuserUrl() {
        return getNormalDomain() + "/trade/qhotuser.go";
    }

    /**
     * @return 跳转托管中心
     */
    public String getToHmCenterUrl() {
        return getNormalDomain() + "/trade/tohmcenter.go";
    }

    /**
     * @return 请求开奖历史地址
     */
    public String getFateUrl() {
        return getNormalDomain() + "/trade/fate.go";
    }

    /**
     * @param lotteryType
     * @return 某场比赛数据获取
     */
    public String getBdOneRoundDataUrl(String lotteryType) {
        // Starts at -1, so a value that cannot be parsed takes the bd path unless it is empty.
        Integer intlotteryid = -1;
        try {
            // Integer.valueOf throws NumberFormatException for null, "" and non-digits. The
            // exception is only logged and the method carries on.
            intlotteryid = Integer.valueOf(lotteryType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }

        // The Integer is unboxed for each comparison, so == compares values. jc is chosen for a
        // null or empty type and for 70, 72, 90, 91, 92 or 93. So "91" gives jc, while "85" and
        // "abc" give bd.
        if (TextUtils.isEmpty(lotteryType) || intlotteryid == 70
                || intlotteryid == 72 || (intlotteryid >= 90 && intlotteryid <= 93)) {
            return getNormalDomain() + "/qtjsbf/jc/onerounddata/";
        }

        return getNormalDomain() + "/qtjsbf/bd/onerounddata/";
    }

    /**
     * @param lotteryType
     * @return 某场比赛事件路径
     */
    public String getBdOneRoundEventUrl(String lotteryType) {
        // Same parse-and-classify rule as getBdOneRoundDataUrl: null or empty, 70, 72 or 90 to 93
        // pick jc, and everything else picks bd.
        Integer intlotteryid = -1;
        try {
            intlotteryid = Integer.valueOf(lotteryType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(lotteryType) || intlotteryid == 70
                || intlotteryid == 72 || (intlotteryid >= 90 && intlotteryid <= 93)) {
            return getNormalDomain() + "/qtjsbf/jc/oneroundeventdata/";
        }
        return getNormalDomain() + "/qtjsbf/bd/oneroundeventdata/";
    }

    /**
     * 技术统计 小数据
     */
    public String getOneRoundJstjUrl(String lotteryType) {
        // Same jc/bd rule as the methods above.
        Integer intlotteryid = -1;
        try {
            intlotteryid = Integer.valueOf(lotteryType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(lotteryType) || intlotteryid == 70
                || intlotteryid == 72 || intlotteryid >= 90 && intlotteryid <= 93) {
            return getNormalDomain() + "/qtjsbf/jc/oneroundjstjdata/";
        }
        return getNormalDomain() + "/qtjsbf/bd/oneroundjstjdata/";
    }

    /**
     * 统计球员数据地址
     */
    public String getRoundPlayerUrl(String lotteryType) {
        // Same jc/bd rule, here choosing the player-data folder.
        Integer intlotteryid = -1;
        try {
            intlotteryid = Integer.valueOf(lotteryType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(lotteryType) || intlotteryid == 70
                || intlotteryid == 72 || (intlotteryid >= 90 && intlotteryid <= 93)) {
            return getNormalDomain() + "/qtjsbf/jc/roundPlayerdata/";
        }
        return getNormalDomain() + "/qtjsbf/bd/roundPlayerdata/";
    }

    /**
     * zjdata数据地址
     */
    public String getZjDataUrl(String lotteryType) {
        // Same jc/bd rule, but this root sits under /zlk/jsbf/ instead of /qtjsbf/.
        Integer intlotteryid = -1;
        try {
            intlotteryid = Integer.valueOf(lotteryType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(lotteryType) || intlotteryid == 70
                || intlotteryid == 72 || (intlotteryid >= 90 && intlotteryid <= 93)) {
            return getNormalDomain() + "/zlk/jsbf/jc/zjdata/";
        }
        return getNormalDomain() + "/zlk/jsbf/bd/zjdata/";
    }

    /**
     * 欧赔数据地址
     */
    public String getOuDataUrl(String lotteryType) {
        // Same jc/bd rule for the European odds folder.
        Integer intlotteryid = -1;
        try {
            intlotteryid = Integer.valueOf(lotteryType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(lotteryType) || intlotteryid == 70
                || intlotteryid == 72 || intlotteryid >= 90 && intlotteryid <= 93) {
            return getNormalDomain() + "/qtjsbf/jc/oudata/";
        }
        return getNormalDomain() + "/qtjsbf/bd/oudata/";
    }

    /**
     * 赔率亚盘
     */
    public String getYaDataUrl(String lotteryType) {
        // Same jc/bd rule for the Asian handicap folder.
        Integer intlotteryid = -1;
        try {
            intlotteryid = Integer.valueOf(lotteryType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(lotteryType) || intlotteryid == 70
                || intlotteryid == 72 || (intlotteryid >= 90 && intlotteryid <= 93)) {
            return getNormalDomain() + "/qtjsbf/jc/yadata/";
        }
        return getNormalDomain() + "/qtjsbf/bd/yadata/";
    }

    /**
     * sp走势地址，参数未使用，由调用方拼接did
     */
    public String getSptrendUrl(String did) {
        return getNormalDomain() + "/trade/sptrend.go?did=";
    }

    /**
     * tco sp走势地址，参数未使用，由调用方拼接did
     */
    public String getTcoSptrendUrl(String did) {
        return getNormalDomain() + "/trade/tcosptrend.go?did=";
    }

    /**
     * 获取趋势图最新赔率地址
     *
     * @param lotteryType
     * @return
     */
    public String getNewOddsUrl(String lotteryType) {

        // Same jc/bd rule for the newest-odds folder. A value like "70" gives
        // ".../qtjsbf/jc/newodds/".
        Integer intlotteryid = -1;
        try {
            intlotteryid = Integer.valueOf(lotteryType);
        } catch (NumberFormatException e) {
            Log.e("Config", e.toString());
        }
        if (TextUtils.isEmpty(lotteryType) || intlotteryid == 70
                || intlotteryid == 72 || intlotteryid >= 90 && intlotteryid <= 93) {
            return getNormalDomain() + "/qtjsbf/jc/newodds/";
        }
        return getNormalDomain() + "/qtjsbf/bd/newodds/";
    }

    /**
     * @return 点卡充值
     */
    public String getCardChongzhiUrl() {
        return getNormalDomain() + "/user/cardChongzhi.go";
    }

    /**
     * @return 隐藏方案详情地址
     */
    public String getHideZhDetailUrl() {
        return getNormalDomain() + "/trade/hidezhdetail.go";
    }

    /**
     * @return 红包查询地址
     */
    public String getQueryRedPacketUrl() {
        return getNormalDomain() + "/user/queryRedPacket.go";
    }

    /**
     * ai即時更新数据地址
     *
     * @return
     */
    public String getAiUrl() {
        return getNormalDomain() + "/trade/ai.go";
    }

    /**
     * @return 胜负预测地址
     */
    public String getYuceUrl() {
        return getNormalDomain() + "/trade/forecast.go?name=yuce";
    }

    /**
     * @return 热门资讯地址
     */
    public String getAppHotNewsUrl() {
        return getNormalDomain() + "/trade/apphotnews.go";
    }

    /**
     * @return 获取资讯预测的地址
     */
    public String getForecastUrl() {
        return getNormalDomain() + "/trade/forecast.go";
    }

    /**
     * @return 世界杯资讯地址
     */
    public String getWorldcupNewsUrl() {
        return getNormalDomain() + "/trade/worldcupnews.go";
    }

    /**
     * @return 获取签约银行列表地址
     */
    public String getAgreeBankListUrl() {
        return getNormalDomain() + "/user/getuseragreebanklist.go";
    }

    /**
     * @return 获取银行卡信息地址
     */
    public String getBankInfoUrl() {
        return getNormalDomain() + "/user/getbankinfo.go";
    }

    /**
     * @return 充值接口
     */
    public String getAddMoneyBUrl() {
        return getNormalDomain() + "/user/addmoney.go";
    }

    /**
     * @return 银行卡解约地址
     */
    public String getUnagreeBankUrl() {
        return getNormalDomain() + "/user/unagreebank.go";
    }

    /**
     * @return Android有效地址列表地址
     */
    public String getAndroidSiteUrl() {
        // Fixed host that does not depend on any domain setting in this class.
        return "http://hosts.lottery-app.example/caipiao/android-site.xml";
    }

    /**
     * @return 隐藏购买记录地址
     */
    public String getHideBuyRecordUrl() {
        return getNormalDomain() + "/trade/hidebuyrecord.go";
    }

    /**
     * @param name 文件名称
     * @return 应用商店地址
     */
    public String getAppStoreUrl(String name) {
        // The name becomes the file base: "top" gives ".../data/app/appstore/top.xml".
        return getNormalDomain() + "/data/app/appstore/" + name + ".xml";
    }

    /**
     * @return 意见反馈的首页
     */
    public String getFeedbackIndexUrl() {
        return getNormalDomain() + "/user/feedbackindex.go";
    }

    /**
     * @return 意见反馈的列表
     */
    public String getFeedbackListUrl() {
        return getNormalDomain() + "/user/queryfeedbacklist.go";
    }

    /**
     * @return 意见反馈提交的地址
     */
    public String getFeedbackUrl() {
        return getNormalDomain() + "/user/feedback.go";
    }

    /**
     * @return 查询请求地址
     */
    public String getQueryAltUrl() {
        return getNormalDomain() + "/user/query.go";
    }

    /**
     * @return 发现页面请求地址
     */
    public String getDiscoverUrl() {
        return getNormalDomain() + "/user/discover.go";
    }

    /**
     * @return 北单胜负过关数据地址
     */
    public String getSfggUrl() {
        // Random rn value, so each call returns a different URL.
        return getNormalDomain() + "/data/app/bd/sfgg.xml?rn=" + Math.random();
    }

    /**
     * @return 撤单地址
     */
    public String getJcancelUrl() {
        return getNormalDomain() + "/trade/jcancel.go";
    }

    /**
     * @return 胜平负玩法的入口
     */
    public String getJczqWinMatchUrl() {
        return getNormalDomain() + "/trade/jczq/jczq_winmatch.go";
    }

    /**
     * @return 竞彩足球胜平负投注地址
     */
    public String getJczqWinBettingUrl() {
        return getNormalDomain() + "/trade/jczq/jczq_winbetting.go?";
    }

    /**
     * @return 足彩胜平负赛事数据地址
     */
    public String getJczqWinMatchXmlUrl() {
        return getNormalDomain() + "/data/app/jczq/winmatch.xml";
    }

    /**
     * @return 天天翻倍详情
     */
    public String getTtfqDetailUrl() {
        return getNormalDomain() + "/activity/ttfqdetail.go";
    }

    /**
     * @return 天天翻倍
     */
    public String getTtfqUrl() {
        return getNormalDomain() + "/activity/ttfq.go";
    }

    /**
     * @return 天天翻倍报名
     */
    public String getTtfqJoinUrl() {
        return getNormalDomain() + "/activity/ttfqjoin.go";
    }

    /**
     * @return 天天翻倍获取红包
     */
    public String getGetBonusUrl() {
        return getNormalDomain() + "/activity/getBonus.go";
    }

    /**
     * @return onewin赛事数据地址
     */
    public String getOneWinUrl() {
        // Random rn value, so each call returns a different URL.
        return getNormalDomain() + "/data/app/jczq/onewin.xml?rn=" + Math.random();
    }

    /**
     * @return 活动列表
     */
    public String getActivityListUrl() {
        return getNormalDomain() + "/trade/activitylist.go";
    }

    /**
     * Writes the token and app id through the shared editor in a single commit, then calls
     * OrderUtil.sendUserInfoRequest. Because commit is synchronous, both values are stored before
     * that call runs.
     */
    public void saveAtlToken(String token, String appId) {
        final Editor local = userEditor;
        local.putString("ATL_TOKEN", token);
        local.putString("ATL_APPID", appId);
        local.commit();
        OrderUtil.sendUserInfoRequest(context);
    }

    public boolean isAtlBound() {
        String atlToken = userPrefs.getString("ATL_TOKEN", null);
        String atlAppId = userPrefs.getString("ATL_APPID", null);
        // Bound only when both the token and the app id are non-empty. If either is missing, the
        // result is false.
        return !TextUtils.isEmpty(atlToken) && !TextUtils.isEmpty(atlAppId);
    }

    public void clearAtl() {
        // Removes the token, app id and level in one commit. With PREF_USER_LEVEL gone,
        // getUserLevel returns 0, so isLoggedInWithLevel turns false along with isAtlBound.
        loggedIn = false;
        final Editor local = userEditor;
        local.remove("ATL_TOKEN");
        local.remove("ATL_APPID");
        local.remove("PREF_USER_LEVEL");
        local.commit();
    }

    /** The session's access token (ATL_TOKEN); null removes it. */
    public void setSessionToken(String token) {
        final Editor local = userEditor;
        // A null token removes the key instead of storing it. An empty string is stored as it is
        // and still counts as unbound in isAtlBound.
        if (null == token)
            local.remove("ATL_TOKEN");
        else
            local.putString("ATL_TOKEN", token);
        local.commit();
    }

    /** The app id that goes with the session's token (ATL_APPID); null removes it. */
    public void setSessionSecret(String secret) {
        final Editor local = userEditor;
        // A null value removes ATL_APPID. A non-null value is stored and committed at once through
        // the shared editor.
        if (null == secret)
            local.remove("ATL_APPID");
        else
            local.putString("ATL_APPID", secret);
        local.commit();
    }

    /**
     * Logs the user out on this phone: the session (token, app id, user level) is cleared and the
     * way the user logged in (quick, Alipay, WeChat) is forgotten.
     */
    public void logout() {
        // The user id, password and user name are left in Userinfo, so getPushTag still returns
        // the previous user id afterwards.
        clearAtl();
        Utility.setQuickLogin(context, false);
        Utility.setAlipayLogin(context, false);
        Utility.setWeixinLogin(context, false);
    }

    public String getAtlToken() {
        // Defaults to "" when no token is stored, for example after clearAtl or
        // setSessionToken(null).
        return userPrefs.getString("ATL_TOKEN", "");
    }

    public String getAtlAppId() {
        return userPrefs.getString("ATL_APPID", "");
    }

    /**
     * 保存用户的密码
     *
     * @param password
     */
    public void setUserPwd(String password) {
        // TODO 可能的安全隐患 应该换成不可逆的加密方法
        Editor local = userPrefs.edit();
        local.putString("userpwd", password);
        local.commit();
    }

    public void setNewPwd(String newPwd) {
        Editor local = userPrefs.edit();
        local.putString("USER_NEW_PWD", newPwd);
        local.commit();
    }

    public String getNewPwd() {
        return userPrefs.getString("USER_NEW_PWD", null);
    }

    /**
     * 保存用户ID和密码的信息
     *
     * @param userId
     * @param password
     * @param newPwd
     */
    public void saveUserCredentials(String userId, String password, String newPwd) {
        // TODO 可能的安全隐患 应该换成不可逆的加密方法
        Editor local = userPrefs.edit();
        // The three keys are written in one commit, so they change together.
        local.putString("userid", userId);
        local.putString("userpwd", password);
        local.putString("USER_NEW_PWD", newPwd);
        local.commit();
    }

    public void clearUserCredentials() {
        // Removes all three keys in one commit, whether or not they exist.
        userPrefs.edit().remove("USER_NEW_PWD").remove("userpwd").remove("userid").commit();
    }

    /**
     * @return 用户密码
     */
    public String getUserPwd() {
        // TODO 可能的安全隐患 应该换成不可逆的加密方法
        return userPrefs.getString("userpwd", null);
    }

    public void clearUserPwd() {
        // Edits only when the key exists.
        if (userPrefs.contains("userpwd")) {
            Editor local = userPrefs.edit();
            local.remove("userpwd");
            local.commit();
        }
    }

    /**
     * 保存用户ID
     */
    public void setUserId(String userId) {
        Editor local = userPrefs.edit();
        local.putString("userid", userId);
        local.commit();
    }

    /**
     * @return 用户ID
     */
    public String getUserId() {
        // Defaults to null, whereas getPushTag reads the same key with "" as its default.
        return userPrefs.getString("userid", null);
    }

    /**
     * @return 推送的账号标签：上次登录保存的用户ID（新账号登录前，设备仍带着它）
     */
    public String getPushTag() {
        return userPrefs.getString("userid", "");
    }

    public String getLastRechargeValue() {
        // Defaults to "10" when no recharge value has been recorded.
        return userPrefs.getString("LAST_RECHARGE_VALUE", "10");
    }

    public void setLastRechargeValue(String strValue) {
        final Editor local = userEditor;
        local.putString("LAST_RECHARGE_VALUE", strValue);
        local.commit();
    }

    /**
     * 获取用户等级，100为VIP用户
     */
    public int getUserLevel() {
        return userPrefs.getInt("PREF_USER_LEVEL", 0);
    }

    public boolean isVipLevel() {
        // Compares with the VIP level, so any other level, including the default 0, gives false.
        return getUserLevel() == 100;
    }

    public void setUserLevel(int userLevel) {
        final Editor local = userEditor;
        // The commit finishes before the broadcast, so a receiver that reads PREF_USER_LEVEL sees
        // the new level. The intent also carries it as KEY_USER_LEVEL.
        local.putInt("PREF_USER_LEVEL", userLevel);
        local.commit();
        // 用户级别发生变化，发广播
        Intent userLevelChangedIntent = new Intent(
                "com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
        userLevelChangedIntent.putExtra("KEY_USER_LEVEL", userLevel);
        context.sendBroadcast(userLevelChangedIntent);
    }

    public boolean isLoggedInWithLevel() {
        // Needs a bound session and a level of at least 1. Level 0, which is the default and the
        // value after clearAtl, fails.
        return isAtlBound() && (getUserLevel() >= 1);
    }

    public String getMLoginUrl() {
        // Built on the mainDomain snapshot through getActiveDomain.
        return getActiveDomain() + "/user/mlogin.go";
    }

    public String getPrepare4PayUrl() {
        // Built on the backupDomain snapshot.
        return backupDomain + "/user/prepare4Pay.go";
    }

    public String getRegisterCouponUrl() {
        return getNormalDomain() + "/activity/getRegisterCoupon.go";
    }

    public String getRechargeCouponUrl() {
        return getNormalDomain() + "/activity/getRechargeCoupon.go";
    }

    public String getGodRankListUrl() {
        return getNormalDomain() + "/trade/godranklist.go";
    }

    public String getFcastUrl() {
        return getNormalDomain() + "/trade/fcast.go";
    }

    /**
     * 获取共享跟单统计接口地址
     */
    public String getSharedUserUrl() {
        return getNormalDomain() + "/trade/shareduser.go";
    }

    public String getSharedProjUrl() {
        return getNormalDomain() + "/trade/sharedproj.go";
    }

    public String getFollowedUserUrl() {
        return getNormalDomain() + "/trade/followeduser.go";
    }

    /**
     * 数字彩上传图片时的示例图地址
     */
    public String getSdbzUrl() {
        return getNormalDomain() + "/mbhtml/sdbz.html";
    }

    /**
     * 单复式切换单图投注
     */
    public String getMatrixInfosUrl(String singleCode) {
        // The gid is fixed at 01 and the code string is appended as given.
        return getNormalDomain() + "/trade/matrixinfos.go?gid=01&codes=" + singleCode;
    }

    /**
     * 上传图片投注时, 自动拆分号码过滤非法号码接口
     */
    public String getFilterCodeUrl() {
        return getNormalDomain() + "/trade/filtercode.go";
    }

    // ========================= 彩币 begin ===========================================================

    /**
     * 彩币规则
     */
    public String getPointsRuleUrl() {
        return getNormalDomain() + "/user/querypointsrule.go";
    }

    /**
     * 购买彩币
     */
    public String getBuyPointsUrl() {
        return getNormalDomain() + "/user/buypoints.go";
    }

    /**
     * 我的彩币
     */
    public String getMyPointsUrl() {
        return getNormalDomain() + "/user/querymypoints.go";
    }

    // ========================= 彩币 end =============================================================
    public String getCaptchaUrl() {
        return getNormalDomain() + "/img.jo";
    }

    /**
     * 验证码地址，个别域名使用/yzm.yzm
     */
    public String getCaptchaAltUrl() {
        // Compares the resolved domain with two hosts by exact string. Those two get "/yzm.yzm",
        // and every other domain gets "/img.jo", the same as getCaptchaUrl. getNormalDomain is
        // resolved up to three times here.
        return ("http://test.lottery-app.example".equals(getNormalDomain()) || "http://mobile.gs.lottery-app.example".equals(getNormalDomain()))
                ? getNormalDomain() + "/yzm.yzm" : getNormalDomain() + "/img.jo";
    }

    public String getFootMatchUrl() {
        // Getters built on getDataDomain take their host from AppStartInfo's data_domain or from a
        // temporary domain, not from the Userinfo override.
        return getDataDomain() + "/zlk/footMatch.go";
    }

    /**
     * 获取切换的轮次的数据
     */
    public String getChangeRoundUrl() {
        return getDataDomain() + "/trade/changeRound.go";
    }

    /**
     * 篮球赛事数据
     */
    public String getBasketMatchUrl() {
        return getDataDomain() + "/zlk/basketMatch.go";
    }

    /**
     * 已完场数据
     */
    public String getBasketFinishUrl() {
        return getDataDomain() + "/lqzlk/data/mobile/score/finish.xml";
    }

    /**
     * 查询赛事关注
     */
    public String getQueryMatchFollowUrl() {
        return getDataDomain() + "/zlk/queryMatchFollow.go";
    }

    public String getLqjsbfChangeUrl() {
        // Random value in a parameter named random, so each call returns a different URL.
        return getDataDomain() + "/lqjsbf/change/change.xml?random=" + Math.random();
    }

    /**
     * 赛事关注
     */
    public String getMatchFollowUrl() {
        return getDataDomain() + "/zlk/matchFollow.go";
    }

    /**
     * 赛事轮次信息
     */
    public String getRoundInfoUrl() {
        return getDataDomain() + "/trade/roundInfo.go";
    }

    /**
     * @return 用户换卡申请接口
     */
    public String getApplyModifyBankCardUrl() {
        return getNormalDomain() + "/user/applyModifyBankCard.go";
    }

    public String getZuiqiuduiUrl() {
        return getNormalDomain() + "/trade/zuiqiudui.go";
    }

    /**
     * @return 排序说明接口
     */
    public String getDescUrl() {
        return getNormalDomain() + "/data/app/desc.xml";
    }

    /**
     * @return 微信注册地址
     */
    public String getWechatRegisterUrl() {
        return getNormalDomain() + "/wechat/registerUsernew.go";
    }

    /**
     * @return 微信修改密码接口
     */
    public String getWechatUpdatePwdUrl() {
        return getNormalDomain() + "/wechat/upatepwd.go";
    }

    /*
     * @return 微信登录接口
     * */
    public String getWechatLoginUrl() {
        return getNormalDomain() + "/wechat/loginnew.go";
    }

    /**
     * @return 微信绑定手机接口
     */

    public String getWechatBindMobileUrl() {
        return getNormalDomain() + "/wechat/bindmobileno2caiyi.go";
    }

    /*
     * @手机绑定用户接口
     * */
    public String getWechatMobileBindUrl() {
        return getNormalDomain() + "/wechat/getmobilebindaccount.go";
    }

    /**
     * @return 微信注册地址
     */
    public String getWechatRegisterNewUrl() {
        return getNormalDomain() + "/wechat/registerUserNew.go";
    }

    /**
     * 随机用户昵称
     */
    public String getRandomNameUrl() {
        return getNormalDomain() + "/user/random_name.go";
    }


    /**
     * 微信绑定微信地址
     * @return
     */
    public String getWechatBindWxUrl(){
        return getNormalDomain() + "/wechat/bindWx2Lormevio.go";
    }

    public String getTribeInfoUrl() {
        return getNormalDomain() + "/trade/tribeinfo.go";
    }

    public String getChatFilterUrl() {
        return getNormalDomain() + "/trade/chatfilter.go";
    }

    public String getHmzhRemindUrl() {
        return getNormalDomain() + "/trade/hmzhremind.go";
    }

    public String getYourGradeUrl() {
        return getNormalDomain() + "/trade/getyourgrade.go";
    }

    public String getRechargeChannelUrl() {
        // Values 0 and 1, and any value without its own case, fall to the default user-agreement
        // URL. 2, 4 and 5 each pick their own UrlConfig URL. For example, 3 takes the default.
        int partner = Utility.getAppType();
        switch (partner) {
            case 0:
            case 1:
            default:
                return UrlConfig.userAgreementUrl;
            case 2:
                return UrlConfig.registerHelperHlUrl;
            case 4:
                return UrlConfig.registerHelperDfwUrl;
            case 5:
                return UrlConfig.lhwUserAgreementUrl;
        }
    }

    /**
     * @return 根据登陆用户获取提现手续费
     */
    public String getCkDrawMoneyPoundageUrl() {
        return getNormalDomain() + "/user/ckdrawmoneypoundage.go";
    }

    public String getZjUrl(String period) {
        // The period fills %s: "p1" gives ".../lqzlk/data/mobile/zj/p1.xml".
        return String.format(getDataDomain() + "/lqzlk/data/mobile/zj/%s.xml", period);
    }

    public String getYaUrl(String period) {
        return String.format(getDataDomain() + "/lqzlk/data/mobile/ya/%s.xml", period);
    }

    public String getDxUrl(String period) {
        return String.format(getDataDomain() + "/lqzlk/data/mobile/dx/%s.xml", period);
    }

    public String getOuUrl(String period) {
        return String.format(getDataDomain() + "/lqzlk/data/mobile/ou/%s.xml", period);
    }

    public String getOuDetailUrl(String series, String scheduleID) {
        // Series "s" and schedule "9" give ".../detail/ou/s_9.xml".
        return String.format(getDataDomain() + "/lqzlk/data/mobile/detail/ou/%s_%s.xml", series, scheduleID);
    }

    public String getYzDetailUrl(String series, String scheduleID) {
        return String.format(getDataDomain() + "/lqzlk/data/mobile/detail/yz/%s_%s.xml", series, scheduleID);
    }

    public String getDxDetailUrl(String series, String scheduleID) {
        return String.format(getDataDomain() + "/lqzlk/data/mobile/detail/dx/%s_%s.xml", series, scheduleID);
    }

    public String getBasketScoreUrl() {
        return getDataDomain() + "/zlk/basketScore.go";
    }

    public String getPkUrl(String period) {
        return String.format(getDataDomain() + "/lqzlk/data/mobile/score/pk/%s.xml", period);
    }

    public String getScoreCountUrl(String period) {
        // The random value is joined into the format pattern before formatting, so "p1" gives
        // ".../count/p1.xml?random=0.61...".
        return String.format(getDataDomain() + "/lqzlk/data/mobile/score/count/%s.xml?random=" + Math.random(), period);
    }

    /**
     * 更新篮球的所有盘口
     *
     * @return
     */
    public String getLqMobileUrl() {
        return getDataDomain() + "/lqzlk/mobile.do";
    }

    /**
     * @return 足球直播数据地址
     */
    public String getFootLiveUrl() {
        return getDataDomain() + "/newzqzlk/footlive.do";
    }

    /**
     * @return 银行充值列表
     */
    public String getRechargeListUrl() {
        return getNormalDomain() + "/user/get_recharge_list.go";
    }

    /**
     * 计算充值费率
     */
    public String getRechargeRateUrl() {
        return getNormalDomain() + "/user/calucate_recharge_rate.go";
    }

    public String getDeleteSignCardUrl() {
        return getNormalDomain() + "/user/delete_sign_card.go";
    }

    public String getAddMoneyQUrl() {
        return getNormalDomain() + "/user/addmoney.go?";
    }

    /**
     * 新提现使用的查询接口
     */
    public String getNewQueryIdBankBindingUrl() {
        return getNormalDomain() + "/user/newQueryIdBankBinding.go";
    }

    /**
     * 提现验证接口
     */
    public String getCheckDrawMoneyValidityUrl() {
        return getNormalDomain() + "/user/checkDrawMoneyValidity.go";
    }

    /**
     * 新提现提交的接口
     */
    public String getNewDrawMoneyUrl() {
        return getNormalDomain() + "/user/newdrawmoney.go";
    }

    /**
     * 更换绑定银行卡查询可用银行卡的接口
     */
    public String getChangeBindBankCardUrl() {
        return getNormalDomain() + "/user/queryChangeBindBankCard.go";
    }


    /**
     * 查询银行支行接口
     */
    public String getQuerySubBankUrl() {

        return getNormalDomain() + "/user/querySubBank.go";
    }

    /**
     * 获取提现银行开户行
     *
     * @return
     */
    public String getDrawMoneyBankUrl() {

        // Random value, so each call returns a different URL.
        return getNormalDomain() + "/news/ad/drow_money_bank.xml?random=" + Math.random();
    }

    /**
     * 新的身份与银行卡绑定接口
     */
    public String getNewIdBankBindUrl() {
        return getNormalDomain() + "/user/new_id_bank_bind.go";
    }

    /**
     * 校验提现银行卡的卡BIN
     *
     * @return
     */
    public String getCheckDrawCardBinUrl() {
        return getNormalDomain() + "/user/checkDrawCardBin.go";
    }

    /**
     * 换卡申请的接口
     */
    public String getNewApplyModifyBankCardUrl() {
        return getNormalDomain() + "/user/newApplyModifyBankCard.go";
    }

    /**
     * 记录充值过程中获取到的错误信息
     */
    public String getRechargeErrorUrl() {
        return getNormalDomain() + "/user/recode_recharge_error_info.go";
    }

    /**
     * 删除充值卡信息
     */
    public String getDeleteRechargeCardUrl() {
        return getNormalDomain() + "/user/delete_recharge_card_info.go";
    }

    public String getBreakdownErrorUrl() {
        return getNormalDomain() + "/user/calculate_breakdown_error.go";
    }

    /**
     * 记录网络错误信息
     *
     * @return
     */
    public String getNetErrorUrl() {
        return getNormalDomain() + "/user/calculate_net_error.go";
    }

    public String getUserPingNetErrorUrl() {
        return getNormalDomain() + "/user/calc_userping_neterror.go";
    }

    /**
     * kd接口
     *
     * @return
     */
    public String getKdUrl() {
        return "http://mobile.lottery-app.example/kd/ ";
    }

    /**
     * 支付宝绑定接口
     *
     * @return
     */
    public String getBindAlipayUrl() {
        return getNormalDomain() + "/user/bing_update_alipay_account.go";
    }

    public String getShowAlipayUrl() {
        return getNormalDomain() + "/user/show_alipay_account_info.go";
    }

    public String getAddMoneyDUrl() {
        return getNormalDomain() + "/user/addmoney.go";
    }

    public String getQsBsDiffUrl() {
        return getNormalDomain() + "/trade/get_qs_bs_diffent.go";
    }

    public String getAddMoneyEUrl() {
        return getNormalDomain() + "/user/addmoney.go";
    }

    public String getPhotUrl(String lotteryId) {
        // The lottery id becomes a folder, and a random suffix makes each call's URL different.
        return getNormalDomain() + "/data/phot/" + lotteryId + "/s.xml?random=" + Math.random();
    }

    public String getMLotteryNewUrl() {
        return getNormalDomain() + "/user/mlotteryNew.go";
    }

    public String getLotteryDetailAltUrl() {
        return getNormalDomain() + "/user/queryLotteryDetail.go";
    }

    public String getMyDiscountUrl() {
        return getNormalDomain() + "/user/myDiscount.go";
    }

    public String getProductFeedbackUrl() {
        return getNormalDomain() + "/user/product_feedback_info.go";
    }

    public String getSetNewPwdUrl() {
        return getNormalDomain() + "/user/setNewPwd.go";
    }

    public String getChangeMobileCheckUrl() {
        return getNormalDomain() + "/user/changeMobileCheck.go";
    }

    public String getSendSmsUrl() {
        return getNormalDomain() + "/user/sendSms.go";
    }

    public String getVerifySmsUrl() {
        return getNormalDomain() + "/user/verifySms.go";
    }

    public String getCheckNickUrl() {
        return getNormalDomain() + "/user/checkUserNick.go";
    }

    public String getUserRegisterUrl() {
        return getNormalDomain() + "/user/userRegister.go";
    }

    public String getForgetPwdNewUrl() {
        return getNormalDomain() + "/user/forgetPwdNew.go";
    }

    public String getSetNewPwdAltUrl() {
        return getNormalDomain() + "/user/setNewPwd.go";
    }

    public String getProductOperationUrl() {
        return getNormalDomain() + "/user/product_opertion_info.go";
    }

    public String getLogoutUrl() {
        return getNormalDomain() + "/user/loginout.go";
    }

    public String getDefaultPwdUrl() {
        return getNormalDomain() + "/user/queryUserDefaultPwd.go";
    }

    public String getPersonalCenterUrl() {
        return getNormalDomain() + "/user/personal_center_info.go";
    }

    public String getUploadPhotoUrl() {
        return getNormalDomain() + "/user/upload_user_photo.go";
    }

    public String getShareGodProjBuyUrl() {
        return getNormalDomain() + "/trade/share_god_proj_buy.go";
    }

    public String getGodShareItemUrl() {
        return getNormalDomain() + "/trade/godShareItem.go";
    }

    public String getShareGodUserListUrl() {
        return getNormalDomain() + "/user/share_god_user_list.go";
    }

    public String getGodProjListUrl() {
        return getNormalDomain() + "/trade/god_proj_list.go";
    }

    public String getShareUserDataUrl() {
        return getNormalDomain() + "/user/share_user_data_list.go";
    }

    public String getShareUserDetailsUrl() {
        return getNormalDomain() + "/user/share_user_details_new.go";
    }

    public String getFgpcastUrl() {
        return getNormalDomain() + "/trade/fgpcast.go";
    }

    public String getGodShareDetailUrl() {
        return getNormalDomain() + "/trade/godShareDetail.go";
    }

    public String getQueryOtherItemUrl() {
        return getNormalDomain() + "/trade/queryOtherItem.go";
    }

    public String getGodFollowListUrl() {
        return getNormalDomain() + "/user/queryGodFollowList.go";
    }

    public String getRebackPhotoStatusUrl() {
        return getNormalDomain() + "/user/reback_user_photo_status.go";
    }

    public boolean isReadModeOn() {
        // Defaults to false when never set. The setters for this and the other switches below
        // write with apply.
        return userPrefs.getBoolean("control_readmode_state", false);
    }

    public void setReadModeOn(boolean readModeOn) {
        userPrefs.edit().putBoolean("control_readmode_state", readModeOn).apply();
    }

    /**
     * 是否关闭充值
     */
    public boolean isRechargeControl() {
        // Defaults to false, meaning recharge is not switched off.
        return userPrefs.getBoolean("control_state_recharge", false);
    }

    /**
     * 设置是否关闭充值
     */
    public void setRechargeControl(boolean rechargeControl) {
        userPrefs.edit().putBoolean("control_state_recharge", rechargeControl).apply();
    }

    /**
     * 是否含有神单功能
     */
    public boolean isShendanControl() {
        return userPrefs.getBoolean("control_state_shendan", false);
    }

    /**
     * 设置是否含有神单功能
     */
    public void setShendanControl(boolean shendanControl) {
        userPrefs.edit().putBoolean("control_state_shendan", shendanControl).apply();
    }

    /**
     * 是否含有点评功能
     */
    public boolean isReviewControl() {
        return userPrefs.getBoolean("control_state_review", false);
    }

    /**
     * 设置是否含有点评功能
     */
    public void setReviewControl(boolean reviewControl) {
        userPrefs.edit().putBoolean("control_state_review", reviewControl).apply();
    }

    public String getAllBanWord() {
        // Null when no word list has been saved.
        return userPrefs.getString("all_ban_word", null);
    }

    public void setAllBanWord(String allBanWord) {
        userPrefs.edit().putString("all_ban_word", allBanWord).apply();
    }

    // /////////////////////////////////// 主界面相关 ///////////////////////////////////
    public String getNewDiscoverUrl() {
        return getNormalDomain() + "/user/new_discover.go";
    }

    public String getLotteryHomepageUrl() {
        return getNormalDomain() + "/user/lottery_homepage.go";
    }

    public String getStartupUrl() {
        return getNormalDomain() + "/user/startup.go";
    }

    public String getCheckVersionAdUrl() {
        return getNormalDomain() + "/trade/ckversionAD.go";
    }

    public String getCheckBankCardUrl() {
        return getNormalDomain() + "/user/check_bank_card.go";
    }

    public String getRechargeRouteNewUrl() {
        return getNormalDomain() + "/user/rechargeRouteNew.go";
    }

    public String getUserRechargeCardListUrl() {
        return getNormalDomain() + "/user/user_recharge_card_list.go";
    }

    public String getBankCardLimitUrl() {
        return getNormalDomain() + "/user/bankCardLimitInfo.go";
    }

    public String getQueryOrderStatusUrl() {
        return getNormalDomain() + "/user/queryOrderStatus.go";
    }

    public String getSaveActiveDataUrl() {
        return getNormalDomain() + "/user/saveActiveData.go";
    }

    public String getSelectMatchDzUrl() {
        return getNormalDomain() + "/trade/jczq/select_match_dz.go";
    }

    public String getYczsCastUrl() {
        return getNormalDomain() + "/trade/jczq/project_yczs_cast.go?";
    }

    public String getMyRedPacketUrl() {
        return getNormalDomain() + "/user/queryMyRedPacket.go";
    }

    public String getCheckCardNoUrl() {
        return getNormalDomain() + "/user/checkCardNo.go";
    }

    public String getNullXmlUrl() {
        // Random rn value, so each call returns a different URL. The same holds for the jc, bd and
        // lq finish and unfinish getters below.
        return getNormalDomain() + "/qtjsbf/null.xml?rn=" + Math.random();
    }

    public String getJcOddsUrl() {
        return getNormalDomain() + "/qtjsbf/jc/openrounddata/jcodds.xml?rn=" + Math.random();
    }

    public String getBdUnfinishUrl() {
        return getNormalDomain() + "/qtjsbf/bd/openrounddata/unfinish.xml?rn=" + Math.random();
    }

    public String getJcUnfinishUrl() {
        return getNormalDomain() + "/qtjsbf/jc/openrounddata/unfinish.xml?rn=" + Math.random();
    }

    public String getLqUnfinishUrl() {
        return getNormalDomain() + "/lqzlk/data/mobile/score/newdata/unfinish.xml?rn=" + Math.random();
    }

    public String getBdFinishUrl() {
        return getNormalDomain() + "/qtjsbf/bd/openrounddata/finish.xml?rn=" + Math.random();
    }

    public String getJcFinishUrl() {
        return getNormalDomain() + "/qtjsbf/jc/openrounddata/finish.xml?rn=" + Math.random();
    }

    public String getLqFinishUrl() {
        return getNormalDomain() + "/lqzlk/data/mobile/score/newdata/finish.xml?rn=" + Math.random();
    }

    public String getQueryNewMatchFollowUrl() {
        return getNormalDomain() + "/zlk/queryNewMatchFollow.go";
    }

    public String getMatchFollowAltUrl() {
        return getNormalDomain() + "/zlk/matchFollow.go";
    }

    public String getIntelligenceDetailsUrl() {
        return getNormalDomain() + "/user/queryIntelligenceDetails.go";
    }

    public String getCommentIntelligenceUrl() {
        return getNormalDomain() + "/user/commentToIntelligence.go";
    }

    public String getNewReplyUrl() {
        return getNormalDomain() + "/trade/newReply.go";
    }

    public String getFootballTitleUrl() {
        return getNormalDomain() + "/zlk/footballTitleData.go";
    }

    public String getJcZjDataUrl(String scheduleId) {
        // Schedule "100" gives ".../qtjsbf/jc/zjdata/100.xml". Here jc or bd is fixed by the
        // method chosen, not by a game id.
        return String.format(getNormalDomain() + "/qtjsbf/jc/zjdata/%s.xml", scheduleId);
    }

    public String getReplyCommentUrl() {
        return getNormalDomain() + "/user/replyToComment.go";
    }

    public String getPraiseCommentUrl() {
        return getNormalDomain() + "/user/praiseToComment.go";
    }

    public String getReportCommentUrl() {
        return getNormalDomain() + "/user/reportComment.go";
    }

    public String getNewQueryCommentsUrl() {
        return getNormalDomain() + "/trade/newQueryComments.go";
    }

    public String getCommentDetailsUrl() {
        return getNormalDomain() + "/user/queryCommentDetails.go";
    }

    public String getUserPraiseUrl() {
        return getNormalDomain() + "/user/queryUserPraise.go";
    }

    public String getBdZjDataUrl(String scheduleID) {
        return String.format(getNormalDomain() + "/qtjsbf/bd/zjdata/%s.xml", scheduleID);
    }

    public String getJcTeamTechUrl(String scheduleId) {
        return String.format(getNormalDomain() + "/qtjsbf/jc/teamtech/%s.xml", scheduleId);
    }

    public String getBdTeamTechUrl(String scheduleId) {
        return String.format(getNormalDomain() + "/qtjsbf/bd/teamtech/%s.xml", scheduleId);
    }

    public String getJcRoundPlayerUrl(String scheduleId) {
        return String.format(getNormalDomain() + "/qtjsbf/jc/newroundplayerdata/%s.xml", scheduleId);
    }

    public String getBdRoundPlayerUrl(String scheduleId) {
        return String.format(getNormalDomain() + "/qtjsbf/bd/newroundplayerdata/%s.xml", scheduleId);
    }

    public String getJcOddsFileUrl(String companyId, String scheduleId, String gamePanLU) {
        // companyId "3", scheduleId "100" and gamePanLU "x" give ".../jc/odds/3/100.x": the third
        // argument follows a dot.
        return String.format(getNormalDomain() + "/qtjsbf/jc/odds/%s/%s.%s", companyId, scheduleId, gamePanLU);
    }

    public String getBdOddsFileUrl(String companyId, String scheduleId, String gamePanLU) {
        return String.format(getNormalDomain() + "/qtjsbf/bd/odds/%s/%s.%s", companyId, scheduleId, gamePanLU);
    }

    public String getJifUrl(String scheduleId) {
        // Schedule "7" gives ".../zqzlk/jif.html?id=7&from=androidapp&navtype=1". The other two
        // parameters are fixed.
        return String.format(getNormalDomain() + "/zqzlk/jif.html?id=%s&from=androidapp&navtype=1", scheduleId);
    }

    public String getOddsUrl() {
        return getDataDomain() + "/newzqzlk/odds.do";
    }

    public String getZfparamUrl() {
        return getNormalDomain() + "/user/zfparam.go";
    }

    public String getZfbWapPayUrl() {
        return getNormalDomain() + "/user/zfbwapAndroid_index.go";
    }

    public String getUploadLoginInfoUrl() {
        return getNormalDomain() + "/user/uploadLoginInfo.go";
    }

    /** Draw details of a game, the gid appended: the live trend screens read them. */
    public String getLotteryDetailUrl() {
        // Ends with "gid=", so the caller appends the game id.
        return getNormalDomain() + "/trade/detail.go?gid=";
    }

    public String getFootballOngoingMatchUrl() {
        // Same file as getJcUnfinishUrl but without the random rn suffix, so repeated calls give
        // the same URL.
        return getNormalDomain() + "/qtjsbf/jc/openrounddata/unfinish.xml";
    }

    public String getFootballFinishedMatchUrl() {
        return getNormalDomain() + "/qtjsbf/jc/openrounddata/finish.xml";
    }

    public String getBjdcOngoingMatchUrl() {
        return getNormalDomain() + "/qtjsbf/bd/openrounddata/unfinish.xml";
    }

    public String getBjdcFinishedMatchUrl() {
        return getNormalDomain() + "/qtjsbf/bd/openrounddata/finish.xml";
    }

    public String getBasketballOngoingMatchUrl() {
        return getNormalDomain() + "/lqzlk/data/mobile/score/newdata/unfinish.xml";
    }

    public String getBasketballFinishedMatchUrl() {
        return getNormalDomain() + "/lqzlk/data/mobile/score/newdata/finish.xml";
    }

    public String getFollowMatchUrl() {
        return getNormalDomain() + "/zlk/queryNewMatchFollow.go";
    }

    /** The match-data root of a game: jc for the jingcai football games, bd for the others. */
    private String qtjsbfUrl(String lotteryType) {
        // Commas on both sides make each id match exactly: "91" finds ",91,", while "9" or "7"
        // match nothing even though they appear inside longer ids. Null or empty also gives jc.
        boolean jc = TextUtils.isEmpty(lotteryType) || ",70,72,90,91,92,93,".contains("," + lotteryType + ",");
        return getNormalDomain() + (jc ? "/qtjsbf/jc/" : "/qtjsbf/bd/");
    }

    public String getSpfUrl(String lotteryType) {
        // "70" gives ".../qtjsbf/jc/sp/spf/" and "85" gives ".../qtjsbf/bd/sp/spf/".
        return qtjsbfUrl(lotteryType) + "sp/spf/";
    }

    public String getRqUrl(String lotteryType) {
        return qtjsbfUrl(lotteryType) + "sp/rqspf/";
    }

    /** Root of the odds-detail files; the OP/YZ/DX/KL folders sit under it. */
    public String getOddsBaseUrl(String lotteryType) {
        // No trailing slash, so the caller adds "/" before the folder name.
        return qtjsbfUrl(lotteryType) + "oddsdetail";
    }

    public String getPbpUrl(String lotteryType) {
        return qtjsbfUrl(lotteryType) + "pbp/";
    }

    /** Set by the start-up config when this client should report its login info. */
    public String getVersionUpdate() {
        // "" when the start-up config has not set it.
        return appStartPrefs.getString("version_update", "");
    }

    /** Whether a follower may cancel a group-buy share; the start-up config may switch it off. */
    public boolean isCancelGendanEnabled() {
        // Defaults to true, so cancelling stays allowed until the start-up config stores false.
        return appStartPrefs.getBoolean("control_state_cancel_gendan", true);
    }

    public void saveUid(String uid) {
        // Written with apply. getUid returns null until a uid is saved.
        userPrefs.edit().putString("uid", uid).apply();
    }

    public String getUid() {
        return userPrefs.getString("uid", null);
    }
}
