/*
 * Carries one lottery detail entry in seven String fields. Their getters and setters do no checks,
 * and each field reads null until set.
 */
package com.lormevio.lottery.home.a;

public class LotteryDetail {
    private String code;
    /**
     * Kept as a String: no date format is parsed or checked here, so callers parse it themselves.
     */
    private String date;
    /**
     * The image reference as text, null when absent.
     */
    private String image;
    private String summary;
    private String title;
    private String type;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
