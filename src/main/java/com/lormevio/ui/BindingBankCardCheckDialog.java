package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Dialog around a card-number field: the field takes the focus and the soft keyboard comes up
 * with the dialog.
 */
public class BindingBankCardCheckDialog extends Dialog {

    private final EditText mInput;

    public BindingBankCardCheckDialog(Context context, int theme, EditText input) {
        super(context, theme);
        mInput = input;
    }

    @Override
    public void show() {
        super.show();
        mInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
