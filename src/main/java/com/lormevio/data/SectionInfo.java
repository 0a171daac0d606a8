/*
 * Holds one team section: a title, subtitle, note, summary and team name as text, plus an ordered
 * list of PlayerEntry rows, one per player. Each row has ten text fields such as name, number,
 * position and height. The player list starts empty and has no setter, so a parser fills it by
 * adding to the list that getPlayers returns.
 */
package com.lormevio.data;

import java.util.ArrayList;
import java.util.List;

public class SectionInfo {
    private String note;
    /**
     * Created with the object, so getPlayers never returns null; an empty list means no players
     * were added, not that the section is absent.
     */
    private List<PlayerEntry> players = new ArrayList<>();
    private String subtitle;
    private String summary;
    private String title;
    private String teamName;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the live list rather than a copy, so adding to it or clearing it changes this
     * section. Nothing checks for duplicates, so adding the same PlayerEntry twice lists it twice.
     */
    public List<PlayerEntry> getPlayers() {
        return players;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * Each field is a separate string stored as given; numbers such as age, height and weight are
     * not parsed here.
     */
    public static class PlayerEntry {
        private String age;
        private String club;
        private String height;
        private String name;
        private String nation;
        private String number;
        private String position;
        private String school;
        private String value;
        private String weight;

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setClub(String club) {
            this.club = club;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

    }
}
