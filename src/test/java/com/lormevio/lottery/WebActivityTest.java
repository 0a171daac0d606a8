/*
 * Tests WebActivity and its JavaScript bridge by calling the bridge object registered under the
 * name caiyiandroid directly, as a page's script would. Most tests open a page through
 * Utility.openWebPage, then check where each bridge type leads: the activity started and its
 * extras, a toast, a dialog, a broadcast, the clipboard or a javascript: callback loaded back into
 * the page. Further tests cover the bundled read-mode asset, link routing in the news-tab
 * fragment, the logged-in reward and recharge flows, sharing, and the return from the Alipay app.
 * The backend is set before each test and the login cleared after it.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.lottery.recharge.activity.RechargeMoneyActivity;
import com.lormevio.lottery.recharge.activity.RechargeResultActivity;
import com.lormevio.lottery.recharge.utils.RechargeConfig;
import com.lormevio.lottery.theme.fragment.FragmentWebView;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.activity.PhoneBindingActivity;
import com.lormevio.utils.Utility;
import com.lormevio.webview.AndroidJavaScript;

import com.lormevio.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A web page opened in WebActivity, and what its JS bridge (clickAndroid) does for each type. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The URL the next open() loads; each test may set it before calling open, otherwise it is the
     * backend article set up in useBackendStandIn.
     */
    private String page;
    private WebActivity web;
    /**
     * Taken from the WebView in open(); calling its clickAndroid is how the tests act as the page.
     */
    private AndroidJavaScript bridge;

    @Before
    public void useBackendStandIn() throws Exception {
        // The article page is served by the backend that the app is pointed to on the next line.
        page = AppHost.backendStandIn() + "/news/article/2.html";
        AppHost.useBackend(AppHost.backendStandIn());
    }

    /** The logged-in state lives in the app's settings singleton, which outlasts the test. */
    @After
    public void logOut() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearAtl();
    }

    @Test
    public void pageLoadsAndEachBridgeTypeRoutesWhereItsCodeSays() throws Exception {
        open();
        // The WebView has the id alipay_web_view even for a plain page; the title passed to
        // openWebPage shows in the header's centre label.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.alipay_web_view)).getLastLoadedUrl());
        assertEquals("活动详情", title());

        // Type 0 opens the lottery screen with the message as its key_type and a flag set to go on
        // to betting.
        Intent lottery = assertRoute(0, "01", DoubleChromosphereActivity.class);
        assertEquals("01", lottery.getStringExtra("key_type"));
        assertTrue(lottery.getBooleanExtra("FLAG_NEEDTOUZHU", false));
        // Type 1 starts nothing; it only shows a dialog, which is found by its text.
        bridge.clickAndroid(1, "");
        assertNotNull(AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一小时内无法重复点赞！"));
        // Type 2 sends a broadcast; idle lets it be recorded, and the last one sent is checked
        // since others may come before it.
        bridge.clickAndroid(2, "");
        idle();
        assertEquals("com.lormevio.action.REFRESH_ACTION", last(shadowOf(app).getBroadcastIntents()).getAction());
        // Types 3 to 6 open login, register, phone binding and ID binding; type 5 is checked with
        // the message 101 for the new-registration flag and with an empty message for the
        // web-source flag.
        assertEquals(26, assertRoute(3, "", NewLoginActivity.class).getIntExtra("login_source", 0));
        assertRoute(4, "", NewRegisterActivity.class);
        assertTrue(assertRoute(5, "101", PhoneBindingActivity.class).getBooleanExtra("FLAG_NEW_REG_55", false));
        assertTrue(assertRoute(5, "", PhoneBindingActivity.class).getBooleanExtra("SOURCE_WEB", false));
        assertTrue(assertRoute(6, "", IdentityCardBindingActivity.class).getBooleanExtra("SOURCE_WEB", false));
        // Recharge needs a login first.
        assertEquals(29, assertRoute(7, "50", NewLoginActivity.class).getIntExtra("login_source", 0));
        // Type 8 with an empty message starts nothing and only toasts; with a match id it opens
        // the play-by-play screen carrying that id.
        bridge.clickAndroid(8, "");
        assertEquals("抱歉,未取得比赛id", ShadowToast.getTextOfLatestToast());
        assertEquals("260611001", assertRoute(8, "260611001", PlayByPlayActivity.class).getStringExtra("KEY_MATCH_ID"));
        // Type 9 starts nothing and only sets the header title to the message.
        bridge.clickAndroid(9, "比赛直播");
        assertEquals("比赛直播", title());
        // Type 11 with a package that is not installed gives a toast instead of starting anything.
        bridge.clickAndroid(11, "com.example.absent");
        assertEquals("找不到应用", ShadowToast.getTextOfLatestToast());
        // A null screen makes assertRoute accept any target, so type 12 is checked by the intent's
        // data URL alone.
        assertEquals("http://127.0.0.1/app.apk", assertRoute(12, "http://127.0.0.1/app.apk", null).getDataString());
        // Copying the user name answers the page's callback.
        bridge.clickAndroid(13, "demo", "copied");
        idle();
        assertEquals("demo", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The third argument names the page function that is called back; it receives 1 once the
        // text is copied.
        assertEquals("javascript:copied(1)", shadowOf((WebView) web.findViewById(R.id.alipay_web_view)).getLastLoadedUrl());
        // The new-user rewards ask a visitor to register first.
        assertTrue(assertRoute(1000, "", NewRegisterActivity.class).getBooleanExtra("FLAG_NEW_REG_55", false));
        // The toast comes from the same type-1000 call that started the register screen, so it is
        // read after that route.
        assertEquals("请先注册", ShadowToast.getTextOfLatestToast());
        assertRoute(1001, "", NewRegisterActivity.class);
    }

    /** The bundled read-mode page opens from the app's assets; the page gets no access to the phone's files. */
    @Test
    public void bundledPageOpensWithoutAccessToThePhonesFiles() throws Exception {
        // Set before open() so that the asset URL is loaded instead of the backend article.
        page = "file:///android_asset/readMode/readmode.html";
        open();
        WebView view = web.findViewById(R.id.alipay_web_view);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertFalse(view.getSettings().getAllowFileAccess());
    }

    /** A lottery's news tab: links on its own site open in the tab, another site's in the browser. */
    @Test
    public void newsTabOpensOtherSitesInTheBrowser() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(new Intent(app, MainActivity.class));
        FragmentWebView news = FragmentWebView.newInstance("资讯", "http://info.lottery.example/predict/ssq/");
        // commitNow attaches the fragment at once, so its view and WebViewClient exist on the next
        // line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        WebView view = news.getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calling the client directly acts as a link tap; a link under the same site and path is
        // loaded in the tab.
        client.shouldOverrideUrlLoading(view, "http://info.lottery.example/predict/ssq/2.html");
        assertEquals("http://info.lottery.example/predict/ssq/2.html", shadowOf(view).getLastLoadedUrl());
        // Clears the started activities so the next read sees only what the other site's link
        // starts.
        shadowOf(app).clearNextStartedActivities();
        client.shouldOverrideUrlLoading(view, "http://ads.example/offer.html");
        // The last loaded URL is unchanged, so the foreign link was not loaded in the tab.
        assertEquals("http://info.lottery.example/predict/ssq/2.html", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ads.example/offer.html", browser.getDataString());
    }

    @Test
    public void loggedInUserRechargesAndClaimsTheRegisterRewardOnce() throws Exception {
        // Stores a session in AppConfig; the @After method clears it again.
        AppHost.login("rich", "654321");
        open();
        // Once logged in, type 7 opens the recharge-amount screen directly instead of the login
        // screen.
        assertRoute(7, "50", RechargeMoneyActivity.class);
        bridge.clickAndroid(1000, "");
        waitForDialog("恭喜您领取新人红包成功，您可以到我的彩票页面查看");
        assertNotNull(AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜您领取新人红包成功，您可以到我的彩票页面查看"));
        bridge.clickAndroid(1000, "");
        waitForDialog("已领取");
        assertNotNull(AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已领取"));
        // The recharge reward needs a completed recharge: its dialog leads to recharging.
        bridge.clickAndroid(1001, "");
        waitForDialog("参加活动需要先充值");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppHost.find(dialog, "参加活动需要先充值"));
        // Tapping the dialog's button returns the intent for the order screen, which carries 21 as
        // its source extra.
        Intent recharge = AppHost.tap(dialog, "去充值");
        assertEquals(DingDanActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(21, recharge.getIntExtra("key_dingdan_source", 0));
        // The session has ended on the server: one "log in again" toast and one screen for the one answer.
        AppConfig.getInstance(app).getUserPrefs().edit().putString("ATL_TOKEN", "expired").commit();
        // Resetting toasts makes the count below cover only this one call.
        ShadowToast.reset();
        bridge.clickAndroid(1001, "");
        AppHost.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        // getNextStartedActivity removes what it returns, so the null read after it shows exactly
        // one screen was started.
        assertEquals(NewRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sharingThePageReportsTheShareServiceFailure() throws Exception {
        open();
        // Type 10 takes a title, text and link, and shows a list dialog of share targets.
        bridge.clickAndroid(10, "活动", "快来参加", "http://127.0.0.1/a.html");
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信", sheet.getListView().getAdapter().getItem(0));
        // Picks the first target with no view; idle then lets the share attempt report back as a
        // toast.
        sheet.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargePaidInTheAlipayAppShowsItsResultOnce() throws Exception {
        AppHost.login("rich", "654321");
        // Type 2 keeps this page open under the result screen.
        RechargeConfig.setRechargeType(2);
        // Built as the recharge flow starts it, with the wap URL and the recharge flag, instead of
        // through openWebPage.
        ActivityController<WebActivity> recharge = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("key_dingdan_chongzhi_wap_url", page).putExtra("FLAG_FROM_RECHARGE", true)).setup();
        WebView view = recharge.get().findViewById(R.id.alipay_web_view);
        // An alipays: link is handed to another app through a started intent rather than loaded in
        // the view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=20000067");
        assertEquals("alipays", shadowOf(app).getNextStartedActivity().getScheme());
        // Pausing and resuming acts as coming back from the Alipay app; on this resume the page
        // starts the result screen.
        recharge.pause().resume();
        assertEquals(RechargeResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Back from the result screen: no second one.
        recharge.pause().resume();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Opens the page as the app's links do (Utility.openWebPage) and takes its JS bridge. */
    private void open() throws Exception {
        // openWebPage only records a started intent, so it is taken from the shadow and launched
        // through AppHost.
        Utility.openWebPage(app, page, "活动详情");
        web = (WebActivity) AppHost.launch(shadowOf(app).getNextStartedActivity());
        bridge = (AndroidJavaScript) shadowOf((WebView) web.findViewById(R.id.alipay_web_view))
                .getJavascriptInterface("caiyiandroid");
    }

    /** Runs the app until the latest dialog shows the text: the bridge's answers come over the network. */
    private static void waitForDialog(String text) throws InterruptedException {
        // Only the latest dialog is checked; an older dialog showing the same text does not end
        // the wait.
        AppHost.waitFor("a dialog showing " + text, () -> ShadowDialog.getLatestDialog() != null
                && AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    /** Calls the bridge as the page does; the activity it starts must be of that type (any, when null). */
    private Intent assertRoute(int type, String msg, Class<?> screen) {
        bridge.clickAndroid(type, msg);
        // Runs posted work so that the start is recorded before it is read.
        idle();
        // Reading removes the recorded start, so each route sees only its own; null when nothing
        // started, which then fails the class check with a NullPointerException.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (screen != null) {
            assertEquals(screen.getName(), started.getComponent().getClassName());
        }
        return started;
    }

    private String title() {
        return ((TextView) web.findViewById(R.id.label_center)).getText().toString();
    }

    private static void idle() {
        // Runs only tasks already due and does not advance the clock, unlike the two-second
        // idleFor used elsewhere.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T last(java.util.List<T> list) {
        // Throws on an empty list; it is used only after a broadcast was expected.
        return list.get(list.size() - 1);
    }
}
