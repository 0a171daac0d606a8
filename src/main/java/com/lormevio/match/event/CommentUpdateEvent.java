package com.lormevio.match.event;

/**
 * Posted when a comment detail screen closes, so the list can sync the praise count, comment
 * count and praise flag of the review by its cuserId.
 */
public class CommentUpdateEvent {
    private String cuserId;
    private int praiseNum;
    private int commentNum;
    private String isPraise;

    public CommentUpdateEvent(String cuserId, int praiseNum, int commentNum, String isPraise) {
        this.cuserId = cuserId;
        this.praiseNum = praiseNum;
        this.commentNum = commentNum;
        this.isPraise = isPraise;
    }

    public String getCuserId() {
        return cuserId;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getIsPraise() {
        return isPraise;
    }
}
