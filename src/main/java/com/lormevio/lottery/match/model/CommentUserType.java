/*
 * Pairs an int type code with a user id string; the only constructor requires both, and the
 * setters can replace either one later.
 */
package com.lormevio.lottery.match.model;

/**
 * 竞彩用户类型
 */
public class CommentUserType {
    private int type;
    private String cuserId;

    public CommentUserType(int type, String cuserId) {
        this.type = type;
        this.cuserId = cuserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCuserId() {
        return cuserId;
    }

    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }
}
