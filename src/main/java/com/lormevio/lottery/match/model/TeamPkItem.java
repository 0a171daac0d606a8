/*
 * Holds a title with two String values, gvalue and hvalue, kept as text. The getters and setters
 * store them unchanged, and each reads null until set.
 */
package com.lormevio.lottery.match.model;

public class TeamPkItem {
    private String gvalue;
    private String hvalue;
    private String title;

    public String getGvalue() {
        return gvalue;
    }

    public void setGvalue(String gvalue) {
        this.gvalue = gvalue;
    }

    public String getHvalue() {
        return hvalue;
    }

    public void setHvalue(String hvalue) {
        this.hvalue = hvalue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
