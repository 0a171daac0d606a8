/*
 * Builds a dialog from a layout holding a title, a message, a second message and a positive and a
 * negative button. Builder gathers texts and listeners through chained setters, and its int
 * overloads read the text from resources. create() inflates the layout, fills it in, hides the
 * parts left unset and wires each button to call its listener with the dialog and BUTTON_POSITIVE
 * or BUTTON_NEGATIVE. A tap does not dismiss the dialog by itself.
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

/**
 * Dialog with a title, a message, an optional second message and up to two buttons, built
 * through Builder. A button tap hands the dialog to its listener, which dismisses it.
 */
public class TwoButtonDialog extends Dialog {

    /**
     * theme is the style handed to Dialog; create() always passes R.style.TwoButtonDialog.
     */
    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private final Context mContext;
        /** Set for dialogs that must be answered by a button, e.g. "chongzhi" after a top-up. */
        private final String mSign;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mMessage2;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            this(context, null);
        }

        public Builder(Context context, String sign) {
            mContext = context;
            mSign = sign;
        }

        public Builder setTitle(int title) {
            return setTitle(mContext.getText(title));
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(mContext.getText(message));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /** A second line under the message. */
        public Builder setMessage2(CharSequence message) {
            mMessage2 = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog. A button is shown only when its text was set; with a
         * single button the divider between them is hidden.
         */
        public TwoButtonDialog create() {
            final TwoButtonDialog dialog = new TwoButtonDialog(mContext, R.style.TwoButtonDialog);
            // Any non-null sign, whatever its text, makes the dialog ignore the back key and
            // outside taps, so it closes only when code dismisses it, such as a button listener.
            if (mSign != null) {
                dialog.setCancelable(false);
            }
            // Inflated with no parent, because setContentView attaches it below.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.two_button_dialog, null);

            TextView title = (TextView) layout.findViewById(R.id.two_btn_title);
            title.setText(mTitle);
            // The title and the second message hide when they are null or empty; the main message
            // is always shown, even when unset.
            title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            ((TextView) layout.findViewById(R.id.two_btn_message)).setText(mMessage);
            TextView message2 = (TextView) layout.findViewById(R.id.two_btn_message2);
            message2.setText(mMessage2);
            message2.setVisibility(TextUtils.isEmpty(mMessage2) ? View.GONE : View.VISIBLE);

            setUpButton(dialog, (Button) layout.findViewById(R.id.confirm_btn), mPositiveButtonText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setUpButton(dialog, (Button) layout.findViewById(R.id.cancle_btn), mNegativeButtonText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Buttons are judged by null alone, so an empty but set text still shows a blank
            // button. The divider goes as soon as either button is missing.
            if (mPositiveButtonText == null || mNegativeButtonText == null) {
                layout.findViewById(R.id.button_devide_line).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private static void setUpButton(final Dialog dialog, Button button, CharSequence text,
                final DialogInterface.OnClickListener listener, final int which) {
            // Without text the button is hidden and gets no click handler, so a listener passed
            // with null text is never called.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener a tap does nothing and the dialog stays open.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
