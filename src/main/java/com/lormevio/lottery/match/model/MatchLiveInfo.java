/*
 * Carries a databaseId together with a live-source id and odds, three String fields that share
 * names with fields of MatchDetail. The accessors only read or write them, and unset values stay
 * null.
 */
package com.lormevio.lottery.match.model;

public class MatchLiveInfo {

    // 比赛 id
    private String databaseId;

    // 直播源 id
    private String matchLive;

    // 赔率
    private String matchOdds;

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public String getMatchLive() {
        return matchLive;
    }

    public void setMatchLive(String matchLive) {
        this.matchLive = matchLive;
    }

    public String getMatchOdds() {
        return matchOdds;
    }

    public void setMatchOdds(String matchOdds) {
        this.matchOdds = matchOdds;
    }
}
