package com.lormevio.data;

public class MatchListData {
    private String hideNickId;
    private String monthRank;
    private String monthRed;
    private String monthReturnRate;
    private String monthShare;
    private String nickId;
    private String weekRank;
    private String weekRed;
    private String weekReturnRate;
    private String weekShare;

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
