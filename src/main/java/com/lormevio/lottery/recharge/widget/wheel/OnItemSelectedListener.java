/*
 * Callback that receives the int index of a selected item.
 */
package com.lormevio.lottery.recharge.widget.wheel;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
