/*
 * Holds one home-list entry as plain fields with unchecked getters and setters. An entry may nest
 * child entries of the same type, and the class supplies the natural order used when lists of
 * entries are sorted.
 */
package com.lormevio.lottery.home.a;

import java.util.List;

/**
 * One entry of the home lottery list. Entries sort by rank, the recent click count, highest first.
 */
public class LotteryItem implements Comparable<LotteryItem> {
    private String category;
    private String channel;
    private String color;
    private String desc;
    private String endTime;
    private String icon;
    private String name;
    private int position;
    /**
     * Boxed so a missing value can stay null. compareTo reads it directly and counts null as 0;
     * the class offers a setter but no getter.
     */
    private Integer rank;
    private String remark;
    private String startTime;
    private String status;
    /**
     * Child entries of the same type. The list is stored and returned by reference, so changes a
     * caller makes show up here, and it is null when unset.
     */
    private List<LotteryItem> subItems;
    private String title;
    private String type;
    private String url;
    /**
     * Primitive, so it reads false until setVisible(true) is called.
     */
    private boolean visible;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<LotteryItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<LotteryItem> subItems) {
        this.subItems = subItems;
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int compareTo(LotteryItem other) {
        // A null rank on either side is treated as 0, so an unranked entry ties with rank 0 and
        // sorts after any positive rank.
        int mine = rank == null ? 0 : rank;
        int theirs = other.rank == null ? 0 : other.rank;
        // The reversed comparison puts higher ranks first. With this rank 5 and the other rank 3,
        // theirs (3) is less than mine (5), giving -1, so this entry sorts first. Equal ranks give
        // 0, and the stable List.sort keeps them in their existing order.
        return theirs < mine ? -1 : (theirs == mine ? 0 : 1);
    }
}
