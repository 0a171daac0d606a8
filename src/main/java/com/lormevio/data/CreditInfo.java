/*
 * Holds one team's standing as strings: name, rank, points, id, total, home and away points, and a
 * detail-rank flag. Every field starts as an empty string, and setters store what they get, so a
 * null passed in replaces that default.
 */
package com.lormevio.data;

public class CreditInfo {
    private String teamName = "";
    private String rank = "";
    private String points = "";
    /**
     * Set-only here; its value is read back only through toString.
     */
    private String teamId = "";
    private String all = "";//总积分
    private String host = "";//主队积分
    private String guest = "";//客队积分
    /**
     * Kept as a string like the other values; no parsing is done in this class.
     */
    private String hasDetailRank = "";

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank() {
        return this.rank;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints() {
        return points;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getAll() {
        return all;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getGuest() {
        return guest;
    }

    public String getHasDetailRank() {
        return hasDetailRank;
    }

    public void setHasDetailRank(String hasDetailRank) {
        this.hasDetailRank = hasDetailRank;
    }

    @Override
    public String toString() {
        // Lists all eight fields, printing "null" for any that a setter cleared.
        return "CreditInfoData{" +
                "teamName='" + teamName + '\'' +
                ", rank='" + rank + '\'' +
                ", points='" + points + '\'' +
                ", teamId='" + teamId + '\'' +
                ", all='" + all + '\'' +
                ", host='" + host + '\'' +
                ", guest='" + guest + '\'' +
                ", hasdetailrank='" + hasDetailRank + '\'' +
                '}';
    }

}
