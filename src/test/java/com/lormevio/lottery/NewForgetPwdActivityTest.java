/*
 * Tests the forgotten-password flow with the stored login cleared before each test. The main test
 * goes through the screens in order: the reset form, the SMS check using the code Backend.smsCode
 * gives for the typed mobile, the new-password screen and then login. Each screen is launched from
 * the Intent the one before it started. The test then checks that the former password is refused
 * and the new one logs in. The other test gives a mobile that does not belong to the account and
 * expects a refusal dialog and no next screen.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lormevio.backend.Backend;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.activity.NewLoginActivityTest;
import com.lormevio.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J30: a forgotten password reset through the account's bound mobile. */
@RunWith(RobolectricTestRunner.class)
public class NewForgetPwdActivityTest {

    /**
     * Kept so tests can read the login state after their steps.
     */
    private AppConfig config;

    @Before
    public void loggedOut() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // Makes isAtlBound start false, which the refusal test asserts still holds at its end.
        config.clearAtl();
    }

    @Test
    public void resetPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        Activity forget = open();
        AppHost.type(forget, R.id.et_username, "forgetful");
        AppHost.type(forget, R.id.et_mobnumber, "13600004444");
        forget.findViewById(R.id.confirm).performClick();
        AppHost.settle();

        Activity check = AppHost.launch(AppHost.next(forget, RegisterMobileCheckSmsActivity.class));
        AppHost.settle();
        // Must be the same mobile as typed on the first screen, or the code would not match.
        AppHost.type(check, R.id.et_getyzm, Backend.smsCode("13600004444"));
        check.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        Activity setPwd = AppHost.launch(AppHost.next(check, ForgetPwdSetPwdActivity.class));
        AppHost.type(setPwd, R.id.et_new_pwd, "renew9");
        AppHost.type(setPwd, R.id.et_mima, "renew9");
        setPwd.findViewById(R.id.confirm).performClick();
        // Polls until the dialog's message is the success text, since the answer arrives
        // asynchronously.
        AppHost.waitFor("the new password's answer", () -> "密码设置成功".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        AppHost.confirmDialog();
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(AppHost.next(setPwd, NewLoginActivity.class));

        // The account's former password now gets the wrong-password toast.
        NewLoginActivityTest.submit(login, "forgetful", "abc123");
        assertEquals(login.getString(R.string.login_failed_pwderror), ShadowToast.getTextOfLatestToast());
        NewLoginActivityTest.submit(login, "forgetful", "renew9");
        // Dismisses the login dialog, after which the login is bound.
        AppHost.confirmDialog();
        assertTrue(config.isAtlBound());
    }

    @Test
    public void mobileThatIsNotTheAccountsSendsNoCode() throws Exception {
        Activity forget = open();
        AppHost.type(forget, R.id.et_username, "demo");
        AppHost.type(forget, R.id.et_mobnumber, "13600004444");
        forget.findViewById(R.id.confirm).performClick();
        AppHost.waitFor("the refusal", () -> "手机号与账户不符".equals(AppHost.message(ShadowDialog.getLatestDialog())));
        // Null means the refusal started no SMS-check screen.
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertFalse(config.isAtlBound());
    }

    private static Activity open() throws Exception {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), NewForgetPwdActivity.class));
    }
}
