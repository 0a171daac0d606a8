/*
 * Bundles three lists (banners, god profiles and orders) into one value. Each list is stored by
 * reference and stays null until it is set.
 */
package com.lormevio.lottery.shendan.data;

import java.util.List;

/**
 * 不同类别对象的集合
 */
public class ShendanHomeInfo {

    private List<SportsLotteryBanner> banners;

    private List<GodPersonInfo> gods;

    private List<GodOrderInfo> orders;

    public List<SportsLotteryBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<SportsLotteryBanner> banners) {
        this.banners = banners;
    }

    public void setGods(List<GodPersonInfo> gods) {
        this.gods = gods;
    }

    public List<GodOrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<GodOrderInfo> orders) {
        this.orders = orders;
    }




}
