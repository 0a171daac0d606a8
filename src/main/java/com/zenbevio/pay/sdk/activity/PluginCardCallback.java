/*
 * Runs the sign-and-pay request for Plugin. Success stores the result on payInfo, and failure
 * closes Plugin and opens PayFail with the result. Retry logs an event, closes Plugin and opens
 * the SMS page for the stored card.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.pay.sdk.task.BankCardSignPayTask;
import com.zenbevio.pay.sdk.f.EventLog;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;

class PluginCardCallback extends BankCardSignPayTask {

    final Plugin plugin;
    /**
     * This card goes to openSmsPage on retry. It is taken from the constructor's last argument,
     * not the card sent with the request.
     */
    private final BankCard card;

    PluginCardCallback(Plugin plugin, Context context,
            PaySession paySession, BankCard card, int timeout, BankCard card2) {

        super(context, paySession, card, timeout);
        this.plugin = plugin;
        this.card = card2;
    }


    @Override
    public void onSuccess(PayResult ret) {

        payInfo.setResult(ret);
    }


    @Override
    public void onFailure(PayResult ret) {

        Intent i = new Intent(plugin, PayFail.class);
        i.putExtra("EXTRA_KAY_PAYRESULT", ret);
        plugin.finish();
        plugin.startActivity(i);
    }


    @Override
    public void onRetry() {

        EventLog.getInstance(2).record();
        plugin.finish();
        plugin.openSmsPage(card);
    }
}
