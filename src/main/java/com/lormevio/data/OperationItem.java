/*
 * Operation entry holding an event name, an image URL, a link type and a link URL. No method here
 * assigns them, so all four stay null unless set by other means.
 */
package com.lormevio.data;

public class OperationItem {
    private String event;
    private String imageUrl;
    private String linkType;
    private String linkUrl;

    public String getEvent() {
        return event;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
