package com.lormevio.lottery.shendan.data;

public class SportsLotteryBanner {
    private String desc;
    private String forwardUrl;
    private String imageUrl;
    private String title;
    private String url;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
