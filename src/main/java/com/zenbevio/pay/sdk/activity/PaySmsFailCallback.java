/*
 * Runs the sign-and-pay request from PaySms. Success stores the result on payInfo, failure opens
 * PayFail with that result, and retry does nothing.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.pay.sdk.task.BankCardSignPayTask;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;

class PaySmsFailCallback extends BankCardSignPayTask {

    final PaySms paySms;

    PaySmsFailCallback(PaySms paySms, Context context,
            PaySession paySession, BankCard card, int timeout) {

        super(context, paySession, card, timeout);
        this.paySms = paySms;
    }


    @Override
    public void onSuccess(PayResult ret) {

        payInfo.setResult(ret);
    }


    @Override
    public void onFailure(PayResult ret) {

        // PaySms is not finished here, so it stays beneath PayFail. PayFail receives the whole
        // PayResult under the EXTRA_KAY_PAYRESULT key.
        Intent i = new Intent(paySms, PayFail.class);
        i.putExtra("EXTRA_KAY_PAYRESULT", ret);
        paySms.startActivity(i);
    }


    @Override
    public void onRetry() {

    }
}
