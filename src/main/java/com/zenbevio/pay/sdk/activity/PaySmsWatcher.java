/*
 * Re-evaluates the PaySms next button after every text change in the watched field, whatever the
 * new text is.
 */
package com.zenbevio.pay.sdk.activity;

import android.text.Editable;

import com.zenbevio.pay.sdk.f.SimpleTextWatcher;

/**
 * 文本变化时刷新下一步按钮状态的 Watcher
 */
class PaySmsWatcher extends SimpleTextWatcher {

    final PaySms paySms;

    PaySmsWatcher(PaySms paySms) {
        super();
        this.paySms = paySms;
    }

    @Override
    public void afterTextChanged(Editable editable) {

        paySms.updateNextButton();
    }
}
