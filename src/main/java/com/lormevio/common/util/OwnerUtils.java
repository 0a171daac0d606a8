package com.lormevio.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Who owns the device, as the activation report sends it: the SIM's phone number.
 */
public class OwnerUtils {

    /** "" when the number is unknown or the app may not read it. */
    public static String getOwner(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager == null ? null : manager.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
