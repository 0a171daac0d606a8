/*
 * Builds and shows a PayDialog with a message and up to two buttons. Cancel cancels the dialog and
 * OK dismisses it, and each then calls the caller's listener.
 */
package com.zenbevio.pay.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.zenbevio.w500.paysdk.R;

public class PayDialogFactory {

    /**
     * 显示dialog 如果两个listener都传null则不显示按钮
     * 
     * @param context
     * @param message
     * @param listener 取消按钮的listener
     * @param listener2 确定按钮的listener
     */
    public static Dialog showDialog(Context context, String message,
            View.OnClickListener listener, View.OnClickListener listener2) {

        PayDialog dialog = new PayDialog(context);
        int btnWidth = context.getResources().getDimensionPixelSize(
                R.dimen.ll_pay_dailog_button_width_1);
        int btnHeight = context.getResources().getDimensionPixelSize(
                R.dimen.ll_pay_dailog_button_height);
        // Both buttons use width_2 when both are shown; a single button keeps width_1.
        if (listener2 != null && listener != null) {
            btnWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.ll_pay_dailog_button_width_2);
        }
        if (listener != null) {
            // Cancel is created first, so it comes before OK in the footer.
            Button button = dialog.createButton(new CancelClickListener(dialog,
                    listener), R.string.ll_pay_cancel, R.drawable.ll_pay_btn_gray,
                    PayDialog.createLayoutParams(btnWidth, btnHeight));
            button.setTextColor(Color.WHITE);
        }
        if (listener2 != null) {
            Button button = dialog.createButton(new DismissClickListener(
                    dialog, listener2), R.string.ll_pay_ok,
                    R.drawable.ll_pay_btn,
                    PayDialog.createLayoutParams(btnWidth, btnHeight));
            button.setTextColor(Color.WHITE);
        }
        // arrangeButtons is skipped when no button was made; the message is set and the dialog
        // shown in every case.
        if (listener2 != null || listener != null) {
            dialog.arrangeButtons();
        }
        dialog.setMessage(message);
        dialog.show();

        // The returned dialog is already showing, so callers can keep it and dismiss it later.
        return dialog;
    }

}
