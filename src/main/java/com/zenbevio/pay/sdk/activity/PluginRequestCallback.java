/*
 * Handles the pay-init request for Plugin. The returned bank list is stored on the shared callback
 * and read back into Plugin.payInfo before payment is dispatched. Errors become a fixed PayResult
 * chosen by return code.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;

import com.zenbevio.pay.sdk.task.PayInitTask;
import com.zenbevio.pay.sdk.model.BankList;
import com.zenbevio.pay.sdk.model.PayRequest;
import com.zenbevio.pay.sdk.model.PayResult;

import org.json.JSONObject;

/**
 * 请求初始化数据的请求回调
 */
class PluginRequestCallback extends PayInitTask {

    final Plugin plugin;

    PluginRequestCallback(Plugin plugin, Context context, PayRequest request,
            int timeout) {

        super(context, request, timeout);
        this.plugin = plugin;
    }

    @Override
    public void onInit(BankList bankList) {

        super.onInit(bankList);
        plugin.callback.setBankList(bankList);
        // payInfo is assigned before dispatchPay is called, so it already holds the newly stored
        // list at that point.
        plugin.payInfo = plugin.callback.getBankList();
        plugin.dispatchPay();
    }

    @Override
    public void onError(JSONObject response, String retCode, String retMsg) {

        // 600103为商户签名错误
        if (retCode.equals("600103")) {
            plugin.callback.setResult(new PayResult("{'ret_code':'1001','ret_msg':'商户请求签名错误'}"));
        } else {
            plugin.callback.setResult(new PayResult("{'ret_code':'9999','ret_msg':'交易异常，请联系客服!'}"));
        }
    }
}
