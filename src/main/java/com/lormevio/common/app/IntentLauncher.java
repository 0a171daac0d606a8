/*
 * Starts system activities from a Context: the settings screen, any activity by action string, and
 * the dialer filled in with a number.
 */
package com.lormevio.common.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentLauncher {

    public static void openSettings(Context context) {
        startAction(context, "android.settings.SETTINGS");
    }

    public static void startAction(Context context, String action) {
        // No ActivityNotFoundException handling here, so an action nobody handles is thrown to the
        // caller, unlike dial below.
        context.startActivity(new Intent(action));
    }

    /**
     * 调用系统自带的拨打电话界面
     */
    public static void dial(Context context, String phoneNumber) {
        try {
            // The number is appended unescaped after the tel: scheme; ACTION_DIAL only shows it in
            // the dialer and places no call itself.
            Uri uri = Uri.parse("tel:" + phoneNumber);
            context.startActivity(new Intent("android.intent.action.DIAL", uri));
            return;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "您的设备没有拨打电话的功能", Toast.LENGTH_SHORT).show();
        }
    }

}
