package com.lormevio.lottery.match.dispatch;

public class MatchTypeResolver {

    /**
     * Returns null for any kind other than 1 or 3; only kind 1 depends on isBgdc.
     */
    public static String getLotteryCode(int kind, boolean isBgdc) {
        if (kind == 1) {
            return isBgdc ? "zq-3" : "zq-4";
        } else if (kind == 3) {
            return "lq";
        }
        return null;
    }
}
