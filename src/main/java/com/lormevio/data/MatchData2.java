/*
 * Holds match detail split by side and by period. Each side has a list of player events and a
 * TeamStats block, and the game has first-half, second-half and overtime SectionInfo parts. The
 * outer class only stores and returns what it is given. Lists are kept by reference, so changes
 * made through the caller's list show up here too. PlayerEvent and TeamStats are static nested
 * beans, so they can be built without an outer instance.
 */
package com.lormevio.data;

import java.util.List;

public class MatchData2 {
    /**
     * Home and away events are separate lists. Either may be null until its setter runs, so
     * readers should check before iterating.
     */
    private List<PlayerEvent> awayEvents;
    private TeamStats awayStats;
    private SectionInfo firstHalf;
    private List<PlayerEvent> homeEvents;
    private TeamStats homeStats;
    /**
     * Stays null unless set, so a reader must handle a match with no overtime part as null rather
     * than as an empty section.
     */
    private SectionInfo overtime;
    private SectionInfo secondHalf;

    public List<PlayerEvent> getAwayEvents() {
        return awayEvents;
    }

    public void setAwayEvents(List<PlayerEvent> awayEvents) {
        this.awayEvents = awayEvents;
    }

    public TeamStats getAwayStats() {
        return awayStats;
    }

    public void setAwayStats(TeamStats awayStats) {
        this.awayStats = awayStats;
    }

    public SectionInfo getFirstHalf() {
        return firstHalf;
    }

    public void setFirstHalf(SectionInfo firstHalf) {
        this.firstHalf = firstHalf;
    }

    public List<PlayerEvent> getHomeEvents() {
        return homeEvents;
    }

    public void setHomeEvents(List<PlayerEvent> homeEvents) {
        this.homeEvents = homeEvents;
    }

    public TeamStats getHomeStats() {
        return homeStats;
    }

    public void setHomeStats(TeamStats homeStats) {
        this.homeStats = homeStats;
    }

    public SectionInfo getOvertime() {
        return overtime;
    }

    public void setOvertime(SectionInfo overtime) {
        this.overtime = overtime;
    }

    public SectionInfo getSecondHalf() {
        return secondHalf;
    }

    public void setSecondHalf(SectionInfo secondHalf) {
        this.secondHalf = secondHalf;
    }

    /**
     * One entry in a side's event list: a time, a player, an event type and a detail, all text
     * that is stored without parsing.
     */
    public static class PlayerEvent {
        private String detail;
        private String player;
        private String time;
        private String type;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getPlayer() {
            return player;
        }

        public void setPlayer(String player) {
            this.player = player;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * Per-side match figures such as goals, shots, fouls, corners, cards and possession. All are
     * text, so each value is shown as delivered and never used in arithmetic here.
     */
    public static class TeamStats {
        private String passes;
        private String goals;
        private String shots;
        private String fouls;
        private String corners;
        private String yellowCards;
        private String redCards;
        private String possession;

        public void setPasses(String passes) {
            this.passes = passes;
        }

        public String getGoals() {
            return goals;
        }

        public void setGoals(String goals) {
            this.goals = goals;
        }

        public String getShots() {
            return shots;
        }

        public void setShots(String shots) {
            this.shots = shots;
        }

        public String getFouls() {
            return fouls;
        }

        public void setFouls(String fouls) {
            this.fouls = fouls;
        }

        public String getCorners() {
            return corners;
        }

        public void setCorners(String corners) {
            this.corners = corners;
        }

        public String getYellowCards() {
            return yellowCards;
        }

        public void setYellowCards(String yellowCards) {
            this.yellowCards = yellowCards;
        }

        public String getRedCards() {
            return redCards;
        }

        public void setRedCards(String redCards) {
            this.redCards = redCards;
        }

        public String getPossession() {
            return possession;
        }

        public void setPossession(String possession) {
            this.possession = possession;
        }
    }
}
