/*
 * Holds a team name, points and rank as strings that start empty and are replaced as given by
 * their setters, null included.
 */
package com.lormevio.data;

public class RankItem {
    private String teamName = "";
    private String points = "";
    private String rank = "";


    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints() {
        return this.points;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank() {
        return rank;
    }
}
