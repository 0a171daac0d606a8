/*
 * Callback handed a single boolean, isDefaultChooseMode; it returns nothing.
 */
package com.lormevio.lottery.recharge.interfaces;

public interface OnRechargeModeCallback {
    void onRechargeMode(boolean isDefaultChooseMode);
}
