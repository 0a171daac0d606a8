/*
 * Holds a comment's body as one of the CommentUserType kinds. The constructor passes type and
 * cuserId to the superclass, and this class adds the text, a beforeTime string, an id, and colour
 * and tag arrays.
 */
package com.lormevio.lottery.match.model;

public class CommentDetailData extends CommentUserType {
    private String beforeTime;
    /**
     * The getters return the stored arrays themselves, so a caller that edits them also changes
     * this object.
     */
    private String[] colors;
    private String comment;
    private String commentId;
    private String[] tags;

    public CommentDetailData(int type, String cuserId) {
        super(type, cuserId);
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public void setBeforeTime(String beforeTime) {
        this.beforeTime = beforeTime;
    }

    public String[] getColors() {
        return colors;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
