/*
 * Holds a red-packet record as plain strings: ids, money amounts, dates, name, payment and ticket
 * details, notes and extra text. Every field starts null and setters store input unchanged.
 * Several accessor pairs use names that differ from the fields they touch, and toString prints a
 * fixed subset of the fields.
 */
package com.lormevio.data;

public class RedPacket2 {
    /**
     * nickId, redPacketId, scale, gameId, tid, tname, operator, addMoney, state and memo have no
     * accessors in this class and show up only in toString.
     */
    private String recId, packetId, nickId, redPacketId, money, redMoney, addDate, addTime,
            redPacketName, scale, gameId, note, rcMemo, tid, tname, payMethod, ratio,
            gameKind, expireDate, extra, shareMemo, operator, bonusDate, ticketType, batchNo,
            cardNo, payState, dueDate, addMoney, state, memo, rec, endDate;

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getShareMemo() {
        return shareMemo;
    }

    public void setShareMemo(String shareMemo) {
        this.shareMemo = shareMemo;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setBonusDate(String bonusDate) {
        this.bonusDate = bonusDate;
    }

    public String getBonusDate() {
        return bonusDate;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getRatio() {
        return ratio;
    }
    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    /**
     * cardNo can be set but has no getter and is not printed by toString.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
    /**
     * rec has no getter; it is read only as the first value in toString.
     */
    public void setRec(String rec) {
        this.rec = rec;
    }

    /**
     * Reads and writes the packetId field despite the accessor name; the same holds for the money,
     * redMoney and redPacketName accessors below.
     */
    public String getCupacketid() {
        return packetId;
    }

    public void setCupacketid(String packetId) {
        this.packetId = packetId;
    }

    /**
     * Backed by money, while getIrmoney below is backed by redMoney; the two are separate values.
     */
    public String getImoney() {
        return money;
    }

    public void setImoney(String money) {
        this.money = money;
    }

    public String getIrmoney() {
        return redMoney;
    }

    public void setIrmoney(String redMoney) {
        this.redMoney = redMoney;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getCrpname() {
        return redPacketName;
    }

    public void setCrpname(String redPacketName) {
        this.redPacketName = redPacketName;
    }

    public String getRcMemo() {
        return rcMemo;
    }

    public void setRcMemo(String rcMemo) {
        this.rcMemo = rcMemo;
    }

    @Override
    public String toString() {
        // Labels do not always match the fields: addDate prints as cadeaddate and addTime as
        // cadddate. Fields outside this subset, such as recId, note, the other dates and the
        // payment details, never appear in the output.
        return "RedPacket [rec=" + rec + ", cupacketid=" + packetId + ", cnickid="
                + nickId + ", crpid=" + redPacketId + ", imoney=" + money
                + ", irmoney=" + redMoney + ", cadeaddate=" + addDate
                + ", coperator=" + operator + ", cadddate="
                + addTime + ", istate=" + state
                + ", cmemo=" + memo + ", iaddmoney="
                + addMoney + ", crpname="
                + redPacketName + ", scale="
                + scale + ", cgameid=" + gameId
                + ", rcmemo=" + rcMemo + ", itid=" + tid
                +  ", ctname=" + tname + "]";
    }

}
