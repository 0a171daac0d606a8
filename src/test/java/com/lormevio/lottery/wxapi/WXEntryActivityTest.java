package com.lormevio.lottery.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lormevio.backend.Backend;
import com.lormevio.lottery.AppHost;
import com.lormevio.lottery.QuickLoginBindAccountActivity;
import com.lormevio.lottery.QuickLoginBindMobileActivity;
import com.lormevio.lottery.QuickLoginCheckAccountActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.weixin.WeixinLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J27: WeChat hands its login answer to WXEntryActivity through the SDK's callback. The WeChat app
 * is not on this device: the test plays its part, the SendAuth response with a code for its user
 * (named before the code's first '.', as the backend stand-in reads it).
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * A WeChat user not yet linked gives a phone and its SMS code, picks that phone's account and
     * links it with the account's password (a wrong one refused); the account is then logged in.
     */
    @Test
    public void weixinFirstLoginLinksThePhonesAccountWithItsPassword() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.clearAtl();
        WXEntryActivity entry = signIn("wx-newcomer.1");
        Activity bind = AppHost.launch(AppHost.runUntilStarted(QuickLoginBindMobileActivity.class, entry));
        AppHost.type(bind, R.id.et_mobnumber, "13800001111");
        bind.findViewById(R.id.bt_getyzm).performClick();
        AppHost.waitFor("the code sent", () -> Backend.smsCode("13800001111") != null);
        AppHost.type(bind, R.id.et_getyzm, Backend.smsCode("13800001111"));
        bind.findViewById(R.id.confirm).performClick();
        Activity accounts = AppHost.launch(AppHost.runUntilStarted(QuickLoginBindAccountActivity.class, bind));
        Activity check = AppHost.launch(AppHost.tap(accounts.getWindow().getDecorView(), "demo"));
        assertEquals(QuickLoginCheckAccountActivity.class, check.getClass());

        AppHost.type(check, R.id.et_shurumima, "654321");
        check.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        assertEquals("密码错误", AppHost.dialogMessage());
        assertFalse(config.isAtlBound());
        AppHost.type(check, R.id.et_shurumima, "123456");
        check.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        AppHost.confirmDialog();
        assertTrue(config.isAtlBound());
        assertEquals("demo", config.getUid());
        assertTrue(Utility.isWechatLogin(check));
        assertFalse(Utility.needSetPassword(check));
    }

    /** An answer that does not carry the state of the app's login request logs no one in. */
    @Test
    public void answerWithAnotherStateLogsNoOneIn() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.clearAtl();
        keepState("request-1");
        WXEntryActivity entry = answer("wx-weixiner.1", "request-0");
        AppHost.settle();
        assertEquals("暂无法使用微信登陆,请稍后重试 ", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(config.isAtlBound());
    }

    /** The WeChat app's answer to the app's login request: WXEntryActivity started, given its SendAuth response. */
    public static WXEntryActivity signIn(String code) {
        keepState("request-1");
        return answer(code, "request-1");
    }

    /** The state the app keeps when it sends its login request (WeixinLoginHelper; WeChat is not on this device). */
    private static void keepState(String state) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Userinfo", 0).edit()
                .putString(WeixinLoginHelper.STATE_KEY, state).commit();
    }

    private static WXEntryActivity answer(String code, String state) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        entry.onResp(resp);
        return entry;
    }
}
