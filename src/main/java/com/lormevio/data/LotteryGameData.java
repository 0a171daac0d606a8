/*
 * Describes one lottery game as shown in a game list (id, name, description, logo ids, class name,
 * display flags and counters) and defines that list's sort order. compareWith orders first by the
 * Tingshou flag, then by top, then by sortIndex among pinned games or by click count among the
 * rest. compareTo casts its argument and delegates to compareWith, so sorting a list that mixes in
 * other types throws ClassCastException.
 */
package com.lormevio.data;

public class LotteryGameData implements Comparable {

    private String mGid;
    private String mName;
    private String mDesc;
    private int mLogoId;
    private int mOffsaleLogoId = 0;
    private String mClassName; // 主类名
    private String mTitles;
    /**
     * A game counts as pinned only when top equals 1; any other value, including the default 0, is
     * treated as not pinned.
     */
    private int top;
    /**
     * Defaults to 999, so a pinned game whose index was never set sorts after pinned games given
     * lower indices.
     */
    private int sortIndex = 999;
    /**
     * Starts at 0; among unpinned games compareWith puts the one with more clicks first.
     */
    private int mClickCount = 0;
    private boolean showCustomDesc = false;
    private int extraAward;
    private String isShow;
    private String displayFlag;
    private boolean mIsTingshou;

    public boolean isTingshou() {
        return mIsTingshou;
    }

    public void setTingshou(boolean mIsTingshou) {
        this.mIsTingshou = mIsTingshou;
    }

    public String getGid() {
        return mGid;
    }

    public void setGid(String gid) {
        this.mGid = gid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /** LotteryDescControl and the buy-center adapters name the gid, name and desc as the game's. */
    public String getGameId() {
        return mGid;
    }

    /**
     * setGameId, setGameName and setGameDesc write the same fields as setGid, setName and setDesc,
     * so either set of accessors sees the other's changes.
     */
    public void setGameId(String gid) {
        this.mGid = gid;
    }

    public String getGameName() {
        return mName;
    }

    public void setGameName(String name) {
        mName = name;
    }

    public String getGameDesc() {
        return mDesc;
    }

    public void setGameDesc(String desc) {
        mDesc = desc;
    }

    public int getLogoId() {
        return mLogoId;
    }

    public void setLogoId(int logoId) {
        mLogoId = logoId;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public String getTitles() {
        return mTitles;
    }

    public void setTitles(String titles) {
        mTitles = titles;
    }

    public int getClickCount() {
        return mClickCount;
    }

    public void setClickCount(int clickCount) {
        this.mClickCount = clickCount;
    }

    public boolean isShowCustomDesc() {
        return showCustomDesc;
    }

    public void setShowCustomDesc(boolean showCustomDesc) {
        this.showCustomDesc = showCustomDesc;
    }

    public int getExtraAward() {
        return extraAward;
    }

    public void setExtraAward(int extraAward) {
        this.extraAward = extraAward;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(String displayFlag) {
        this.displayFlag = displayFlag;
    }

    /**
     * Returns negative when this game should come before gd2, positive when after, and 0 on a tie.
     * Example: two unpinned games that are not Tingshou, with clicks 5 and 3, give -1 when the
     * first is compared with the second; if the second were pinned with top 1, the result would be
     * 1 regardless of clicks.
     */
    public int compareWith(LotteryGameData gd2) {
        // 停售彩种排在后面
        if (isTingshou() && !gd2.isTingshou())
            return 1;
        // When both or neither game is Tingshou, control falls through to the top comparison.
        if (!isTingshou() && gd2.isTingshou())
            return -1;
        int index2 = gd2.getTop();
        // 置顶彩种排在前面，都置顶时按排序序号升序
        if ((getTop() == 1) && (index2 != 1))
            return -1;
        else if ((getTop() != 1) && (index2 == 1))
            return 1;
        else if ((getTop() == 1) && (index2 == 1)) {
            // index2 is reused for the other game's sortIndex; for example sortIndex 2 against 5
            // returns -1.
            index2 = gd2.getSortIndex();
            if (getSortIndex() < index2)
                return -1;
            else if (getSortIndex() > index2)
                return 1;
            return 0;
        } else {
            // 点击次数多的排在前面
            index2 = gd2.getClickCount();
            // Example: 8 clicks against 3 returns -1, 3 against 8 returns 1, and equal counts
            // return 0.
            if (mClickCount > index2) {
                return -1;
            } else if (mClickCount < index2)
                return 1;
            return 0;
        }
    }

    @Override
    public int compareTo(Object another) {
        // The raw Comparable forces a cast; an argument that is not a LotteryGameData throws
        // ClassCastException, and null throws NullPointerException once compareWith reads its
        // Tingshou flag.
        return compareWith((LotteryGameData) another);
    }

    @Override
    public String toString() {
        // The label printed is LotteryData, and sortIndex prints under the key index.
        return "LotteryData{" +
                "mGid='" + mGid + '\'' +
                ", mName='" + mName + '\'' +
                ", mDesc='" + mDesc + '\'' +
                ", mLogoId=" + mLogoId +
                ", mOffsaleLogoId=" + mOffsaleLogoId +
                ", mClassName='" + mClassName + '\'' +
                ", mTitles='" + mTitles + '\'' +
                ", top=" + top +
                ", index=" + sortIndex +
                ", mClickCount=" + mClickCount +
                ", showCustomDesc=" + showCustomDesc +
                ", extraAward=" + extraAward +
                ", isShow='" + isShow + '\'' +
                ", idisplay='" + displayFlag + '\'' +
                ", mIsTingshou=" + mIsTingshou +
                '}';
    }
}
