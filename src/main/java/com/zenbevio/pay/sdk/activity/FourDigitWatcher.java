/*
 * Watches the validity-date field. Once it holds four digits, it moves the user on: to the CVV2
 * field if CVV2 is required, otherwise to the SMS field if SMS is required, otherwise it hides the
 * keyboard.
 */
package com.zenbevio.pay.sdk.activity;

import android.content.Context;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;

import com.zenbevio.pay.sdk.f.SimpleTextWatcher;

/**
 * Moves on from the validity date input once four digits are entered
 */
class FourDigitWatcher extends SimpleTextWatcher {

    final PayMain payMain;

    FourDigitWatcher(PayMain payMain) {
        this.payMain = payMain;
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Spaces are removed before counting, so "12 25" becomes "1225" and counts as four digits.
        // Only exactly four digits trigger the move, and each branch also needs the date field to
        // have focus.
        String expDate = editable.toString().replaceAll(" ", "");
        if (expDate.length() == 4) {
            if (payMain.cvv2Required && payMain.vdateEdit.isFocused()) {
                payMain.cvv2Edit.requestFocus();
            } else if (payMain.smsRequired && payMain.vdateEdit.isFocused()) {
                payMain.smsEdit.requestFocus();
            } else if (payMain.vdateEdit.isFocused()) {
                InputMethodManager imm = (InputMethodManager) payMain
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(payMain.vdateEdit.getWindowToken(), 0);
            }
        }
    }
}
