/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast.
 */
package com.lormevio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormevio.utils.Logger2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// Uses the app id passed here, so the id must match the one the SDK expects.
		api.registerApp("YOUR_WECHAT_APP_ID");
		Logger2.debug("AppRegister", "AppRegister注册");
	}
}
