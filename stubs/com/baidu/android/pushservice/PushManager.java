// Stand-in for Baidu push's PushManager (not served; a push service, not rebuilt): tag changes and
// stopping go nowhere, and no reply comes back to the receiver.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

    public static void setTags(Context context, List<String> tags) {
    }

    public static void delTags(Context context, List<String> tags) {
    }

    public static void listTags(Context context) {
    }

    public static void stopWork(Context context) {
    }
}
