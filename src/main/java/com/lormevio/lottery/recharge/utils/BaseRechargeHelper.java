/*
 * Holds the activity, its application context, the AppConfig instance and a TextView for typed
 * recharge helpers, and gives them thin wrappers over the activity's string, toast and loading
 * calls plus a network check.
 */
package com.lormevio.lottery.recharge.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.recharge.data.RealNameInfo;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;

abstract class BaseRechargeHelper<T> {
    protected BaseActivity activity;
    protected Context appContext;
    protected AppConfig prefs;
    protected TextView textView;
    protected RealNameInfo realNameInfo;

    /**
     * activity must be non-null, because the application context and prefs are taken from it here.
     */
    BaseRechargeHelper(BaseActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
        appContext = activity.getApplicationContext();
        prefs = AppConfig.getInstance(appContext);
    }

    public void setRealNameInfo(RealNameInfo info) {
        realNameInfo = info;
    }

    @NonNull
    protected String getString(@StringRes int resId) {
        return activity.getString(resId);
    }

    protected void showToast(CharSequence text) {
        activity.showToast(text);
    }

    protected void showLoading() {
        activity.showLoadingProgress();
    }

    protected void hideLoading() {
        activity.hideLoadingProgress();
    }

    /**
     * Checks connectivity through Utility and, when offline, also shows the no-network dialog, so
     * callers only need to skip their work on false.
     */
    protected boolean checkNetworkAvailable() {
        boolean net_ok = Utility.isNetworkAvailable(appContext);
        if (!net_ok) {
            DialogUtils.showNoNetworkDialog(activity);
        }
        return net_ok;
    }

    /**
     * Empty hook; BankRechargePresenter overrides it and calls this first.
     */
    protected void release() {
    }
}
