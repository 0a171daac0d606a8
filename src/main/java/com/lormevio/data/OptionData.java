/*
 * Holds a name, a description and a state string whose setters turn null into a default, so the
 * getters never return null.
 */
package com.lormevio.data;

public class OptionData {
    private String name = "";
    private String desc = "";
    /**
     * Defaults to "1", both at construction and when setState gets null.
     */
    private String state = "1";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        if (desc == null) {
            desc = "";
        }
        this.desc = desc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        if (state == null) {
            state = "1";
        }
        this.state = state;
    }
}
