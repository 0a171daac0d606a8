package com.lormevio.data;

public class PrizeDetail {
    private String desc;
    private String name;
    private String state;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }
}
