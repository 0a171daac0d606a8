/*
 * Holds one person's profile as twenty text fields and one boolean, each stored as given by its
 * setter and returned unchanged by its getter. Numeric-looking values such as age, height, weight,
 * number and rank are never parsed here, so a caller that sorts or compares them must convert them
 * first.
 */
package com.lormevio.data;

public class ProfileData {
    /**
     * The only non-text field; as a primitive it can never be null and reads false until
     * setActive(true) is called, so an unset flag and an explicit false look the same.
     */
    private boolean active;
    private String age;
    private String city;
    private String club;
    private String country;
    private String email;
    private String gender;
    private String handicap;
    private String height;
    private String name;
    private String nationality;
    /**
     * name, nick and realName are three separate fields: setting one never fills another, so a
     * screen that falls back from one to the next must do that itself.
     */
    private String nick;
    private String number;
    private String position;
    private String rank;
    private String realName;
    private String remark;
    private String school;
    private String status;
    private String team;
    private String weight;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returned exactly as stored. Ages compared as text misorder: "9" sorts after "25", so parse
     * before comparing.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHandicap() {
        return handicap;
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

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
