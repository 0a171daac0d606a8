/*
 * One no-argument clickCallBack, the same shape as IntroClickCallBack but a distinct type.
 */
package com.lormevio.interfaces;

/**
 * @Description:引导页图片点击
 */
public interface IntroImagClickCallback {

    void clickCallBack();
}
