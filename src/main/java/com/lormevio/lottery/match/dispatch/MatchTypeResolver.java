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

    /**
     * The line that subscribes a score socket to a kind's pushes: the server takes the lottery code
     * itself (as the football screen sends it).
     */
    public static String buildSubscribeMessage(int kind, boolean isBgdc) {
        return getLotteryCode(kind, isBgdc);
    }
}
