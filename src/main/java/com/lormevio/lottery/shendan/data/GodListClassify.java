/*
 * Describes one leaderboard category by index, title text and drawable resource id. It predefines
 * six shared instances for indices 0 to 5, and it is Serializable so instances can go through Java
 * serialization.
 */
package com.lormevio.lottery.shendan.data;

import com.lormevio.lottery.R;

import java.io.Serializable;

/**
 * 榜单类别
 *
 */

public class GodListClassify implements Serializable{

    public static final int INDEX_BONUS = 0;//奖金榜
    public static final int INDEX_POPULARITY = 1;//人气榜
    public static final int INDEX_RETURNS = 2;//回报榜
    public static final int INDEX_HIT = 3;//命中榜
    public static final int INDEX_SERIALRED = 4;//连红榜
    public static final int INDEX_RISINGSTAR = 5;//新秀榜
    /**
     * Equals the number of categories, because the indices above run from 0 to 5. INDEX_NUMBER (6)
     * therefore serves as a count or an array size, never as a valid index.
     */
    public static final int INDEX_NUMBER = 6;

    /**
     * These constants are shared instances with setters. Calling setTitle on CLASSIFY_BONUS, for
     * example, changes the title for every user of that constant.
     */
    public static final GodListClassify CLASSIFY_BONUS = new GodListClassify(INDEX_BONUS, "奖金榜", R.drawable.ic_classify_bonus);
    public static final GodListClassify CLASSIFY_POPULARITY = new GodListClassify(INDEX_POPULARITY, "人气榜", R.drawable.ic_classify_popularity);
    public static final GodListClassify CLASSIFY_RETURNS = new GodListClassify(INDEX_RETURNS, "回报榜", R.drawable.ic_classify_returns);
    public static final GodListClassify CLASSIFY_HIT = new GodListClassify(INDEX_HIT, "命中榜", R.drawable.ic_classify_hit);
    public static final GodListClassify CLASSIFY_SERIALRED = new GodListClassify(INDEX_SERIALRED, "连红榜", R.drawable.ic_classify_serialred);
    public static final GodListClassify CLASSIFY_RISINGSTAR = new GodListClassify(INDEX_RISINGSTAR, "新秀榜", R.drawable.ic_classify_risingstar);

    private int index;
    private String title;
    private int iconResId;


    /**
     * Nothing ties index to the INDEX_ constants, so any int is accepted.
     */
    public GodListClassify(int index, String title, int iconResId) {
        this.index = index;
        this.title = title;
        this.iconResId = iconResId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
