/*
 * Callback asking the implementer to load data for an id and key.
 */
package com.lormevio.interfaces;

public interface LoadHistoryDataListener {
	public void loadData(String id,String key);
}
