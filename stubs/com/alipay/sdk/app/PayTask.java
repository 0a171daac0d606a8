// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served; a billing service, not
// rebuilt): every payment comes back unpaid, as a failed order (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
