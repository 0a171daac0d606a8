// Stand-in for zwxpay h5_library's CheckOderManager (not served; a billing service, not rebuilt):
// an order query always answers NOTPAY (unpaid).
package com.zwxpay.android.h5_library.manager;

import android.content.Context;

public class CheckOderManager {

    public interface QueryPayListener {
        void getPayState(String state);
    }

    public void a(Context context, String prepayId, QueryPayListener listener) {
        listener.getPayState("NOTPAY");
    }
}
