package com.lormevio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.common.app.BrowserLauncher;
import com.lormevio.common.imageloader.BaseApplication;
import com.lormevio.common.app.IntentLauncher;
import com.lormevio.common.codec.Md5Digest;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.StateFlagData;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.IntroActivity;
import com.lormevio.lottery.LormeVio;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.base.utils.MainTaskHelper;
import com.lormevio.lottery.match.interfaces.OnUMShareReportClickListener;
import com.lormevio.net.HttpSession2;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.LoadingBallProgressDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * The app's shared helpers: device and app info, network state, sizes and soft input, list
 * and text formatting, streams and HTTP sessions, digests and signs, input rules, lottery
 * arithmetic, dialogs, links and customer service, login flags and push tags.
 */
public final class Utility {

    /** Tab names of the number-lottery screens; PAGEJUMP_TAB_POS carries a name, its ordinal is the tab. */
    public enum LOTTERYTAB01 {TOUZHU, HEMAI, KAIJIANG, ZOUSHI, YUCE, WANFA}

    /** Tab names of the high-frequency screens (11x5, K3, SSC, PK3). */
    public enum LOTTERYTAB02 {TOUZHU, KAIJIANG, ZOUSHI, WANFA}

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final int WIN_COLOR = 0xFFE23B3B;
    private static final int DRAW_COLOR = 0xFF2E7DD7;
    private static final int LOSE_COLOR = 0xFF3AA64B;

    private Utility() {
    }

    // ---------------------------------------------------------------- app and device

    /** The build's app type (LormeVio.APP_TYPE): brand, tabs and third-party login follow it. */
    public static int getAppType() {
        return LormeVio.APP_TYPE;
    }

    // The display switches below are each the app type (getAppType): the build decides what its screens show.

    /** Login screen type: 0 offers third-party login, 1 the first-run view without it, others account login only. */
    public static int getLoginType() {
        return getAppType();
    }

    /** 0 shows the share button of the match detail screens. */
    public static int getShareSwitch() {
        return getAppType();
    }

    /** 0 shows the share button of the match information screen. */
    public static int getShareState() {
        return getAppType();
    }

    /** Theme of the DLT screen: 3 leaves out its forecast page. */
    public static int getThemeType() {
        return getAppType();
    }

    /** Colour type of the start screen: 0 and 1 may show its bottom image, 5 a fixed start image. */
    public static int getAppColorType() {
        return getAppType();
    }

    /** Screen type of the SSQ screen: 3 leaves out its forecast page. */
    public static int getScreenType() {
        return getAppType();
    }

    /** Style of the (legacy) buy centre: 5 drops the extra quick-enter list. */
    public static int getBuyCenterStyle() {
        return getAppType();
    }

    /** Display mode of the SFC/R9 screen: 3 leaves out its forecast page. */
    public static int getDisplayMode() {
        return getAppType();
    }

    /** User type (permission) on the BJDC screen: 3 leaves out its forecast page. */
    public static int getUserType() {
        return getAppType();
    }

    /** Visitor type on the SFGG screen: 3 leaves out its forecast page. */
    public static int getVisitorType() {
        return getAppType();
    }

    /** User state on the god person screen: 0 shows its share button. */
    public static int getUserState() {
        return getAppType();
    }

    /** Sport type of the score tab: 10 football only, 11 basketball only, others both. */
    public static int getSportType() {
        return getAppType();
    }

