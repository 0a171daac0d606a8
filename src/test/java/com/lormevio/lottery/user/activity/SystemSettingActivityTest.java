/*
 * Covers the screens behind the user centre's 系统设置 row: logout, feedback, push settings, about us
 * and its debug screen, plus the feedback picture preview. Each test runs for the user rich,
 * logged in by loggedIn. openSettings launches MainActivity, switches to the tab at index 3, opens
 * SystemSettingActivity and keeps the MainActivity in the main field so the logout test can read
 * its header afterwards. Bottom menus are answered with chooseMenuItem. The two debug tests change
 * the backend domain and restore it in finally, so a failed assertion still leaves later tests on
 * the original domain.
 */
package com.lormevio.lottery.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.user.utils.CreateImageItemUtils;
import com.lormevio.utils.AppConfig;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J31 logout and J36 settings: the screens the user centre's 系统设置 row opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class SystemSettingActivityTest {

    private AppConfig config;

    /**
     * Runs before every test: installs the backend, fetches the AppConfig instance and logs in
     * rich, so every screen opens with a bound session.
     */
    @Before
    public void loggedIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        AppHost.login("rich", "654321");
    }

    @Test
    public void logoutEndsTheSessionAndTheUserCentreShowsLoggedOut() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_logout).performClick();
        // Item 0 of the bottom menu the logout row shows confirms the logout. Afterwards the
        // settings screen hides its logout row, and the user tab header falls back to 登录/注册.
        chooseMenuItem(0);
        AppHost.settle();

        assertFalse(config.isAtlBound());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_logout).getVisibility());
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.usercenter_header_username)).getText().toString());
    }

    /**
     * Set by openSettings and null until it runs, so a test must open settings before reading the
     * user tab through it.
     */
    private MainActivity main;

    /** The user centre's 系统设置 row, as the user opens it. */
    private Activity openSettings() throws Exception {
        main = (MainActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        AppHost.settle();
        main.findViewById(R.id.usercenter_setting_rl).performClick();
        return AppHost.launch(AppHost.next(main, SystemSettingActivity.class));
    }

    @Test
    public void feedbackIsSentAndTooShortFeedbackIsNot() throws Exception {
        config.setReviewControl(true); // as the start-up answer leaves it (review passed)
        // The phone is on a mobile network that gives no type or subtype name (the report's network is then blank).
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network whose type name is null, so the feedback must go out with a
        // blank network in its report; the assertion confirms the shadow really returns null.
        NetworkInfo nameless = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        assertEquals(null, nameless.getTypeName());
        shadowOf(net).setActiveNetworkInfo(nameless);
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_product_proposal_rl).performClick();
        Activity feedback = AppHost.launch(AppHost.next(settings, ProductFeedbackActivtiy.class));
        // The signed-in user's number is the contact, sent with its middle starred.
        assertEquals("139****2222", AppHost.text(feedback, R.id.productfeedback_contact));
        // Three characters break the more-than-10-characters rule and get a toast with no request.
        // The longer text brings the 反馈成功 dialog, whose confirm finishes the screen.
        AppHost.type(feedback, R.id.productfeedback_content, "太短了");
        feedback.findViewById(R.id.productfeedback_submit).performClick();
        assertEquals("反馈内容需大于10个字符", ShadowToast.getTextOfLatestToast());

        AppHost.type(feedback, R.id.productfeedback_content, "开奖推送能否再快一点，谢谢！");
        feedback.findViewById(R.id.productfeedback_submit).performClick();
        AppHost.settle();
        assertEquals("反馈成功", AppHost.dialogMessage());
        AppHost.confirmDialog();
        assertTrue(feedback.isFinishing());
    }

    /** The feedback's picture preview: deleting the middle picture takes its page off the pager. */
    @Test
    public void previewDeleteTakesThePictureOffThePager() throws Exception {
        // Three items whose paths point into the cache directory; no file is written, so the check
        // is on the pager's page count, not on the images.
        ArrayList<CreateImageItemUtils.ImageItem> pictures = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            CreateImageItemUtils.ImageItem picture = new CreateImageItemUtils.ImageItem();
            picture.sourcePath = picture.thumbnailPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
            pictures.add(picture);
        }
        // Opens on index 1, the middle picture b.jpg. After deleting it, two pages remain and the
        // position label reads 2/2.
        Activity preview = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra(ImagePreviewActivity.IMAGE_POSITION, 1)
                .putParcelableArrayListExtra(ImagePreviewActivity.IMAGE_LIST, pictures));
        AppHost.settle();
        ViewGroup pager = (ViewGroup) preview.findViewById(R.id.preview_viewpager);
        assertEquals(3, pager.getChildCount());
        preview.findViewById(R.id.preview_delete).performClick();
        chooseMenuItem(0);
        AppHost.settle();

        assertEquals("2/2", AppHost.text(preview, R.id.preview_position));
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void awardPushSwitchedOffStaysOff() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_push_setting_rl).performClick();
        Intent open = AppHost.next(settings, PushSettingActivity.class);
        Activity push = AppHost.launch(open);
        push.findViewById(R.id.push_zhongjiang_switch).performClick();
        // Idling lets the switch's click be handled before config is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(config.isAwardAutoPush());

        Activity again = AppHost.launch(open);
        assertFalse(((com.lormevio.lottery.user.widget.SwitchButton) again.findViewById(R.id.push_zhongjiang_switch)).isChecked());
    }

    /** About us: the function introduction page the server names, and five logo taps to the debug screen. */
    @Test
    public void aboutUsOpensTheIntroductionAndTheDebugScreenSwitchesTheDomain() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_about_us_rl).performClick();
        Activity about = AppHost.launch(AppHost.next(settings, AboutUsActivity.class));
        about.findViewById(R.id.aboutus_function_introduction_rl).performClick();
        AppHost.settle();
        Intent web = AppHost.next(about, WebActivity.class);
        // The introduction link is built on the normal domain, so it must start with that domain
        // followed by a slash.
        assertTrue(web.getStringExtra("key_dingdan_chongzhi_wap_url").startsWith(config.getNormalDomain() + "/"));

        // Six taps are made on the logo; the debug screen must have been started by the end of
        // them.
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.aboutus_app_logo).performClick();
        }
        DebugActivity debug = (DebugActivity) AppHost.launch(AppHost.next(about, DebugActivity.class));
        // The current domain is kept so finally can restore it whatever happens in between.
        String backend = config.getNormalDomain();
        try {
            debug.findViewById(R.id.debug_rb_domain_input).performClick();
            AppHost.type(debug, R.id.debug_edt_domain, "127.0.0.2");
            AppHost.type(debug, R.id.debug_edt_port, "8090");
            debug.findViewById(R.id.debug_btn_switch_domain).performClick();
            assertEquals("http://127.0.0.2:8090", config.getNormalDomain());
            assertEquals("http://127.0.0.2:8090", config.getActiveDomain());
            AppHost.confirmDialog();
            assertFalse(config.isAtlBound());
            AppHost.next(debug, NewLoginActivity.class);
        } finally {
            AppHost.useBackend(backend);
        }
    }

    /** The debug screen: a preset domain chosen after a switch to a typed domain and port goes without that port. */
    @Test
    public void debugScreenSwitchesToAPresetWithoutThePortTypedBefore() throws Exception {
        // A typed domain with port 8090 is switched to first, then the test1 preset. The result
        // must equal DOMAIN_TEST1 exactly, with no :8090 left from the earlier input.
        DebugActivity debug = (DebugActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class));
        String backend = config.getNormalDomain();
        try {
            debug.findViewById(R.id.debug_rb_domain_input).performClick();
            AppHost.type(debug, R.id.debug_edt_domain, "mine.lottery.example");
            AppHost.type(debug, R.id.debug_edt_port, "8090");
            debug.findViewById(R.id.debug_btn_switch_domain).performClick();
            debug.findViewById(R.id.debug_rb_domain_test1).performClick();
            debug.findViewById(R.id.debug_btn_switch_domain).performClick();
            assertEquals(DebugActivity.DOMAIN_TEST1, config.getNormalDomain());
        } finally {
            AppHost.useBackend(backend);
        }
    }

    /** Taps the item of the bottom menu the screen showed last. */
    private static void chooseMenuItem(int position) {
        // Takes the most recent popup the application showed and clicks the given row of its
        // bottom_pop_list, using the position as both position and id.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView().findViewById(R.id.bottom_pop_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
