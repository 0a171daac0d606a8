/*
 * Bridges JavaScript in a WebView to native screens of the host activity. The page calls one of
 * the exposed clickAndroid overloads or callback_ methods with an integer code and string
 * arguments. The code is turned into an intent, dialog, toast, broadcast, clipboard write or
 * share. Codes 1000 and 1001 start a network request whose result arrives in mHandler, which hides
 * the loading indicator and turns msg.what into a dialog whose button leads to phone binding,
 * identity binding, recharge or registration. The clipboard path answers the page by loading a
 * javascript: URL on the UI thread, and every path shares the activity, config, WebView and the
 * optional package name and title view.
 */
package com.lormevio.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.DingDanActivity;
import com.lormevio.lottery.NewRegisterActivity;
import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.utils.RechargeMoneyLauncher;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.activity.PhoneBindingActivity;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.lottery.user.widget.CustomDialog;
import com.lormevio.net.CodeDispatchRequest;
import com.lormevio.net.ResponseCodeRequest;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;

import java.util.List;

/**
 * The public codes 0 to 13 are the values the page passes as the first argument. 1000 and 1001 are
 * private but are still matched in clickAndroid(int, String), so the page can send them as plain
 * numbers.
 */
public class  AndroidJavaScript {
    /** 投注 */
    public static final int WEB_TYPE_FORCASTTOUZHU = 0;
    /** 重复点赞 */
    public static final int WEB_TYPE_ZANREPEAT = 1;
    /** 点赞成功 */
    public static final int WEB_TYPE_ZANSUCCESST = 2;
    /** 登录 */
    public static final int WEB_TYPE_LOGIN = 3;
    /** 注册 */
    public static final int WEB_TYPE_REGISTOR = 4;
    /** 绑定手机 */
    public static final int WEB_TYPE_BANGDING = 5;
    /** 认证 */
    public static final int WEB_TYPE_RENZHENG = 6;
    /** 充值*/
    public static final int WEB_TYPE_CHONGZHI = 7;
    /** 在线直播 */
    public static final int WEB_TYPE_ZLK_CALLBACK = 8;
    /** 在线直播 页面标题 */
    public static final int WEB_TYPE_ZLK_TITLE = 9;
    /** 分享*/
    public static final int WEB_TYPE_SHARE = 10;
    /** 打开应用*/
    public static final int WEB_TYPE_OPEN_APP = 11;
    /** 下载应用*/
    public static final int WEB_TYPE_DOWNLOAD_APP = 12;
    /** 复制用户名*/
    public static final int WEB_TYPE_COPY_USERNAME = 13;
    /** 5元活动 */
    private static final int WEB_TYPE_ACTIVE_5 = 1000;
    /** 5.5元活动 */
    private static final int WEB_TYPE_ACTIVE_55 = 1001;

