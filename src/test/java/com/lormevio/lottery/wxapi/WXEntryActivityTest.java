package com.lormevio.lottery.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormevio.lottery.AppHost;
import com.lormevio.utils.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J27: WeChat hands its login answer to WXEntryActivity through the SDK's callback. WeChat's sign-in
 * can't be had, so the server can't turn the code into an account: the app says why and stays
 * logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weixinCodeTheServerRefusesLeavesTheUserLoggedOut() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.clearAtl();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        AppHost.settle();

        assertEquals("第三方登录不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(config.isAtlBound());
    }
}
