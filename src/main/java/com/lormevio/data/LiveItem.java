/*
 * Entry for a live listing with a title, a target URL, a video URL and a video flag. No method
 * here assigns them, so they stay null and false unless set by other means.
 */
package com.lormevio.data;

public class LiveItem {
    private String baiduVideoUrl;
    private String targetUrl;
    private String title;
    private boolean video;

    public String getBaiduVideoUrl() {
        return baiduVideoUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVideo() {
        return video;
    }
}
