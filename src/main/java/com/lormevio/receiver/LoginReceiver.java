package com.lormevio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the login-success broadcast that a screen registers it for on to that screen.
 */
public class LoginReceiver extends BroadcastReceiver {

    public interface OnLoginCallBack {
        void onLoginSuccess();
    }

    private final OnLoginCallBack callBack;

    public LoginReceiver(OnLoginCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callBack.onLoginSuccess();
    }
}
