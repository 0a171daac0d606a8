package com.lormevio.data;

import java.util.List;

public class CodeItem {
    private String code;
    private List<Group> groups;
    private String league;
    private String name;
    private String region;

    public void setCode(String code) {
        this.code = code;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public static class Group {
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

    }

    public static class Label {
    }
}
