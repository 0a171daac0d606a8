/*
 * Re-evaluates the PaySms next button whenever the attached checkbox changes, without using the
 * new checked value itself.
 */
package com.zenbevio.pay.sdk.activity;

import android.widget.CompoundButton;

/**
 * 勾选状态变化时刷新下一步按钮状态的 checked listener
 */
class PaySmsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final PaySms paySms;

    PaySmsCheckListener(PaySms paySms) {
        this.paySms = paySms;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        paySms.updateNextButton();
    }
}
