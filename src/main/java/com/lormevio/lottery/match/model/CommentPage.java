/*
 * Models one page of match comments together with its betting tallies. A CommentPage holds the
 * match's rid and rq, the close flag, six outcome counters, the viewer's identity, their rqspf and
 * spf picks, a next-page flag and four lists: three of CommentThread (userData, hotData, data) and
 * one of NewsItem. Each CommentThread in turn owns a list of CommentReply, giving a page, thread
 * and reply tree that callers fill through setters. No method validates, copies or derives a value
 * except getRq, which narrows the stored float.
 */
package com.lormevio.lottery.match.model;

import java.util.List;

public class CommentPage {

    /**
     * rid is an int here, while PlayerMatchup keeps a field of the same name as a String, so
     * values do not pass between them without conversion.
     */
    private int rid;
    /**
     * rq is stored as a float but is read back only through getRq as an int; the fraction stays in
     * the field, yet no getter exposes it.
     */
    private float rq;
    private String close;//是否截盘

    /**
     * The six counters are independent ints with no total field, so any share is computed by the
     * caller; for example spf_win 3, spf_draw 1 and spf_lost 1 give 3 of 5.
     */
    private int rqspf_win;//让球胜数量
    private int rqspf_draw;//让球平数量
    private int rqspf_lost;//让球负数量
    private int spf_win;//胜数量
    private int spf_draw;//平数量
    private int spf_lost;//负数量
    /**
     * The accessors are isAdmin and setAdmin, so by JavaBeans naming the property is "admin", even
     * though the field is isAdmin.
     */
    private boolean isAdmin;//是否是超级用户

    private String username;
    private String userid;
    private String lastCmtUserId;//最新评论用户id

    private String rqspf;//让球的压选
    private String spf;//胜平负的压选

    /**
     * Defaults to false, so a page built without calling setHasPage reads as having no next page.
     */
    private boolean hasPage;//是否有下一页

    private List<CommentThread> userData;
    private List<CommentThread> hotData;//热门评论数据
    private List<CommentThread> data;
    private List<NewsItem> intelligenceData;//情报站数据

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLastCmtUserId() {
        return lastCmtUserId;
    }

    public void setLastCmtUserId(String lastCmtUserId) {
        this.lastCmtUserId = lastCmtUserId;
    }

    public boolean isHasPage() {
        return hasPage;
    }

    public void setHasPage(boolean hasPage) {
        this.hasPage = hasPage;
    }

    /**
     * userData, hotData and data share the CommentThread type, so one thread object can sit in
     * more than one list; nothing here prevents that.
     */
    public List<CommentThread> getUserData() {
        return userData;
    }

    public void setUserData(List<CommentThread> userData) {
        this.userData = userData;
    }


    public List<CommentThread> getHotData() {
        return hotData;
    }

    public void setHotData(List<CommentThread> hotData) {
        this.hotData = hotData;
    }

    public List<CommentThread> getData() {
        return data;
    }

    public void setData(List<CommentThread> data) {
        this.data = data;
    }

    public List<NewsItem> getIntelligenceData() {
        return intelligenceData;
    }

    public void setIntelligenceData(List<NewsItem> intelligenceData) {
        this.intelligenceData = intelligenceData;
    }


    /**
     * Casting float to int truncates toward zero: setRq(1.5f) gives 1, setRq(-0.5f) gives 0 and
     * setRq(-1.5f) gives -1.
     */
    public int getRq() {
        return (int) rq;
    }

    /**
     * Keeps the full float; only the getter drops the fraction, so a set followed by a get does
     * not round-trip a value that is not whole.
     */
    public void setRq(float rq) {
        this.rq = rq;
    }

    public int getRqspf_draw() {
        return rqspf_draw;
    }

    public void setRqspf_draw(int rqspf_draw) {
        this.rqspf_draw = rqspf_draw;
    }

    public int getSpf_win() {
        return spf_win;
    }

    public void setSpf_win(int spf_win) {
        this.spf_win = spf_win;
    }

    public int getSpf_lost() {
        return spf_lost;
    }

    public void setSpf_lost(int spf_lost) {
        this.spf_lost = spf_lost;
    }

    public String getRqspf() {
        return rqspf;
    }

    public void setRqspf(String rqspf) {
        this.rqspf = rqspf;
    }

    public String getSpf() {
        return spf;
    }

    public void setSpf(String spf) {
        this.spf = spf;
    }

    public int getRqspf_lost() {
        return rqspf_lost;
    }

    public void setRqspf_lost(int rqspf_lost) {
        this.rqspf_lost = rqspf_lost;
    }

    public int getRqspf_win() {
        return rqspf_win;
    }

    public void setRqspf_win(int rqspf_win) {
        this.rqspf_win = rqspf_win;
    }

    public int getSpf_draw() {
        return spf_draw;
    }

