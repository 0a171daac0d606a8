/*
 * Drives the authorize screen that another app opens to get this app's login, once through a full
 * login and once through a cancel, and checks what it hands back to the caller. The first test
 * starts ThirdPartLoginActivity with an appname extra and lets its delayed step run. It then
 * follows the login screen that step opens for a result, submits credentials there and feeds that
 * screen's result back. Last, it compares the returned token and appid with the ones the AppConfig
 * singleton now holds.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.lottery.user.activity.NewLoginActivityTest;
import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** J28: another app asks this one to log its user in and gets the token and appid back. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginActivityTest {

    @Test
    public void loggedOutUserLogsInAndTheCallerGetsTheToken() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // Starts from a logged-out state, which is what leads the authorize screen to open the
        // login screen this test follows.
        config.clearAtl();
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ThirdPartLoginActivity.class).putExtra("appname", "彩票助手");
        ThirdPartLoginActivity authorize = Robolectric.buildActivity(ThirdPartLoginActivity.class, request).setup().get();
        // Advances the main looper's clock by two seconds so that delayed work posted by the
        // screen runs; the request for the login screen is only recorded after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The next started activity for result is read from the authorize screen's shadow, so the
        // test also gets the intent it must later pass back with the result.
        ShadowActivity.IntentForResult toLogin = shadowOf(authorize).getNextStartedActivityForResult();
        assertEquals(27, toLogin.intent.getIntExtra("login_source", 0));
        // Robolectric only records started activities, so the recorded login intent is launched
        // through AppHost to get a live login screen.
        NewLoginActivity login = (NewLoginActivity) AppHost.launch(toLogin.intent);
        NewLoginActivityTest.submit(login, "rich", "654321");
        // The login shows a dialog that must be confirmed before the screen finishes with its
        // result.
        AppHost.confirmDialog();
        assertTrue(login.isFinishing());
        // Results are not routed between activities here, so the login screen's result code and
        // data are delivered to the authorize screen by hand.
        shadowOf(authorize).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(authorize.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(authorize).getResultCode());
        // The expected token and appid are read from AppConfig after the login, so the check is
        // that the values the login saved are the ones returned to the caller.
        assertEquals(config.getAtlToken(), shadowOf(authorize).getResultIntent().getStringExtra("token"));
        assertEquals(config.getAtlAppId(), shadowOf(authorize).getResultIntent().getStringExtra("appid"));
    }

    @Test
    public void cancelConfirmedBeforeTheDelayOpensNoLogin() throws Exception {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearAtl();
        // Built without a request intent, so it carries no appname extra.
        ThirdPartLoginActivity authorize = Robolectric.buildActivity(ThirdPartLoginActivity.class).setup().get();
        authorize.findViewById(R.id.cancel).performClick();
        // Cancelling asks for confirmation; it is confirmed before the looper is advanced, so the
        // two-second delay has not run yet.
        AppHost.confirmDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(authorize).getResultCode());
        // Nothing started at all, even after the delay, means the pending step to the login screen
        // was dropped by the cancel.
        assertNull(shadowOf(authorize).getNextStartedActivity());
    }
}
