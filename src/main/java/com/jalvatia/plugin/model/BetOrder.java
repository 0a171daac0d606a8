package com.jalvatia.plugin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for one bet order. copies starts at 1, multiple at 0, and both item lists start
 * empty rather than null.
 */
public class BetOrder {
    private byte playType;
    private byte betMode;
    private long createTime;
    private int multiple;
    private int copies;
    private long endTime;
    private long deadline;
    private String gameCode;
    private String orderNo;
    private String issue;
    private List<Object> betItems;
    private List<Object> selectedItems;

    public BetOrder() {
        this.copies = 1;
        this.betItems = new ArrayList<Object>();
        this.selectedItems = new ArrayList<Object>();
    }

    public void setCopies(final int copies) {
        this.copies = copies;
    }

    public void setGameCode(final String gameCode) {
        this.gameCode = gameCode;
    }

    public void setIssue(final String issue) {
        this.issue = issue;
    }

    public void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

    public void addBetItem(final Object s) {
        this.betItems.add(s);
    }

    /**
     * Returns the live list, so changes made by the caller change this order.
     */
    public List<Object> getBetItems() {
        return this.betItems;
    }

    /**
     * The argument is cast unchecked and stored as is, not copied. A non-list object fails with
     * ClassCastException here; null clears the list to null.
     */
    public void setSelectedItems(final Object selectedItems) {
        this.selectedItems = (List<Object>) selectedItems;
    }

    public int getMultiple() {
        return this.multiple;
    }

    public void setMultiple(final int multiple) {
        this.multiple = multiple;
    }

    public void setPlayType(final byte playType) {
        this.playType = playType;
    }

    public void setBetMode(final byte betMode) {
        this.betMode = betMode;
    }

    public void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public void setDeadline(final long deadline) {
        this.deadline = deadline;
    }
}
