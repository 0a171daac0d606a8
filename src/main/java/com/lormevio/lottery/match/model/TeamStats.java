/*
 * Holds one team's profile as text: the name and teamId, seven average fields, lineupworth, two
 * good entries, two weak entries and character. Every field is a String with a plain getter and
 * setter, so values are neither parsed nor checked here, and unset fields stay null. toString is
 * the only method with logic; it joins all fields into one line.
 */
package com.lormevio.lottery.match.model;

public class TeamStats {

    private String teamname;
    private String teamId;
    /**
     * The average fields are text, so a value such as "1.5" must be parsed by the caller before
     * any arithmetic, and comparing them as strings would put "10" before "9".
     */
    private String averagewin;
    private String averagelost;
    private String averagefoul;
    private String averagerate;
    private String averagesuccessrate;
    private String averageheight;
    private String averageage;
    private String lineupworth;
    /**
     * good1/good2 and weak1/weak2 are fixed pairs rather than lists, so a third entry has nowhere
     * to go without new fields.
     */
    private String good1;
    private String good2;
    private String weak1;
    private String weak2;
    private String character;

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getAveragewin() {
        return averagewin;
    }

    public void setAveragewin(String averagewin) {
        this.averagewin = averagewin;
    }

    public String getAveragelost() {
        return averagelost;
    }

    public void setAveragelost(String averagelost) {
        this.averagelost = averagelost;
    }

    public String getAveragefoul() {
        return averagefoul;
    }

    public void setAveragefoul(String averagefoul) {
        this.averagefoul = averagefoul;
    }

    public String getAveragerate() {
        return averagerate;
    }

    public void setAveragerate(String averagerate) {
        this.averagerate = averagerate;
    }

    public String getAveragesuccessrate() {
        return averagesuccessrate;
    }

    public void setAveragesuccessrate(String averagesuccessrate) {
        this.averagesuccessrate = averagesuccessrate;
    }

    public String getAverageheight() {
        return averageheight;
    }

    public void setAverageheight(String averageheight) {
        this.averageheight = averageheight;
    }

    public String getAverageage() {
        return averageage;
    }

    public void setAverageage(String averageage) {
        this.averageage = averageage;
    }

    public String getLineupworth() {
        return lineupworth;
    }

    public void setLineupworth(String lineupworth) {
        this.lineupworth = lineupworth;
    }

    public String getGood1() {
        return good1;
    }

    public void setGood1(String good1) {
        this.good1 = good1;
    }

    public String getGood2() {
        return good2;
    }

    public void setGood2(String good2) {
        this.good2 = good2;
    }

    public String getWeak1() {
        return weak1;
    }

    public void setWeak1(String weak1) {
        this.weak1 = weak1;
    }

    public String getWeak2() {
        return weak2;
    }

    public void setWeak2(String weak2) {
        this.weak2 = weak2;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    /**
     * Builds the text by plain concatenation in declaration order, wrapping each value in single
     * quotes; a null field prints as 'null' because string concatenation turns null into "null".
     * The leading label is the fixed literal FootballTeachData rather than
     * getClass().getSimpleName(), so it stays the same if the class is renamed, and any new field
     * is left out until it is added here by hand.
     */
    @Override
    public String toString() {
        return "FootballTeachData{" +
                "teamname='" + teamname + '\'' +
                ", teamId='" + teamId + '\'' +
                ", averagewin='" + averagewin + '\'' +
                ", averagelost='" + averagelost + '\'' +
                ", averagefoul='" + averagefoul + '\'' +
                ", averagerate='" + averagerate + '\'' +
                ", averagesuccessrate='" + averagesuccessrate + '\'' +
                ", averageheight='" + averageheight + '\'' +
                ", averageage='" + averageage + '\'' +
                ", lineupworth='" + lineupworth + '\'' +
                ", good1='" + good1 + '\'' +
                ", good2='" + good2 + '\'' +
                ", weak1='" + weak1 + '\'' +
                ", weak2='" + weak2 + '\'' +
                ", character='" + character + '\'' +
                '}';
    }
}