    private static final String TAG = "AndroidJavaScript";
    /**
     * Held directly, so mHandler checks isDestroy and isFinishing before using it, because request
     * results can arrive after the screen has closed.
     */
    private BaseActivity mActivity;
    private Context mContext;
    /**
     * Supplies the login app id and token, and the two coupon URLs; result 10000 calls clearAtl on
     * it.
     */
    private AppConfig mConfig;
    /**
     * Optional; while null, title updates sent by the page are dropped.
     */
    private TextView mWebTitle;
    /**
     * Given to both coupon requests. msg.what is treated as a result code and msg.obj as optional
     * message text; each case falls back to a string resource or fixed text when obj is null or
     * empty.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // When the activity is gone, nothing is shown, since a dialog needs a live activity
            // window.
            if (mActivity == null || mActivity.isDestroy() || mActivity.isFinishing()) {
                clear();
                return;
            }
            // Runs before the switch, so the indicator is hidden for every result, including codes
            // with no case.
            mActivity.hideLoadingProgress();
            switch (msg.what) {
                // Fixed text with dialog type -1, whose button opens phone binding without the
                // new-registration flag.
                case 3:
                    showDialog(getString(R.string.acive_need_bandphone), -1);
                    break;
                // A null obj shows nothing at all. An empty string or the literal "null" gives the
                // request-error toast, and any other text gets an OK-only dialog.
                case 2: {
                    if (msg.obj != null) {
                        String text = msg.obj.toString();
                        if (TextUtils.isEmpty(text) || "null".equals(msg.obj.toString())) {
                            showToast(R.string.exception_request_data);
                        } else {
                            showDialog(msg.obj.toString(), DIALOG_TYPE_OK);
                        }
                    }
                    break;
                }
                // Dialog type 1 makes the button open the order screen for recharge.
                case 8: {
                    String msgTitle = msg.obj != null ? msg.obj.toString() : null;
                    if (TextUtils.isEmpty(msgTitle)) {
                        msgTitle = getString(R.string.acive_need_charge);
                    }
                    showDialog(msgTitle, 1);
                    break;
                }
                case 23: {
                    String msgTitle = msg.obj != null ? msg.obj.toString() : null;
                    if (TextUtils.isEmpty(msgTitle)) {
                        msgTitle = getString(R.string.acive_need_charge_success);
                    }
                    showDialog(msgTitle, 0);
                    break;
                }
                // UserCenterFragment.needRefresh is set before the dialog is shown, even when the
                // default text is used.
                case 176: {//新人5元红包领取成功
                    UserCenterFragment.needRefresh = true;
                    String msgTitle = msg.obj != null ? msg.obj.toString() : null;
                    if (TextUtils.isEmpty(msgTitle)){
                        msgTitle = "恭喜您领取新人红包成功，您可以到我的彩票页面查看";
                    }
                    showDialog(msgTitle, 0);
                    break;
                }
                // Dialog type 2 opens identity-card binding.
                case 29: {
                    String msgTitle = msg.obj != null ? msg.obj.toString() : null;
                    if (TextUtils.isEmpty(msgTitle)) {
                        msgTitle = getString(R.string.acive_need_bandphone);
                    }
                    showDialog(msgTitle, 2);
                    break;
                }
                // Dialog type 3 opens phone binding with FLAG_NEW_REG_55.
                case 61: {
                    String msgTitle = msg.obj != null ? msg.obj.toString() : null;
                    if (TextUtils.isEmpty(msgTitle)) {
                        msgTitle = getString(R.string.acive_need_charge_andphone);
                    }
                    showDialog(msgTitle, 3);
                    break;
                }
                // Unlike case 2, registration is opened even when obj is null; only the toast is
                // skipped then. A text of "" or "null" shows the login-again string instead.
                case 10000: {
                    mConfig.clearAtl();
                    if (msg.obj != null) {
                        String message = msg.obj.toString();
                        if (TextUtils.isEmpty(message) || "null".equals(message)) {
                            showToast(getString(R.string.login_again));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    gotoRegister();
                    break;
                }
            }
        }
    };
    /**
     * When set, it replaces the package sent by the page for open-app, and mayReceiveAccount
     * always accepts it.
     */
    private String mPackageName;
    /**
     * Used only by javaScriptCallback to reply to the page.
     */
    private WebView mWebView;

    public AndroidJavaScript(BaseActivity mActivity, WebView webView) {
        this.mActivity = mActivity;
        this.mWebView = webView;
        // The application context is used only by callback_01 to open URLs; all screens are
        // started from mActivity.
        mContext = mActivity.getApplicationContext();
        mConfig = AppConfig.getInstance(mContext);
    }

