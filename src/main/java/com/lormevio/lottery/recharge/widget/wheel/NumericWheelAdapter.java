/*
 * Serves a range of integers to a wheel by arithmetic on mMinValue, storing no list.
 */
package com.lormevio.lottery.recharge.widget.wheel;

/**
 * The whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int mMinValue;
    private final int mMaxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1 to 12 gives 12 items.
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        return mMinValue + index;
    }

    @Override
    public int indexOf(Integer value) {
        // Inverse of getItem, with no check: values outside the range give indexes outside it.
        return value - mMinValue;
    }
}
