/*
 * Holds a compact score snapshot for one match as eight String fields: both scores, match time,
 * countdown, state, two identifiers and an isNCAA flag. Several of these share names with
 * MatchDetail fields. Accessors only read or write a field, and toString renders every field.
 */
package com.lormevio.lottery.match.model;

public class MatchScore {

    private String hostScore;
    private String guestScore;
    private String matchTime;
    private String countDown;
    private String matchState;
    /**
     * The field and its accessors are spelled matchlId, so JavaBeans-style property mapping sees a
     * property named matchlId, not matchId as in MatchDetail.
     */
    private String matchlId;
    private String databaseId;
    private String isNCAA;

    public String getHostScore() {
        return hostScore;
    }

    public void setHostScore(String hostScore) {
        this.hostScore = hostScore;
    }

    public String getGuestScore() {
        return guestScore;
    }

    public void setGuestScore(String guestScore) {
        this.guestScore = guestScore;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public String getMatchState() {
        return matchState;
    }

    public void setMatchState(String matchState) {
        this.matchState = matchState;
    }

    public String getMatchlId() {
        return matchlId;
    }

    public void setMatchlId(String matchlId) {
        this.matchlId = matchlId;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public String getIsNCAA() {
        return isNCAA;
    }

    public void setIsNCAA(String isNCAA) {
        this.isNCAA = isNCAA;
    }

    /**
     * Concatenates every field in declaration order inside single quotes, for example
     * MatchScore{hostScore='2', guestScore='1', ...}. A null field prints as 'null', the same text
     * as the literal string null.
     */
    @Override
    public String toString() {
        return "MatchScore{" +
                "hostScore='" + hostScore + '\'' +
                ", guestScore='" + guestScore + '\'' +
                ", matchTime='" + matchTime + '\'' +
                ", countDown='" + countDown + '\'' +
                ", matchState='" + matchState + '\'' +
                ", matchlId='" + matchlId + '\'' +
                ", databaseId='" + databaseId + '\'' +
                ", isNCAA='" + isNCAA + '\'' +
                '}';
    }
}
