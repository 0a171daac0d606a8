/*
 * Wraps a click listener so the dialog is dismissed first, without a cancel notification, and the
 * wrapped listener then runs with the same view.
 */
package com.zenbevio.pay.sdk.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    private final PayDialog dialog;
    private final View.OnClickListener listener;

    DismissClickListener(PayDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;

    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        listener.onClick(v);
    }
}
