package com.lormevio.lottery.match.model;

public class MatchCommentItem {
    private String userImg;
    private String username;

    public String getUserImg() {
        return userImg;
    }

    public String getUsername() {
        return username;
    }
}
