/*
 * Adds no members, so it behaves exactly like LotteryResultBalls.
 */
package com.lormevio.data;

public class BasketballResult extends LotteryResultBalls {
}
