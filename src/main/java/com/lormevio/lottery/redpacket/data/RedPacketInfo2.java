/*
 * Plain mutable holder for a red packet's string fields plus an order id and a gid, with no
 * validation. Every field stays null until it is set.
 */
package com.lormevio.lottery.redpacket.data;

public class RedPacketInfo2 {

    /**
     * All values, including amount and deadline, are kept as strings exactly as set. No parsing,
     * formatting or range check happens here.
     */
    private String id,name, amount, balance, total, condition, deadline, residue;
    /**
     * orderId and gid are stored beside the packet fields. Nothing in this class links them to id
     * or checks that they are present.
     */
    private String orderId, gid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getResidue() {
        return residue;
    }

    public void setResidue(String residue) {
        this.residue = residue;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
