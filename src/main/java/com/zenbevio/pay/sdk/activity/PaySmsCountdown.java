/*
 * Runs PaySms's resend countdown. While it ticks, the resend button is disabled and a hint shows
 * the remaining seconds in red; at the end the button is re-enabled and the hint hidden.
 */
package com.zenbevio.pay.sdk.activity;

import android.text.Html;
import android.view.View;

import com.zenbevio.pay.sdk.f.CountdownListener;
import com.zenbevio.w500.paysdk.R;

/**
 * 重发短信验证码的倒计时 listener
 */
class PaySmsCountdown implements CountdownListener {

    final PaySms paySms;

    PaySmsCountdown(PaySms paySms) {
        this.paySms = paySms;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        paySms.resendButton.setEnabled(false);
        paySms.resendTextView.setVisibility(View.VISIBLE);
        // The seconds are wrapped in a red font tag and inserted as the string's format argument,
        // so 45200 ms shows as a red 45 once Html.fromHtml renders it.
        String text = paySms.getString(R.string.ll_pay_resend_text, "<font color='#FF0000'>"
                + millisUntilFinished / 1000 + "</font>");
        paySms.resendTextView.setText(Html.fromHtml(text));
    }

    @Override
    public void onFinish() {

        paySms.resendButton.setEnabled(true);
        paySms.resendTextView.setVisibility(View.INVISIBLE);
    }
}
