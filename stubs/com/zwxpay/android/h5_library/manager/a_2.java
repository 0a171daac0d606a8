// Stand-in for zwxpay h5_library's H5 WeChat-pay launcher (not served; a billing service, not
// rebuilt): a(url) starts no payment, so the order stays unpaid.
package com.zwxpay.android.h5_library.manager;

import android.app.Activity;

public class a_2 {

    public a_2(Activity activity) {
    }

    public void a(String url) {
    }
}
