/*
 * Opens and closes the soft keyboard for a given view through the system input method service.
 * init has to run once before either call.
 */
package com.lormevio.lottery.base.widget;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public class KeyboardUtil {

    /**
     * Null until init runs. While it is null, showKeyboard and hideKeyboard throw
     * NullPointerException.
     */
    private static InputMethodManager inputManager;

    public static void init(Application application) {
        if (inputManager == null)
            inputManager = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
