/*
 * Mutable record of one bet order that parsers fill through setters. Bet items accumulate in one
 * list through addBetItem, addBet or addTicket, while the selected items are replaced as a whole.
 * Each alias method near the end forwards to one primary setter, so whichever setter ran last for
 * a field wins.
 */
package com.jalvatia.plugin.model;

import java.util.ArrayList;
import java.util.List;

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
    private String passMode;
    private String code;
    private int money;
    private int itemCount;
    private String matchIds;
    private byte status;
    private byte betUnit;
    private long codeMap;
    private long secondCodeMap;
    private long thirdCodeMap;

    /**
     * Copies start at 1 and both lists start empty, so items can be added at once; multiple, money
     * and the other numbers start at 0.
     */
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

    /**
     * Appends in call order; duplicates and null are kept.
     */
    public void addBetItem(final Object s) {
        this.betItems.add(s);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this order; getBets and
     * getTickets hand out the same list.
     */
    public List<Object> getBetItems() {
        return this.betItems;
    }

    /**
     * Keeps the given object itself as the list and drops the one made in the constructor; an
     * argument that is not a List throws ClassCastException here, and null is stored as is.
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

    public void setPassMode(final String passMode) {
        this.passMode = passMode;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    /**
     * The cost of the whole order, 2 per bet.
     */
    public int getMoney() {
        return this.money;
    }

    /**
     * Stores the amount as given, with no check or calculation; setAmount and setTotalAmount also
     * end here, so setAmount(10) then setTotalAmount(20) leaves getMoney() at 20.
     */
    public void setMoney(final int money) {
        this.money = money;
    }

    public void setItemCount(final int itemCount) {
        this.itemCount = itemCount;
    }

    public void setMatchIds(final String matchIds) {
        this.matchIds = matchIds;
    }

    public void setStatus(final byte status) {
        this.status = status;
    }

    public void setBetUnit(final byte betUnit) {
        this.betUnit = betUnit;
    }

    /**
     * The three code map values are stored as separate longs; nothing in this class reads or
     * combines them.
     */
    public void setCodeMap(final long codeMap) {
        this.codeMap = codeMap;
    }

    public void setSecondCodeMap(final long secondCodeMap) {
        this.secondCodeMap = secondCodeMap;
    }

    public void setThirdCodeMap(final long thirdCodeMap) {
        this.thirdCodeMap = thirdCodeMap;
    }

    // The parsers name the members above in other forms too. Bets (bet2.Bet) and tickets
    // (betcode.Ticket) both go to the bet item list; setBets, like setItems, hands over the
    // match options.
    public void addBet(final Object bet) { addBetItem(bet); }
    public void addTicket(final Object ticket) { addBetItem(ticket); }
    public List<Object> getBets() { return getBetItems(); }
    public List<Object> getTickets() { return getBetItems(); }
    public void setAmount(final int money) { setMoney(money); }
    public void setTotalAmount(final int money) { setMoney(money); }
    public void setPassTypes(final String passMode) { setPassMode(passMode); }
    public void setPassWay(final String passMode) { setPassMode(passMode); }
    public void setRawCode(final String code) { setCode(code); }
    public void setRawTicket(final String code) { setCode(code); }
    public void setSource(final String code) { setCode(code); }
    /**
     * setType, setBetType and setSelectType all write betMode, so only the last of them called
     * counts.
     */
    public void setType(final byte betMode) { setBetMode(betMode); }
    public void setBetType(final byte betMode) { setBetMode(betMode); }
    public void setSelectType(final byte betMode) { setBetMode(betMode); }
    /**
     * This overload takes a byte and sets playType, as setLotteryType does; no alias here writes
     * gameCode.
     */
    public void setGameType(final byte playType) { setPlayType(playType); }
    public void setLotteryType(final byte playType) { setPlayType(playType); }
    /**
     * Four aliases write itemCount, and none of them derives it from the size of the bet item
     * list.
     */
    public void setBetCount(final int itemCount) { setItemCount(itemCount); }
    public void setTicketCount(final int itemCount) { setItemCount(itemCount); }
    public void setCount(final int itemCount) { setItemCount(itemCount); }
    public void setBetItemCount(final int itemCount) { setItemCount(itemCount); }
    public void setMatchKey(final String matchIds) { setMatchIds(matchIds); }
    public void setMatches(final String matchIds) { setMatchIds(matchIds); }
    public void setItems(final Object items) { setSelectedItems(items); }
    public void setSelections(final Object items) { setSelectedItems(items); }
    public void setOptions(final Object items) { setSelectedItems(items); }
    public void setBets(final Object items) { setSelectedItems(items); }
}
