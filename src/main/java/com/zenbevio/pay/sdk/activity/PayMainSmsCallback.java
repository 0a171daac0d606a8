/*
 * Runs the sign-and-pay request for PayMain. Success stores the result on payInfo, failure shows
 * its message as a toast, and retry logs an event and opens PaySms for SMS verification.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenbevio.pay.sdk.task.BankCardSignPayTask;
import com.zenbevio.pay.sdk.f.EventLog;
import com.zenbevio.pay.sdk.f.ToastUtil;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;

class PayMainSmsCallback extends BankCardSignPayTask {

    final PayMain payMain;
    /**
     * This card is passed to PaySms on retry. It comes from the constructor's last argument,
     * separate from the card given to the request itself.
     */
    private final BankCard card;

    PayMainSmsCallback(PayMain payMain, Context context,
            PaySession paySession, BankCard card, int timeout, BankCard card2) {

        super(context, paySession, card, timeout);
        this.payMain = payMain;
        this.card = card2;
    }


    @Override
    public void onSuccess(PayResult ret) {

        payInfo.setResult(ret);
    }


    @Override
    public void onFailure(PayResult ret) {

        ToastUtil.showToastText(payMain, ret.getRetMsg(), Toast.LENGTH_SHORT);
    }


    @Override
    public void onRetry() {

        EventLog.getInstance(2).record();
        Intent intent = new Intent(payMain, PaySms.class);
        // The card travels under the EXTRA_KEY_BANKCARD key, which must match the key the
        // receiving activity reads.
        intent.putExtra("EXTRA_KEY_BANKCARD", card);
        payMain.startActivity(intent);
    }
}
