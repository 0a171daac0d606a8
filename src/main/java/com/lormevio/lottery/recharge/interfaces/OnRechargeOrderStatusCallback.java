/*
 * Callback reporting an order status as one boolean named pay.
 */
package com.lormevio.lottery.recharge.interfaces;

public interface OnRechargeOrderStatusCallback {
    void onRechargeOrderStatus(boolean pay);
}
