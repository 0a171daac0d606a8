/*
 * Base for a sharer's weekly and monthly figures (shares, red count, return rate and rank) plus a
 * visible and a hidden nick id, all text. The fields are protected and have getters only;
 * GodUserInfo fills them through its setItem1 to setItem10 setters.
 */
package com.lormevio.data;

public class MatchListData {
    protected String hideNickId;
    protected String monthRank;
    protected String monthRed;
    protected String monthReturnRate;
    protected String monthShare;
    protected String nickId;
    /**
     * Ranks are text, so comparing two ranks needs a numeric parse first.
     */
    protected String weekRank;
    protected String weekRed;
    protected String weekReturnRate;
    protected String weekShare;

    public String getHideNickId() {
        return hideNickId;
    }

    public String getMonthRank() {
        return monthRank;
    }

    public String getMonthRed() {
        return monthRed;
    }

    public String getMonthReturnRate() {
        return monthReturnRate;
    }

    public String getMonthShare() {
        return monthShare;
    }

    public String getNickId() {
        return nickId;
    }

    public String getWeekRank() {
        return weekRank;
    }

    public String getWeekRed() {
        return weekRed;
    }

    public String getWeekReturnRate() {
        return weekReturnRate;
    }

    public String getWeekShare() {
        return weekShare;
    }
}
