// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk, not served; a sign-in service, not
// rebuilt): it plays one Alipay user, 2088102000000035, who grants every authorisation asked. The
// answer is the Alipay app's on a grant: resultStatus 9000, success, result_code 200 and an auth_code
// of its own for this grant, which names that user before its first '.' (the backend stand-in reads
// the user from it, as Alipay's server would tell the real backend).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicLong;

public class AuthTask {

    /** The Alipay user this stand-in plays. */
    public static final String USER_ID = "2088102000000035";

    private static final AtomicLong grants = new AtomicLong(System.currentTimeMillis());

    public AuthTask(Activity activity) {
    }

    public String auth(String authInfo) {
        String authCode = USER_ID + "." + Long.toString(grants.incrementAndGet(), 36);
        return "resultStatus={9000};memo={};result={success=\"true\"&auth_code=\"" + authCode
                + "\"&result_code=\"200\"&alipay_open_id=\"\"&user_id=\"" + USER_ID + "\"}";
    }
}
