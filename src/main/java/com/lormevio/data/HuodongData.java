/*
 * An event entry with an image source, a link, a theme, a time and an expiry, all held as text and
 * passed through getter and setter pairs without parsing.
 */
package com.lormevio.data;

public class HuodongData {
    /**
     * Stored exactly as received; this class neither parses it nor compares it with the clock.
     */
    private String expire;
    private String id;
    private String link;
    private String src;
    private String theme;
    private String time;

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