    public void setSpf_draw(int spf_draw) {
        this.spf_draw = spf_draw;
    }

    /**
     * 情报站数据
     */
    public static class NewsItem {
        /**
         * Every NewsItem field is a String except commentUserNum, so ids and times arrive as text
         * for the caller to show or parse; nothing here checks that match_id equals the page's
         * rid.
         */
        private String id;
        private String title;
        private String publish_time;
        private int commentUserNum;
        private String thumbnailUrl;
        private String detail_url;
        /**
         * beforeTime and publish_time are separate fields with no code tying them together, so one
         * can be set without the other.
         */
        private String beforeTime;
        private String match_id;

        public String getMatch_id() {
            return match_id;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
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

        public String getBeforeTime() {
            return beforeTime;
        }

        public void setBeforeTime(String beforeTime) {
            this.beforeTime = beforeTime;
        }
    }


    /**
     * Static nested type; hidden and the counters here apply to the whole thread and are separate
     * from the hidden flag on each CommentReply.
     */
    public static class CommentThread {
        private String cmtUser;//该主题用户
        private String cmtUserId;//该主题用户ID
        private String photoUrl;//用户头像
        private String sort;
        /**
         * hasMoreComment is a flag set by whoever fills the thread; it is not derived from the
         * size of commentList.
         */
        private boolean hasMoreComment;//是否有更多评论数据
        private boolean hidden;
        /**
         * newPairs (int), newPaired (boolean) and newReplyComment are stored separately, and
         * nothing keeps the count and the flag consistent.
         */
        private int newPairs;
        private boolean newPaired;
        private int newReplyComment;
        /**
         * Null until setCommentList runs; the setter keeps the caller's list reference rather than
         * a copy.
         */
        private List<CommentReply> commentList;


        public boolean isHasMoreComment() {
            return hasMoreComment;
        }

        public void setHasMoreComment(boolean hasMoreComment) {
            this.hasMoreComment = hasMoreComment;
        }

        public String getCmtUser() {
            return cmtUser;
        }

        public void setCmtUser(String cmtUser) {
            this.cmtUser = cmtUser;
        }

        public String getCmtUserId() {
            return cmtUserId;
        }

        public void setCmtUserId(String cmtUserId) {
            this.cmtUserId = cmtUserId;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public int getNewPairs() {
            return newPairs;
        }

        public void setNewPairs(int newPairs) {
            this.newPairs = newPairs;
        }

        public boolean isNewPaired() {
            return newPaired;
        }

        public void setNewPaired(boolean newPaired) {
            this.newPaired = newPaired;
        }

        public int getNewReplyComment() {
            return newReplyComment;
        }

        public void setNewReplyComment(int newReplyComment) {
            this.newReplyComment = newReplyComment;
        }

        public List<CommentReply> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommentReply> commentList) {
            this.commentList = commentList;
        }


        /**
         * Nested inside CommentThread and static, so a reply can be built without a thread; it
         * holds its own cmtUser and cmtUserId, which may differ from the thread's.
         */
        public static class CommentReply {
            /**
             * time and createTime are two independent timestamp fields; setting one leaves the
             * other as it was.
             */
            private long time;//采种具体时间(毫秒)
            private int cmtId;//采种id
            private String cmtUser;
            private String cmtUserId;//采种用户id
            private String comment;//采种
            private String option_spf;//上下盘
            private String option_rqspf;//上下盘
            /**
             * rq here is a String, unlike the page-level float rq, so its text is passed on
             * without numeric conversion.
             */
            private String rq;//让球数字
            private boolean hidden;
            /**
             * Defaults to false for any reply whose setter is never called.
             */
            private boolean append;//区分采种补充和采种
            private String createTime;


            public int getCmtId() {
                return cmtId;
            }

            public void setCmtId(int cmtId) {
                this.cmtId = cmtId;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getCmtUser() {
                return cmtUser;
            }

            public void setCmtUser(String cmtUser) {
                this.cmtUser = cmtUser;
            }

            public String getCmtUserId() {
                return cmtUserId;
            }

            public void setCmtUserId(String cmtUserId) {
                this.cmtUserId = cmtUserId;
            }

            public boolean isAppend() {
                return append;
            }

            public void setAppend(boolean append) {
                this.append = append;
            }

            public String getOption_spf() {
                return option_spf;
            }

            public void setOption_spf(String option_spf) {
                this.option_spf = option_spf;
            }

            public String getOption_rqspf() {
                return option_rqspf;
            }

            public void setOption_rqspf(String option_rqspf) {
                this.option_rqspf = option_rqspf;
            }

            public String getRq() {
                return rq;
            }

            public void setRq(String rq) {
                this.rq = rq;
            }

            public boolean isHidden() {
                return hidden;
            }

            public void setHidden(boolean hidden) {
                this.hidden = hidden;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }
    }
}
