/*
 * Holds a comment's footer as a CommentUserType built from type and cuserId. Its counts and flags
 * start at 0 or false until set.
 */
package com.lormevio.lottery.match.model;

public class CommentFootData extends CommentUserType {
    /**
     * An int here, whereas CommentDetailData keeps its commentId as a String.
     */
    private int commentId;
    private int commentNum;
    private boolean hasMoreComment;
    /**
     * A String rather than a boolean, so callers compare its text; it reads null until set.
     */
    private String isPraise;
    private int praiseNum;

    public CommentFootData(int type, String cuserId) {
        super(type, cuserId);
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isHasMoreComment() {
        return hasMoreComment;
    }

    public void setHasMoreComment(boolean hasMoreComment) {
        this.hasMoreComment = hasMoreComment;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
