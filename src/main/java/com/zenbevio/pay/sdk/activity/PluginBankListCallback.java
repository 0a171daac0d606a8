/*
 * Handles the card-number check for Plugin. A recognised bank closes Plugin and opens PayMain with
 * the bank item; an error stores the raw response as the pay result.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.pay.sdk.task.CardNoCheckTask;
import com.zenbevio.pay.sdk.model.BankItem;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;

import org.json.JSONObject;

/**
 * 银行信息请求回调，成功后进入支付主页
 */
class PluginBankListCallback extends CardNoCheckTask {

    final Plugin plugin;

    PluginBankListCallback(Plugin plugin, Context context,
            PaySession paySession, int timeout) {

        super(context, paySession, timeout);
        this.plugin = plugin;
    }

    @Override
    public void onBankResult(BankItem bankItem) {

        Intent intent = new Intent(plugin, PayMain.class);
        intent.putExtra("EXTRA_KEY_BANK_ITEM", bankItem);
        // Plugin is finished before PayMain starts, so going back from PayMain does not return to
        // Plugin.
        plugin.finish();
        plugin.startActivity(intent);
    }

    @Override
    public void onError(JSONObject response, String retCode, String retMsg) {

        // The whole response JSON text is passed unchanged to PayResult, and retCode and retMsg
        // are not used separately here.
        payInfo.setResult(new PayResult(response.toString()));
    }
}
