/*
 * DialogBuilder collects texts, listeners and a message gravity, then create() inflates
 * two_button_dialog into a new CustomDialog with the TwoButtonDialog style and applies them. The
 * title is hidden when it is null or empty, and a button is hidden when its text is null. The
 * divider goes whenever either button is hidden, and the second message view is always hidden.
 * Each create() call inflates a fresh layout and dialog, so one builder can make several.
 */
package com.lormevio.lottery.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * Dialog with a title, a message and up to two buttons, built through DialogBuilder. A button
 * closes the dialog, then runs its listener if it has one.
 */
public class CustomDialog extends Dialog {

    /**
     * theme is a style resource id; create() passes R.style.TwoButtonDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class DialogBuilder {

        private final Context mContext;
        private String mTitle;
        private String mMessage;
        /**
         * -1 means keep the gravity set in the layout; any other value replaces it.
         */
        private int mMessageGravity = -1;
        private String mPositiveText;
        private String mNegativeText;
        private View.OnClickListener mPositiveListener;
        private View.OnClickListener mNegativeListener;

        public DialogBuilder(Context context) {
            mContext = context;
        }

        public DialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /** Gravity of the message text, e.g. 3 (Gravity.LEFT) for a long explanation. */
        public DialogBuilder setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(mContext, R.style.TwoButtonDialog);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.two_button_dialog, null);
            TextView title = (TextView) layout.findViewById(R.id.two_btn_title);
            title.setText(mTitle);
            // TextUtils.isEmpty is true for both null and zero length, so either one hides the
            // title.
            title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            TextView message = (TextView) layout.findViewById(R.id.two_btn_message);
            message.setText(mMessage);
            if (mMessageGravity != -1) {
                message.setGravity(mMessageGravity);
            }
            layout.findViewById(R.id.two_btn_message2).setVisibility(View.GONE);
            setUpButton(dialog, (Button) layout.findViewById(R.id.confirm_btn), mPositiveText, mPositiveListener);
            setUpButton(dialog, (Button) layout.findViewById(R.id.cancle_btn), mNegativeText, mNegativeListener);
            // Checks null, the same test as setUpButton, so the divider shows only when both
            // buttons have text.
            if (mPositiveText == null || mNegativeText == null) {
                layout.findViewById(R.id.button_devide_line).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private static void setUpButton(final Dialog dialog, Button button, String text,
                final View.OnClickListener listener) {
            // With no text there is no button, and its listener is ignored.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes even when listener is null, so a button given only text
                    // works as a plain close button.
                    dialog.dismiss();
                    if (listener != null) {
                        // The listener receives the clicked button as its view.
                        listener.onClick(v);
                    }
                }
            });
        }
    }
}
