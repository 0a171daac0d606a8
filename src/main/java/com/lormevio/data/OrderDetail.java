/*
 * Holds the detail strings of one order: ids, times, game and team, amounts, issue, status, play
 * and match values, a red-packet note and a ticket count. Most fields start as empty strings and
 * most setters normalize input: one group maps only null to "", another uses TextUtils.isEmpty and
 * maps null or "" to a default. startTime, createTime, teamName and deadline start null, so their
 * getters can return null. Nothing is parsed; amounts and times stay text.
 */
package com.lormevio.data;

import android.text.TextUtils;

/**
 * 订单的详情信息
 *
 */
public class OrderDetail {
    /**
     * startTime and createTime have no default, and their setters store null as is.
     */
    private String startTime;
    private String createTime;


    /**
     * teamName and deadline are the only fields in this list without an initial value, so they
     * read null until set.
     */
    private String orderNo = "", redPacketText = "", orderTime = "", gameName = "", teamName, betAmount = "", winMoney = "",

            issue = "", prize = "", status = "", remark = "", bonus = "", bettingType = "", scale = "", payType = "", playId = "", playName = "",

            matchTime = "", matchId = "", matchName = "", endTime = "", deadline, ticketCount = "";


    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        // This setter and those for order time, game name, bet amount, win money, issue, prize,
        // status, remark, bonus, betting type and scale replace only null with ""; an empty string
        // is stored as it is.
        if (orderNo != null) {
            this.orderNo = orderNo;
        } else {
            this.orderNo = "";
        }
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        if (orderTime != null) {
            this.orderTime = orderTime;
        } else {
            this.orderTime = "";
        }
    }

    public String getTeamName() {
        return teamName;
    }

    public void setGameName(String gameName) {
        if (gameName != null) {
            this.gameName = gameName;
        } else {
            this.gameName = "";
        }
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Unlike its neighbours, stores null as given, so getTeamName can return null.
     */
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(String betAmount) {
        if (betAmount != null) {
            this.betAmount = betAmount;
        } else {
            this.betAmount = "";
        }
    }

    public String getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(String winMoney) {
        if (winMoney != null) {
            this.winMoney = winMoney;
        } else {
            this.winMoney = "";
        }
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        if (issue != null) {
            this.issue = issue;
        } else {
            this.issue = "";
        }
    }

    /**
     * prize, status, bonus and ticketCount have setters but no getters in this class.
     */
    public void setPrize(String prize) {
        if (prize != null) {
            this.prize = prize;
        } else {
            this.prize = "";
        }
    }

    public void setStatus(String status) {
        if (status != null) {
            this.status = status;
        } else {
            this.status = "";
        }
    }

    public void setRemark(String remark) {
        if (remark != null) {
            this.remark = remark;
        } else {
            this.remark = "";
        }
    }

    public String getRemark() {
        return remark;
    }

    public String getBettingType() {
        return bettingType;
    }

    public void setBonus(String bonous) {
        if (bonous != null) {
            this.bonus = bonous;
        } else {
            this.bonus = "";
        }
    }

    public void setBettingType(String bettingType) {
        if (bettingType != null) {
            this.bettingType = bettingType;
        } else {
            this.bettingType = "";
        }
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        if (scale != null) {
            this.scale = scale;
        } else {
            this.scale = "";
        }
    }

    public String getRedPacketText() {
        return redPacketText;
    }

    public String getPayType() {
        return payType;
    }

    public String getPlayId() {
        return playId;
    }

    public void setRedPacketText(String hbmoney) {
        // Null, empty or exactly "0" clears the text; any other value is wrapped, e.g. "5" becomes
        // "含5元红包 " with a trailing space, while "0.0" is not "0" and still gives "含0.0元红包 ".
        if (TextUtils.isEmpty(hbmoney) || hbmoney.equals("0")) {
            redPacketText = "";
        } else {
            redPacketText = "含" + hbmoney + "元红包 ";
        }

    }

    public String getPlayName() {
        return playName;
    }


    public void setPayType(String payType) {
        // Null or empty falls back to "1" rather than the "" used elsewhere.
        if (!TextUtils.isEmpty(payType)) {
            this.payType = payType;
        } else {
            this.payType = "1";
        }
    }

    public void setPlayId(String playId) {
        // Null or empty falls back to "0", so getPlayId returns "0" when no id was given.
        if (!TextUtils.isEmpty(playId)) {
            this.playId = playId;
        } else {
            this.playId = "0";
        }
    }

    public void setPlayName(String playName) {
        // The isEmpty form used from here on maps both null and "" to the default, here "".
        if (!TextUtils.isEmpty(playName)) {
            this.playName = playName;
        } else {
            this.playName = "";
        }


    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        if (!TextUtils.isEmpty(matchTime)) {
            this.matchTime = matchTime;
        } else {
            this.matchTime = "";
        }
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        if (!TextUtils.isEmpty(matchId)) {
            this.matchId = matchId;
        } else {
            this.matchId = "";
        }
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        if (!TextUtils.isEmpty(matchName)) {
            this.matchName = matchName;
        } else {
            this.matchName = "";
        }
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        if (!TextUtils.isEmpty(endTime)) {
            this.endTime = endTime;
        } else {
            this.endTime = "";
        }
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        // The field starts null, so getDeadline returns null until this setter runs once; after
        // that it never does.
        if (!TextUtils.isEmpty(deadline)) {
            this.deadline = deadline;
        } else {
            this.deadline = "";
        }
    }

    public void setTicketCount(String ticketCount) {
        if (!TextUtils.isEmpty(ticketCount)) {
            this.ticketCount = ticketCount;
        } else {
            this.ticketCount = "";
        }
    }
}
