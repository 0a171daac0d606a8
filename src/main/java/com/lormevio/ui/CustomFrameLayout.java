package com.lormevio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * FrameLayout that puts the soft keyboard away when it is touched outside the focused field while
 * inShowingInputMethod says the keyboard is up.
 */
public class CustomFrameLayout extends FrameLayout {

    /** Set by the screens from their input field's focus changes. */
    public static boolean inShowingInputMethod;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (inShowingInputMethod && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focused = findFocus();
            Rect rect = new Rect();
            if (focused == null || !focused.getGlobalVisibleRect(rect)
                    || !rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
