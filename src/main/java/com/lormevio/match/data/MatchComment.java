package com.lormevio.match.data;

public class MatchComment {
    private String comment;
    private String commentTime;
    private String id;
    private String ispraise;
    private String praise;
    private String userImg;
    private String username;

    public String getComment() {
        return comment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getId() {
        return id;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getPraise() {
        return praise;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUsername() {
        return username;
    }
}
