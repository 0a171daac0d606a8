package com.lormevio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One match of an order's odds-change list: its number, league, teams and, per play type, the
 * bet codes whose odds rose (flag true) or fell.
 */
public class CodeItem {
    private String name;
    private String league;
    private String code;
    private String region;
    private List<Group> groups;

    public void setName(String name) {
        this.name = name;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /**
     * A copy that keeps its own group list, so the parser can clear and refill the list it set.
     */
    public CodeItem copy() {
        CodeItem item = new CodeItem();
        item.name = name;
        item.league = league;
        item.code = code;
        item.region = region;
        item.groups = groups == null ? null : new ArrayList<>(groups);
        return item;
    }

    public static class Group {
        private String title;
        private List<Label> items;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Label> getItems() {
            return items;
        }

        public void setItems(List<Label> items) {
            this.items = items;
        }
    }

    public static class Label {
        private final String label;
        private final boolean flag;

        public Label(String label, boolean flag) {
            this.label = label;
            this.flag = flag;
        }

        public String getLabel() {
            return label;
        }

        public boolean isFlag() {
            return flag;
        }
    }
}
