/*
 * Carries one head-to-head player comparison as text: rid, sid, expect and sort, then A and B
 * variants of allPlayer, weakPlayer and ZxPlayer, and the two names playAname and playBname. Every
 * field is a String with a plain getter and setter, so no value is parsed or checked here.
 */
package com.lormevio.lottery.match.model;

public class PlayerMatchup {

    private String rid;
    private String sid;
    private String expect;
    private String sort;
    private String allPlayerB;
    private String allPlayerA;
    private String weakPlayerB;
    private String weakPlayerA;
    /**
     * ZxPlayerA and ZxPlayerB begin with a capital letter; by JavaBeans naming their getters
     * expose the properties zxPlayerA and zxPlayerB, while tools that read fields see the
     * capitalised names.
     */
    private String ZxPlayerA;
    private String ZxPlayerB;
    private String playAname;
    private String playBname;


    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getExpect() {
        return expect;
    }

    public void setExpect(String expect) {
        this.expect = expect;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getZxPlayerA() {
        return ZxPlayerA;
    }

    /**
     * The parameter differs from the field only in case, which is why no this qualifier is needed;
     * renaming the parameter to ZxPlayerA would turn this line into a self-assignment.
     */
    public void setZxPlayerA(String zxPlayerA) {
        ZxPlayerA = zxPlayerA;
    }

    public String getZxPlayerB() {
        return ZxPlayerB;
    }

    public void setZxPlayerB(String zxPlayerB) {
        ZxPlayerB = zxPlayerB;
    }

    public String getWeakPlayerA() {
        return weakPlayerA;
    }

    public void setWeakPlayerA(String weakPlayerA) {
        this.weakPlayerA = weakPlayerA;
    }

    public String getWeakPlayerB() {
        return weakPlayerB;
    }

    public void setWeakPlayerB(String weakPlayerB) {
        this.weakPlayerB = weakPlayerB;
    }

    public String getAllPlayerB() {
        return allPlayerB;
    }

    public void setAllPlayerB(String allPlayerB) {
        this.allPlayerB = allPlayerB;
    }

    public String getAllPlayerA() {
        return allPlayerA;
    }

    public void setAllPlayerA(String allPlayerA) {
        this.allPlayerA = allPlayerA;
    }

    public String getPlayAname() {
        return playAname;
    }

    public void setPlayAname(String playAname) {
        this.playAname = playAname;
    }

    public String getPlayBname() {
        return playBname;
    }

    public void setPlayBname(String playBname) {
        this.playBname = playBname;
    }
}
