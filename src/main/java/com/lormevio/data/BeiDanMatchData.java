/*
 * Mutable record for one match's result data, with every value held as a String and set field by
 * field through setters. Several fields, including match type, cutoff time, the three odds and the
 * two team ids, have only setters, so within this class they are read back solely through
 * toString. toString prints the first twenty-four fields under short keys and leaves out the seven
 * fields declared from sellStatus on.
 */
package com.lormevio.data;

/**
 * 北单的单场赛果数据
 *
 */
public class BeiDanMatchData {
	private String issueCode; // 唯一标识
	private String homeName; // 主队简称
	private String guestName; // 客队简称
	private String matchType; // 赛事简称
	private String eventType; // 赛事类型
	private String matchTitle; // 赛事名称
	private String cutoffTime; // 截止时间
	private String closeState; // 停售状态
	private String homeMark; // 主队排名
	private String guestMark; // 客队排名
	private String homeTeamName; // 主队全名
	private String guestTeamName; // 客队全名
	/**
	 * No getter exists for the three odds; they are stored as the unparsed strings they were set
	 * with and appear only in toString.
	 */
	private String oddsHome; // 主胜赔率
	private String oddsDraw; // 平局赔率
	private String oddsAway; // 客胜赔率
	private String homeTeamId; // 主队id htid
	private String guestTeamId; // 客队id gtid
	/**
	 * Each result field holds whatever string was set for that bet type; nothing here checks that
	 * it is present or well formed, and an unset result stays null.
	 */
	private String spfResult; // 胜平负 spf
	private String bqcResult; // 半全场 bqc
	private String jqsResult; // 进球数 jqs
	private String sxpResult; // 上下盘 sxp
	private String cbfResult; // 猜比分 cbf
	private String pid; // 期次 pid
	private String itemId; // 该场数据的itemId

    /**
     * The fields from here down are not in toString output; of them, pool has only a setter and is
     * never read back by this class.
     */
    private String sellStatus; // 售卖状态
    /**
     * guestRank and hostRank are kept apart from guestMark and homeMark; the class ties neither
     * pair to the other, so each is set and read on its own.
     */
    private String guestRank;
    private String hostRank;
    private String pool;
    private String matchNumber;
    private String matchGroup;
    private String matchSerial;

    public void setJqsResult(String jqsResult) {
		this.jqsResult = jqsResult;
	}

	public String getJqsResult() {
		return jqsResult;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return pid;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setIssueCode(String issueCode) {
		this.issueCode = issueCode;
	}

	public String getIssueCode() {
		return issueCode;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getMatchTitle() {
		return matchTitle;
	}

	public void setMatchTitle(String matchTitle) {
		this.matchTitle = matchTitle;
	}

	public void setCutoffTime(String cutoffTime) {
		this.cutoffTime = cutoffTime;
	}

	public String getCloseState() {
		return closeState;
	}

	public void setCloseState(String closeState) {
		this.closeState = closeState;
	}

	public String getHomeMark() {
		return homeMark;
	}

	public void setHomeMark(String homeMark) {
		this.homeMark = homeMark;
	}

	public String getGuestMark() {
		return guestMark;
	}

	public void setGuestMark(String guestMark) {
		this.guestMark = guestMark;
	}

	public String getHomeTeamName() {
		return homeTeamName;
	}

	public String getGuestTeamName() {
		return guestTeamName;
	}

	public void setHomeTeamName(String homeTeamName) {
		this.homeTeamName = homeTeamName;
	}

	public void setGuestTeamName(String guestTeamName) {
		this.guestTeamName = guestTeamName;
	}

	public String getSpfResult() {
		return spfResult;
	}

	public void setOddsHome(String oddsHome) {
		this.oddsHome = oddsHome;
	}

	public String getBqcResult() {
		return bqcResult;
	}

	public void setOddsDraw(String oddsDraw) {
		this.oddsDraw = oddsDraw;
	}

	public String getSxpResult() {
		return sxpResult;
	}

	public void setOddsAway(String oddsAway) {
		this.oddsAway = oddsAway;
	}

	public String getCbfResult() {
		return cbfResult;
	}

	public void setHomeTeamId(String homeTeamId) {
		this.homeTeamId = homeTeamId;
	}

	public String getMatchSerial() {
		return matchSerial;
	}

	public void setMatchSerial(String matchSerial) {
		this.matchSerial = matchSerial;
	}

	public void setGuestTeamId(String guestTeamId) {
		this.guestTeamId = guestTeamId;
	}

	public void setSpfResult(String spfResult) {
		this.spfResult = spfResult;
	}

	public void setBqcResult(String bqcResult) {
		this.bqcResult = bqcResult;
	}

	public void setSxpResult(String sxpResult) {
		this.sxpResult = sxpResult;
	}

	public void setCbfResult(String cbfResult) {
		this.cbfResult = cbfResult;
	}

    public void setSellStatus(String sellStatus) {
        this.sellStatus = sellStatus;
    }

    public String getSellStatus() {
        return sellStatus;
    }

    public void setGuestRank(String guestRank) {
        this.guestRank = guestRank;
    }

    public String getGuestRank() {
        return guestRank;
    }

    public void setHostRank(String hostRank) {
        this.hostRank = hostRank;
    }

    public String getHostRank() {
        return hostRank;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public void setMatchNumber(String matchNumber) {
        this.matchNumber = matchNumber;
    }

    public String getMatchNumber() {
        return matchNumber;
    }

    public void setMatchGroup(String matchGroup) {
        this.matchGroup = matchGroup;
    }

    public String getMatchGroup() {
        return matchGroup;
    }

    @Override
	public String toString() {
		// Output uses abbreviated keys such as ic, hn and gn under the label LotteryBeiDan rather
		// than the class name, and any unset field prints as the text null.
		return "LotteryBeiDan [ic=" + issueCode + ", hn=" + homeName + ", gn="
				+ guestName + ", mt=" + matchType + ", et=" + eventType
				+ ", mname=" + matchTitle + ", cl=" + cutoffTime + ", close="
				+ closeState + ", hm=" + homeMark + ", gm=" + guestMark
				+ ", htn=" + homeTeamName + ", gtn=" + guestTeamName + ", oh="
				+ oddsHome + ", od=" + oddsDraw + ", oa=" + oddsAway
				+ ", htid=" + homeTeamId + ", gtid=" + guestTeamId + ", spf="
				+ spfResult + ", bqc=" + bqcResult + ", jqs=" + jqsResult
				+ ", sxp=" + sxpResult + ", cbf=" + cbfResult + ", pid=" + pid
				+ ", itemid=" + itemId + "]";
	}

}
