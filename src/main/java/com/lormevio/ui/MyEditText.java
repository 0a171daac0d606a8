/*
 * Extends EditText with a flag that records whether a text change comes from the user.
 * setText(text, flag) sets the flag before setting the text, so a text listener fired during that
 * call can read isFromUser(). The flag keeps its value until it is set again.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class MyEditText extends EditText {
    private boolean isFromUser = false;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public void setText(CharSequence text, boolean isFromUser) {
        this.isFromUser = isFromUser;
        setText(text);
    }

    public void setFromUser(boolean isFromUser) {
        this.isFromUser = isFromUser;
    }

    public boolean isFromUser() {
        return isFromUser;
    }
}
