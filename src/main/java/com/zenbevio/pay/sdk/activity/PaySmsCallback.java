/*
 * Runs the sign-and-pay request from the PaySms screen and shows the result's message as a short
 * toast when it fails; success and retry change nothing on that screen.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.widget.Toast;

import com.zenbevio.pay.sdk.task.BankCardSignPayTask;
import com.zenbevio.pay.sdk.f.ToastUtil;
import com.zenbevio.pay.sdk.model.BankCard;
import com.zenbevio.pay.sdk.model.PayResult;
import com.zenbevio.pay.sdk.model.PaySession;

/**
 * 银行卡签约支付请求回调，失败时提示错误信息
 */
class PaySmsCallback extends BankCardSignPayTask {

    final PaySms paySms;

    PaySmsCallback(PaySms paySms, Context context,
                          PaySession paySession, BankCard card, int timeout) {

        super(context, paySession, card, timeout);
        this.paySms = paySms;
    }


    @Override
    public void onSuccess(PayResult ret) {

    }

    @Override
    public void onFailure(PayResult ret) {

        // PaySms is the toast context, so the message appears over the SMS page instead of the
        // main payment page.
        ToastUtil.showToastText(paySms, ret.getRetMsg(), Toast.LENGTH_SHORT);
    }


    @Override
    public void onRetry() {

    }
}
