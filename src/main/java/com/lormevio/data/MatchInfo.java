/*
 * Header and content of one scheme or post: title, subtitle, status, remark, user name, score
 * number, award and type as text, finished and hot flags, and two lists of BetSelectionData for
 * events and comments. Lists are stored by reference, not copied, so the caller's later edits show
 * through. The booleans default to false, so an object never given a flag reads as not finished
 * and not hot.
 */
package com.lormevio.data;

import java.util.List;

public class MatchInfo {
    /**
     * Events and comments share the element type BetSelectionData but are kept in separate lists;
     * either may be null when never set.
     */
    private List<BetSelectionData> events;
    private boolean finished;
    private String remark;
    private String status;
    private String subtitle;
    private String title;
    private String username;
    private String scoreNum;
    private String award;
    private String type;
    private boolean hot;
    private List<BetSelectionData> comments;

    public List<BetSelectionData> getEvents() {
        return events;
    }

    public void setEvents(List<BetSelectionData> events) {
        this.events = events;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(String scoreNum) {
        this.scoreNum = scoreNum;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public List<BetSelectionData> getComments() {
        return comments;
    }

    public void setComments(List<BetSelectionData> comments) {
        this.comments = comments;
    }
}
