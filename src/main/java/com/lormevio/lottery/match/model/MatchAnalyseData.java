/*
 * Carries one analysed match in 12 String fields: team names, scores, odds, profit and volume. The
 * getters and setters neither parse nor check values.
 */
package com.lormevio.lottery.match.model;

public class MatchAnalyseData {
    /**
     * avgNew and avgOld, like ocNewOdds and ocOldOdds, are stored as separate texts; nothing
     * computes one from the other or from jcodds.
     */
    private String avgNew;
    private String avgOld;
    private String guestTeamName;
    private String halfscore;
    /**
     * The team names are independent Strings; nothing here checks that they differ or are
     * non-empty.
     */
    private String homeTeamName;
    private String jcodds;
    private String jcsg;
    private String ocNewOdds;
    private String ocOldOdds;
    /**
     * Numeric-looking values such as profit and volume are text. Summing or comparing them needs
     * parsing first, and a guard for null, since they read null until set.
     */
    private String profit;
    /**
     * score and halfscore are separate texts with no format enforced.
     */
    private String score;
    private String volume;

    public String getAvgNew() {
        return avgNew;
    }

    public void setAvgNew(String avgNew) {
        this.avgNew = avgNew;
    }

    public String getAvgOld() {
        return avgOld;
    }

    public void setAvgOld(String avgOld) {
        this.avgOld = avgOld;
    }

    public String getGuestTeamName() {
        return guestTeamName;
    }

    public void setGuestTeamName(String guestTeamName) {
        this.guestTeamName = guestTeamName;
    }

    public String getHalfscore() {
        return halfscore;
    }

    public void setHalfscore(String halfscore) {
        this.halfscore = halfscore;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public String getJcodds() {
        return jcodds;
    }

    public void setJcodds(String jcodds) {
        this.jcodds = jcodds;
    }

    public String getJcsg() {
        return jcsg;
    }

    public void setJcsg(String jcsg) {
        this.jcsg = jcsg;
    }

    public String getOcNewOdds() {
        return ocNewOdds;
    }

    public void setOcNewOdds(String ocNewOdds) {
        this.ocNewOdds = ocNewOdds;
    }

    public String getOcOldOdds() {
        return ocOldOdds;
    }

    public void setOcOldOdds(String ocOldOdds) {
        this.ocOldOdds = ocOldOdds;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
