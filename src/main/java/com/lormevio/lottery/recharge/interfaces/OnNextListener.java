/*
 * One-method listener with no arguments and no result.
 */
package com.lormevio.lottery.recharge.interfaces;

public interface OnNextListener {
    /**
     * 点击下一步之后的事件
     */
    void onNext();
}