    /** Activity type of the user tab: 10, 11 and 12 show its message entry. */
    public static int getActivityType() {
        return getAppType();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * The channel the apk was built for, read from its market comment ("source_channel", see
     * MarketReader): the source number when source is true, else the channel name. Empty when
     * the apk carries none.
     */
    public static String getChannel(Context context, boolean source) {
        String market = MarketReader.getMarket(context);
        int split = market.indexOf('_');
        if (split < 0) {
            return market;
        }
        return source ? market.substring(0, split) : market.substring(split + 1);
    }

    /** A value of the application's manifest meta-data, or null. */
    public static Object getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The stored device id (IntroActivity saves it), else this device's id. */
    public static String getImei(Context context) {
        String imei = AppConfig.getInstance(context).getImei();
        return TextUtils.isEmpty(imei) ? getDeviceId(context) : imei;
    }

    /** The user's id at the user center (stored at login); null when no user has logged in. */
    public static String getCenterId(Context context) {
        return AppConfig.getInstance(context).getUserId();
    }

    /** The phone's IMEI when it may be read, else the Android id. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /** The WeChat app id: the one the server handed out, else manifest meta-data WEIXIN_APP_ID. */
    public static String getWeixinAppId(Context context) {
        String appId = AppConfig.getInstance(context).getWeixinAppId();
        if (TextUtils.isEmpty(appId)) {
            Object value = getMetaDataValue(context, "WEIXIN_APP_ID");
            appId = value == null ? "" : String.valueOf(value);
        }
        return appId;
    }

    /** Manifest meta-data WEIXIN_APP_SECRET, sent with the WeChat login code. */
    public static String getWeixinAppSecret(Context context) {
        Object value = getMetaDataValue(context, "WEIXIN_APP_SECRET");
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    /** A device that reports a debugger attached or adb enabled counts as risky. */
    public static boolean isRiskDevice(Context context) {
        return android.os.Debug.isDebuggerConnected()
                || Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /** The device's last known location as {longitude, latitude}; null when none is known or location is not allowed. */
    public static String[] getLocation() {
        Context context = BaseApplication.getInstance();
        if (null == context || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (null != location)
                return new String[] { String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()) };
        }
        return null;
    }

    /** The device's own IPv4 address, the city (unknown here, empty) and the time of asking. */
    public static String[] getIpInfo() {
        String ip = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("Utility", e);
        }
        return new String[]{ip, "", formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")};
    }

    /** Screen width in dp. */
    public static int getScreenWidth(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static float measureTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * A formatted number cut after its maxDigits-th digit: spaces do not count, and a trailing one
     * is trimmed.
     */
    public static String cutToDigits(String text, int maxDigits) {
        int keep = 0;
        for (int digits = 0; digits < maxDigits && keep < text.length(); keep++) {
            if (text.charAt(keep) != ' ') digits++;
        }
        return text.substring(0, keep).trim();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp to px, for AbsoluteSizeSpan. */
    public static int toPixelSize(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** The active network's ConnectivityManager type, or -1 with none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** The network type seen at the last connectivity change (-2 before the first). */
    private static int lastNetworkType = -2;

    /**
     * Whether the device's IP should be checked again after a connectivity change: a connection
     * is up and it is another network than the one seen at the last change.
     */
    public static synchronized boolean needCheckIp(Context context) {
        int type = getNetworkType(context);
        boolean changed = type != lastNetworkType;
        lastNetworkType = type;
        return type != -1 && changed;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /** A mobile connection through the CMNET access point. */
    public static boolean isCmnet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && "cmnet".equalsIgnoreCase(info.getExtraInfo());
    }

    /** "WIFI", the mobile subtype name (e.g. "LTE") or else its type name, or "" without a network or a name. */
    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String name = TextUtils.isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
        return name == null ? "" : name;
    }

    private static NetworkInfo activeNetwork(Context context) {
        return NetworkUtil.getConnectivityManager(context).getActiveNetworkInfo();
    }

    public static void openNetworkSettings(Context context) {
        IntentLauncher.startAction(context, Settings.ACTION_WIRELESS_SETTINGS);
    }

    // ---------------------------------------------------------------- soft input and views

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void showSoftInput(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows or hides the field's text cursor. */
    public static void setCursorVisible(EditText editText, boolean visible) {
        editText.setCursorVisible(visible);
    }

    /** Lets the field take focus and typing, or locks it as read-only text. */
    public static void setEditable(EditText editText, boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
        editText.setLongClickable(editable);
    }

    /** Shows the empty view while the adapter is missing or holds nothing. */
    public static void updateEmptyView(Adapter adapter, EmptyView emptyView) {
        showIfEmpty(adapter == null || adapter.isEmpty(), emptyView);
    }

    public static void updateEmptyView(ExpandableListAdapter adapter, EmptyView emptyView) {
        showIfEmpty(adapter == null || adapter.isEmpty(), emptyView);
    }

    private static void showIfEmpty(boolean empty, EmptyView emptyView) {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /** After a group collapses, lays the list out again so it shows the rows still there. */
    public static void adjustListView(Context context, ExpandableListView listView) {
        listView.requestLayout();
        listView.invalidateViews();
    }

    /** Opens a full-screen popup over the anchor's window, fading its backdrop and sliding up its content. */
    public static void showPopup(View anchor, PopupWindow popup, View background, View content) {
        popup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(200);
        background.startAnimation(fade);
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(200);
        content.startAnimation(slide);
    }

    // ---------------------------------------------------------------- text

    /** Colours each 胜 (win), 平 (draw) and 负 (loss) in a team's record; null for no text. */
    public static SpannableString getRecordSpannable(Context context, String record) {
        if (TextUtils.isEmpty(record)) {
            return null;
        }
        SpannableString span = new SpannableString(record);
        for (int i = 0; i < record.length(); i++) {
            char c = record.charAt(i);
            int color = c == '胜' ? WIN_COLOR : c == '平' ? DRAW_COLOR : c == '负' ? LOSE_COLOR : 0;
            if (color != 0) {
                span.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** Head-to-head record "交锋 W胜D平L负" from the jf3/jf1/jf0 counts; empty when none is known. */
    public static void setHistoryRecord(Context context, TextView view, String lose, String draw, String win) {
        if (TextUtils.isEmpty(win) && TextUtils.isEmpty(draw) && TextUtils.isEmpty(lose)) {
            view.setText("");
            return;
        }
        view.setText(getRecordSpannable(context, "交锋" + orZero(win) + "胜" + orZero(draw) + "平" + orZero(lose) + "负"));
    }

    private static String orZero(String count) {
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    /** The name scaled down to keep four characters' width, so long team names fit their cell. */
    public static CharSequence fitText(Context context, TextView view, String text) {
        if (text == null || text.length() <= 4) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(Math.max(0.6f, 4f / text.length())), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Colours a changed odd: red when the new value rose above the old one, green when it fell. */
    public static void markDiff(TextView view, String oldValue, String newValue) {
        try {
            float diff = Float.parseFloat(newValue) - Float.parseFloat(oldValue);
            if (diff > 0) {
                view.setTextColor(WIN_COLOR);
            } else if (diff < 0) {
                view.setTextColor(LOSE_COLOR);
            }
        } catch (NumberFormatException | NullPointerException e) {
            // not numbers: the colour stays
        }
    }

    public static String truncate(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    /** Keeps the first character of a user name and stars the rest, e.g. "张三丰" gives "张**". */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name) || name.length() == 1) {
            return name;
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /** An issue number padded to 3 digits when more than 100 issues are chased, else 2. */
    public static String formatQiNumber(String qi, int maxQi) {
        int width = maxQi > 100 ? 3 : 2;
        StringBuilder sb = new StringBuilder(qi);
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** At most one decimal, e.g. 37.5 or 25. */
    public static String formatFloat(float value) {
        return new DecimalFormat("0.#").format(value);
    }

    // ---------------------------------------------------------------- dates

    /** Re-formats a date text from one pattern to another; the text itself when it does not parse. */
    public static String convertDateFormat(String fromPattern, String toPattern, String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        try {
            return formatDate(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date), toPattern);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatCurrentDate(Context context, String pattern) {
        return formatDate(new Date(), pattern);
    }

    private static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The last 30 days for record queries: {start, end} as yyyy-MM-dd. */
    public static String[] getQueryTimeRange() {
        Calendar calendar = Calendar.getInstance();
        String end = formatDate(calendar.getTime(), "yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        return new String[]{formatDate(calendar.getTime(), "yyyy-MM-dd"), end};
    }

    /**
     * The minute of a running football match, e.g. "23'", from the kick-off (status 1, first
     * half) or second-half start (status 3) to the server time, all "yyyy-MM-dd HH:mm:ss" in
     * GMT+8. Past 45 or 90 minutes it reads "45+'" or "90+'"; "" when a time is missing.
     */
    public static String getMatchTime(Context context, String time, String halfTime, String serverTime, int status) {
        boolean secondHalf = status == 3;
        long start = DateUtils.parseCstDateToMillis(secondHalf ? halfTime : time);
        long now = DateUtils.parseCstDateToMillis(serverTime);
        if (start <= 0 || now <= 0 || (status != 1 && !secondHalf)) {
            return "";
        }
        long minute = Math.max(0, (now - start) / 60000) + (secondHalf ? 46 : 1);
        long end = secondHalf ? 90 : 45;
        return minute > end ? end + "+'" : minute + "'";
    }

    // ---------------------------------------------------------------- streams and sessions

    /** A new HTTP session for one request. */
    public static HttpSession2 createHttpSession(Context context) throws IOException {
        return new HttpSession2(context);
    }

    /** The entity's body, un-gzipped when it came gzip-encoded. */
    public static InputStream getContentStream(HttpEntity entity) throws IOException {
        InputStream gzip = getUngzippedStream(entity);
        return gzip != null ? gzip : entity.getContent();
    }

    /** The un-gzipped body of a gzip-encoded entity, else null. */
    public static InputStream getUngzippedStream(HttpEntity entity) throws IOException {
        Header encoding = entity.getContentEncoding();
        if (encoding != null && encoding.getValue() != null && encoding.getValue().toLowerCase(Locale.US).contains("gzip")) {
            return new GZIPInputStream(entity.getContent());
        }
        return null;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String streamToString(InputStream in) throws IOException {
        return new String(readBytes(in), UTF8);
    }

    /** An asset's text, or "" when it cannot be read. */
    public static String readAssetFile(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return streamToString(in);
        } catch (IOException e) {
            Logger2.error("Utility", e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- digests, signs, params

    /** MD5 of the text as hex, upper-case when asked. Passwords are salted by the callers. */
    public static String digest(String text, boolean upperCase) {
        String hex = Md5Digest.toHex(Md5Digest.digest(text.getBytes(UTF8)));
        return upperCase ? hex.toUpperCase(Locale.US) : hex;
    }

    /** Adds imNo, stime and signmsg = digest("imNo=..&timestamp=..&key=KEY") to the params. */
    public static <T extends List<NameValuePair>> T signParams(Context context, String mobileNo, T params) {
        long now = System.currentTimeMillis();
        params.add(new BasicNameValuePair("imNo", mobileNo));
        params.add(new BasicNameValuePair("stime", String.valueOf(now)));
        params.add(new BasicNameValuePair("signmsg",
                digest("imNo=" + mobileNo + "&timestamp=" + now + "&key=" + SIGN_KEY, false)));
        return params;
    }

    /** Appends the session and client parameters to a URL that ends with "?" or "&". */
    public static void appendCommonParams(Context context, StringBuilder url) {
        AppConfig config = AppConfig.getInstance(context);
        url.append("appversion=").append(getVersionCode(context))
                .append("&source=").append(Uri.encode(config.getChannelSource()))
                .append("&mtype=1&logintype=1");
        if (config.isAtlBound()) {
            url.append("&accesstoken=").append(Uri.encode(config.getAtlToken()))
                    .append("&appid=").append(Uri.encode(config.getAtlAppId()));
        }
    }

    // ---------------------------------------------------------------- input rules

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isEmailValid(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** A real name: two or more Chinese characters, "·" allowed between them. */
    public static boolean isChinese(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]*[\\u4e00-\\u9fa5]");
    }

    public static boolean containsChinese(String text) {
        return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** Any character outside printable ASCII (spaces, Chinese, control characters). */
    public static boolean containsIllegalChar(String text) {
        return text != null && !text.matches("[\\x21-\\x7e]*");
    }

    /** A weak password: one character over and over (111111, aaaaaa). */
    public static boolean isWeakPassword(String text) {
        return text != null && text.matches("(.)\\1*");
    }

    /** Passwords mix letters and digits: both present, nothing else. */
    public static boolean isLetterAndDigit(String text) {
        return text != null && text.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+");
    }

    /** Six or more digits in a row. */
    public static boolean hasConsecutiveDigits(String text) {
        return text != null && text.matches(".*\\d{6,}.*");
    }

    /** User names hold Chinese characters, letters, digits and "_" only. */
    public static boolean isLegalUserName(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5A-Za-z\\d_]+");
    }

    /** A user name's length with each Chinese character counted twice. */
    public static int getUserNameLength(String name) {
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            length += name.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    /** A charge below the minimum is refused with a toast: true means "not allowed". */
    public static boolean isAmountInRange(Context context, int amount, double min) {
        if (amount < min) {
            showToast(context, "充值金额不能少于" + new DecimalFormat("0.##").format(min) + "元");
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- lottery rules

    /** Football, basketball, single-match and 14-match games (the green sports header). */
    public static boolean isFootballLottery(String gid) {
        return isFootballGid(gid) || isBasketball(gid) || (gid != null && gid.matches("8[0-9]"));
    }

    public static boolean isFootballGid(String gid) {
        return LotteryLookup.getBallType(gid) == 1;
    }

    public static boolean isBasketball(String gid) {
        return LotteryLookup.getBallType(gid) == 2;
    }

    /** Project ids are the 2-digit gid, then "HM" for a group buy or "DG" for an own plan. */
    public static boolean isHemai(String hid) {
        return hid != null && hid.length() > 4 && hid.startsWith("HM", 2);
    }

    public static boolean isFangan(String hid) {
        return hid != null && hid.length() > 4 && hid.startsWith("DG", 2);
    }

    /** Games sold by the issue that can be chased over several issues (not the sports games). */
    public static boolean supportsMultiIssue(String gid) {
        return !TextUtils.isEmpty(gid) && !isFootballLottery(gid) && !"10000".equals(gid);
    }

    /** Draws shown with the day of the week: the games drawn on fixed weekdays. */
    public static boolean needsWeekDay(String gid) {
        return ",01,03,07,50,51,52,53,".contains("," + gid + ",");
    }

    /** High-frequency games draw many times a day, so their result rows show no date. */
    public static boolean isDateHidden(String gid) {
        return ",04,06,08,09,10,20,54,55,56,57,58,59,".contains("," + gid + ",");
    }

    /** Single-match orders have no pass-type tip. */
    public static boolean shouldHideDetailTip(String gid) {
        return "73".equals(gid) || "74".equals(gid);
    }

    /** The push tag of a game (as the push settings list them), or the gid itself. */
    public static String getLotteryTag(String gid) {
        String[][] tags = {{"01", "ssq"}, {"50", "dlt"}, {"53", "pls"}, {"52", "plw"}, {"07", "qlc"},
                {"51", "qxc"}, {"03", "fc3d"}};
        for (String[] tag : tags) {
            if (tag[0].equals(gid)) {
                return tag[1];
            }
        }
        return gid;
    }

    /** A draw code such as "1,2,3,4,5,6|7" as its balls: those before "|" red, those after blue. */
    public static ArrayList<StateFlagData> parseOpenCode(String gid, String code) {
        ArrayList<StateFlagData> balls = new ArrayList<>();
        if (!TextUtils.isEmpty(code)) {
            String[] parts = code.split("\\|");
            for (int i = 0; i < parts.length; i++) {
                for (String number : parts[i].split("[,: ]")) {
                    if (!number.isEmpty()) {
                        balls.add(new StateFlagData(number, i == 0));
                    }
                }
            }
        }
        return balls;
    }

    /** Sum over every k-subset of the odds of its product (the m串n maximum); 1 for k = 0. */
    public static double combinationSpSum(List<Float> sps, int k) {
        if (k < 0) {
            return 0;
        }
        double[] sums = new double[k + 1];
        sums[0] = 1;
        for (Float sp : sps) {
            for (int j = k; j >= 1; j--) {
                sums[j] += sums[j - 1] * sp;
            }
        }
        return sums[k];
    }

    /** The smallest product of odds over the k-subsets, or Double.MAX_VALUE when there is none. */
    public static double calMinBonus(List<Float> sps, int k) {
        double min = Double.MAX_VALUE;
        for (Float[] subset : combinations(sps, k)) {
            double product = 1;
            for (Float sp : subset) {
                product *= sp;
            }
            min = Math.min(min, product);
        }
        return min;
    }

    /** Every k-subset of the list, in order; one empty subset for k = 0. */
    public static ArrayList<Float[]> combinations(List<Float> items, int k) {
        ArrayList<Float[]> result = new ArrayList<>();
        if (k >= 0 && k <= items.size()) {
            collect(items, k, 0, new ArrayList<Float>(), result);
        }
        return result;
    }

    private static void collect(List<Float> items, int k, int from, ArrayList<Float> picked, ArrayList<Float[]> out) {
        if (picked.size() == k) {
            out.add(picked.toArray(new Float[k]));
            return;
        }
        for (int i = from; i <= items.size() - (k - picked.size()); i++) {
            picked.add(items.get(i));
            collect(items, k, i + 1, picked, out);
            picked.remove(picked.size() - 1);
        }
    }

    /**
     * Price of a double-colour-ball rotation matrix ("S6E5" 中6保5, "S6E4" 中6保4, "S5E5"
     * 中5保5) over the chosen reds: its tickets times the blues, at 2 yuan a bet. The tickets
     * come from a greedy cover: each combination of winning reds not yet covered adds the first
     * ticket that covers it. 0 for fewer than 7 or more than 16 reds.
     */
    public static int getSpinMoney(String type, int redCount, int blueCount) {
        int matched = "S5E5".equals(type) ? 5 : 6;
        int guaranteed = "S6E4".equals(type) ? 4 : 5;
        if (redCount < 7 || redCount > 16) {
            return 0;
        }
        List<Integer> targets = subsets(redCount, matched);
        List<Integer> candidates = subsets(redCount, 6);
        List<Integer> tickets = new ArrayList<>();
        for (int target : targets) {
            if (!covered(target, tickets, guaranteed)) {
                for (int ticket : candidates) {
                    if (Integer.bitCount(ticket & target) >= guaranteed) {
                        tickets.add(ticket);
                        break;
                    }
                }
            }
        }
        return tickets.size() * blueCount * 2;
    }

    private static boolean covered(int target, List<Integer> tickets, int guaranteed) {
        for (int ticket : tickets) {
            if (Integer.bitCount(ticket & target) >= guaranteed) {
                return true;
            }
        }
        return false;
    }

    /** The k-subsets of the numbers 0..n-1 as bit masks, in lexicographic order of their members. */
    private static List<Integer> subsets(int n, int k) {
        List<Integer> out = new ArrayList<>();
        addSubsets(n, k, 0, 0, out);
        return out;
    }

    private static void addSubsets(int n, int k, int from, int mask, List<Integer> out) {
        if (k == 0) {
            out.add(mask);
            return;
        }
        for (int i = from; i <= n - k; i++) {
            addSubsets(n, k - 1, i + 1, mask | (1 << i), out);
        }
    }

    /** Bank id of a card channel: credit cards (type 3) 2053, debit cards 2052. */
    public static String getBankId(String chargeType, int cardType) {
        return cardType == 3 ? "2053" : "2052";
    }

    /**
     * Pay type (the server's addmoneytype, see AccountAdapter) of a card charged through a channel:
     * LianLian ("1") 2052 for debit cards (type 0, as the channel's card list gives it), 2053 for
     * credit cards; UMPay ("2") 9004; Shengpay ("7") 11; the other quick-pay channels 10.
     */
    public static String getPayType(String chargeType, int cardType) {
        if ("1".equals(chargeType)) {
            return cardType == 0 ? "2052" : "2053";
        }
        return "2".equals(chargeType) ? "9004" : "7".equals(chargeType) ? "11" : "10";
    }

    // ---------------------------------------------------------------- dialogs and toasts

    /** The app's loading dialog; it shows at once, and later show()/dismiss() reuse it. */
    public static ProgressDialog createProgressDialog(Context context) {
        return new LoadingBallProgressDialog(context);
    }

    /** The loading dialog, shown. */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = createProgressDialog(context);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog showLoadingDialog(Context context) {
        return showProgressDialog(context);
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = createProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A message with one button that closes it. */
    public static void showDialog(Context context, String title, CharSequence message, String button) {
        DialogUtils.showDialog(context, title, message, button);
    }

    /** A message whose button, when given an intent, opens it; with finish set it also closes the screen. */
    public static void showAlert(final Activity activity, String title, String message, final boolean finish,
                                 final Intent next) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (next != null) {
                            activity.startActivity(next);
                        }
                        if (finish) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    // ---------------------------------------------------------------- links and screens

    /**
     * Opens a link of the home page, finder and banners. "…?pagetype=Lottery&pageid=GID&pagetab=N
     * &pageextend=PLAY" opens that game's screen on tab N with play PLAY; "…?pagetype=Common
     * &pageid=ID&pageextend=X" opens the page of that id (30-34 the expert pages, 50 the draw
     * results, others as LotteryLookup.getNewsActivity names them); any other link opens in the
     * web screen under the title.
     */
    public static void openLink(Context context, String link, String title) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = Uri.parse(link);
        String pageType = uri.isHierarchical() ? uri.getQueryParameter("pagetype") : null;
        if (TextUtils.isEmpty(pageType)) {
            openWebPage(context, link, title);
            return;
        }
        String pageId = uri.getQueryParameter("pageid");
        String extend = uri.getQueryParameter("pageextend");
        Intent intent = new Intent();
        if ("Lottery".equals(pageType)) {
            String activity = LotteryLookup.getActivityName(pageId);
            intent.setClassName(context, "com.lormevio.lottery." + activity);
            intent.putExtra("key_type", pageId);
            putTab(intent, activity, uri.getQueryParameter("pagetab"));
            if (!TextUtils.isEmpty(extend)) {
                intent.putExtra("PAGEJUMP_LOTTERY_PLAY_POS", extend);
            }
        } else if ("Common".equals(pageType)) {
            if (pageId != null && pageId.matches("3[0-4]")) {
                intent.putExtra("pageid", pageId);
                intent.putExtra("extend", extend);
                MainTaskHelper.handleGodPageIntent(context, intent);
                return;
            }
            String activity = "50".equals(pageId) ? "LotteryResultActivity" : LotteryLookup.getNewsActivity(pageId);
            if (TextUtils.isEmpty(activity)) {
                Logger2.warn("Utility", "no page for link " + link);
                return;
            }
            intent.setClassName(context, "com.lormevio.lottery." + activity);
        } else {
            Logger2.warn("Utility", "unknown page type in " + link);
            return;
        }
        startActivity(context, intent);
    }

    private static void putTab(Intent intent, String activity, String tab) {
        if (TextUtils.isEmpty(tab) || !tab.matches("\\d+") || "0".equals(tab)) {
            return;
        }
        boolean quick = ",ElevenFiveActivity,KuaiThreeActivity,ConstantlyActivity,HappyPoker3Activity,"
                .contains("," + activity + ",");
        Enum<?>[] tabs = quick ? LOTTERYTAB02.values() : LOTTERYTAB01.values();
        int index = Integer.parseInt(tab);
        if (index < tabs.length) {
            intent.putExtra("PAGEJUMP_TAB_POS", tabs[index].name());
        }
    }

    public static void openWebPage(Context context, String url) {
        openWebPage(context, url, null);
    }

    public static void openWebPage(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", url);
        intent.putExtra(WebActivity.WEBPAGE_TITLE, title);
        startActivity(context, intent);
    }

    /** Online customer service in the web screen: the given page, else the configured one. */
    public static void openKefu(Context context, String url) {
        openWebPage(context, TextUtils.isEmpty(url) ? AppConfig.getInstance(context).getKefuUrl() : url, "在线客服");
    }

    public static void openKefu(Context context) {
        openKefu(context, null);
    }

    /** Opens an address outside the app, in the phone's browser (e.g. the online service chat). */
    public static void openUrl(Context context, String url) {
        BrowserLauncher.openUrl(context, url);
    }

    public static void openInBrowser(Context context, String url) {
        BrowserLauncher.openUrl(context, url);
    }

    /** APKs download through the browser. */
    public static void downloadApk(Context context, String url) {
        openInBrowser(context, url);
    }

    /** Dials the customer-service hotline. */
    public static void callServicePhone(Context context) {
        callPhone(context, AppConfig.getInstance(context).getKefuPhoneOrDefault());
    }

    public static void callPhone(Context context, String number) {
        IntentLauncher.dial(context, number);
    }

    public static String getKefuContact(Context context) {
        return AppConfig.getInstance(context).getKefuPhoneOrDefault();
    }

    /** Opens the game's buy screen on its betting tab. */
    public static void startBettingPage(Context context, String gid) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.lormevio.lottery." + LotteryLookup.getActivityName(gid));
        intent.putExtra("key_type", gid);
        intent.putExtra("FLAG_NEEDTOUZHU", true);
        startActivity(context, intent);
    }

    /** Ends a charge flow: balances refresh, the charge screens close, and this one finishes. */
    public static void finishRecharge(Activity activity) {
        activity.sendBroadcast(new Intent("com.lormevio.actin.REFRESHYUEACTION"));
        activity.sendBroadcast(new Intent("com.lormevio.lottery.closechargeactivity"));
        activity.finish();
    }

    /** Closes every screen of the app. */
    public static void exitApp(Activity activity) {
        BaseActivity.clearTask();
        activity.finish();
    }

    /** Closes every screen of the app and starts it again from its start screen. */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        exitApp(activity);
        activity.startActivity(intent);
    }

    /** Drops a finishing screen from the activity stack. */
    public static void releaseActivity(Activity activity) {
        ActivityStackManager.getInstance().removeActivity(activity);
    }

    /** Copies the text; false when the clipboard is not available. */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger2.error("Utility", e);
        }
    }

    // ---------------------------------------------------------------- sharing

    private static final SHARE_MEDIA[] SHARE_PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS};
    private static final String[] SHARE_NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "微博", "短信"};

    /** Lets the user pick a platform and shares the page (or, without a url, the image). */
    public static void share(Context context, String title, String content, UMImage image, String url, int type) {
        share(context, title, content, image, url, null);
    }

    /** As share(), with a "举报" choice that runs the report listener when one is given. */
    public static void share(final Context context, final String title, final String content, final UMImage image,
                             final String url, final OnUMShareReportClickListener report) {
        String[] names = SHARE_NAMES;
        if (report != null) {
            names = java.util.Arrays.copyOf(SHARE_NAMES, SHARE_NAMES.length + 1);
            names[SHARE_NAMES.length] = "举报";
        }
        new AlertDialog.Builder(context).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < SHARE_PLATFORMS.length) {
                    shareTo((Activity) context, SHARE_PLATFORMS[which], title, content, image, url);
                } else {
                    report.onClick();
                }
            }
        }).show();
    }

    private static void shareTo(final Activity activity, SHARE_MEDIA platform, String title, String content,
                                UMImage image, String url) {
        ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                showToast(activity, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                showToast(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                showToast(activity, "分享取消");
            }
        });
        if (TextUtils.isEmpty(url)) {
            action.withText(content).withMedia(image);
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            if (image != null) {
                web.setThumb(image);
            }
            action.withText(content).withMedia(web);
        }
        action.share();
    }

    // ---------------------------------------------------------------- login flags and push

    private static SharedPreferences userPrefs(Context context) {
        return AppConfig.getInstance(context).getUserPrefs();
    }

    private static void putFlag(Context context, String key, boolean value) {
        userPrefs(context).edit().putBoolean(key, value).apply();
    }

    /** Marks a session opened by a third-party quick login. */
    public static void setQuickLogin(Context context, boolean quick) {
        putFlag(context, "LOGIN_QUICK", quick);
    }

    public static void setAlipayLogin(Context context, boolean alipay) {
        putFlag(context, "LOGIN_ALIPAY", alipay);
    }

    public static void setWeixinLogin(Context context, boolean weixin) {
        putFlag(context, "LOGIN_WEIXIN", weixin);
    }

    /** Set while an Alipay quick-login account is sent to set its password; message 46 and a password login clear it. */
    public static void setZfbSettingPwd(Context context, boolean setting) {
        putFlag(context, "ZFB_SETTING_PWD", setting);
    }

    /** The user tab's login state mark, cleared when a login (quick or by password) succeeds. */
    public static void setLoginStateFlag(Context context, boolean flag) {
        putFlag(context, "LOGIN_STATE_FLAG", flag);
    }

    /** A quick login still waiting for its answer (legacy login screen). */
    public static void setQuickLoginPending(Context context, boolean pending) {
        putFlag(context, "QUICK_LOGIN_PENDING", pending);
    }

    /** Whether the login status is still to be shown to the user (legacy login screen). */
    public static void setShowLoginStatus(Context context, boolean show) {
        putFlag(context, "SHOW_LOGIN_STATUS", show);
    }

    /** Whether the stored login has expired; a fresh registration clears it. */
    public static void setLoginExpired(Context context, boolean expired) {
        putFlag(context, "LOGIN_EXPIRED", expired);
    }

    /** Whether the stored account info has expired; a fresh registration clears it. */
    public static void setAccountInfoExpired(Context context, boolean expired) {
        putFlag(context, "ACCOUNT_INFO_EXPIRED", expired);
    }

    /** The settings screen's user mark, cleared on logout. */
    public static void setUserFlag(Context context, boolean flag) {
        putFlag(context, "USER_FLAG", flag);
    }

    /** The settings screen's login mark, cleared on logout. */
    public static void setLoginFlag(Context context, boolean flag) {
        putFlag(context, "LOGIN_FLAG", flag);
    }

    /** Set when the user is sent to set a login password first; cleared on logout. */
    public static void setPwdPromptFlag(Context context, boolean prompt) {
        putFlag(context, "PWD_PROMPT", prompt);
    }

    /** A login finished through the set-name screen (Alipay registration). */
    public static void setLoginState(Context context, boolean state) {
        putFlag(context, "LOGIN_STATE", state);
    }

    /** A quick login finished through the set-name screen (WeChat registration). */
    public static void setQuickLoginState(Context context, boolean state) {
        putFlag(context, "QUICK_LOGIN_STATE", state);
    }

    /** A WeChat login has succeeded. */
    public static void setLoggedIn(Context context, boolean loggedIn) {
        putFlag(context, "LOGGED_IN", loggedIn);
    }

    /** The account was logged out; a WeChat login clears it. */
    public static void setLoggedOut(Context context, boolean loggedOut) {
        putFlag(context, "LOGGED_OUT", loggedOut);
    }

    /** User info still to be fetched again; cleared on logout. */
    public static void setNeedRefreshUserInfo(Context context, boolean refresh) {
        putFlag(context, "NEED_REFRESH_USER_INFO", refresh);
    }

    /** Orders still to be fetched again; cleared on logout. */
    public static void setNeedRefreshOrder(Context context, boolean refresh) {
        putFlag(context, "NEED_REFRESH_ORDER", refresh);
    }

    /** Red packets still to be fetched again; cleared on logout. */
    public static void setNeedRefreshRedPacket(Context context, boolean refresh) {
        putFlag(context, "NEED_REFRESH_RED_PACKET", refresh);
    }

    public static boolean isZfbLogin(Context context) {
        return userPrefs(context).getBoolean("LOGIN_ALIPAY", false);
    }

    public static boolean isWechatLogin(Context context) {
        return userPrefs(context).getBoolean("LOGIN_WEIXIN", false);
    }

    /** Whether the account still has the default password a third-party login gave it. */
    public static void setDefaultPwd(Context context, boolean defaultPwd) {
        putFlag(context, "DEFAULT_PWD", defaultPwd);
    }

    public static boolean needSetPassword(Context context) {
        return userPrefs(context).getBoolean("DEFAULT_PWD", false);
    }

    /** The account that started an Alipay transfer, kept while the payment app is open. */
    public static void saveRechargeUser(Context context, String userName) {
        userPrefs(context).edit().putString("RECHARGE_USER", userName).apply();
    }

    public static void saveUid(String uid, Context context) {
        AppConfig.getInstance(context).saveUid(uid);
    }

    /** Registers the user name as a push tag, so win notices reach this device. */
    public static void updatePushTags(String userName, Context context) {
        if (!TextUtils.isEmpty(userName)) {
            List<String> tags = new ArrayList<>();
            tags.add(userName);
            PushManager.setTags(context.getApplicationContext(), tags);
        }
    }

    /** True once a day: the update info is fetched again when the last check was not today. */
    public static boolean isUpdateInfoOverdue(Context context) {
        String today = formatDate(new Date(), "yyyy-MM-dd");
        SharedPreferences prefs = userPrefs(context);
        if (today.equals(prefs.getString("UPDATE_INFO_DATE", ""))) {
            return false;
        }
        prefs.edit().putString("UPDATE_INFO_DATE", today).apply();
        return true;
    }
}
