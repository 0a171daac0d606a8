/*
 * Pairs a game name and a result string with a MatchData object, all stored as given.
 */
package com.lormevio.data;

public class GameMatchData {
    private String gameName;
    private String result;

    private MatchData data;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public MatchData getData() {
        return data;
    }

    public void setData(MatchData data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Embeds data through its own toString, or prints "null" when no MatchData has been set.
        return "GYJmatchData{" +
                "gameName='" + gameName + '\'' +
                ", result='" + result + '\'' +
                ", data=" + data +
                '}';
    }
}
