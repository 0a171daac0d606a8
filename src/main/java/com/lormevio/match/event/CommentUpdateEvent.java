package com.lormevio.match.event;

public class CommentUpdateEvent {
    private String commentNum;
    private String cuserId;
    private String isPraise;
    private String praiseNum;

    public String getCommentNum() {
        return commentNum;
    }

    public String getCuserId() {
        return cuserId;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }
}
