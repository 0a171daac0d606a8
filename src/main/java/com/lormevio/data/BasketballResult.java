package com.lormevio.data;

public class BasketballResult {
    private String channelId;
    private String extraText;
    private String loseFlag;
    private String matchDisplayName;
    private String matchName;
    private String matchSpread;
    private String matchType;
    private String shortName;
    private String spreadSide;

    public String getChannelId() {
        return channelId;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getLoseFlag() {
        return loseFlag;
    }

    public String getMatchDisplayName() {
        return matchDisplayName;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getMatchSpread() {
        return matchSpread;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSpreadSide() {
        return spreadSide;
    }
}
