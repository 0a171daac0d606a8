/*
 * Reports whether a lottery id string is in group A of LotteryIdGroups.
 */
package com.lormevio.lottery.theme.tabs;

public class LotteryIdChecker {

    public static boolean isInHomeGroup(String lotteryId) {
        return LotteryIdGroups.isInGroupA(lotteryId);
    }

}
