/*
 * Flat bean describing a football game and one team's standing side by side. Game facts such as
 * scores, date, time, venue, weather, referee, season, stage and group are text. Team facts such
 * as name, logo, coach, wins, losses, points and ranking mix text and ints. Each field is stored
 * and returned as given, with no parsing or checks between the two.
 */
package com.lormevio.data;

public class GameInfo {
    /**
     * Scores are kept as text, like homeScore, so they are shown as delivered and a missing score
     * stays null rather than becoming 0.
     */
    private String awayScore;
    private String coach;
    private String date;
    private String group;
    private String homeScore;
    private String league;
    private String logo;
    /**
     * The int fields, unlike the text ones, start at 0, so an unset count of wins, losses, points
     * or ranking cannot be told apart from a real zero.
     */
    private int losses;
    private String name;
    private int points;
    private int ranking;
    private String referee;
    private String season;
    private String stage;
    private String time;
    private String venue;
    private String weather;
    private int wins;

    public String getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(String awayScore) {
        this.awayScore = awayScore;
    }

    public String getCoach() {
        return coach;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getLosses() {
        return losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getReferee() {
        return referee;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }
}
