/*
 * Detects the soft keyboard by watching global layouts of a content view: the part of the root
 * view's height not covered by the visible window frame is taken as the keyboard. Listeners are
 * told only when the open or closed state flips, and they get the measured height on opening.
 */
package com.lormevio.lottery.base.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 输入法键盘的显示隐藏状态监听帮助类
 */
public class SoftKeyboardStateChangedHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean keyboardOpen;
    private int keyboardHeight;
    private int minKeyboardHeight;
    private View contentView;
    private List<SoftKeyboardStateChangedListener> listeners = new LinkedList<>();

    public SoftKeyboardStateChangedHelper(View contentView, boolean keyboardOpen) {
        this.contentView = contentView;
        this.keyboardOpen = keyboardOpen;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Threshold in pixels: a 1920 px screen gives min(640, 200) = 200, so only screens under
        // 600 px tall get a lower one.
        minKeyboardHeight = Math.min(screenHeight / 3, 200);
    }

    public SoftKeyboardStateChangedHelper(Activity activity) {
        this(activity.getWindow().getDecorView().findViewById(android.R.id.content), false);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardOpen && heightDiff > minKeyboardHeight) { // if more than the threshold, it's probably a keyboard...
            keyboardHeight = heightDiff;
            setKeyboardOpen(true);
            notifyKeyboardOpened();
        } else if (keyboardOpen && heightDiff < minKeyboardHeight) {
            setKeyboardOpen(false);
            notifyKeyboardClosed();
        }

    }

    /**
     * Sets the state without notifying; the next layout compares against it.
     */
    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    public void addListener(SoftKeyboardStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardStateChangedListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardOpened() {
        // Listeners must not add or remove listeners from inside a callback, since this loop walks
        // the list directly; null entries are skipped.
        for (SoftKeyboardStateChangedListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateChangedListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public static interface SoftKeyboardStateChangedListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);
        void onSoftKeyboardClosed();
    }
}
