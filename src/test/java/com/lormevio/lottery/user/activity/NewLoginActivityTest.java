/*
 * Drives the login screen from the places that open it: the user tab of MainActivity, a draw
 * alarm, and the Alipay and WeChat buttons. The backend installed in loggedOut answers every flow,
 * and the tests then check what AppConfig holds. Each test starts from loggedOut, so config begins
 * with no bound token and is the shared state every assertion reads. Each successful login is
 * followed by AppHost.confirmDialog before config is checked. The helpers open, skipFirstRun and
 * submit are static and usable from other tests in the package; PasswordModifyActivityTest logs in
 * through submit.
 */
package com.lormevio.lottery.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.QuickLoginBindMobileActivity;
import com.lormevio.lottery.QuickLoginSetNameActivity;
import com.lormevio.lottery.R;
import com.lormevio.backend.Backend;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J26 login and J27 third-party login, from the screens that open the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the user centre fits the balance to its width by measuring text
public class NewLoginActivityTest {

    /**
     * The application's AppConfig instance, fetched in loggedOut; tests read the token state and
     * the stored user name from it after each flow.
     */
    private AppConfig config;

    /**
     * Runs before every test: it installs the backend, then clearAtl makes isAtlBound false, which
     * the refusal tests and the Alipay test assert against before any login succeeds.
     */
    @Before
    public void loggedOut() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.clearAtl();
    }

    /**
     * Opens login as a user does. Index 3 of the tab bar's children is the tab whose header holds
     * the username container. The intent the login starts back to MainActivity carries
     * LOGIN_SUCCESS 3, the same index as the tapped tab.
     */
    @Test
    public void userCentreLoginStoresTheTokenAndReturnsToTheUserTab() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        // Drains the main looper so the tab switch has been handled before the header view is
        // looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.usercenter_header_username_container).performClick();
        // getNextStartedActivity takes the intent the header tap queued; launching it gives the
        // NewLoginActivity instance the test drives.
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(shadowOf(main).getNextStartedActivity());

        submit(login, "demo", "123456");
        AppHost.confirmDialog();

        assertTrue(config.isAtlBound());
        assertEquals("demo", config.getUserName());
        assertTrue(login.isFinishing());
        // The login screen both finishes itself and starts MainActivity again, so the check reads
        // the intent it started, not a result.
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("LOGIN_SUCCESS", 0));
        // The login broadcast has the user tab load the account.
        AppHost.settle();
        assertEquals("demo", ((TextView) main.findViewById(R.id.usercenter_header_username)).getText().toString());
        // Showing the balance is the setting (the default): the tab shows it, not ****.
        assertEquals("500.00", ((TextView) main.findViewById(R.id.usercenter_money)).getText().toString());
    }

    /**
     * Both refusals happen on the same screen instance; the closing asserts check that neither
     * attempt bound a token or finished the screen.
     */
    @Test
    public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        NewLoginActivity login = open(new Intent());
        submit(login, "demo", "abc999");
        assertEquals(login.getString(R.string.login_failed_pwderror), ShadowToast.getTextOfLatestToast());
        // The password is shown as typed, so the user sees the mistake.
        EditText pwd = (EditText) login.findViewById(R.id.login_pwd_edt);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        submit(login, "nobody", "abc123");
        assertEquals(login.getString(R.string.login_failed_nothatusr), ShadowToast.getTextOfLatestToast());
        assertFalse(config.isAtlBound());
        assertFalse(login.isFinishing());
    }

    /** A draw alarm opens login (source 24) when logged out; the saved password logs in again. */
    @Test
    public void alarmLoginWithTheSavedPasswordOpensTheOrder() throws Exception {
        // The first login stores the name demo. clearAtl then unbinds the token, but the name is
        // kept, as the prefilled name field checked below shows.
        NewLoginActivity first = open(new Intent());
        submit(first, "demo", "123456");
        AppHost.confirmDialog();
        config.clearAtl();

        // alarm_gid and alarm_hid go to MainActivity; after the login, the hid TZ1 comes back as
        // the order detail's DINGDAN_DETAIL_HID.
        Intent alarm = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("alarm_gid", "01").putExtra("alarm_hid", "TZ1");
        MainActivity main = (MainActivity) AppHost.launch(alarm);
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(24, toLogin.getIntExtra("login_source", 0));
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(toLogin);
        assertEquals("demo", ((EditText) login.findViewById(R.id.login_name_edt)).getText().toString());
        // Submit is pressed without typing a password, so the login can only succeed with the
        // password the first login saved.
        login.findViewById(R.id.new_login_submit).performClick();
        AppHost.settle();
        AppHost.confirmDialog();

        assertTrue(config.isAtlBound());
        Intent order = shadowOf(login).getNextStartedActivity();
        assertEquals(DingdanDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("TZ1", order.getStringExtra(DingdanDetailActivity.DINGDAN_DETAIL_HID));
    }

    /** An answer 9001 (not logged in) clears the token: the user centre's rows then open login. */
    @Test
    public void expiredTokenIsClearedAndTheUserCentreAsksForLogin() throws Exception {
        // Stores a token the backend answers with 9001. Loading the user tab gets that answer,
        // which clears the token, so isAtlBound is false once settled.
        config.saveAtlToken("expired", "lv0");
        MainActivity main = (MainActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        AppHost.settle();
        assertFalse(config.isAtlBound());

        // With no token the balance row starts NewLoginActivity; the test relies on AppHost.next
        // for this check and leaves the returned intent unused.
        main.findViewById(R.id.usercenter_money_rl).performClick();
        AppHost.next(main, NewLoginActivity.class);
    }

    /**
     * Alipay quick login, its user not yet linked: the phone's SMS code (a wrong one refused), a
     * free name (a taken one refused), then the new account is logged in and 我的 shows it; the next
     * Alipay sign-in logs straight in.
     */
    @Test
    public void alipayFirstLoginRegistersTheNamedAccountAndTheNextLogsStraightIn() throws Exception {
        NewLoginActivity login = open(new Intent());
        // skipFirstRun clears the first-run view, if shown, so the Alipay button of the form can
        // be tapped.
        skipFirstRun(login);
        login.findViewById(R.id.login_zhifubao).performClick();
        // The click alone hands back no screen: runUntilStarted yields the bind screen's intent,
        // which launch then turns into the activity.
        QuickLoginBindMobileActivity bind = (QuickLoginBindMobileActivity) AppHost.launch(
                AppHost.runUntilStarted(QuickLoginBindMobileActivity.class, login));
        AppHost.type(bind, R.id.et_mobnumber, "13900000035");
        bind.findViewById(R.id.bt_getyzm).performClick();
        // Waiting until Backend.smsCode has a code for the number ensures a code has been issued
        // before the wrong one is tried.
        AppHost.waitFor("the code sent", () -> Backend.smsCode("13900000035") != null);
        AppHost.type(bind, R.id.et_getyzm, "000000");
        bind.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        assertEquals("验证码错误", AppHost.dialogMessage());
        AppHost.type(bind, R.id.et_getyzm, Backend.smsCode("13900000035"));
        bind.findViewById(R.id.confirm).performClick();
        QuickLoginSetNameActivity setName = (QuickLoginSetNameActivity) AppHost.launch(
                AppHost.runUntilStarted(QuickLoginSetNameActivity.class, bind));

        // demo is an existing account in this backend, so the name is refused by dialog and
        // nothing is bound yet.
        AppHost.type(setName, R.id.et_setname, "demo");
        setName.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        assertEquals("用户名已存在", AppHost.dialogMessage());
        assertFalse(config.isAtlBound());
        AppHost.type(setName, R.id.et_setname, "alipayfan");
        setName.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        AppHost.confirmDialog();
        assertTrue(config.isAtlBound());
        // needSetPassword reports true for the account quick login just created, which has no
        // password of its own.
        assertTrue(Utility.needSetPassword(setName));
        AppHost.userCentre();
        assertEquals("alipayfan", config.getUserName());

        // Second pass: the Alipay identity is now linked to alipayfan, so the tap logs straight in
        // with no bind or name screen. The wait covers the login arriving after the tap.
        config.clearAtl();
        NewLoginActivity again = open(new Intent());
        skipFirstRun(again);
        again.findViewById(R.id.login_zhifubao).performClick();
        AppHost.waitFor("the login", () -> config.isAtlBound());
        AppHost.settle();
        AppHost.confirmDialog();
        assertEquals("alipayfan", config.getUserName());
        assertTrue(again.isFinishing());
    }

    /** J27: WeChat is not installed on this device, so its login is not sent. */
    @Test
    public void weixinLoginWithoutWeixinSaysSo() throws Exception {
        NewLoginActivity login = open(new Intent());
        skipFirstRun(login);
        login.findViewById(R.id.weixin_login).performClick();
        // Idling the main looper lets the click's toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.login_weixin_uninstalled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Copies the caller's extras onto an explicit NewLoginActivity intent; every call here passes
     * an empty Intent, so no extras are added.
     */
    static NewLoginActivity open(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class).putExtras(extras);
        return (NewLoginActivity) AppHost.launch(intent);
    }

    /**
     * Taps new_login_button only when it exists and is shown, so it does nothing on a screen
     * already past the first-run view and may be called repeatedly.
     */
    public static void skipFirstRun(NewLoginActivity login) {
        View skip = login.findViewById(R.id.new_login_button);
        if (skip != null && skip.isShown()) {
            skip.performClick();
        }
    }

    /** Types the account and password into the login form (past the first-run view) and submits. */
    public static void submit(NewLoginActivity login, String uid, String pwd) throws Exception {
        // Calling skipFirstRun first lets submit work both on a freshly opened screen and on one
        // already showing the form.
        skipFirstRun(login);
        ((EditText) login.findViewById(R.id.login_name_edt)).setText(uid);
        ((EditText) login.findViewById(R.id.login_pwd_edt)).setText(pwd);
        login.findViewById(R.id.new_login_submit).performClick();
        // Settling after the click lets the login answer arrive before the caller reads the toast,
        // the dialog or config.
        AppHost.settle();
    }
}
