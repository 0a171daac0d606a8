/*
 * Callback passing a ball number string and whether it was added.
 */
package com.lormevio.interfaces;

public interface BallSeletCallback {
    public void ballchangecallback(String number,Boolean isAdd);
}
