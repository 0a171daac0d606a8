/*
 * Callback receiving a selected ball value and a second integer named star.
 */
package com.lormevio.interfaces;

public interface Kuai3BallSelectCallback {
	public void ballchangecallback(int ball,int star);
}
