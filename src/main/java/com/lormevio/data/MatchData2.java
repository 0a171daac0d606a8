package com.lormevio.data;

import java.util.List;

public class MatchData2 {
    private List<PlayerEvent> awayEvents;
    private MatchData2.TeamStats awayStats;
    private SectionInfo firstHalf;
    private List<PlayerEvent> homeEvents;
    private MatchData2.TeamStats homeStats;
    private SectionInfo overtime;
    private SectionInfo secondHalf;

    public List<PlayerEvent> getAwayEvents() {
        return awayEvents;
    }

    public void setAwayEvents(List<PlayerEvent> awayEvents) {
        this.awayEvents = awayEvents;
    }

    public MatchData2.TeamStats getAwayStats() {
        return awayStats;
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

    public MatchData2.TeamStats getHomeStats() {
        return homeStats;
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

    public static class TeamStats {
    }
}
