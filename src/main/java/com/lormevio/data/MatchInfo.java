package com.lormevio.data;

import java.util.List;

public class MatchInfo {
    private List<BetSelectionData> events;
    private boolean finished;
    private String remark;
    private String status;
    private String subtitle;
    private String title;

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
}
