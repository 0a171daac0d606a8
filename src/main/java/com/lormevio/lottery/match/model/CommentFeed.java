/*
 * Carries one comment feed for display: a comment count, a praise count and praise flag, the
 * author's profile id, avatar and name, plus two lists, one of nested CommentDetail entries and
 * one of MatchComment records. Every member is a plain field with a getter and setter, so nothing
 * is computed or checked here. The ints start at 0, and every reference field, the lists included,
 * stays null until its setter runs.
 */
package com.lormevio.lottery.match.model;

import com.lormevio.match.data.MatchComment;

import java.util.List;

public class CommentFeed {
    private int commentNum;//评论数量
    private int praise;//点赞数量
    /**
     * The praise flag is kept as a String rather than a boolean, so callers compare text, and null
     * means it was never set.
     */
    private String ispraise;//是否点赞
    private List<CommentDetail> details;
    private List<MatchComment> comment;
    private int user_profile_id;
    private String userImg;//用户头像
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getUser_profile_id() {
        return user_profile_id;
    }

    public void setUser_profile_id(int user_profile_id) {
        this.user_profile_id = user_profile_id;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<CommentDetail> getDetails() {
        return details;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up through
     * getDetails.
     */
    public void setDetails(List<CommentDetail> details) {
        this.details = details;
    }

    public List<MatchComment> getComment() {
        return comment;
    }

    public void setComment(List<MatchComment> comment) {
        this.comment = comment;
    }


    /**
     * Static nested type with no link back to an outer instance; each entry keeps its text,
     * relative time label, id and the two option strings independently.
     */
    public static class CommentDetail {
        private String comment;// 采种
        private String beforeTime; //多少分钟前
        private int commentId; //采种id
        private String option;//上下盘选
        private String option_rq;//让球

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getOption_rq() {
            return option_rq;
        }

        public void setOption_rq(String option_rq) {
            this.option_rq = option_rq;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getBeforeTime() {
            return beforeTime;
        }

        public void setBeforeTime(String beforeTime) {
            this.beforeTime = beforeTime;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }
    }
}
