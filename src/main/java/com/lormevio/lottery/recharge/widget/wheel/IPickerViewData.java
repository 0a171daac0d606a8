/*
 * Supplies the text a picker displays for one data item.
 */
package com.lormevio.lottery.recharge.widget.wheel;

public interface IPickerViewData {

    String getPickerViewText();
}
