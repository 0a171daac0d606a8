/*
 * Wraps a click listener so the dialog is cancelled first and the wrapped listener then runs with
 * the same view; cancelling also dismisses the dialog.
 */
package com.zenbevio.pay.sdk.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    private final PayDialog dialog;
    private final View.OnClickListener listener;

    CancelClickListener(PayDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {

        dialog.cancel();
        listener.onClick(v);
    }
}
