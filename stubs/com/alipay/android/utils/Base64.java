// Stand-in for Alipay's demo helper Base64 (not served): encode(bytes) is the standard Base64 text
// of the bytes, on one line.
package com.alipay.android.utils;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
