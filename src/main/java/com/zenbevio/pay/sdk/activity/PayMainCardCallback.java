/*
 * Runs a bank-card sign-and-pay request for PayMain. On failure it shows the returned message as a
 * short toast over that activity; success and retry leave the screen as it is.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.widget.Toast;

import com.zenbevio.pay.sdk.task.BankCardSignPayTask;
import com.zenbevio.pay.sdk.f.ToastUtil;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;

class PayMainCardCallback extends BankCardSignPayTask {

    final PayMain payMain;

    PayMainCardCallback(PayMain payMain, Context context,
            PaySession paySession, BankCard card, int timeout) {

        super(context, paySession, card, timeout);
        this.payMain = payMain;
    }


    @Override
    public void onSuccess(PayResult ret) {

    }


    @Override
    public void onFailure(PayResult ret) {

        // The toast shows the result's return message, with PayMain as the context so it appears
        // over the payment page.
        ToastUtil.showToastText(payMain, ret.getRetMsg(), Toast.LENGTH_SHORT);
    }


    @Override
    public void onRetry() {

    }
}
