package com.lormevio.lottery.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.R;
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

    @Before
    public void useBackendStandIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        AppHost.login("changer", "abc123");
        Activity modify = openPasswordPage(PasswordModifyActivity.class);
        fill(modify, "zzz999", "xyz789");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(config.isAtlBound());

        fill(modify, "abc123", "xyz789");
        AppHost.confirmDialog();
        assertFalse(config.isAtlBound());
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(AppHost.next(modify, NewLoginActivity.class));
        NewLoginActivityTest.submit(login, "changer", "xyz789");
        AppHost.confirmDialog();
        assertTrue(config.isAtlBound());
    }

    /** An account whose password is the default one (a quick login's) sets its own; it then logs in with it. */
    @Test
    public void passwordSetForADefaultPasswordAccountLogsIn() throws Exception {
        AppHost.login("setter", "abc123");
        Utility.setDefaultPwd(RuntimeEnvironment.getApplication(), true);
        Activity set = openPasswordPage(PasswordSetActivity.class);
        AppHost.type(set, R.id.set_password_edt, "set456");
        AppHost.type(set, R.id.set_repassword_edt, "set456");
        set.findViewById(R.id.set_password_submit).performClick();
        AppHost.settle();
        AppHost.confirmDialog();
        assertFalse(Utility.needSetPassword(set));
        assertTrue(set.isFinishing());

        config.clearAtl();
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        NewLoginActivityTest.submit(login, "setter", "set456");
        AppHost.confirmDialog();
        assertTrue(config.isAtlBound());
    }

    /** Account security's password row opens the page for the account's state. */
    private static Activity openPasswordPage(Class<? extends Activity> expected) throws Exception {
        Activity security = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class));
        String label = ((TextView) security.findViewById(R.id.accountsecurity_password_label)).getText().toString();
        assertEquals(expected == PasswordSetActivity.class ? "设置密码" : "修改密码", label);
        security.findViewById(R.id.accountsecurity_password_rl).performClick();
        return AppHost.launch(AppHost.next(security, expected));
    }

    private static void fill(Activity modify, String old, String fresh) throws Exception {
        AppHost.type(modify, R.id.modify_old_password_edt, old);
        AppHost.type(modify, R.id.modify_new_password_edt, fresh);
        AppHost.type(modify, R.id.modify_new_repassword_edt, fresh);
        modify.findViewById(R.id.modify_password_submit).performClick();
        AppHost.settle();
    }
}
