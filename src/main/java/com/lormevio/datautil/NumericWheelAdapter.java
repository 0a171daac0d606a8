package com.lormevio.datautil;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

	/** The min value */
	private int minValue;

	/** The max value */
	private int maxValue;

	/** The format string */
	private String format;

	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(0, 9);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside 0 to count-1 give null; otherwise the value is minValue + index, e.g.
		// min 5, index 2 gives "7".
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive at both ends, so 0..9 gives 10 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Digits of the larger magnitude, plus one for the minus sign when minValue is negative;
		// e.g. -12..5 gives 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
