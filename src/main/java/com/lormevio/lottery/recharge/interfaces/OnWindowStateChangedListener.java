/*
 * Paired callbacks for a window being shown and being dismissed.
 */
package com.lormevio.lottery.recharge.interfaces;

public interface OnWindowStateChangedListener {
    void onShow();
    void onDismiss();
}
