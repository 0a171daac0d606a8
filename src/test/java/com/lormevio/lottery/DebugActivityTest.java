/*
 * Checks that confirming a domain and a port on the debug screen changes the request domain
 * AppConfig reports, and the login URL built from that domain.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J36: the older debug screen (from AboutActivity) switches the domain the requests go to. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void customDomainAndPortBecomeTheRequestDomain() throws Exception {
        // The current backend address is kept so that the finally block can point requests back at
        // it after the screen has changed the domain.
        String backend = AppHost.backendStandIn();
        AppHost.useBackend(backend);
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        try {
            DebugActivity debug = (DebugActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class));
            AppHost.type(debug, R.id.et_domain, "127.0.0.3");
            AppHost.type(debug, R.id.et_duankou, "8091");
            debug.findViewById(R.id.btn_confirm).performClick();
            assertEquals("http://127.0.0.3:8091", config.getNormalDomain());
            assertEquals("http://127.0.0.3:8091/user/mlogin.go", config.getMLoginUrl());
        } finally {
            AppHost.useBackend(backend);
        }
    }
}
