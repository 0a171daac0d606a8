/*
 * Holder for match information made of one DetailBean, a list of OtherBean entries and a list of
 * MatchComment. DetailBean and OtherBean are separate types that share the same eight fields,
 * accessors and toString layout, so moving data from one to the other means copying it field by
 * field. Unlike BifaData, none of these classes is Serializable. Every reference field stays null
 * until its setter runs.
 */
package com.lormevio.match.data;

import java.util.List;

public class MatchInformationData {

    private DetailBean detail;
    /**
     * This class never creates its own lists, so other and comment may be null, and getters hand
     * back the caller's list itself.
     */
    private List<OtherBean> other;
    private List<MatchComment> comment;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<OtherBean> getOther() {
        return other;
    }

    public void setOther(List<OtherBean> other) {
        this.other = other;
    }

    public List<MatchComment> getComment() {
        return comment;
    }

    public void setComment(List<MatchComment> comment) {
        this.comment = comment;
    }

    /**
     * Nested values print through their own toString methods, and null fields print as the text
     * null.
     */
    @Override
    public String toString() {
        return "MatchInformationData{" +
                "detail=" + detail +
                ", other=" + other +
                ", comment=" + comment +
                '}';
    }

    /**
     * The int fields id, commentUserNum and match_id default to 0 when absent. publishTime and
     * beforeTime are kept as raw strings, so any parsing, formatting or comparison of times
     * happens in callers.
     */
    public static class DetailBean {

        private int id;
        private String title;
        private int commentUserNum;
        private String thumbnailUrl;
        /**
         * The underscored names give the accessors getDetail_url and getMatch_id, so renaming a
         * field or its accessor changes the property name a bean-based mapper would match.
         */
        private String detail_url;
        private String publishTime;
        private int match_id;
        private String beforeTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCommentUserNum() {
            return commentUserNum;
        }

        public void setCommentUserNum(int commentUserNum) {
            this.commentUserNum = commentUserNum;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public int getMatch_id() {
            return match_id;
        }

        public void setMatch_id(int match_id) {
            this.match_id = match_id;
        }

        public String getBeforeTime() {
            return beforeTime;
        }

        public void setBeforeTime(String beforeTime) {
            this.beforeTime = beforeTime;
        }

        /**
         * Prints strings in single quotes and ints bare, so a null title shows as 'null' and a
         * missing id shows as 0.
         */
        @Override
        public String toString() {
            return "DetailBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", commentUserNum=" + commentUserNum +
                    ", thumbnailUrl='" + thumbnailUrl + '\'' +
                    ", detail_url='" + detail_url + '\'' +
                    ", publishTime='" + publishTime + '\'' +
                    ", match_id=" + match_id +
                    ", beforeTime='" + beforeTime + '\'' +
                    '}';
        }
    }

    /**
     * Has the same layout as DetailBean but is a distinct type, so a change to one class's fields
     * does not carry over to the other.
     */
    public static class OtherBean {

        private int id;
        private String title;
        private int commentUserNum;
        private String thumbnailUrl;
        private String detail_url;
        private String publishTime;
        private int match_id;
        private String beforeTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCommentUserNum() {
            return commentUserNum;
        }

        public void setCommentUserNum(int commentUserNum) {
            this.commentUserNum = commentUserNum;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public int getMatch_id() {
            return match_id;
        }

        public void setMatch_id(int match_id) {
            this.match_id = match_id;
        }

        public String getBeforeTime() {
            return beforeTime;
        }

        public void setBeforeTime(String beforeTime) {
            this.beforeTime = beforeTime;
        }

        /**
         * Same format as DetailBean.toString except for the OtherBean prefix, so the printed
         * output tells the two types apart.
         */
        @Override
        public String toString() {
            return "OtherBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", commentUserNum=" + commentUserNum +
                    ", thumbnailUrl='" + thumbnailUrl + '\'' +
                    ", detail_url='" + detail_url + '\'' +
                    ", publishTime='" + publishTime + '\'' +
                    ", match_id=" + match_id +
                    ", beforeTime='" + beforeTime + '\'' +
                    '}';
        }
    }
}
