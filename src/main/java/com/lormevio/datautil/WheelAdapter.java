package com.lormevio.datautil;

/**
 * Wheels adapter interface
 */
public interface WheelAdapter {
	/**
	 * get wheel items count
	 * 
	 * @return item count
	 */
	public int getItemsCount();
	
	/**
	 * get valid item by index
	 * 
	 * @param index the item index
	 * @return item of null if index is wrong
	 */
	public String getItem(int index);
	
	/**
	 * get maximum item length, it is used to determine the wheel width
	 * 
	 * @return maximum item length
	 */
	public int getMaximumLength();
}
