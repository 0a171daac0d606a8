/*
 * Puts a home-screen shortcut to IntroActivity. addShortcut first asks shortcutExists, which
 * queries the launcher's favorites provider for an entry titled with the app label. Only when
 * nothing is found does it send the install-shortcut broadcast. Every failure inside addShortcut
 * is swallowed, so the caller sees no error either way.
 */
package com.lormevio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lormevio.lottery.IntroActivity;
import com.lormevio.lottery.R;

public final class ShortcutHelper {
    public static void addShortcut(Context context) {
        try {
            if (shortcutExists(context)) {
                return;
            }
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
                    .fromContext(context, R.drawable.logo);
            Intent launchIntent = new Intent(context.getApplicationContext(), IntroActivity.class);
            launchIntent.setAction("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            intent.putExtra("android.intent.extra.shortcut.NAME",
                    context.getString(com.lormevio.match.R.string.app_name));
            intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
            // With duplicate set to false, the broadcast itself asks the launcher not to add a
            // second copy, in addition to the query check above.
            intent.putExtra("duplicate", false);
            intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    public static boolean shortcutExists(Context context) {
        String appLabel;
        Uri uri;
        boolean exists = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            appLabel = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(), 128)).toString();
        } catch (Exception e) {
            Log.e("AutoShortCut", e.toString());
            // If the label can't be read, null is passed as the title argument to the query below.
            appLabel = null;
        }
        // Devices below API level 8 are queried through the older launcher authority.
        if (Build.VERSION.SDK_INT < 8) {
            uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
        } else {
            uri = Uri.parse(
                    "content://com.android.launcher2.settings/favorites?notify=true");
        }
        // The query sits outside the try block, so a provider error propagates to the caller.
        // addShortcut catches it and then adds no shortcut.
        Cursor cursor = context.getContentResolver().query(uri, null,
                "title=?", new String[]{appLabel}, null);
        if (cursor != null && cursor.getCount() > 0) {
            exists = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }
}
