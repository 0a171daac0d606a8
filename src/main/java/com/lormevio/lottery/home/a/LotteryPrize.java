/*
 * Carries a named prize block with a list of BannerInfo bonuses and an odds range. The list is
 * stored and returned by reference and is null until set.
 */
package com.lormevio.lottery.home.a;

import com.lormevio.data.BannerInfo;

import java.util.ArrayList;

public class LotteryPrize {
    private ArrayList<BannerInfo> bonuses;
    /**
     * Both odds are floats that read 0 until set; nothing here keeps maxOdds at or above minOdds.
     */
    private float maxOdds;
    private float minOdds;
    private String name;

    public ArrayList<BannerInfo> getBonuses() {
        return bonuses;
    }

    public void setBonuses(ArrayList<BannerInfo> bonuses) {
        this.bonuses = bonuses;
    }

    public float getMaxOdds() {
        return maxOdds;
    }

    public void setMaxOdds(float maxOdds) {
        this.maxOdds = maxOdds;
    }

    public float getMinOdds() {
        return minOdds;
    }

    public void setMinOdds(float minOdds) {
        this.minOdds = minOdds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
