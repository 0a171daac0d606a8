/*
 * Exercises the password pages reached from AccountSecurityActivity: changing an existing
 * password, and setting one for an account a WeChat sign-in created. The label of the security
 * screen's password row, 设置密码 or 修改密码, tells which page applies, and both tests read it through
 * passwordLabel or openPasswordPage. Each flow ends by logging in with the new password through
 * NewLoginActivityTest.submit, and success shows as config.isAtlBound becoming true again.
 */
package com.lormevio.lottery.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.R;
import com.lormevio.lottery.wxapi.WXEntryActivityTest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J31: the login password changed from account security, or set where the account has none of its own. */
@RunWith(RobolectricTestRunner.class)
public class PasswordModifyActivityTest {

    private AppConfig config;

    /**
     * Installs the backend and fetches the AppConfig instance before each test; no token is
     * cleared here, so each test logs in or clears the token itself.
     */
    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        // A wrong old password is refused with a toast and leaves the session bound. The right one
        // ends the session and sends the user to login, where only the new password is used.
        AppHost.login("changer", "abc123");
        Activity modify = openPasswordPage(PasswordModifyActivity.class);
        fill(modify, "zzz999", "xyz789");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(config.isAtlBound());

        fill(modify, "abc123", "xyz789");
        AppHost.confirmDialog();
        // A successful change clears the token once its dialog is confirmed, and the modify screen
        // starts NewLoginActivity.
        assertFalse(config.isAtlBound());
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(AppHost.next(modify, NewLoginActivity.class));
        NewLoginActivityTest.submit(login, "changer", "xyz789");
        AppHost.confirmDialog();
        assertTrue(config.isAtlBound());
    }

    /**
     * An account a WeChat sign-in made keeps the password it gave: 账户安全 offers 设置密码, and
     * logging out first asks for one; the password set then logs in, and 账户安全 offers 修改密码.
     */
    @Test
    public void passwordSetForAQuickLoginAccountLogsIn() throws Exception {
        // Clearing first means the wait below can only end once the WeChat sign-in has bound a new
        // token.
        config.clearAtl();
        WXEntryActivityTest.signIn("wx-weixiner.1");
        AppHost.waitFor("the WeChat login", () -> config.isAtlBound());
        AppHost.settle();
        AppHost.confirmDialog();
        assertEquals("设置密码", passwordLabel());

        Activity settings = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivity.class));
        // For an account that still needs a password, logout starts PasswordSetActivity instead of
        // logging out at once. The logout follows the password being set, hence the wait for
        // isAtlBound to turn false.
        settings.findViewById(R.id.setting_logout).performClick();
        Activity set = AppHost.launch(AppHost.runUntilStarted(PasswordSetActivity.class, settings));
        AppHost.type(set, R.id.set_password_edt, "set456");
        AppHost.type(set, R.id.set_repassword_edt, "set456");
        set.findViewById(R.id.set_password_submit).performClick();
        AppHost.settle();
        AppHost.confirmDialog();
        AppHost.waitFor("the logout", () -> !config.isAtlBound());
        assertFalse(Utility.needSetPassword(set));

        NewLoginActivity login = (NewLoginActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        NewLoginActivityTest.submit(login, "weixiner", "set456");
        AppHost.confirmDialog();
        assertTrue(config.isAtlBound());
        assertEquals("修改密码", passwordLabel());
    }

    /**
     * Launches a fresh AccountSecurityActivity on each call, so the label reflects the account's
     * current state.
     */
    private static String passwordLabel() throws Exception {
        Activity security = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class));
        return ((TextView) security.findViewById(R.id.accountsecurity_password_label)).getText().toString();
    }

    /** Account security's password row opens the page for the account's state. */
    private static Activity openPasswordPage(Class<? extends Activity> expected) throws Exception {
        Activity security = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class));
        String label = ((TextView) security.findViewById(R.id.accountsecurity_password_label)).getText().toString();
        // The expected class also picks the expected label: PasswordSetActivity goes with 设置密码,
        // any other class with 修改密码. A wrong account state fails here, before the row is tapped.
        assertEquals(expected == PasswordSetActivity.class ? "设置密码" : "修改密码", label);
        security.findViewById(R.id.accountsecurity_password_rl).performClick();
        return AppHost.launch(AppHost.next(security, expected));
    }

    /**
     * Types the new password into both the new and the repeat field, so a mismatch is never the
     * cause of a refusal. Settling lets the answer arrive before the toast or dialog is read.
     */
    private static void fill(Activity modify, String old, String fresh) throws Exception {
        AppHost.type(modify, R.id.modify_old_password_edt, old);
        AppHost.type(modify, R.id.modify_new_password_edt, fresh);
        AppHost.type(modify, R.id.modify_new_repassword_edt, fresh);
        modify.findViewById(R.id.modify_password_submit).performClick();
        AppHost.settle();
    }
}
