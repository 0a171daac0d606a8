/*
 * Holds the texts and link of one banner; title, subtitle, content, footer, buttonText and linkUrl
 * start as "", while startTime and endTime start as null.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class ActivityBanner {
    private String title = "";
    private String subtitle = "";
    private String startTime;
    private String endTime;
    private String content = "";
    private String footer = "";
    private String buttonText = "";
    private String linkUrl = "";

    public String getEndTime() {
        return endTime;
    }

    /**
     * Start and end times are stored as given, including null, with no check that the end comes
     * after the start.
     */
    public void setEndTime(String value) {
        this.endTime = value;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String value) {
        this.startTime = value;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    /**
     * Stores null as given, so getLinkUrl can return null after setLinkUrl(null) even though the
     * field starts as "".
     */
    public void setLinkUrl(String value) {
        this.linkUrl = value;
    }

    /**
     * Null or empty input is ignored, so the previous value, initially "", stays; setTitle("")
     * cannot clear a title once set.
     */
    public void setTitle(String value) {
        if (!TextUtils.isEmpty(value))
            this.title = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSubtitle(String value) {
        if (!TextUtils.isEmpty(value))
            this.subtitle = value;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setContent(String value) {
        if (!TextUtils.isEmpty(value))
            this.content = value;
    }

    public void setFooter(String value) {
        if (!TextUtils.isEmpty(value))
            this.footer = value;
    }

    public void setButtonText(String value) {
        if (!TextUtils.isEmpty(value))
            this.buttonText = value;
    }

    public String getButtonText() {
        return this.buttonText;
    }
}
