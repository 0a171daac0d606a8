/*
 * Holds a commenter's username and userImg as Strings, with plain getters and setters; both read
 * null until set.
 */
package com.lormevio.lottery.match.model;

public class MatchCommentItem {
    private String userImg;
    private String username;

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
