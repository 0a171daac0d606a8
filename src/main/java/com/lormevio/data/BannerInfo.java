/*
 * Carries one banner: where a tap leads, the image URL, a title, an evid, a database id, a local
 * resource id and an optional loaded Drawable. Accessors store and return values with no checks,
 * so any mix of image URL, resource id and Drawable may be set on the same banner.
 */
package com.lormevio.data;

import android.graphics.drawable.Drawable;

/**
 * 广告数据
 */
public class BannerInfo {
    /**
     * 跳转地址
     */
    private String bannerUrl;

    /**
     * 图片地址
     */
    private String imageUrl;

    /**
     * 标题
     */
    private String title;

    private String evid;

    /**
     * 数据库id
     */
    private int bannerDbId;

    /**
     * 本地图片资源id
     */
    private int bannerResId;

    /**
     * 图片drawable
     */
    private Drawable drawable;
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEvid() {
        return evid;
    }

    public void setEvid(String evid) {
        this.evid = evid;
    }

    /**
     * Returns 0 when no resource id was set, since the int field has no other initializer.
     */
    public int getBannerResId() {
        return bannerResId;
    }

    public void setBannerResId(int bannerResId) {
        this.bannerResId = bannerResId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * The Drawable is held by reference and left out of toString, which prints every other field,
     * bannerDbId included.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "bannerUrl='" + bannerUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", evid='" + evid + '\'' +
                ", bannerDbId=" + bannerDbId +
                ", bannerResId=" + bannerResId +
                '}';
    }
}
