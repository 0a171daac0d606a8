/*
 * Base for a shared order's summary: project id, game id, extend type, status, total and win
 * money, user count and expected return, all text. The fields are protected and have getters only,
 * so a subclass fills them. GodProject maps its item1 to item8 setters onto them.
 */
package com.lormevio.data;

public class MatchBriefData {
    protected String expectedReturn;
    protected String extendType;
    protected String gameId;
    protected String projectId;
    protected String status;
    protected String totalMoney;
    protected String userCount;
    protected String winMoney;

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
