/*
 * Drives PayMain's SMS send button during a countdown. While ticking, the button is disabled and
 * labelled with the remaining whole seconds; at the end it is re-enabled with its fetch label.
 */
package com.zenbevio.pay.sdk.activity;

import com.zenbevio.pay.sdk.f.CountdownListener;

class PayMainCountdown implements CountdownListener {

    final PayMain payMain;

    PayMainCountdown(PayMain payMain) {
        this.payMain = payMain;
    }


    @Override
    public void onTick(long millisUntilFinished) {

        int second = (int) (millisUntilFinished / 1000);
        // Integer division truncates, so a tick at 999 ms gives 0 and goes straight to the
        // finished state instead of showing a zero count.
        if (second == 0) {
            onFinish();
        } else {
            payMain.smsSendButton.setEnabled(false);
            payMain.smsSendButton.setText(String.valueOf(second) + "秒");
        }
    }


    @Override
    public void onFinish() {

        payMain.smsSendButton.setEnabled(true);
        payMain.smsSendButton.setText("获取");
    }
}
