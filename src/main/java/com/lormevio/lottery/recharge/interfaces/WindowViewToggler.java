/*
 * Disables the given views while a window is shown and re-enables them on dismiss, acting as an
 * OnWindowStateChangedListener.
 */
package com.lormevio.lottery.recharge.interfaces;

import android.view.View;

public class WindowViewToggler implements OnWindowStateChangedListener{

    private View[] views;

    public WindowViewToggler(View... views) {
        this.views = views;
    }

    @Override
    public void onShow() {
        setViewsEnabled(false);
    }

    @Override
    public void onDismiss() {
        setViewsEnabled(true);
    }

    private void setViewsEnabled(boolean b){
        // With a null or empty array, this method does nothing.
        if (views != null && views.length > 0){
            for (View v : views) {
                v.setEnabled(b);
            }
        }
    }
}
