/*
 * Single no-argument callback with one clickCallBack method for click notifications.
 */
package com.lormevio.interfaces;

public interface IntroClickCallBack {
    public void clickCallBack();
}
