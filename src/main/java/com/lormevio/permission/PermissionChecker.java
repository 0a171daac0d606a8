package com.lormevio.permission;

import android.os.Build;

/**
 * Which platform rules apply on this device.
 */
public class PermissionChecker {

    /** Dangerous permissions are granted at run time from Android 6.0 on. */
    public static boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** From Android 7.0 on, a file goes to another app through a FileProvider content uri. */
    public static boolean isFileProviderRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
