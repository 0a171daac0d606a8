/*
 * A lottery notice with a title, content, tag, URL, a numeric code and a time. Each is stored
 * through its own setter with no validation.
 */
package com.lormevio.data;

public class LotteryInfo {
    private int code;
    private String content;
    private String tag;
    /**
     * A long rather than text, so the value is kept as a number and any date formatting is left to
     * whoever reads it.
     */
    private long time;
    private String title;
    private String url;

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
