/*
 * init adds the clear drawable and keeps the right compound drawable in step with focus and text.
 * updateClearButton runs after every text change, after every focus change and once at start.
 * onTouchEvent treats a finger lifted over the drawable as a clear, and the empty text then hides
 * the button again through the watcher.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lormevio.lottery.R;
import com.lormevio.lottery.recharge.widget.UnCopyEditText;

/**
 * Edit field with a clear button at its right end, shown while the field has focus and text; a
 * tap on it empties the field.
 */
public class CleanableEditText extends UnCopyEditText {

    /**
     * Kept so the button can be put back in the right slot and its width used to place the tap
     * area.
     */
    private Drawable mClearDrawable;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(R.drawable.cleanable_edittext_clear);
        // setCompoundDrawables uses the drawables' bounds as they are, so the bounds must be set
        // before the drawable is shown.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from a tap on the button.
                updateClearButton();
            }
        });
        // Sets the starting state, which hides the button for an unfocused field.
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] d = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        // Runs after super, so isFocused() already gives the new state.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lifted while the button is shown counts, and only within the drawable's
        // width from the inner right edge. For width 300, right padding 10 and a 40-wide drawable,
        // that means x >= 250.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
            setText("");
            // The touch is consumed so the field does not also move the cursor for it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
