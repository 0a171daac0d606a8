/*
 * Reports whether the device has an active, available network, using the system
 * ConnectivityManager.
 */
package com.lormevio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;

public class NetworkUtil {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public static boolean isNetworkAvailable(Context context) {
        // A null context returns false instead of throwing. True requires an active network whose
        // isAvailable is true, and the caller needs ACCESS_NETWORK_STATE.
        if (context != null) {
            ConnectivityManager connectivityManager = getConnectivityManager(context);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
}
