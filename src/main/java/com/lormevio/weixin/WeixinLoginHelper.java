/*
 * Starts a WeChat login through the open SDK. The constructor registers the app id.
 * sendLoginRequest checks that WeChat is installed and new enough, stores a fresh random state,
 * then sends an auth request with the user-info scope.
 */
package com.lormevio.weixin;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WeixinLoginHelper {
    /** The Userinfo key of the state the last login request sent, which WXEntryActivity compares. */
    public static final String STATE_KEY = "weixin_login_state";

    private String appId;
    private Context context;
    private IWXAPI api;

    public WeixinLoginHelper(final Context context) {
        // Holds the application context, so the helper keeps no reference to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.appId = Utility.getWeixinAppId(this.context);
        initApi();
    }

    private void initApi() {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public void sendLoginRequest() {
        // Each failed check only shows a toast; nothing is sent or stored.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, context.getString(R.string.login_weixin_uninstalled), Toast.LENGTH_SHORT).show();
        } else if (api.getWXAppSupportAPI() < Build.OPENID_SUPPORTED_SDK_INT) {
            Toast.makeText(context, context.getString(R.string.login_weixin_versionlow), Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            Bundle b = new Bundle();
            b.putString("appid", appId);
            req.scope = "snsapi_userinfo";
            req.state = UUID.randomUUID().toString();
            // commit writes synchronously, so the state is stored before sendReq runs; each call
            // overwrites it, so only the latest request's state is kept.
            context.getSharedPreferences("Userinfo", Context.MODE_PRIVATE).edit().putString(STATE_KEY, req.state).commit();
            api.sendReq(req);
        }
    }

}
