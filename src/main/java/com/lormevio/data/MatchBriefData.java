package com.lormevio.data;

public class MatchBriefData {
    private String expectedReturn;
    private String extendType;
    private String gameId;
    private String projectId;
    private String status;
    private String totalMoney;
    private String userCount;
    private String winMoney;

    public String getExpectedReturn() {
        return expectedReturn;
    }

    public String getExtendType() {
        return extendType;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getWinMoney() {
        return winMoney;
    }
}
