/*
 * Pairs a description string with an int type code, which reads 0 until setType is called.
 */
package com.lormevio.lottery.match.model;

public class TeamCharaItem {
    private String desc;
    private int type;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
