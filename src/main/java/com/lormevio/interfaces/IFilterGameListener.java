/*
 * Single no-argument callback fired when the filter action is clicked.
 */
package com.lormevio.interfaces;

public interface IFilterGameListener {
	public void onFilterClick();
}
