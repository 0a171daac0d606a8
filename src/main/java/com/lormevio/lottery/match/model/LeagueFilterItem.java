/*
 * Describes one league in a filter list: its id, its name, a String isFiveLeague flag and a match
 * count.
 */
package com.lormevio.lottery.match.model;

public class LeagueFilterItem {
    private String isFiveLeague;
    private String leagueId;
    private String leagueName;
    /**
     * Starts at 0 and has no setter. Each addMatchCount call adds one, so the count equals the
     * number of calls.
     */
    private int matchCount;

    public String getIsFiveLeague() {
        return isFiveLeague;
    }

    public void setIsFiveLeague(String isFiveLeague) {
        this.isFiveLeague = isFiveLeague;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void addMatchCount() {
        matchCount++;
    }
}