    public void setPackageName(String pkgName) {
        this.mPackageName = pkgName;
    }
    public void setWebTitle(TextView webTitle) {
        this.mWebTitle = webTitle;
    }
    /**
     * WebView calls JavascriptInterface methods off the UI thread, so view work here must be
     * posted to it. The shared intent carries FLAG_ACTIVITY_NEW_TASK in every branch that uses it.
     */
    @JavascriptInterface
    public void clickAndroid(int type, final String msg) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (type) {
            case WEB_TYPE_FORCASTTOUZHU:
                try {
                    // msg names the lottery type. LotteryLookup maps it to a simple class name,
                    // which is loaded under com.lormevio.lottery by reflection. Any failure,
                    // including an unknown name, is only logged.
                    String name = LotteryLookup.getActivityName(msg);
                    Class<?> cls = null;
                    String activity = "com.lormevio.lottery." + name;
                    cls = Class.forName(activity);
                    intent.setClass(mActivity, cls);
                    intent.putExtra("key_type", msg);
                    intent.putExtra("FLAG_NEEDTOUZHU", true);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                break;
            // msg is ignored; the text is fixed.
            case WEB_TYPE_ZANREPEAT:
                String content = "一小时内无法重复点赞！";
                DialogUtils.showDialogWithAction(mActivity, "温馨提示", content, "确定", null);
                break;
            case WEB_TYPE_ZANSUCCESST:
                Intent mIntent = new Intent("com.lormevio.action.REFRESH_ACTION");
                mActivity.sendBroadcast(mIntent);
                break;
            case WEB_TYPE_LOGIN:
                intent.setClass(mActivity, NewLoginActivity.class);
                intent.putExtra("login_source", 26);
                mActivity.StartActvitiyWithAnim(intent);
                break;
            case WEB_TYPE_REGISTOR:
                intent.setClass(mActivity, NewRegisterActivity.class);
                mActivity.startActivity(intent);
                break;
            // msg selects the extras: "101" sets FLAG_NEW_REG_55, while "102" and "103" pass their
            // own code in FLAG_NEW_REG_55_HAD_DONE. Any other value, null included, marks the web
            // source.
            case WEB_TYPE_BANGDING:
                intent.setClass(mActivity, PhoneBindingActivity.class);
                if ("101".equals(msg)) {
                    intent.putExtra("FLAG_NEW_REG_55", true);
                } else if ("102".equals(msg)) {
                    intent.putExtra("FLAG_NEW_REG_55_HAD_DONE", "102");
                } else if ("103".equals(msg)) {
                    intent.putExtra("FLAG_NEW_REG_55_HAD_DONE", "103");
                } else {
                    intent.putExtra("SOURCE_WEB", true);
                }
                mActivity.startActivity(intent);
                break;
            // Here only "103" marks new registration; every other value marks the web source.
            case WEB_TYPE_RENZHENG:
                intent.setClass(mActivity, IdentityCardBindingActivity.class);
                if ("103".equals(msg)) {
                    intent.putExtra("FLAG_NEW_REG_55", true);
                } else {
                    intent.putExtra("SOURCE_WEB", true);
                }
                mActivity.startActivity(intent);
                break;
            case WEB_TYPE_CHONGZHI:
                // An empty app id routes to login with the order-screen extras (source 21,
                // recharge title) attached. Otherwise msg is passed on as the amount.
                String atlAppId = AppConfig.getInstance(mActivity).getAtlAppId();
                if (TextUtils.isEmpty(atlAppId)) {
                    intent.setClass(mActivity, NewLoginActivity.class);
                    intent.putExtra("login_source", 29);
                    intent.putExtra("key_dingdan_source", 21);
                    intent.putExtra("key_dingdan_title", "充值");
                    intent.putExtra("SOURCE_WEB", true);
                    mActivity.StartActvitiyWithAnim(intent);
                } else {
                    RechargeMoneyLauncher.openRechargeMoney(mActivity, "充值", msg, true);
                }
                break;
            case WEB_TYPE_ZLK_CALLBACK:
                // Returns before starting anything when msg is empty. Otherwise msg is the match
                // id, and the game id is always the fixed string "70".
                if (TextUtils.isEmpty(msg)) {
                    showToast("抱歉,未取得比赛id");
                    return;
                }
                intent.setClass(mActivity, PlayByPlayActivity.class);
                intent.putExtra("from_touzhu", 1);
                intent.putExtra("KEY_MATCH_ID", msg);
                intent.putExtra("KEY_GID", "70");
                mActivity.startActivity(intent);
                break;
            case WEB_TYPE_ZLK_TITLE:
                // The TextView is written inside runOnUiThread because this method is not called
                // on the UI thread.
                if (mWebTitle != null && !TextUtils.isEmpty(msg)) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebTitle.setText(msg);
                        }
                    });
                }
                break;
            case WEB_TYPE_OPEN_APP:
                // A package from setPackageName wins; msg is used only when none was set.
                if(TextUtils.isEmpty(mPackageName)){
                    openApp(msg);
                }else{
                    openApp(mPackageName);
                }
                break;
            case WEB_TYPE_DOWNLOAD_APP:
                Utility.downloadApk(mActivity, msg);
                break;
            // Codes 1000 and 1001 share one rule. When the app id is empty, they toast and open
            // registration. Otherwise they start the request whose result reaches mHandler.
            case WEB_TYPE_ACTIVE_5:
                if (isNotLogin())  {
                    showToast(getString(R.string.register_first));
                    gotoRegister();
                }else {
                    doGetNewUser5();
                }
                break;
            case WEB_TYPE_ACTIVE_55:
                if (isNotLogin())  {
                    showToast(R.string.register_first);
                    gotoRegister();
                } else {
                    doGetNewUser55();
                }
                break;
        }
    }

    /**
     * Only code 13 is handled. callback names a page function that later receives 1 on success or
     * 0 on failure.
     */
    @JavascriptInterface
    public void clickAndroid(int flag, String content, String callback) {
        switch (flag) {
            case WEB_TYPE_COPY_USERNAME:
                copyToClipboard(content,callback);
                break;
        }
    }

    /**
     * Only code 10 is handled. An imageUrl of "x" is shared as "x?froms=app&pkg=" followed by this
     * app's package name.
     */
    @JavascriptInterface
    public void clickAndroid(int type, String title, String info, String imageUrl){
        switch (type) {
            case WEB_TYPE_SHARE:
                String newUrl = imageUrl + "?froms=app&pkg=" + mActivity.getPackageName();
                Utility.share(mActivity, title, info, null, newUrl, 0);
                break;
        }
    }

    /**
     * 打开链接
     */
    @JavascriptInterface
    public void callback_01(String url) {
        // An empty or null url gives a toast instead of opening anything.
        if (TextUtils.isEmpty(url)) {
            showToast("链接为空");
        } else {
            Utility.openUrl(mContext, url);
        }
    }
    
    /**
     * 弹出充值界面
     * @param money 充值金额
     */
    @JavascriptInterface
    public void callback_02(String money) {
        // Unlike type 7 in clickAndroid, no app-id check is made before opening recharge.
        RechargeMoneyLauncher.openRechargeMoney(mActivity, "充值", money, true);
    }
    
    /**
     * 打开链接，预测页未给标题时按链接取标题
     * @param title 标题
     * @param url 链接
     */
    @JavascriptInterface
    public void callback_03(String title, String url) {
        // A title is looked up only when it is empty and the URL is a predict or yuce link. An
        // empty title with any other URL is passed through unchanged.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && (url.contains("/predict/") || url.contains("/yuce/"))) {
            title = getWebTitle(url);
        }
        Utility.openWebPage(mActivity, url, title);
    }

    private String getString(@StringRes int resId) {
        return mActivity.getString(resId);
    }

    private void showToast(CharSequence msg) {
        mActivity.showToast(msg);
    }

    private void showToast(@StringRes int resId) {
        mActivity.showToast(resId);
    }

    /**
     * Login state is judged only by whether AppConfig holds a non-empty app id.
     */
    private boolean isNotLogin() {
        return TextUtils.isEmpty(mConfig.getAtlAppId());
    }

    /**
     * Shared by the activity codes and result 10000; it always sets FLAG_NEW_REG_55.
     */
    private void gotoRegister() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NewRegisterActivity.class);
        intent.putExtra("FLAG_NEW_REG_55", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    private void doGetNewUser5(){
        // With no network, only the no-network dialog appears and no progress is shown. Otherwise
        // the progress shown here is hidden by mHandler when the result arrives.
        if (!Utility.isNetworkAvailable(mActivity)) {
            DialogUtils.showNoNetworkDialog(mActivity);
        } else {
            mActivity.showLoadingProgress();
            String mUrl = mConfig.getRegisterCouponUrl();
            ResponseCodeRequest mRequest = new ResponseCodeRequest(mActivity, mHandler, mUrl);
            mRequest.register2();
        }
    }

    /**
     * Same flow as doGetNewUser5, but it uses the recharge coupon URL and CodeDispatchRequest.
     */
    private void doGetNewUser55() {
        if (!Utility.isNetworkAvailable(mActivity)) {
            DialogUtils.showNoNetworkDialog(mActivity);
        } else {
            mActivity.showLoadingProgress();
            String mUrl = mConfig.getRechargeCouponUrl();
            CodeDispatchRequest mRequest = new CodeDispatchRequest(mActivity, mHandler, mUrl);
            mRequest.register2();
        }
    }

    private void openApp(String packName){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setPackage(packName);
        PackageManager packageManager = mActivity.getPackageManager();
        // Matches launcher activities of the package. An empty or null result shows the not-found
        // toast.
        List<ResolveInfo> launchers = packageManager
                .queryIntentActivities(i, 0);
        // 取第一个启动入口
        if (launchers != null && launchers.size() > 0) {
            // When the package has several launcher activities, only the first returned is
            // started, in a new cleared task.
            String className = launchers.get(0).activityInfo.name;
            Intent startIntent = new Intent();
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startIntent.setClassName(packName, className);
            // The app id and token from AppConfig are attached only when mayReceiveAccount accepts
            // the target package.
            if (mayReceiveAccount(packageManager, packName)) {
                String appId = mConfig.getAtlAppId();
                String token = mConfig.getAtlToken();
                Bundle bundle = new Bundle();
                bundle.putString("appid", appId);
                bundle.putString("token", token);
                startIntent.putExtras(bundle);
            }
            mActivity.startActivity(startIntent);
        } else {
            showToast("找不到应用");
        }
    }

    /**
     * Accepts the configured package name, or a package whose signatures match this app's per
     * checkSignatures; an empty name is refused.
     */
    private boolean mayReceiveAccount(PackageManager pm, String packName) {
        if (TextUtils.isEmpty(packName)) {
            return false;
        }
        if (packName.equals(mPackageName)) {
            return true;
        }
        return pm.checkSignatures(mActivity.getPackageName(), packName) == PackageManager.SIGNATURE_MATCH;
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard(String content ,String callback){
        // API 11 and below use the legacy android.text ClipboardManager, and newer levels use
        // android.content. Both branches reply 1 after setting the text and 0 when the service is
        // null.
        if(Build.VERSION.SDK_INT <= 11) {
            ClipboardManager clipboard=(ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard!=null){
                clipboard.setText(content);
                javaScriptCallback(callback,"1");
            }else{
                javaScriptCallback(callback,"0");
            }
        }else{
            android.content.ClipboardManager clipboard=(android.content.ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard!=null){
                clipboard.setText(content);
                javaScriptCallback(callback,"1");
            }else{
                javaScriptCallback(callback,"0");
            }
        }

    }

    /**
     * Calls the named page function with args as its literal argument: callback "onCopy" with args
     * "1" loads javascript:onCopy(1). WebView must be driven from the UI thread, hence
     * runOnUiThread. A null callback name means no reply is sent.
     */
    private void javaScriptCallback(final String callback,final String args){
        if(callback!=null){
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:"+callback+"("+args+")");
                }
            });
        }
        
    }

    /**
     * Dialog types: -2 and 0 show only OK, and -1 and 3 open phone binding (3 adds the
     * new-registration flag). Type 1 opens recharge orders and 2 opens identity binding; any other
     * value adds no button here.
     */
    private static final int DIALOG_TYPE_OK = -2;
    private void showDialog(final String msgString, int dialogType){
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(mActivity).setTitle("温馨提示").setMessage(msgString);
        switch (dialogType) {
            case DIALOG_TYPE_OK:
                builder.setPositiveButton("确定", null);
                break;
            case -1:
                builder.setPositiveButton("去绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoBindPhone(false);
                    }
                });
                break;
            case 0: 
                builder.setPositiveButton("确定", null);
                break;
            case 1:
                builder.setPositiveButton("去充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoChongzhi();
                    }
                });
                break;
            case 2:
                builder.setPositiveButton("去绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoBindingId();
                    }
                });
                break;
            case 3:
                builder.setPositiveButton("去绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoBindPhone(true);
                    }
                });
                break;
        }
        builder.create().show();
    }

    /**
     * Called from the type -1 and type 3 dialog buttons. isNewReg adds FLAG_NEW_REG_55.
     */
    private void gotoBindPhone(boolean isNewReg) {
        Intent intent = new Intent(mActivity, PhoneBindingActivity.class);
        if (isNewReg){
            intent.putExtra("FLAG_NEW_REG_55", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    private void gotoBindingId() {
        Intent intent = new Intent();
        intent.setClass(mActivity, IdentityCardBindingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * Opens DingDanActivity with source 21 and the recharge title, the same extras that type 7
     * attaches on its login route.
     */
    private void gotoChongzhi(){
        Intent intent = new Intent();
        intent.setClass(mActivity, DingDanActivity.class);
        intent.putExtra("key_dingdan_source", 21);
        intent.putExtra("key_dingdan_title", "充值");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * 根据链接获取标题
     */
    private String getWebTitle(String url){
        // Stays null unless the URL is a predict or yuce link.
        String webTitle = null;
        
        // 预测
        if (url.contains("/predict/") || url.contains("/yuce/")) {
            // The first matching segment wins, in the order listed: ".../predict/dlt/..." gives
            // 超级大乐透. A predict link with no known segment gets 资讯.
            if (url.contains("/ssq/")) {
                webTitle = "双色球";
            } else if (url.contains("/dlt/")) {
                webTitle = "超级大乐透";
            } else if (url.contains("/3d/")) {
                webTitle = "福彩3D";
            } else if (url.contains("/pl3/")) {
                webTitle = "排列三";
            } else if (url.contains("/jczq/")) {
                webTitle = "竞彩足球";
            } else if (url.contains("/jclq/")) {
                webTitle = "竞彩篮球";
            } else if (url.contains("/bjdc/")) {
                webTitle = "北京单场";
            } else if (url.contains("/zc/")) {
                webTitle = "足彩";
            } else {//其它连接
                webTitle = "资讯";
            }
        }
        
        return webTitle;
    }
}
