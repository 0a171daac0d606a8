/*
 * Describes a list item with title, subtitle, image URL, date text, link and tag, ordered by an
 * int priority. compareTo forwards to comparePriority, so sorting a list of these puts lower
 * priorities first.
 */
package com.lormevio.data;

/**
 * 可以根据权值进行排序的item
 */
public class SortableItem implements Comparable {

    private int priority;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String dateText;
    private String url;
    /**
     * 标签
     */
    private String tag;

    /**
     * Casts without a check: comparing with anything other than a SortableItem throws
     * ClassCastException, and a null argument throws NullPointerException.
     */
    @Override
    public int compareTo(Object another) {
        return comparePriority(((SortableItem) another));
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 权值比较，按权值从小到大排列
     *
     * @param another 比较的item
     * @return 优先级比较结果
     */
    public int comparePriority(SortableItem another) {
        // Here thisPri holds the other item's priority and anotherPri this item's. So this item at
        // 2 against another at 5 returns -1 and sorts first, while equal priorities return 0.
        int thisPri = another.getPriority();
        int anotherPri = getPriority();

        if (anotherPri < thisPri)
            return -1;
        if (anotherPri > thisPri)
            return 1;

        return 0;
    }

}
