package com.lormevio.datautil;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted(WheelView) method is called when a wheel view scrolling is started
 * ,and when scrolling is finished the onScrollingFinished(WheelView) method is called.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
