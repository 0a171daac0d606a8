// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk, not served; a sign-in service, not
// rebuilt): every authorisation comes back as not signed in (resultStatus 4000, no auth code).
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public String auth(String authInfo) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
