/*
 * Builds a pop-up text dialog with an optional title, a message and up to two buttons. Callers
 * chain setters on the nested Builder, which only records texts and listeners. Then create
 * inflates view_pop_dialog, fills or hides each part and returns a dialog that is not yet shown. A
 * button appears only if its text was set; when just one remains, it gets the single-button
 * background and the divider is hidden. The close image is always hidden, because setShowClose
 * never records true.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class PopTextDialog extends Dialog {

    public PopTextDialog(Context context, int theme) {
        // theme is the style resource applied to the dialog window.
        super(context, theme);
    }

    public PopTextDialog(Context context) {
        // Uses R.style.dialog as the theme, whereas create builds its dialog with TwoButtonDialog.
        this(context, R.style.dialog);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context mContext;
        private CharSequence mTitle;

        /**
         * Each listener is called with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Nothing
         * here dismisses the dialog, so a listener must call dismiss itself if the dialog should
         * close.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        /**
         * Passed to the content view as-is, so a null message leaves that view empty.
         */
        private CharSequence mMessage;
        
        private boolean mShowClose;

        public Builder(Context context) {
            this.mContext = context;
        }

        // 设置提示信息
        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The int overloads take a string resource id and resolve it at once through the
            // builder's context.
            mMessage = mContext.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            mTitle = mContext.getText(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(int txtId, DialogInterface.OnClickListener listener){
            mPositiveButtonText = mContext.getText(txtId);
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int txtId, DialogInterface.OnClickListener listener){
            mNegativeButtonText = mContext.getText(txtId);
            negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            negativeButtonClickListener = listener;
            return this;
        }

        public Builder setShowClose(boolean isShowClose) {
            // 可选的关闭按钮(预留)，目前在 PopTextDialog 不去使用
            this.mShowClose = false;
            return this;
        }

        public PopTextDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           final PopTextDialog dialog = new PopTextDialog(mContext, R.style.TwoButtonDialog);
            // Touching outside the dialog cancels it without calling either button listener.
            dialog.setCanceledOnTouchOutside(true);

            // Inflated with no parent; setContentView at the end attaches it to the dialog.
            View layout = inflater.inflate(R.layout.view_pop_dialog, null);
            // If no title was set, we don't show it.
            if (TextUtils.isEmpty(mTitle)) {
                // A null or empty title hides the title view instead of leaving a blank line.
                layout.findViewById(R.id.pop_title).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.pop_title)).setText(mTitle);
            }

            Button btnOk = (Button) layout.findViewById(R.id.pop_confirm);
            Button btnCancel = (Button) layout.findViewById(R.id.pop_cancel);

            View line = layout.findViewById(R.id.pop_btn_divider);

            View closeImg = layout.findViewById(R.id.pop_close);
            if(mShowClose){
                closeImg.setVisibility(View.VISIBLE);
                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }else{
                closeImg.setVisibility(View.GONE);
            }

            // 如果存在
            if(mPositiveButtonText != null) {
                btnOk.setText(mPositiveButtonText);
                // If text is set but no listener is given, the button is still shown but this code
                // gives it no click handler.
                if (positiveButtonClickListener != null) {
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }else{
                // With no positive text only the cancel button remains, so it takes the
                // single-button background and the divider goes.
                btnOk.setVisibility(View.GONE);
                btnCancel.setBackgroundResource(R.drawable.bg_custom_dialog_single_button);
                line.setVisibility(View.GONE);
            }

            if(mNegativeButtonText != null) {
                btnCancel.setText(mNegativeButtonText);
                if (negativeButtonClickListener != null) {
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }else{
                btnCancel.setVisibility(View.GONE);
                // Mirrors the positive case. If neither text was set, both buttons and the divider
                // are hidden.
                btnOk.setBackgroundResource(R.drawable.bg_custom_dialog_single_button);
                line.setVisibility(View.GONE);
            }

            // set the content message
            ((TextView) layout.findViewById(R.id.pop_content)).setText(mMessage);

            // set the dialog content view
            dialog.setContentView(layout);
            // The dialog is returned unshown; the caller must call show.
            return dialog;
        }
    }

}
