/*
 * The constructor inflates the bar's layout into this view and wires the button's click and the
 * field's focus changes to whichever listeners are set at the time of each event. The getters and
 * setText work directly on the inflated field.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lormevio.lottery.R;

/**
 * Comment bar: a text field and a send button. The button and the field's focus changes are
 * reported to the listeners the screen sets.
 */
public class CustomInputView extends LinearLayout {

    public interface OnButtonClickListener {
        void onInputButtonClick(View view);
    }

    public interface OnInputFocusChangeListener {
        void onInputFocusChange(View view, boolean isFocus);
    }

    private final EditText mInput;
    private OnButtonClickListener mButtonClickListener;
    private OnInputFocusChangeListener mFocusChangeListener;

    public CustomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as its parent, so its views become children of
        // this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.custom_input_view, this);
        // The layout must hold views with these two ids; findViewById would return null otherwise.
        mInput = (EditText) findViewById(R.id.custom_input_edit);
        findViewById(R.id.custom_input_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set later still applies, and
                // clicks before that are dropped.
                if (mButtonClickListener != null) {
                    mButtonClickListener.onInputButtonClick(v);
                }
            }
        });
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes before a listener is set are not reported.
                if (mFocusChangeListener != null) {
                    mFocusChangeListener.onInputFocusChange(v, hasFocus);
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        mButtonClickListener = l;
    }

    public void setInputFocusChangeListener(OnInputFocusChangeListener l) {
        mFocusChangeListener = l;
    }

    /**
     * The same field the focus listener watches, for screens that work on it directly.
     */
    public EditText getInputView() {
        return mInput;
    }

    public String getText() {
        // Returns the current text as a String.
        return mInput.getText().toString();
    }

    public void setText(String text) {
        mInput.setText(text);
    }
}
