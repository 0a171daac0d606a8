package com.lormevio.lottery.recharge.widget.wheel;

public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item
     */
    T getItem(int index);

    /**
     * Returns the position of the given item.
     */
    int indexOf(T text);
}
