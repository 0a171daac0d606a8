package com.lormevio.data;

public class TeamSummary {
    private String code;
    private String groups;
    private String league;
    private String region;

    public String getCode() {
        return code;
    }

    public String getGroups() {
        return groups;
    }

    public String getLeague() {
        return league;
    }

    public String getRegion() {
        return region;
    }

    public static class Group {
    }

    public static class Label {
    }
}
