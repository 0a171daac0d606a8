/*
 * Tests registration reached from the login screen, by mobile number and by user name, and checks
 * that each new account ends up bound in AppConfig and can log in again with its password. Each
 * test drives real activities through AppHost: it types into fields, clicks buttons, and then
 * launches the intent the previous screen started, so the screens run in the order the app itself
 * uses. Before every test, the backend is swapped and the stored login is cleared, so each test
 * starts logged out. The two advert tests first write an advert title and link into the
 * "AppStartInfo" preferences.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lormevio.backend.Backend;
import com.lormevio.net.AbstractHttpRequest;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.activity.NewLoginActivityTest;
import com.lormevio.utils.AppConfig;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J29: registration from the login screen, by mobile number and by user name. */
@RunWith(RobolectricTestRunner.class)
public class NewRegisterActivityTest {

    /**
     * The AppConfig singleton of the test application; the assertions read the bound login and the
     * user name from it.
     */
    private AppConfig config;

    @Before
    public void loggedOut() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // Clearing the stored login first means isAtlBound later reflects only what the current
        // test registered, not a login left over from an earlier test.
        config.clearAtl();
    }

    @Test
    public void mobileRegistrationCreatesAnAccountThatLogsIn() throws Exception {
        NewRegisterActivity register = openFromLogin();
        AppHost.type(register, R.id.et_mobnumber, "13655550101");
        register.findViewById(R.id.bt_getyzm).performClick();
        AppHost.settle();
        // Backend.smsCode supplies the code the backend expects for this number, so verification
        // passes without a real SMS.
        AppHost.type(register, R.id.et_getyzm, Backend.smsCode("13655550101"));
        register.findViewById(R.id.confirm).performClick();
        AppHost.settle();

        // AppHost.next gives the intent the register screen started, checked to target
        // RegisterSetPwdActivity, and launch creates that screen.
        Activity setPwd = AppHost.launch(AppHost.next(register, RegisterSetPwdActivity.class));
        AppHost.type(setPwd, R.id.et_mima, "abc123");
        setPwd.findViewById(R.id.confirm).performClick();
        Activity setName = AppHost.launch(AppHost.next(setPwd, QuickLoginSetNameActivity.class));
        // A taken name is sent first; its answer is back but not yet shown when the user, having
        // changed the name, confirms again: the earlier request is cancelled and its answer dropped.
        AppHost.type(setName, R.id.et_setname, "demo");
        setName.findViewById(R.id.confirm).performClick();
        // Reflection reads the name screen's private request so the test can wait on it directly;
        // this breaks if the field is renamed.
        Field field = QuickLoginSetNameActivity.class.getDeclaredField("mDoRegisterThread");
        field.setAccessible(true);
        AbstractHttpRequest first = (AbstractHttpRequest) field.get(setName);
        // Polls at most 3000 times at 20 ms, about 60 seconds; if the request still has not
        // finished, the assertTrue below fails the test.
        for (int i = 0; i < 3000 && !first.isFinished(); i++) {
            Thread.sleep(20);
        }
        assertTrue(first.isFinished());
        AppHost.type(setName, R.id.et_setname, "新彩民abc");
        // The second confirm happens while the first answer is still undelivered, which is the
        // cancel-and-drop case the comment above describes.
        setName.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        AppHost.confirmDialog();

        // The absence of the taken-name toast shows that the first request's answer never reached
        // the screen.
        assertFalse(ShadowToast.showedToast("用户名已存在"));
        assertTrue(config.isAtlBound());
        assertLogsIn("新彩民abc", "abc123");
    }

    @Test
    public void userNameRegistrationBindsAMobileAndLogsIn() throws Exception {
        NewRegisterActivity register = openFromLogin();
        // This switches the screen to the user-name form, and settle lets the switch take effect
        // before the fields are typed.
        register.findViewById(R.id.switchregister).performClick();
        AppHost.settle();
        AppHost.type(register, R.id.et_username, "lucky_star");
        AppHost.type(register, R.id.et_mima, "pass88");
        register.findViewById(R.id.confirm).performClick();
        AppHost.settle();

        Activity bind = AppHost.launch(AppHost.next(register, RegisterBindMobileActivity.class));
        AppHost.type(bind, R.id.et_mobnumber, "13655550102");
        bind.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        Activity check = AppHost.launch(AppHost.next(bind, RegisterMobileCheckSmsActivity.class));
        AppHost.type(check, R.id.et_getyzm, Backend.smsCode("13655550102"));
        check.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        AppHost.confirmDialog();

        assertTrue(config.isAtlBound());
        assertEquals("lucky_star", config.getUserName());
        assertLogsIn("lucky_star", "pass88");
    }

    /** The name and password rules the user-name form applies, and a name already taken. */
    @Test
    public void userNameFormRefusesBadNamesPasswordsAndTakenNames() throws Exception {
        NewRegisterActivity register = openFromLogin();
        register.findViewById(R.id.switchregister).performClick();
        AppHost.settle();
        // Each row holds a name, a password and the toast string expected for it; the toast
        // appears at once, so no settle is needed.
        String[][] cases = {
                {"player1234567", "abc123", register.getString(R.string.user_name_multy_digits)},
                {"player-one", "abc123", register.getString(R.string.user_name_ilegal)},
                {"playerone", "123456", register.getString(R.string.user_pwd_illegal)},
        };
        for (String[] c : cases) {
            AppHost.type(register, R.id.et_username, c[0]);
            AppHost.type(register, R.id.et_mima, c[1]);
            register.findViewById(R.id.confirm).performClick();
            // c[0] is the failure message, so a failing row is reported by its name.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        AppHost.type(register, R.id.et_username, "demo");
        AppHost.type(register, R.id.et_mima, "abc123");
        register.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        // A taken name is refused in a dialog, unlike the format errors above, which only need a
        // toast.
        assertEquals("用户名已存在", AppHost.dialogMessage());
        // Nothing is started, so the form stays on this screen after the refusal.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void phoneRegisterAdvertOpensItsLink() throws Exception {
        RegisterActivity register = (RegisterActivity) AppHost.launch(
                new Intent(advertised(), RegisterActivity.class));
        register.findViewById(R.id.advertise_layout).performClick();
        // The URL is passed to WebActivity under this extra key.
        assertEquals(AD_LINK, AppHost.next(register, WebActivity.class).getStringExtra("key_dingdan_chongzhi_wap_url"));
    }

    @Test
    public void phoneUserInfoAdvertOpensItsLink() throws Exception {
        // As PhoneValidateActivity starts it once the code is checked.
        PhoneNumUserInfoActivity info = (PhoneNumUserInfoActivity) AppHost.launch(
                new Intent(advertised(), PhoneNumUserInfoActivity.class).putExtra("default_nick_name", "彩民1"));
        info.findViewById(R.id.advertise_layout).performClick();
        assertEquals(AD_LINK, AppHost.next(info, WebActivity.class).getStringExtra("key_dingdan_chongzhi_wap_url"));
    }

    private static final String AD_LINK = "http://m.app.example/huodong/a1.html";

    /** The new-user advert as the app start stores it; returns the application. */
    private static Application advertised() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the values at once, so they are in the preferences before the activity is
        // launched and reads them.
        app.getSharedPreferences("AppStartInfo", 0).edit().putString("NEW_USER_ADVERTISE_TITLE", "充值送红包")
                .putString("NEW_USER_ADVERTISE_LINK", AD_LINK).commit();
        return app;
    }

    private NewRegisterActivity openFromLogin() throws Exception {
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        NewLoginActivityTest.skipFirstRun(login);
        login.findViewById(R.id.new_login_register_lab).performClick();
        NewRegisterActivity register = (NewRegisterActivity) AppHost.launch(AppHost.next(login, NewRegisterActivity.class));
        // Settling lets the register screen's startup work finish before any test types into it.
        AppHost.settle();
        return register;
    }

    /** The new account's password logs in through the login screen. */
    private void assertLogsIn(String uid, String pwd) throws Exception {
        // Clearing the login here means the bound state asserted afterwards comes only from
        // logging in with this password.
        config.clearAtl();
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        NewLoginActivityTest.submit(login, uid, pwd);
        AppHost.confirmDialog();
        assertTrue(config.isAtlBound());
    }
}
